/*
 * Robolectric test using the office server rule. Inserting daily news for user "tamu" must return
 * the not-found message. Afterwards tbank must still open, truncate and close, which shows that
 * tberitaharian released the database.
 */
package mobile.database;

import static org.junit.Assert.assertEquals;

import include.Weblink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.OfficeServerRule;

@RunWith(RobolectricTestRunner.class)
public class bankberitaharianTest {
	@org.junit.Rule
	public OfficeServerRule server = new OfficeServerRule();

	@Test
	public void userWithoutNewsGetsNotFoundAndLeavesDatabaseUsable() {
		tberitaharian Tberitaharian = new tberitaharian(RuntimeEnvironment.getApplication());
		Tberitaharian.open();
		Tberitaharian.truncate();
		// insert returns a message string, not a row count, and this exact text is expected when
		// the server has no news for the user.
		assertEquals("Data Berita Harian Tidak ditemukan", Tberitaharian.insert("tamu", Weblink.getLink()));
		Tberitaharian.close();
		// the database is not left locked: the next table still opens and writes
		tbank Tbank = new tbank(RuntimeEnvironment.getApplication());
		Tbank.open();
		Tbank.truncate();
		Tbank.close();
	}
}
