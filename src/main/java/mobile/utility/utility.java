/*
 * Screen for account and data housekeeping, opened with the username and display name as intent
 * extras. It shows both values, and its header link, back key, password button and logout button
 * each start another activity with those same two extras. The delete button opens a confirmation
 * dialog whose positive choice truncates a long series of local tables, then shows a toast. Those
 * tables include the order history, order detail and tqueue tables that the sales order sender
 * reads.
 */
package mobile.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import login.main.R;
import login.main.login_2;

import mobile.database.ncustomer;
import mobile.database.tbank;
import mobile.database.tberitaharian;
import mobile.database.tcustomer;
import mobile.database.tgroup;
import mobile.database.tharga;
import mobile.database.tinbalance;
import mobile.database.tinitem;
import mobile.database.tinitempromomaterial;
import mobile.database.tinnewcustomerorderhistory;
import mobile.database.tinnewcustomerorderhistorydetail;
import mobile.database.tinpromomaterial;
import mobile.database.tinsalesroutehistory;
import mobile.database.tinsellhistory;
import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.database.tinsellpayment;
import mobile.database.tinstockoutlet;
import mobile.database.tmanajemenkas;
import mobile.database.tmanajemenkasinitial;
import mobile.database.tqueue;
import mobile.database.troute;
import mobile.database.tsalesbarang;
import mobile.mainmenu.mainmenu;

public class utility extends Activity{

	/**
	 * Views found in onCreate; their click listeners carry all the behavior of the screen.
	 */
	private ImageButton IBLogout,IBUbahPassword,IBHapusData;
	private TextView txtheadlink,txtusername;
	/**
	 * Copied from the launching intent and passed on unchanged to every activity this screen
	 * starts.
	 */
	private String paramusername,paramname;
	/**
	 * Holds the activity itself so the dialog builder, created inside an anonymous listener where
	 * this refers to the listener, still gets an activity context.
	 */
	final Context context = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain every view id looked up below; findViewById returns null for a
		// missing id and the following setText or setOnClickListener call would then throw.
		setContentView(R.layout.utility);
		
		// The intent must carry extras; getExtras returns null when it has none, and the next line
		// would then throw.
		Bundle bundle = getIntent().getExtras();
		paramusername = bundle.getString("bundleusername");
		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {								
			}
		});
		
		paramname = bundle.getString("bundlename");
		TextView txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText(paramname);
		
		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Starts a new main menu activity without finishing this one, so this screen stays
				// on the back stack underneath it.
				Intent i = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);
				
				startActivityForResult(i, 0);
			}
		});
				
		IBUbahPassword = (ImageButton) findViewById(R.id.BtnUbahPassword);
		IBUbahPassword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// utility.this is needed here because a plain this would be the click listener.
				Intent i = new Intent(utility.this, ubahpassword.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);
				
				startActivityForResult(i, 0);
			}
		});

		IBHapusData = (ImageButton) findViewById(R.id.BtnHapusData);
		IBHapusData.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				
				// set title
				alertDialogBuilder.setTitle("Yakin akan menghapus data transaksi harian?");
	 
				// set dialog message
				alertDialogBuilder
					.setMessage("Tekan Ya untuk menghapus!")
					.setCancelable(false)
					.setPositiveButton("Ya",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							
							// Each table is opened, truncated and closed in turn; if one call
							// throws, the tables after it are left untouched and the toast is not
							// shown.
							tcustomer TCustomer = new tcustomer(getBaseContext());
							TCustomer.open();
							TCustomer.truncate();
							TCustomer.close();

							tharga Tharga =  new tharga(getBaseContext());
							Tharga.open();
							Tharga.truncate();
							Tharga.close();

							tsalesbarang Tpelangganharga =  new tsalesbarang(getBaseContext());
							Tpelangganharga.open();
							Tpelangganharga.truncate();
							Tpelangganharga.close();

							tinbalance Tinbalance = new tinbalance(getBaseContext());
							Tinbalance.open();
							Tinbalance.truncate();
							Tinbalance.close();

							tinitempromomaterial Tinitempromomaterial = new tinitempromomaterial(getBaseContext());
							Tinitempromomaterial.open();
							Tinitempromomaterial.truncate();
							Tinitempromomaterial.close();

							tgroup Tgroup = new tgroup(getBaseContext());
							Tgroup.open();
							Tgroup.truncate();
							Tgroup.close();

							troute Troute = new troute(getBaseContext());
							Troute.open();
							Troute.truncate();
							Troute.close();

							tmanajemenkasinitial Tmanajemenkasinitial = new tmanajemenkasinitial(getBaseContext());
							Tmanajemenkasinitial.open();
							Tmanajemenkasinitial.truncate();
							Tmanajemenkasinitial.close();

							tberitaharian Tberitaharian = new tberitaharian(getBaseContext());
							Tberitaharian.open();
							Tberitaharian.truncate();
							Tberitaharian.close();

							tbank Tbank = new tbank(getBaseContext());
							Tbank.open();
							Tbank.truncate();
							Tbank.close();

							tinsellhistory Tinsellhistory = new tinsellhistory(getBaseContext());
							Tinsellhistory.open();
							Tinsellhistory.truncate();
							Tinsellhistory.close();

							tinitem Titem = new tinitem(getBaseContext());
							Titem.open();
							Titem.truncate();
							Titem.close();

							tinsalesroutehistory Tinsalesroutehistory = new tinsalesroutehistory(getBaseContext());
							Tinsalesroutehistory.open();
							Tinsalesroutehistory.truncate();
							Tinsalesroutehistory.close();

							// Clearing these removes the header and line rows SendToServer reads,
							// so any order still queued could no longer be built from them.
							tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(getBaseContext());
							Tinsellorderhistory.open();
							Tinsellorderhistory.truncate();
							Tinsellorderhistory.close();

							tinsellorderhistorydetail Tinsellorderhistorydetail = new tinsellorderhistorydetail(getBaseContext());
							Tinsellorderhistorydetail.open();
							Tinsellorderhistorydetail.truncate();
							Tinsellorderhistorydetail.close();

							tinsellpayment Tinsellpayment = new tinsellpayment(getBaseContext());
							Tinsellpayment.open();
							Tinsellpayment.truncate();
							Tinsellpayment.close();
							
							// Truncating the queue drops orders not yet confirmed by the server,
							// leaving the sender service nothing to send.
							tqueue Tqueue = new tqueue(getBaseContext());
							Tqueue.open();
							Tqueue.truncate();
							Tqueue.close();							
							
							tinpromomaterial Tinpromomaterial = new tinpromomaterial(getBaseContext());
							Tinpromomaterial.open();
							Tinpromomaterial.truncate();
							Tinpromomaterial.close();
							
							tinstockoutlet Tinstockoutlet = new tinstockoutlet(getBaseContext());
							Tinstockoutlet.open();
							Tinstockoutlet.truncate();
							Tinstockoutlet.close();

							tmanajemenkas Tmanajemenkas = new tmanajemenkas(getBaseContext());
							Tmanajemenkas.open();
							Tmanajemenkas.truncate();
							Tmanajemenkas.close();

							ncustomer Ncustomer = new ncustomer(getBaseContext());
							Ncustomer.open();
							Ncustomer.truncate();
							Ncustomer.close();

							tinnewcustomerorderhistory Tinnewcustomerorderhistory = new tinnewcustomerorderhistory(getBaseContext());
							Tinnewcustomerorderhistory.open();
							Tinnewcustomerorderhistory.truncate();
							Tinnewcustomerorderhistory.close();

							tinnewcustomerorderhistorydetail Tinnewcustomerorderhistorydetail = new tinnewcustomerorderhistorydetail(getBaseContext());
							Tinnewcustomerorderhistorydetail.open();
							Tinnewcustomerorderhistorydetail.truncate();
							Tinnewcustomerorderhistorydetail.close();

							// Shown only after every truncate call above has returned.
							Toast.makeText(getApplication(), "Berhasil Menghapus Data", Toast.LENGTH_SHORT).show();
						}
					  })
					.setNegativeButton("Tidak",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// The negative button only closes the dialog; no table is touched.
							dialog.cancel();
						}
					});
	 
					// membuat alert dialog dari builder
					AlertDialog alertDialog = alertDialogBuilder.create();
		 
					// menampilkan alert dialog
					alertDialog.show();
				
			}
		});

		IBLogout = (ImageButton) findViewById(R.id.BtnLogout);
		IBLogout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Logout starts the login screen, still passing the username and name, and this
				// screen is not finished.
				Intent i = new Intent(utility.this, login_2.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);				
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);
												
				startActivityForResult(i, 0);
			}
		});
		
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behavior: instead of finishing, it starts the main menu with
		// the same extras, so this activity remains underneath it.
		Intent i = new Intent(getBaseContext(), mainmenu.class);
		Bundle bundle = new Bundle();
		bundle.putString("bundleusername", paramusername);
		bundle.putString("bundlename", paramname);
		i.putExtras(bundle);
		
		startActivityForResult(i, 0);
	}
}
