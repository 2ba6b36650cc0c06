package testsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import login.main.R;
import login.main.login_2;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the app as a person would: from the launcher login_2, following started intents. */
public class App {
	/** Logs in on login_2 and returns the screen it opened (mainmenu on success). */
	public static Activity login(String username, String password) {
		login_2 login = Robolectric.buildActivity(login_2.class).setup().get();
		((EditText) login.findViewById(R.id.TxtUsername)).setText(username);
		((EditText) login.findViewById(R.id.TxtPassword)).setText(password);
		click(login, R.id.BtnLogin);
		return next(login, null);
	}

	/** Clicks the view and lets the main looper run what it posted. */
	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the button (DialogInterface.BUTTON_POSITIVE, ...) of the latest dialog and idles. */
	public static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Starts the activity that from asked to start (checking its class when given) and returns it
	 * set up; null when from started nothing.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) return null;
		if (expected != null) assertEquals(expected.getName(), intent.getComponent().getClassName());
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(cls, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
