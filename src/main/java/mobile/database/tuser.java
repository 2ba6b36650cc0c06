/*
 * Stores user records (date, username, password and name) in the tuser table of the shared
 * AndroidPOS database. It looks them up by an exact match of date, username and password. After
 * open, callers can insert, clear all rows, or query. creating re-runs the table's create
 * statement on demand, and close releases the connection.
 */
package mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class tuser {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Tanggal = "tanggal";
	public static final String KEY_Username = "username";
	public static final String KEY_Password = "password";
	public static final String KEY_Nama = "nama";
	private static final String TAG = "tuser";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	private static final String DATABASE_CREATE =
		"create table if not exists tuser (_id integer primary key autoincrement, "
		+ "tanggal text null, "
		+ "username text null, "
		+ "password text null, "
		+ "nama text null"
		+ ");";

	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tuser";
	private static final int DATABASE_VERSION = 1;

	public tuser(Context ctx)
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
			// The statement is repeated on every open, because onCreate runs only for the helper
			// that first creates the shared file.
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

	public tuser open() throws SQLException
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close()
	{
		DBHelper.close();
	}

	public void creating()
	{
		// Can be called repeatedly: the statement does nothing when the table already exists.
		db.execSQL(DATABASE_CREATE);
	}

	public long insert(String tanggal, String username, String password, String nama)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_Tanggal, tanggal);
		initialValues.put(KEY_Username, username);
		initialValues.put(KEY_Password, password);
		initialValues.put(KEY_Nama, nama);
		// Returns the new row id, or -1 on failure. No uniqueness is enforced, so the same
		// username can be stored for several dates.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean deleteAll()
	{
		// A null where clause deletes every row. Returns false when the table was already empty.
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}

	public Cursor getDataTanggalUser(String tanggal, String username, String password) throws SQLException
	{
		// All three values must equal the stored text exactly, and SQLite's = on text is
		// case-sensitive by default. So a user stored under another date gives an empty cursor,
		// which the caller must close.
		return db.query(DATABASE_TABLE, new String[] {
				KEY_ROWID,
				KEY_Tanggal,
				KEY_Username,
				KEY_Password,
				KEY_Nama},
				KEY_Tanggal + " = ? and " + KEY_Username + " = ? and " + KEY_Password + " = ?",
				new String[] { tanggal, username, password },
				null,
				null,
				null,
				null);
	}
}
