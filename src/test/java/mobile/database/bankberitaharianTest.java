package mobile.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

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
	public void insertFillsBanksFromServer() {
		tbank Tbank = new tbank(RuntimeEnvironment.getApplication());
		Tbank.open();
		Tbank.truncate();
		assertEquals("sukses", Tbank.insert(Weblink.getLink()));
		Cursor c = Tbank.getAll();
		assertEquals(3, c.getCount());
		c.close();
		c = Tbank.getData("Bank Mandiri");
		assertEquals("MDR", c.getString(c.getColumnIndex("bank_code")));
		c.close();
		Tbank.close();
	}

	@Test
	public void insertStoresTheUsersNewsOnly() {
		tberitaharian Tberitaharian = new tberitaharian(RuntimeEnvironment.getApplication());
		Tberitaharian.open();
		Tberitaharian.truncate();
		assertEquals("sukses", Tberitaharian.insert("andi", Weblink.getLink()));
		Cursor c = Tberitaharian.getAll();
		assertEquals(2, c.getCount());
		c.close();
		assertEquals("Data Berita Harian Tidak ditemukan", Tberitaharian.insert("tamu", Weblink.getLink()));
		Tberitaharian.close();
		// the database is not left locked: the next table still opens and writes
		tbank Tbank = new tbank(RuntimeEnvironment.getApplication());
		Tbank.open();
		Tbank.truncate();
		Tbank.close();
	}
}
