/*
 * Adds raw-SQL execution and query helpers on top of the shared static handle from the base
 * manager. An open call must come first, or mDataBase is null.
 */
package com.dalvevan.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

public class CLorsaNixDatabaseManager extends BaseDataBaseManager {
	
	public CLorsaNixDatabaseManager(Context aContext, String aDBName) {
		super(aContext, aDBName);
	}

	public CLorsaNixDatabaseManager(Context aContext, String aDBPath, String aDBName) {
		super(aContext, aDBPath, aDBName);
	}
	
	/**
	 * SQLite errors are printed and turned into false instead of propagating.
	 */
	public boolean ExcuteQuery(String aQuery) {
		try {
			mDataBase.execSQL(aQuery);
			return true;
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * When aAtomicity is false, each statement runs on its own and the result is true only if all
	 * succeed; for example, with three statements where the second fails, the third still runs and
	 * the method returns false.
	 */
	public boolean ExcuteQuery(ArrayList<String> aQuery, boolean aAtomicity) {
		if (!aAtomicity) {
			boolean tResult = true;
			for (String tQuery : aQuery) {
				tResult &= ExcuteQuery(tQuery);
			}
			return tResult;
		}
		// Atomic mode runs everything in one transaction; the first failure stops the loop, and
		// endTransaction without setTransactionSuccessful rolls all of it back.
		try {
			mDataBase.beginTransaction();
			for (String tQuery : aQuery) {
				mDataBase.execSQL(tQuery);
			}
			mDataBase.setTransactionSuccessful();
			return true;
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			mDataBase.endTransaction();
		}
		return false;
	}

	public boolean ExcuteQueryThrowException(String aQuery) {
		mDataBase.execSQL(aQuery);
		return true;
	}

	/**
	 * Returns null when the query fails, so callers must check the result; the caller closes the
	 * returned cursor.
	 */
	public Cursor FetchQuery(String aQuery) {
		Cursor cursor = null;
		try {
			cursor = mDataBase.rawQuery(aQuery, null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return cursor;
	}

	public Cursor FetchQueryThrowException(String aQuery) {
		return mDataBase.rawQuery(aQuery, null);
	}
}
