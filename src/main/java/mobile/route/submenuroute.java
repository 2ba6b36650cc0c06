/*
 * One route customer's menu: a new order, the customer's orders, and the customer's open invoices
 * from tinsellhistory; tapping an invoice opens its payments in sellpayment.
 */
package mobile.route;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import login.main.R;

import mobile.database.tcustomer;
import mobile.database.tinsellhistory;
import mobile.laporankasharian.customdetail;
import mobile.laporankasharian.searchresults;
import mobile.mainmenu.mainmenu;
import mobile.salesorderoffline.salesorderoffline;
import mobile.salesorderoffline.salesorderofflineadd;
import mobile.sellpayment.sellpayment;

public class submenuroute extends Activity {
	/**
	 * All four are set once in onCreate from the extras; bawa reads only the first two.
	 */
	private String paramusername, paramname, paramcustcode, paramcustname;
	private ListView lvtagihan;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submenuroute);

		Bundle bundle = this.getIntent().getExtras();
		paramusername = bundle.getString("bundleusername");
		paramname = bundle.getString("bundlename");
		paramcustcode = bundle.getString("bundlecustcode");
		paramcustname = bundle.getString("bundlecustname");
		((TextView)findViewById(R.id.constusername)).setText(paramusername);
		((TextView)findViewById(R.id.txtname)).setText(paramname);
		((TextView)findViewById(R.id.lblCustCode)).setText(paramcustcode);
		((TextView)findViewById(R.id.lblCustName)).setText(paramcustname);

		findViewById(R.id.txtmainmenu).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(getBaseContext(), mainmenu.class);
				// bawa carries no bundlelastsync, so mainmenu opened from here has it as null.
				i.putExtras(bawa());
				startActivityForResult(i, 0);
			}
		});

		// New order: the customer's payment term is read from tcustomer
		((Button)findViewById(R.id.btnAdd)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// "0" is what the order screen gets when no tcustomer row matches this customer
				// code.
				String paymentdue = "0";
				tcustomer Tcustomer = new tcustomer(getBaseContext());
				Tcustomer.open();
				// The query is by customer name, so the loop keeps only rows whose cust_code
				// equals paramcustcode; when several rows match, the last one's payment term wins.
				Cursor c = Tcustomer.getData(paramcustname);
				if (c.moveToFirst()) {
					do {
						if (c.getString(c.getColumnIndex("cust_code")).equals(paramcustcode))
							paymentdue = c.getString(c.getColumnIndex("cust_paymentdue"));
					} while (c.moveToNext());
				}
				c.close();
				Tcustomer.close();
				Intent i = new Intent(getBaseContext(), salesorderofflineadd.class);
				// bawa returns a new Bundle on every call, so the customer keys added here never
				// reach the other intents.
				Bundle bundle = bawa();
				bundle.putString("bundlecustcode", paramcustcode);
				bundle.putString("bundlecustname", paramcustname);
				bundle.putString("bundlecustpaymentdue", paymentdue);
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});

		((Button)findViewById(R.id.BtnSO)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(getBaseContext(), salesorderoffline.class);
				Bundle bundle = bawa();
				// The order list gets only the customer code, not the name or payment term.
				bundle.putString("bundlecustcode", paramcustcode);
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});

		// The customer's open invoices: number and credit total
		ArrayList<searchresults> results = new ArrayList<searchresults>();
		tinsellhistory Tinsellhistory = new tinsellhistory(this);
		Tinsellhistory.open();
		// Each open invoice becomes one row: history_no as the name and grand_totalcredit as the
		// amount.
		Cursor c = Tinsellhistory.getDataByCust(paramcustcode);
		if (c.moveToFirst()) {
			do {
				searchresults sr = new searchresults();
				sr.setName(c.getString(c.getColumnIndex("history_no")));
				sr.setTotal(c.getDouble(c.getColumnIndex("grand_totalcredit")));
				results.add(sr);
			} while (c.moveToNext());
		}
		// The cursor and table are closed before the adapter is set, since the rows were already
		// copied into results.
		c.close();
		Tinsellhistory.close();
		// The ListView is kept in a field so the click listener below can read the tapped row
		// back.
		lvtagihan = (ListView)findViewById(R.id.lvdetail);
		lvtagihan.setAdapter(new customdetail(getBaseContext(), results));
		lvtagihan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// getItemAtPosition returns the searchresults built above, so getName gives the
				// invoice's history_no.
				searchresults fullObject = (searchresults)lvtagihan.getItemAtPosition(position);
				Intent i = new Intent(getBaseContext(), sellpayment.class);
				Bundle bundle = bawa();
				// The invoice number travels as bundlenosell; only username and name go along with
				// it.
				bundle.putString("bundlenosell", fullObject.getName());
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});
	}

	/** A new Bundle for another screen, holding bundleusername and bundlename. */
	private Bundle bawa() {
		Bundle bundle = new Bundle();
		bundle.putString("bundleusername", paramusername);
		bundle.putString("bundlename", paramname);
		return bundle;
	}
}
