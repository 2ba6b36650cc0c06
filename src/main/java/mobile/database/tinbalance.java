/*
 * Copies the server's balance (payment type) list into the tinbalance table of the shared
 * AndroidPOS database. insert() posts an empty form to searchbalance.php, handles the two sentinel
 * replies, and writes each JSON element as a row inside a single transaction. getAll() returns
 * every stored row. open() must come first because it sets db.
 */
package mobile.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ParseException;
import android.util.Log;

import include.CustomHTTPClient;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class tinbalance {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Balance_Code = "balance_code";
	public static final String KEY_Balance_Name = "balance_name";
	private static final String TAG = "tinbalance";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	private static final String DATABASE_CREATE =
		"create table if not exists tinbalance (_id integer primary key autoincrement, "
		+ "balance_code text null, "
		+ "balance_name text null"
		+ ");";

	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinbalance";
	private static final int DATABASE_VERSION = 1;

	public tinbalance(Context ctx)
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

		/**
		 * Because another helper may have created the shared database file, onCreate may never
		 * have run for this table, so it is created here if it is absent.
		 */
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

	public tinbalance open() throws SQLException
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close()
	{
		DBHelper.close();
	}

	/**
	 * Clears all payment types by dropping and recreating the table; requires open() first.
	 */
	public void truncate()
	{
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		DBHelper.onCreate(db);
	}

	/**
	 * Returns "sukses", one of two sentinel messages, or the toString() of whatever exception
	 * ended the sync. New rows are added after any rows already present.
	 */
	public String insert(String vargloballink)
	{
		// Created outside the try, so a missing open() fails here before any request is sent.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, DATABASE_TABLE);
		final int Balance_Code = ih.getColumnIndex(KEY_Balance_Code);
		final int Balance_Name = ih.getColumnIndex(KEY_Balance_Name);
		try {
			db.setLockingEnabled(false);

			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			// The form has no fields, so the server receives an empty body.
			String s = CustomHTTPClient.executeHttpPost(vargloballink + "searchbalance.php", postParameters).toString();

			s=s.trim();

			StringBuilder properString = new StringBuilder();
			char [] utf8 = s.toCharArray();
			for (int i=0; i< utf8.length; i++)
			{
				// Drops chars at or above 0xfde8, so the trimmed reply can match "error" or
				// "tidakadadata" exactly.
				if (utf8[i] < 0xfde8) properString.append(utf8[i]);
			}
			s =properString.toString();

			if(s.equals("tidakadadata")){
				return "Data Tipe Bayar Tidak ditemukan";
			}else if(s.equals("error")){
				return "Error Saat Retrieve Data Tipe Bayar";
			}

			// If any element fails, the inner finally ends the transaction unmarked, and no rows
			// from this reply remain.
			db.beginTransaction();
			try
			{
				JSONArray jArray = new JSONArray(s);
				JSONObject json_data=null;
				for(int i=0;i<jArray.length();i++){
					json_data = jArray.getJSONObject(i);
					ih.prepareForInsert();
					// Each object needs BALANCE_CODE and BALANCE_NAME in upper case; for example
					// two objects produce two rows.
					ih.bind(Balance_Code, json_data.getString("BALANCE_CODE"));
					ih.bind(Balance_Name, json_data.getString("BALANCE_NAME"));
					ih.execute();
				}
				db.setTransactionSuccessful();
				return "sukses";
			}
			catch (ParseException e1)
			{
				return "Error Sync Data Tipe Bayar";
			}finally{
				if (db.inTransaction()) db.endTransaction();
			}
		} catch (Exception e1) {
			String errorcode = e1.toString();
			return errorcode;
		} finally {
			if (ih != null)     ih.close();
			db.setLockingEnabled(true);
		}
	}

	public Cursor getAll()
	{
		return db.query(DATABASE_TABLE, new String[] {
				KEY_ROWID,
				KEY_Balance_Code,
				KEY_Balance_Name},
				null,
				null,
				null,
				null,
				null,
				null);
	}
}
