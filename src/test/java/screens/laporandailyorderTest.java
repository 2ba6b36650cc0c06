/*
 * Tests the daily order report. After login and sync, four orders are written straight to
 * tinsellorderhistory. The report, reached through kegiatan and laporan, must list only the two
 * orders dated today for andi and show their count and formatted total. Tapping a row must open
 * that order's detail, and back must return to the report.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static screens.routeTest.TODAY;
import static testsupport.App.text;

import android.app.Activity;
import android.widget.ListView;

import login.main.R;
import mobile.database.tinsellorderhistory;
import mobile.kegiatan.kegiatan;
import mobile.kegiatan.laporan;
import mobile.laporan.laporandailyorder;
import mobile.salesorderdetailoffline.salesorderdetailoffline;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;
import testsupport.OfficeServerRule;

@RunWith(RobolectricTestRunner.class)
public class laporandailyorderTest {
	@Rule
	public OfficeServerRule office = new OfficeServerRule();

	/**
	 * Inserts a header, then sets its totals. nett is split into a DPP of nett / 1.1 and a PPN of
	 * the remainder; for example, 100000 gives about 90909.09 and 9090.91.
	 */
	static void order(tinsellorderhistory t, String noso, String date, String cust, String emp, double nett) {
		t.insert(noso, date, date, cust, emp, date, 0, "", 0, 0, 0);
		t.updateTotal(noso, 1, nett, nett, nett / 1.1, nett - nett / 1.1);
	}

	@Test
	public void listsTodaysOrdersOfTheUserAndBackFromDetailReturns() {
		Activity menu = routeTest.synced();
		tinsellorderhistory t = new tinsellorderhistory(menu);
		t.open();
		order(t, "SO-1", TODAY, "C001", "andi", 100000);
		order(t, "SO-2", TODAY, "C002", "andi", 50000);
		// SO-3 must be left out because of its date, and SO-4 because of its salesman budi.
		order(t, "SO-3", "2000-01-01", "C001", "andi", 70000);
		order(t, "SO-4", TODAY, "C005", "budi", 30000);
		t.close();

		App.click(menu, R.id.BtnKegiatan);
		kegiatan k = App.next(menu, kegiatan.class);
		App.click(k, R.id.BtnLaporan);
		laporan l = App.next(k, laporan.class);
		App.click(l, R.id.BtnLaporan);
		laporandailyorder r = App.next(l, laporandailyorder.class);
		ListView lv = (ListView) r.findViewById(R.id.lvlistorder);
		assertEquals(2, lv.getCount());
		assertEquals("2", text(r, R.id.txtjumlahfakturorder));
		// The total is 100000 + 50000 in the default number format, with commas as the grouping
		// character.
		assertEquals("150,000", text(r, R.id.txttotalorderan));

		// Position 1 must be SO-2. Its customer C002 comes from the synced data as Toko Sumber
		// Rejeki with a payment due of 30.
		lv.performItemClick(null, 1, 0);
		salesorderdetailoffline d = App.next(r, salesorderdetailoffline.class);
		assertEquals("SO-2", text(d, R.id.noso));
		assertEquals("Toko Sumber Rejeki", text(d, R.id.lblCustName));
		assertEquals("30", text(d, R.id.lblpaymentdue));
		d.onBackPressed();
		App.next(d, laporandailyorder.class);
	}
}
