/*
 * Loads one customer's outstanding invoices from a server into the local tinsellhistory table and
 * tracks their state on the device. insert() posts cust_code and username, parses the JSON array
 * and stores one row per invoice. The readers fetch by history_no or by customer, and the updates
 * mark an invoice as sent or record its send_history_no. tinsellpayment reuses DATABASE_CREATE and
 * joins on status, so the status values written here decide which payments it reports as unsent.
 */
package mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import include.CustomHTTPClient;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class tinsellhistory {
	private static final String TAG = "tinsellhistory";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	JSONArray jArray;

	// tinsellpayment also runs it on open, for its join on status
	static final String DATABASE_CREATE =
		"create table if not exists tinsellhistory (_id integer primary key autoincrement, "
		+ "history_no text, sell_date text, cust_code text, cust_name text, max_paydate text, "
		+ "grand_totalcredit real default 0, emp_id text, remark text, "
		+ "status text default 'false', send_history_no text default ''"
		+ ");";

	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinsellhistory";
	private static final int DATABASE_VERSION = 1;

	public tinsellhistory(Context ctx)
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context){
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onOpen(SQLiteDatabase db)
		{
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	public tinsellhistory open() throws SQLException
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close()
	{
		DBHelper.close();
	}

	public void truncate()
	{
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		DBHelper.onCreate(db);
	}

	public String insert(String custcode, String username, String vargloballink)
	{
		try {
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("cust_code", custcode));
			postParameters.add(new BasicNameValuePair("username", username));
			// The replies 'tidakadadata' and 'error' are plain text and are checked before any
			// JSON parsing. Any other text goes to JSONArray.
			String s = CustomHTTPClient.executeHttpPost(vargloballink + "searchsellhistory.php", postParameters).toString().trim();

			if(s.equals("tidakadadata")){
				return "Data Tagihan Tidak ditemukan";
			}else if(s.equals("error")){
				return "Error Saat Retrieve Data Tagihan";
			}

			// All rows go in one transaction. A missing key or bad number in any element throws,
			// which skips setTransactionSuccessful, so endTransaction discards every row of this
			// call and the catch returns the exception text. Rows already present are kept.
			jArray = new JSONArray(s);
			db.beginTransaction();
			try {
				for(int i=0;i<jArray.length();i++){
					JSONObject json_data = jArray.getJSONObject(i);
					ContentValues cv = new ContentValues();
					// Each column's JSON key is its name in upper case, so max_paydate is read
					// from MAX_PAYDATE.
					for (String column : new String[] { "history_no", "sell_date", "cust_code", "cust_name", "max_paydate", "emp_id", "remark" })
						cv.put(column, json_data.getString(column.toUpperCase()));
					// status and send_history_no are not set here, so new rows get 'false' and an
					// empty string from the column defaults.
					cv.put("grand_totalcredit", json_data.getDouble("GRAND_TOTALCREDIT"));
					db.insert(DATABASE_TABLE, null, cv);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			return "sukses";
		} catch (Exception e1) {
			return e1.toString();
		}
	}

	public Cursor getAll()
	{
		return db.query(DATABASE_TABLE, null, null, null, null, null, null);
	}

	public Cursor getData(String history_no)
	{
		return db.query(DATABASE_TABLE, null, "history_no = ?", new String[] { history_no }, null, null, null);
	}

	/**
	 * Rows are ordered by sell_date compared as text.
	 */
	public Cursor getDataByCust(String cust_code)
	{
		return db.query(DATABASE_TABLE, null, "cust_code = ?", new String[] { cust_code }, null, null, "sell_date");
	}

	/**
	 * Writes one text column on every row with this history_no. Returns true when at least one row
	 * changed.
	 */
	private boolean update(String history_no, String column, String value)
	{
		ContentValues cv = new ContentValues();
		cv.put(column, value);
		return db.update(DATABASE_TABLE, cv, "history_no = ?", new String[] { history_no }) > 0;
	}

	public boolean updateSend_History_No(String history_no, String send_no)
	{
		return update(history_no, "send_history_no", send_no);
	}

	/**
	 * Sets status to the text 'true', which removes this invoice's payments from
	 * tinsellpayment.getDataNotSend.
	 */
	public boolean updateStatus(String history_no)
	{
		return update(history_no, "status", "true");
	}
}
