/*
 * Shows one sale's header from the local tinsellhistory table and its payments from
 * tinsellpayment. The user can add or edit payments while the sale's status is the string "false",
 * then send everything to the server. onCreate fills the header and the payment total at once, and
 * BackgroundTask builds the payment list off the UI thread and binds it through
 * customlistsellpayment. Sending runs SendTask: SendToServer posts the history and per-payment
 * fields, then functioncek asks the server about the history number, and only a "true" answer
 * updates the local status and locks editing. varStatus is the flag shared by the click handlers,
 * the options menu and the button states.
 */
package mobile.sellpayment;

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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import login.main.R;

import mobile.database.tinsellhistory;
import mobile.database.tinsellpayment;
import mobile.laporankasharian.laporankasharian;
import mobile.mainmenu.mainmenu;
import mobile.route.submenuroute;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sellpayment extends Activity {
	
	private ListView lvpayment;
	private Button btnSend,btnAdd;
	/**
	 * varStatus starts as "false", so a sale with no history row leaves editing enabled. ErrorCode
	 * carries the last message text shown in toasts and also the result of functioncek.
	 */
	private String ErrorCode,paramname,varStatus = "false";
	String paramusername,paramnosell;
	private TextView txtgrandtotalcredit,tvDisplayDate,txtcustname,txtcustcode,txtheadlink,
		         txtusername,txttotalpayment,txtnosell,tvPaymentDue;
	ArrayList<searchresults> searchResults;
    private ProgressDialog bar;
    /**
     * Kept final so the send button's anonymous listener can pass it to the dialog builder.
     */
    final Context context = this;
    private String paramfrommenu;
    String vargloballink = Weblink.getLink(); 
    String paramdatesell,paramcustcode,paramcustname;
	JSONArray jArray,jArray2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  
	  setContentView(R.layout.sellpayment);
	  
	  lvpayment = (ListView) findViewById(R.id.lvsellpayment);
	  
	  Bundle extras = getIntent().getExtras();
      // The launching intent must carry extras, since getExtras is dereferenced directly.
      // bundlefrommenu may be absent, and onBackPressed uses that null to choose the return
      // screen.
      paramusername = extras.getString("bundleusername");
      paramfrommenu = extras.getString("bundlefrommenu");//Dari Menu Laporan Kas Harian
      paramnosell = extras.getString("bundlenosell");
      
      txtusername = (TextView) findViewById(R.id.constusername);
	  txtusername.setText(paramusername);
	  txtusername.setOnClickListener(new View.OnClickListener() {
		 @Override
		  public void onClick(View arg0) {

	      }
	  });
	  paramname = extras.getString("bundlename");
      TextView txtname = (TextView) findViewById(R.id.txtname);
      txtname.setText(paramname);
	  txtheadlink = (TextView) findViewById(R.id.txtmainmenu);
	  txtheadlink.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View arg0) {
	              Intent i = new Intent(getBaseContext(), mainmenu.class);
                  Bundle bundle = new Bundle();
                  bundle.putString("bundleusername",paramusername);
                  bundle.putString("bundlename",paramname);
                  i.putExtras(bundle);
                  startActivityForResult(i, 0);
	      }
	  });
	  
	  txtnosell = (TextView) findViewById(R.id.nosell);
	  txtnosell.setText(paramnosell);
	  
	  tvDisplayDate = (TextView) findViewById(R.id.lblDate);
	  tvPaymentDue  = (TextView) findViewById(R.id.lbltglpaymentdue);
	  txtcustname = (TextView) findViewById(R.id.lblCustName);
	  txtcustcode = (TextView) findViewById(R.id.lblCustCode);
	  txtgrandtotalcredit = (TextView) findViewById(R.id.lblGrandTotalCredit);
	  
	  
	  tinsellhistory Tinsellhistory;
      Tinsellhistory = new tinsellhistory(this);
      Tinsellhistory.open(); 
	  // A fixed English locale gives comma grouping and period decimals on every device; for
	  // example 1500000.5 shows as 1,500,000.5.
	  NumberFormat nf= NumberFormat.getInstance(Locale.ENGLISH);
      Cursor c;
      
      // Looks up the sale number just written into txtnosell. If several rows match, the loop
      // leaves the last row's values in the header and in varStatus.
      c = Tinsellhistory.getData(txtnosell.getText().toString());
      if (c.getCount() == 0){         							
       	  ErrorCode = "Tidak Ada Data"; 
      } else {
          if (c.moveToFirst()) do {
	          tvDisplayDate.setText(c.getString(c.getColumnIndex("sell_date")));
	          txtcustname.setText(c.getString(c.getColumnIndex("cust_name")));
	          txtcustcode.setText(c.getString(c.getColumnIndex("cust_code")));
	          tvPaymentDue.setText(c.getString(c.getColumnIndex("max_paydate")));
	          txtgrandtotalcredit.setText(nf.format(c.getDouble(c.getColumnIndex("grand_totalcredit"))));
	          varStatus = c.getString(c.getColumnIndex("status"));
          } while (c.moveToNext());
       }
       c.close();
       Tinsellhistory.close();
      
      // Started after varStatus has been read from the history row. The list fills only later, in
      // onPostExecute, so nothing below can rely on searchResults.
      new BackgroundTask().execute("Main");
	  
      txttotalpayment = (TextView) findViewById(R.id.lblTotalPayment);
      tinsellpayment Tinsellpayment;
      Tinsellpayment = new tinsellpayment(getBaseContext());
      Tinsellpayment.open(); 
      // Reads a summed payment_value for the sale. With no rows the literal "0.00" is shown rather
      // than an nf-formatted zero.
      c = Tinsellpayment.getDataSumWithCostByHistNo(paramnosell);
      if (c.getCount() == 0){
    	  txttotalpayment.setText("0.00");
      }else{
      	if (c.moveToFirst()) do {
      		txttotalpayment.setText(nf.format(c.getDouble(c.getColumnIndex("payment_value"))));
      	} while (c.moveToNext());
      }
      c.close();
      Tinsellpayment.close();
      
	  lvpayment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	      @Override
	      public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
	    	  // Editing is allowed only while the status is "false". The extra passed is the
	    	  // record's stored id, not its list position.
	    	  if(varStatus.equals("false")){
		          Object o = lvpayment.getItemAtPosition(position);
		          
		          searchresults fullObject = (searchresults)o;
		          
	              Intent i = new Intent(getBaseContext(), sellpaymentedit.class);
	              Bundle bundle = new Bundle();
	              bundle.putString("bundleusername",paramusername);
	              bundle.putString("bundlename",paramname);
	              bundle.putString("bundleid",String.valueOf(fullObject.getId()));
	              i.putExtras(bundle);
	              startActivityForResult(i, 0);
	    	  }else{
	    		  Toast.makeText(getBaseContext(), "Data Sudah Dikirim, " +
							"Tidak Bisa Diedit Lagi!", Toast.LENGTH_LONG).show();
	    	  }
	      }
	  });  
	  
	  btnSend = (Button) findViewById(R.id.btnSend);
      
      btnAdd = (Button) findViewById(R.id.btnAdd);
      
      btnAdd.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {
	    	  // When the status is anything other than "false", the click does nothing and shows
	    	  // no message.
	    	  if(varStatus.equals("false")){
		          Intent i = new Intent(getBaseContext(), sellpaymentadd.class);
	              i.putExtra("bundleusername", txtusername.getText().toString());
	              i.putExtra("bundlename", paramname);
	              i.putExtra("bundlenosell", txtnosell.getText().toString());
	              i.putExtra("bundlecustcode", txtcustcode.getText().toString());
	              startActivityForResult(i, 0);
	    	  }
	      }
	  });
      
      // The button states are set once here from the status read above. SendTask changes them
      // again after a send attempt.
      if(varStatus.equals("true")){//When Status = true on Menu
    	  btnSend.setEnabled(false);
          btnAdd.setEnabled(false);
      }else{//When Status = false on Menu
    	  btnSend.setEnabled(true);
          btnAdd.setEnabled(true);
      }
      
      btnSend.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
        	  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		      
              // set title
              alertDialogBuilder.setTitle("Yakin akan mengirim data tagihan?");
     
              // set dialog message
              alertDialogBuilder
                  .setMessage("Tekan Ya untuk mengirim!")
                  .setCancelable(false)
                  .setPositiveButton("Ya",new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog,int id) {
                    	  // Disabled before the task starts, so a second tap cannot queue another
                    	  // send. SendTask enables the button again on failure.
                    	  btnSend.setEnabled(false);  
                          new SendTask().execute("Main");
                      }
                    })
                  .setNegativeButton("Tidak",new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog,int id) {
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
    
    /**
     * Runs on SendTask's worker thread and works on paramnosell throughout. It first writes
     * paramnosell as the history row's send history number, then posts noso, emp_id and remark
     * from that row, followed by index-suffixed fields for each payment row. It returns "true"
     * only when the trimmed reply is exactly "sukses"; any other reply or any exception gives
     * "false".
     */
    public String SendToServer(String noso) {
	      String varResult = "false";
	      String vargloballink = Weblink.getLink(); 
	      ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
	      //Mengambil Data Tinsellhistory
	      tinsellhistory Tinsellhistory;
    	  Tinsellhistory = new tinsellhistory(this);
	      Tinsellhistory.open(); 
	      Tinsellhistory.updateSend_History_No(paramnosell, paramnosell);
	      Cursor c;
		      c = Tinsellhistory.getData(paramnosell);
		      if (c.getCount() == 0){         							
		       	  ErrorCode = "Tidak Ada Data"; 
		      } else {
		          if (c.moveToFirst())
		              do {
		            	postParameters.add(new BasicNameValuePair("noso", c.getString(c.getColumnIndex("history_no"))));//send history_no as noso
		                postParameters.add(new BasicNameValuePair("emp_id", c.getString(c.getColumnIndex("emp_id"))));
		                postParameters.add(new BasicNameValuePair("remark", c.getString(c.getColumnIndex("remark"))));  
		              } while (c.moveToNext());
		       }
		       c.close();
	      Tinsellhistory.close();
	      //Mengambil Data Tinsellpayment
	      tinsellpayment Tinsellpayment;
    	  Tinsellpayment = new tinsellpayment(this);
	      Tinsellpayment.open(); 
	      c = Tinsellpayment.getDataByHistoryNo(paramnosell);
	      int i = 0;
	      // The "000" pattern rounds to a whole number using half-even rounding and pads to at
	      // least three digits; for example 12.5 becomes 012 and 150000.75 becomes 150001.
	      DecimalFormat REAL_FORMATTER = new DecimalFormat("000");
	      if (c.getCount() == 0) {
	                    ErrorCode = "Tidak Ada Data";
	      } else {
	    	  // Tells the server how many suffixed groups follow, e.g. with two payments,
	    	  // compbank_code0 and compbank_code1. It is sent only when at least one payment row
	    	  // exists.
	    	  postParameters.add(new BasicNameValuePair("varcountitem", String.valueOf(c.getCount())));
	          if (c.moveToFirst())
	              do {
	            	  postParameters.add(new BasicNameValuePair("compbank_code"+i, 
	            			  			c.getString(c.getColumnIndex("compbank_code"))));
			          postParameters.add(new BasicNameValuePair("bank"+i, 
			         			  		c.getString(c.getColumnIndex("bank"))));
			          postParameters.add(new BasicNameValuePair("payment_value"+i, 
				         	  			REAL_FORMATTER.format(c.getDouble(c.getColumnIndex("payment_value")))));
			          postParameters.add(new BasicNameValuePair("cost_value"+i, 
				         	  			REAL_FORMATTER.format(c.getDouble(c.getColumnIndex("cost_value")))));
			          postParameters.add(new BasicNameValuePair("payment_date"+i, 
				         	  			c.getString(c.getColumnIndex("payment_date"))));
			          postParameters.add(new BasicNameValuePair("check_no"+i, 
				         	  			c.getString(c.getColumnIndex("check_no"))));
			          postParameters.add(new BasicNameValuePair("check_liquid_date"+i, 
				         	  			c.getString(c.getColumnIndex("check_liquid_date"))));
				      // Advanced after each row, so suffixes run from 0 to count minus 1 in cursor
				      // order.
				      i++;
	              } while (c.moveToNext());
	      }
	      c.close();
	      Tinsellpayment.close();
	      
	      try {
	    	  String res = CustomHTTPClient.executeHttpPost(vargloballink+"sendpaymenttoserver.php", postParameters).toString();
	          res = res.trim();
	          if(res.equals("error")){
	        	  varResult="false";
	          }else if(res.equals("sukses")){
	        	  varResult="true";
	          }else{
	        	  varResult="false";
	          }	          
	      } catch (Exception e) {
	    	  varResult="false";
	      }
	      return varResult;
    }
    
    /**
     * Posts the history number and returns "true" when the cleaned reply parses as a JSON array
     * whose elements all carry SEND_HISTORY_NO; an empty array also gives "true". The literal
     * replies tidakadadata or error, a parse failure or any exception give "false". The result is
     * also left in ErrorCode.
     */
    public String functioncek(String history_no){
	      ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
	      try {
	    	  postParameters.add(new BasicNameValuePair("sendnoso", history_no));
	          String res = CustomHTTPClient.executeHttpPost(vargloballink+"paymentnocheck.php", postParameters).toString();
	          res = res.trim();
	          StringBuilder properString = new StringBuilder("");
	          char[] utf8 = res.toCharArray();
	          // Keeps only chars below 0xfde8, so the comparisons and JSON parsing below see the
	          // text without them.
	          for (int i = 0; i < utf8.length; i++)
	              if (utf8[i] < 0xfde8)
	                  properString.append(utf8[i]);
	          /* Convert back to a string. */
	          res = properString.toString(); 
	          if(res.equals("tidakadadata")){
	        	  ErrorCode = "false";
	          }else{
	        	  if(res.equals("error")){
	        		  ErrorCode = "false";
	              }else{
	            	  try{
		  	              jArray = new JSONArray(res);
		  	              for(int i=0; i<jArray.length(); i++) {
		  		              JSONObject json_data = jArray.getJSONObject(i);
		  		              ErrorCode = json_data.getString("SEND_HISTORY_NO");
		  	          	  }
			          	 ErrorCode = "true";
	            	  }catch(JSONException | ParseException e){
			            ErrorCode = "false";
			          }
	              }
	          }
	      }catch(Exception e){
	    	    ErrorCode = "false";
	      }
	      return ErrorCode;
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
		if(varStatus.equals("false")){//when status = true not show menu
        	MenuInflater menuInflater = new MenuInflater(this);
	        menuInflater.inflate(R.menu.menu_add, menu);
	        return super.onCreateOptionsMenu(menu);
        }
		return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		// Matches the selected item by comparing item.toString() with Add. Like btnAdd, it opens the
		// add screen with the same four extras only while the status is "false"; the menu built
		// before a send still holds Add afterwards.
		if (item.toString().equals("Add") && varStatus.equals("false"))
	    {
	          Intent i = new Intent(getBaseContext(), sellpaymentadd.class);
	          i.putExtra("bundleusername", txtusername.getText().toString());
	          i.putExtra("bundlename", paramname);
	          i.putExtra("bundlenosell", txtnosell.getText().toString());
	          i.putExtra("bundlecustcode", txtcustcode.getText().toString());
	          startActivityForResult(i, 0);
	          result = true;
	    }
	    return result;
	}

	/**
	 * Runs on BackgroundTask's worker thread and reads the sale number from txtnosell. It builds
	 * one record per tinsellpayment row. An empty result sets ErrorCode so onPostExecute can toast
	 * it, and an exception puts its text in ErrorCode and returns the rows built so far.
	 */
	private ArrayList<searchresults> GetSearchResults(){
		
	      ArrayList<searchresults> results = new ArrayList<searchresults>();
	      searchresults sr = new searchresults();
	      tinsellpayment Tinsellpayment;
	      Tinsellpayment = new tinsellpayment(this);
	      Tinsellpayment.open(); 
      
	      try{
	    	  Cursor c;
	    	  
	    	  c = Tinsellpayment.getDataByHistoryNo(txtnosell.getText().toString());
		      if (c.getCount() == 0){
		    	  ErrorCode = "Tidak Ada Data";
		      }else{
		      	if (c.moveToFirst()) do {
		      		// A fresh object for each row, so list entries never share one instance.
		      		sr = new searchresults();
		            sr.setId(c.getInt(c.getColumnIndex("_id")));
		            sr.setCode(c.getString(c.getColumnIndex("compbank_code")));
		            sr.setBank(c.getString(c.getColumnIndex("bank")));
		            sr.setValue(c.getDouble(c.getColumnIndex("payment_value")));
		            sr.setCostValue(c.getDouble(c.getColumnIndex("cost_value")));
		            sr.setEmp_Id(c.getString(c.getColumnIndex("emp_id")));
		            sr.setVdate(c.getString(c.getColumnIndex("payment_date")));
		            sr.setCheck_No(c.getString(c.getColumnIndex("check_no")));
		            sr.setCheck_Liquid_Date(c.getString(c.getColumnIndex("check_liquid_date")));
		            results.add(sr);
		       	} while (c.moveToNext());
		      }
		      c.close();
	      }catch (Exception e) {
	           ErrorCode = e.toString();
	      }
	      Tinsellpayment.close();
	      
	      return results;
	}
    
	@Override
    public void onBackPressed() {
          // Without bundlefrommenu it goes back to submenuroute and passes the customer name and
          // code from the header. Otherwise it opens laporankasharian. Both start a new activity
          // rather than finishing this one.
          if(paramfrommenu==null){
              Intent i = new Intent(getBaseContext(), submenuroute.class);
			  Bundle bundle = new Bundle();
			  bundle.putString("bundleusername",paramusername);
		      bundle.putString("bundlename",paramname);
              bundle.putString("bundlecustname", txtcustname.getText().toString());
              bundle.putString("bundlecustcode", txtcustcode.getText().toString());
			  i.putExtras(bundle);
			  startActivityForResult(i, 0);
          }else{
              Intent i = new Intent(getBaseContext(), laporankasharian.class);
              Bundle bundle = new Bundle();
              bundle.putString("bundleusername",paramusername);
              bundle.putString("bundlename",paramname);
              i.putExtras(bundle);
              startActivityForResult(i, 0);
          }
    }
	
	/**
	 * Shows an indeterminate progress dialog, loads the payment rows in doInBackground, then
	 * dismisses the dialog and binds the adapter on the UI thread.
	 */
	class BackgroundTask extends AsyncTask<String, Integer, Void>{

        protected void onPreExecute(){
              bar = new ProgressDialog(sellpayment.this);
              bar.setMessage("Processing..");
              bar.setIndeterminate(true);
              bar.show();
        }
        protected Void doInBackground(String... arg0) {

              searchResults = GetSearchResults();

              return null;
        }
       
        protected void onPostExecute(Void result){
              bar.dismiss();
              try{
	              customlistsellpayment adapter = new customlistsellpayment(getBaseContext(), searchResults);

	              lvpayment.setAdapter(adapter);
	              
	              // Shows ErrorCode only when no rows were bound; GetSearchResults set it in that
	              // case.
	              if(lvpayment.getCount()==0){
	            	  Toast.makeText(getBaseContext(), ErrorCode, Toast.LENGTH_LONG).show();
	              }
              }catch(Exception e){
            	  Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
              }
        }
    }
	
	/**
	 * Uses the same progress dialog pattern as BackgroundTask. doInBackground sends and asks the
	 * server about the result, and onPostExecute updates the UI and local status from that answer.
	 */
	class SendTask extends AsyncTask<String, Integer, Void>{

	    protected void onPreExecute(){
		      bar = new ProgressDialog(sellpayment.this);
		      bar.setMessage("Processing..");
		      bar.setIndeterminate(true);
		      bar.show();
	    }
	        
	    protected Void doInBackground(String... arg0) {
	       		SendToServer(paramnosell);
		      // The server check, not SendToServer's return value, decides success. It is stored
		      // in varStatus, so from here the click handlers and menu follow the server's answer.
		      varStatus = functioncek(paramnosell);
		
	    	return null;
	    }
        
	    protected void onPostExecute(Void result){	    	
		      bar.dismiss();
		      if(varStatus.equals("true")){
		    	  btnSend.setEnabled(false);
		    	  
			      btnAdd.setEnabled(false);
			      
			      tinsellhistory Tinsellhistory;
			      Tinsellhistory = new tinsellhistory(getBaseContext());
			      Tinsellhistory.open(); 
			        
			      // Marks the history row through updateStatus, so reopening the screen reads the
			      // changed status in onCreate and keeps editing locked.
			      Tinsellhistory.updateStatus(paramnosell);
			        
			      Tinsellhistory.close();
			      
				  Toast.makeText(getBaseContext(), "Data Berhasil Dikirim!", Toast.LENGTH_LONG).show();
		      }else{
		    	  // Both buttons are enabled again after a failed check so the user can retry the
		    	  // send.
		    	  btnSend.setEnabled(true);
			        
			      btnAdd.setEnabled(true);
			        
			      Toast.makeText(getBaseContext(), "Error Saat Menyimpan Data!", Toast.LENGTH_LONG).show();
		      }
	    }
	}
}
