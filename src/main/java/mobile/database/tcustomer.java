/*
 * Mirrors the server's customer list into the tcustomer table of the shared AndroidPOS database
 * and reads it back for screens. After open() sets db, insert() posts the search, checks the reply
 * for two sentinel strings, then writes each element of the JSON array as a row inside one
 * transaction. getAll() and getData() return cursors over the stored rows. insert() only appends,
 * so truncate() is what empties the table between syncs.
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
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class tcustomer {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Cust_Code = "cust_code";
	public static final String KEY_Cust_Name = "cust_name";
	public static final String KEY_Cust_PaymentDue = "cust_paymentdue";
	private static final String TAG = "tcustomer";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	/**
	 * All columns are nullable text, so cust_paymentdue holds the server's value as a string, for
	 * example "150000".
	 */
	static final String DATABASE_CREATE =
		"create table if not exists tcustomer (_id integer primary key autoincrement, "
		+ "cust_code text null, "
		+ "cust_name text null, "
		+ "cust_paymentdue text null"
		+ ");";

	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tcustomer";
	private static final int DATABASE_VERSION = 1;

	public tcustomer(Context ctx)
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
		 * onCreate runs only when the shared database file is first made, possibly by another
		 * table's helper, so the table is created here on each open if it is absent.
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

	public tcustomer open() throws SQLException
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close()
	{
		DBHelper.close();
	}

	/**
	 * Needs open() first, since db is null until then. The drop removes every stored customer row.
	 */
	public void truncate()
	{
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		DBHelper.onCreate(db);
	}

	/**
	 * Returns "sukses" when every row is written, a fixed message when the server answers with a
	 * sentinel, or an exception's toString() for network, JSON or database failures. vargloballink
	 * must end in "/" because the script name is appended to it directly.
	 */
	public String insert(String cust_name, String user_name, String vargloballink)
	{
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, DATABASE_TABLE);
		final int Cust_Code = ih.getColumnIndex(KEY_Cust_Code);
		final int Cust_Name = ih.getColumnIndex(KEY_Cust_Name);
		final int Cust_PaymentDue = ih.getColumnIndex(KEY_Cust_PaymentDue);
		try {
			// Turns off the database object's own locking for the sync. The outer finally turns it
			// back on whichever way the method exits.
			db.setLockingEnabled(false);

			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("cust_name", cust_name));
			postParameters.add(new BasicNameValuePair("username", user_name));
			String s = CustomHTTPClient.executeHttpPost(vargloballink + "searchcustomer.php", postParameters).toString();

			s=s.trim();

			StringBuilder properString = new StringBuilder();
			char [] utf8 = s.toCharArray();
			for (int i=0; i< utf8.length; i++)
			{
				// Keeps only chars below 0xfde8: 'a' (0x61) stays and 0xfeff is dropped, so such
				// chars cannot upset the sentinel comparison or the JSON parse.
				if (utf8[i] < 0xfde8) properString.append(utf8[i]);
			}
			s =properString.toString();

			if(s.equals("tidakadadata")){
				return "Data Pelanggan Tidak ditemukan";
			}else if(s.equals("error")){
				return "Error Saat Retrieve Data Pelanggan";
			}

			// All inserts share one transaction. If any getString or execute throws, the inner
			// finally ends the transaction without it being marked successful, so none of this
			// reply's rows are kept.
			db.beginTransaction();
			try
			{
				JSONArray jArray = new JSONArray(s);
				JSONObject json_data=null;
				for(int i=0;i<jArray.length();i++){
					json_data = jArray.getJSONObject(i);
					ih.prepareForInsert();
					// Each object must carry the upper-case keys; a missing key makes getString
					// throw. A numeric value is bound as its text, so 0 is stored as "0".
					ih.bind(Cust_Code, json_data.getString("CUST_CODE"));
					ih.bind(Cust_Name, json_data.getString("CUST_NAME"));
					ih.bind(Cust_PaymentDue, json_data.getString("CUST_PAYMENTDUE"));
					ih.execute();
				}
				db.setTransactionSuccessful();
				return "sukses";
			}
			catch (ParseException e1)
			{
				return "Error Sync Data Pelanggan";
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
				KEY_Cust_Code,
				KEY_Cust_Name,
				KEY_Cust_PaymentDue},
				null,
				null,
				null,
				null,
				null,
				null);
	}

	/**
	 * Substring match: the name is wrapped as %name%, so "abc" finds "xabcy", and also "XABCY"
	 * because SQLite LIKE ignores ASCII case. The cursor is moved to its first row, or stays empty
	 * when nothing matches.
	 */
	public Cursor getData(String Cust_Name) throws SQLException
	{
		Cursor mCursor =

				db.query(DATABASE_TABLE, new String[] {
						KEY_ROWID,
						KEY_Cust_Code,
						KEY_Cust_Name,
						KEY_Cust_PaymentDue},
						KEY_Cust_Name + " like ?",
						new String[] { "%" + Cust_Name + "%" },
						null,
						null,
						null,
						null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
}
