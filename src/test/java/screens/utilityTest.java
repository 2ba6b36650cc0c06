/*
 * Tests the utility screen: password change, local data wipe and logout. Each helper starts from a
 * fresh login, so ubah can run several times in one test, each time with the original password.
 * Password changes go to the server that the rule starts for each test, and the result is checked
 * by logging in again. The data wipe is checked by counting rows straight from the app's SQLite
 * database before and after.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import login.main.R;
import login.main.login_2;
import mobile.mainmenu.mainmenu;
import mobile.utility.ubahpassword;
import mobile.utility.utility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.App;
import testsupport.OfficeServerRule;

@RunWith(RobolectricTestRunner.class)
public class utilityTest {
	@Rule
	public OfficeServerRule office = new OfficeServerRule();

	static utility open(Activity menu) {
		App.click(menu, R.id.BtnUtility);
		return App.next(menu, utility.class);
	}

	static ubahpassword ubah(String oldpassword, String password, String password2) {
		// Logs in again on each call, so every attempt starts from a new login screen and menu.
		utility screen = open(App.login("andi", "andi123"));
		App.click(screen, R.id.BtnUbahPassword);
		ubahpassword ubah = App.next(screen, ubahpassword.class);
		((EditText) ubah.findViewById(R.id.txtoldpassword)).setText(oldpassword);
		((EditText) ubah.findViewById(R.id.txtpassword)).setText(password);
		((EditText) ubah.findViewById(R.id.txtpassword2)).setText(password2);
		App.click(ubah, R.id.btnSave);
		return ubah;
	}

	/** Rows in every local table but the login cache tuser and tinstock, which hapus data leaves. */
	static int rows(Context context) {
		// Opens the app's local database by its file name; mode 0 is MODE_PRIVATE.
		SQLiteDatabase db = context.openOrCreateDatabase("AndroidPOS", 0, null);
		// Leaves out SQLite's and Android's bookkeeping tables as well as the two tables that the
		// wipe keeps, so every other table counts.
		Cursor t = db.rawQuery("select name from sqlite_master where type='table' and name not in ('tuser', 'tinstock', 'android_metadata', 'sqlite_sequence')", null);
		int rows = 0;
		while (t.moveToNext()) {
			// The table name comes from sqlite_master, so it is a real table name and the count
			// query needs no parameters.
			Cursor c = db.rawQuery("select count(*) from " + t.getString(0), null);
			c.moveToFirst();
			rows += c.getInt(0);
			c.close();
		}
		t.close();
		db.close();
		return rows;
	}

	@Test
	public void ubahPasswordChangesItAtTheServer() {
		ubah("andi123", "andi456", "andi456");
		assertEquals("Password Berhasil Diubah", ShadowToast.getTextOfLatestToast());
		// The old password no longer logs in, so login_2 starts nothing and App.login returns
		// null.
		assertNull(App.login("andi", "andi123"));
		assertTrue(App.login("andi", "andi456") instanceof mainmenu);
	}

	@Test
	public void ubahPasswordRefusesEmptyOrUnmatchedNewPasswordAndShowsServerReply() {
		ubah("andi123", "", "");
		assertEquals("Password Baru Harus Diisi", ShadowToast.getTextOfLatestToast());
		ubah("andi123", "andi456", "andi789");
		assertEquals("Password Baru Tidak Sama", ShadowToast.getTextOfLatestToast());
		// A wrong old password makes the server answer "error", and the screen shows that reply as
		// it came.
		ubah("salah", "andi456", "andi456");
		assertEquals("error", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hapusDataEmptiesEveryLocalTable() {
		Activity menu = routeTest.synced();
		// Checking for rows first shows that the zero after the wipe comes from deletion and not
		// from an empty database.
		assertTrue(rows(menu) > 0);
		utility util = open(menu);
		App.click(util, R.id.BtnHapusData);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, rows(util));
	}

	@Test
	public void logoutOpensLogin() {
		utility screen = open(App.login("andi", "andi123"));
		App.click(screen, R.id.BtnLogout);
		App.next(screen, login_2.class);
	}
}
