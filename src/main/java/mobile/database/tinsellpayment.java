/*
 * Records payments taken against invoices from tinsellhistory, one row per payment with bank,
 * amount, cost and cheque details. insert(), updateData and delete maintain rows by _id. The
 * grouped queries total payments per invoice, per employee or per company bank, and getDataNotSend
 * lists payments whose invoice is not yet marked sent. Every method needs open() first, since they
 * all use the db handle it sets.
 */
package mobile.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class tinsellpayment {
	private static final String TAG = "tinsellpayment";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;
	private final Context context;

	private static final String DATABASE_CREATE =
		"create table if not exists tinsellpayment (_id integer primary key autoincrement, "
		+ "history_no text, compbank_code text, bank text, payment_value real, cost_value real, "
		+ "payment_date text, emp_id text, check_no text, check_liquid_date text, send_history_no text"
		+ ");";

	private static final String DATABASE_NAME = "AndroidPOS";
	private static final String DATABASE_TABLE = "tinsellpayment";
	private static final int DATABASE_VERSION = 1;

	public tinsellpayment(Context ctx)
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
			// Creates tinsellhistory too, using that class's statement, so getDataNotSend can join
			// it even if no invoices have been loaded yet.
			db.execSQL(tinsellhistory.DATABASE_CREATE);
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

	public tinsellpayment open() throws SQLException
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
	 * Shared by insert and updateData. history_no and send_history_no are outside it, so an update
	 * never moves a payment to another invoice.
	 */
	private static ContentValues values(String compbank_code, String bank, double value, double cost,
			String payment_date, String emp_id, String check_no, String check_liquid_date)
	{
		ContentValues cv = new ContentValues();
		cv.put("compbank_code", compbank_code);
		cv.put("bank", bank);
		cv.put("payment_value", value);
		cv.put("cost_value", cost);
		cv.put("payment_date", payment_date);
		cv.put("emp_id", emp_id);
		cv.put("check_no", check_no);
		cv.put("check_liquid_date", check_liquid_date);
		return cv;
	}

	public long insert(String history_no, String compbank_code, String bank, double value, double cost, String payment_date,
			String emp_id, String check_no, String check_liquid_date, String send_history_no)
	{
		ContentValues cv = values(compbank_code, bank, value, cost, payment_date, emp_id, check_no, check_liquid_date);
		cv.put("history_no", history_no);
		cv.put("send_history_no", send_history_no);
		// Returns the new _id, or -1 if SQLite rejects the row.
		return db.insert(DATABASE_TABLE, null, cv);
	}

	public boolean updateData(long id, String compbank_code, String bank, double value, double cost, String payment_date,
			String emp_id, String check_no, String check_liquid_date)
	{
		return db.update(DATABASE_TABLE, values(compbank_code, bank, value, cost, payment_date, emp_id, check_no, check_liquid_date),
				"_id = ?", new String[] { String.valueOf(id) }) > 0;
	}

	public boolean delete(long id)
	{
		return db.delete(DATABASE_TABLE, "_id = ?", new String[] { String.valueOf(id) }) > 0;
	}

	public Cursor getAll()
	{
		// Ordered by _id, which is insertion order.
		return db.query(DATABASE_TABLE, null, null, null, null, null, "_id");
	}

	public Cursor getDataByID(long id)
	{
		return db.query(DATABASE_TABLE, null, "_id = ?", new String[] { String.valueOf(id) }, null, null, null);
	}

	public Cursor getDataByHistoryNo(String history_no)
	{
		return db.query(DATABASE_TABLE, null, "history_no = ?", new String[] { history_no }, null, null, "_id");
	}

	// The sums are grouped, so no payments give no row rather than a null sum
	public Cursor getDataSumWithCostByHistNo(String history_no)
	{
		// Each row contributes its payment plus its cost. For example, payments of 100 with cost 5
		// and 200 with cost 0 give 305. A row with a null in either column adds nothing to the
		// sum.
		return db.rawQuery("select sum(payment_value + cost_value) as payment_value from tinsellpayment "
				+ "where history_no = ? group by history_no", new String[] { history_no });
	}

	public Cursor getDataSumByEmpID(String emp_id)
	{
		// Sums payment_value only, without cost_value, for one employee. At most one row comes
		// back.
		return db.rawQuery("select sum(payment_value) as payment_value from tinsellpayment "
				+ "where emp_id = ? group by emp_id", new String[] { emp_id });
	}

	public Cursor getDataSumGroupByCompBankCode(String emp_id)
	{
		// Returns one row per compbank_code among the employee's payments, sorted by code, each
		// with its payment total. Rows with a null code form their own group.
		return db.rawQuery("select compbank_code, sum(payment_value) as payment_value from tinsellpayment "
				+ "where emp_id = ? group by compbank_code order by compbank_code", new String[] { emp_id });
	}

	// The user's payments on invoices whose tinsellhistory status is still "false"
	public Cursor getDataNotSend(String emp_id)
	{
		// This is an inner join, so a payment whose history_no has no tinsellhistory row is left
		// out. A history_no stored twice in tinsellhistory returns each of its payments twice. The
		// values are individual payments, not sums.
		return db.rawQuery("select p.history_no, p.payment_value from tinsellpayment p "
				+ "join tinsellhistory h on h.history_no = p.history_no "
				+ "where p.emp_id = ? and h.status = 'false' order by p._id", new String[] { emp_id });
	}
}
