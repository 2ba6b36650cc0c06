/*
 * Tests the salesordersender service when the server cannot be reached. An order header, two
 * detail lines and a queue entry are written as the order screens would write them. Then the
 * service runs one start command. The order must keep status "false" and its queue entry must
 * remain.
 */
package mobile.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.database.tqueue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.OfficeServerRule;

@RunWith(RobolectricTestRunner.class)
public class salesordersenderTest {
	/**
	 * The order number is the history key and also the queue number, so the header, the detail
	 * lines and tqueue all link through it.
	 */
	static final String NOSO = "C001 May 1, 2024 10:00:00 AM";

	@Rule
	public OfficeServerRule server = new OfficeServerRule();
	Context ctx = RuntimeEnvironment.getApplication();

	/** Saves and queues an order of two lines as the order screens do, runs the sender and gives the order's status. */
	String sendQueuedOrder() {
		tinsellorderhistory h = new tinsellorderhistory(ctx);
		h.open();
		h.insert(NOSO, "2024-05-01", "2024-05-02", "C001", "andi", "2024-05-15", 0, "", 0, 0, 0);
		h.close();
		tinsellorderhistorydetail d = new tinsellorderhistorydetail(ctx);
		d.open();
		// The line totals match quantity times price: 24 × 5500 = 132000 and 6 × 4000 = 24000.
		d.insert(NOSO, "B001", "Biskuit Coklat 100g", 1, 0, 24, 24, 5500, 0, 0, 132000, 132000);
		d.insert(NOSO, "M001", "Minuman Teh 350ml", 0, 6, 6, 6, 4000, 0, 0, 24000, 24000);
		d.close();
		tqueue q = new tqueue(ctx);
		q.open();
		q.insert(NOSO, "Sales Order");
		q.close();

		// create followed by startCommand runs onCreate and one onStartCommand, with flags 0 and
		// start id 1, synchronously on the test thread.
		Robolectric.buildService(salesordersender.class).create().startCommand(0, 1);

		// h is reopened after the service run so that it reads what the service left in the
		// database.
		h.open();
		Cursor c = h.getData(NOSO);
		c.moveToFirst();
		String status = c.getString(c.getColumnIndex("status"));
		c.close();
		h.close();
		return status;
	}

	/**
	 * Counts the rows of tqueue and closes both the cursor and the table.
	 */
	int queued() {
		tqueue q = new tqueue(ctx);
		q.open();
		Cursor c = q.getAll();
		int n = c.getCount();
		c.close();
		q.close();
		return n;
	}

	@Test
	public void orderStaysQueuedWhenServerDoesNotAnswer() {
		// Port 1 on localhost normally has no listener, so every post fails at once.
		System.setProperty("weblink.link", "http://localhost:1/");
		assertEquals("false", sendQueuedOrder());
		assertEquals(1, queued());
	}
}
