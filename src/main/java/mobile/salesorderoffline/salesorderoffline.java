/*
 * Lists the sales orders stored on the device for the logged-in user on one date, optionally
 * limited to one customer, and opens an order's detail when it is tapped. onCreate reads the user
 * name, the display name and an optional customer code from the intent, sets the date fields to
 * today, hides the date and reload buttons and starts a BackgroundTask. The task calls
 * GetSearchResults on a worker thread, which chooses its query by whether paramcustcode is null,
 * and onPostExecute binds the rows to the list. Without a customer code, the options menu offers
 * Add, which opens salesorderofflineadd.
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;

import mobile.database.tinsellorderhistory;
import mobile.mainmenu.mainmenu;
import mobile.salesorderdetailoffline.salesorderdetailoffline;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class salesorderoffline extends Activity {

	private TextView txtusername;
	private TextView txtheadlink;
	private ProgressDialog bar;
	/**
	 * Written on the worker thread in doInBackground and read on the UI thread in onPostExecute.
	 */
	ArrayList<searchresults> searchResults;
	private ListView lvfaktur;
	private String ErrorCode;
	JSONArray jArray;
	JSONArray jArray2;
	private TextView tvDisplayDate;
	private Button buttonChangeDate;
	private Button buttonFaktur;	
	private int year;
	private int month;
	private int day;
	String paramusername;
	/**
	 * When null, GetSearchResults queries by date and user only and the Add menu is shown; when
	 * set, both the query and the menu are limited to that customer.
	 */
	String paramcustcode;
	String paramname;	
	/**
	 * Request id for the date picker, matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 999;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesorderoffline);
		
		lvfaktur = (ListView)findViewById(R.id.lvsalesorder);
		
		// Precondition: the intent carries bundleusername and bundlename; bundlecustcode may be
		// absent, which leaves paramcustcode null.
		Bundle bundle = this.getIntent().getExtras();
		paramusername = bundle.getString("bundleusername");
		paramcustcode = bundle.getString("bundlecustcode");
		txtusername = (TextView)findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
			}
					
		});
		
		paramname = bundle.getString("bundlename");
		TextView txtname = (TextView)findViewById(R.id.txtname);
		txtname.setText(paramname);		
		
		txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				Intent i = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername",paramusername);
				bundle.putString("bundlename",paramname);								
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
					
		});		
		
		// Sets year, month and day before the first query reads them.
		setCurrentDateOnView();
		
		buttonChangeDate = (Button) findViewById(R.id.btnChangeDate);
		buttonChangeDate.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				  // showDialog passes this id to onCreateDialog to build the picker.
				  showDialog(DATE_DIALOG_ID);

				}
				
		});	

		buttonFaktur = (Button) findViewById(R.id.btnFaktur);
		buttonFaktur.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
  			   	new BackgroundTask().execute("Main");
			}
				
		});	
		
		// With both buttons hidden, the picker and the manual reload cannot be reached from the
		// screen, so the list stays on today's date.
		buttonChangeDate.setVisibility(View.GONE);
		buttonFaktur.setVisibility(View.GONE);
			
		// The item listener is set after the task starts; onPostExecute runs later on the UI
		// thread, so this order does not matter.
		new BackgroundTask().execute("Main");

		lvfaktur.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				Object o = lvfaktur.getItemAtPosition(position);
				searchresults fullObject = (searchresults)o;

				Intent i = new Intent(getBaseContext(), salesorderdetailoffline.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername",paramusername);
				bundle.putString("bundlename",paramname);			
				// Passes the tapped order's date, number, customer, payment due and remark to the
				// detail screen.
				bundle.putString("bundletanggalso",fullObject.getTanggal());
				bundle.putString("bundlenoso",fullObject.getNo());
				bundle.putString("bundlecustname",fullObject.getName());
				bundle.putString("bundlecustcode",fullObject.getCode());
				bundle.putString("bundlepaymentdue",fullObject.getPaymentDue());				
				bundle.putString("bundleremark",fullObject.getRemark());				
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
    	});		
	}


	/**
	 * The Add item is inflated only when no customer filter is set.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		if (paramcustcode==null) {
		 MenuInflater menuInflater = new MenuInflater(this);
		 menuInflater.inflate(R.menu.menu_add, menu);
		} 

		return super.onCreateOptionsMenu(menu);
	}	

	
	public boolean onOptionsItemSelected(MenuItem item) {
		// Matches the item by its displayed title "Add", so the title in menu_add must stay
		// exactly that; any other item returns false.
		if(item.toString().equals("Add")) {
			Intent i = new Intent(getBaseContext(), salesorderofflineadd.class);
			Bundle bundle = new Bundle();
			bundle.putString("bundleusername",paramusername);
			bundle.putString("bundlename",paramname);					
			i.putExtras(bundle);
			startActivityForResult(i, 0);
			return true;
		}
		return false;
	}
	
	/**
	 * Today's date, with the zero-based Calendar month shown plus one and no zero padding.
	 */
	public void setCurrentDateOnView() {
		tvDisplayDate = (TextView) findViewById(R.id.lblDate);
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
	
		tvDisplayDate.setText(new StringBuilder().append(month + 1)
			.append("-").append(day).append("-").append(year)
			.append(" "));
	}	

    /**
     * Runs on the worker thread; it builds a yyyy-MM-dd key from the date fields and reads
     * matching order rows into list items.
     */
    private ArrayList<searchresults> GetSearchResults()
    {
    	 ArrayList<searchresults> results = new ArrayList<searchresults>();
    	 searchresults sr = new searchresults();
        ArrayList<NameValuePair> postParameters;
        postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("name", txtusername.getText().toString()));
        postParameters.add(new BasicNameValuePair("tanggal", tvDisplayDate.getText().toString()));        

         
        tinsellorderhistory Tinsellorderhistory;
        Tinsellorderhistory = new tinsellorderhistory(this);
         
        String StrYear = String.valueOf(year);
        String StrMonth = "";
        // For example, month 0 and day 9 give "01" and "09".
        if (month + 1 < 10)
        	StrMonth = "0"+String.valueOf(month + 1);
        else
        	StrMonth = String.valueOf(month + 1);

        String StrDay = "";
        if (day < 10)
        	StrDay = "0"+String.valueOf(day);
        else
        	StrDay = String.valueOf(day);
        
        Tinsellorderhistory.open();
        Cursor c;
        
        // A null customer code selects the query by date and user; otherwise the query also
        // matches the customer code.
        if (paramcustcode==null)
        {
            c = Tinsellorderhistory.getDataByDate(new StringBuilder(String.valueOf(StrYear)).append("-").append(StrMonth).append("-").append(StrDay).toString(), txtusername.getText().toString());
        }
        else
        {
            c = Tinsellorderhistory.getDataByDateCust(new StringBuilder(String.valueOf(StrYear)).append("-").append(StrMonth).append("-").append(StrDay).toString(), txtusername.getText().toString(), paramcustcode);        	
        }	            	        
        // No rows leaves the list empty and sets ErrorCode for the toast.
        if (c.getCount()==0)
		{
               ErrorCode = "Tidak Ada Data";
		}
		else
		if (c.moveToFirst()) {
		  	do {
		  		sr = new searchresults();
		  		sr.setNo(c.getString(c.getColumnIndex("history_no")));
		  		sr.setName(c.getString(c.getColumnIndex("cust_name")));
		  		sr.setCode(c.getString(c.getColumnIndex("cust_code")));
		  		// jumlah_jenis and grand_totalnett are read as text and parsed; Double.parseDouble
		  		// throws on a null or non-numeric value, which ends the background work.
		  		sr.setQty(Double.parseDouble(c.getString(c.getColumnIndex("jumlah_jenis"))));
		  		sr.setTanggal(c.getString(c.getColumnIndex("so_date")));
		  		sr.setPaymentDue(c.getString(c.getColumnIndex("cust_paymentdue")));
		  		sr.setTotal(Double.parseDouble(c.getString(c.getColumnIndex("grand_totalnett"))));
		  		sr.setRemark(c.getString(c.getColumnIndex("remark")));
		  		sr.setStatus(c.getString(c.getColumnIndex("status")));
		  		results.add(sr);
		  	} while (c.moveToNext());
		}
		c.close();
		Tinsellorderhistory.close();                       
		return results;   		
    }    	
	
      
	

    
    
    
    /**
     * Only DATE_DIALOG_ID builds a dialog, opened at the current date fields; any other id returns
     * null.
     */
    @SuppressWarnings("deprecation")
	@Override
    protected Dialog onCreateDialog(int id) {
    	switch (id) {

        case DATE_DIALOG_ID:
            return new DatePickerDialog(this, 
                            datePickerListener, 
                            year, month,day);
    	}
    	return null;
    }

   /**
    * Stores the picked date in the shared fields and updates the label; the list reloads only when
    * a new task runs.
    */
   private DatePickerDialog.OnDateSetListener datePickerListener 
                = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
	
			// set selected date into textview
			tvDisplayDate.setText(new StringBuilder().append(month + 1)
			   .append("-").append(day).append("-").append(year)
			   .append(" "));
		}
  };	    
    
    
    
    /**
     * Runs GetSearchResults off the UI thread behind an indeterminate progress dialog, then binds
     * the list.
     */
    class BackgroundTask extends AsyncTask<String, Integer, Void>{

        @Override
        protected void onPreExecute() {
            bar = new ProgressDialog(salesorderoffline.this);
            bar.setMessage("Processing..");
            bar.setIndeterminate(true);
            bar.show();
        }

        @Override
        protected Void doInBackground(String... params) {
        	searchResults = GetSearchResults();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            bar.dismiss();

            // Any exception while binding is shown as a toast with its text.
            try {
                 lvfaktur.setAdapter(new customlistfaktur(getBaseContext(), searchResults));

     			// The ErrorCode toast appears only when the adapter has no rows.
     			if (!(lvfaktur.getCount()==0))
    	  		{
    	       		
    	  		}
    	  		else	
    	  		{
    	  			Toast.makeText(salesorderoffline.this.getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
    	  		}
    			
                
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
            }

        }
    }	    
	
	
	
}
