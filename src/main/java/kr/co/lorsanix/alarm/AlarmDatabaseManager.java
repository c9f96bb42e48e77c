/*
 * Wraps a CLorsaNixDatabaseManager on an SQLite file to store and read alarm rows in table
 * LORSANIX_ALARM. createDatabase opens the file and creates the table, and it must run before the
 * other methods. Before that call and after close, each query method returns false or null. Values
 * are escaped with escapeSql and placed into SQL with String.format. selectData returns each row
 * as a String array in the column order of its SELECT.
 */
package kr.co.lorsanix.alarm;

import android.content.Context;
import android.database.Cursor;

import com.dalvevan.db.CLorsaNixDatabaseManager;

import java.util.ArrayList;

public class AlarmDatabaseManager {

	/**
	 * Null until createDatabase and set back to null by close; every query method checks it first.
	 */
	private CLorsaNixDatabaseManager mDBMan = null;

	private Context mContext = null;
	
	public AlarmDatabaseManager(Context context)
	{
		mContext = context;
	}
	
	/**
	 * A second call does nothing because mDBMan is already null.
	 */
	public void close() {
		if(mDBMan != null) {
			mDBMan.close();
			mDBMan = null;
		}
	}
	
	public void createDatabase() {
		
		// Every column is TEXT, so hour, minute and the flags come back as strings; IF NOT EXISTS
		// lets this run on every open.
		String strCreateTableSql =  "CREATE TABLE IF NOT EXISTS LORSANIX_ALARM (" +
		
		"id TEXT, title TEXT, msg TEXT, hour TEXT, minute TEXT, repeat TEXT, sound TEXT, vibrate TEXT, useyn TEXT, col1 TEXT, col2 TEXT, col3 TEXT" +
				");";
		
		String strSQLArray[] = {strCreateTableSql};

		// The file lives under the app's external files directory, at Data/LORSANIX_CM.sqlit.
		mDBMan = new CLorsaNixDatabaseManager(mContext, mContext.getExternalFilesDir(null) +"/Data/" + "LORSANIX_CM.sqlit");
		mDBMan.setCreatTableScript(strSQLArray);

		// The statement is given to the manager before openEx and also run directly once the file
		// is open, which IF NOT EXISTS makes harmless when the table is already there.
		mDBMan.openEx();
		mDBMan.ExcuteQuery(strSQLArray[0]);
	}
	
	// SQL 문자열 리터럴용 작은따옴표 이스케이프
	private static String escapeSql(String value) {
		// Doubles quotes so a value stays one literal, e.g. O'Neil becomes O''Neil; null stays
		// null, which String.format writes as 'null'.
		if(value == null) return null;
		return value.replace("'", "''");
	}
	
	/**
	 * exec and query send the SQL unescaped, so any quoting is the caller's job.
	 */
	public boolean  exec(String query) {
		if(mDBMan == null) return false;

		return mDBMan.ExcuteQuery(query);
	}

	public boolean insertData(String type, String col1, String col2, String col3, String col4, String col5, String col6, String col7, String col8, String col9) {
		if(mDBMan == null) 
		{
			return false;
		}

		// Writes to table LORSANIX_CM, with columns type and col1 to col9.
		String sql = String.format("INSERT INTO LORSANIX_CM" +
				"(type, col1, col2, col3, col4, col5, col6, col7, col8, col9) VALUES(" +
				"'%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s')" ,
				escapeSql(type), escapeSql(col1), escapeSql(col2), escapeSql(col3), escapeSql(col4),
				escapeSql(col5), escapeSql(col6), escapeSql(col7), escapeSql(col8), escapeSql(col9));
		
		return mDBMan.ExcuteQuery(sql);
	}
	
	public boolean isExist(String id)
	{
		if(mDBMan == null) 
		{
			return false;
		}

		String sql = String.format("SELECT id FROM LORSANIX_ALARM WHERE id = '%s'", escapeSql(id));
		
		Cursor c = null;
				
		ArrayList<String[]> altList =  new ArrayList<String[]>();
		try {
			c = mDBMan.FetchQuery(sql);
			if( c == null ) {
				return false;
			}

			// True for one or more matching rows; false when there is no database, the cursor is
			// null or an exception is thrown.
			if( c.getCount() > 0 ) return true;
			else return false;

		}catch (Exception ex) {
			ex.printStackTrace();
		}finally {
			if( c != null ) c.close();
		}
		
		return false;
	}
	
	public Cursor query(String query)
	{
		if(mDBMan == null) {
			return null;
		}

		return mDBMan.FetchQuery(query);
	}

	public ArrayList<String[]> selectData(String id)
	{
		if(mDBMan == null) 
		{
			return null;
		}

		String sql = "";
		
		// A null or empty id selects every row with useyn 'y'; otherwise it matches that id
		// whatever its useyn is.
		if(id == null || id.equals("")) 
		{
			sql = String.format("SELECT id, title, msg, hour, minute, repeat, sound, vibrate, useyn, col1, col2, col3 FROM LORSANIX_ALARM WHERE "+
					"useyn='y'");
		} else {
			sql = String.format("SELECT id, title, msg, hour, minute, repeat, sound, vibrate, useyn, col1, col2, col3 FROM LORSANIX_ALARM WHERE id = '%s'", escapeSql(id));
		}
				
				
		
		Cursor c = null;
				
		ArrayList<String[]> altList =  new ArrayList<String[]>();
		try {
			c = mDBMan.FetchQuery(sql);
			if( c == null ) {
				return null;
			}

			if( c.getCount() > 0 )
			{
				c.moveToFirst();
				do {
					// Both SELECTs name 12 columns, so indexes 0 to 11 follow the SELECT order.
					int count = c.getColumnCount();
					String values[] = new String[count];
					for( int i = 0; i < count; i++ )
					{
						values[i] = c.getString(i);
					}
					altList.add(values);
					
				}while( c.moveToNext() );
			}
			else {
				// No rows gives null, not an empty list, so callers must check both null and size.
				return null;
			}

		}catch (Exception ex) {
			ex.printStackTrace();
		}finally {
			if( c != null ) c.close();
		}
		
		// After an exception this returns the rows read so far, possibly none, and the cursor has
		// already been closed.
		return altList;
	}
}
