/*
 * Runs a menu screen that takes a username and display name from the launching intent's extras and
 * shows them in the header. Each navigation control opens another screen, passing both values on
 * under the same two keys: the header link and the back key open the main menu, and three buttons
 * open the visit, cash and report screens. The end-activity button first cancels the alarm that
 * starts the salesordersender service. It then opens the login screen with no user data.
 */
package mobile.kegiatan;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import login.main.R;
import login.main.login_2;

import mobile.mainmenu.mainmenu;
import mobile.manajemenkas.manajemenkas;
import mobile.service.salesordersender;

public class kegiatan extends Activity {
	ImageButton IBAkhiriKegiatan;
	ImageButton IBKunjungan;
	ImageButton IBLaporan;
	ImageButton IBHasilKunjungan;
	ImageButton IBKas;
	TextView txtusername;
	TextView txtheadlink;
	private String paramusername;
	private String paramname;
	private PendingIntent pendingIntent;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kegiatan);

        // The activity must be started with extras; if there are none, bundle is null and the
        // getString call throws, so the screen never opens.
        Bundle bundle = this.getIntent().getExtras();
        paramusername = bundle.getString("bundleusername");
        txtusername=(TextView)findViewById(R.id.constusername);
        txtusername.setText(paramusername);
        // The click handler is empty, so tapping the username does nothing; it is wired only so
        // the view has a listener.
        txtusername.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View arg0) {
        	}
        });
        
        paramname = bundle.getString("bundlename");
        TextView txtname=(TextView)findViewById(R.id.txtname);
        txtname.setText(paramname);
        
        // The header text acts as a link back to the main menu and forwards the current username
        // and name.
        txtheadlink=(TextView)findViewById(R.id.txtmainmenu);
    	txtheadlink.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View arg0) {
    			//OPEN MAINMENU
    			Intent i = new Intent(kegiatan.this.getBaseContext(), mainmenu.class);
    			Bundle bundle = new Bundle();
    			bundle.putString("bundleusername", paramusername);
    			bundle.putString("bundlename", paramname);
    			i.putExtras(bundle);
    			startActivityForResult(i, 0);
    		}
    	});
        
        // Each button below repeats the same pattern, copying paramusername and paramname into a
        // fresh bundle under the keys this screen itself reads in onCreate.
        IBKunjungan = (ImageButton)findViewById(R.id.BtnKunjungan);
        IBKunjungan.setOnClickListener(new View.OnClickListener() {
    	public void onClick(View arg0) {
    	    //OPEN KUNJUNGAN	
    		Intent i = new Intent(kegiatan.this.getBaseContext(), kunjungan.class);
    		Bundle bundle = new Bundle();
    		bundle.putString("bundleusername", paramusername);
    		bundle.putString("bundlename", paramname);
    		i.putExtras(bundle);
    		startActivityForResult(i, 0);
    	}
        });
        
        IBKas = (ImageButton)findViewById(R.id.BtnManajemenKas);
        IBKas.setOnClickListener(new View.OnClickListener() {
    	public void onClick(View arg0) {
    	    //OPEN KAS	
    		Intent i = new Intent(kegiatan.this.getBaseContext(), manajemenkas.class);
    		Bundle bundle = new Bundle();
    		bundle.putString("bundleusername", paramusername);
    		bundle.putString("bundlename", paramname);
    		i.putExtras(bundle);
    		startActivityForResult(i, 0);
    	}
        });
        
        IBLaporan = (ImageButton)findViewById(R.id.BtnLaporan);
        IBLaporan.setOnClickListener(new View.OnClickListener() {
    	public void onClick(View arg0) {
    	    //open laporan
    		Intent i = new Intent(kegiatan.this.getBaseContext(), laporan.class);
    		Bundle bundle = new Bundle();
    		bundle.putString("bundleusername", paramusername);
    		bundle.putString("bundlename", paramname);
    		i.putExtras(bundle);
    		startActivityForResult(i, 0);
    	}
        });
        
        IBAkhiriKegiatan = (ImageButton)findViewById(R.id.BtnAkhiriKegiatan);
        IBAkhiriKegiatan.setOnClickListener(new View.OnClickListener() {
    	public void onClick(View arg0) {
    	    //STOP SALES ORDER SENDER, BACK TO LOGIN	
    		Intent intent = new Intent(kegiatan.this, salesordersender.class);
			pendingIntent = PendingIntent.getService(kegiatan.this, 0, intent, 0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			
			// The login screen gets an empty bundle, so no username or name reaches it.
			Intent i = new Intent(kegiatan.this.getBaseContext(), login_2.class);
    		Bundle bundle = new Bundle();
    		i.putExtras(bundle);
    		startActivityForResult(i, 0);
    	}
        });
    }
    
    /**
     * Back opens the main menu with the user data instead of calling super, so this activity is
     * not finished and stays below the new screen.
     */
    public void onBackPressed() {
		  Intent i = new Intent(getBaseContext(), mainmenu.class);
		  Bundle bundle = new Bundle();
		  bundle.putString("bundleusername", paramusername);
		  bundle.putString("bundlename", paramname);
		  i.putExtras(bundle);
		  startActivityForResult(i, 0);
    }
}
