/*
 * Shows the login form and, when the login button is pressed, runs an AsyncTask that first looks
 * in the local tuser table for a row with today's date and the typed username and password. Only
 * when no such row exists does it post the credentials to the server's login.php. Both paths fill
 * the shared fields varuser, varlastsync and varname, and set errorcode to "sukses" on success.
 * Back on the UI thread, onPostExecute reads those fields, rewrites the local user row, schedules
 * the salesordersender service on a repeating alarm and opens mainmenu. Any other errorcode text
 * is shown as a toast.
 */
package login.main;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import mobile.database.tuser;
import mobile.mainmenu.mainmenu;
import mobile.service.salesordersender;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class login_2 extends Activity  {
    EditText username;
    EditText password;
	String result = null;
	InputStream is = null;	
	Button login;
	Button clear;
	/**
	 * Base address; page names such as login.php are appended to it with nothing in between.
	 */
	String vargloballink = Weblink.getLink();
	/**
	 * Outcome of the last attempt: "sukses" on success, otherwise the text shown in the toast. It
	 * is written on the background thread and read in onPostExecute.
	 */
	String errorcode = "";
	String varuser=null;
	String varlastsync=null;
	String varname=null;
	/**
	 * Today's date as year-month-day, built once in onCreate. It is both the lookup key and the
	 * stored date, so a cached login only matches on the day it was saved.
	 */
	String Tanggal;
	private ProgressDialog bar;
	private int year;
	private int month;
	private int day;
	
	JSONArray jArray;
	
	/**
	 * Alarm interval in milliseconds, asking for the sender service to run about every 10 seconds.
	 */
	private static final long REPEAT_TIME = 10000;
	private PendingIntent pendingIntent;
	
	protected static final int TIMEOUT_MILLISEC = 0;
     
    @Override   
    public void onCreate(Bundle savedInstanceState) {   
        super.onCreate(savedInstanceState);   
        setContentView(R.layout.login);
       	username = (EditText)findViewById(R.id.TxtUsername); 
       	password = (EditText)findViewById(R.id.TxtPassword); 
		login = (Button)findViewById(R.id.BtnLogin);
		clear = (Button)findViewById(R.id.BtnClear);
        login.setOnClickListener(new View.OnClickListener() {
        	        	
        @Override
        public void onClick(View v) {  
        	new BackgroundTask().execute("Main");
        }	
    	}); 
        
        clear.setOnClickListener(new View.OnClickListener() {        	        	
    	@Override
    	public void onClick(View v) {   
    	     username.setText("");
    	     password.setText("");
    	}	
    	}); 	
        setCurrentDateOnViewSend();
    }

    public void setCurrentDateOnViewSend() {	 
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		Tanggal = ""; 
		// Calendar.MONTH counts from zero, hence month+1. The parts are not zero-padded, so the
		// ninth day of the first month ends with "-1-9".
		Tanggal = Tanggal.concat(String.valueOf(year)).concat("-").concat(String.valueOf(month+1)).concat("-").concat(String.valueOf(day));
	}
	
	class BackgroundTask extends AsyncTask<String, Integer, Void> {		
		String res="";
		
		protected void onPreExecute() {		
			bar = new ProgressDialog(login_2.this);
		    bar.setMessage("Processing..");
		    bar.setIndeterminate(true);
			bar.show();
		}
		protected Void doInBackground(String... params){
			tuser Tuser = new tuser(getBaseContext());
		    Tuser.open();
		    Tuser.creating();	
		    Cursor c = Tuser.getDataTanggalUser(Tanggal, username.getText().toString() ,password.getText().toString());
		    // No cached login for today with these exact credentials, so the server decides.
		    if(c.getCount()==0){
		    	res = functionlogin();
		    } else {
				if (c.moveToFirst()){
					// If several rows match, the values from the last row are kept.
					do {
						errorcode = "sukses";
						varuser = c.getString(c.getColumnIndex("username")); 	
				        // The cached path has no sync time, so mainmenu receives an empty string
				        // for it.
				        varlastsync = "";
				        varname = c.getString(c.getColumnIndex("nama")); 
				        } while (c.moveToNext());				
				}		    	
		    }
		    c.close();	
		    Tuser.close();  
		    return null;		    		    
		}
		
		protected void onPostExecute(Void result) {
			bar.dismiss();
			
			try{
		    if(errorcode.equals("sukses")){
		    tuser Tuser = new tuser(getBaseContext());
		    Tuser.open();
		    // The table is cleared before the insert, so afterwards it holds only this login,
		    // stamped with today's date.
		    Tuser.deleteAll();
		    Tuser.insert(Tanggal,varuser, password.getText().toString(), varname);
		    Tuser.close();
		    
		    Intent intent = new Intent(login_2.this, salesordersender.class);
	        // The same intent with request code 0 yields the same PendingIntent, so logging in
	        // again replaces the earlier alarm instead of adding a second one.
	        pendingIntent = PendingIntent.getService(login_2.this, 0, intent, 0);
	        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTimeInMillis(System.currentTimeMillis());
	        calendar.add(Calendar.SECOND, 10);
	        // RTC_WAKEUP wakes the device. Inexact repeating lets the system shift the 10-second
	        // period to batch wakeups, starting about 10 seconds after login.
	        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, 
	            calendar.getTimeInMillis(), REPEAT_TIME, pendingIntent);
		    Intent i = new Intent(login_2.this, mainmenu.class);
			Bundle bundle = new Bundle();
			
			bundle.putString("bundleusername", varuser);
			bundle.putString("bundlelastsync", varlastsync); 
			bundle.putString("bundlename", varname);
			i.putExtras(bundle);	
			startActivityForResult(i, 0);
		    }else{
		    	Toast.makeText(getBaseContext(), errorcode, Toast.LENGTH_LONG).show();
		    }
			}catch(Exception e){
				Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
			}
		}
	}	
	
	public String functionlogin(){	
		String res="";
	    ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();		
		postParameters.add(new BasicNameValuePair("username", username.getText().toString()));
		postParameters.add(new BasicNameValuePair("password", password.getText().toString()));
		
		try
		{				
		    res = CustomHTTPClient.executeHttpPost(vargloballink + "login.php", postParameters).toString();
		    
		    res=res.trim();		    
			
		    StringBuilder properString = new StringBuilder();		    
	        char [] utf8 = res.toCharArray();
	        // Drops every char with code 0xFDE8 or above, such as a U+FEFF byte-order mark, which
	        // trim() leaves in place and which would stop the sentinel comparisons and JSON
	        // parsing from matching.
	        for (int i=0; i< utf8.length; i++)
	        {
	                if (utf8[i] < 0xfde8) properString.append(utf8[i]);		                
	        }	        
		    res =properString.toString();
			
			// The server answers with one of these plain words instead of JSON when the login
			// fails.
			if(res.equals("tidakadadata")){				
				errorcode = "Username atau Password Tidak ditemukan";
				return res;		
			}else if(res.equals("error")){				
				errorcode = "Error Saat Login";
				return res;		
			}
			
			try
			{
				jArray = new JSONArray(res);
			    JSONObject json_data=null;
			    // Each element overwrites the three fields, so with several elements the last
			    // one's values are used.
			    for(int i=0;i<jArray.length();i++){
			     json_data = jArray.getJSONObject(i);
			     varuser = json_data.getString("USER_NAME"); 
			     varlastsync = json_data.getString("LAST_SYNC"); 
			     varname = json_data.getString("NAME"); 			  
			    }	
			    errorcode = "sukses";
			    return res;		
			}
			    catch(JSONException e1)
				{
					// A reply that is neither a sentinel nor valid JSON is shown to the user as it
					// came from the server.
					errorcode=res;
			    	return res;	
				}
				catch (ParseException e1) 
				{
					errorcode = e1.toString();			    	
			    	return res;	
				}						
		} 
		catch(Exception e)
		{
			// Network and other failures leave the exception text as the message, and the method
			// returns whatever res held at that point.
			errorcode = e.toString();
		}	 
		return res;
	}
	
	 @Override
	 public void onBackPressed() {
	     // do nothing, stop system to remove this form
	 }
 
    }
