/*
 * Sends one pending sales order to the server each time the service is started, working on a
 * background task. The task reads the first row of the tqueue table and passes its queue_no to
 * SendToServer, which posts the matching tinsellorderhistory header and tinsellorderhistorydetail
 * lines as form fields. It then passes the same number to functioncek, which asks the server to
 * confirm it. Only when functioncek returns "true" does the task update the local history status
 * and delete the queue row, so an unconfirmed order stays queued for a later start. Both tqueue
 * fields are set inside the task on every start.
 */
package mobile.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.util.ArrayList;

import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.database.tqueue;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class salesordersender extends Service{
	/**
	 * Opened in the background task to read the queue; replaced with a fresh helper on every
	 * start.
	 */
	private tqueue Tqueue;
	/**
	 * Separate helper used only to delete the confirmed row, opened while the first helper's
	 * cursor is still open.
	 */
	private tqueue Tqueue2;


	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service runs only through start requests.
		return null;
	}

	@Override
	public void onCreate() {		
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		Toast.makeText(this, "Service Destroyed", Toast.LENGTH_SHORT).show();
		super.onDestroy();
	}
	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);

		// The posts below run on the task's worker thread, not on the main thread that calls
		// onStart.
		new AsyncTask<Void, Void, Void>() {
		@Override
		protected Void doInBackground(Void... params) {
		try {
				Tqueue  = new tqueue(getBaseContext());
				Tqueue.open();
				Cursor c = Tqueue.getAll();
				// Only the first queued row is handled per start; any further rows wait for later
				// starts.
				if (c.getCount()!=0){
			 		if (c.moveToFirst()) {
			 		
			 			// The outcome is decided by the server check on the next line, not by the
			 			// string this call returns.
			 			SendToServer(c.getString(c.getColumnIndex("queue_no")));
			 			
			 			// The same queue_no serves as the history number for the server check, the
			 			// local status update and the queue delete.
			 			if (functioncek(c.getString(c.getColumnIndex("queue_no"))).equals("true")){
			 				tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(getBaseContext());
				 			Tinsellorderhistory.open();
				 			Tinsellorderhistory.updateStatus(c.getString(c.getColumnIndex("queue_no")));
				 			Tinsellorderhistory.close();
				 			
				 			Tqueue2  = new tqueue(getBaseContext());
							Tqueue2.open();
							Tqueue2.delete(c.getString(c.getColumnIndex("queue_no")));
							Tqueue2.close();
			 				
			 			}
			 		}
				}
				c.close();
				Tqueue.close();
		    } catch (SQLException e) {
		    	e.printStackTrace();
		    }															
		return null;
		}
		}.execute();
	}  
	  
	@Override
	public boolean onUnbind(Intent intent) {  
	  
		Toast.makeText(this, "MyAlarmService.onUnbind()",  
	    Toast.LENGTH_LONG).show();  
	    return super.onUnbind(intent);
	}
	
	/**
	 * Returns "true" only when the trimmed server reply is exactly "sukses"; the reply "error",
	 * any other reply, or any exception during the post leaves "false".
	 */
	public String SendToServer(String noso) {
		String vargloballink = Weblink.getLink();
		  String url = "sendtoserver.php";
		  ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		  tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(this);
		  
		  Tinsellorderhistory.open();
		  Cursor c = Tinsellorderhistory.getData(noso);
		  // Each matching header row adds the same eleven keys, so if noso matched two rows every
		  // header key would appear twice in the post.
		  if (c.getCount()!=0) {
	    		if (c.moveToFirst())
		        {
		        	do {
		        		postParameters.add(new BasicNameValuePair("noso",c.getString(c.getColumnIndex("history_no"))));
		        		postParameters.add(new BasicNameValuePair("cust_code",c.getString(c.getColumnIndex("cust_code"))));
		        		postParameters.add(new BasicNameValuePair("tanggal",c.getString(c.getColumnIndex("so_date"))));
		        		postParameters.add(new BasicNameValuePair("tanggal_kirim",c.getString(c.getColumnIndex("send_date"))));
		        		postParameters.add(new BasicNameValuePair("emp_id",c.getString(c.getColumnIndex("emp_id"))));
		        		postParameters.add(new BasicNameValuePair("max_paydate",c.getString(c.getColumnIndex("max_paydate"))));
		        		postParameters.add(new BasicNameValuePair("grand_totalnett",c.getString(c.getColumnIndex("grand_totalnett"))));
		        		postParameters.add(new BasicNameValuePair("grand_total",c.getString(c.getColumnIndex("grand_total"))));
		        		postParameters.add(new BasicNameValuePair("grand_totaldpp",c.getString(c.getColumnIndex("grand_totaldpp"))));
		        		postParameters.add(new BasicNameValuePair("grand_totalppn",c.getString(c.getColumnIndex("grand_totalppn"))));
		        		postParameters.add(new BasicNameValuePair("remark",c.getString(c.getColumnIndex("remark"))));
		        	} while (c.moveToNext());
		        }
			}
	    	c.close();
	    	Tinsellorderhistory.close();
		  
		  tinsellorderhistorydetail Tinsellorderhistorydetail = new tinsellorderhistorydetail(this);
		  
		  Tinsellorderhistorydetail.open();
		  c = Tinsellorderhistorydetail.getDataByHistoryNo(noso);
	      // With no detail rows, neither varcountitem nor any item key is sent.
	      if (c.getCount()!=0) {
	    		postParameters.add(new BasicNameValuePair("varcountitem",String.valueOf(c.getCount())));
	    		// Item keys take the row index as a suffix: three detail rows produce item_code0,
	    		// item_code1, item_code2 and so on, with varcountitem "3", so the server can loop
	    		// from 0 below the count.
	    		Integer i = 0;
	    		if (c.moveToFirst())
		        {
		        	do {
		        		postParameters.add(new BasicNameValuePair("item_code" + i,c.getString(c.getColumnIndex("item_code"))));
		        		postParameters.add(new BasicNameValuePair("item_name" + i,c.getString(c.getColumnIndex("item_name"))));
		        		postParameters.add(new BasicNameValuePair("item_qty_big" + i,c.getString(c.getColumnIndex("item_qty_big"))));
		        		postParameters.add(new BasicNameValuePair("item_qty_small" + i,c.getString(c.getColumnIndex("item_qty_small"))));
		        		postParameters.add(new BasicNameValuePair("item_qty" + i,c.getString(c.getColumnIndex("item_qty"))));
		        		postParameters.add(new BasicNameValuePair("item_sellprice" + i,c.getString(c.getColumnIndex("item_sellprice"))));
		        		postParameters.add(new BasicNameValuePair("item_discprice" + i,c.getString(c.getColumnIndex("item_discprice"))));
		        		postParameters.add(new BasicNameValuePair("nilai_bruto" + i,c.getString(c.getColumnIndex("nilai_bruto"))));
		        		postParameters.add(new BasicNameValuePair("nilai_netto" + i,c.getString(c.getColumnIndex("nilai_netto"))));
		        		   		
		        		i = i + 1;
		        	} while (c.moveToNext());
		        }
			}
	    	c.close();
	    	Tinsellorderhistorydetail.close();  

		  String response2 = "";
		  String response = "false";
		  try
		    {  
			  // The target URL is the base from Weblink followed directly by the script name, so
			  // the base must end with a separator.
			  response2 = CustomHTTPClient.executeHttpPost(vargloballink + url, postParameters);

			  String res=response2.toString();
              res = res.trim();
              
              if (res.equals("error")){
				  response = "false";

              }
              else if (res.equals("sukses")){
			
					response = "true";
		  	
				
              }
		    }
		    catch (Exception e)
		    {
		    	
		    }  
		  return response;
	}
	
	/**
	 * Posts the order number to the check script and returns "tidakadadata" or "error" when the
	 * reply is exactly that. It returns "true" when the reply parses as a JSON array whose
	 * elements each have NO_TIKET, the cleaned reply text when it is not such an array, or the
	 * exception text on any other failure.
	 */
	public String functioncek(String history_no) {
		String vargloballink = Weblink.getLink();
	    String url = "historynocheck.php";   
	    ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
	    String ErrorCode = "";
	    
	    try {
	    	postParameters.add(new BasicNameValuePair("noso",history_no));	    	
	    	String response = CustomHTTPClient.executeHttpPost(vargloballink + url, postParameters);
            String res=response.toString();
            res = res.trim();
            // drop characters at or above U+FDE8 (e.g. a byte order mark)
            StringBuilder properString = new StringBuilder("");
            char[] utf8 = res.toCharArray();
            int charValue = 0;
            // Worked: a reply starting with U+FEFF (65279) loses that character, while ASCII and
            // common accented letters, all far below 65000, are kept.
            for ( int ii = 0, ll = utf8.length; ii < ll; ii++ ) {
                charValue = utf8[ii];
                if(charValue<65000){
                	properString.append(utf8[ii]);
                }
            }
            res = properString.toString();
		    if (res.equals("tidakadadata")) {
		    	ErrorCode = "tidakadadata";}
		    else if (res.equals("error")) {
		    	ErrorCode = "error";}
		    else {
			    try{
					// An empty array "[]" runs the loop zero times and still yields "true"; an
					// element lacking NO_TIKET throws JSONException and the reply text is returned
					// instead.
					JSONArray jArray = new JSONArray(res);
					for(int i=0;i<jArray.length();i++){		
					JSONObject json_data = jArray.getJSONObject(i);		
											
						json_data.getString("NO_TIKET");
					}
					ErrorCode = "true";
			    } 
			    catch (JSONException e) {
			    	ErrorCode = res;
				} catch (ParseException e1) {
					ErrorCode = e1.toString();
				}  
		    }
	    }
		catch(Exception e) {
			// Network and other failures land here; their text never equals "true", so the caller
			// leaves the queue row in place.
			ErrorCode = e.toString();
		}
		return ErrorCode;
	}
	

}
