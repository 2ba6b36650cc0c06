/*
 * Shows the report menu with the logged-in username and name. It wires three views so that each
 * opens its screen with those two values: the main menu, the daily cash report and the daily order
 * report.
 */
package mobile.kegiatan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import login.main.R;

import mobile.laporan.laporandailyorder;
import mobile.laporankasharian.laporankasharian;
import mobile.mainmenu.mainmenu;

/**
 * Report menu: opens the daily cash report and the daily order report.
 */
public class laporan extends Activity {
	private String paramusername;
	private String paramname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submenulaporan);

		// Requires extras on the starting Intent; without them getExtras returns null and the next
		// line throws.
		Bundle bundle = getIntent().getExtras();
		paramusername = bundle.getString("bundleusername");
		paramname = bundle.getString("bundlename");
		((TextView) findViewById(R.id.constusername)).setText(paramusername);
		((TextView) findViewById(R.id.txtname)).setText(paramname);

		open((TextView) findViewById(R.id.txtmainmenu), mainmenu.class);
		open((ImageButton) findViewById(R.id.BtnManajemenKas), laporankasharian.class);
		open((ImageButton) findViewById(R.id.BtnLaporan), laporandailyorder.class);
	}

	/**
	 * screen is final so the anonymous listener can capture it. The username and name are read
	 * from the fields when the click happens.
	 */
	private void open(View view, final Class<?> screen) {
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), screen);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});
	}
}
