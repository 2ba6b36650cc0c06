package mobile.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import include.Weblink;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.OfficeServerRule;

@RunWith(RobolectricTestRunner.class)
public class salestablesTest {
	@Rule
	public OfficeServerRule server = new OfficeServerRule();
	Context ctx = RuntimeEnvironment.getApplication();
	String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void fillsHistoriesFromServerAndFiltersRoute() {
		tinsellhistory h = new tinsellhistory(ctx);
		h.open();
		assertEquals("sukses", h.insert("", "andi", Weblink.getLink()));
		assertEquals(3, count(h.getAll()));
		h.close();
		tinsalesroutehistory r = new tinsalesroutehistory(ctx);
		r.open();
		assertEquals("sukses", r.insert("andi", Weblink.getLink()));
		assertEquals(5, count(r.getAll()));
		assertEquals(3, count(r.getDataByDate(today, "andi", tinsalesroutehistory.ROUTE_DALAM, "")));
		Cursor c = r.getDataByDate(today, "andi", tinsalesroutehistory.ROUTE_LUAR, "sinar");
		c.moveToFirst();
		assertEquals("C004", c.getString(c.getColumnIndex("cust_code")));
		assertEquals("", c.getString(c.getColumnIndex("check_in")));
		assertEquals(1, count(c));
		assertEquals(0, count(r.getDataByDate(today, "andi", tinsalesroutehistory.ROUTE_DALAM, "sinar")));
		r.close();
	}

	@Test
	public void paymentSumsWithCostAndListsOnlyUnsentInvoices() {
		tinsellhistory h = new tinsellhistory(ctx);
		h.open();
		h.insert("C001", "andi", Weblink.getLink());
		h.updateStatus("INV-002");
		h.close();
		tinsellpayment p = new tinsellpayment(ctx);
		p.open();
		p.insert("INV-001", "TUNAI", "", 100000, 5000, today, "andi", "", "", "s1");
		p.insert("INV-001", "CEK", "BCA", 50000, 0, today, "andi", "G1", today, "s2");
		p.insert("INV-002", "TUNAI", "", 70000, 0, today, "andi", "", "", "s3");
		Cursor c = p.getDataSumWithCostByHistNo("INV-001");
		c.moveToFirst();
		assertEquals(155000, c.getDouble(c.getColumnIndex("payment_value")), 0);
		c.close();
		assertEquals(0, count(p.getDataSumWithCostByHistNo("INV-003")));
		c = p.getDataNotSend("andi");
		assertEquals(2, c.getCount());
		while (c.moveToNext()) assertEquals("INV-001", c.getString(c.getColumnIndex("history_no")));
		c.close();
		assertEquals(0, count(p.getDataNotSend("budi")));
		p.close();
	}

	@Test
	public void orderHistoryTakesPaymentDueFromCustomer() {
		tinsellorderhistory o = new tinsellorderhistory(ctx);
		o.open();
		ctx.openOrCreateDatabase("AndroidPOS", 0, null).execSQL(
				"insert into tcustomer (cust_code, cust_name, cust_paymentdue) values (?, ?, ?)",
				new Object[] { "C001", "Toko Maju Jaya", "14" });
		o.insert("SO1", today, today, "C001", "andi", today, 0, "", 0, 0, 0);
		o.insert("SO2", today, today, "C999", "andi", today, 0, "", 0, 0, 0);
		Cursor c = o.getDataByNoso("SO1");
		c.moveToFirst();
		assertEquals("14", c.getString(c.getColumnIndex("lama_bayar")));
		assertEquals("Toko Maju Jaya", c.getString(c.getColumnIndex("cust_name")));
		assertEquals(0, Double.parseDouble(c.getString(c.getColumnIndex("jumlah_jenis"))), 0);
		c.close();
		o.updateTotal("SO2", 2, 100000, 90000, 81818, 8182);
		c = o.getDataByDateCust(today, "andi", "C999");
		c.moveToFirst();
		assertEquals(2, Double.parseDouble(c.getString(c.getColumnIndex("jumlah_jenis"))), 0);
		assertEquals(90000, Double.parseDouble(c.getString(c.getColumnIndex("grand_totalnett"))), 0);
		assertEquals(1, count(c));
		assertEquals(2, count(o.getDataByDate(today, "andi")));
		o.close();
	}
}
