/*
 * Stores cash entries, each a description with an amount, in the tmanajemenkas table of the shared
 * AndroidPOS database. After open, insert adds one row and getAll returns every row through a
 * Cursor. truncate drops and recreates the table to empty it, and close releases the helper's
 * connection.
 */
package mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class tmanajemenkas {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Deskripsi = "deskripsi";
	public static final String KEY_Jumlah = "jumlah";
	private static final String TAG = "tmanajemenkas";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	private static final String DATABASE_CREATE =
		"create table if not exists tmanajemenkas (_id integer primary key autoincrement, "
		+ "deskripsi text null, "
		+ "jumlah numeric null"
		+ ");";

	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tmanajemenkas";
	private static final int DATABASE_VERSION = 1;

	public tmanajemenkas(Context ctx)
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
			// onCreate only fires for whichever helper first creates the shared file, so this
			// statement ensures the table exists each time the file is opened here; it does
			// nothing when the table is already there.
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Runs only when the stored version is below DATABASE_VERSION. Only this table is
			// dropped, so the other tables in the shared file keep their rows.
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	public tmanajemenkas open() throws SQLException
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

	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails. deskripsi may
	 * be null because the column allows it.
	 */
	public long insert(String deskripsi, double jumlah)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_Deskripsi, deskripsi);
		initialValues.put(KEY_Jumlah, jumlah);
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	public Cursor getAll()
	{
		// There is no selection, grouping or ordering, so rows come back in SQLite's natural
		// order. The caller owns the Cursor and must close it.
		return db.query(DATABASE_TABLE, new String[] {
				KEY_ROWID,
				KEY_Deskripsi,
				KEY_Jumlah},
				null,
				null,
				null,
				null,
				null,
				null);
	}
}
