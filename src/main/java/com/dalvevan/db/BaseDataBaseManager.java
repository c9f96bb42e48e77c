/*
 * Opens one SQLite database, either directly by file path or by name through an inner
 * SQLiteOpenHelper, and runs the schema scripts that callers supply as string-array resource ids
 * or as in-memory SQL arrays. The script setters must be called before open, open(boolean) or
 * openEx, because each open reads those fields when it builds the helper or runs the statements.
 * The opened handle is held in a static field, so every instance and subclass shares the database
 * opened last, and close on any instance releases it for all of them.
 */
package com.dalvevan.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class BaseDataBaseManager {
	/**
	 * Static, so opening through a second manager replaces the handle every other instance uses;
	 * subclasses run their statements against it.
	 */
	protected static SQLiteDatabase mDataBase;
	protected BaseDataBaseOpenHelper mDataBaseOpenHelper;

	private Context mContext;
	private String mDBName;
	private String mDBPath;	
	
	private int			mCreateTableScriptId;
	private int			mDropTableScriptId;
	
	private String[] mCreateTableScript;
	private String[] mDropTableScript;
	
	/**
	 * An empty path makes openEx go through the helper using the database name.
	 */
	public BaseDataBaseManager(Context context, String aDBName) {
		this(context, "", aDBName);
	}
	
	public BaseDataBaseManager(Context context, String aDBPath, String aDBName) {
		this.mContext = context;
		this.mDBPath = aDBPath;
		this.mDBName = aDBName;
		
		// -1 means no resource id; onCreate and onUpgrade test for it before falling back to the
		// string arrays.
		this.mCreateTableScriptId = -1;
		this.mDropTableScriptId = -1;
		
		this.mCreateTableScript = null;
		this.mDropTableScript = null;
	}

	protected static SQLiteDatabase getSQLiteDatabase() {
		return mDataBase;
	}
	
	/**
	 * Clearing both fields lets a later open start from scratch, and a second close finds nothing
	 * to release.
	 */
	public void close() {
		if (mDataBase != null) {
			mDataBase.close();
			mDataBase = null;
		}
		
		if (mDataBaseOpenHelper != null) {
			mDataBaseOpenHelper.close();
			mDataBaseOpenHelper = null;
		}
	}

	/**
	 * If the writable open throws, the read-only handle is taken instead, so callers can end up
	 * with a database that rejects writes without seeing an exception.
	 */
	public void open() {
		mDataBaseOpenHelper = new BaseDataBaseOpenHelper(mContext, mDBName,
				this.mCreateTableScriptId, this.mDropTableScriptId);
		try {			
			mDataBase = mDataBaseOpenHelper.getWritableDatabase();
		} catch (SQLException e) {
			mDataBase = mDataBaseOpenHelper.getReadableDatabase();
			e.printStackTrace();
		}
	}

	/**
	 * Unlike open(), a failure here is rethrown rather than downgraded to a read-only handle.
	 */
	public void open(boolean readOnly) {
		mDataBaseOpenHelper = new BaseDataBaseOpenHelper(mContext, mDBName,
				this.mCreateTableScriptId, this.mDropTableScriptId);
		try {
			if (readOnly) {
				mDataBase = mDataBaseOpenHelper.getReadableDatabase();
			} else {
				mDataBase = mDataBaseOpenHelper.getWritableDatabase();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Uses the string-array scripts, not the resource ids set through the int setters.
	 */
	public void openEx(){
		if (!this.mDBPath.isEmpty()) {
			// A non-empty path skips the helper, so the create scripts run on every call and the
			// drop scripts are not used; the create statements have to tolerate tables that
			// already exist.
			mDataBase = SQLiteDatabase.openOrCreateDatabase(this.mDBPath, null); 
			if (this.mCreateTableScript != null) {
				for (String ddl : this.mCreateTableScript) {
					mDataBase.execSQL(ddl);
				}
			}
			return;
		}
		
		// Name-based route: the helper runs the create scripts only when the database is first
		// created.
		mDataBaseOpenHelper = new BaseDataBaseOpenHelper(mContext, mDBName, this.mCreateTableScript, mDropTableScript);		
		try {
			mDataBase = mDataBaseOpenHelper.getWritableDatabase();
		} catch (SQLException e) {
			mDataBase = mDataBaseOpenHelper.getReadableDatabase();
			e.printStackTrace();
		}		
	}
	
	public void setCreatTableScript(int aCreateTableScriptId) {
		this.mCreateTableScriptId = aCreateTableScriptId;
	}
	
	
	public void setCreatTableScript(String[] aCreateTableScript) {
		this.mCreateTableScript = aCreateTableScript;
	}
	
	
	public void setDDLScript(int aCreateScriptId, int aDropScriptId) {
		setCreatTableScript(aCreateScriptId);
		setDropTableScript(aDropScriptId);
	}
	
	
	public void setDDLScript(String[] aCreateScript, String[] aDropScript) {
		setCreatTableScript(aCreateScript);
		setDropTableScript(aDropScript);
	}
	
	public void setDropTableScript(int aDropTableScriptId) {
		this.mDropTableScriptId = aDropTableScriptId;
	}
	
	public void setDropTableScript(String[] aDropTableScript) {
		this.mDropTableScript = aDropTableScript;
	}
	

	/**
	 * Passes a fixed schema version of 1 to SQLiteOpenHelper and picks scripts by resource id
	 * first, arrays second.
	 */
	private class BaseDataBaseOpenHelper extends SQLiteOpenHelper {
		private Context mContext;
		private String	mDBPath;
		private String	mDBName;
		
		private int		mCreateTableScriptId;
		private int		mDropTableScriptId;
		
		private String[] mCreateTableScript;
		private String[] mDropTableScript;
		
		public BaseDataBaseOpenHelper(Context context, String aDBName, int aCreateTableScriptId, int aDropTableScriptId) {
			this(context, "", aDBName, aCreateTableScriptId, aDropTableScriptId);
		}

		public BaseDataBaseOpenHelper(Context context, String aDBPath, String aDBName, int aCreateTableScriptId, int aDropTableScriptId) {
			super(context, aDBName, null, 1);
			mCreateTableScriptId = -1;
			mDropTableScriptId = -1;
			mCreateTableScript = null;
			mDropTableScript = null;
			
			this.mContext = context;
			this.mDBPath = aDBPath;
			this.mDBName = aDBName;
			this.mCreateTableScriptId = aCreateTableScriptId;
			this.mDropTableScriptId = aDropTableScriptId;
		}
		
		public BaseDataBaseOpenHelper(Context context, String aDBName, String[] aCreateTableScript, String[] aDropTableScript) {
			super(context, aDBName, null, 1);
			mCreateTableScriptId = -1;
			mDropTableScriptId = -1;
			mCreateTableScript = null;
			mDropTableScript = null;

			this.mContext = context;
			this.mDBName = aDBName;
			this.mCreateTableScript = aCreateTableScript;
			this.mDropTableScript = aDropTableScript;			
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				// A resource id takes priority; the array is consulted only when the id is -1.
				if (-1 != this.mCreateTableScriptId) {
					String[] scripts = mContext.getResources()
							.getStringArray(this.mCreateTableScriptId);
					for (String ddl : scripts) {
						db.execSQL(ddl);
					}
				}else{
					if (null != this.mCreateTableScript && 0 < this.mCreateTableScript.length){
						this.mContext.getResources();
						for (String ddl : this.mCreateTableScript) {
							db.execSQL(ddl);
						}
					}
				}

			} catch (Exception e) {
				// The exception is rethrown after the toast so the open fails, and
				// SQLiteOpenHelper rolls back the partly created schema.
				Toast.makeText(
						mContext,
						"BaseDataBaseOpenHelper.onCreate.Exception [" + e.getMessage()
								+ "]", Toast.LENGTH_SHORT).show();
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				// Drop scripts followed by onCreate rebuild the schema and discard its data; with
				// neither a drop id nor a non-empty drop array, the existing tables are left
				// unchanged.
				if(-1 != this.mDropTableScriptId){
					String[] scripts = mContext.getResources().getStringArray(this.mDropTableScriptId);
					for (String ddl : scripts) {
						db.execSQL(ddl);
					}
				}else {
					if (null != this.mDropTableScript && 0 < this.mDropTableScript.length){
						this.mContext.getResources();
						for (String ddl : this.mDropTableScript) {
							db.execSQL(ddl);
						}						
					}else {
						return;
					}
				}
				onCreate(db);
			} catch (Exception e) {
				// Errors here are only shown in a toast and not rethrown, so the open goes on.
				Toast.makeText(mContext,
								"BaseDataBaseOpenHelper.onUpgrade.Exception ["
										+ e.getMessage() + "]",
								Toast.LENGTH_SHORT).show();
			}
		}		
	}
}
