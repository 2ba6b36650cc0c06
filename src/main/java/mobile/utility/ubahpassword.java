/*
 * Screen for changing the password. It reads the username and display name from the launching
 * intent and checks the two new-password fields on the device. It then posts the username, the old
 * password and the new password in an AsyncTask while a progress dialog stays up. Only the exact
 * reply "sukses" counts as success and triggers tuser.deleteAll. Any other reply, including
 * exception text, is shown as a long toast. The main-menu link starts mainmenu with the same two
 * extras.
 */
package mobile.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.util.ArrayList;

import login.main.R;

import mobile.database.tuser;
import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Changes the user's password at the server. On success the cached login in tuser is cleared, so
 * the next login asks the server with the new password.
 */
public class ubahpassword extends Activity {
	private String paramusername;
	private String paramname;
	private EditText txtoldpassword;
	private EditText txtpassword;
	private EditText txtpassword2;
	private ProgressDialog bar;
	/**
	 * The base server URL is read once, when the activity object is built, and "ubahpassword.php"
	 * is appended to it.
	 */
	String vargloballink = Weblink.getLink();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ubahpassword);

		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, so this screen must be started
		// with the bundleusername and bundlename extras.
		paramusername = bundle.getString("bundleusername");
		paramname = bundle.getString("bundlename");
		((TextView) findViewById(R.id.constusername)).setText(paramusername);
		((TextView) findViewById(R.id.txtname)).setText(paramname);

		findViewById(R.id.txtmainmenu).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});

		txtoldpassword = (EditText) findViewById(R.id.txtoldpassword);
		txtpassword = (EditText) findViewById(R.id.txtpassword);
		txtpassword2 = (EditText) findViewById(R.id.txtpassword2);
		((Button) findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the new-password fields are checked here; the old password goes to the
				// server as typed. For example, a new password "abc" with confirmation "abd" stops
				// at the second toast and nothing is sent.
				if (txtpassword.getText().toString().equals("")) {
					Toast.makeText(getBaseContext(), "Password Baru Harus Diisi", Toast.LENGTH_SHORT).show();
				} else if (!txtpassword.getText().toString().equals(txtpassword2.getText().toString())) {
					Toast.makeText(getBaseContext(), "Password Baru Tidak Sama", Toast.LENGTH_SHORT).show();
				} else {
					new BackgroundTask().execute("Main");
				}
			}
		});
	}

	class BackgroundTask extends AsyncTask<String, Integer, String> {
		protected void onPreExecute() {
			// The dialog is kept in a field so that onPostExecute can dismiss the same instance.
			bar = new ProgressDialog(ubahpassword.this);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}

		protected String doInBackground(String... params) {
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("username", paramusername));
			// The field texts are read on the background thread when doInBackground runs, not at
			// the moment the button was pressed.
			postParameters.add(new BasicNameValuePair("oldpassword", txtoldpassword.getText().toString()));
			postParameters.add(new BasicNameValuePair("newpassword", txtpassword.getText().toString()));
			try {
				// The reply is trimmed so that surrounding whitespace or newlines do not break the
				// exact "sukses" comparison.
				return CustomHTTPClient.executeHttpPost(vargloballink + "ubahpassword.php", postParameters).toString().trim();
			} catch (Exception e) {
				// Any failure becomes its exception text and is returned as an ordinary result, so
				// onPostExecute shows it as a toast instead of the task throwing.
				return e.toString();
			}
		}

		protected void onPostExecute(String res) {
			bar.dismiss();
			// The match is exact and case-sensitive, so "Sukses" or any other text goes to the
			// else branch and is shown verbatim.
			if (res.equals("sukses")) {
				tuser Tuser = new tuser(getBaseContext());
				Tuser.open();
				Tuser.deleteAll();
				Tuser.close();
				Toast.makeText(getBaseContext(), "Password Berhasil Diubah", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getBaseContext(), res, Toast.LENGTH_LONG).show();
			}
		}
	}
}
