/*
 * Keeps a local queue of entries, each a queue number with a module label, in the tqueue table of
 * the shared AndroidPOS database. After open, callers can insert entries, look one up or list all
 * of them through Cursors, and delete by queue number. truncate empties the table and close
 * releases the connection.
 */
package mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class tqueue {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_Queue_No = "queue_no";
	public static final String KEY_Module = "module";
	private static final String TAG = "tqueue";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	private static final String DATABASE_CREATE =
		"create table if not exists tqueue (_id integer primary key autoincrement, "
		+ "queue_no text null, "
		+ "module text null"
		+ ");";

	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tqueue";
	private static final int DATABASE_VERSION = 1;

	public tqueue(Context ctx)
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
			// The create statement is repeated on open because onCreate runs only for the helper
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

	public tqueue open() throws SQLException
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

	public long insert(String queue_no, String module)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_Queue_No, queue_no);
		initialValues.put(KEY_Module, module);
		// Nothing prevents two rows with the same queue_no; delete and getData then act on all of
		// them. Returns the new row id, or -1 on failure.
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean delete(String queue_no)
	{
		// Removes every row whose queue_no equals the argument. Reports true when at least one row
		// was deleted and false when none matched.
		return db.delete(DATABASE_TABLE, KEY_Queue_No + " = ?", new String[] { queue_no }) > 0;
	}

	public Cursor getAll()
	{
		return db.query(DATABASE_TABLE, new String[] {
				KEY_ROWID,
				KEY_Queue_No,
				KEY_Module},
				null,
				null,
				null,
				null,
				null,
				null);
	}

	public Cursor getData(String queue_no) throws SQLException
	{
		Cursor mCursor =

				db.query(DATABASE_TABLE, new String[] {
						KEY_ROWID,
						KEY_Queue_No,
						KEY_Module},
						KEY_Queue_No + " = ?",
						new String[] { queue_no },
						null,
						null,
						null,
						null);
		// If no row matches, moveToFirst returns false and the cursor stays empty, so callers
		// should check getCount before reading columns. When there are duplicates, the cursor
		// points at the first match.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
}
