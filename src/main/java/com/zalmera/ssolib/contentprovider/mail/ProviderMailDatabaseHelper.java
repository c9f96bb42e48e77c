/*
 * SQLiteOpenHelper opens mailproviderdb.db, runs onCreate on the first open and runs onUpgrade
 * when DB_VERSION rises above the stored one.
 */
package com.zalmera.ssolib.contentprovider.mail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of MailProvider and MailProviderReal: one table of code/name rows.
 */
public class ProviderMailDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "mailproviderdb.db";
    private static final int DB_VERSION = 1;

    public ProviderMailDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE mailproviderdb (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The upgrade drops every stored row; nothing carries over to the new version.
        db.execSQL("DROP TABLE IF EXISTS mailproviderdb");
        onCreate(db);
    }
}
