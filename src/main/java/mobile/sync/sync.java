/*
 * Downloads the logged-in user's master data from a server into local tables, shows when the user
 * last synced, and can empty the daily transaction tables. onCreate reads the username, display
 * name and last sync time from the intent extras, wires the buttons, and starts SyncTask at once
 * to fetch the server's last sync time. BackgroundTask runs the Sync methods in a fixed order,
 * each gated on the shared errorcode field, then stamps a new sync time. Its onPostExecute reports
 * the outcome and shows row counts. The fields errorcode, varlastsync, vargloballink and bar are
 * shared between the two tasks and the helper methods they call.
 */
package mobile.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import login.main.R;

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
import mobile.database.tinstock;
import mobile.database.tinstockoutlet;
import mobile.database.tmanajemenkas;
import mobile.database.tmanajemenkasinitial;
import mobile.database.tqueue;
import mobile.database.troute;
import mobile.database.tsalesbarang;
import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class sync extends Activity {
	Button btnsync;
	Button btnso;
	private LinearLayout LLData;
	private TextView txtusername;
	private TextView txtheadlink;
	private TextView txtbarang;
	private TextView txtpelanggan;
	private TextView txtrute;
	String paramname;
	private TextView txttanggal;
	/**
	 * Status shared by every sync step: it holds "sukses" until a step writes an error message or
	 * exception text. Each step in BackgroundTask runs only while it still equals "sukses", and
	 * both onPostExecute methods decide between the success display and an error toast from it.
	 */
	String errorcode="sukses";
	private TextView txttagihan;
	private TextView txtjenispembayaran;
	private TextView txtbank;
	private TextView txtpromomaterial;
	/**
	 * A single dialog slot used by both tasks. Each onPreExecute puts a new dialog here, and each
	 * onPostExecute dismisses whichever dialog the field holds at that moment.
	 */
	private ProgressDialog bar;
	private TextView txtberitaharian;
	JSONArray jArray;
	private TextView txtharga;
	private TextView txtroute;
	private TextView txtgroup;
	private TextView txtstoksekarang;
	/**
	 * Base server URL. Helpers append a script name to it, such as vargloballink +
	 * "getsynctime.php". It starts with Weblink.getLink(), and the BtnSync dialog sets it again
	 * before each BackgroundTask run.
	 */
	String vargloballink=Weblink.getLink();
	/**
	 * Last sync time as text. GetSyncTime fills it from the LAST_SYNC field and UpdateSyncTime
	 * from the raw server reply. The tasks copy it into txttanggal only on success.
	 */
	String varlastsync;
	
	/**
	 * Kept so the dialog builders inside the click listeners can reach the activity, because
	 * inside those anonymous classes this refers to the listener.
	 */
	final Context context = this;
	
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.sync);		
		
		// Ambil Value dari activity sebelumnya //
		Bundle extras = getIntent().getExtras(); 
		// getExtras() returns null when the launching intent carries no extras, and this line
		// would then throw. The caller must always supply bundleusername, bundlename and
		// bundlelastsync.
		final String paramusername = extras.getString("bundleusername");

		txtusername=(TextView)findViewById(R.id.constusername);
		// The sync helpers read the username back from this view, not from paramusername, so it
		// must be set before either task starts.
		txtusername.setText(paramusername);
		
		txtusername.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		paramname = extras.getString("bundlename");		
		TextView txtname=(TextView)findViewById(R.id.txtname);
		
		txtname.setText(paramname);
		
		txtheadlink=(TextView)findViewById(R.id.txtmainmenu);		
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the same two bundle keys this screen received, so the main menu can
				// rebuild its header.
				Intent i = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle(); 
				bundle.putString("bundleusername",paramusername);
				bundle.putString("bundlename", paramname);			
				i.putExtras(bundle);
				startActivityForResult(i, 0);			
			}
		});			
		
		//-- INSTANCE PADA CONTROL LINEARLAYOUT --//
		LLData=(LinearLayout)findViewById(R.id.LLData);
		// The count panel stays hidden until a BackgroundTask has finished, whether it succeeded
		// or not.
		LLData.setVisibility(View.GONE);		

		//-- INSTANCE PADA CONTROL TEXTVIEW -- //
		txtbarang=(TextView)findViewById(R.id.txtbarang);
		txtpelanggan=(TextView)findViewById(R.id.txtpelanggan);
		txtrute=(TextView)findViewById(R.id.txtrute);
		txttagihan=(TextView)findViewById(R.id.txttagihan);
		txtjenispembayaran=(TextView)findViewById(R.id.txtjenispembayaran);
		txtbank=(TextView)findViewById(R.id.txtbank);
		txtpromomaterial=(TextView)findViewById(R.id.txtpromomaterial);
		txtberitaharian=(TextView)findViewById(R.id.txtberitaharian);
		txtharga=(TextView)findViewById(R.id.txtharga);
		txtroute=(TextView)findViewById(R.id.txtroute);
		txtgroup=(TextView)findViewById(R.id.txtgroup);
		txtstoksekarang=(TextView)findViewById(R.id.txtstoksekarang);
		
		txttanggal=(TextView)findViewById(R.id.Txttgl);

		String paramlastsync = extras.getString("bundlelastsync");
		// Shows the last sync time handed over by the previous screen. SyncTask replaces it only
		// if the server returns a time successfully.
		txttanggal.setText(paramlastsync);
		
			// Runs before any source has been chosen, so it uses the default link from the field
			// initializer. txtusername is already filled at this point, and GetSyncTime needs it.
			new SyncTask().execute("Main");				
		
		btnsync = (Button) findViewById(R.id.BtnSync);
		btnsync.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {			        			        	
				// Each sync first asks whether to use the local or the remote server address. Both
				// choices store the link and then start the same BackgroundTask.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context);
	 
				 // set title
			        alertDialogBuilder.setTitle("");
	 
			        // set dialog message
			        alertDialogBuilder
					.setMessage("Silahkan pilih cara mengakses data..")
					.setCancelable(false)
					.setPositiveButton("LOKAL",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// Set before execute, so every step in the new task builds its URLs
							// from the local address.
							vargloballink=Weblink.getLinkLocal();
							new BackgroundTask().execute("main");
						}
					  })
					.setNegativeButton("INTERLOKAL",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							vargloballink=Weblink.getLink();
							new BackgroundTask().execute("main");
						}
					});
	        
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
	 
						// show it
						alertDialog.show();
						
			}
		});
		
		
		//-- TOMBOL PADA REINDEX TABEL TRANSAKSI HARIAN --//
		btnso = (Button) findViewById(R.id.BtnSO);
		// Clears day-level transaction data on this device only, after a Ya/Tidak confirmation.
		// None of these tables is filled by BackgroundTask.
		btnso.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context);
	 
				// set title
				alertDialogBuilder.setTitle("Yakin akan menghapus data transaksi harian?");
	 
				// set dialog message
				alertDialogBuilder
					.setMessage("Tekan Ya untuk menghapus!")
					.setCancelable(false)
					.setPositiveButton("Ya",new DialogInterface.OnClickListener() {
						// Empties ten tables one after another on the UI thread. Each helper is
						// opened, truncated and closed before the next one is created.
						public void onClick(DialogInterface dialog,int id) {
							
							//-- HAPUS TABEL TINSELLORDERHISTORY --//
							tinsellorderhistory Tinsellorderhistory=new tinsellorderhistory(getBaseContext());
							Tinsellorderhistory.open();
							Tinsellorderhistory.truncate();
							Tinsellorderhistory.close();
							
							//-- HAPUS TABEL TINSELLORDERHISTORYDETAIL --//
							tinsellorderhistorydetail Tinsellorderhistorydetail=new tinsellorderhistorydetail(getBaseContext());
							Tinsellorderhistorydetail.open();
							Tinsellorderhistorydetail.truncate();
							Tinsellorderhistorydetail.close();
							
							//-- HAPUS TABEL TINSELLPAYMENT --//
							tinsellpayment Tinsellpayment=new tinsellpayment(getBaseContext());
							Tinsellpayment.open();
							Tinsellpayment.truncate();
							Tinsellpayment.close();
							
							//-- HAPUS TABEL TQUEUE --//
							tqueue Tqueue=new tqueue(getBaseContext());
							Tqueue.open();
							Tqueue.truncate();
							Tqueue.close();
							
							//-- HAPUS TABEL TINPROMOMATERIAL --//
							tinpromomaterial Tinpromomaterial=new tinpromomaterial(getBaseContext());
							Tinpromomaterial.open();
							Tinpromomaterial.truncate();
							Tinpromomaterial.close();
							
							//-- HAPUS TABEL TINSTOCKOUTLET --//
							tinstockoutlet Tinstockoutlet=new tinstockoutlet(getBaseContext());
							Tinstockoutlet.open();
							Tinstockoutlet.truncate();
							Tinstockoutlet.close();
														
							//-- HAPUS TABEL TMANAJEMENKAS --//
							tmanajemenkas Tmanajemenkas=new tmanajemenkas(getBaseContext());
							Tmanajemenkas.open();
							Tmanajemenkas.truncate();
							Tmanajemenkas.close();
							
							//-- HAPUS TABEL NCUSTOMER --//
							ncustomer Ncustomer=new ncustomer(getBaseContext());
							Ncustomer.open();
							Ncustomer.truncate();
							Ncustomer.close();
							
							//-- HAPUS TABEL TINNEWCUSTOMERORDERHISTORY --//
							tinnewcustomerorderhistory Tinnewcustomerorderhistory=new tinnewcustomerorderhistory(getBaseContext());
							Tinnewcustomerorderhistory.open();
							Tinnewcustomerorderhistory.truncate();
							Tinnewcustomerorderhistory.close();
							
							//-- HAPUS TABEL TINNEWCUSTOMERORDERHISTORYDETAIL --//
							tinnewcustomerorderhistorydetail Tinnewcustomerorderhistorydetail=new tinnewcustomerorderhistorydetail(getBaseContext());
							Tinnewcustomerorderhistorydetail.open();
							Tinnewcustomerorderhistorydetail.truncate();
							Tinnewcustomerorderhistorydetail.close();
							
							
							// Reached only if none of the ten truncates threw an exception.
							Toast.makeText(getApplication(), "Berhasil Reindex Tabel Transaksi Harian", Toast.LENGTH_SHORT).show();
						}
					  })
					.setNegativeButton("Tidak",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// if this button is clicked, just close
							// the dialog box and do nothing
							dialog.cancel();
						}
					});
	 
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
		 
					// show it
					alertDialog.show();
			}			
		});
	 }
	
	//-- SYNC UNTUK MENDAPATKAN DAFTAR PELANGGAN --//
	 public String SyncDataCust(String name) {
				
	String res = "";						
				
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		
		postParameters.add(new BasicNameValuePair("cust_name", name)); 
		postParameters.add(new BasicNameValuePair("user_name", txtusername.getText().toString()));
		
		// Every Sync method follows the same pattern: open, truncate, close, reopen, let insert
		// fetch from vargloballink, then close. The old rows are already gone when insert runs, so
		// a failed download does not bring them back.
		tcustomer TCustomer = new tcustomer(this);
		
		TCustomer.open();
		TCustomer.truncate();
		TCustomer.close();
		
		TCustomer.open();
		// BackgroundTask passes an empty name here. Any reply from insert other than "sukses"
		// turns errorcode into a message, which stops the remaining steps (only UpdateSyncTime
		// comes after this one).
		if (!TCustomer.insert(name,txtusername.getText().toString(),vargloballink).equals("sukses")) {						
			errorcode="Tidak Berhasil Mendapatkan Data Pelanggan";
		}	
		
		TCustomer.close();
		return res;			
	}
	 
	//-- SYNC UNTUK MENDAPATKAN DAFTAR HARGA --//
	 public String SyncDataHarga(String user_name) {
				
	String res = "";						
				
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		
		postParameters.add(new BasicNameValuePair("user_name", user_name));
		
		tharga Tharga = new tharga(this);		
		Tharga.open();
		Tharga.truncate();
		Tharga.close();
		
		Tharga.open();
		
		// The download is keyed on the text in txtusername. BackgroundTask passes that same text
		// as user_name, so both values agree.
		if (!Tharga.insert(txtusername.getText().toString(),vargloballink).equals("sukses")) {						
			errorcode="Tidak Berhasil Mendapatkan Data Harga";
		}	
		
		Tharga.close();
		return res;			
	}
	 
	//-- SYNC UNTUK MENDAPATKAN DATA STOK SEKARANG --//
	 public String SyncDataStokSekarang(String user_name) {
				
	String res = "";						
				
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		
		postParameters.add(new BasicNameValuePair("user_name", user_name));
		
		tinstock Tinstock = new tinstock(this);		
		Tinstock.open();		
		Tinstock.truncate();		
		Tinstock.close();
		
		Tinstock.open();
		// The result is ignored, so errorcode keeps its earlier value and the sequence continues
		// even when stock data could not be fetched.
		if (!Tinstock.insert(txtusername.getText().toString(),vargloballink).equals("sukses")) {						
			// kegagalan diabaikan
		}	
		
		Tinstock.close();
		
		return res;			
	}
	
	//-- SYNC UNTUK MENDAPATKAN DATA SALES BARANG --//
	 public String SyncDataSalesBarang(String user_name) {
				
	String res = "";						
				
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		
		postParameters.add(new BasicNameValuePair("user_name", user_name));
		
		tsalesbarang Tpelangganharga = new tsalesbarang(this);
		Tpelangganharga.open();
		Tpelangganharga.truncate();
		Tpelangganharga.close();
		
		Tpelangganharga.open();
		if (!Tpelangganharga.insert(txtusername.getText().toString(),vargloballink).equals("sukses")) {						
			errorcode="Tidak Berhasil Mendapatkan Data Pelanggan Harga";
		}	
		
		Tpelangganharga.close();
		
		return res;			
	}
	 
	//-- SYNC UNTUK MENDAPATKAN CARA PEMBAYARAN --//
	 public String SyncDataBalance() {
				
	String res = "";						
				
		// Takes no user argument. The payment type list is fetched with the base link alone.
		tinbalance Tinbalance = new tinbalance(this);
		Tinbalance.open();
		Tinbalance.truncate();
		Tinbalance.close();
		
		Tinbalance.open();
		if (!Tinbalance.insert(vargloballink).equals("sukses")) {						
			errorcode="Tidak Berhasil Mendapatkan Tipe Bayar";
		}	
		
		Tinbalance.close();
		
		return res;			
	}
	
	//-- SYNC UNTUK MENDAPATKAN ITEM PROMO MATERIAL --//
	 public String SyncDataItemPromoMaterial() {
				
		String res = "";						
				
		tinitempromomaterial Tinitempromomaterial = new tinitempromomaterial(this);
		Tinitempromomaterial.open();
		Tinitempromomaterial.truncate();
		Tinitempromomaterial.close();
		
		Tinitempromomaterial.open();
		// An empty first argument is passed to insert. Only a reply of "sukses" leaves errorcode
		// untouched.
		if (!Tinitempromomaterial.insert("",vargloballink).equals("sukses")) {						
			errorcode="Tidak Berhasil Mendapatkan Item Promo Material";
		}	
		
		Tinitempromomaterial.close();
		
		return res;			
	}
	
	 
	//-- SYNC UNTUK MENDAPATKAN DAFTAR GROUP --//
	 public String SyncDataListGroup() {
				
		String res = "";						
				
		tgroup Tgroup = new tgroup(this);
		Tgroup.open();
		Tgroup.truncate();
		Tgroup.close();
		
		Tgroup.open();
		// This is the first step of BackgroundTask, so a failure here skips every later download
		// and the time stamp.
		if (!Tgroup.insert(vargloballink).equals("sukses")) {						
			errorcode="Tidak Berhasil Mendapatkan Daftar Rute";
		}	
		
		Tgroup.close();
			
		return res;			
	}
	 
	//-- SYNC UNTUK MENDAPATKAN DAFTAR ROUTE --//
	 public String SyncDataListRoute() {
				
		String res = "";						
				
		troute Troute = new troute(this);
		Troute.open();
		Troute.truncate();
		Troute.close();
		
		Troute.open();
		// Runs right after the group list. Its failure sets errorcode and stops the rest of the
		// sequence.
		if (!Troute.insert(vargloballink).equals("sukses")) {						
			errorcode="Tidak Berhasil Mendapatkan Daftar Rute";
		}	
		
		Troute.close();
			
		return res;			
	}
	
	//-- Mendapatkan Manajemen Kas Initial --//
	 public String SyncDataManajemenKas(String username) {
				
	String res = "";						
		
		tmanajemenkasinitial Tmanajemenkasinitial = new tmanajemenkasinitial(this);
		Tmanajemenkasinitial.open();
		Tmanajemenkasinitial.truncate();
		Tmanajemenkasinitial.close();
		
		Tmanajemenkasinitial.open();
		// The result is ignored. The sequence goes on even if the cash management initial data
		// failed to load.
		if (!Tmanajemenkasinitial.insert(username,vargloballink).equals("sukses")) {						
			// kegagalan diabaikan
		}	
		
		Tmanajemenkasinitial.close();
			
		return res;			
	}
	 /**
	  * Downloads the daily news rows for the user into tberitaharian, using the same
	  * truncate-then-insert pattern. A failed insert does not touch errorcode.
	  */
	 public String SyncDataBeritaHarian(String username) {
			
			String res = "";						
			
			tberitaharian Tberitaharian = new tberitaharian(this);
			Tberitaharian.open();
			Tberitaharian.truncate();
			Tberitaharian.close();
			
			Tberitaharian.open();
			if (!Tberitaharian.insert(username,vargloballink).equals("sukses")) {						
				// kegagalan diabaikan
			}	
			
			Tberitaharian.close();
				
			return res;			
		}
	 
	//-- SYNC UNTUK MENDAPATKAN DAFTAR BANK --//
	 public String SyncDataBank() {
				
		String res = "";						
				
		tbank Tbank = new tbank(this);
		Tbank.open();
		Tbank.truncate();
		Tbank.close();
		
		Tbank.open();
		if (!Tbank.insert(vargloballink).equals("sukses")) {						
			errorcode="Tidak Berhasil Mendapatkan Daftar Bank";
		}	
		
		Tbank.close();
			
		return res;			
	}
	
	//-- SYNC UNTUK MENDAPATKAN DAFTAR INVOICE --//	 	
	 public String SyncDataSellHistory(String name) {
				
		String res = "";						
				
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		
		postParameters.add(new BasicNameValuePair("custcode", name)); 
		postParameters.add(new BasicNameValuePair("name", txtusername.getText().toString()));
		
		tinsellhistory Tinsellhistory = new tinsellhistory(this);
		Tinsellhistory.open();
		Tinsellhistory.truncate();
		Tinsellhistory.close();
		
		Tinsellhistory.open();
		// BackgroundTask calls this with an empty name. The result is ignored, so a failed invoice
		// download still lets bank, balance and the later steps run.
		if (!Tinsellhistory.insert(name,txtusername.getText().toString(),vargloballink).equals("sukses")) {						
			// kegagalan diabaikan
		}	
		
		Tinsellhistory.close();
			
		return res;			
	}


	 
	//-- SYNC UNTUK MENDAPATKAN DATA ROUTE --//
	 public String SyncDataRoute(String name) {
				
		String res = "";						
				
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		
		postParameters.add(new BasicNameValuePair("name", name)); 
		
		tinsalesroutehistory Tinsalesroutehistory = new tinsalesroutehistory(this);
		Tinsalesroutehistory.open();
		Tinsalesroutehistory.truncate();
		Tinsalesroutehistory.close();
		
		Tinsalesroutehistory.open();
		// Receives the username from BackgroundTask. Failure stops the item and customer steps and
		// the time stamp.
		if (!Tinsalesroutehistory.insert(name,vargloballink).equals("sukses")) {						
			errorcode="Tidak Berhasil Mendapatkan Data Rute";
		}	
		
		Tinsalesroutehistory.close();
			
		return res;			
	}
	
	//-- SYNC UNTUK MENDAPATKAN DATA BARANG --//
	 public String SyncDataItem(String name) {
				
		String res = "";						
				
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		
		postParameters.add(new BasicNameValuePair("name", name));
		postParameters.add(new BasicNameValuePair("username", txtusername.getText().toString()));
		
		tinitem Titem = new tinitem(this);
		Titem.open();
		Titem.truncate();
		Titem.close();
		
		Titem.open();
		// The empty name from BackgroundTask goes straight through to insert together with the
		// username.
		if (!Titem.insert(name,txtusername.getText().toString(),vargloballink).equals("sukses")) {						
			errorcode="Tidak Berhasil Mendapatkan Data Barang";
		}	
		
		Titem.close();		
			
		return res;			
	}
	
	//-- Update Waktu Sync Terakhir --//
	 public void UpdateSyncTime() {
				
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		
		postParameters.add(new BasicNameValuePair("username", txtusername.getText().toString()));
		
		try {			
			// The reply is trimmed so that trailing whitespace or a newline from the server does
			// not stop it matching "error" or "tidakadadata".
			String res = CustomHTTPClient.executeHttpPost(vargloballink + "updatesynctime.php", postParameters).toString().trim();		
			
			if (res.equals("error"))
			{				
				errorcode="Error Saat Save Waktu Sync";
			}
			else if (res.equals("tidakadadata"))
			{
				errorcode="Tidak Ada Data";
			}
			else
			{
				// Any other reply, including an empty one, is taken as the new sync time as it
				// stands, without parsing. BackgroundTask shows it only if errorcode is still
				// "sukses".
				varlastsync=res;				
			}						
		}
		catch (Exception e)
		{
		// Network or client exceptions end up as their text in errorcode. That is never "sukses",
		// so onPostExecute shows the exception text in a toast.
		errorcode = e.toString();			
		}	
	 }
	
		private void writeToFile(String data,String filename) {
			try {
		        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput(filename, Context.MODE_PRIVATE));
		        outputStreamWriter.write(data);
		        outputStreamWriter.close();
		    }
		    catch (IOException e) {
		    	errorcode = e.toString();
		    }
		}
			
	  //-- SYNC Waktu untuk mengambil update terakhir --//
		private void GetSyncTime() {
		
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		
		postParameters.add(new BasicNameValuePair("username", txtusername.getText().toString()));
		
		try {			
			// Posts only the username. The reply is either a sentinel word or a JSON array.
			String res = CustomHTTPClient.executeHttpPost(vargloballink + "getsynctime.php", postParameters).toString().trim();		
			
			if (res.equals("error"))
			{				
				errorcode="Error Saat Mengambil Waktu Sync Terakhir";
			}
			else if (res.equals("tidakadadata"))
			{	
				// For example, a reply of "tidakadadata" leaves varlastsync unchanged, SyncTask
				// shows "Tidak Ada Data" in a toast, and txttanggal keeps the value from
				// bundlelastsync.
				errorcode="Tidak Ada Data";
			}
			else
			{			
				try {
					// Only the first element is read. A reply of "[]" makes getJSONObject(0) throw
					// JSONException, which is reported as "Error Update Waktu Sync".
					jArray = new JSONArray(res);				
					varlastsync = jArray.getJSONObject(0).getString("LAST_SYNC");	
					// Set explicitly here because this method does not reset errorcode at its
					// start, unlike BackgroundTask.
					errorcode="sukses";						
				} 
				catch (JSONException e) { 
				                 
					errorcode="Error Update Waktu Sync";
				} 
				catch (ParseException e1) {
					
					errorcode = e1.toString();
				}
			}						
		}
		catch (Exception e)
		{
			errorcode = e.toString();			
		}					
		}	 
	
	//-- MEMANGGIL FUNCTION SYNC --//
	class SyncTask extends AsyncTask <String, Integer, Void>{		
			String res="";
			@Override
			protected void onPreExecute() {					
				// Shows an indeterminate dialog while GetSyncTime runs. This task does not make
				// the dialog non-cancelable.
				bar = new ProgressDialog(sync.this);
		        bar.setMessage("Processing..");
		        bar.setIndeterminate(true);
		        bar.show();		       
			}	
			
			@Override
	        protected Void doInBackground(String... params) {
				// The only background work is the network call. Its outcome comes back through
				// errorcode and varlastsync, not through the return value.
				GetSyncTime();							
	            return null;			        
			}
			
			@Override
	        protected void onPostExecute(Void result){		
				
				try	{
					
					// A success overwrites the time passed in from the previous screen with the
					// server's LAST_SYNC value.
					if (errorcode.equals("sukses"))
					{	
						txttanggal.setText(varlastsync);
					}		
				 	else		 	
				 	{
					 Toast.makeText(getBaseContext(), errorcode, Toast.LENGTH_LONG).show();
				 	} 
				}	
				catch (Exception e)
				{		
				 	Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
				}												
				
				// Placed after the try/catch so the dialog is dismissed even when showing the
				// result throws.
				bar.dismiss();				
			}
	}
	
	//-- CLASS UNTUK SYNC VIA BACKGROUND --//
	class BackgroundTask extends AsyncTask <String, Integer, Void>{		
		String res="";
		@Override
		protected void onPreExecute() {					
			bar = new ProgressDialog(sync.this);
	        bar.setMessage("Processing..");
	        bar.setIndeterminate(true);
	        bar.show();		       
	        // Called after show, so the back key cannot dismiss the dialog while the downloads
	        // run.
	        bar.setCancelable(false);
		}	
		
		@Override
        protected Void doInBackground(String... params) {							
			
			// Reset first so that a failure left by SyncTask or an earlier run does not stop every
			// step of this run.
			errorcode="sukses";
			 
			//-- Mendapatkan Daftar Group --//
			if (errorcode.equals("sukses"))  		SyncDataListGroup();
			
			//-- Mendapatkan Daftar Route --//		        
			if (errorcode.equals("sukses"))  		SyncDataListRoute();
			
			//-- Mendapatkan Manajemen Kas --//
			if (errorcode.equals("sukses"))  		SyncDataManajemenKas(txtusername.getText().toString());
			
			//-- Mendapatkan Stok Sekarang --//
			if (errorcode.equals("sukses"))  		SyncDataStokSekarang(txtusername.getText().toString());
			
			//-- Mendapatkan Berita Hari Ini --//
			if (errorcode.equals("sukses"))  		SyncDataBeritaHarian(txtusername.getText().toString());
			
			//-- Mendapatkan Daftar Sell History --//
			if (errorcode.equals("sukses")) 		SyncDataSellHistory("");
			
			//-- Mendapatkan Daftar BANK --//
			if (errorcode.equals("sukses"))  		SyncDataBank();
			
			//-- Mendapatkan Daftar BALANCE --//
			if (errorcode.equals("sukses"))  		SyncDataBalance();
			
			//-- Mendapatkan Daftar Item Promo Material --//
			if (errorcode.equals("sukses")) 		SyncDataItemPromoMaterial();
			
			//-- Mendapatkan Daftar HARGA --//
			if (errorcode.equals("sukses")) 		SyncDataHarga(txtusername.getText().toString());
			
			//-- Mendapatkan Data Rute --//
			if (errorcode.equals("sukses")) 		SyncDataRoute(txtusername.getText().toString());
			
			//-- Mendapatkan Daftar BARANG --//
			if (errorcode.equals("sukses")) 		SyncDataItem("");
			
			//-- Mendapatkan Daftar PELANGGAN --//
			if (errorcode.equals("sukses")) 		SyncDataCust("");

			//-- Update Waktu Sync Terakhir --//
			// Stamped here, off the UI thread, so that its failure fails the sync.
			if (errorcode.equals("sukses")) 		UpdateSyncTime();

			
	        // Results are passed through errorcode and varlastsync, not through the return value.
	        return null;			        
		}
		
		@Override
        protected void onPostExecute(Void result){
			try	{
											
				// Any step that set errorcode, including the time stamp, leads to the else branch.
				// Tables already refilled before that step keep their new rows.
				if (errorcode.equals("sukses"))
					{	
					// Every step and the sync time stamp have succeeded, so varlastsync holds the
					// new time.
	       			txttanggal.setText(varlastsync);
	       			Toast.makeText(getBaseContext(), "Sinkronisasi Berhasil", Toast.LENGTH_LONG).show();
					}		
			 else		 	
			 {
				 // Shows either a fixed step message or exception text, whichever the failing step
				 // wrote.
				 Toast.makeText(getBaseContext(), errorcode, Toast.LENGTH_LONG).show();
			 }
			}	
			catch (Exception e)
			{		
				Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
			}										
			
			
			
			// Dismissed before the local counts are read. The counting below runs after a failure
			// as well, so it shows what each table holds now.
			bar.dismiss();
				
			LLData.setVisibility(View.VISIBLE);	
				
				// Each block opens one table, takes the row count of getAll(), and closes the
				// cursor before the table. Twelve of the tables filled by the sync are counted
				// this way, each into its own view.
				tinitem item= new tinitem(getBaseContext());
				 item.open(); Cursor c=item.getAll();
				 txtbarang.setText(String.valueOf(c.getCount())); 
				 c.close(); item.close();
				 
				 tcustomer cust = new tcustomer(getBaseContext());
				 cust.open(); c=cust.getAll();
				 txtpelanggan.setText(String.valueOf(c.getCount())); 
				 c.close(); cust.close();
				 
				 tinsalesroutehistory route= new tinsalesroutehistory(getBaseContext());
				 route.open(); c=route.getAll();
				 txtrute.setText(String.valueOf(c.getCount())); 
				 c.close(); route.close();
				 
				 tinsellhistory tagihan= new tinsellhistory(getBaseContext());
				 tagihan.open(); c=tagihan.getAll();
				 txttagihan.setText(String.valueOf(c.getCount())); 
				 c.close(); tagihan.close();
				 
				 tinbalance balance= new tinbalance(getBaseContext());
				 balance.open(); c=balance.getAll();
				 txtjenispembayaran.setText(String.valueOf(c.getCount())); 
				 c.close(); balance.close(); 
				 
				 tbank bank= new tbank(getBaseContext());
				 bank.open(); c=bank.getAll();
				 txtbank.setText(String.valueOf(c.getCount())); 
				 c.close(); bank.close();
				 
				 tinitempromomaterial promomaterial= new tinitempromomaterial(getBaseContext());
				 promomaterial.open(); c=promomaterial.getAll();
				 txtpromomaterial.setText(String.valueOf(c.getCount())); 
				 c.close(); promomaterial.close();
				 
				 tberitaharian beritaharian= new tberitaharian(getBaseContext());
				 beritaharian.open(); c=beritaharian.getAll();
				 txtberitaharian.setText(String.valueOf(c.getCount())); 
				 c.close(); beritaharian.close();
				 
				 //-- MENAMPILKAN TARIF DAN GROUPING --//
				 tharga harga= new tharga(getBaseContext());
				 // Price, group and route list counts are shown in the separate tariff and
				 // grouping section.
				 harga.open(); c=harga.getAll();
				 txtharga.setText(String.valueOf(c.getCount())); 
				 c.close(); harga.close();
				 
				 tgroup group= new tgroup(getBaseContext());
				 group.open(); c=group.getAll();
				 txtgroup.setText(String.valueOf(c.getCount())); 
				 c.close(); group.close();
				 
				 troute Troute= new troute(getBaseContext());
				 Troute.open(); c=Troute.getAll();
				 txtroute.setText(String.valueOf(c.getCount())); 
				 c.close(); Troute.close();
				 
				 // Current stock is counted last. Its download failure was ignored, so this count
				 // can be zero even after a successful sync.
				 tinstock Tinstock= new tinstock(getBaseContext());
				 Tinstock.open(); c=Tinstock.getAll();
				 txtstoksekarang.setText(String.valueOf(c.getCount())); 
				 c.close(); Tinstock.close();
				 
		}
	}
}
