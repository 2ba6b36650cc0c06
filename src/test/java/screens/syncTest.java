/*
 * Tests the sync screen, reached from the main menu after logging in, against the server that the
 * rule starts fresh for each test. syncWithLinkDown points only weblink.link at a port with no
 * listener, and the button chosen in the confirm dialog decides the outcome: the positive answer
 * still fills the master tables and stamps the sync time, while the negative one stops at the
 * route list with zero counts. The last test seeds two local transaction tables and checks that
 * BtnSO empties both.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.App.text;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import login.main.R;
import mobile.database.tmanajemenkas;
import mobile.database.tqueue;
import mobile.sync.sync;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.App;
import testsupport.OfficeServerRule;

@RunWith(RobolectricTestRunner.class)
public class syncTest {
	@Rule
	public OfficeServerRule office = new OfficeServerRule();

	static sync open() {
		Activity menu = App.login("andi", "andi123");
		App.click(menu, R.id.BtnSync);
		return App.next(menu, sync.class);
	}

	/** Presses Sinkronisasi with weblink.link pointed where nothing listens, and picks button. */
	static sync syncWithLinkDown(int button) {
		sync screen = open();
		// Nothing listens on port 1 of localhost, so requests to weblink.link fail to connect,
		// while weblink.linklocal still points at the live server.
		System.setProperty("weblink.link", "http://localhost:1/");
		App.click(screen, R.id.BtnSync);
		App.answer(button);
		return screen;
	}

	@Test
	public void opensWithLastSyncTime() {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// The seeded user's last sync is yesterday at 17:00:00, derived here from the test's own
		// clock so the check holds on any day.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()) + " 17:00:00", text(open(), R.id.Txttgl));
	}

	@Test
	public void syncLokalFillsMasterTablesStampsTimeAndShowsCounts() {
		sync screen = syncWithLinkDown(DialogInterface.BUTTON_POSITIVE);
		// Checks only the date part, since the stamped time is taken from the clock at the moment
		// of the sync.
		assertTrue(text(screen, R.id.Txttgl).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		int[] ids = { R.id.txtbarang, R.id.txtpelanggan, R.id.txtrute, R.id.txttagihan, R.id.txtjenispembayaran,
				R.id.txtbank, R.id.txtpromomaterial, R.id.txtberitaharian, R.id.txtharga, R.id.txtroute, R.id.txtgroup,
				R.id.txtstoksekarang };
		String counts = "";
		for (int id : ids) counts += text(screen, id) + " ";
		// One count per label, in the order of ids, each followed by a space, so the expected
		// string ends in a space.
		assertEquals("4 4 5 3 2 3 2 2 4 2 2 3 ", counts);
	}

	@Test
	public void firstSyncWithServerDownShowsFailedStepAndZeroCounts() {
		sync screen = syncWithLinkDown(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Tidak Berhasil Mendapatkan Daftar Rute", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.LLData).getVisibility());
		assertEquals("0 0", text(screen, R.id.txtbank) + " " + text(screen, R.id.txtberitaharian));
	}

	@Test
	public void btnSOEmptiesDailyTransactionTables() {
		// Rows are inserted first, so an empty table afterwards shows that BtnSO deleted them and
		// did not just find nothing.
		sync screen = open();
		tmanajemenkas kas = new tmanajemenkas(screen);
		kas.open();
		kas.insert("Bensin", 50000);
		kas.close();
		tqueue queue = new tqueue(screen);
		queue.open();
		queue.insert("SO-1", "SO");
		queue.close();
		App.click(screen, R.id.BtnSO);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		kas.open();
		Cursor c = kas.getAll();
		assertEquals(0, c.getCount());
		c.close();
		kas.close();
		queue.open();
		c = queue.getAll();
		assertEquals(0, c.getCount());
		c.close();
		queue.close();
	}
}
