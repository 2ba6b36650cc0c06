/*
 * Shows one locally stored sales order and lets the user edit it or queue it for sending. onCreate
 * takes the order number from the intent, reads the header row from tinsellorderhistory, fills the
 * labels and totals, and sets the buttons from the stored status. A BackgroundTask then loads the
 * detail lines through GetSearchResults and binds them to the list. Add, edit and item taps open
 * other screens with bundles of header values, but only while the status is "false". Confirming
 * send runs SendTask, which records the number in tqueue through Queue and then marks the header.
 * The shared fields varStatus and ErrorCode carry results between these steps.
 */
package mobile.salesorderdetailoffline;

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

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import login.main.R;

import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.database.tqueue;
import mobile.laporan.laporandailyorder;
import mobile.mainmenu.mainmenu;
import mobile.route.submenuroute;
import mobile.salesorderoffline.salesorderofflineedit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class salesorderdetailoffline extends Activity {
	
	private ListView lvfakturdetail;
	private Button btnAdd;
	private Button btnEdit;
	/**
	 * varStatus starts as the header's "status" column (empty when the order has no header row) and
	 * is later replaced by the Queue result; the handlers compare it with "false", "true" and
	 * "queue". ErrorCode keeps the last message from a lookup or post and is shown as a toast when
	 * the list comes back empty.
	 */
	private String varStatus, ErrorCode;
	/**
	 * One dialog field is shared by both tasks; each task creates a new dialog in onPreExecute and
	 * dismisses it in onPostExecute.
	 */
	private ProgressDialog bar;
	private Button buttonSend;
	/**
	 * These header labels are looked up inside the row loop of onCreate, so all but the customer
	 * code and name stay null when no header row is found for the order number.
	 */
	private TextView txtCustCode;
	private TextView tvDisplayDate;
	private TextView tvPaymentDue;
	private TextView tvSendDate;
	private TextView txtCustName;
	private TextView txtRemark;
	private TextView txtnoso;
	private TextView txtgrandtotal;
	private TextView txtdpp;
	private TextView txtppn;
	private TextView txtheadlink;
	private TextView txtusername;
	private String paramnoso,paramfrommenu;
	private String paramusername, paramname;
	/**
	 * Filled by functioncek from the reply of the number-check script.
	 */
	JSONArray jArray;
	
	/**
	 * Kept so the anonymous listeners can give the AlertDialog an activity context.
	 */
	final Context context = this;
	/**
	 * Base URL that the script names are appended to, for example vargloballink +
	 * "historynocheck.php".
	 */
	String vargloballink = Weblink.getLink();
	/**
	 * Written by BackgroundTask.doInBackground on a worker thread and read in its onPostExecute on
	 * the UI thread.
	 */
	ArrayList<searchresults> searchResults;
	static final int DATE_DIALOG_ID = 999;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesorderdetailoffline);
		
		// The intent must carry extras: bundlefrommenu, bundleusername, bundlename and bundlenoso
		// are read from them below.
		Bundle bundle = this.getIntent().getExtras();
		
		//AMBIL BUNDLE PARAM ASAL MENU
		paramfrommenu = bundle.getString("bundlefrommenu");
		//AMBIL BUNDLE DARI INTENT SEBELUMNYA
		paramusername = bundle.getString("bundleusername");
		txtusername = (TextView) findViewById(R.id.constusername);
		txtusername.setText(paramusername);					
		txtusername.setOnClickListener(new View.OnClickListener() {								
		@Override
		public void onClick(View v) {
		}					  
		});	
		
		//AMBIL BUNDLE DARI INTENT SEBELUMNYA
		paramname = bundle.getString("bundlename");
		final TextView txtname = (TextView) findViewById(R.id.txtname);
		txtname.setText(paramname);		
		
		//AMBIL BUNDLE DARI INTENT SEBELUMNYA
		paramnoso = bundle.getString("bundlenoso");
		// The order number is shown here and then read back from this label as the key for every
		// database query, post and queue entry.
		txtnoso = (TextView) findViewById(R.id.noso);
		txtnoso.setText(paramnoso);	
		

		//LINK KE HALAMAN MAIN MENU		
		txtheadlink = (TextView) findViewById(R.id.txtmainmenu);		
		// The main-menu link passes on only the user name and display name.
		txtheadlink.setOnClickListener(new View.OnClickListener() {								
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(),mainmenu.class);
				Bundle extras = new Bundle();
				extras.putString("bundleusername", paramusername);
				extras.putString("bundlename", paramname);
		                i.putExtras(extras);						
				startActivityForResult(i, 0);					
			}					  
		});	
				
		//EDIT BUTTON HANDLER
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(new View.OnClickListener() {						
			public void onClick(View view) 
			{
				// Editing the header is allowed only while the stored status is "false"; for any
				// other status the tap does nothing.
				if(varStatus.equals("false")){
					Intent i = new Intent(getBaseContext(),salesorderofflineedit.class);
					//AMBIL BUNDLE YANG AKAN DIKIRIM

					Bundle extras = new Bundle();
					// The bundle is built from the labels that the header query filled, so this
					// handler relies on onCreate having found the header row.
					extras.putString("bundleusername", txtusername.getText().toString());
					extras.putString("bundlename", txtname.getText().toString());
					extras.putString("bundletanggalso", tvDisplayDate.getText().toString());
					extras.putString("bundlenoso", txtnoso.getText().toString());
					extras.putString("bundlecustname", txtCustName.getText().toString());
					extras.putString("bundlecustcode", txtCustCode.getText().toString());
					extras.putString("bundlepaymentdue", tvPaymentDue.getText().toString());
					extras.putString("bundleremark", txtRemark.getText().toString());
					extras.putString("bundlesenddate", tvSendDate.getText().toString());
			        i.putExtras(extras);						
					startActivityForResult(i, 0);
				}}			  
		});
				
		//ADD BUTTON HANDLER
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new View.OnClickListener() {						
			public void onClick(View view) 
			{
				// Like edit, adding a line is allowed only for status "false"; the header date,
				// number and customer go to the add screen so the new line belongs to this order.
				if(varStatus.equals("false")){
				
				Intent i = new Intent(getBaseContext(),salesorderdetailofflineadd.class);
				//AMBIL BUNDLE YANG AKAN DIKIRIM
				Bundle extras = new Bundle();
				extras.putString("bundleusername", txtusername.getText().toString());
				extras.putString("bundlename", paramname);
				extras.putString("bundletanggalso", tvDisplayDate.getText().toString());
				extras.putString("bundlenoso", txtnoso.getText().toString());
				extras.putString("bundlecustname", txtCustName.getText().toString());
				extras.putString("bundlecustcode", txtCustCode.getText().toString());
		        i.putExtras(extras);						
				startActivityForResult(i, 0);}			  
			}		
		});	
		
		//BUTTON SEND HANDLER
		buttonSend = (Button) findViewById(R.id.btnSend);
		
		
		// English locale formatting uses comma grouping and a period for decimals, so a stored
		// 1234567.5 is shown as "1,234,567.5" in the totals below.
		NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);

		
		
		//CREATE INSTANCE DATABASE
		tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(this);
		// The table must be opened before querying; it is closed again right after the cursor is
		// closed.
		Tinsellorderhistory.open();
		
		//PENGATURAN EDITTEXT			
		Cursor c = Tinsellorderhistory.getDataByNoso(txtnoso.getText().toString());
		
		// With no matching row, ErrorCode is set, varStatus is empty so no status rule below
		// applies, and the customer labels are looked up empty for Back.
		if(c.getCount() == 0){
			ErrorCode = "Tidak Ada Data";
			varStatus = "";
			txtCustCode = (TextView) findViewById(R.id.lblCustCode);
			txtCustName = (TextView) findViewById(R.id.lblCustName);
			
	    }else if (c.moveToFirst()) {
	            // Every row with this number is copied into the same labels, so if several rows
	            // match, the values of the last row remain shown.
	            do {
	            	
	            	varStatus = c.getString(c.getColumnIndex("status"));	            	
	            	        	            	
					//Custcode
	            	txtCustCode = (TextView) findViewById(R.id.lblCustCode);
					txtCustCode.setText(c.getString(c.getColumnIndex("cust_code")));
					
					//tanggal SO
	            	tvDisplayDate = (TextView) findViewById(R.id.lblDate);
					tvDisplayDate.setText(c.getString(c.getColumnIndex("so_date")));

					//tanggal kirim
	            	tvSendDate = (TextView) findViewById(R.id.lblSendDate);
					tvSendDate.setText(c.getString(c.getColumnIndex("send_date")));
					
					//lama bayar
	            	tvPaymentDue = (TextView) findViewById(R.id.lblpaymentdue);
					tvPaymentDue.setText(c.getString(c.getColumnIndex("lama_bayar")));
								
					//cust name
	            	txtCustName = (TextView) findViewById(R.id.lblCustName);
					txtCustName.setText(c.getString(c.getColumnIndex("cust_name")));
					
					//remark
	            	txtRemark = (TextView) findViewById(R.id.lblRemark);
					txtRemark.setText(c.getString(c.getColumnIndex("remark")));
					
					txtgrandtotal = (TextView) findViewById(R.id.txtgrandtotal);
					// Totals are read as doubles and formatted with nf; grand_totaldpp and
					// grand_totalppn are shown the same way below.
					txtgrandtotal.setText( nf.format(c.getDouble(c.getColumnIndex("grand_totalnett"))));

					txtdpp = (TextView) findViewById(R.id.txtdpp);
					txtdpp.setText( nf.format(c.getDouble(c.getColumnIndex("grand_totaldpp"))));

					txtppn = (TextView) findViewById(R.id.txtppn);
					txtppn.setText( nf.format(c.getDouble(c.getColumnIndex("grand_totalppn"))));					
		            } while (c.moveToNext());
		     }
		c.close();
		Tinsellorderhistory.close();	   
		
		// Statuses "true" and "queue" disable send, add and edit; for any other status the buttons
		// keep the state they already had.
		if(varStatus.equals("true")){
			buttonSend.setEnabled(false);
			btnAdd.setEnabled(false);
			btnEdit.setEnabled(false);
			
		}else if(varStatus.equals("true")){

			buttonSend.setEnabled(true);
			btnAdd.setEnabled(true);
			btnEdit.setEnabled(true);
			
		}else if(varStatus.equals("queue")){
			buttonSend.setEnabled(false);
			btnAdd.setEnabled(false);
			btnEdit.setEnabled(false);
		}

		// Sending first asks for confirmation. "Ya" disables the three buttons before starting
		// SendTask, so a second tap cannot start another task while it runs. "Tidak" only closes
		// the dialog.
		buttonSend.setOnClickListener(new View.OnClickListener() {						
			public void onClick(View view) 
			{
		    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		    	alertDialogBuilder.setTitle("Yakin akan mengirim data?");
		    	alertDialogBuilder.setMessage("Tekan Ya untuk mengirim!")
				.setCancelable(false)
				.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog,int id) {
					  buttonSend.setEnabled(false);
						btnAdd.setEnabled(false);
						btnEdit.setEnabled(false);
							new SendTask().execute("Main");

				  }
				  })
				  
				.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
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

				// The list must be assigned before BackgroundTask starts, because its
				// onPostExecute sets the adapter on this field.
				lvfakturdetail = (ListView) findViewById(R.id.lvsalesorderdetail);
				new BackgroundTask().execute("Main");
			
			// A tap on a line opens the line editor only while the status is "false". The item's
			// fields and the header values are sent in the bundle, and the sell price is passed
			// through String.valueOf(getSellPriceNormalFormat()). For any other status a toast is
			// shown instead.
			lvfakturdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {								
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				if(varStatus.equals("false")){
					Object o = lvfakturdetail.getItemAtPosition(position);
					searchresults fullObject = (searchresults)o;
					//AMBIL BUNDLE YANG AKAN DIKIRIM
					Intent i = new Intent(getBaseContext(),salesorderdetailofflineedit.class);
					Bundle extras = new Bundle();
					extras.putString("bundleusername", txtusername.getText().toString());
					extras.putString("bundlename", paramname);
					extras.putString("bundletanggalso", tvDisplayDate.getText().toString());
					extras.putString("bundlenoso", txtnoso.getText().toString());
					extras.putString("bundlecustname", txtCustName.getText().toString());
					extras.putString("bundlecustcode", txtCustCode.getText().toString());
					extras.putString("bundlepaymentdue", tvPaymentDue.getText().toString());
					extras.putString("bundleitemcode", fullObject.getCode().toString());
					extras.putString("bundleitemname", fullObject.getName().toString());
					extras.putString("bundleitemsellprice", String.valueOf(fullObject.getSellPriceNormalFormat()));
					extras.putString("bundleitemdiscprice", fullObject.getDiscPrice().toString());
					extras.putString("bundleitemdiscpercent", fullObject.getDiscPercent().toString());
					extras.putString("bundleitemqtybig", fullObject.getQtyBig().toString());
					extras.putString("bundleitemqtysmall", fullObject.getQtySmall().toString());
					extras.putString("bundlegeneralqty", fullObject.getGeneralQty().toString());
					extras.putString("bundleitemid", fullObject.getID().toString());
			        i.putExtras(extras);						
					startActivityForResult(i, 0);	
				}else{
					Toast.makeText(getBaseContext(), "Data Sudah Dikirim, Tidak Bisa Diedit Lagi!", Toast.LENGTH_LONG).show();}	
			}		
		});
			
			
	}

	/**
	 * Queue looks up the order number in tqueue. When no row exists, it inserts the number with
	 * the module name and returns "queuesuccess"; otherwise it returns "queue". For example, the
	 * first call for a new number inserts it and returns "queuesuccess", and a second call finds
	 * that row and returns "queue".
	 */
	public String Queue(String noso,String module){
	    String result;
			//CREATE INSTANCE DATABASE
			tqueue Tqueue = new tqueue(getBaseContext());
			Tqueue.open();
		    Cursor c = Tqueue.getData(noso);
		    if (c.getCount() == 0) {

		    	Tqueue.insert(noso, module);					        
				result = "queuesuccess";
		    }else{
				result = "queue";
		    }
		    c.close();
		    Tqueue.close();
		    return (result);

	}	
	
/**
 * SendToServer builds a form POST from the header row and every detail row, sends it to
 * sendtoserver.php, and maps the trimmed reply: "sukses" gives "true", while "error", any other
 * text or any exception gives "false".
 */
public String SendToServer(String noso){
		
		// This local value comes from the same Weblink.getLink() call as the field of the same
		// name.
		String vargloballink = Weblink.getLink();
		
		String result = "false";
				ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				
				//CREATE INSTANCE DATABASE
				tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(this);
				Tinsellorderhistory.open();
				
				Cursor c = Tinsellorderhistory.getData(txtnoso.getText().toString());
				
				// With no header row, no header parameters are added, but the detail rows are
				// still read and the post is still made.
				if(c.getCount() == 0){
					ErrorCode = "Tidak Ada Data";
			    }
				else if (c.moveToFirst()) {
			            do {
							//Noso
			            	postParameters.add(new BasicNameValuePair("noso", c.getString(c.getColumnIndex("history_no"))));
			            	//Cust Code
			            	postParameters.add(new BasicNameValuePair("cust_code", c.getString(c.getColumnIndex("cust_code"))));
							//tanggal SO
			            	postParameters.add(new BasicNameValuePair("tanggal", c.getString(c.getColumnIndex("so_date"))));		            	
							//tanggal kirim
							postParameters.add(new BasicNameValuePair("tanggal_kirim", c.getString(c.getColumnIndex("send_date"))));
							//employee Id
			            	postParameters.add(new BasicNameValuePair("emp_id", c.getString(c.getColumnIndex("emp_id"))));  	
							//max paydate
			            	postParameters.add(new BasicNameValuePair("max_paydate", c.getString(c.getColumnIndex("max_paydate"))));	
							//grandtotal
			            	postParameters.add(new BasicNameValuePair("grand_totalnett", c.getString(c.getColumnIndex("grand_totalnett"))));
							//remark
			            	postParameters.add(new BasicNameValuePair("remark", c.getString(c.getColumnIndex("remark"))));	         	
			            	
			            } while (c.moveToNext());
			     }
				c.close();
				Tinsellorderhistory.close();
				
			     //db closed
			     tinsellorderhistorydetail Tinsellorderhistorydetail = new tinsellorderhistorydetail(this);
			     Tinsellorderhistorydetail.open();
			     
			     c = Tinsellorderhistorydetail.getDataByHistoryNo(txtnoso.getText().toString());
				if(c.getCount() == 0){
					ErrorCode = "Tidak Ada Data";
			    }
				else{
					//ADDING COUNT DATA
					postParameters.add(new BasicNameValuePair("varcountitem", String.valueOf(c.getCount())));
					// The index starts at 0 and is appended to every key, so three rows give
					// item_code0, item_code1, item_code2 and so on, with varcountitem "3".
					Integer i = 0;
					if (c.moveToFirst()) {
				            do {	            	
								//item code
				            	postParameters.add(new BasicNameValuePair("item_code"+i, c.getString(c.getColumnIndex("item_code"))));
				            	//items name
				            	postParameters.add(new BasicNameValuePair("item_name"+i, c.getString(c.getColumnIndex("item_name"))));
				            	//qty big
				            	postParameters.add(new BasicNameValuePair("item_qty_big"+i, c.getString(c.getColumnIndex("item_qty_big"))));
				            	//item qtys small
				            	postParameters.add(new BasicNameValuePair("item_qty_small"+i, c.getString(c.getColumnIndex("item_qty_small"))));
				            	//item qty
				            	postParameters.add(new BasicNameValuePair("item_qty"+i, c.getString(c.getColumnIndex("item_qty"))));
				            	//item sell price
				            	postParameters.add(new BasicNameValuePair("item_sellprice"+i, c.getString(c.getColumnIndex("item_sellprice"))));
				            	//item disc price
				            	postParameters.add(new BasicNameValuePair("item_discprice"+i, c.getString(c.getColumnIndex("item_discprice"))));
				            	//item nilai bruto
				            	postParameters.add(new BasicNameValuePair("nilai_bruto"+i, c.getString(c.getColumnIndex("nilai_bruto"))));
				            	//item nilai netto
				            	postParameters.add(new BasicNameValuePair("nilai_netto"+i, c.getString(c.getColumnIndex("nilai_netto"))));
				            	i++;
								            } while (c.moveToNext());
				     }
				
				}
				c.close();
				Tinsellorderhistorydetail.close();	
				
				try{
					String res = null;
					// The reply is trimmed so that surrounding whitespace or a trailing newline
					// from the script does not break the exact comparisons below.
					res = CustomHTTPClient.executeHttpPost(vargloballink+"sendtoserver.php", postParameters).toString();					
					res = res.trim();

					if (res.equals("error")) {
						result = "false";
					}else if (res.equals("sukses")) {
						result = "true";
					}else{
						result = "false";
					}
				} catch (Exception e){
				}
		// Any exception from the post is swallowed, leaving result at its initial "false".
		return (result);
		
	}	

	
	/**
	 * functioncek posts the order number to historynocheck.php and reports through ErrorCode. The
	 * reply "tidakadadata" or "error" is returned as is; a reply that parses as a JSON array gives
	 * "true"; an unparsable reply is returned raw; an exception gives its text.
	 */
	public String functioncek(String history_no){
				ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				try{
					String res = null;					
					postParameters.add(new BasicNameValuePair("noso", history_no));		
					
					res = CustomHTTPClient.executeHttpPost(vargloballink+"historynocheck.php", postParameters).toString();
					res = res.trim();

					//filter only JSON Format Valid
					StringBuilder properString = new StringBuilder("");
					// Only characters whose code is below 0xfde8 are kept; any character at or
					// above it is dropped before the comparisons and the JSON parse.
					char[] utf8 = res.toCharArray();
					for (int i = 0; i < utf8.length; i++)
					  if (utf8[i] < 0xfde8)
					    properString.append(utf8[i]);
			        res = properString.toString();
			        //end of Filter

	                if (res.equals("tidakadadata")) {
	               	 ErrorCode = "tidakadadata";
                    } 
	                else if (res.equals("error")) {
	               	 ErrorCode = "error";
                    } 
                    else {
			             try {
			                   jArray = new JSONArray(res);
			           			 JSONObject json_data;
			           			
			           			// Each element must have a NO_TIKET key, or getString throws a
			           			// JSONException and the raw reply is returned. Each NO_TIKET is written
			           			// to ErrorCode in turn, so after the loop it holds the last one; ErrorCode
			           			// is then set to "true".
			           			for(int i=0;i<jArray.length();i++){
			           				json_data = jArray.getJSONObject(i);
			            	    	 ErrorCode = json_data.getString("NO_TIKET");
			           			}
			           		ErrorCode = "true";
			              } catch(JSONException e){
		                    	  ErrorCode = res;
				              }
			             catch(ParseException e1){
		                    	  ErrorCode = e1.toString();
                      }	//end JSON Parse
	                }
					
				}catch(Exception e){
				        ErrorCode = e.toString();
				       		       
				}


	        return(ErrorCode);
	}
	

    /**
     * The options menu gets its Add entry only while the status is "false"; otherwise it stays
     * empty.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
    	if(varStatus.equals("false")){
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu_add, menu);}
        return(super.onCreateOptionsMenu(menu));
    }
		
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled=false;
			
			// The item is matched by comparing item.toString() with "Add". It opens the same add
			// screen with the same bundle keys as the add button.
			if (item.toString().equals("Add")) {
				Intent i = new Intent(getBaseContext(),salesorderdetailofflineadd.class);
				//AMBIL BUNDLE YANG AKAN DIKIRIM
				
				Bundle extras = new Bundle();
				extras.putString("bundleusername", txtusername.getText().toString());
				extras.putString("bundlename", paramname);
				extras.putString("bundletanggalso", tvDisplayDate.getText().toString());
				extras.putString("bundlenoso", txtnoso.getText().toString());
				extras.putString("bundlecustname", txtCustName.getText().toString());
				extras.putString("bundlecustcode", txtCustCode.getText().toString());
		        i.putExtras(extras);						
				startActivityForResult(i, 0);
				
				handled = true;
			}

    	return(handled);
    }  
    
	/**
	 * GetSearchResults runs on BackgroundTask's worker thread and reads the detail rows for the
	 * shown order number, building one searchresults object per row. If any step throws, for
	 * example when _id is not an integer, ErrorCode gets the exception text and the rows collected
	 * so far are returned.
	 */
	private ArrayList<searchresults> GetSearchResults(){
		ArrayList<searchresults> results = new ArrayList<searchresults>();
	    searchresults sr = new searchresults();
        ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        
    	postParameters.add(new BasicNameValuePair("noso", txtnoso.getText().toString()));

		//CREATE INSTANCE DATABASE
		tinsellorderhistorydetail Tinsellorderhistorydetail = new tinsellorderhistorydetail(this);
		Tinsellorderhistorydetail.open();

 
        Cursor c = null;
        try {
			c = Tinsellorderhistorydetail.getDataByHistoryNo(txtnoso.getText().toString());
			
			if(c.getCount() == 0){
				ErrorCode = "Tidak Ada Data";
		    }
			else if (c.moveToFirst()) {
		            do {
						// A new object is made for each row so that the list entries do not all
						// share one instance.
						sr = new searchresults();

		            	// _id is read as a string and parsed, so a non-numeric value ends the loop
		            	// through the catch below.
		            	sr.setID(Integer.parseInt(c.getString(c.getColumnIndex("_id"))));
		            	sr.setCode(c.getString(c.getColumnIndex("item_code")));
		                sr.setName(c.getString(c.getColumnIndex("item_name")));
		            	sr.setQtyBig(c.getDouble(c.getColumnIndex("item_qty_big")));
		            	sr.setQtySmall(c.getDouble(c.getColumnIndex("item_qty_small")));
		                sr.setSellPrice(c.getDouble(c.getColumnIndex("item_sellprice")));
		            	sr.setDiscPrice(c.getDouble(c.getColumnIndex("item_discprice")));
		            	sr.setDiscPercent(c.getDouble(c.getColumnIndex("item_discpercent")));
		            	sr.setGeneralQty(c.getDouble(c.getColumnIndex("general_qty")));		            	
		                results.add(sr);
		            } while (c.moveToNext());
		     }
		} catch (Exception e1) {
			ErrorCode = e1.toString();
		}			
		if (c != null) c.close();
		Tinsellorderhistorydetail.close();
		return results;
	}	
	
	//DETEK TOMBOL BACK
	public void onBackPressed() {
	  // With no bundlefrommenu extra, Back opens submenuroute with the customer values; otherwise
	  // it opens laporandailyorder with only the user values. In both cases a new activity is
	  // started rather than returning to the previous one.
	  if(paramfrommenu == null){
	 	Intent i = new Intent(getBaseContext(),submenuroute.class);	
	   //AMBIL BUNDLE BALIKAN DARI MENU SEBELUMNYA	
	   Bundle bundle = new Bundle();
	   bundle.putString("bundleusername", paramusername);
	   bundle.putString("bundlename", paramname);
	   bundle.putString("bundlecustname", txtCustName.getText().toString());
	   bundle.putString("bundlecustcode", txtCustCode.getText().toString());			   
	   i.putExtras(bundle);						
		startActivityForResult(i, 0);
	  }else{
		 	Intent i = new Intent(getBaseContext(),laporandailyorder.class);	
		//AMBIL BUNDLE BALIKAN DARI MENU SEBELUMNYA	
		Bundle bundle = new Bundle();
		bundle.putString("bundleusername", paramusername);
		bundle.putString("bundlename", paramname);
		i.putExtras(bundle);						
		startActivityForResult(i, 0);
	  }
	}
	
	//THREAD AUTO REFRESH LISTVIEW
	class BackgroundTask extends AsyncTask<String, Integer, Void> {

		
		@Override
		protected void onPreExecute() {
			
			// The dialog shows while the detail rows load and is dismissed in onPostExecute.
			bar = new ProgressDialog(salesorderdetailoffline.this	);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}


		@Override
		protected Void doInBackground(String... params) {
			
			// Only the database read runs here; the adapter is set later on the UI thread.
			searchResults = GetSearchResults();
			
			return null;
		}

		
		
		@Override
		protected void onPostExecute(Void result) {
			bar.dismiss();
	    
			try{    			
				// An empty list shows ErrorCode as a toast, for example "Tidak Ada Data" when the
				// order has no detail rows. Any exception while binding is shown as a toast too.
				lvfakturdetail.setAdapter(new customlistfakturdetail(getBaseContext(), searchResults )); 
				if (lvfakturdetail.getCount()==0){
					  Toast.makeText(getBaseContext(), ErrorCode,
						      Toast.LENGTH_LONG).show();
				}
			}catch(Exception e){
				Toast.makeText(getBaseContext(), e.toString(),
					      Toast.LENGTH_LONG).show();
			}
		}
	}
	
	//THREAD QUEUE
	class SendTask extends AsyncTask<String, Integer, Void> {	

		
		@Override
		protected void onPreExecute() {
			
			bar = new ProgressDialog(salesorderdetailoffline.this	);
			bar.setMessage("Processing..");
			bar.setIndeterminate(true);
			bar.show();
		}


		@Override
		protected Void doInBackground(String... params) {	
			// The first Queue call runs on the worker thread and inserts the order number when it
			// is not yet queued.
			Queue(txtnoso.getText().toString(), "Sales Order");
			 
			return null;
		}

		
		@Override
		protected void onPostExecute(Void result) {
			// Queue is called again on the UI thread. Because the worker call already inserted the
			// row, it normally returns "queue", and that value is kept in varStatus so the add,
			// edit and item-tap checks block further changes.
			varStatus = Queue(txtnoso.getText().toString(), "Sales Order");
	     		
	       		bar.dismiss();

			      // On "queue", the buttons stay disabled, the header row is updated through
			      // updateStatus, and a success toast is shown.
			      if (varStatus.equals("queue")){
			     		buttonSend.setEnabled(false);
						btnAdd.setEnabled(false);
						btnEdit.setEnabled(false);
						//Update Status
			     		tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(getBaseContext());
			     		Tinsellorderhistory.open();
			     		Tinsellorderhistory.updateStatus(txtnoso.getText().toString());
			     		Tinsellorderhistory.close();
						  Toast.makeText(getBaseContext(), "Data Berhasil Dikirim!",
							      Toast.LENGTH_LONG).show();
			     		

			     }else if (varStatus.equals("false")){
			     		buttonSend.setEnabled(true);
						btnAdd.setEnabled(true);
						btnEdit.setEnabled(true);						
						  Toast.makeText(getBaseContext(), "Error Saat Menyimpan Data!",
							      Toast.LENGTH_LONG).show();
			}			    
		}
	}
	
}
