package testsupport;

import java.nio.file.Paths;

import officeserver.OfficeServer;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the office server stand-in on a free port and points Weblink's links at it. */
public class OfficeServerRule extends ExternalResource {
	public OfficeServer server;

	@Override
	protected void before() throws Throwable {
		server = new OfficeServer(Paths.get("stubs/seed.txt"));
		String link = "http://localhost:" + server.start(0) + "/";
		System.setProperty("weblink.link", link);
		System.setProperty("weblink.linklocal", link);
		// AsyncTasks run at once on the thread that starts them, so their onPostExecute has run
		// when setup() returns or when App.click has idled the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Override
	protected void after() {
		server.stop();
	}
}
