/*
 * Records the cash spent during the day and shows it with a running total. onCreate copies the
 * login extras and finds the views, then calls tampil, which rebuilds the list and total from
 * every row in tmanajemenkas. The save button inserts one row and calls tampil again, so the
 * screen always mirrors the table instead of being patched in place. Each database use opens its
 * own tmanajemenkas and closes it before returning.
 */
package mobile.manajemenkas;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.ArrayList;

import login.main.R;

import mobile.database.tmanajemenkas;
import mobile.laporankasharian.customkaskeluar;
import mobile.laporankasharian.searchresults;
import mobile.mainmenu.mainmenu;

/**
 * Cash spent during the day: lists each expense with the total and adds new ones.
 */
public class manajemenkas extends Activity {
	private String paramusername;
	private String paramname;
	private EditText txtdeskripsi;
	private EditText txtjumlah;
	private ListView lvkaskeluar;
	private TextView txttotalkaskeluar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manajemenkas);

		Bundle bundle = getIntent().getExtras();
		paramusername = bundle.getString("bundleusername");
		paramname = bundle.getString("bundlename");
		((TextView) findViewById(R.id.constusername)).setText(paramusername);
		((TextView) findViewById(R.id.txtname)).setText(paramname);

		findViewById(R.id.txtmainmenu).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only username and name are passed, so mainmenu receives no bundlelastsync from
				// this screen.
				Intent i = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});

		txtdeskripsi = (EditText) findViewById(R.id.txtdeskripsi);
		txtjumlah = (EditText) findViewById(R.id.txtjumlah);
		lvkaskeluar = (ListView) findViewById(R.id.lvkaskeluar);
		txttotalkaskeluar = (TextView) findViewById(R.id.txttotalkaskeluar);
		// tampil writes to lvkaskeluar and txttotalkaskeluar, so it must run after the four
		// lookups above.
		tampil();

		((Button) findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String deskripsi = txtdeskripsi.getText().toString().trim();
				String jumlah = txtjumlah.getText().toString().trim();
				// The check runs on trimmed text, so a field holding only spaces counts as empty.
				if (deskripsi.equals("") || jumlah.equals("")) {
					Toast.makeText(getBaseContext(), "Deskripsi dan Jumlah Harus Diisi", Toast.LENGTH_SHORT).show();
					return;
				}
				tmanajemenkas Tmanajemenkas = new tmanajemenkas(getBaseContext());
				Tmanajemenkas.open();
				// The amount must be plain decimal text such as 25000 or 1500.5; text like "abc"
				// makes parseDouble throw before anything is inserted.
				Tmanajemenkas.insert(deskripsi, Double.parseDouble(jumlah));
				Tmanajemenkas.close();
				// The inputs are cleared only after a successful insert, so the next entry starts
				// blank.
				txtdeskripsi.setText("");
				txtjumlah.setText("");
				tampil();
			}
		});
	}

	/** Lists the expenses and shows their total. */
	private void tampil() {
		ArrayList<searchresults> searchResults = new ArrayList<searchresults>();
		double total = 0;
		tmanajemenkas Tmanajemenkas = new tmanajemenkas(getBaseContext());
		Tmanajemenkas.open();
		Cursor c = Tmanajemenkas.getAll();
		// On an empty table moveToFirst is false, leaving an empty list and a total of 0.
		if (c.moveToFirst()) {
			do {
				searchresults sr = new searchresults();
				sr.setName(c.getString(c.getColumnIndex("deskripsi")));
				sr.setTotal(c.getDouble(c.getColumnIndex("jumlah")));
				// For rows of 15000 and 2500 the total becomes 17500, shown below as 17,500 in an
				// English locale.
				total = total + c.getDouble(c.getColumnIndex("jumlah"));
				searchResults.add(sr);
			} while (c.moveToNext());
		}
		c.close();
		Tmanajemenkas.close();
		lvkaskeluar.setAdapter(new customkaskeluar(getBaseContext(), searchResults));
		txttotalkaskeluar.setText(NumberFormat.getNumberInstance().format(total));
	}
}
