/*
 * Login tests against the office server rule. A right password opens mainmenu with the name from
 * the server and schedules an alarm for salesordersender, while a wrong password only shows a
 * toast. A second login on the same day succeeds with the server stopped but still rejects a wrong
 * password. The clear button empties both fields.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.App.text;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.widget.EditText;

import login.main.R;
import login.main.login_2;
import mobile.mainmenu.mainmenu;
import mobile.service.salesordersender;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.App;
import testsupport.OfficeServerRule;

@RunWith(RobolectricTestRunner.class)
public class loginTest {
	@Rule
	public OfficeServerRule office = new OfficeServerRule();

	@Test
	public void rightPasswordOpensMainmenuWithServerUserAndSetsSender() {
		Activity menu = App.login("andi", "andi123");
		assertTrue(menu instanceof mainmenu);
		assertEquals("andi", text(menu, R.id.constusername));
		assertEquals("Andi Wijaya", text(menu, R.id.txtname));
		AlarmManager alarms = (AlarmManager) menu.getSystemService(Context.ALARM_SERVICE);
		// The alarm's PendingIntent is unwrapped through its shadow to the intent it will fire,
		// and that intent's component must be the sender service.
		assertEquals(salesordersender.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsToastAndOpensNothing() {
		assertNull(App.login("andi", "salah"));
		assertEquals("Username atau Password Tidak ditemukan", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void secondLoginOfTheDayWorksFromTuserWithoutServer() {
		App.login("andi", "andi123");
		// With the server stopped, the second login can succeed only from what the first login
		// stored locally.
		office.server.stop();
		assertEquals("Andi Wijaya", text(App.login("andi", "andi123"), R.id.txtname));
		// The login without the server still compares the password, so a wrong one opens nothing.
		assertNull(App.login("andi", "salah"));
	}

	@Test
	public void clearEmptiesBothFields() {
		login_2 login = Robolectric.buildActivity(login_2.class).setup().get();
		((EditText) login.findViewById(R.id.TxtUsername)).setText("andi");
		((EditText) login.findViewById(R.id.TxtPassword)).setText("andi123");
		App.click(login, R.id.BtnClear);
		// The joined text is empty only when both fields are empty.
		assertEquals("", text(login, R.id.TxtUsername) + text(login, R.id.TxtPassword));
	}
}
