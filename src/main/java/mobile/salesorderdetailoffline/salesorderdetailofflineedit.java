/*
 * Changes or deletes one order line passed in by salesorderdetailoffline ("bundleitem..." extras);
 * the line values and the header totals follow salesorderdetailofflineadd's rules.
 */
package mobile.salesorderdetailoffline;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import login.main.R;

import mobile.database.tinitem;
import mobile.database.tinsellorderhistorydetail;
import mobile.mainmenu.mainmenu;

/**
 * onCreate fills the form from the extras and looks up the item's units per big unit. Save
 * recomputes the line and updates it, Delete removes it, and both then recompute the order header
 * and reopen the order's detail list.
 */
public class salesorderdetailofflineedit extends Activity {
	private String paramusername;
	private String paramname;
	private String paramnoso;
	private String paramitemcode;
	/**
	 * The row id in tinsellorderhistorydetail; updateData and delete both use it to pick the line.
	 */
	private long paramid;
	private double sellprice;
	/**
	 * Stays 0.0 when no tinitem row has this item code, and nilai then counts each big unit as 0
	 * small units.
	 */
	private double isi;
	private EditText txtqtybig;
	private EditText txtqtysmall;
	private EditText txtdisc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesorderdetailofflineedit);

		Bundle bundle = this.getIntent().getExtras();
		paramusername = bundle.getString("bundleusername");
		paramname = bundle.getString("bundlename");
		paramnoso = bundle.getString("bundlenoso");
		paramitemcode = bundle.getString("bundleitemcode");
		// Both extras arrive as strings and must be numeric text, such as "12" and "5000";
		// anything else makes parseLong or parseDouble throw before the screen is shown.
		paramid = Long.parseLong(bundle.getString("bundleitemid"));
		// The price is taken as passed in and tharga is not read again, so the line keeps the
		// price it was shown with.
		sellprice = Double.parseDouble(bundle.getString("bundleitemsellprice"));
		((TextView)findViewById(R.id.constusername)).setText(paramusername);
		((TextView)findViewById(R.id.txtname)).setText(paramname);
		((TextView)findViewById(R.id.noso)).setText(paramnoso);
		((TextView)findViewById(R.id.lblItemCode)).setText(paramitemcode);
		((TextView)findViewById(R.id.lblItemName)).setText(bundle.getString("bundleitemname"));
		((TextView)findViewById(R.id.txtsell1)).setText(bundle.getString("bundleitemsellprice"));
		txtqtybig = (EditText)findViewById(R.id.txtqtybig);
		txtqtybig.setText(bundle.getString("bundleitemqtybig"));
		txtqtysmall = (EditText)findViewById(R.id.txtqtysmall);
		txtqtysmall.setText(bundle.getString("bundleitemqtysmall"));
		txtdisc = (EditText)findViewById(R.id.txtdisc1);
		txtdisc.setText(bundle.getString("bundleitemdiscpercent"));
		findViewById(R.id.txtmainmenu).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});

		// This item's units per big unit, from tinitem
		tinitem Tinitem = new tinitem(this);
		Tinitem.open();
		// The lookup is by item name; the loop keeps only rows with this item code, and if several
		// match the last one's item_isi wins.
		Cursor c = Tinitem.getData(bundle.getString("bundleitemname"));
		if (c.moveToFirst()) {
			do {
				if (c.getString(c.getColumnIndex("item_code")).equals(paramitemcode))
					isi = c.getDouble(c.getColumnIndex("item_isi"));
			} while (c.moveToNext());
		}
		c.close();
		Tinitem.close();

		((Button)findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// angka turns a blank box into 0, so an empty field counts as zero rather than
				// failing.
				double big = salesorderdetailofflineadd.angka(txtqtybig);
				double small = salesorderdetailofflineadd.angka(txtqtysmall);
				double disc = salesorderdetailofflineadd.angka(txtdisc);
				// Example: big 2, small 3, isi 12, price 1000, discount 10 gives general qty 27,
				// discount price 100, bruto 27000 and netto 24300.
				double[] n = salesorderdetailofflineadd.nilai(big, small, isi, sellprice, disc);
				// A total quantity of 0 stops the save and leaves the stored line unchanged;
				// Delete is the way to remove a line.
				if (n[0] == 0) {
					Toast.makeText(getBaseContext(), "Jumlah Belum Diisi!", Toast.LENGTH_LONG).show();
					return;
				}
				tinsellorderhistorydetail Tinsellorderhistorydetail = new tinsellorderhistorydetail(getBaseContext());
				Tinsellorderhistorydetail.open();
				// n[0] fills both quantity slots, the same as the insert in
				// salesorderdetailofflineadd.
				Tinsellorderhistorydetail.updateData(paramid, big, small, n[0], n[0], sellprice, n[1], disc, n[2], n[3]);
				Tinsellorderhistorydetail.close();
				// This runs after the write is closed, because hitungTotal sums every stored line
				// of paramnoso and must see the changed values.
				salesorderdetailofflineadd.hitungTotal(getBaseContext(), paramnoso);
				salesorderdetailofflineadd.bukaDetail(salesorderdetailofflineedit.this, paramusername, paramname, paramnoso);
			}
		});

		((Button)findViewById(R.id.btnDelete)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				tinsellorderhistorydetail Tinsellorderhistorydetail = new tinsellorderhistorydetail(getBaseContext());
				Tinsellorderhistorydetail.open();
				Tinsellorderhistorydetail.delete(paramid);
				Tinsellorderhistorydetail.close();
				// If the deleted line was the order's last one, hitungTotal finds no rows and
				// writes a line count of 0 and totals of 0.
				salesorderdetailofflineadd.hitungTotal(getBaseContext(), paramnoso);
				salesorderdetailofflineadd.bukaDetail(salesorderdetailofflineedit.this, paramusername, paramname, paramnoso);
			}
		});
	}

}
