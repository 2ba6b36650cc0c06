/*
 * Checks that an order whose customer code has no matching customer row still appears in both date
 * queries of tinsellorderhistory. First andi's customers are inserted from the server, then an
 * order dated today for C999 is written and counted.
 */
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
	/**
	 * Same yyyy-MM-dd form that the order rows are stored and queried with.
	 */
	String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/**
	 * Takes the row count and closes the cursor, so no assertion leaves a cursor open.
	 */
	static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void orderWhoseCustomerIsMissingIsStillListed() {
		tcustomer cust = new tcustomer(ctx).open();
		assertEquals("sukses", cust.insert("", "andi", Weblink.getLink()));
		cust.close();
		tinsellorderhistory o = new tinsellorderhistory(ctx);
		o.open();
		// C999 is not among andi's customers, yet the order must be counted both by date and
		// customer and by date alone.
		o.insert("SO2", today, today, "C999", "andi", today, 0, "", 0, 0, 0);
		assertEquals(1, count(o.getDataByDateCust(today, "andi", "C999")));
		assertEquals(1, count(o.getDataByDate(today, "andi")));
		o.close();
	}
}
