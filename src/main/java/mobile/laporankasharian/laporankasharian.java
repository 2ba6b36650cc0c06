/*
 * Builds a daily cash report for the user named in the launching intent. onCreate reads the
 * opening cash amount and the user's payment total synchronously, adding both into varmasuk. It
 * then starts BackgroundTask, which fills four lists on a worker thread. While filling the
 * cash-out list, GetSearchKasKeluar also adds each outgoing amount into varkeluar. onPostExecute
 * binds the lists to their adapters and only then shows total outflow and remaining cash, because
 * varkeluar is complete only at that point. Tapping an unsent payment opens the payment screen for
 * that history number.
 */
package mobile.laporankasharian;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import include.Weblink;
import include.listviewhelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;

import mobile.database.tinsellpayment;
import mobile.database.tmanajemenkas;
import mobile.database.tmanajemenkasinitial;
import mobile.kegiatan.laporan;
import mobile.mainmenu.mainmenu;
import mobile.sellpayment.sellpayment;

public class laporankasharian extends Activity {
    
	private ListView lvdetail; 
	private ListView lvrekap;
	private ListView lvkaskeluar;
	private ListView lvtagihanbelumterkirim;
	ArrayList<searchresults> searchdetail;
	ArrayList<searchresults> searchrekap;
	ArrayList<searchresults> searchkaskeluar;
	ArrayList<searchresults> searchtagihanbelumterkirim;
	Button btnsync;
	Button btnso;
	Cursor c;
	TextView txtusername;
	TextView txtheadlink;
	TextView txtinitial;
	TextView txttagihan;
	TextView txtkaskeluar;
	TextView txtsisakas;
	TextView txttanggal;	
	private ProgressDialog bar;
	private int year;
	private int month;
	private int day;
	String paramusername;
	String paramname;
	String errorcode = "sukses";
	
	String vargloballink=Weblink.getLink(); //KONEKSI PHP -->HOST
	/**
	 * Set in onCreate to today's date as year-month-day with two-digit month and day.
	 */
	private String todt = "";
	private Double total = 0.0;
	/**
	 * Incoming cash total: the first opening-cash row plus the user's payment sum, both added in
	 * onCreate.
	 */
	private Double varmasuk = 0.0;
	/**
	 * Outgoing cash total, summed on the background thread by GetSearchKasKeluar and read in
	 * onPostExecute.
	 */
	private Double varkeluar = 0.0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laporankasharian);
        
        // Extras are required; without them bundle is null and the next line throws.
        Bundle bundle = this.getIntent().getExtras();
		paramusername = bundle.getString("bundleusername");
		txtusername=(TextView)findViewById(R.id.constusername);
		txtusername.setText(paramusername);
		txtusername.setOnClickListener(new View.OnClickListener(){
		   	public void onClick(View arg0) {
		   	}
		});
		
		paramname = bundle.getString("bundlename");
		TextView txtname=(TextView)findViewById(R.id.txtname);
		txtname.setText(paramname);
		
		txtheadlink=(TextView)findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {
		   	public void onClick(View arg0) {
		   	//OPEN MAINMENU
		   		Intent i = new Intent(laporankasharian.this.getBaseContext(), mainmenu.class);
		   		Bundle bundle = new Bundle();
				bundle.putString("bundleusername", paramusername);
				bundle.putString("bundlename", paramname);
				i.putExtras(bundle);
		   		startActivityForResult(i, 0);

		   	}
		});
		
		
		txtinitial = (TextView) findViewById(R.id.txtinitial);
		txttagihan = (TextView) findViewById(R.id.txttagihan);
		txtkaskeluar = (TextView) findViewById(R.id.txtkaskeluar);
		txtsisakas = (TextView) findViewById(R.id.txtsisakas);
		
		lvdetail = (ListView)findViewById(R.id.lvdetail);
		lvrekap = (ListView)findViewById(R.id.lvrekap);
		lvkaskeluar = (ListView)findViewById(R.id.lvkaskeluar);
		lvtagihanbelumterkirim = (ListView)findViewById(R.id.lvtagihanbelumterkirim);
		    
		//GET TODAY DATE
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added before padding; month index 2 becomes "03"
		// and day 5 becomes "05".
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);
		String StrYear =String.valueOf(year);		
		
		String StrMonth;
		if((month+1)<10){
    		StrMonth = "0"+String.valueOf(month+1);
    	}
    	else{
    		StrMonth = String.valueOf(month+1);
    	}
    	
		String StrDay;
		if(day<10){
			StrDay = "0" + String.valueOf(day);
		}
		else{
			StrDay = String.valueOf(day);
		}
    	
		todt = StrYear + "-" + StrMonth + "-" + StrDay;
		
		NumberFormat nf = NumberFormat.getNumberInstance();
		//GET INITIAL
		tmanajemenkasinitial Tmanajemenkasinitial = new tmanajemenkasinitial(getBaseContext());
		Tmanajemenkasinitial.open();
		// Only the first row of the opening-cash table is used. If the table is empty, 0 is shown
		// and varmasuk stays unchanged.
		c = Tmanajemenkasinitial.getAll();
		if(c.getCount()==0){
		txtinitial.setText(nf.format(0));
		}
		else{
			if(c.moveToFirst()){
				txtinitial.setText(nf.format(c.getDouble(c.getColumnIndex("jumlah"))));
				varmasuk = varmasuk + c.getDouble(c.getColumnIndex("jumlah"));
			}
		}
		c.close();
		Tmanajemenkasinitial.close();
		
		//GET Tagihan
		tinsellpayment Tinsellpayment = new tinsellpayment(getBaseContext());
		Tinsellpayment.open();
		// The sum is filtered by the username shown in the header, which equals paramusername.
		c = Tinsellpayment.getDataSumByEmpID(txtusername.getText().toString());
		if(c.getCount()==0){
		txttagihan.setText(String.valueOf(0));
		}
		else{
			if(c.moveToFirst()){
				// Unlike the other totals, this value is not run through NumberFormat, so a sum of
				// 1500000 shows as "1500000.0" rather than with grouping separators.
				txttagihan.setText(String.valueOf(c.getDouble(c.getColumnIndex("payment_value"))));
				varmasuk = varmasuk + c.getDouble(c.getColumnIndex("payment_value"));
			}
		}
		c.close();
		Tinsellpayment.close();
		
		// The lists and the outflow totals are filled later by the task; the two values above are
		// already shown.
		new BackgroundTask().execute("main");
		
		
			// Rows in this list come from GetSearchTagihanBelumTerkirim, so getName holds only the
			// history number. That number is passed as bundlenosell, and bundlefrommenu marks this
			// screen as the origin.
			lvtagihanbelumterkirim.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				  public void onItemClick(AdapterView<?> parent, View v, int position,long id)
				  {
					//ambil nomor bkm
					Object o = lvtagihanbelumterkirim.getItemAtPosition(position);
					searchresults fullObject = (searchresults)o;

					//OPEN SELLPAYMENT
					Intent i = new Intent(laporankasharian.this.getBaseContext(), sellpayment.class);
					Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
					bundle.putString("bundlename", paramname);
					bundle.putString("bundlenosell", fullObject.getName());
					bundle.putString("bundlefrommenu", "laporankasharian");
					i.putExtras(bundle);
					startActivityForResult(i, 0);
				  }
		});
	}
    
    /**
     * Lists every payment row, with no filter by employee. Any exception is swallowed and the rows
     * gathered so far are returned.
     */
    private ArrayList<searchresults> GetSearchDetail(){
    	ArrayList<searchresults> searchResults = new ArrayList<searchresults>();
	   	searchresults sr = new searchresults();
	   	tinsellpayment Tinsellpayment = new tinsellpayment(getBaseContext());
		Tinsellpayment.open();
		try {
			Cursor c = Tinsellpayment.getAll();
			if(c.getCount()!=0){
				if(c.moveToFirst()){
					do{
						sr = new searchresults();
	 		  	   
	 		  	   	    // Joined with +, so a null column shows as "null" and the row is still listed.
	 		  	   	    sr.setName(c.getString(c.getColumnIndex("history_no")) + " - " + c.getString(c.getColumnIndex("compbank_code")));
	 		  	   	    sr.setTotal(c.getDouble(c.getColumnIndex("payment_value")));
	 		  	   
	 		  	   		searchResults.add(sr);
	 		  	    }while(c.moveToNext());
				}
			}
			c.close();
	 	}
	 	
		catch (Exception e){
	 	}
		
		Tinsellpayment.close();
	 	
	   	return searchResults;
	 }
    
    /**
     * Returns one row per compbank_code with its summed payment_value for this user. Any exception
     * is swallowed, leaving a partial or empty list.
     */
    private ArrayList<searchresults> GetSearchRekap(){
    	ArrayList<searchresults> searchResults = new ArrayList<searchresults>();
	   	searchresults sr = new searchresults();
	   	tinsellpayment Tinsellpayment = new tinsellpayment(getBaseContext());
		Tinsellpayment.open();
		try {
			Cursor c = Tinsellpayment.getDataSumGroupByCompBankCode(txtusername.getText().toString());
			
			if(c.getCount()!=0){
				if(c.moveToFirst()){
					do{
						sr = new searchresults();
	 		  	   
	 		  	   	    sr.setName((c.getString(c.getColumnIndex("compbank_code"))));
	 		  	   	    sr.setTotal(c.getDouble(c.getColumnIndex("payment_value")));
	 		  	   
	 		  	   		searchResults.add(sr);
	 		  	    }while(c.moveToNext());
				}
			}
			c.close();
			
	
   
	 	}
		catch (Exception e){
	 	}
		
		Tinsellpayment.close();
	 	
	   	return searchResults;
	 }
    
    /**
     * Lists every cash-out row by description and amount and adds each amount into varkeluar as a
     * side effect. varkeluar is never reset here, so each call adds again; rows of 20000 and 5000
     * raise it by 25000.
     */
    private ArrayList<searchresults> GetSearchKasKeluar(){
    	ArrayList<searchresults> searchResults = new ArrayList<searchresults>();
	   	searchresults sr = new searchresults();
	   	tmanajemenkas Tmanajemenkas = new tmanajemenkas(getBaseContext());
		Tmanajemenkas.open();
		try {
			
			Cursor c = Tmanajemenkas.getAll();
			if((c.getCount()!=0))
			{
				if(c.moveToFirst()){
					do{
						sr = new searchresults();
		 		  	   
		 		  	   	sr.setName(c.getString(c.getColumnIndex("deskripsi")));
		 		  	   	sr.setTotal(c.getDouble(c.getColumnIndex("jumlah")));
		 		  	   	varkeluar = varkeluar + c.getDouble(c.getColumnIndex("jumlah"));
		 		  	   	searchResults.add(sr);
		 		  	}while(c.moveToNext());
				}
			}
			c.close();
	  
	 	}
	 	
		catch (Exception e){
	 	}
		
		Tmanajemenkas.close();
	 	
	   	return searchResults;
	 }
    
/**
 * Lists the user's unsent payments. The name holds history_no alone so the item click handler can
 * pass it to the payment screen unchanged.
 */
private ArrayList<searchresults> GetSearchTagihanBelumTerkirim(){
    	
    	ArrayList<searchresults> searchResults = new ArrayList<searchresults>();
	   	searchresults sr = new searchresults();
	   	tinsellpayment Tinsellpayment = new tinsellpayment(getBaseContext());
		Tinsellpayment.open();
		try {
			Cursor c = Tinsellpayment.getDataNotSend(txtusername.getText().toString());
			if(c.getCount()!=0){
				if(c.moveToFirst()){
					do{
						sr = new searchresults();
	 		  	   
	 		  	   	    sr.setName(c.getString(c.getColumnIndex("history_no")));
	 		  	   	    sr.setTotal(c.getDouble(c.getColumnIndex("payment_value")));
	 		  	   
	 		  	   		searchResults.add(sr);
	 		  	    }while(c.moveToNext());
				}
			}
			c.close();
	  
	 	}
	 	
		catch (Exception e){
	 	}
	 	
		Tinsellpayment.close();
	   	return searchResults;
	 }
    
 /**
  * Back returns to the report menu with the user data rather than finishing this screen.
  */
 public void onBackPressed() {
		  Intent i = new Intent(getBaseContext(), laporan.class);
		  Bundle bundle = new Bundle();
		  bundle.putString("bundleusername", paramusername);
		  bundle.putString("bundlename", paramname);
		  i.putExtras(bundle);
    	  startActivityForResult(i, 0);
	} 

 /**
  * Inner task that writes the four list fields and varkeluar on a worker thread, then reads them
  * on the UI thread in onPostExecute.
  */
 class BackgroundTask extends AsyncTask<String, Integer, Void>
 {
	@Override
	protected void onPreExecute() {
		// The indeterminate dialog is shown on the UI thread before any query starts.
		bar = new ProgressDialog(laporankasharian.this);
		bar.setMessage("Processing..");
		bar.setIndeterminate(true);
		bar.show();
	}
	@Override
	protected Void doInBackground(String... arg0) {
		// The four queries run one after another, and each opens and closes its own table helper.
		searchdetail = GetSearchDetail();
		searchrekap = GetSearchRekap();
		searchkaskeluar = GetSearchKasKeluar();
		searchtagihanbelumterkirim = GetSearchTagihanBelumTerkirim();
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// The dialog is dismissed first, so it closes even if adapter binding throws.
		bar.dismiss();
		try {
			
			lvdetail.setAdapter(new customdetail(getBaseContext(), searchdetail));
			lvrekap.setAdapter(new customrekap(getBaseContext(), searchrekap));
			lvkaskeluar.setAdapter(new customkaskeluar(getBaseContext(), searchkaskeluar));
			lvtagihanbelumterkirim.setAdapter(new customtagihanbelumterkirim(getBaseContext(), searchtagihanbelumterkirim));
			
			listviewhelper.getListViewSize(lvdetail);
			listviewhelper.getListViewSize(lvrekap);
			listviewhelper.getListViewSize(lvkaskeluar);
			listviewhelper.getListViewSize(lvtagihanbelumterkirim);
		}
		catch(Exception e){
			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
		}
		NumberFormat nf = NumberFormat.getNumberInstance();
		txtkaskeluar.setText(nf.format((varkeluar)));
		// Remaining cash is varmasuk minus varkeluar; opening 100000 plus payments 50000, less
		// 30000 out, shows 120000.
		txtsisakas.setText(nf.format((varmasuk - varkeluar)));
	}
}
}
