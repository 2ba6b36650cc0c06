package include;

import java.io.InputStream;
import java.util.Properties;

/**
 * The office server's base links, ending in "/". They come from weblink.properties on the class
 * path; the system properties weblink.link and weblink.linklocal take their place when set.
 */
public class Weblink {
	public static String getLink() {
		return setting("weblink.link");
	}

	public static String getLinkLocal() {
		return setting("weblink.linklocal");
	}

	private static String setting(String name) {
		Properties settings = new Properties();
		try {
			InputStream in = Weblink.class.getResourceAsStream("/weblink.properties");
			settings.load(in);
			in.close();
		} catch (Exception e) {
		}
		return System.getProperty(name, settings.getProperty(name));
	}
}
