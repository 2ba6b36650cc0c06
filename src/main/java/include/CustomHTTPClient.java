/*
 * Sends a url-encoded form by HTTP POST and returns the whole reply body as UTF-8 text. The form
 * string is built first, then the connection is opened and the form is written, and the response
 * is read fully into memory before the finally block releases the connection.
 */
package include;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class CustomHTTPClient {
	/**
	 * Thirty seconds, applied separately to connecting and to each read wait, so a stalled server
	 * ends the call with an exception.
	 */
	private static final int HTTP_TIMEOUT = 30 * 1000;

	/** Posts the pairs as a url-encoded form to url and returns the reply's body. */
	public static String executeHttpPost(String url, ArrayList<NameValuePair> postParameters) throws Exception {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : postParameters) {
			if (form.length() > 0) form.append('&');
			// A null value is sent as an empty field, so the pair (a, null) becomes "a=". Names
			// and values are percent-encoded, so a space becomes '+'.
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
				.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(HTTP_TIMEOUT);
			connection.setReadTimeout(HTTP_TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) body.write(buffer, 0, n);
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
