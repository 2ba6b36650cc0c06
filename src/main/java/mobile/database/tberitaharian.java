/*
 * Keeps daily news or messages for a user in the tberitaharian table of the shared AndroidPOS
 * database. open must be called before anything else, and close releases the helper. insert posts
 * the username to searchberitaharian.php and appends one row per JSON element inside a single
 * transaction, returning "sukses" or a message instead of throwing. The remaining methods read
 * rows by id or in full, delete a row by id, and change the status, is_selected and is_read flags
 * of one row.
 */
package mobile.database;

import android.content.ContentValues;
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
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class tberitaharian {
    public static final String KEY_ROWID = "_id";	 
	public static final String KEY_Tanggal = "tanggal";
    public static final String KEY_Dari = "dari"; 
    public static final String KEY_Kepada = "kepada"; 
    public static final String KEY_Judul = "judul"; 
    public static final String KEY_Isi = "isi";    
    public static final String KEY_Status = "status"; 
    /**
     * The flag columns are text holding whatever the server or the update methods store; no fixed
     * set of values is enforced here.
     */
    public static final String KEY_Is_Selected = "is_selected"; 
    public static final String KEY_Is_Read = "is_read"; 
      
    private static final String TAG = "tberitaharian";

    private DatabaseHelper DBHelper;
    private SQLiteDatabase db; 
    private final Context context;
    
	JSONArray jArray; 
	
    /**
     * Every column is nullable because insert never fills status and the server may omit values.
     */
    private static final String DATABASE_CREATE =
            "create table if not exists tberitaharian (_id integer primary key autoincrement, "
            + "tanggal text null, "
            + "dari text null, "
            + "kepada text null, "
            + "judul text null , "
            + "isi text null, "
            + "status text null , "
            + "is_selected text null, "            
            + "is_read text null"
            + ");"; 
                
            
    private static final String DATABASE_NAME = "AndroidPOS"; 
    private static final String DATABASE_TABLE = "tberitaharian";
    private static final int DATABASE_VERSION = 1; 
      
 
    public tberitaharian(Context ctx) 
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
            // Shares the create-if-not-exists statement with onOpen and truncate.
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onOpen(SQLiteDatabase db) 
        {
            // Re-creates the table if missing, because onCreate does not run when the AndroidPOS
            // file was first made by another class's helper.
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
            // Runs only when DATABASE_VERSION rises; it drops and recreates this table alone,
            // losing its rows.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
        }
    }    
    
    public void truncate()
    {    	  
    	// Removes every news row by dropping and recreating the table.
    	db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
        DBHelper.onCreate(db);
    }  
    
    public tberitaharian open() throws SQLException
    {
        // Must come first, since every other method uses db.
        db = DBHelper.getWritableDatabase();
        return this;
    }
    
    public void BeginTrans()
    {
    	db.beginTransaction();
    }
    
    public void EndTrans()
    {
    	// Rolls back unless CommitTrans was called earlier in the same transaction.
    	db.endTransaction();
    }
    
    public void CommitTrans()
    {
    	// Only marks the transaction as successful; EndTrans still has to be called to finish it.
    	db.setTransactionSuccessful();
    }      
    
    public void close()
    {
        DBHelper.close();
    }
     
    /**
     * Fetches the news for the given username and appends it, keeping rows already present. It
     * returns "sukses" or a message string and does not throw.
     */
    public String insert(final String username, String vargloballink) 
    {
    	  DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, DATABASE_TABLE);
 	       
          // Column positions are looked up once here and reused for every row bound in the loop.
          final int Tanggal = ih.getColumnIndex(
        		  tberitaharian.KEY_Tanggal);   
          final int Dari = ih.getColumnIndex(
        		  tberitaharian.KEY_Dari);   
          final int Kepada = ih.getColumnIndex(
        		  tberitaharian.KEY_Kepada);   
          final int Judul = ih.getColumnIndex(
        		  tberitaharian.KEY_Judul);           
          final int Isi = ih.getColumnIndex(
        		  tberitaharian.KEY_Isi);  
          final int Is_Selected = ih.getColumnIndex(
        		  tberitaharian.KEY_Is_Selected); 
          final int Is_Read = ih.getColumnIndex(
        		  tberitaharian.KEY_Is_Read);          
    	  
	      try { 	    		
	    		db.setLockingEnabled(false);

	    		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();		
	    		postParameters.add(new BasicNameValuePair("username", username));  	    		
				String s = CustomHTTPClient.executeHttpPost(vargloballink + "searchberitaharian.php", postParameters).toString();
			    				
				s=s.trim();		    
				
			    StringBuilder properString = new StringBuilder();		    
		        char [] utf8 = s.toCharArray();
		        for (int i=0; i< utf8.length; i++)
		        {
		        	// Drops chars with code 0xFDE8 or above, for example a U+FEFF byte-order mark,
		        	// so the sentinel comparisons and JSON parsing see plain text.
		        	if (utf8[i] < 0xfde8) properString.append(utf8[i]);		                
		        }	        
			    s =properString.toString();		
			    
	            // These plain-word replies mean there is no news for this user or the server
	            // failed; no rows are written.
	            if(s.equals("tidakadadata")){
	                     return "Data Berita Harian Tidak ditemukan";
	            }else if(s.equals("error")){
	                     return "Error Saat Retrieve Data Berita Harian";	     
	            }
				    
				// One transaction covers the whole batch, so either all fetched rows are kept or
				// none.
				db.beginTransaction();
				try
				{
					jArray = new JSONArray(s);
				    JSONObject json_data=null;
				    // The server keys differ from the column names: SUBJECT goes to judul, BERITA
				    // to isi, and the rest map by name.
				    for(int i=0;i<jArray.length();i++){
				     json_data = jArray.getJSONObject(i); 
				     ih.prepareForInsert();
					 ih.bind(Dari, json_data.getString("DARI"));
					 ih.bind(Kepada, json_data.getString("KEPADA"));
					 ih.bind(Judul, json_data.getString("SUBJECT"));
					 ih.bind(Tanggal, json_data.getString("TANGGAL"));
					 ih.bind(Isi, json_data.getString("BERITA"));
					 ih.bind(Is_Read, json_data.getString("IS_READ"));
					 // status is never bound, so freshly inserted rows have a null status until
					 // updateStatus sets it.
					 ih.bind(Is_Selected, json_data.getString("IS_SELECTED"));					 	
					 ih.execute(); 
				    }
				    db.setTransactionSuccessful();
				    db.endTransaction();
				    return "sukses";
				}
				catch (ParseException e1) 
				{
	            	 return "Error Sync Data Berita Harian";	     
				}finally{ 
			    	if (db.inTransaction()) db.endTransaction();
			    }
				} catch (Exception e1) {
						  String errorcode = e1.toString();
					return errorcode;
				} finally {
			    	// Runs on every exit, including the sentinel returns, closing the helper and
			    	// turning locking back on.
			    	if (ih != null)     ih.close(); 
			    	db.setLockingEnabled(true); 			    	
				}
	    }
    
    public boolean delete(long rowId)
    {
        // Returns true only if a row with that _id existed and was removed.
        return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
    }
    
    public Cursor getAll()
    {
        return db.query(DATABASE_TABLE, new String[] {
        		KEY_ROWID,
                KEY_Tanggal,
                KEY_Dari,
                KEY_Kepada,
                KEY_Judul,
                KEY_Isi,
                KEY_Status,
                KEY_Is_Selected,
                KEY_Is_Read}, 
                null,
                null,
                null, 
                null, 
                null,
                null);
    
    }     
    
    public Cursor getData(Integer ID) throws SQLException
    {    	
        Cursor mCursor =

                db.query(DATABASE_TABLE, new String[] {
                		KEY_ROWID,
                	    KEY_Tanggal,
                	    KEY_Dari,
                	    KEY_Kepada,
                	    KEY_Judul,
                	    KEY_Isi,
                	    KEY_Status,
                	    KEY_Is_Selected,
                	    KEY_Is_Read},
                		KEY_ROWID + " = " + ID, 
                        null,
                        null, 
                        null, 
                        null, 
                        null);
        if (mCursor != null) {
            // With no matching row the cursor stays empty and moveToFirst returns false; callers
            // must check before reading.
            mCursor.moveToFirst();
        }
        return mCursor;

    }        
    
    public boolean updateStatus(Integer id,String Status){
    	// This is the only place in this class that gives status a value; it returns true when the
    	// row exists.
    	ContentValues args = new ContentValues();
    	args.put(KEY_Status, Status);
    	return db.update(DATABASE_TABLE, args, KEY_ROWID+ "= "+id, null) > 0;   
    }
    
    public boolean updateSelected(Integer id, String Is_Selected){
    	// Returns true when the row with this id was found and its is_selected value was written.
    	ContentValues args = new ContentValues();
    	args.put(KEY_Is_Selected, Is_Selected);
    	return db.update(DATABASE_TABLE, args, KEY_ROWID+ "= "+id, null) > 0;   
    }
    
    public boolean updateRead(Integer id, String Is_Read){
    	// Returns true when the row with this id was found and its is_read value was written.
    	ContentValues args = new ContentValues();
    	args.put(KEY_Is_Read, Is_Read);
    	return db.update(DATABASE_TABLE, args, KEY_ROWID+ "= "+id, null) > 0;   
    }
    
    
}
