/*
 * Provides an offline screen for creating a sales order header and then moving on to add its
 * items. onCreate reads the user, customer, order number and date from the caller's extras and
 * wires the views. When no customer is passed in, the user searches the local customer table:
 * BackgroundTask runs LoadCust off the UI thread and fills the spinner, and picking an entry
 * copies its code, name and payment-due days into the labels. Saving builds the order, due and
 * send dates from the year/month/day fields and inserts a local order-history row. It then stamps
 * an order time on today's route-history rows for that customer and reveals the add-items button
 * carrying the generated order number.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import login.main.R;

import mobile.database.tcustomer;
import mobile.database.tinsalesroutehistory;
import mobile.database.tinsellorderhistory;
import mobile.mainmenu.mainmenu;
import mobile.salesorderdetailoffline.salesorderdetailofflineadd;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class salesorderofflineadd extends Activity{
	
	/**
	 * Search results written by BackgroundTask.doInBackground and read by onPostExecute to build
	 * the spinner adapter.
	 */
	ArrayList<searchcustomer> LoadCustomer;
	private EditText txtRemark;
	private TextView txtCustCode;
	private TextView txtCustName;
	private TextView txtpaymentdue;
	private TextView txtusername;
	private TextView txtheadlink;
	private String paramusername;
	private String paramname;
	private String paramcustcode;
	private String paramcustname;
	private String paramcustpaymentdue;
	private TextView tvDisplayDate;
	private TextView tvSendDate;
	private Button buttonGoToAddItem;
	private TextView txtnoso;
	private Button buttonChangeDate;
	private Button buttonsave;
	/**
	 * Holds the last message from LoadCust or the save path; it starts as null and is only
	 * assigned on no-data or error branches.
	 */
	private String ErrorCode;
	
	private String[] array_spinner;
	private Spinner CBCustName;
	private Button buttonload;
	private ProgressDialog bar;
	private TextView txtselcustname;
    
    /**
     * Order date captured once when the screen is created; month is the zero-based Calendar value,
     * so every place that writes it out adds 1.
     */
    private int year;
    private int month;
    private int day;
    
    /**
     * Send date: starts as today and is replaced by whatever the date picker returns.
     */
    private int yearsend;
    private int monthsend;
    private int daysend;
    
    /**
     * Shared by the send-date label, the hidden change-date button and onCreateDialog, so both
     * click handlers open the same picker.
     */
    static final int DATE_DIALOG_ID = 999;
    
    private int cust_pos_selected = 0;
    ArrayList<String> varcustcode = new ArrayList<String>();
    ArrayList<String> varcustname = new ArrayList<String>();
    
    JSONArray jArray; 
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.salesorderofflineadd);
	    //Get Intents
	    Bundle bundle=getIntent().getExtras();
		
		//Get Parameters
	    paramusername=bundle.getString("bundleusername");
	    txtusername=(TextView) findViewById(R.id.constusername);
	    txtusername.setText(paramusername);
	    
	    txtusername.setOnClickListener(new OnClickListener() {
        	@Override
			public void onClick(View view) {
        	}
        });
	    
	    paramname=bundle.getString("bundlename");
	    TextView txtname=(TextView) findViewById(R.id.txtname);
	    txtname.setText(paramname);
        
        txtheadlink=(TextView) findViewById(R.id.txtmainmenu);
        txtheadlink.setOnClickListener(new OnClickListener() {
        	@Override
			public void onClick(View view) {
		        // Going back to the main menu forwards the same user id and name, so that screen
		        // can show who is logged in.
		        Intent i = new Intent(getBaseContext(),mainmenu.class);
		        Bundle bundle = new Bundle();
		        bundle.putString("bundleusername",paramusername);
		        bundle.putString("bundlename",paramname);
				i.putExtras(bundle);
        		startActivityForResult(i, 0);
        	}
        });
        
        // Whether this value is null decides below whether the customer search controls are shown.
        paramcustcode=bundle.getString("bundlecustcode");	        
        txtCustCode=(TextView) findViewById(R.id.lblCustCode);
        txtCustCode.setText(paramcustcode);
        paramcustname=bundle.getString("bundlecustname");
	    txtCustName=(TextView) findViewById(R.id.lblCustName);
	    txtCustName.setText(paramcustname);
	    paramcustpaymentdue=bundle.getString("bundlecustpaymentdue");
	    txtpaymentdue=(TextView) findViewById(R.id.lblCustmaxpaydate);
	    txtpaymentdue.setText(paramcustpaymentdue);
	    String paramtanggalso=bundle.getString("bundletanggalso");
	    
        tvDisplayDate = (TextView) findViewById(R.id.lblDate);
        tvDisplayDate.setText(paramtanggalso);
        
        tvSendDate = (TextView) findViewById(R.id.btnTglKirim);
        tvSendDate.setOnClickListener(new OnClickListener() {
        	@Override
			public void onClick(View view) {
        		showDialog(DATE_DIALOG_ID);
        	}
        });
        
        // These run after the bundle date was put into tvDisplayDate, so that label ends up
        // showing today as unpadded year-month-day; the year/month/day fields set here are what
        // the save handler uses.
        setCurrentDateOnView();
        setCurrentDateOnViewSend();
        
        buttonGoToAddItem = (Button)findViewById(R.id.btnGoToAddItem);
        // Kept hidden until a header has been saved, because it forwards the order number that
        // saving produces.
        buttonGoToAddItem.setVisibility(View.GONE);
        buttonGoToAddItem.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
		        // The detail screen receives the order number from txtnoso, which after a save
		        // holds the generated history number.
		        Intent i = new Intent(getBaseContext(),salesorderdetailofflineadd.class);
		        Bundle bundle = new Bundle();
		        bundle.putString("bundleusername",txtusername.getText().toString());
		        bundle.putString("bundlename",paramname);
		        bundle.putString("bundletanggalso",tvDisplayDate.getText().toString());
		        bundle.putString("bundlenoso",txtnoso.getText().toString());
		        bundle.putString("bundlecustname",txtCustName.getText().toString());	        
		        bundle.putString("bundlecustcode",txtCustCode.getText().toString());
				i.putExtras(bundle);
        		startActivityForResult(i, 0);
			}
        });
        
        buttonChangeDate = (Button)findViewById(R.id.btnChangeDate);
        buttonChangeDate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
	    });
        buttonChangeDate.setVisibility(View.GONE);
        
        String paramnoso=bundle.getString("bundlenoso");
	    txtnoso=(TextView) findViewById(R.id.noso);
	    txtnoso.setText(paramnoso);
	    
	    CBCustName=(Spinner) findViewById(R.id.SCustName);
        // The search text typed here is what LoadCust passes to the customer table.
        txtselcustname=(EditText) findViewById(R.id.selcustname);
        buttonload = (Button)findViewById(R.id.btnLoad);
        buttonload.setOnClickListener(new OnClickListener() {
        	@Override
			public void onClick(View view) { 	
        		// The "Main" argument is not read by doInBackground; the task only runs the
        		// customer search and refreshes the spinner.
        		new BackgroundTask().execute("Main");        				
        	}
        });
        
        // When the caller already supplies a customer, the search spinner, search box and load
        // button are hidden.
        if(paramcustcode==null){
	        CBCustName.setVisibility(View.VISIBLE);
	        txtselcustname.setVisibility(View.VISIBLE);
	        buttonload.setVisibility(View.VISIBLE);
        }else{
        	CBCustName.setVisibility(View.GONE);
	        txtselcustname.setVisibility(View.GONE);
	        buttonload.setVisibility(View.GONE);
        }
        
        CBCustName.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
            {
                // The cast relies on the adapter set in onPostExecute returning the searchcustomer
                // entries it was built from.
                Object o = CBCustName.getItemAtPosition(position);
                searchcustomer fullObject = (searchcustomer)o;
                txtCustCode.setText(fullObject.getCode());
                txtCustName.setText(fullObject.getName());
                txtpaymentdue.setText(fullObject.getPaymentdue());
            }
            @Override
			public void onNothingSelected(AdapterView<?> v) {
            	
            }
        });
	    
	    txtRemark=(EditText) findViewById(R.id.txtRemark);
	    //Get Button object
	    buttonsave= (Button)findViewById(R.id.btnSave);
	    //perform button onclick listner
	    buttonsave.setOnClickListener(new OnClickListener() {
        	@Override
			public void onClick(View view){
			// An empty customer code is the only input check before saving; the payment-due text
			// is only checked by parseInt below.
			if(txtCustCode.getText().length()==0){
				txtCustCode.setFocusableInTouchMode(true);
				txtCustCode.requestFocus();
	    		Toast.makeText(getBaseContext(),"Pelanggan Belum Dipilih!",Toast.LENGTH_LONG).show();
	    	}else{
	    		// Disabled so a second tap cannot insert another header; only the catch branch
	    		// enables it again, so after a successful save it stays off.
	    		buttonsave.setEnabled(false);
	    		//Save the order header to the local database
	    		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
	    		
	    		postParameters.add(new BasicNameValuePair("empid", txtusername.getText().toString()));
	    		postParameters.add(new BasicNameValuePair("tanggal", tvDisplayDate.getText().toString()));
	    		postParameters.add(new BasicNameValuePair("bulan", String.valueOf(month + 1)));
	    		postParameters.add(new BasicNameValuePair("tahun", String.valueOf(year)));
	    		postParameters.add(new BasicNameValuePair("cust_code", txtCustCode.getText().toString()));
	    		postParameters.add(new BasicNameValuePair("paymentdue", txtpaymentdue.getText().toString()));
	    		
	    		try {
	    			String StrYear= String.valueOf(year);
	    			String StrMonth;
	    			// Zero-pads to match the yyyy-MM-dd pattern, e.g. month index 2 becomes "03"
	    			// and day 5 becomes "05".
	    			if (month + 1 < 10){
    					StrMonth= "0" + String.valueOf(month + 1);
    				}else{
    					StrMonth= String.valueOf(month + 1);
    				}
	    			String StrDay;
	    			if (day < 10){
	    				StrDay= "0" + String.valueOf(day);
    				}else{
    					StrDay= String.valueOf(day);
    				}
	    			String dt = StrYear + "-" + StrMonth + "-" + StrDay;
	    			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    			
	    			Calendar cal = Calendar.getInstance();
	    	        cal.setTime(sdf.parse(dt));
	    	        // Due date = order date plus the customer's payment-due days; e.g. the 15th of
	    	        // a 31-day month plus 30 days rolls over to the 14th of the next month. Empty
	    	        // or non-numeric text makes parseInt throw, which lands in the catch below.
	    	        cal.add(Calendar.DAY_OF_MONTH, Integer.parseInt(txtpaymentdue.getText().toString()));
	    	        
	    	        String todt = sdf.format(cal.getTime());
	    	        
	    	        String StrYearSend= String.valueOf(yearsend);
	    	        String StrMonthSend;
	    	        // The send date is padded the same way from the picker-driven fields.
	    	        if (monthsend + 1 < 10){
	    	        	StrMonthSend= "0" + String.valueOf(monthsend + 1);
    				}else{
    					StrMonthSend= String.valueOf(monthsend + 1);
    				}
	    	        
	    	        String StrDaySend;
	    	        if (daysend < 10){
	    	        	StrDaySend= "0" + String.valueOf(daysend);
    				}else{
    					StrDaySend= String.valueOf(daysend);
    				}
	    	        
	    	        String dtsend = StrYearSend + "-" + StrMonthSend + "-" + StrDaySend;
	    	        
	    	        //SO OFFLINE
					tinsellorderhistory Tinsellorderhistory;
					Tinsellorderhistory=new tinsellorderhistory(getApplicationContext());
					Tinsellorderhistory.open();
					// The history number is the customer code, a space, then the current date-time
					// in the device's default format; it is shown in txtnoso and passed on to the
					// detail screen.
					String varhistory_no = txtCustCode.getText().toString();
					varhistory_no = varhistory_no + " " + DateFormat.getDateTimeInstance()
				        .format(new Date());
					// Arguments in order: history number, order date, send date, customer code,
					// user id, due date, then remark among fixed zero values.
					Tinsellorderhistory.insert(varhistory_no,dt,
					dtsend,txtCustCode.getText().toString(),
					txtusername.getText().toString(),todt,0,
					txtRemark.getText().toString(),0,0,0);
					Tinsellorderhistory.close();
					
					tinsalesroutehistory Tinsalesroutehistory; 			    
					Tinsalesroutehistory = new tinsalesroutehistory(getBaseContext());
					Tinsalesroutehistory.open();
					// Locale.US keeps the digits in a form that can be compared with the date
					// strings stored in route history; newdate selects today's rows.
					SimpleDateFormat sdfDateTime = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.US);
					String newtime = sdfDateTime.format(new Date(System.currentTimeMillis()));
					SimpleDateFormat sdfDate = new SimpleDateFormat( "yyyy-MM-dd", Locale.US);
					String newdate = sdfDate.format(new Date(System.currentTimeMillis()));
					// No route row for today and this customer only records a message; the save
					// still counts as done.
					Cursor c = Tinsalesroutehistory.getDataByCust(newdate, txtCustCode.getText().toString());
					   if (c.getCount() == 0)
					   {
						   ErrorCode = "Tidak Ada Data";
					   }else {
						   if (c.moveToFirst())
						   {
							   do {
								   // Only rows whose order_time is empty, NULL or the literal text
								   // "null" get a time, so an order time already recorded for this
								   // visit is kept.
								   if(String.valueOf(c.getString(c.getColumnIndex("order_time"))).equals("null")||c.getString(c.getColumnIndex("order_time")).equals("")){
									   // Called once for every matching row, each time with the
									   // same date, customer and time.
									   Tinsalesroutehistory.updateOrderTime(newdate, txtCustCode.getText().toString(), newtime);
								   }
						      }while (c.moveToNext());
					   }
					}
					c.close();
					Tinsalesroutehistory.close();
					
					// Showing the number and the add-items button marks the header as saved.
					txtnoso.setText(varhistory_no);
		    		buttonGoToAddItem.setVisibility(View.VISIBLE);			
	    		} catch (Exception e) {
	    	    	// Any failure above (date parse, payment-due parse, database) re-enables
	    	    	// saving; if it happens after the order insert, that row is already stored.
	    	    	buttonsave.setEnabled(true);
	    	    	Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
	    	    }
	    	}
			}
        });	    
	}
    
    public void setCurrentDateOnView() {
    	// Sets both visible date labels to today; the send-date label is written again by
    	// setCurrentDateOnViewSend right after.
    	final Calendar c = Calendar.getInstance();
    	year = c.get(Calendar.YEAR);
    	month = c.get(Calendar.MONTH);
    	day = c.get(Calendar.DAY_OF_MONTH);

		// set current date into textview
    	tvDisplayDate.setText(new StringBuilder()
			// Month is 0 based, just add 1
			.append(year).append("-").append(month + 1).append("-")
			.append(day).append(" "));
    	tvSendDate.setText(new StringBuilder()
		// Month is 0 based, just add 1
		.append(year).append("-").append(month + 1).append("-")
		.append(day).append(" "));
    }
    
    public void setCurrentDateOnViewSend() {
    	// Starting the send fields at today makes the picker open on today's date the first time.
    	final Calendar c = Calendar.getInstance();
    	yearsend = c.get(Calendar.YEAR);
    	monthsend = c.get(Calendar.MONTH);
    	daysend = c.get(Calendar.DAY_OF_MONTH);

		// set current date into textview
    	tvSendDate.setText(new StringBuilder()
		// Month is 0 based, just add 1
		.append(yearsend).append("-").append(monthsend + 1).append("-")
		.append(daysend).append(" "));
    }

    private DatePickerDialog.OnDateSetListener datePickerListener 
                = new DatePickerDialog.OnDateSetListener() {
    	// called when a date is picked in the dialog
        @Override
		public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
            // The picker's month is zero-based like Calendar's, so it is stored unchanged and +1
            // is applied only when formatting.
            yearsend = selectedYear;
            monthsend = selectedMonth;
            daysend = selectedDay;
			// set selected date into textview
            tvSendDate.setText(new StringBuilder().append(yearsend)
               .append("-").append(monthsend + 1).append("-").append(daysend)
               .append(" "));
        }
    };   
    
    /**
     * Reads an app-private file and joins its lines with no separators between them; a missing or
     * unreadable file gives an empty string.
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
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return ret;
    }
    
    /**
     * Runs on the background thread, so it touches only the database and fields, never views. Each
     * matching customer row becomes one searchcustomer; no rows or any error gives an empty list,
     * and the reason is stored in ErrorCode.
     */
    private ArrayList<searchcustomer> LoadCust(){
        ArrayList<searchcustomer> results = new ArrayList<searchcustomer>();
        searchcustomer sr = new searchcustomer();
        try{
        	tcustomer Tcustomer = new tcustomer(this);
        	Tcustomer.open();
		    Cursor c = Tcustomer.getData(txtselcustname.getText().toString());
			if (c.getCount() == 0)
			{
				ErrorCode = "Tidak Ada Data";
			}else {
				try{
					if (c.moveToFirst())
					{
						do   {
							// A new object per row keeps every list entry distinct; reusing one
							// would fill the list with copies of the last row.
							sr = new searchcustomer();
							sr.setCode(c.getString(c.getColumnIndex("cust_code")));
							sr.setName(c.getString(c.getColumnIndex("cust_name")));
							sr.setPaymentdue(c.getString(c.getColumnIndex("cust_paymentdue")));
							results.add(sr);
						}while (c.moveToNext());
					}
				}catch(Exception e){
					ErrorCode = e.toString();
				}
			}
			// Cursor and database are closed on both the empty and filled paths; an exception
			// before this point skips them.
			c.close();
			Tcustomer.close();
        }catch (Exception e) {
        	ErrorCode = e.toString();
    	}
        return results;
    }
    
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialogs opened with showDialog are created once per id and reused, so the initial date
		// comes from the send fields at the first open only.
		switch (id) {
		case DATE_DIALOG_ID:
		   // date picker starts at the current send date
		   return new DatePickerDialog(this, datePickerListener, 
                         yearsend, monthsend,daysend);
		}
		// Ids other than DATE_DIALOG_ID get no dialog.
		return null;
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker; they
	 * share LoadCustomer and ErrorCode through the activity.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void> {
    	
		protected void onPreExecute() {
    		bar = new ProgressDialog(salesorderofflineadd.this);
    		bar.setMessage("Processing..");
    		bar.setIndeterminate(true);
    		bar.show();
    		}
    		
    		protected Void doInBackground(String... arg0) {
    			LoadCustomer = LoadCust();    			
    			
    			return null;
    		}
    		
    		protected void onPostExecute(Void result) {
    			bar.dismiss();
    			try{
	    			// Each search replaces the spinner's adapter with the latest results.
	    			CBCustName.setAdapter(new customloadcustomer(getBaseContext(),LoadCustomer));
		    		if(CBCustName.getCount()==0){
		    			// For an empty result this shows the reason LoadCust recorded, or the
		    			// default no-data text when that reason is empty.
		    			if(ErrorCode.equals("")){
		    				ErrorCode="Tidak Ada Data";
		    			}
			        	Toast.makeText(getBaseContext(),ErrorCode, Toast.LENGTH_LONG).show();
		    		}
    			}catch(Exception e){
		 				Toast.makeText(getBaseContext(),e.toString(), Toast.LENGTH_LONG).show();
    			}
    		}
          }	
}
