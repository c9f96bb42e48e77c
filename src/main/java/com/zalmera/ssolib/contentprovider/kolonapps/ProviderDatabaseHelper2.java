/*
 * SQLiteOpenHelper opens kolonappsproviderdb.db, runs onCreate on the first open and runs
 * onUpgrade once DB_VERSION exceeds the version stored in the file.
 */
package com.zalmera.ssolib.contentprovider.kolonapps;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of KolonAppsProvider and KolonAppsProviderReal: one table of code/name rows.
 */
public class ProviderDatabaseHelper2 extends SQLiteOpenHelper {
    private static final String DB_NAME = "kolonappsproviderdb.db";
    private static final int DB_VERSION = 1;

    public ProviderDatabaseHelper2(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE kolonappsproviderdb (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade discards all rows and then rebuilds the empty table through onCreate.
        db.execSQL("DROP TABLE IF EXISTS kolonappsproviderdb");
        onCreate(db);
    }
}
