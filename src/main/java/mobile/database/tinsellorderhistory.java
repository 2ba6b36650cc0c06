/*
 * Stores sales orders entered on the device, one header row per history_no in tinsellorderhistory.
 * insert() creates the header, updateData and updateTotal later rewrite its fields and totals, and
 * updateStatus marks it 'true'. Read methods return either the table's own columns or, through
 * SELECT_WITH_CUSTOMER, add the customer's name and payment due days from tcustomer. They filter
 * by order number, by date and employee, or by date, employee and customer.
 */
package mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class tinsellorderhistory {
	private static final String TAG = "tinsellorderhistory";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	/**
	 * grand_totalppn and status are left out of insert(), so a new order has ppn 0 and status
	 * 'false' until updateTotal and updateStatus set them.
	 */
	private static final String DATABASE_CREATE =
		"create table if not exists tinsellorderhistory (_id integer primary key autoincrement, "
		+ "history_no text, so_date text, send_date text, cust_code text, emp_id text, max_paydate text, "
		+ "jumlah_jenis integer default 0, remark text, grand_total real default 0, grand_totalnett real default 0, "
		+ "grand_totaldpp real default 0, grand_totalppn real default 0, status text default 'false'"
		+ ");";
	// tcustomer (synced by its own class) joins in cust_name and the payment due days
	private static final String SELECT_WITH_CUSTOMER =
		"select h.*, c.cust_name, c.cust_paymentdue, c.cust_paymentdue as lama_bayar "
		+ "from tinsellorderhistory h left join tcustomer c on c.cust_code = h.cust_code where ";

	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinsellorderhistory";
	private static final int DATABASE_VERSION = 1;

	public tinsellorderhistory(Context ctx)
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
			// Also creates tcustomer if it is missing, so the left join in SELECT_WITH_CUSTOMER
			// has a table to read even before any customers are synced.
			db.execSQL(tcustomer.DATABASE_CREATE);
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

	public tinsellorderhistory open() throws SQLException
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

	public long insert(String history_no, String so_date, String send_date, String cust_code, String emp_id,
			String max_paydate, int jumlah_jenis, String remark, double grand_total, double grand_totalnett, double grand_totaldpp)
	{
		ContentValues cv = new ContentValues();
		cv.put("history_no", history_no);
		cv.put("so_date", so_date);
		cv.put("send_date", send_date);
		cv.put("cust_code", cust_code);
		cv.put("emp_id", emp_id);
		cv.put("max_paydate", max_paydate);
		cv.put("jumlah_jenis", jumlah_jenis);
		cv.put("remark", remark);
		cv.put("grand_total", grand_total);
		cv.put("grand_totalnett", grand_totalnett);
		cv.put("grand_totaldpp", grand_totaldpp);
		// Returns the new row id, or -1 if the insert fails. history_no is not unique, so a
		// repeated number adds a second header.
		return db.insert(DATABASE_TABLE, null, cv);
	}

	public Cursor getData(String noso)
	{
		return db.query(DATABASE_TABLE, null, "history_no = ?", new String[] { noso }, null, null, null);
	}

	public Cursor getDataByNoso(String noso)
	{
		// Because the join is a left join, an order whose cust_code has no tcustomer row still
		// appears, with cust_name, cust_paymentdue and lama_bayar null. A cust_code with two
		// tcustomer rows returns the order twice.
		return db.rawQuery(SELECT_WITH_CUSTOMER + "h.history_no = ?", new String[] { noso });
	}

	public Cursor getDataByDate(String date, String emp_id)
	{
		// The condition is appended after the trailing 'where ' of SELECT_WITH_CUSTOMER. Ordering
		// by h._id lists orders in the order they were inserted.
		return db.rawQuery(SELECT_WITH_CUSTOMER + "h.so_date = ? and h.emp_id = ? order by h._id", new String[] { date, emp_id });
	}

	public Cursor getDataByDateCust(String date, String emp_id, String cust_code)
	{
		return db.rawQuery(SELECT_WITH_CUSTOMER + "h.so_date = ? and h.emp_id = ? and h.cust_code = ? order by h._id",
				new String[] { date, emp_id, cust_code });
	}

	/**
	 * Shared by the three update methods. Returns true when at least one row with this history_no
	 * changed.
	 */
	private boolean update(String noso, ContentValues cv)
	{
		return db.update(DATABASE_TABLE, cv, "history_no = ?", new String[] { noso }) > 0;
	}

	public boolean updateData(String noso, String so_date, String send_date, String cust_code, String max_paydate, String remark)
	{
		ContentValues cv = new ContentValues();
		cv.put("so_date", so_date);
		cv.put("send_date", send_date);
		cv.put("cust_code", cust_code);
		cv.put("max_paydate", max_paydate);
		cv.put("remark", remark);
		return update(noso, cv);
	}

	/**
	 * Totals are replaced, not added to, so the caller passes the full recomputed figures.
	 */
	public boolean updateTotal(String noso, int jumlah_jenis, double grand_total, double grand_totalnett, double grand_totaldpp, double grand_totalppn)
	{
		ContentValues cv = new ContentValues();
		cv.put("jumlah_jenis", jumlah_jenis);
		cv.put("grand_total", grand_total);
		cv.put("grand_totalnett", grand_totalnett);
		cv.put("grand_totaldpp", grand_totaldpp);
		cv.put("grand_totalppn", grand_totalppn);
		return update(noso, cv);
	}

	public boolean updateStatus(String noso)
	{
		ContentValues cv = new ContentValues();
		cv.put("status", "true");
		return update(noso, cv);
	}
}
