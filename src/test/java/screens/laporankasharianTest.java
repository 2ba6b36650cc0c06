/*
 * Tests the daily cash report, using the sellpayment test helpers. It records a 300000 cash
 * payment on one invoice, then a 200000 cheque on another invoice and sends the cheque. It then
 * saves a 50000 expense and opens the report through kegiatan and laporan. The report must show
 * the opening amount, the payments, the expenses and the remaining cash, fill each list, and let
 * the one unsent payment reopen its sellpayment screen.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static screens.sellpaymentTest.add;
import static screens.sellpaymentTest.customer;
import static screens.sellpaymentTest.invoice;
import static testsupport.App.text;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import login.main.R;
import mobile.kegiatan.kegiatan;
import mobile.kegiatan.laporan;
import mobile.laporankasharian.laporankasharian;
import mobile.manajemenkas.manajemenkas;
import mobile.route.submenuroute;
import mobile.sellpayment.sellpayment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.App;
import testsupport.OfficeServerRule;

@RunWith(RobolectricTestRunner.class)
public class laporankasharianTest {
	@Rule
	public OfficeServerRule office = new OfficeServerRule();

	/**
	 * Row count of a ListView on the given screen, read through the view.
	 */
	static int rows(Activity a, int id) {
		return ((ListView) a.findViewById(id)).getCount();
	}

	@Test
	public void cashIsOpeningPlusPaymentsMinusExpensesAndUnsentPaymentOpensIt() {
		kegiatan k = sellpaymentTest.kegiatan();
		sellpayment sp = add(invoice(customer(k), 0), "TUNAI", "300000", "");
		// Back from the first payment leads to submenuroute, where the second invoice is opened.
		// The cash payment is left unsent.
		sp.onBackPressed();
		sp = add(invoice(App.next(sp, submenuroute.class), 1), "CEK", "200000", "CK-9");
		App.click(sp, R.id.btnSend);
		// Confirms the send dialog, so only the cheque payment is sent.
		App.answer(DialogInterface.BUTTON_POSITIVE);
		App.click(k, R.id.BtnManajemenKas);
		manajemenkas kas = App.next(k, manajemenkas.class);
		((EditText) kas.findViewById(R.id.txtdeskripsi)).setText("Bensin");
		((EditText) kas.findViewById(R.id.txtjumlah)).setText("50000");
		App.click(kas, R.id.btnSave);
		App.click(k, R.id.BtnLaporan);
		laporan lap = App.next(k, laporan.class);
		App.click(lap, R.id.BtnManajemenKas);
		laporankasharian lkh = App.next(lap, laporankasharian.class);

		// Remaining cash is 950000 = opening 500000 + payments 300000 + 200000 − expense 50000.
		// The collected payments are shown unformatted as 500000.0.
		assertEquals("500,000", text(lkh, R.id.txtinitial));
		assertEquals("500000.0", text(lkh, R.id.txttagihan));
		assertEquals("50,000", text(lkh, R.id.txtkaskeluar));
		assertEquals("950,000", text(lkh, R.id.txtsisakas));
		assertEquals(2, rows(lkh, R.id.lvdetail));
		assertEquals(2, rows(lkh, R.id.lvrekap));
		assertEquals(1, rows(lkh, R.id.lvkaskeluar));
		ListView unsent = (ListView) lkh.findViewById(R.id.lvtagihanbelumterkirim);
		// Only the cash payment was not sent, so this list has one row.
		assertEquals(1, unsent.getCount());

		unsent.performItemClick(null, 0, 0);
		sp = App.next(lkh, sellpayment.class);
		// The unsent row reopens invoice INV-001 with its 300000 payment.
		assertEquals("INV-001", text(sp, R.id.nosell));
		assertEquals("300,000", text(sp, R.id.lblTotalPayment));
		sp.onBackPressed();
		App.next(sp, laporankasharian.class);
	}
}
