/*
 * Edits or deletes one stored sell payment row, picked by the id in the intent extras. onCreate
 * reads that row through tinsellpayment into the views and into the fields vBalanceCode and vBank.
 * It then starts BackgroundTask, which loads the balance accounts and the banks off the UI thread,
 * fills both spinners and preselects the entries that match those codes. Save turns today's date
 * and the chosen cheque date into yyyy-MM-dd strings, clears the cheque data for cash accounts and
 * updates the row. Delete removes the row, and both actions then open the sellpayment screen. The
 * year, month and day fields are shared by date loading, the date picker and saving.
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

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import login.main.R;

import mobile.database.tbank;
import mobile.database.tinbalance;
import mobile.database.tinsellpayment;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

public class sellpaymentedit extends Activity {

	private TextView txtusername;	
	private TextView txtheadlink;	
	private TextView txtTanggal;	
	private TextView txtCode;
	private EditText txtJumlah;	
	private EditText txtBiaya;
	private EditText txtNoCek;
	private Button btnTglCair,btnBack,btnSave,btnDelete;
	private Spinner cbKas, cbBank;
	private ListView lvpayment;
	/**
	 * Filled by BackgroundTask.doInBackground and read in onPostExecute to build the spinner
	 * adapters.
	 */
	ArrayList<searchresultbalance> searchresultbalance;
	ArrayList<searchresultbank> searchresultbank;	
	private String paramname;
	/**
	 * Bank and No_Cek are only assigned in SaveItem, just before the update call, and are empty
	 * strings for cash accounts.
	 */
	private String Bank;
	private String No_Cek;
	
	private LinearLayout LLNoCek,LLBank,LLTglCair;
	// Selected cheque liquid date and today's date
    private int year;
    private int month;
    private int day;
    private int currday;
	private int currmonth;
	private int curryear;
    /**
     * Id passed to showDialog by the cheque-date button and matched in onCreateDialog to build the
     * date picker.
     */
    static final int DATE_DIALOG_ID = 999;
    
    
    JSONArray jArray;
    JSONArray jArray2;
    private String ErrorCode;
	/**
	 * The pattern "000" pads to at least three integer digits and prints no fraction, so 5.0 shows
	 * as "005" and 1234.56 shows as "1235" under the default half-even rounding.
	 */
	private static DecimalFormat REAL_FORMATTER;	
	/**
	 * Spinner indexes of the stored account and bank, found while the lists load and applied in
	 * onPostExecute. They stay 0, the first item, when nothing matches.
	 */
	private Integer positionKas;
	private Integer positionBank;
	String vBalanceCode;
	String vBank;
	String param;
	String paramhistory_no;
	String paramid;
	String paramusername;
	
	private ProgressDialog bar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellpaymentedit);
		
		// The extras must carry bundleid as an integer string, because it is parsed with
		// Integer.parseInt when the row is read, saved or deleted.
		Bundle bundle = getIntent().getExtras();
	  	paramusername = bundle.getString("bundleusername");	
	  	paramid = bundle.getString("bundleid");	
		  
		  
		  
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
		
		
		
		
		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
		});		
		
		LLNoCek = (LinearLayout) findViewById(R.id.LLNoCek);
		LLTglCair = (LinearLayout) findViewById(R.id.LLTglCair);
		LLBank = (LinearLayout) findViewById(R.id.LLBank);
		
		
		cbBank = (Spinner) findViewById(R.id.CbBank);
		cbKas = (Spinner) findViewById(R.id.CbKas);
		
		
		
		// This listener also fires when onPostExecute sets the preselected account, so the cheque
		// rows start out matching the stored account.
		cbKas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }

			@Override
			public void onItemSelected(AdapterView<?> arg0, View v,
					int position, long id) {
				  Object o = cbKas.getItemAtPosition(position);
				  
				  
				  searchresultbalance fullObject = (searchresultbalance)o;
				  // Cheque fields are only shown for non-cash accounts
				  if(fullObject.getCode().equals("TUNAI") || fullObject.getCode().equals("CASH"))
				  {
					  LLNoCek.setVisibility(View.GONE);
					  LLTglCair.setVisibility(View.GONE);
					  LLBank.setVisibility(View.GONE);
					  
				  }
				  else
				  {
					LLNoCek.setVisibility(View.VISIBLE);
					LLTglCair.setVisibility(View.VISIBLE);
					LLBank.setVisibility(View.VISIBLE);  
				  }
			}   
		});
		
		
		
		txtJumlah = (EditText) findViewById(R.id.txtJumlah);
		
		txtBiaya = (EditText) findViewById(R.id.txtBiaya);	
		txtNoCek = (EditText) findViewById(R.id.txtNoCek);
		btnTglCair = (Button)findViewById(R.id.btnTglCair);
		
		btnTglCair.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		
		
		// Reset before the background task so that an unmatched code leaves the first spinner
		// entry selected.
		positionKas = 0;
		positionBank = 0;
		tinsellpayment Tinsellpayment = new tinsellpayment(this);
		Tinsellpayment.open();
	    Cursor c = Tinsellpayment.getDataByID(Integer.parseInt(paramid));
	    REAL_FORMATTER = new DecimalFormat("000"); 

	    // With no matching row the views keep their layout defaults and vBalanceCode and vBank
	    // stay null, so neither spinner finds a match.
	    if(c.getCount() == 0){
	    
	    	ErrorCode="Tidak Ada Data";	       
	    }
	    else
	    {
			if (c.moveToFirst())
	     	{				    	   				    	        				    	   
			     // If several rows came back, each pass overwrites the views, so the last row's
			     // values are the ones shown.
			     do
			     {
			       vBalanceCode = c.getString(c.getColumnIndex("compbank_code"));
			      
			       vBank = c.getString(c.getColumnIndex("bank"));
  
			       txtJumlah.setText(REAL_FORMATTER.format(c.getDouble(c.getColumnIndex("payment_value"))));
			       txtBiaya.setText(REAL_FORMATTER.format(c.getDouble(c.getColumnIndex("cost_value"))));
			       
			       txtNoCek.setText(c.getString(c.getColumnIndex("check_no")));
			       btnTglCair.setText(c.getString(c.getColumnIndex("check_liquid_date")));
			       paramhistory_no = c.getString(c.getColumnIndex("history_no"));
			   } while (c.moveToNext());
	    	   
		      }	    	   				    	        				    
		 }
	   // Must run after the button text is set from check_liquid_date, because it parses that text
	   // to seed the date picker.
	   setCurrentDateOnView();
	   c.close();
	   Tinsellpayment.close();
	   
	   // Started only after vBalanceCode and vBank are known, because the background lookup
	   // compares against them to find the spinner positions.
	   new BackgroundTask().execute("Main");
	   
	   
	   
	
		
		btnSave = (Button)findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SaveItem(paramid);
			}
		});	
				
		btnDelete = (Button)findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeleteItem(paramid);
			}
		});	
			
		
	
	}
	
	/**
	 * Sets year, month and day to the date shown on the cheque-date button, or to today when that
	 * text is not a yyyy-MM-dd date. These fields seed the picker and are the cheque date used by
	 * SaveItem.
	 */
	public void setCurrentDateOnView() {
 
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
                
		DateFormat formatter;
		
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Strict parsing rejects out-of-range parts such as month 13 instead of rolling them into
		// the next year. parse(String) reads from the start and ignores trailing text, so the
		// trailing space written by onDateSet still parses.
		formatter.setLenient(false);
		
		// Use the stored liquid date if it parses, otherwise keep today
		String dateStr = btnTglCair.getText().toString();
		Date date;
	
		try {
			date = formatter.parse(dateStr);
			c.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		    
		// Read again because setTime may have moved the Calendar to the stored date.
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
 
	}
	
    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG_ID:
            // month is zero-based, as Calendar returns it, which is what DatePickerDialog expects.
            return new DatePickerDialog(this, datePickerListener, year, month,
                    day);
        }
        return null;
    }
    
    private DatePickerDialog.OnDateSetListener datePickerListener 
    = new DatePickerDialog.OnDateSetListener() {
 
		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
			int selectedMonth, int selectedDay) {
 
			// Stored in the activity fields so that SaveItem uses the picked date rather than the
			// loaded one.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
 
			// The text is built without zero padding and with a trailing space. month + 1 turns
			// the zero-based month into the calendar month, so picker month index 0 shows as "1".
			try
			{
				// set selected date into the button
				btnTglCair.setText(new StringBuilder().append(year).append("-")
				.append(month + 1).append("-").append(day).append(" "));
			}
			catch (Exception e) {
		        
				e.printStackTrace();
		     }

		}
	};
	
    private void SaveItem(String ID)
    {    	
    	
    	
    	tinsellpayment Tinsellpayment = new tinsellpayment(this);
		Tinsellpayment.open();	 	

    	try
		{
		   // Empty amounts become "0.0" so the parseDouble calls in the update succeed.
		   // Non-numeric text still throws, the exception is caught below, a toast shows it and no
		   // update is made.
		   if(txtJumlah.getText().length()==0)
		   {
			   txtJumlah.setText("0.0");
		   }
		   
		   if(txtBiaya.getText().length()==0)
		   {
			   txtBiaya.setText("0.0");
		   }

		   	String StrMonth;
			String StrDay;
			String StrYear;
			// Builds today's date as a padded string: month index 2 becomes "03" and day 7 becomes
			// "07".
			Calendar c = Calendar.getInstance();
			curryear = c.get(Calendar.YEAR);
	  		currmonth = c.get(Calendar.MONTH);
	  		currday = c.get(Calendar.DAY_OF_MONTH);
   			StrYear = String.valueOf(curryear);
	    	if ((currmonth + 1)< 10)
	    	{
	    		StrMonth = "0"+String.valueOf(currmonth + 1);
	    	}
	    	else
	    	{
	    		StrMonth = String.valueOf(currmonth + 1);
	    	}

	    	if (currday < 10)
	    	{
	    		StrDay = "0"+String.valueOf(currday);
	    	}
	    	else
	    	{
	    		StrDay = String.valueOf(currday);
	    	}
		    String dt = StrYear + "-" +StrMonth+ "-"+StrDay;
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		    
		    // The round trip through sdf leaves the same zero-padded yyyy-MM-dd text in todt,
		    // which is stored as the payment date.
		    c.setTime(sdf.parse(dt));
		    
		    String todt;
		    todt = sdf.format(c.getTime());
		    		    
		    
		    // These come from the picker, from the stored liquid date or from today, in that order
		    // of precedence, and are padded the same way to form seldt.
		    int selyear = year;
		    int selmonth = month;
		    int selday = day;
		    String StrSelMonth;
			String StrSelDay;
			String StrSelYear;

   			StrSelYear = String.valueOf(selyear);
	    	if ((selmonth + 1)< 10)
	    	{
	    		StrSelMonth = "0"+String.valueOf(selmonth + 1);
	    	}
	    	else
	    	{
	    		StrSelMonth = String.valueOf(selmonth + 1);
	    	}

	    	if (selday < 10)
	    	{
	    		StrSelDay = "0"+String.valueOf(selday);
	    	}
	    	else
	    	{
	    		StrSelDay = String.valueOf(selday);
	    	}
		    
		    String seldt;
		    seldt = StrSelYear + "-" +StrSelMonth+ "-"+StrSelDay;
	
                   		   
             
             // The spinner items are the objects built by GetSearchResults and
             // GetSearchResultsBank, so the casts rely on the adapters returning them from
             // getItemAtPosition.
             int position = cbKas.getSelectedItemPosition();
             Object o = cbKas.getItemAtPosition(position);
             searchresultbalance fullObject = (searchresultbalance)o;
            
             int positionbank = cbBank.getSelectedItemPosition();
             Object obank = cbBank.getItemAtPosition(positionbank);
             searchresultbank fullObjectBank = (searchresultbank)obank;
         
             // Cash payments carry no cheque data
             if(fullObject.getCode().equals("TUNAI") || fullObject.getCode().equals("CASH"))
			 {
				  seldt = "";
				  Bank = "";
				  No_Cek = "";
			 }
			 else
			 {
				  Bank =fullObjectBank.getCode();
				  No_Cek =txtNoCek.getText().toString(); 
			 }		    

            // The arguments are the row id, account code, bank code, payment amount, cost, today's
            // date, the username shown on screen, the cheque number and the cheque date.
            Tinsellpayment.updateData(Integer.parseInt(paramid),fullObject.getCode(),Bank,Double.parseDouble(txtJumlah.getText().toString()),Double.parseDouble(txtBiaya.getText().toString()),todt,txtusername.getText().toString(),No_Cek,seldt);             
            Toast.makeText(getBaseContext(),"Data Berhasil disimpan!", Toast.LENGTH_LONG).show();		    	     		 		    	 
            
            // Returns to the sellpayment screen with the history number read from the edited row,
            // together with the user's name details.
            Intent i = new Intent(getBaseContext(), sellpayment.class);
	    	Bundle bundle = new Bundle();
   		 	bundle.putString("bundleusername", txtusername.getText().toString());   		 	
   		 	bundle.putString("bundlename", paramname);
   		 	bundle.putString("bundlenosell", paramhistory_no);
   		 	i.putExtras(bundle);
		    startActivityForResult(i, 0);            		    
    	 	
			
		}
		catch (Exception e1) {
			Toast.makeText(getBaseContext(),e1.toString(), Toast.LENGTH_LONG).show();        	 	
        } 
    	// Runs after the try/catch, so the database closes whether the update succeeded or threw
    	// an Exception.
    	Tinsellpayment.close();
    }  
    
    /**
     * Deletes the row by the id from the extras, reports it in a toast and opens the sellpayment
     * screen with the same bundle that SaveItem sends. Any Exception is shown as a toast instead.
     */
    private void DeleteItem(String ID)
    {    	
    	
    	tinsellpayment Tinsellpayment = new tinsellpayment(this);
		Tinsellpayment.open();	 	

    	try
		{

            Tinsellpayment.delete(Integer.parseInt(paramid));   		    
            Toast.makeText(getBaseContext(),"Data Berhasil Dihapus!", Toast.LENGTH_LONG).show();		    	     		 		    	 
            
            Intent i = new Intent(getBaseContext(), sellpayment.class);
	    	Bundle bundle = new Bundle();
   		 	bundle.putString("bundleusername", txtusername.getText().toString());   		 	
   		 	bundle.putString("bundlename", paramname);
   		 	bundle.putString("bundlenosell", paramhistory_no);
   		 	i.putExtras(bundle);
		    startActivityForResult(i, 0);            		    
    	 	
			
		}
		catch (Exception e1) {
			Toast.makeText(getBaseContext(),e1.toString(), Toast.LENGTH_LONG).show();        	 	
        } 
    	Tinsellpayment.close();
	}
    
    
	/**
	 * Runs on the background thread. It reads every balance account, in cursor order, into the
	 * list for cbKas, and records in positionKas the index of the stored account code.
	 */
	private ArrayList<searchresultbalance> GetSearchResults(){
		   
		   ArrayList<searchresultbalance> results = new ArrayList<searchresultbalance>();
		   searchresultbalance sr = new searchresultbalance();
			
			tinbalance Tinbalance = new tinbalance(this);
			Tinbalance.open();		
			Cursor c = Tinbalance.getAll();
	
			
			
			// An empty table gives an empty list and sets ErrorCode, which onPostExecute shows
			// when the account spinner ends up empty.
			if(c.getCount() == 0){
			    
		    	ErrorCode="Tidak Ada Data";	       
		    }
		    else
		    {		    
				if (c.moveToFirst())
		     	{				    	   				    	        				    	   
				     do
				     {						     				    		
				    	 sr = new searchresultbalance();

				    	// vBalanceCode is set by the cursor read in onCreate before this task
				    	// runs, and stays null when no payment row has paramid. The cursor position
				    	// gives the spinner index because every row is added in order.
				    	if(vBalanceCode != null && vBalanceCode.equals(c.getString(c.getColumnIndex("balance_code"))))
				    	{
				    		// If several rows share the stored code, the last one's position is
				    		// kept.
				    		positionKas = c.getPosition();	
				    	}
				    	 
				    	sr.setCode(c.getString(c.getColumnIndex("balance_code")));	
				    	sr.setName(c.getString(c.getColumnIndex("balance_name")));
						results.add(sr);							
					} while (c.moveToNext());
		    	   
			      }	    	   				    	        				    
			 }
			c.close();
				 		   
		    	   		    
		   Tinbalance.close();
		   return results;
		}
	
	/**
	 * Does the same for banks, matching the stored bank against bank_code and recording the index
	 * in positionBank for cbBank.
	 */
	private ArrayList<searchresultbank> GetSearchResultsBank(){
		   
		   ArrayList<searchresultbank> results = new ArrayList<searchresultbank>();
		   searchresultbank sr = new searchresultbank();
			
			tbank Tbank = new tbank(this);
			Tbank.open();		
			Cursor c = Tbank.getAll();
	
			
			
			if(c.getCount() == 0){
			    
		    	ErrorCode="Tidak Ada Data";	       
		    }
		    else
		    {		    
				if (c.moveToFirst())
		     	{				    	   				    	        				    	   
				     do
				     {						     				    		
				    	 sr = new searchresultbank();

				    	if(vBank != null && vBank.equals(c.getString(c.getColumnIndex("bank_code"))))
				    	{
				    		positionBank = c.getPosition();	
				    	}
				    	 
				    	sr.setCode(c.getString(c.getColumnIndex("bank_code")));	
				    	sr.setName(c.getString(c.getColumnIndex("bank_name")));
						results.add(sr);							
					} while (c.moveToNext());
		    	   
			      }	    	   				    	        				    
			 }
			c.close();
				 		   
		    	   		    
		    Tbank.close();
		   return results;
		}
	
	/**
	 * Moves both table reads off the UI thread. The UI work happens before and after them: showing
	 * the progress dialog, and then setting the adapters and selections.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void> {
		
		@Override
		protected void onPreExecute() {
			
			 // Created on the UI thread before the database work starts, and dismissed first thing
			 // in onPostExecute.
			 bar = new ProgressDialog(sellpaymentedit.this);
			 bar.setMessage("Processing..");
			 bar.setIndeterminate(true);
			 bar.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			

			// Both lists are assigned to activity fields here, and AsyncTask makes them visible to
			// onPostExecute, which runs after this returns.
			searchresultbalance = GetSearchResults();
			searchresultbank = GetSearchResultsBank();		    
		
					
			return null;
		}

		@Override
		protected void onPostExecute(Void it) {
		  bar.dismiss();
		  try {	  
			  
				 cbKas.setAdapter(new customlistbalance(getBaseContext(), searchresultbalance));
				 cbBank.setAdapter(new customlistbank(getBaseContext(), searchresultbank));
				 
				 // Applies the positions found during loading. The account selection triggers the
				 // cbKas listener, which shows or hides the cheque fields.
				 cbKas.setSelection(positionKas,true);
				 cbBank.setSelection(positionBank,true);
				 // ErrorCode holds the text set by whichever query last found no rows. Since both
				 // queries set the same message, the toast reads the same either way.
				 if(cbKas.getCount() == 0){	
						
					Toast.makeText(getBaseContext(),ErrorCode, Toast.LENGTH_LONG).show();	 	        	 	
			     }				
			}
			
			catch (Exception e) {
				 Toast.makeText(getBaseContext(),e.toString(), Toast.LENGTH_LONG).show();	 
			   }

			
		}
	}	
}
