/*
 * Edits a locally stored sales order: it fills its views from the extras passed by the launching
 * screen, lets the user pick a send date in a date dialog, and on save writes the order number,
 * order date, send date, customer code, computed payment-due date and remark through
 * tinsellorderhistory, then opens the salesorderoffline list. Date state lives in six int fields:
 * year/month/day for the order date and yearsend/monthsend/daysend for the send date.
 * setCurrentDateOnView seeds them from the displayed text, the dialog overwrites the send fields,
 * and the save handler formats both as yyyy-MM-dd. A customer lookup (BackgroundTask running
 * LoadCust, filling the spinner whose selection rewrites the customer labels) is wired up, but its
 * controls are set GONE.
 */
package mobile.salesorderoffline;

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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import login.main.R;

import mobile.database.tcustomer;
import mobile.database.tinsellorderhistory;
import mobile.mainmenu.mainmenu;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class salesorderofflineedit extends Activity {
	
	/**
	 * Hidden customer spinner; its selection listener copies the chosen customer's code, name and
	 * payment-due days into the labels that the save handler reads.
	 */
	private Spinner CBCustName;
	private EditText txtRemark;	
	
	private Button buttonsave;
	private Button buttonChangeDate;
	private TextView tvDisplayDate;
	private TextView tvSendDate;
	private TextView txtusername;		
	private TextView txtheadlink;
	private TextView txtnoso;		
	private TextView txtCustCode;
	private TextView txtCustName;
	private TextView txtpaymentdue;
	
	private ProgressDialog bar;

	private String paramname;
	/**
	 * Written by doInBackground on a worker thread and read in onPostExecute on the UI thread;
	 * AsyncTask runs the second only after the first returns.
	 */
	ArrayList<searchcustomer> LoadCustomer;
	/**
	 * Set by LoadCust when the query finds no rows or throws, and read in onPostExecute to build
	 * the toast text.
	 */
	private String ErrorCode;
		
	private TextView txtselcustname;	
	private Button buttonload;
	
	JSONArray jArray = null;	
	private String[] array_spinner;	
		
	/**
	 * month holds the zero-based Calendar.MONTH value, so the save handler adds 1 before
	 * formatting it.
	 */
	private int year;
	private int month;
	private int day;		
	/**
	 * Passed to showDialog by both date click handlers and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 999;
	/**
	 * Send-date parts, seeded by setCurrentDateOnView and overwritten by the date dialog; the save
	 * handler reads these, not the text shown in tvSendDate.
	 */
	private int yearsend;
	private int monthsend;
	private int daysend;		
	
	private int cust_pos_selected = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salesorderofflineedit);
        
        //GET DATA DARI ACTIVITY SEBELUMNYA
        Bundle bundle = getIntent().getExtras();        

        //DATA LOGIN
        final String paramusername = bundle.getString("bundleusername");
        txtusername = (TextView)findViewById(R.id.constusername);
		txtusername.setText(paramusername);		
		txtusername.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {        				
			}			
		});
		
		this.paramname = bundle.getString("bundlename");
		TextView txtname = (TextView)findViewById(R.id.txtname);
		txtname.setText(paramname);
		
		//NOSO
		String paramnoso = bundle.getString("bundlenoso");
		txtnoso = (TextView)findViewById(R.id.noso);
		txtnoso.setText(paramnoso);
		
		//KODE CUST
		String paramcustcode = bundle.getString("bundlecustcode");
		txtCustCode = (TextView)findViewById(R.id.lblCustCode);
		txtCustCode.setText(paramcustcode);
		//NAMA CUST
		String paramcustname = bundle.getString("bundlecustname");
		txtCustName = (TextView)findViewById(R.id.lblCustName);
		txtCustName.setText(paramcustname);				

		//TANGGAL
		String paramtanggalso = bundle.getString("bundletanggalso");
	    tvDisplayDate = (TextView) findViewById(R.id.lblDate);
	    tvDisplayDate.setText(paramtanggalso);			    
	    
	    //PAYMENT DUE
	    String parampaymentdue = bundle.getString("bundlepaymentdue");
	    txtpaymentdue = (TextView)findViewById(R.id.lblCustmaxpaydate);
	    txtpaymentdue.setText(parampaymentdue);
	    
	    //TANGGAL KIRIM
	    String paramsenddate = bundle.getString("bundlesenddate");
	    // The send date is shown in this clickable view, and tapping it opens the date dialog.
	    tvSendDate = (TextView) findViewById(R.id.btnTglKirim);
	    tvSendDate.setText(paramsenddate);		    		    
		
		//RE-DIRECT KE MAINMENU		
		txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
        txtheadlink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), mainmenu.class);							
				
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);
												
				startActivityForResult(i, 0);
			}
        });		    
        
        // Must run after tvDisplayDate and tvSendDate are filled, because it parses their text to
        // seed the date fields.
        setCurrentDateOnView();
        
        //BUTTON TANGGAL
        buttonChangeDate = (Button)findViewById(R.id.btnChangeDate);
        buttonChangeDate.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {				
				showDialog(DATE_DIALOG_ID);					
			}
		});
        // The change-date button is hidden, so tapping tvSendDate is the only way shown here to
        // open the date dialog.
        buttonChangeDate.setVisibility(View.GONE);
        tvSendDate.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {				
				showDialog(DATE_DIALOG_ID);					
			}
		});		        
		        
        //CUSTOMER NAME
        CBCustName = (Spinner)findViewById(R.id.SCustName);
        CBCustName.setVisibility(View.GONE);
        
        //CARI CUSTOMER
        txtselcustname = (EditText)findViewById(R.id.selcustname);
        txtselcustname.setVisibility(View.GONE);
                
        //LOAD
        buttonload = (Button)findViewById(R.id.btnLoad);
        buttonload.setVisibility(View.GONE);
        buttonload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BackgroundTask().execute("Main");
			}        	        	
        });               
    
        //PILIH CUSTOMER CHANGED
        CBCustName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
            int position, long id) {                
                // The cast works because the adapter is built from LoadCustomer, a list of
                // searchcustomer items.
                Object o = CBCustName.getItemAtPosition(position);                                            
                searchcustomer fullObject = (searchcustomer)o;
            
                txtCustCode.setText(fullObject.getCode());
                txtCustName.setText(fullObject.getName());
                txtpaymentdue.setText(fullObject.getPaymentdue());
            }

        });
        
        //REMARK
        String paramremark = bundle.getString("bundleremark");
        txtRemark = (EditText) findViewById(R.id.txtRemark);
        txtRemark.setText(paramremark);
        
        //BUTTON SAVE
        buttonsave = (Button)findViewById(R.id.btnSave);
        buttonsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("noso", txtnoso.getText().toString()));
				
				try{															
					
					//TANGGAL SO
					String StrYear = String.valueOf(year);
					String StrMonth = "";
					if ((month+1)<10){
						StrMonth = "0" + String.valueOf(month+1);
					}else{
						StrMonth = String.valueOf(month+1);					
					}
					String StrDay = "";
					if (day<10){
						StrDay = "0" + String.valueOf(day);
					}else{
						StrDay = String.valueOf(day);					
					}					
					// The order date comes from the year/month/day fields, which
					// setCurrentDateOnView sets to the order's own date shown in tvDisplayDate
					// (today only when that text is not a date), so saving keeps it.
					String dt = StrYear + "-" + StrMonth + "-" + StrDay;					
							
						//TANGGAL MAX. PAYMENT DUE = tanggal SO + payment due (hari)
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						
						// Due date is the order date plus txtpaymentdue read as whole days;
						// Calendar.add carries across months, so day 28 of month 01 plus 5 days
						// gives day 02 of month 02. Text that is not an integer throws
						// NumberFormatException, which the catch below shows as a toast, and
						// nothing is saved.
						Calendar c = Calendar.getInstance();		
						c.setTime(sdf.parse(dt));						
						c.add(Calendar.DATE, Integer.parseInt(txtpaymentdue.getText().toString()));
						String todt = sdf.format(c.getTime());
						
					//TANGGAL PENGIRIMAN
					String StrYearSend = String.valueOf(yearsend);
					String StrMonthSend = "";
					if ((monthsend+1)<10){
						StrMonthSend = "0" + String.valueOf(monthsend+1);
					}else{
						StrMonthSend = String.valueOf(monthsend+1);					
					}
					String StrDaySend = "";
					if (daysend<10){
						StrDaySend = "0" + String.valueOf(daysend);
					}else{
						StrDaySend = String.valueOf(daysend);					
					}						
					// Built from the int fields with the same zero-padding as the order date.
					String dtsend = StrYearSend + "-" + StrMonthSend + "-" + StrDaySend;							

					// The row to update is chosen by the order number shown in txtnoso; the
					// customer code comes from the label, which the spinner listener may have
					// changed.
					tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(getBaseContext());
					Tinsellorderhistory.open();		
					Tinsellorderhistory.updateData(txtnoso.getText().toString(),
												   dt,
												   dtsend,
												   txtCustCode.getText().toString(),
												   todt,
												   txtRemark.getText().toString());
					Tinsellorderhistory.close();
								
					// Shown only after updateData returns; the list screen is then opened with the
					// same username and name extras this screen received.
					Toast.makeText(getBaseContext(), "Berhasil disimpan!", Toast.LENGTH_LONG).show();
								
					//Kembali ke daftar sales order offline
					Intent i = new Intent(getBaseContext(), salesorderoffline.class);							
					
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					i.putExtras(bundle);
													
					startActivityForResult(i, 0);

				} catch(Exception e) {
					// Any failure in parsing, the day count or the database lands here, shows the
					// exception text, and skips the navigation.
					Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
				}
			}
		});
    } 
    
    public void setCurrentDateOnView() {
		// One Calendar is reused: it starts at today, may be moved to the send date, then to the
		// order date.
		final Calendar c = Calendar.getInstance();
		
		//TANGGAL HARI INI
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		
		//TANGGAL PENGIRIMAN
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");							
		// Non-lenient parsing rejects out-of-range parts such as month 13 instead of rolling them
		// over.
		formatter.setLenient(false);	  
					
		//OLD Date
		String dateStr = tvSendDate.getText().toString();
		Date date=null;
		// On a ParseException date stays null, so the send fields below take today's values from
		// c.
		try {
			date = formatter.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}		
		// tanpa tanggal kirim yang valid, pakai tanggal hari ini
		if (date != null) {
			c.setTime(date);
		}
		yearsend = c.get(Calendar.YEAR);
		monthsend = c.get(Calendar.MONTH);					
		daysend = c.get(Calendar.DAY_OF_MONTH);								        
		
		//TANGGAL SO: the order keeps its own date
		try {
			// year/month/day were already set to today above, so a parse failure here leaves them
			// at today while the send fields keep what was read from tvSendDate.
			c.setTime(formatter.parse(tvDisplayDate.getText().toString()));
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		} catch (ParseException e) {
		}
    }
    
    /**
     * Reads an app-private file line by line and joins the lines with no separator; returns an
     * empty string if the file is missing or reading fails.
     */
    private String readFromFile(String filename) {
	    String ret = "";
	    try {
		     InputStream inputStream = openFileInput(filename);
		     if ( inputStream != null ) {
			     InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			     BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			     String receiveString = "";
			     StringBuilder stringBuilder = new StringBuilder();
				     while ( (receiveString = bufferedReader.readLine()) != null ) {
					     stringBuilder.append(receiveString);
				     }
				     inputStream.close();
				     ret = stringBuilder.toString();
			     }
	    }
		 catch(FileNotFoundException e) {
		 } catch(IOException e) {		 }	
	    return ret;
	}  
    
    /**
     * Queries tcustomer with the search text and maps each cursor row to a searchcustomer with
     * code, name and payment-due days. Runs on the background thread; on no rows or an exception
     * it sets ErrorCode and returns the rows collected so far, possibly none.
     */
    private ArrayList<searchcustomer> LoadCust() {
        ArrayList<searchcustomer> results = new ArrayList<searchcustomer>();
		searchcustomer sr = new searchcustomer();  
		
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("cust_name", txtselcustname.getText().toString()));
		
		try{						
				//LOCAL				
				tcustomer Tcustomer = new tcustomer(this);
				Tcustomer.open();
				Cursor c = Tcustomer.getData(txtselcustname.getText().toString());
				// No match: the list stays empty and ErrorCode explains why.
				if (c.getCount()==0){
					ErrorCode = "Tidak Ada Data";
				}else{
					try {
						if (c.moveToFirst()){
							do {																
								sr = new searchcustomer();
								sr.setCode(c.getString(c.getColumnIndex("cust_code")));
								sr.setName(c.getString(c.getColumnIndex("cust_name")));
								sr.setPaymentdue(c.getString(c.getColumnIndex("cust_paymentdue")));											
								results.add(sr);
							} while (c.moveToNext());
						}					
					} catch(Exception e) {
						ErrorCode = e.toString();
					}				
				}							
				// Releases the cursor and the database after every query that returns, whether or
				// not it found rows.
				c.close();
				Tcustomer.close();
			
		} catch(Exception e) {
			ErrorCode = e.toString();
		}
			
		return results;
    }
   
    @Override
	protected Dialog onCreateDialog(int id) {
		// Only DATE_DIALOG_ID builds a dialog; any other id returns null. Activity caches a dialog
		// made by onCreateDialog, so this runs once per id and later opens reuse that first
		// instance.
		switch (id) {
		case DATE_DIALOG_ID:
		   // set date picker to send date
			return new DatePickerDialog(this, datePickerListener, yearsend, monthsend, daysend);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
 
		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
			int selectedMonth, int selectedDay) {
			// Stores the picked date in the send fields that the save handler formats.
			yearsend = selectedYear;
			monthsend = selectedMonth;
			daysend = selectedDay;

			// show selected date in send date text
			tvSendDate.setText(new StringBuilder().append(yearsend)
				.append("-").append(monthsend + 1).append("-").append(daysend).append(" "));				               

		}
	};
	
 	/**
 	 * Runs LoadCust off the UI thread while a progress dialog is shown, then fills the spinner.
 	 */
 	class BackgroundTask extends AsyncTask<String, Integer, Void> {

		protected void onPreExecute() {		   			
 			// Created and shown on the UI thread before doInBackground starts, and dismissed in
 			// onPostExecute.
 			bar = new ProgressDialog(salesorderofflineedit.this);
 			bar.setMessage("Processing..");
 			bar.setIndeterminate(true);
 			bar.show();		
		}
 		
 		@Override
		protected Void doInBackground(String... params) {
			//load
			salesorderofflineedit.this.LoadCustomer = LoadCust(); 						
			return null;
		}

		protected void onPostExecute(Void result) {
			bar.dismiss();
			
			try{				
				
				// An empty result leaves the spinner with count 0, and the toast then shows
				// ErrorCode, replaced by a default message when it is an empty string.
				CBCustName.setAdapter(new customloadcustomer(getBaseContext(),LoadCustomer));				
			
				if (CBCustName.getCount()==0){
					if (ErrorCode.equals("")){
						ErrorCode = "Tidak Ada Data";
					}
					Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
				}
				
			} catch(Exception e) {
				Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
			}							
		}		
	}
	
}
