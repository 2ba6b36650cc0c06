/*
 * Keeps a local SQLite copy of bank codes and names in the AndroidPOS database. open must be
 * called first to obtain the writable database that every other method uses, and close releases
 * it. insert downloads the list from searchbank.php and adds one row per JSON element inside a
 * single transaction, reporting the outcome as a returned string instead of throwing. getAll and
 * getData read the rows back as cursors.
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

public class tbank {
	public static final String KEY_ROWID = "_id";	 
	public static final String KEY_Bank_Code = "bank_code";
	public static final String KEY_Bank_Name = "bank_name"; 
    private static final String TAG = "tbank";

    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;
    private final Context context;
    
	JSONArray jArray; 
	
    /**
     * "if not exists" makes this safe to run again from onOpen, onCreate and truncate.
     */
    private static final String DATABASE_CREATE =
        "create table if not exists tbank (_id integer primary key autoincrement, "
        + "bank_code text not null, "
        + "bank_name text not null"
        + ");"; 
        
    /**
     * The same database name is used by tberitaharian, and each class creates only its own table.
     */
    private static final String DATABASE_NAME = "AndroidPOS"; 
    private static final String DATABASE_TABLE = "tbank";
    private static final int DATABASE_VERSION = 1; 
      
 
    public tbank(Context ctx) 
    {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }
        
    public static class DatabaseHelper extends SQLiteOpenHelper 
    {
        public DatabaseHelper(Context context){ 
            super(context, DATABASE_NAME, null, DATABASE_VERSION);                  
      	}
        
        @Override
        public void onCreate(SQLiteDatabase db) 
        {
            db.execSQL(DATABASE_CREATE);
        }

        /**
         * When the AndroidPOS file was first created through another class's helper, onCreate
         * never runs here. Re-running the create statement on every open makes sure this table
         * exists anyway.
         */
        @Override
        public void onOpen(SQLiteDatabase db) 
        {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
            // This only runs when DATABASE_VERSION rises, and it drops only this table, not the
            // others in the file.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }
    }    
    
    public tbank open() throws SQLException
    {
        // Required before any other method, since all of them use db.
        db = DBHelper.getWritableDatabase();
        return this;
    }
    
    public void BeginTrans()
    {
    	db.beginTransaction();
    }
    
    public void EndTrans()
    {
    	// Unless CommitTrans was called first, ending the transaction rolls back everything done
    	// inside it.
    	db.endTransaction();
    }
    
    public void CommitTrans()
    {
    	db.setTransactionSuccessful();
    }
    
    
    public void close()
    {
        DBHelper.close();
    }
    
    public void truncate()
    {    	  
    	// Drops and recreates the table, removing all bank rows.
    	db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
        DBHelper.onCreate(db);
    }  

    /**
     * Rows are appended to what the table already holds. The return value is "sukses" or a
     * message, and the method does not throw.
     */
    public String insert(String vargloballink)
    {  
       DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, DATABASE_TABLE);
       final int bank_code = ih.getColumnIndex(KEY_Bank_Code); 
       final int bank_name = ih.getColumnIndex(KEY_Bank_Name); 
       try { 
    		
    	   db.setLockingEnabled(false);

	    	ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();		
	    	String s = CustomHTTPClient.executeHttpPost(vargloballink + "searchbank.php", postParameters).toString();
		    				
			s=s.trim();		    
			
		    StringBuilder properString = new StringBuilder();		    
	        char [] utf8 = s.toCharArray();
	        for (int i=0; i< utf8.length; i++)
	        {
	        	// Drops chars with code 0xFDE8 or above, such as a U+FEFF byte-order mark, so the
	        	// sentinel checks and JSON parsing see plain text.
	        	if (utf8[i] < 0xfde8) properString.append(utf8[i]);		                
	        }	        
		    s =properString.toString();		
		    
            // These plain-word replies mean there is no bank data or the server failed; nothing is
            // inserted.
            if(s.equals("tidakadadata")){
                     return "Data Bank Tidak ditemukan";
            }else if(s.equals("error")){
                     return "Error Saat Retrieve Data Bank";	     
            }
			    
			// All inserts run in one transaction, so a failure part-way leaves no partial list.
			db.beginTransaction();
			try
			{
				jArray = new JSONArray(s);
			    JSONObject json_data=null;
			    for(int i=0;i<jArray.length();i++){
			     json_data = jArray.getJSONObject(i); 			    
			     ih.prepareForInsert();
				 ih.bind(bank_code, json_data.getString("BANK_CODE")); 
				 ih.bind(bank_name, json_data.getString("BANK_NAME"));
				 ih.execute(); 
			    }
			    db.setTransactionSuccessful();
			    db.endTransaction();
			    return "sukses";
			}
			catch (ParseException e1) 
			{
            	 return "Error Sync Data Bank";	     
			}finally{ 
		    	if (db.inTransaction()) db.endTransaction();
		    }
			} catch (Exception e1) {
					  // Any other failure, including network errors, returns the exception text as
					  // the message.
					  String errorcode = e1.toString();
					return errorcode;
			} finally {
		    	// Runs on every exit, including the early sentinel returns, so the helper is
		    	// always closed and locking restored.
		    	if (ih != null)     ih.close(); 
		    	db.setLockingEnabled(true); 			    	
			}
       
    }
    
    public boolean deleteAll()
    {
        // Returns true only when at least one row was removed, so on an empty table it returns
        // false.
        return db.delete(DATABASE_TABLE, null, null) > 0;
    }
     
    public Cursor getAll()
    {
        return db.query(DATABASE_TABLE, new String[] {
                KEY_ROWID,
                KEY_Bank_Code,
                KEY_Bank_Name}, 
                null, 
                null,
                null,
                null, 
                null,
                null);
    }       
        
    /**
     * Exact, case-sensitive match on bank_name. A null argument becomes the text "null" through
     * String.valueOf.
     */
    public Cursor getData(String Bank_Name) throws SQLException
    {    	
        Cursor mCursor =

                db.query(DATABASE_TABLE, new String[] {
                		KEY_ROWID,
                		KEY_Bank_Code,
                		KEY_Bank_Name}, 
                		KEY_Bank_Name + " = ?", 
                		new String[] { String.valueOf(Bank_Name) },
                        null, 
                        null, 
                        null, 
                        null);
        if (mCursor != null) {
            // The cursor is positioned on the first match. With no match, moveToFirst just returns
            // false, so callers must check getCount before reading.
            mCursor.moveToFirst();
        }
        return mCursor;

    }        
    
    
}
