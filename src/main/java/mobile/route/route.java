/*
 * Lists one day's route customers for the logged-in user from a local route-history table, and
 * records a visit when a customer is picked. onCreate reads the user name, display name and route
 * type from the launching intent, fills the date label with today, wires the list and the search
 * button, and starts a BackgroundTask. The task runs GetSearchResults off the UI thread, building
 * the query from the shared year, month and day fields and the search text, and onPostExecute
 * binds the rows to the list. Tapping a row fills strLat and strLong from the current location,
 * stamps that customer's check-in if it is empty, and opens submenuroute.
 */
package mobile.route;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import login.main.R;

import mobile.database.tinsalesroutehistory;
import mobile.mainmenu.mainmenu;

import org.json.JSONArray;

public class route extends Activity {

	
	private EditText txtsearch;
	private Button btnsearch;
	private TextView txtusername;
	private TextView txtheadlink;
	private ProgressDialog bar;
	/**
	 * Written on the worker thread in doInBackground and read on the UI thread in onPostExecute;
	 * AsyncTask runs these two steps in that order.
	 */
	ArrayList<searchresults> searchResults;
	private ListView lvroute;
	/**
	 * Set only when a query returns no rows, and shown as the toast when the list ends up empty.
	 */
	private String ErrorCode;
	JSONArray jArray;
	JSONArray jArray2;
	private TextView tvDisplayDate;
	private Button buttonChangeDate;
	private Button buttonFaktur;	
	/**
	 * The chosen date, with the month zero-based as Calendar and DatePicker report it; set by
	 * setCurrentDateOnView and datePickerListener and read by GetSearchResults.
	 */
	private int year;
	private int month;
	private int day;
	String paramusername;
	private String paramname;
	String paramroutetype;
	static final int DATE_DIALOG_ID = 999;
	/**
	 * Latitude and longitude as text, written by updateWithNewLocation and stored with a check-in;
	 * both are "0.0" when no location is known.
	 */
	private String strLat;
	private String strLong;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route);
		
		lvroute = (ListView)findViewById(R.id.lvroute);
		
		// Precondition: the launching intent carries the bundleusername, bundleroutetype and
		// bundlename extras.
		Bundle bundle = this.getIntent().getExtras();
		paramusername = bundle.getString("bundleusername");
		paramroutetype = bundle.getString("bundleroutetype");
		txtusername = (TextView)findViewById(R.id.constusername);
		// GetSearchResults reads the user name back from this label, so the query filters on what
		// is shown here.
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
				// Opens the main menu and passes on the same user name and display name that this
				// screen received.
				Intent i = new Intent(getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername",paramusername);
				bundle.putString("bundlename",paramname);								
				i.putExtras(bundle);
				startActivityForResult(i, 0);
			}
					
		});		
		
		// Must run before the first BackgroundTask, because the query key is built from the year,
		// month and day it sets.
		setCurrentDateOnView();

		lvroute.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				// The list adapter holds searchresults items, so the cast yields the tapped
				// customer row.
				Object o = lvroute.getItemAtPosition(position);
				searchresults fullObject = (searchresults)o;

				Intent i = new Intent(getBaseContext(), submenuroute.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundleusername",paramusername);
				bundle.putString("bundlename",paramname);																		
				// The date label is passed exactly as shown: month-day-year, without zero padding
				// and with a trailing space.
				bundle.putString("bundletanggal",tvDisplayDate.getText().toString());
				bundle.putString("bundlecustname",fullObject.getCustName());
				bundle.putString("bundlecustcode",fullObject.getCustCode());
				i.putExtras(bundle);
				
	            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	            Criteria criteria = new Criteria();
	            // Asks for a fine, low-power provider; the true argument to getBestProvider limits
	            // the choice to enabled providers.
	            criteria.setAccuracy(Criteria.ACCURACY_FINE);
	            criteria.setAltitudeRequired(false);
	            criteria.setBearingRequired(false);
	            criteria.setCostAllowed(true);
	            criteria.setPowerRequirement(Criteria.POWER_LOW);
	
	            String provider = locationManager.getBestProvider(criteria, true);
	
	            // The last known fix sets strLat and strLong at once, so the check-in below
	            // already has a position before any update arrives; a null fix, or no enabled
	            // provider at all, gives "0.0" for both.
	            Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);      
	            updateWithNewLocation(location);
	
	            // Keeps strLat and strLong refreshed through locationListener, at most every 2000
	            // ms and only after a move of 10 metres, until the screen is destroyed.
	            if (provider != null) locationManager.requestLocationUpdates(provider, 2000, 10,
	                    locationListener);
	                          
	            // record today's check-in time and position if not yet set
	            tinsalesroutehistory Tinsalesroutehistory;
				Tinsalesroutehistory = new tinsalesroutehistory(getBaseContext());
				Tinsalesroutehistory.open();
				
				String newtime;
				SimpleDateFormat sdfDateTime;
				// The check-in time uses the full date-time form, while the lookup key uses the
				// date alone; Locale.US keeps the digits in ASCII.
				sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				newtime = sdfDateTime.format(new Date(System.currentTimeMillis()));	
				
				String newdate;
				SimpleDateFormat sdfDate;
				sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				newdate = sdfDate.format(new Date(System.currentTimeMillis()));	
		
	            // Looks up this customer's row for the device's current date, not for the date
	            // shown in the label.
	            Cursor c = Tinsalesroutehistory.getDataByCust(newdate, fullObject.getCustCode());
	            if (c.getCount()==0)
	    		{
	                   // Only sets the no-data message; a customer with no row for today gets no
	                   // check-in written.
	                   ErrorCode = "Tidak Ada Data";
	    		}
				else
				if (c.moveToFirst()) {
				  	do {
				  		// A check-in that is neither empty nor the text "null" is kept, so the
				  		// first visit of the day stands and reopening the customer does not move
				  		// it.
				  		if (!(c.getString(c.getColumnIndex("check_in")).equals("null")) && !(c.getString(c.getColumnIndex("check_in")).equals("")))
				  		{
				  			
				  		}
				  		else
				  		{
				  			// Writes the current time and the current strLat and strLong into the
				  			// empty check-in.
				  			Tinsalesroutehistory.updateCheckIn(newdate, fullObject.getCustCode(), newtime, strLat, strLong);
				  		}					  		
				  	} while (c.moveToNext());
				}
				c.close();    
  								
				// The database is closed before the next screen starts, because the intent already
				// holds every value it passes on.
				Tinsalesroutehistory.close();						
				startActivityForResult(i, 0);						  				
			}
    	});		
		
        txtsearch= (EditText)findViewById(R.id.txtsearch);

		btnsearch = (Button)findViewById(R.id.btnsearch);
		btnsearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Reruns the query with the current search text and date; each press starts a new
				// task with its own progress dialog.
				new BackgroundTask().execute("Main");
			}	
		});	
			
		
		// The first load runs as the screen opens, while the search text is still empty.
		new BackgroundTask().execute("Main");	
		
		
	}
	
	/**
	 * Stops the location updates that a tapped row started.
	 */
	@Override
	protected void onDestroy() {
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
		super.onDestroy();
	}

    /**
     * Keeps the coordinate strings current; a disabled provider resets both to "0.0".
     */
    private final LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            updateWithNewLocation(location);
        }

        public void onProviderDisabled(String provider) {
            updateWithNewLocation(null);
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
    
    /**
     * Turns the fix into text in strLat and strLong, using "0.0" for both when the fix is null.
     */
    private void updateWithNewLocation(Location location) {
        TextView myLocationText;
        myLocationText = (TextView)findViewById(R.id.myLocationText);
        double lat = 0.0;
        double lng = 0.0;

           
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
            strLat = String.valueOf(lat);
            strLong = String.valueOf(lng);
        }
        else
        {
    	  strLat = String.valueOf(0.0);
          strLong = String.valueOf(0.0);
        }
    }     
	
	/**
	 * Sets the date fields to today and shows month plus one, because Calendar months start at 0.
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
     * Runs on the worker thread; it builds a yyyy-MM-dd key from the date fields and queries by
     * that key, the user name label, the route type and the search text.
     */
    private ArrayList<searchresults> GetSearchResults()
    {
    	 ArrayList<searchresults> results = new ArrayList<searchresults>();
    	 searchresults sr = new searchresults();
         tinsalesroutehistory Tinsalesroutehistory;
         Tinsalesroutehistory = new tinsalesroutehistory(this);
          
        String StrYear = String.valueOf(year);
        String StrMonth = "";
        // Calendar months run from 0 to 11, so one is added before zero-padding; for example,
        // month 2 and day 5 give "03" and "05".
        if (month + 1 < 10)
        	StrMonth = "0"+String.valueOf(month + 1);
        else
        	StrMonth = String.valueOf(month + 1);

        String StrDay = "";
        if (day < 10)
        	StrDay = "0"+String.valueOf(day);
        else
        	StrDay = String.valueOf(day);
        
	    Tinsalesroutehistory.open();
        Cursor c = Tinsalesroutehistory.getDataByDate(new StringBuilder(String.valueOf(StrYear)).append("-").append(StrMonth).append("-").append(StrDay).toString(), txtusername.getText().toString(), paramroutetype,txtsearch.getText().toString());
        // An empty result leaves the list empty and sets ErrorCode for the toast; otherwise every
        // row is mapped.
        if (c.getCount()==0)
		{
               ErrorCode = "Tidak Ada Data";
		}
		else
		if (c.moveToFirst()) {
		  	do {
		  		// A fresh object per row keeps the list entries distinct; total_tagihan is read as
		  		// a double, not as text.
		  		sr = new searchresults();
		  		sr.setRouteDate(c.getString(c.getColumnIndex("route_date")));
		  		sr.setCustName(c.getString(c.getColumnIndex("cust_name")));
		  		sr.setCustCode(c.getString(c.getColumnIndex("cust_code")));
		  		sr.setCheckIn(c.getString(c.getColumnIndex("check_in")));
		  		sr.setOrderTime(c.getString(c.getColumnIndex("order_time")));
		  		sr.setTotalTagihan(c.getDouble(c.getColumnIndex("total_tagihan")));
		  		results.add(sr);

		  	} while (c.moveToNext());
		}
		c.close();
		Tinsalesroutehistory.close();                       
		return results;   		
    }    
	
    @SuppressWarnings("deprecation")
	@Override
    protected Dialog onCreateDialog(int id) {
    	// Only DATE_DIALOG_ID builds a dialog, opened at the current date fields; any other id
    	// returns null.
    	switch (id) {

        case DATE_DIALOG_ID:
            return new DatePickerDialog(this, 
                            datePickerListener, 
                            year, month,day);
    	}
    	return null;
    }

   /**
    * Stores the picked date in the shared fields and updates the label; the list is not requeried
    * until a search runs.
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
     * the list on the UI thread.
     */
    class BackgroundTask extends AsyncTask<String, Integer, Void>{

        @Override
        protected void onPreExecute() {
            bar = new ProgressDialog(route.this);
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
                 lvroute.setAdapter(new customlistfaktur(getBaseContext(), searchResults));

     			// The ErrorCode toast appears only when the adapter has no rows.
     			if (!(lvroute.getCount()==0))
    	  		{
    	       		
    	  		}
    	  		else	
    	  		{
    	  			Toast.makeText(route.this.getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
    	  		}
    			
                
            } catch (Exception e) {
                Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
            }

        }
    }	    
  
    
    
    
    
}
