/*
 * Screen test: logs andi in and opens kegiatan from the main menu. Pressing the end-activity
 * button must leave no alarm scheduled and must start login_2.
 */
package screens;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import login.main.R;
import login.main.login_2;
import mobile.kegiatan.kegiatan;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;
import testsupport.OfficeServerRule;

@RunWith(RobolectricTestRunner.class)
public class kegiatanTest {
	@Rule
	public OfficeServerRule office = new OfficeServerRule();

	static kegiatan open() {
		Activity menu = App.login("andi", "andi123");
		App.click(menu, R.id.BtnKegiatan);
		return App.next(menu, kegiatan.class);
	}

	@Test
	public void akhiriKegiatanCancelsSenderAndOpensLogin() {
		kegiatan screen = open();
		App.click(screen, R.id.BtnAkhiriKegiatan);
		// Login schedules the sender alarm, as loginTest checks, so an empty alarm list shows that
		// this button cancelled it.
		assertTrue(shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
		App.next(screen, login_2.class);
	}
}
