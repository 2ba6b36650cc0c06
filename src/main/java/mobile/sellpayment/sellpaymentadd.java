/*
 * Records a customer payment against a sale number and shows it on screen. On creation, the screen
 * reads the user, customer, id and sale number from the intent extras. A background task then
 * loads the balance accounts and the banks from local tables into two spinners. Picking the
 * balance code "TUNAI" or "CASH" hides the cheque number, clearing date and bank rows, and any
 * other code shows them. The date picker writes the year, month and day fields that SaveItem later
 * reads as the clearing date. Save marks the route visit and inserts one payment row, and it opens
 * the payment list only when that insert succeeds.
 */
package mobile.sellpayment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import login.main.R;

import mobile.database.tbank;
import mobile.database.tinbalance;
import mobile.database.tinsalesroutehistory;
import mobile.database.tinsellpayment;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

/**
 * Suppresses warnings for the deprecated showDialog and onCreateDialog pair used for the date
 * picker.
 */
@SuppressWarnings("deprecation")
public class sellpaymentadd extends Activity {	
	
	private TextView txtusername;
	private TextView txtheadlink;
	private Button btnSave;
	private Button btnBack;
	private Spinner cbKas;	
	private EditText txtJumlah;
	/**
	 * Bank and No_Cek are set only inside SaveItem, and both become empty strings for cash codes.
	 */
	private String Bank;
	private String No_Cek;
	private EditText txtBiaya;
	private EditText txtNoCek;
	private Button btnTglCair;
	/**
	 * Set by either loader when its table is empty, and shown by onPostExecute when the balance
	 * spinner has no items.
	 */
	private String ErrorCode;
	private LinearLayout LLNoCek;
	private LinearLayout LLTglCair;
	private LinearLayout LLBank;
	private Spinner cbBank;

	/**
	 * Request id passed to showDialog and matched again in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 999;	
	private ListView lvpayment;
	private ProgressDialog bar;
	/**
	 * Both lists are filled on the worker thread in doInBackground and read in onPostExecute to
	 * build the spinner adapters.
	 */
	ArrayList<searchresultbalance> searchresultbalance;
	ArrayList<searchresultbank> searchresultbank;
	Integer positionKas;	
	String param;
	/**
	 * Picker state with a zero-based month, as Calendar uses; it starts at today and is
	 * overwritten by each picker selection.
	 */
	private int year;
	private int month;
	private int day;	
	private TextView txtTanggal;	
	private int currday, currmonth, curryear;	
	private String paramname;
	JSONArray jArray,jArray2;
	String vBalanceCode;
	String paramcustcode;
	String paramusername;
	String paramid;
	String paramhistory_no;
	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellpaymentadd);			
		
		// Extras read here: bundleusername, bundlecustcode, bundleid, bundlenosell and bundlename;
		// the sale number from bundlenosell is stored with the payment and passed back to the
		// list.
		final Bundle bundle = this.getIntent().getExtras();
		paramusername = bundle.getString("bundleusername");
		paramcustcode = bundle.getString("bundlecustcode");
		paramid = bundle.getString("bundleid");
		paramhistory_no=bundle.getString("bundlenosell");
		
		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
			}
		});
		
		paramname = bundle.getString("bundlename");
		TextView txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText(paramname);
		
		// The header link opens the main menu and carries only the username and the display name.
		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {				
				Intent i = new Intent(getBaseContext(),mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);	
				i.putExtras(bundle);
				startActivityForResult(i, 0);	
			}			
		});	
			
		LLNoCek = (LinearLayout)findViewById(R.id.LLNoCek);
		LLTglCair = (LinearLayout)findViewById(R.id.LLTglCair);
		LLBank = (LinearLayout)findViewById(R.id.LLBank);
		
		cbBank = (Spinner)findViewById(R.id.CbBank);
		cbKas = (Spinner) findViewById(R.id.CbKas);
			cbKas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}			
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// The cast holds because onPostExecute fills this spinner with searchresultbalance
				// items.
				Object o = cbKas.getItemAtPosition(position);
				searchresultbalance fullObject = (searchresultbalance)o;
				
				// The comparison is case-sensitive, so "CASH" hides the three rows while "cash"
				// would show them.
				if (fullObject.getCode().equals("TUNAI") || fullObject.getCode().equals("CASH")){
					LLNoCek.setVisibility(View.GONE);
					LLTglCair.setVisibility(View.GONE);
					LLBank.setVisibility(View.GONE);
				}else{
					LLNoCek.setVisibility(View.VISIBLE);
					LLTglCair.setVisibility(View.VISIBLE);
					LLBank.setVisibility(View.VISIBLE);
				}
				}});
		
		txtJumlah = (EditText) findViewById(R.id.txtJumlah);
		txtBiaya = (EditText) findViewById(R.id.txtBiaya);				
		txtNoCek = (EditText) findViewById(R.id.txtNoCek);				
		btnTglCair = (Button) findViewById(R.id.btnTglCair);
		btnTglCair.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		// Must run after btnTglCair is bound, because it writes today's date into that button's
		// label.
		setCurrentDateOnView();
		
		// Until this task reaches onPostExecute, both spinners have no adapter.
		new BackgroundTask().execute("Main");
		
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {	
				// SaveItem shows its own error; the list opens only when the insert succeeded, so
				// a failed save leaves the entry on screen to correct.
				if (SaveItem()){
					Intent i = new Intent(getBaseContext(),sellpayment.class);
					Bundle bundle = new Bundle();
					// The username comes back from the text view, which holds paramusername set
					// above.
					bundle.putString("bundleusername", txtusername.getText().toString());
					bundle.putString("bundlename", paramname);	
					bundle.putString("bundlenosell", paramhistory_no);	
					i.putExtras(bundle);
					startActivityForResult(i, 0);	
				}
			}			
		});	
		
	}
			
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DATE_DIALOG_ID is handled and any other id yields null; the picker opens on the
		// stored year, month and day.
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, datePickerListener, year, month,
					day);
		}
		return null;
	}
	
	
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {          
 			// Kept in fields so that SaveItem builds the clearing date from the picked value
 			// rather than from today.
 			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;						

			// The label adds one to the zero-based month and does not pad it, so month 0 with day
			// 7 shows as "-1-7 " with a trailing space; SaveItem pads its own copy.
			btnTglCair.setText(new StringBuilder().append(year)
					.append("-").append(month + 1).append("-").append(day)
					.append(" "));	
		}
	};
	
	/**
	 * Resets the picker fields to today and mirrors them into the clearing-date button label.
	 */
	public void setCurrentDateOnView() {		 
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);		
		
		// set current date into textview
		btnTglCair.setText(new StringBuilder().append(year).append("-")
				.append(month + 1).append("-").append(day).append(" "));
	}	
	
	/**
	 * Marks today's route visit for this customer, then inserts one payment row; empty amount
	 * fields are stored as 0.0. Returns whether the row was stored; on failure the error is toasted.
	 */
	private boolean SaveItem()
	{
		// Stays false unless the insert line completes without throwing.
		boolean saved = false;
		tinsellpayment Tinsellpayment = new tinsellpayment(this);
		// Opened before the try and closed after the catch, so the table is closed whether or not
		// the save fails.
		Tinsellpayment.open();
		try
		{
	    	// Locale.US keeps the digits ASCII in the date key used for the route table.
	    	SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	    	String newdate = sdfDate.format(new Date(System.currentTimeMillis()));
	    	
	    	tinsalesroutehistory Route = new tinsalesroutehistory(getBaseContext());
			Route.open();
			// The visit is marked before the amounts are parsed, so it stays marked even if the
			// insert below fails.
			Route.updateStatusTerkunjungi(newdate, paramcustcode, "true");
			Route.close();
			
			// The "0.0" is written back into the field so the parse below sees a number, and the
			// field then shows 0.0.
			if (txtJumlah.getText().length() ==0){
				txtJumlah.setText("0.0");
			}
			
			if (txtBiaya.getText().length() ==0){
				txtBiaya.setText("0.0");
			}			
			
			// Builds today's date as zero-padded yyyy-MM-dd, so month index 2 with day 5 gives
			// "-03-05"; the parse and format round trip returns that same string as todt, the
			// payment date.
			final Calendar c = Calendar.getInstance();
			curryear = c.get(Calendar.YEAR);
			currmonth = c.get(Calendar.MONTH);
			currday = c.get(Calendar.DAY_OF_MONTH);		
			
			String StrYear = String.valueOf(curryear);
			String StrMonth;
			if (currmonth+1 <10){
				StrMonth = "0"+String.valueOf(currmonth+1);
			}else{
				StrMonth = String.valueOf(currmonth+1);
			}
			String StrDay;
			if (currday <10){
				StrDay = "0"+String.valueOf(currday);
			}else{
				StrDay = String.valueOf(currday);
			}
			
			String dt = StrYear+"-"+StrMonth+"-"+StrDay;
			
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            c.setTime(sdf.parse(dt));
            String todt = sdf.format(c.getTime());		

	    	
            
          //Seldate
          				int selyear  = year;
          				int selmonth = month;
          				int selday   = day;
          				
          				String StrSelYear = String.valueOf(selyear);
          				String StrSelMonth;
          				if (selmonth+1 <10){
          					StrSelMonth = "0"+String.valueOf(selmonth+1);
          				}else{
          					StrSelMonth = String.valueOf(selmonth+1);
          				}
          				String StrSelDay;
          				if (selday <10){
          					StrSelDay = "0"+String.valueOf(selday);
          				}else{
          					StrSelDay = String.valueOf(selday);
          				}
          				
          				String seldt = StrSelYear+"-"+StrSelMonth+"-"+StrSelDay;
          				
		
		
		
		int position = cbKas.getSelectedItemPosition();										 
		Object o = cbKas.getItemAtPosition(position);	
		// This cast and the one for the bank need both spinners to hold items; with an empty list
		// the null result throws and the catch below shows the error instead of saving.
		searchresultbalance fullObject = (searchresultbalance)o;		
		
		int positionbank = cbBank.getSelectedItemPosition();										 
		Object obank = cbBank.getItemAtPosition(positionbank);	
		searchresultbank fullObjectBank = (searchresultbank)obank;		
		
		// For cash codes the clearing date, bank and cheque number are stored empty; any other
		// code takes the bank spinner's code and the typed cheque number.
		if (fullObject.getCode().equals("TUNAI") || fullObject.getCode().equals("CASH")){
			seldt = "";
			Bank = "";
			No_Cek = "";
		}else{
			Bank = fullObjectBank.getCode();
			No_Cek = txtNoCek.getText().toString();
		}				
		
		// The username joined with the current Date.toString() text, which has second resolution;
		// two saves by one user in the same second get the same value.
		String Send_History_No = paramusername.concat("-").concat(String.valueOf(new Date()));					
		
		// A non-numeric amount or fee makes parseDouble throw; the catch then skips the insert
		// and shows the error instead of the success toast.
		Tinsellpayment.insert(paramhistory_no, fullObject.getCode(),Bank,Double.parseDouble(txtJumlah.getText().toString()),
								Double.parseDouble(txtBiaya.getText().toString()),todt,txtusername.getText().toString(),No_Cek, seldt, Send_History_No);
		// Reached only after insert returns.
		Toast.makeText(getBaseContext(),"Data Berhasil disimpan!", Toast.LENGTH_LONG).show();	
		saved = true;
		
		}catch (Exception e) {
			Toast.makeText(getBaseContext(),e.toString(), Toast.LENGTH_LONG).show();
		}
		Tinsellpayment.close();					
		return saved;
	}
	
	/**
	 * Reads every balance row into code and name pairs and runs on the worker thread; an empty
	 * table returns an empty list and sets ErrorCode.
	 */
	private ArrayList<searchresultbalance> GetSearchResults()
	   {   
	    Cursor c;
	    ArrayList<searchresultbalance> results = new ArrayList<searchresultbalance>();
	    searchresultbalance sr = new searchresultbalance();
	    
	    tinbalance Tinbalance = new tinbalance(this);
		Tinbalance.open();
	    c = Tinbalance.getAll();
	    positionKas = 0;
	    	    
			// If moveToFirst fails on a non-empty cursor, the list is returned empty and ErrorCode
			// is left unset.
			if (c.getCount() == 0){  
				ErrorCode="Tidak Ada Data";
			}else if (c.moveToFirst()){
				do{
					sr = new searchresultbalance();
					sr.setCode(c.getString(c.getColumnIndex("balance_code")));
					sr.setName(c.getString(c.getColumnIndex("balance_name")));
					results.add(sr);
				}while (c.moveToNext());
			}
			c.close();

		Tinbalance.close();

	    return results;
	  }
	
	
	/**
	 * Same as the balance loader but for banks; an empty bank table writes the same ErrorCode
	 * text, yet only the balance spinner's count triggers the toast.
	 */
	private ArrayList<searchresultbank> GetSearchResultsBank()
	   {   
	    Cursor c;
	    ArrayList<searchresultbank> results = new ArrayList<searchresultbank>();
	    searchresultbank sr = new searchresultbank();
	    
	    tbank Tbank = new tbank(this);
		Tbank.open();
	    c = Tbank.getAll();
	    positionKas = 0;
	    	    
			if (c.getCount() == 0){  
				ErrorCode="Tidak Ada Data";
			}else if (c.moveToFirst()){
				do{
					sr = new searchresultbank();
					sr.setCode(c.getString(c.getColumnIndex("bank_code")));
					sr.setName(c.getString(c.getColumnIndex("bank_name")));
					results.add(sr);
				}while (c.moveToNext());
			}
			c.close();

		Tbank.close();

	    return results;
	  }
	
	/**
	 * Shows the progress dialog on the UI thread, loads both tables on the worker thread, then
	 * binds the adapters on the UI thread; the "Main" argument is not read.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void> {
		  @Override
		  protected void onPreExecute() {
			  bar = new ProgressDialog(sellpaymentadd.this);
		   bar.setMessage("Processing..");
		   bar.setIndeterminate(true);
		   bar.show();
		  }
		  @Override
		  protected Void doInBackground(String... params) {
		   searchresultbalance = GetSearchResults();
		   searchresultbank = GetSearchResultsBank();		   
		   return null;
		  }
		  
		
		  protected void onPostExecute(Void result) {
	         bar.dismiss();  
	         try{
	         // Setting the adapter here makes the spinner select its first item, which runs the
	         // listener above and sets the rows' visibility.
	         cbKas.setAdapter(new customlistbalance(sellpaymentadd.this.getBaseContext(), searchresultbalance));
	         cbBank.setAdapter(new customlistbank(sellpaymentadd.this.getBaseContext(), searchresultbank));
			      
			    // Only the balance spinner is checked; ErrorCode may have come from either loader,
			    // and the bank loader runs second.
			    if (cbKas.getCount()==0){
	    	   	   Toast.makeText(getBaseContext(),ErrorCode, Toast.LENGTH_LONG).show();		    	   			          
			    }
			    
			   
	         }
	         catch (Exception e) {
			      Toast.makeText(getBaseContext(),e.toString(), Toast.LENGTH_LONG).show();
	         }

		  }
		 }
}
