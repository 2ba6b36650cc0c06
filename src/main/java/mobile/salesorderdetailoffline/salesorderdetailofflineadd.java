/*
 * Adds one item line to the order "bundlenoso": the item is searched in tinitem by name, priced from
 * tharga, and given quantities in big and small units and a discount percent. nilai and
 * hitungTotal hold the line and header rules that salesorderdetailofflineedit uses as well.
 */
package mobile.salesorderdetailoffline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import login.main.R;

import mobile.database.tharga;
import mobile.database.tinitem;
import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.mainmenu.mainmenu;

public class salesorderdetailofflineadd extends Activity {
	private String paramusername;
	private String paramname;
	private String paramnoso;
	private EditText txtsearch1;
	private Spinner CbSearch1;
	private TextView txtsell1;
	// Code, name, units per big unit and price of the items found, in the same order as CbSearch1
	private ArrayList<String> itemcode = new ArrayList<String>();
	private ArrayList<String> itemname = new ArrayList<String>();
	private ArrayList<Double> itemisi = new ArrayList<Double>();
	private ArrayList<Double> itemharga = new ArrayList<Double>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesorderdetailofflineadd);

		Bundle bundle = this.getIntent().getExtras();
		paramusername = bundle.getString("bundleusername");
		paramname = bundle.getString("bundlename");
		paramnoso = bundle.getString("bundlenoso");
		((TextView)findViewById(R.id.constusername)).setText(paramusername);
		((TextView)findViewById(R.id.txtname)).setText(paramname);
		((TextView)findViewById(R.id.noso)).setText(paramnoso);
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

		txtsearch1 = (EditText)findViewById(R.id.txtsearch1);
		CbSearch1 = (Spinner)findViewById(R.id.CbSearch1);
		txtsell1 = (TextView)findViewById(R.id.txtsell1);
		((Button)findViewById(R.id.btnsearch1)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				cariBarang();
			}
		});
		CbSearch1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				txtsell1.setText(String.valueOf(itemharga.get(position)));
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		((Button)findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				int pos = CbSearch1.getSelectedItemPosition();
				if (pos < 0 || pos >= itemcode.size()) {
					Toast.makeText(getBaseContext(), "Barang Belum Dipilih!", Toast.LENGTH_LONG).show();
					return;
				}
				double big = angka((TextView)findViewById(R.id.txtqtybig1));
				double small = angka((TextView)findViewById(R.id.txtqtysmall1));
				double disc = angka((TextView)findViewById(R.id.txtdisc1));
				double[] n = nilai(big, small, itemisi.get(pos), itemharga.get(pos), disc);
				if (n[0] == 0) {
					Toast.makeText(getBaseContext(), "Jumlah Belum Diisi!", Toast.LENGTH_LONG).show();
					return;
				}
				tinsellorderhistorydetail Tinsellorderhistorydetail = new tinsellorderhistorydetail(getBaseContext());
				Tinsellorderhistorydetail.open();
				Tinsellorderhistorydetail.insert(paramnoso, itemcode.get(pos), itemname.get(pos), big, small,
						n[0], n[0], itemharga.get(pos), n[1], disc, n[2], n[3]);
				Tinsellorderhistorydetail.close();
				hitungTotal(getBaseContext(), paramnoso);
				bukaDetail(salesorderdetailofflineadd.this, paramusername, paramname, paramnoso);
			}
		});
	}

	/**
	 * Fills CbSearch1 with the tinitem items whose name contains the search text, with their prices
	 * from tharga.
	 */
	private void cariBarang() {
		itemcode.clear();
		itemname.clear();
		itemisi.clear();
		itemharga.clear();
		ArrayList<String> tampil = new ArrayList<String>();
		tinitem Tinitem = new tinitem(this);
		tharga Tharga = new tharga(this);
		Tinitem.open();
		Tharga.open();
		Cursor c = Tinitem.getData(txtsearch1.getText().toString());
		if (c.moveToFirst()) {
			do {
				String code = c.getString(c.getColumnIndex("item_code"));
				Cursor h = Tharga.getData(code);
				itemharga.add(h.moveToFirst() ? h.getDouble(h.getColumnIndex("harga")) : 0.0);
				h.close();
				itemcode.add(code);
				itemname.add(c.getString(c.getColumnIndex("item_name")));
				itemisi.add(c.getDouble(c.getColumnIndex("item_isi")));
				tampil.add(code + " - " + c.getString(c.getColumnIndex("item_name")));
			} while (c.moveToNext());
		}
		c.close();
		Tharga.close();
		Tinitem.close();
		CbSearch1.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tampil));
		if (tampil.isEmpty()) {
			txtsell1.setText("");
			Toast.makeText(getBaseContext(), "Tidak Ada Data", Toast.LENGTH_LONG).show();
		} else {
			txtsell1.setText(String.valueOf(itemharga.get(0)));
		}
	}

	/** The number in an input box; empty means 0. */
	static double angka(TextView t) {
		String s = t.getText().toString().trim();
		return s.length() == 0 ? 0 : Double.parseDouble(s);
	}

	/**
	 * The values of one line: { general_qty (= item_qty, in small units), item_discprice, nilai_bruto,
	 * nilai_netto }. The price is the price of one small unit, the discount is in percent.
	 */
	static double[] nilai(double qty_big, double qty_small, double item_isi, double sellprice, double discpercent) {
		double general_qty = qty_big * item_isi + qty_small;
		double discprice = sellprice * discpercent / 100;
		return new double[] { general_qty, discprice, general_qty * sellprice, general_qty * (sellprice - discprice) };
	}

	/**
	 * Recomputes the order header from all its lines; prices already include 10% PPN, so
	 * DPP = netto / 1.1 and PPN = netto - DPP.
	 */
	static void hitungTotal(Context ctx, String noso) {
		int jumlah = 0;
		double bruto = 0;
		double netto = 0;
		tinsellorderhistorydetail Tinsellorderhistorydetail = new tinsellorderhistorydetail(ctx);
		Tinsellorderhistorydetail.open();
		Cursor c = Tinsellorderhistorydetail.getDataByHistoryNo(noso);
		if (c.moveToFirst()) {
			do {
				jumlah++;
				bruto += c.getDouble(c.getColumnIndex("nilai_bruto"));
				netto += c.getDouble(c.getColumnIndex("nilai_netto"));
			} while (c.moveToNext());
		}
		c.close();
		Tinsellorderhistorydetail.close();
		double dpp = netto / 1.1;
		tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(ctx);
		Tinsellorderhistory.open();
		Tinsellorderhistory.updateTotal(noso, jumlah, bruto, netto, dpp, netto - dpp);
		Tinsellorderhistory.close();
	}

	/** Opens salesorderdetailoffline again for this order. */
	static void bukaDetail(Activity from, String username, String name, String noso) {
		Intent i = new Intent(from.getBaseContext(), salesorderdetailoffline.class);
		Bundle bundle = new Bundle();
		bundle.putString("bundleusername", username);
		bundle.putString("bundlename", name);
		bundle.putString("bundlenoso", noso);
		i.putExtras(bundle);
		from.startActivityForResult(i, 0);
	}
}
