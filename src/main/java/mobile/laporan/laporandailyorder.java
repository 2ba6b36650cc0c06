/*
 * Today's orders of the logged-in user from tinsellorderhistory, with their count and their summed
 * grand_totalnett; tapping one opens its detail, whose Back returns here ("bundlefrommenu").
 */
package mobile.laporan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import login.main.R;

import mobile.database.tinsellorderhistory;
import mobile.mainmenu.mainmenu;
import mobile.salesorderdetailoffline.salesorderdetailoffline;
import mobile.salesorderoffline.customlistfaktur;
import mobile.salesorderoffline.searchresults;

public class laporandailyorder extends Activity {
	private String paramusername, paramname;
	private ListView lvlistorder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laporandailyorder);

		// The starting Intent must carry extras; otherwise bundle is null and the next line
		// throws.
		Bundle bundle = this.getIntent().getExtras();
		paramusername = bundle.getString("bundleusername");
		paramname = bundle.getString("bundlename");
		((TextView)findViewById(R.id.constusername)).setText(paramusername);
		((TextView)findViewById(R.id.txtname)).setText(paramname);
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

		// Locale.US keeps the yyyy-MM-dd string in ASCII digits whatever the device locale. This
		// string and the username select the rows.
		String tanggal = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		ArrayList<searchresults> results = new ArrayList<searchresults>();
		double total = 0;
		tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(this);
		Tinsellorderhistory.open();
		// Each row is copied into a searchresults object, so the cursor and the database can both
		// be closed before the list is shown.
		Cursor c = Tinsellorderhistory.getDataByDate(tanggal, paramusername);
		// moveToFirst returns false on a day with no orders. The list then stays empty, and both
		// the count and the total show 0.
		if (c.moveToFirst()) {
			do {
				searchresults sr = new searchresults();
				sr.setNo(c.getString(c.getColumnIndex("history_no")));
				sr.setName(c.getString(c.getColumnIndex("cust_name")));
				sr.setCode(c.getString(c.getColumnIndex("cust_code")));
				sr.setTanggal(c.getString(c.getColumnIndex("so_date")));
				sr.setTotal(c.getDouble(c.getColumnIndex("grand_totalnett")));
				sr.setRemark(c.getString(c.getColumnIndex("remark")));
				sr.setStatus(c.getString(c.getColumnIndex("status")));
				// Running sum of grand_totalnett. For example, rows of 1500 and 2500 give 4000,
				// which the default-locale NumberFormat shows with grouping, such as 4,000.
				total += c.getDouble(c.getColumnIndex("grand_totalnett"));
				results.add(sr);
			} while (c.moveToNext());
		}
		c.close();
		Tinsellorderhistory.close();

		((TextView)findViewById(R.id.txtjumlahfakturorder)).setText(String.valueOf(results.size()));
		((TextView)findViewById(R.id.txttotalorderan)).setText(NumberFormat.getNumberInstance().format(total));
		lvlistorder = (ListView)findViewById(R.id.lvlistorder);
		lvlistorder.setAdapter(new customlistfaktur(getBaseContext(), results));
		lvlistorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// getItemAtPosition returns the searchresults the adapter holds at that position.
				// Its number is passed on as bundlenoso.
				searchresults fullObject = (searchresults)lvlistorder.getItemAtPosition(position);
				Intent i = new Intent(getBaseContext(), salesorderdetailoffline.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				bundle.putString("bundlenoso", fullObject.getNo());
				bundle.putString("bundlefrommenu", "laporandailyorder");
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});
	}
}
