/*
 * Drives the payment screens of an invoice through their real views under Robolectric, against the
 * local HTTP server that the rule starts for each test. The static helpers chain screens: each one
 * clicks a button or list row and then takes the activity that the previous screen started through
 * App.next. They have to run in the order menu, kegiatan, kunjungan, route, submenuroute, invoice.
 * The tests add, edit, delete and send payments, then check labels, adapter rows, toasts and the
 * local database through routeTest.q.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screens.routeTest.q;
import static testsupport.App.text;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import login.main.R;
import mobile.kegiatan.kegiatan;
import mobile.kegiatan.kunjungan;
import mobile.route.route;
import mobile.route.submenuroute;
import mobile.sellpayment.searchresultbalance;
import mobile.sellpayment.sellpayment;
import mobile.sellpayment.sellpaymentadd;
import mobile.sellpayment.sellpaymentedit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.App;
import testsupport.OfficeServerRule;

@RunWith(RobolectricTestRunner.class)
public class sellpaymentTest {
	/**
	 * JUnit makes a new test instance per test, so each test gets its own server, and payments
	 * posted or a server stopped in one test do not reach the next.
	 */
	@Rule
	public OfficeServerRule office = new OfficeServerRule();

	/** Logs andi in, syncs master data and opens kegiatan. */
	static kegiatan kegiatan() {
		Activity menu = routeTest.synced();
		App.click(menu, R.id.BtnKegiatan);
		return App.next(menu, kegiatan.class);
	}

	/** Opens Toko Maju Jaya (C001, first in today's route) as the route does: its submenuroute. */
	static submenuroute customer(kegiatan k) {
		App.click(k, R.id.BtnKunjungan);
		kunjungan kj = App.next(k, kunjungan.class);
		App.click(kj, R.id.BtnDalamRute);
		route r = App.next(kj, route.class);
		((ListView) r.findViewById(R.id.lvroute)).performItemClick(null, 0, 0);
		return App.next(r, submenuroute.class);
	}

	/** Taps the customer's invoice at position (0 = INV-001, 1 = INV-002). */
	static sellpayment invoice(submenuroute sub, int position) {
		((ListView) sub.findViewById(R.id.lvdetail)).performItemClick(null, position, 0);
		return App.next(sub, sellpayment.class);
	}

	/** Adds a payment of balance code (a cheque when nocek is given) and returns the reopened list. */
	static sellpayment add(sellpayment sp, String code, String jumlah, String nocek) {
		App.click(sp, R.id.btnAdd);
		sellpaymentadd add = App.next(sp, sellpaymentadd.class);
		Spinner kas = (Spinner) add.findViewById(R.id.CbKas);
		// Selects the entry whose balance code matches; with no match the spinner keeps its
		// default entry, and with duplicates the last match wins.
		for (int i = 0; i < kas.getCount(); i++)
			if (((searchresultbalance) kas.getItemAtPosition(i)).getCode().equals(code)) kas.setSelection(i);
		// Lets work posted by the selection change run before the cheque section's visibility is
		// checked below.
		App.idle();
		((EditText) add.findViewById(R.id.txtJumlah)).setText(jumlah);
		((EditText) add.findViewById(R.id.txtNoCek)).setText(nocek);
		if (code.equals("CEK")) {
			assertEquals(View.VISIBLE, add.findViewById(R.id.LLNoCek).getVisibility());
			((Spinner) add.findViewById(R.id.CbBank)).setSelection(1);
			App.click(add, R.id.btnTglCair);
			DatePickerDialog pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// DatePicker months are zero-based, so 0 is January, which the first test reads back
			// as "-01-" in the liquid date.
			pick.updateDate(2030, 0, 15);
			pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			App.idle();
		} else {
			assertEquals(View.GONE, add.findViewById(R.id.LLNoCek).getVisibility());
		}
		// When save starts no activity, App.next returns null, so a refused save makes add return
		// null.
		App.click(add, R.id.btnSave);
		return App.next(add, sellpayment.class);
	}

	static ListView list(sellpayment sp) {
		return (ListView) sp.findViewById(R.id.lvsellpayment);
	}

	static String row(sellpayment sp, int position, int id) {
		ListView lv = list(sp);
		// Asks the adapter for the row view directly, so the check works whatever rows the
		// ListView has laid out.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	static sellpaymentedit edit(sellpayment sp, int position) {
		list(sp).performItemClick(null, position, 0);
		return App.next(sp, sellpaymentedit.class);
	}

	@Test
	public void paymentsAreAddedEditedDeletedAndSent() {
		sellpayment sp = invoice(customer(kegiatan()), 0);
		assertEquals("INV-001", text(sp, R.id.nosell));
		assertEquals("1,250,000", text(sp, R.id.lblGrandTotalCredit));
		// Before any payment the total reads "0.00", while totals recomputed after a save are
		// grouped without decimals, such as "0" in the cash test.
		assertEquals("0.00", text(sp, R.id.lblTotalPayment));

		sp = add(sp, "TUNAI", "500000", "");
		sp = add(sp, "CEK", "250000", "CK-77");
		// 500000 cash plus 250000 cheque gives 750,000.
		assertEquals("750,000", text(sp, R.id.lblTotalPayment));
		assertEquals("CEK BNI", row(sp, 1, R.id.compbank_code));
		assertEquals("CK-77", row(sp, 1, R.id.check_no));
		assertEquals("2030-01-15", row(sp, 1, R.id.check_liquid_date));

		sellpaymentedit ed = edit(sp, 0);
		assertEquals("500000", text(ed, R.id.txtJumlah));
		((EditText) ed.findViewById(R.id.txtJumlah)).setText("400000");
		((EditText) ed.findViewById(R.id.txtBiaya)).setText("5000");
		App.click(ed, R.id.btnSave);
		sp = App.next(ed, sellpayment.class);
		// the total holds each payment's cost (biaya) too
		assertEquals("655,000", text(sp, R.id.lblTotalPayment));
		ed = edit(sp, 1);
		App.click(ed, R.id.btnDelete);
		sp = App.next(ed, sellpayment.class);
		assertEquals(1, list(sp).getCount());
		// Deleting the cheque at position 1 leaves 400000 + 5000 = 405,000.
		assertEquals("405,000", text(sp, R.id.lblTotalPayment));

		App.click(sp, R.id.btnSend);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Data Berhasil Dikirim!", ShadowToast.getTextOfLatestToast());
		// The send marks the invoice's history row, stored as the text "true".
		assertEquals("true", q("select status from tinsellhistory where history_no = 'INV-001'"));
		// After a send the invoice is locked: adding is disabled, and a row tap only shows a toast
		// and starts no edit screen.
		assertFalse(sp.findViewById(R.id.btnAdd).isEnabled());
		list(sp).performItemClick(null, 0, 0);
		assertEquals("Data Sudah Dikirim, Tidak Bisa Diedit Lagi!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(sp).getNextStartedActivity());
	}

	@Test
	public void cashDropsChequeFieldsAndEmptyAmountCountsZero() {
		// Invoice 1 with cash, an empty amount and a cheque number typed in anyway.
		sellpayment sp = add(invoice(customer(kegiatan()), 1), "TUNAI", "", "CK-1");
		// Cash has no bank, so the code-and-bank text ends in a bare space, and the typed cheque
		// number is not kept.
		assertEquals("TUNAI ", row(sp, 0, R.id.compbank_code));
		assertEquals("", row(sp, 0, R.id.check_no));
		assertEquals("", row(sp, 0, R.id.check_liquid_date));
		assertEquals("0", text(sp, R.id.lblTotalPayment));
	}

	@Test
	public void nonNumericAmountIsNotSavedAndStaysOnAdd() {
		// The save is refused, so add returns null and no payment row is written.
		assertNull(add(invoice(customer(kegiatan()), 0), "TUNAI", "abc", ""));
		assertEquals("0", q("select count(*) from tinsellpayment"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("NumberFormatException"));
	}

	@Test
	public void editOfPaymentWithNoRowOpens() {
		routeTest.synced();
		Intent i = new Intent().putExtra("bundleusername", "andi").putExtra("bundleid", "999");
		// no payment has id 999, yet the screen opens and loads its lists without a crash
		Robolectric.buildActivity(sellpaymentedit.class, i).setup();
	}

	@Test
	public void failedSendKeepsInvoiceOpen() {
		sellpayment sp = add(invoice(customer(kegiatan()), 0), "TUNAI", "100000", "");
		// With the server stopped the send cannot connect, so the status stays "false" and the
		// send button stays enabled for another try.
		office.server.stop();
		App.click(sp, R.id.btnSend);
		App.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Error Saat Menyimpan Data!", ShadowToast.getTextOfLatestToast());
		assertEquals("false", q("select status from tinsellhistory where history_no = 'INV-001'"));
		assertTrue(sp.findViewById(R.id.btnSend).isEnabled());
	}
}
