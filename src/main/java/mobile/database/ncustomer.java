/*
 * Owns the ncustomer table inside the shared AndroidPOS SQLite database. The constructor only
 * builds the helper. open() must run before truncate() because it is what sets db, and close()
 * releases the helper's connection.
 */
package mobile.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ncustomer {
	private static final String TAG = "ncustomer";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	/**
	 * "if not exists" lets the same statement run on every open without failing when the table is
	 * already there.
	 */
	private static final String DATABASE_CREATE =
		"create table if not exists ncustomer (_id integer primary key autoincrement, "
		+ "cust_code text null, "
		+ "cust_name text null, "
		+ "cust_address text null"
		+ ");";

	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "ncustomer";
	private static final int DATABASE_VERSION = 1;

	public ncustomer(Context ctx)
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
		 * Every helper here shares one database name and version 1, so onCreate fires only for
		 * whichever helper makes the file first. Re-running the create on each open adds this
		 * table to a database that already exists.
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

	public ncustomer open() throws SQLException
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close()
	{
		DBHelper.close();
	}

	/**
	 * Empties the table by dropping it and calling onCreate directly to rebuild it.
	 */
	public void truncate()
	{
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		DBHelper.onCreate(db);
	}
}
