/*
 * Shows the logged-in user's username and name and turns three image buttons into links to
 * kegiatan, sync and utility. onCreate copies the three login extras into fields once, and open
 * builds a click listener per button that packs those same fields into a new Bundle for the target
 * screen. Screens that open this menu without bundlelastsync, such as manajemenkas, leave
 * paramlastsync null, and that null is passed on to every target.
 */
package mobile.mainmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import login.main.R;

import mobile.kegiatan.kegiatan;
import mobile.sync.sync;
import mobile.utility.utility;

/**
 * Main menu opened after login and by every screen's header link. It opens kegiatan, sync and
 * utility, passing "bundleusername", "bundlename" and "bundlelastsync" (read by sync) on.
 */
public class mainmenu extends Activity {
	private String paramusername;
	private String paramname;
	private String paramlastsync;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);

		// The starting intent must carry extras, since getExtras returns null when it has none; a
		// missing key only makes getString return null.
		Bundle bundle = getIntent().getExtras();
		paramusername = bundle.getString("bundleusername");
		paramname = bundle.getString("bundlename");
		paramlastsync = bundle.getString("bundlelastsync");
		((TextView) findViewById(R.id.constusername)).setText(paramusername);
		((TextView) findViewById(R.id.txtname)).setText(paramname);

		// The listeners are wired after the fields are set, so each click forwards the values read
		// above.
		open(R.id.BtnKegiatan, kegiatan.class);
		open(R.id.BtnSync, sync.class);
		open(R.id.BtnUtility, utility.class);
	}

	/**
	 * The Class is final so the anonymous listener can capture it; one method serves all three
	 * buttons.
	 */
	private void open(int id, final Class<?> screen) {
		ImageButton button = (ImageButton) findViewById(id);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), screen);
				// Each click builds a fresh Bundle, so extras never carry over between the target
				// screens.
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				bundle.putString("bundlelastsync", paramlastsync);
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});
	}
}
