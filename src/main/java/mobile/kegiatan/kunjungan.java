/*
 * Shows the visit menu with the logged-in username and name, and passes both on to the next
 * screen. That screen is the main menu, or the route screen with a route type of ROUTE_DALAM or
 * ROUTE_LUAR from tinsalesroutehistory.
 */
package mobile.kegiatan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import login.main.R;

import mobile.database.tinsalesroutehistory;
import mobile.mainmenu.mainmenu;
import mobile.route.route;

/**
 * Visit menu: opens the day's route for the customers inside it (DALAM) or outside it (LUAR).
 */
public class kunjungan extends Activity {
	private String paramusername;
	private String paramname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kunjungan);

		// The activity must be started with extras; with none, getExtras returns null and the next
		// line throws.
		Bundle bundle = getIntent().getExtras();
		paramusername = bundle.getString("bundleusername");
		paramname = bundle.getString("bundlename");
		((TextView) findViewById(R.id.constusername)).setText(paramusername);
		((TextView) findViewById(R.id.txtname)).setText(paramname);

		findViewById(R.id.txtmainmenu).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				open(mainmenu.class, null);
			}
		});
		((ImageButton) findViewById(R.id.BtnDalamRute)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				open(route.class, tinsalesroutehistory.ROUTE_DALAM);
			}
		});
		((ImageButton) findViewById(R.id.BtnLuarRute)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				open(route.class, tinsalesroutehistory.ROUTE_LUAR);
			}
		});
	}

	/**
	 * Every target receives the same username and name extras. bundleroutetype is added only for a
	 * non-null type, so the main menu gets none.
	 */
	private void open(Class<?> screen, String routetype) {
		Intent i = new Intent(getBaseContext(), screen);
		Bundle bundle = new Bundle();
		bundle.putString("bundleusername", paramusername);
		bundle.putString("bundlename", paramname);
		if (routetype != null) bundle.putString("bundleroutetype", routetype);
		i.putExtras(bundle);
		startActivityForResult(i, 0);
	}
}
