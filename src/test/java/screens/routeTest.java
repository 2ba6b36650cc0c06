/*
 * Route visit tests, plus helpers that other screen tests reuse. q queries the app database
 * directly. synced logs andi in and runs the master-data sync. route walks to a route list, and
 * visit searches that list and checks in at the first match. The tests check the route counts,
 * what a check-in writes to tinsalesroutehistory, that GPS updates stop when the route screen is
 * destroyed, the open invoices and the payment intent, and a check-in with every location provider
 * disabled.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.App.text;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import login.main.R;
import mobile.kegiatan.kegiatan;
import mobile.kegiatan.kunjungan;
import mobile.route.route;
import mobile.route.submenuroute;
import mobile.sync.sync;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLocationManager;

import testsupport.App;
import testsupport.OfficeServerRule;

@RunWith(RobolectricTestRunner.class)
public class routeTest {
	@Rule
	public OfficeServerRule office = new OfficeServerRule();

	/**
	 * Same yyyy-MM-dd form as route_date and as the date prefix of check_in.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/** First column of the first row of a query on the app's database, null when none. */
	static String q(String sql, String... args) {
		// Opens the AndroidPOS database file directly instead of through the table classes, so
		// tests can read or change any table.
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("AndroidPOS", Context.MODE_PRIVATE, null);
		Cursor c = db.rawQuery(sql, args);
		// moveToFirst also runs statements such as update, which return no row and so give null.
		// getString returns any column as text, so latitude -6.2 comes back as "-6.2".
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return s;
	}

	/** Logs andi in, syncs master data (LOKAL) and returns the main menu. */
	static Activity synced() {
		Activity menu = App.login("andi", "andi123");
		App.click(menu, R.id.BtnSync);
		App.click(App.next(menu, sync.class), R.id.BtnSync);
		// Confirms the sync dialog.
		App.answer(DialogInterface.BUTTON_POSITIVE);
		return menu;
	}

	/** Main menu → kegiatan → kunjungan → the route list of the given button. */
	static route route(Activity menu, int button) {
		App.click(menu, R.id.BtnKegiatan);
		kegiatan k = App.next(menu, kegiatan.class);
		App.click(k, R.id.BtnKunjungan);
		kunjungan kj = App.next(k, kunjungan.class);
		App.click(kj, button);
		return App.next(kj, route.class);
	}

	/** Picks the in-route customer whose name holds search and returns its submenuroute. */
	static submenuroute visit(route r, String search) {
		((EditText) r.findViewById(R.id.txtsearch)).setText(search);
		App.click(r, R.id.btnsearch);
		ListView lv = (ListView) r.findViewById(R.id.lvroute);
		// Taps the first row after the search, so search must put the wanted customer first.
		lv.performItemClick(null, 0, 0);
		return App.next(r, submenuroute.class);
	}

	@Test
	public void kunjunganListsTodaysRouteAndCheckInOpensSubmenu() {
		Activity menu = synced();
		route luar = route(menu, R.id.BtnLuarRute);
		// In the synced data, one customer is off today's route and three are on it.
		assertEquals(1, ((ListView) luar.findViewById(R.id.lvroute)).getCount());

		route r = route(menu, R.id.BtnDalamRute);
		assertEquals(3, ((ListView) r.findViewById(R.id.lvroute)).getCount());
		// A GPS fix at -6.2, 106.8 becomes the last known location, so the check-in can store it.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-6.2);
		here.setLongitude(106.8);
		ShadowLocationManager gps = shadowOf((LocationManager) r.getSystemService(Context.LOCATION_SERVICE));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		submenuroute sub = visit(r, "Maju");

		// The search left only the matched customer in the list.
		assertEquals(1, ((ListView) r.findViewById(R.id.lvroute)).getCount());
		assertEquals("C001", text(sub, R.id.lblCustCode));
		assertEquals("Toko Maju Jaya", text(sub, R.id.lblCustName));
		assertTrue(q("select check_in from tinsalesroutehistory where cust_code = 'C001' and route_date = ?", TODAY).startsWith(TODAY + " "));
		assertEquals("-6.2", q("select latitude from tinsalesroutehistory where cust_code = 'C001' and route_date = ?", TODAY));
		// C002 was not visited, so its check_in is still empty text, not null.
		assertEquals("", q("select check_in from tinsalesroutehistory where cust_code = 'C002'"));
		// The route screen holds one GPS request while open and must remove it when destroyed.
		assertEquals(1, gps.getLocationRequests(LocationManager.GPS_PROVIDER).size());
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(r);
		assertTrue(gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

		// the customer's open invoices; a tap opens its payments
		ListView invoices = (ListView) sub.findViewById(R.id.lvdetail);
		assertEquals(2, invoices.getCount());
		// The second invoice row is INV-002. It must start sellpayment with the invoice number and
		// the username as extras.
		invoices.performItemClick(null, 1, 0);
		Intent pay = shadowOf(sub).getNextStartedActivity();
		assertEquals("mobile.sellpayment.sellpayment", pay.getComponent().getClassName());
		assertEquals("INV-002", pay.getStringExtra("bundlenosell"));
		assertEquals("andi", pay.getStringExtra("bundleusername"));
	}

	@Test
	public void checkInWithNoLocationProviderAndTimesWithoutSpace() {
		Activity menu = synced();
		// Gives C002 a check_in with no time part and an order_time with "T" instead of a space,
		// so building the row views must cope with those values.
		q("update tinsalesroutehistory set check_in = ?, order_time = ? where cust_code = 'C002'", TODAY, TODAY + "T08:00");
		route r = route(menu, R.id.BtnDalamRute);
		ListView lv = (ListView) r.findViewById(R.id.lvroute);
		// Builds each row view directly, so the adapter formats those times even though the rows
		// are not laid out.
		for (int i = 0; i < lv.getCount(); i++) lv.getAdapter().getView(i, null, lv);
		LocationManager lm = (LocationManager) r.getSystemService(Context.LOCATION_SERVICE);
		// With every provider disabled, the check-in has no location source.
		for (String provider : lm.getAllProviders()) shadowOf(lm).setProviderEnabled(provider, false);
		assertEquals("C003", text(visit(r, "Siti"), R.id.lblCustCode));
		// Without a provider, the check-in stores latitude 0.0.
		assertEquals("0.0", q("select latitude from tinsalesroutehistory where cust_code = 'C003' and route_date = ?", TODAY));
	}
}
