/*
 * Downloads, for one user, which item codes go with which customer codes and stores the pairs in
 * the tsalesbarang table of the shared AndroidPOS database. A caller opens the object, may
 * truncate, calls insert with the username and the base URL, then closes it. insert returns
 * "sukses" or a message string instead of throwing for network or JSON errors. The class itself
 * has no query method.
 */
package mobile.database;

import android.content.Context;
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

public class tsalesbarang {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Cust_Code = "cust_code";
	public static final String KEY_Item_Code = "item_code";
	private static final String TAG = "tsalesbarang";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	private static final String DATABASE_CREATE =
		"create table if not exists tsalesbarang (_id integer primary key autoincrement, "
		+ "cust_code text null, "
		+ "item_code text null"
		+ ");";

	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tsalesbarang";
	private static final int DATABASE_VERSION = 1;

	public tsalesbarang(Context ctx)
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
			// Ensures this table exists on each open, since onCreate fires only for the helper
			// that first creates the shared file.
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Runs only when the stored version is below DATABASE_VERSION, and drops only this
			// table.
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	public tsalesbarang open() throws SQLException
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

	public String insert(String user_name, String vargloballink)
	{
		// Needs db set by open. The column indexes are resolved once and reused for every row.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, DATABASE_TABLE);
		final int Cust_Code = ih.getColumnIndex(KEY_Cust_Code);
		final int Item_Code = ih.getColumnIndex(KEY_Item_Code);
		try {
			db.setLockingEnabled(false);

			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("username", user_name));
			// vargloballink is concatenated directly with the script name, so it must already end
			// with the path separator. The username is sent as the POST field "username".
			String s = CustomHTTPClient.executeHttpPost(vargloballink + "searchsalesbarang.php", postParameters).toString();

			s=s.trim();

			StringBuilder properString = new StringBuilder();
			char [] utf8 = s.toCharArray();
			for (int i=0; i< utf8.length; i++)
			{
				// Keeps only chars below 0xFDE8. For example, a 0xFEFF char is dropped, while JSON
				// text passes through.
				if (utf8[i] < 0xfde8) properString.append(utf8[i]);
			}
			s =properString.toString();

			if(s.equals("tidakadadata")){
				return "Data Sales Barang Tidak ditemukan";
			}else if(s.equals("error")){
				return "Error Saat Retrieve Data Sales Barang";
			}

			db.beginTransaction();
			try
			{
				JSONArray jArray = new JSONArray(s);
				JSONObject json_data=null;
				for(int i=0;i<jArray.length();i++){
					// getJSONObject and getString throw JSONException when an element is not an
					// object or lacks CUST_CODE or ITEM_CODE. That aborts the loop, and the whole
					// batch is rolled back.
					json_data = jArray.getJSONObject(i);
					ih.prepareForInsert();
					ih.bind(Cust_Code, json_data.getString("CUST_CODE"));
					ih.bind(Item_Code, json_data.getString("ITEM_CODE"));
					ih.execute();
				}
				db.setTransactionSuccessful();
				return "sukses";
			}
			catch (ParseException e1)
			{
				return "Error Sync Data Sales Barang";
			}finally{
				// Ends the transaction on every path. It commits only if setTransactionSuccessful
				// was reached, and rolls back otherwise.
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
}
