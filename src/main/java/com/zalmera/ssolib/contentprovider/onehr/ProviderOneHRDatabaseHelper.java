/*
 * SQLiteOpenHelper opens onehrproviderdb.db, runs onCreate on the first open and runs onUpgrade
 * when DB_VERSION rises above the stored one.
 */
package com.zalmera.ssolib.contentprovider.onehr;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of OneHRProvider and OneHRProviderReal: one table of code/name rows.
 */
public class ProviderOneHRDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "onehrproviderdb.db";
    private static final int DB_VERSION = 1;

    public ProviderOneHRDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE onehrproviderdb (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade drops every stored row; nothing carries over to the new version.
        db.execSQL("DROP TABLE IF EXISTS onehrproviderdb");
        onCreate(db);
    }
}
