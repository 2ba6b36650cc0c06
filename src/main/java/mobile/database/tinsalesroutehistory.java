/*
 * Mirrors a user's sales route list from a server into the local tinsalesroutehistory table, then
 * tracks each visit on the device. insert() posts the username, parses the JSON reply and adds one
 * row per route. getDataByDate and getDataByCust read the rows back, and the update methods stamp
 * check-in time with coordinates, order time and visit status on rows matched by route_date and
 * cust_code. open() must run before any of these, because all of them use the db handle it sets.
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

public class tinsalesroutehistory {
	public static final String ROUTE_DALAM = "DALAM";
	public static final String ROUTE_LUAR = "LUAR";
	private static final String TAG = "tinsalesroutehistory";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	JSONArray jArray;

	/**
	 * Columns filled later on the device start at their defaults. check_in, order_time, latitude
	 * and longitude start as empty text, and status starts as the text 'false', not a boolean.
	 */
	private static final String DATABASE_CREATE =
		"create table if not exists tinsalesroutehistory (_id integer primary key autoincrement, "
		+ "route_date text, cust_code text, cust_name text, route_type text, "
		+ "total_tagihan real default 0, username text, "
		+ "check_in text default '', order_time text default '', "
		+ "latitude text default '', longitude text default '', status text default 'false'"
		+ ");";

	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinsalesroutehistory";
	private static final int DATABASE_VERSION = 1;

	public tinsalesroutehistory(Context ctx)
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

	public tinsalesroutehistory open() throws SQLException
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

	public String insert(String username, String vargloballink)
	{
		try {
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("username", username));
			// The reply is trimmed before it is compared against the two plain-text answers the
			// server may give instead of JSON.
			String s = CustomHTTPClient.executeHttpPost(vargloballink + "searchsalesroutehistory.php", postParameters).toString().trim();

			if(s.equals("tidakadadata")){
				return "Data Rute Tidak ditemukan";
			}else if(s.equals("error")){
				return "Error Saat Retrieve Data Rute";
			}

			// A parse failure here, or a missing key or non-number TOTAL_TAGIHAN below, throws,
			// and the catch then returns the exception text instead of 'sukses'.
			jArray = new JSONArray(s);
			// The whole array goes in one transaction. If any row throws, setTransactionSuccessful
			// is skipped and endTransaction rolls back every row inserted in this call. Existing
			// rows are not removed, so the same route fetched twice is stored twice. An empty
			// array inserts nothing and still returns 'sukses'.
			db.beginTransaction();
			try {
				for(int i=0;i<jArray.length();i++){
					JSONObject json_data = jArray.getJSONObject(i);
					ContentValues cv = new ContentValues();
					cv.put("route_date", json_data.getString("ROUTE_DATE"));
					cv.put("cust_code", json_data.getString("CUST_CODE"));
					cv.put("cust_name", json_data.getString("CUST_NAME"));
					cv.put("route_type", json_data.getString("ROUTE_TYPE"));
					cv.put("total_tagihan", json_data.getDouble("TOTAL_TAGIHAN"));
					cv.put("username", json_data.getString("USER_NAME"));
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

	/**
	 * All four filters must match. search is wrapped in %, so an empty string matches every
	 * non-null cust_name, and any % or _ typed by the user acts as a wildcard. Rows come back
	 * sorted by cust_name.
	 */
	public Cursor getDataByDate(String date, String username, String routetype, String search)
	{
		return db.query(DATABASE_TABLE, null,
				"route_date = ? and username = ? and route_type = ? and cust_name like ?",
				new String[] { date, username, routetype, "%" + search + "%" },
				null, null, "cust_name");
	}

	public Cursor getDataByCust(String date, String cust_code)
	{
		return db.query(DATABASE_TABLE, null, "route_date = ? and cust_code = ?",
				new String[] { date, cust_code }, null, null, null);
	}

	/**
	 * Changes every row with this route_date and cust_code. Returns true if at least one row
	 * changed and false when none matched.
	 */
	private boolean update(String date, String cust_code, ContentValues cv)
	{
		return db.update(DATABASE_TABLE, cv, "route_date = ? and cust_code = ?", new String[] { date, cust_code }) > 0;
	}

	public boolean updateCheckIn(String date, String cust_code, String time, String latitude, String longitude)
	{
		ContentValues cv = new ContentValues();
		cv.put("check_in", time);
		cv.put("latitude", latitude);
		cv.put("longitude", longitude);
		return update(date, cust_code, cv);
	}

	public boolean updateOrderTime(String date, String cust_code, String time)
	{
		ContentValues cv = new ContentValues();
		cv.put("order_time", time);
		return update(date, cust_code, cv);
	}

	public boolean updateStatusTerkunjungi(String date, String cust_code, String status)
	{
		ContentValues cv = new ContentValues();
		cv.put("status", status);
		return update(date, cust_code, cv);
	}
}
