/*
 * Holds the item lines of the sales orders kept in tinsellorderhistory, linked by history_no.
 * insert() adds a line with its item identity and numbers, updateData rewrites only the numbers of
 * one line by its _id, delete removes a line, and getDataByHistoryNo lists an order's lines. The
 * values() helper builds the nine numeric columns for both insert and update, so the two always
 * write the same set.
 */
package mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class tinsellorderhistorydetail {
	private static final String TAG = "tinsellorderhistorydetail";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	/**
	 * Quantities and money fields are all real, so fractional quantities and amounts are stored as
	 * given.
	 */
	private static final String DATABASE_CREATE =
		"create table if not exists tinsellorderhistorydetail (_id integer primary key autoincrement, "
		+ "history_no text, item_code text, item_name text, item_qty_big real, item_qty_small real, "
		+ "item_qty real, general_qty real, item_sellprice real, item_discprice real, item_discpercent real, "
		+ "nilai_bruto real, nilai_netto real"
		+ ");";

	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinsellorderhistorydetail";
	private static final int DATABASE_VERSION = 1;

	public tinsellorderhistorydetail(Context ctx)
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

	public tinsellorderhistorydetail open() throws SQLException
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
	 * The key names must match the table columns exactly. A key that is not a column makes the
	 * insert or update fail.
	 */
	private static ContentValues values(double qty_big, double qty_small, double item_qty, double general_qty,
			double sellprice, double discprice, double discpercent, double nilai_bruto, double nilai_netto)
	{
		ContentValues cv = new ContentValues();
		cv.put("item_qty_big", qty_big);
		cv.put("item_qty_small", qty_small);
		cv.put("item_qty", item_qty);
		cv.put("general_qty", general_qty);
		cv.put("item_sellprice", sellprice);
		cv.put("item_discprice", discprice);
		cv.put("item_discpercent", discpercent);
		cv.put("nilai_bruto", nilai_bruto);
		cv.put("nilai_netto", nilai_netto);
		return cv;
	}

	public long insert(String history_no, String item_code, String item_name, double qty_big, double qty_small, double item_qty,
			double general_qty, double sellprice, double discprice, double discpercent, double nilai_bruto, double nilai_netto)
	{
		// The numeric part comes from values(). The three text columns are added afterwards
		// because updateData must not change them. Returns the new _id, or -1 on failure.
		ContentValues cv = values(qty_big, qty_small, item_qty, general_qty, sellprice, discprice, discpercent, nilai_bruto, nilai_netto);
		cv.put("history_no", history_no);
		cv.put("item_code", item_code);
		cv.put("item_name", item_name);
		return db.insert(DATABASE_TABLE, null, cv);
	}

	/**
	 * Matches on the row _id, so at most one line changes. Returns false when the id no longer
	 * exists.
	 */
	public boolean updateData(long id, double qty_big, double qty_small, double item_qty, double general_qty,
			double sellprice, double discprice, double discpercent, double nilai_bruto, double nilai_netto)
	{
		return db.update(DATABASE_TABLE, values(qty_big, qty_small, item_qty, general_qty, sellprice, discprice, discpercent,
				nilai_bruto, nilai_netto), "_id = ?", new String[] { String.valueOf(id) }) > 0;
	}

	/**
	 * Deletes one line by _id. The order header in tinsellorderhistory is not touched, so its
	 * totals are not recalculated here.
	 */
	public boolean delete(long id)
	{
		return db.delete(DATABASE_TABLE, "_id = ?", new String[] { String.valueOf(id) }) > 0;
	}

	/**
	 * Sorted by _id, so lines come back in the order they were inserted.
	 */
	public Cursor getDataByHistoryNo(String noso)
	{
		return db.query(DATABASE_TABLE, null, "history_no = ?", new String[] { noso }, null, null, "_id");
	}
}
