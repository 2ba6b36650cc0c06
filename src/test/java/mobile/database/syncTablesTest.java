package mobile.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import include.Weblink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.OfficeServerRule;

@RunWith(RobolectricTestRunner.class)
public class syncTablesTest {
	@org.junit.Rule
	public OfficeServerRule server = new OfficeServerRule();

	Context ctx = RuntimeEnvironment.getApplication();

	static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void insertFillsEachTableForAndi() {
		String l = Weblink.getLink();
		tcustomer a = new tcustomer(ctx).open();
		assertEquals("sukses", a.insert("", "andi", l));
		assertEquals(4, count(a.getAll()));
		assertEquals("C002", a.getData("sumber").getString(1));
		a.close();
		tharga b = new tharga(ctx).open();
		assertEquals("sukses", b.insert("andi", l));
		assertEquals(4, count(b.getAll()));
		b.close();
		tinstock c = new tinstock(ctx).open();
		assertEquals("sukses", c.insert("andi", l));
		assertEquals(3, count(c.getAll()));
		c.close();
		tsalesbarang d = new tsalesbarang(ctx).open();
		assertEquals("sukses", d.insert("andi", l));
		d.close();
		tinbalance e = new tinbalance(ctx).open();
		assertEquals("sukses", e.insert(l));
		assertEquals(2, count(e.getAll()));
		e.close();
		tinitempromomaterial f = new tinitempromomaterial(ctx).open();
		assertEquals("sukses", f.insert("", l));
		assertEquals(2, count(f.getAll()));
		f.close();
		tgroup g = new tgroup(ctx).open();
		assertEquals("sukses", g.insert(l));
		assertEquals(2, count(g.getAll()));
		g.close();
		troute h = new troute(ctx).open();
		assertEquals("sukses", h.insert(l));
		assertEquals(2, count(h.getAll()));
		h.close();
		tmanajemenkasinitial i = new tmanajemenkasinitial(ctx).open();
		assertEquals("sukses", i.insert("andi", l));
		assertEquals(1, count(i.getAll()));
		i.close();
		tinitem j = new tinitem(ctx).open();
		assertEquals("sukses", j.insert("", "andi", l));
		assertEquals(4, count(j.getAll()));
		j.close();
		SQLiteDatabase db = ctx.openOrCreateDatabase("AndroidPOS", 0, null);
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "tsalesbarang"));
		db.close();
	}

	@Test
	public void userWithoutRowsGetsNotFoundAndLeavesDatabaseUsable() {
		tcustomer a = new tcustomer(ctx).open();
		assertEquals("Data Pelanggan Tidak ditemukan", a.insert("", "citra", Weblink.getLink()));
		a.close();
		tinstock c = new tinstock(ctx).open();
		assertEquals(0, count(c.getAll()));
		c.close();
	}
}
