/*
 * Fetches the route list, each a code with a name, from searchroute.php and stores it in the
 * troute table of the shared AndroidPOS database. After open, insert sends a POST with no
 * parameters, filters the reply, and turns the JSON array into rows inside one transaction. It
 * returns "sukses" or a message string, and getAll reads the rows. Rows are appended to whatever
 * the table already holds.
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

public class troute {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Route_Code = "route_code";
	public static final String KEY_Route_Name = "route_name";
	private static final String TAG = "troute";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	private static final String DATABASE_CREATE =
		"create table if not exists troute (_id integer primary key autoincrement, "
		+ "route_code text null, "
		+ "route_name text null"
		+ ");";

	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "troute";
	private static final int DATABASE_VERSION = 1;

	public troute(Context ctx)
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
			// onCreate runs only for whichever helper first creates the shared file, so the table
			// is ensured here on each open.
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

	public troute open() throws SQLException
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

	public String insert(String vargloballink)
	{
		// Needs db set by open. The column indexes are read once, before the loop.
		DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, DATABASE_TABLE);
		final int Route_Code = ih.getColumnIndex(KEY_Route_Code);
		final int Route_Name = ih.getColumnIndex(KEY_Route_Name);
		try {
			db.setLockingEnabled(false);

			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			// The POST carries an empty parameter list. The reply is either a JSON array or one of
			// the two sentinel strings checked below.
			String s = CustomHTTPClient.executeHttpPost(vargloballink + "searchroute.php", postParameters).toString();

			s=s.trim();

			StringBuilder properString = new StringBuilder();
			char [] utf8 = s.toCharArray();
			for (int i=0; i< utf8.length; i++)
			{
				// Drops every char at or above 0xFDE8. For example, a 0xFEFF char is removed,
				// while ASCII text passes unchanged.
				if (utf8[i] < 0xfde8) properString.append(utf8[i]);
			}
			s =properString.toString();

			// The checks run after trim and filtering, so a reply such as "  error" followed by a
			// newline still matches.
			if(s.equals("tidakadadata")){
				return "Data Rute Tidak ditemukan";
			}else if(s.equals("error")){
				return "Error Saat Retrieve Data Rute";
			}

			db.beginTransaction();
			try
			{
				JSONArray jArray = new JSONArray(s);
				JSONObject json_data=null;
				for(int i=0;i<jArray.length();i++){
					json_data = jArray.getJSONObject(i);
					ih.prepareForInsert();
					ih.bind(Route_Code, json_data.getString("ROUTE_CODE"));
					ih.bind(Route_Name, json_data.getString("ROUTE_NAME"));
					ih.execute();
				}
				// Marked successful only after every element has been inserted; the finally then
				// commits the batch.
				db.setTransactionSuccessful();
				return "sukses";
			}
			catch (ParseException e1)
			{
				return "Error Sync Data Rute";
			}finally{
				if (db.inTransaction()) db.endTransaction();
			}
		} catch (Exception e1) {
			String errorcode = e1.toString();
			return errorcode;
		} finally {
			if (ih != null)     ih.close();
			// Restores locking on every path, including the early sentinel returns.
			db.setLockingEnabled(true);
		}
	}

	public Cursor getAll()
	{
		return db.query(DATABASE_TABLE, new String[] {
				KEY_ROWID,
				KEY_Route_Code,
				KEY_Route_Name},
				null,
				null,
				null,
				null,
				null,
				null);
	}
}
