/*
 * Tests the cash expense screen reached through kegiatan. Saved expenses must be added to its list
 * and to the formatted total. An empty description or amount must save nothing and show a toast.
 */
package screens;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import login.main.R;
import mobile.kegiatan.kegiatan;
import mobile.manajemenkas.manajemenkas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.App;
import testsupport.OfficeServerRule;

@RunWith(RobolectricTestRunner.class)
public class manajemenkasTest {
	@Rule
	public OfficeServerRule office = new OfficeServerRule();

	static manajemenkas open() {
		Activity menu = App.login("andi", "andi123");
		App.click(menu, R.id.BtnKegiatan);
		kegiatan screen = App.next(menu, kegiatan.class);
		App.click(screen, R.id.BtnManajemenKas);
		return App.next(screen, manajemenkas.class);
	}

	/**
	 * Fills both fields and presses save, as a user would.
	 */
	static void save(Activity kas, String deskripsi, String jumlah) {
		((EditText) kas.findViewById(R.id.txtdeskripsi)).setText(deskripsi);
		((EditText) kas.findViewById(R.id.txtjumlah)).setText(jumlah);
		App.click(kas, R.id.btnSave);
	}

	static int rows(Activity kas) {
		// Counts through the adapter, so every row the screen holds is counted even if it has not
		// been laid out.
		return ((ListView) kas.findViewById(R.id.lvkaskeluar)).getAdapter().getCount();
	}

	@Test
	public void addsExpensesToListAndTotal() {
		manajemenkas kas = open();
		save(kas, "Bensin", "50000");
		save(kas, "Parkir", "2000");
		assertEquals(2, rows(kas));
		// The total is 50000 + 2000, shown with comma grouping.
		assertEquals("52,000", ((TextView) kas.findViewById(R.id.txttotalkaskeluar)).getText().toString());
	}

	@Test
	public void emptyDescriptionOrAmountSavesNothing() {
		manajemenkas kas = open();
		// Each save leaves out one field. The toast checked is the latest one, and the list must
		// stay empty after both attempts.
		save(kas, "", "50000");
		save(kas, "Bensin", "");
		assertEquals("Deskripsi dan Jumlah Harus Diisi", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(kas));
	}
}
