/*
 * Runs the sales order screens end to end after login, sync and check-in at Toko Maju Jaya (C001).
 * Helpers save an order header, add lines by searching an item and typing big and small quantities
 * and a discount, and fetch lists. The tests cover totals and the tax split after a line edit,
 * validation of a new line, recounting the header after a delete, the order lists with a header
 * edit, and keeping an earlier order date. They also cover opening a detail that has no header,
 * and sending, where the order is locked and queued and then posted by salesordersender.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screens.routeTest.TODAY;
import static screens.routeTest.q;
import static testsupport.App.text;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import login.main.R;
import mobile.route.submenuroute;
import mobile.salesorderdetailoffline.salesorderdetailoffline;
import mobile.salesorderdetailoffline.salesorderdetailofflineadd;
import mobile.salesorderdetailoffline.salesorderdetailofflineedit;
import mobile.salesorderoffline.salesorderoffline;
import mobile.salesorderoffline.salesorderofflineadd;
import mobile.salesorderoffline.salesorderofflineedit;
import mobile.service.salesordersender;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.App;
import testsupport.OfficeServerRule;

@RunWith(RobolectricTestRunner.class)
public class salesorderTest {
	@Rule
	public OfficeServerRule office = new OfficeServerRule();

	/** Synced, checked in at Toko Maju Jaya (C001). */
	static submenuroute maju() {
		return routeTest.visit(routeTest.route(routeTest.synced(), R.id.BtnDalamRute), "Maju");
	}

	/** Saves a new order header for the submenu's customer; returns its add screen. */
	static salesorderofflineadd order(submenuroute sub) {
		App.click(sub, R.id.btnAdd);
		salesorderofflineadd add = App.next(sub, salesorderofflineadd.class);
		// The header is saved without typing anything, so its customer and dates come from the
		// check-in and the defaults.
		App.click(add, R.id.btnSave);
		return add;
	}

	static void set(android.app.Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Adds one line on the add-item screen and returns the order detail it reopens. */
	static salesorderdetailoffline line(salesorderdetailofflineadd a, String search, String big, String small, String disc) {
		set(a, R.id.txtsearch1, search);
		// The search must run before the quantities are typed, because it picks the item the line
		// is saved for.
		App.click(a, R.id.btnsearch1);
		set(a, R.id.txtqtybig1, big);
		set(a, R.id.txtqtysmall1, small);
		set(a, R.id.txtdisc1, disc);
		App.click(a, R.id.btnSave);
		return App.next(a, salesorderdetailoffline.class);
	}

	static salesorderdetailofflineadd addItem(android.app.Activity from, int button) {
		App.click(from, button);
		return App.next(from, salesorderdetailofflineadd.class);
	}

	static ListView list(android.app.Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	@Test
	public void newOrderWithTwoLinesOneEdited() {
		salesorderofflineadd add = order(maju());
		String noso = text(add, R.id.noso);
		Calendar due = Calendar.getInstance();
		// max_paydate is expected 14 days after the order date, which is today here.
		due.add(Calendar.DAY_OF_MONTH, 14);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(due.getTime()), q("select max_paydate from tinsellorderhistory where history_no = ?", noso));
		assertTrue(q("select order_time from tinsalesroutehistory where cust_code = 'C001' and route_date = ?", TODAY).startsWith(TODAY + " "));

		salesorderdetailofflineadd a = addItem(add, R.id.btnGoToAddItem);
		set(a, R.id.txtsearch1, "Coklat");
		App.click(a, R.id.btnsearch1);
		// The search fills in B001's sell price, 5500.
		assertEquals("5500.0", text(a, R.id.txtsell1));
		salesorderdetailoffline d = line(a, "Coklat", "1", "6", "10");
		// "Teh" is M001, with an empty big quantity and no discount, so the line is 5 small units
		// at 4000 each.
		d = line(addItem(d, R.id.btnAdd), "Teh", "", "5", "");
		assertEquals(2, list(d, R.id.lvsalesorderdetail).getCount());

		list(d, R.id.lvsalesorderdetail).performItemClick(null, 0, 0);
		salesorderdetailofflineedit e = App.next(d, salesorderdetailofflineedit.class);
		// The edit screen shows the stored small quantity 6; only the big quantity is changed, to
		// 2.
		assertEquals("6.0", text(e, R.id.txtqtysmall));
		set(e, R.id.txtqtybig, "2");
		App.click(e, R.id.btnSave);
		d = App.next(e, salesorderdetailoffline.class);

		// B001: (2 * 24 + 6) * 5500 less 10%, M001: 5 * 4000; prices hold 10% PPN
		assertEquals(54.0, Double.parseDouble(q("select general_qty from tinsellorderhistorydetail where item_code = 'B001'")), 0.001);
		assertEquals(550.0, Double.parseDouble(q("select item_discprice from tinsellorderhistorydetail where item_code = 'B001'")), 0.001);
		// grand_total before discount is 54 × 5500 + 20000 = 317000.
		assertEquals(317000.0, Double.parseDouble(q("select grand_total from tinsellorderhistory where history_no = ?", noso)), 0.001);
		assertEquals("2", q("select jumlah_jenis from tinsellorderhistory where history_no = ?", noso));
		assertEquals(2, list(d, R.id.lvsalesorderdetail).getCount());
		// Nett is 297000 − 54 × 550 = 267300, plus 20000, giving 287300. DPP is 287300 / 1.1 =
		// 261181.818 and PPN is the remaining 26118.182, both shown with three decimals.
		assertEquals("287,300", text(d, R.id.txtgrandtotal));
		assertEquals("261,181.818", text(d, R.id.txtdpp));
		assertEquals("26,118.182", text(d, R.id.txtppn));
	}

	@Test
	public void lineNeedsItemAndQuantityAndDeleteRecountsHeader() {
		salesorderofflineadd add = order(maju());
		String noso = text(add, R.id.noso);
		salesorderdetailofflineadd a = addItem(add, R.id.btnGoToAddItem);
		// Saving with no item chosen shows the item toast. After Keju is chosen with no quantity,
		// the quantity toast shows and no screen is started.
		App.click(a, R.id.btnSave);
		assertEquals("Barang Belum Dipilih!", ShadowToast.getTextOfLatestToast());
		set(a, R.id.txtsearch1, "Keju");
		App.click(a, R.id.btnsearch1);
		App.click(a, R.id.btnSave);
		assertEquals("Jumlah Belum Diisi!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		salesorderdetailoffline d = line(a, "Keju", "1", "", "");
		// One big unit of Keju with no discount gives a nett header total of 144000.
		assertEquals(144000.0, Double.parseDouble(q("select grand_totalnett from tinsellorderhistory where history_no = ?", noso)), 0.001);
		list(d, R.id.lvsalesorderdetail).performItemClick(null, 0, 0);
		salesorderdetailofflineedit e = App.next(d, salesorderdetailofflineedit.class);
		App.click(e, R.id.btnDelete);
		App.next(e, salesorderdetailoffline.class);
		// q returns null when the table has no rows, so no detail line is left.
		assertNull(q("select _id from tinsellorderhistorydetail"));
		// After the delete, the header's item count and nett total are both recounted to zero.
		assertEquals("0", q("select jumlah_jenis from tinsellorderhistory where history_no = ?", noso));
		assertEquals(0.0, Double.parseDouble(q("select grand_totalnett from tinsellorderhistory where history_no = ?", noso)), 0.001);
	}

	@Test
	public void orderListByCustomerAndAllWithHeaderEdit() {
		submenuroute sub = maju();
		String noso = text(order(sub), R.id.noso);
		App.click(sub, R.id.BtnSO);
		salesorderoffline mine = App.next(sub, salesorderoffline.class);
		assertEquals(1, list(mine, R.id.lvsalesorder).getCount());
		mine.openOptionsMenu();
		// The per-customer list opened from the submenu shows no visible options menu items.
		assertFalse(shadowOf(mine).getOptionsMenu().hasVisibleItems());

		list(mine, R.id.lvsalesorder).performItemClick(null, 0, 0);
		salesorderdetailoffline d = App.next(mine, salesorderdetailoffline.class);
		assertEquals(noso, text(d, R.id.noso));
		App.click(d, R.id.btnEdit);
		salesorderofflineedit e = App.next(d, salesorderofflineedit.class);
		set(e, R.id.txtRemark, "Kirim pagi");
		App.click(e, R.id.btnSave);
		assertEquals("Berhasil disimpan!", ShadowToast.getTextOfLatestToast());
		assertEquals("Kirim pagi", q("select remark from tinsellorderhistory where history_no = ?", noso));

		// After a header save, the full order list opens. Its add menu item opens the add screen
		// with the customer spinner visible.
		salesorderoffline all = App.next(e, salesorderoffline.class);
		assertEquals(1, list(all, R.id.lvsalesorder).getCount());
		all.openOptionsMenu();
		Menu menu = shadowOf(all).getOptionsMenu();
		all.onOptionsItemSelected(menu.findItem(R.id.add));
		salesorderofflineadd add = App.next(all, salesorderofflineadd.class);
		assertEquals(View.VISIBLE, add.findViewById(R.id.SCustName).getVisibility());
	}

	@Test
	public void headerEditKeepsOrderDateOfEarlierDay() {
		salesorderofflineadd add = order(maju());
		String noso = text(add, R.id.noso);
		// Moves the order date back to a fixed earlier day. The edit save below must keep that
		// date and keep max_paydate 14 days after it, 2026-02-13.
		q("update tinsellorderhistory set so_date = '2026-01-30' where history_no = ?", noso);
		salesorderdetailoffline d = line(addItem(add, R.id.btnGoToAddItem), "Teh", "1", "", "");
		App.click(d, R.id.btnEdit);
		App.click(App.next(d, salesorderofflineedit.class), R.id.btnSave);
		assertEquals("2026-01-30", q("select so_date from tinsellorderhistory where history_no = ?", noso));
		assertEquals("2026-02-13", q("select max_paydate from tinsellorderhistory where history_no = ?", noso));
	}

	@Test
	public void detailOfOrderWithoutHeaderOpensAndGoesBack() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), salesorderdetailoffline.class);
		i.putExtra("bundleusername", "andi");
		i.putExtra("bundlenoso", "SO-TANPA-HEADER");
		// Started directly for an order number with no header row. Setup must not fail, and it
		// must show the no-data toast.
		salesorderdetailoffline d = Robolectric.buildActivity(salesorderdetailoffline.class, i).setup().get();
		assertEquals("Tidak Ada Data", ShadowToast.getTextOfLatestToast());
		d.onBackPressed();
		// Back from this detail leads to submenuroute.
		App.next(d, submenuroute.class);
	}

	@Test
	public void sendQueuesLocksAndSenderDelivers() {
		salesorderofflineadd add = order(maju());
		String noso = text(add, R.id.noso);
		salesorderdetailoffline d = line(addItem(add, R.id.btnGoToAddItem), "Teh", "1", "", "");
		d = line(addItem(d, R.id.btnAdd), "Coklat", "1", "", "");
		App.click(d, R.id.btnSend);
		// Confirms the send dialog.
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Data Berhasil Dikirim!", ShadowToast.getTextOfLatestToast());
		// Sending sets status to "true", puts the order number in tqueue, and disables both send
		// and add on the detail screen.
		assertEquals("true", q("select status from tinsellorderhistory where history_no = ?", noso));
		assertEquals(noso, q("select queue_no from tqueue"));
		assertFalse(d.findViewById(R.id.btnSend).isEnabled());
		assertFalse(d.findViewById(R.id.btnAdd).isEnabled());

		// Runs the sender once. The office server rule keeps the posted form fields by order
		// number.
		Robolectric.buildService(salesordersender.class).create().startCommand(0, 1);
		Map<String, String> posted = office.server.orders.get(noso);
		// varcountitem is the line count, 2, and the first posted item code is B001.
		assertEquals("2", posted.get("varcountitem"));
		assertEquals("B001", posted.get("item_code1"));
		// A delivered order leaves tqueue empty.
		assertNull(q("select queue_no from tqueue"));
	}
}
