/*
 * Keeps one name per code in the SQLite table talkproviderdb, published by a ContentProvider under
 * the ".real" authority. The URI's first path segment picks the action, AUTH_GET to read and
 * AUTH_UPDATE to write, and the second segment names the key. Callers use the static methods,
 * which reach the provider through the ContentResolver: put and putEx store a code/name pair, and
 * get and getEx fetch the name. On every write route, rows with the same code are deleted before
 * the new row is inserted, and notifyChange is sent for the request URI.
 */
package com.zalmera.ssolib.contentprovider.kolontalk;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class KolonTalkProviderReal extends ContentProvider {
    private static final int LOG_TYPE = 0;
    private ProviderKolonTalkDatabaseHelper dbHelper;
    public static final String AUTHORITY = "com.zalmera.external.contentprovider.kolontalk.provider.real";

    public static final String PATH_GET = "/AUTH_GET";
    public static final String PATH_UPDATE =  "/AUTH_UPDATE";

    /**
     * insert builds its returned row URI as this base plus "/" plus the row id.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri CONTENT_URI_GET = Uri.parse("content://" + AUTHORITY + PATH_GET);
    public static final Uri CONTENT_URI_UPDATE = Uri.parse("content://" + AUTHORITY + PATH_UPDATE);

    /**
     * Posts a "req" value to CONTENT_URI_GET through insert and reads a second path segment of the
     * reply as the value, otherwise calling getEx. Served by this class, insert returns the
     * AUTH_GET URI as given, one segment long, so getEx produces the value. A null value yields
     * "".
     */
    public static String get(Context context, String parameter) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("req", parameter);

        Uri uri = resolver.insert(CONTENT_URI_GET, values);
        List<String> list = uri.getPathSegments();
        String key = list.get(0);
        String ret = list.size() > 1 ? list.get(1) : getEx(context, parameter);

        if(ret == null) return "";
        
        return ret;
    }

    /**
     * Looks up the row whose code equals parameter through a query on CONTENT_URI_GET/parameter
     * and returns its name. It gives "" when the cursor is null, when it is empty (getString
     * throws after the failed moveToFirst and the catch absorbs it) or when name is missing.
     * Synchronized on the class.
     */
    public static synchronized String getEx(Context context, String parameter) {
        String[] projection = new String[]{
                "_id"
                , "code"
                , "name"};
        // Since parameter becomes part of the path, a '/' in it splits the key, and query reads
        // only the segment before it.
        Uri uri = Uri.parse(CONTENT_URI_GET + "/" + parameter);
        Cursor c = context.getContentResolver().query(uri, projection, null, null, null);
        String ret = "";
        if(c != null){
            c.moveToFirst();
            try{
                ret = c.getString(c.getColumnIndexOrThrow("name"));
            }catch (IllegalArgumentException e){
            }catch (Exception e){

            }finally {
                // The finally block closes the cursor on both the success and the error paths.
                c.close();
            }
        }

        return ret;
    }


    /**
     * Issues one update call, in which the provider deletes and reinserts the row for this key.
     * This method does not take the class lock.
     */
    public static void put(Context context, String key, String value) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("code", key);
        values.put("name", value);

        resolver.update(Uri.parse(CONTENT_URI_UPDATE + "/" + key), values, null, null);
    }

    /**
     * Performs delete and insert as separate provider calls. The order matters, because a delete
     * afterwards would erase the new row. Holding the class lock keeps two putEx calls in this
     * process from mixing their steps.
     */
    public static synchronized void putEx(Context context, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("code", key);
        values.put("name", value);

        Uri uri = Uri.parse(CONTENT_URI_UPDATE + "/" + key);
        context.getContentResolver().delete(uri, null, null);
        context.getContentResolver().insert(uri, values);
    }

    public KolonTalkProviderReal() {
    }

    @Override
    public int delete(Uri uri, String dummy, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;

        List<String> list = uri.getPathSegments();
        if(list.size() > 0){
            if(list.get(0).equals("AUTH_UPDATE")){
                String key = uri.getPathSegments().get(1);
                String where = "code=?";

                count = db.delete("talkproviderdb", where, keyArgs(key, selectionArgs));

                getContext().getContentResolver().notifyChange(uri, null);
            }
        }

        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Uri ret = uri;

        List<String> list = uri.getPathSegments();
        if(list.size() > 0){
            if(list.get(0).equals("AUTH_UPDATE")){
                long rowId = db.insert("talkproviderdb", null, values);
                getContext().getContentResolver().notifyChange(uri, null);

                ret = Uri.parse(CONTENT_URI + "/" + rowId);
            }
        }
        return ret;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new ProviderKolonTalkDatabaseHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String dummy,
            String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        builder.setTables("talkproviderdb");

        List<String> list = uri.getPathSegments();
        if(list.size() > 0){
            if(list.get(0).equals("AUTH_GET")) {   
                String key = uri.getPathSegments().get(1);

                String where = "code=?";

                Cursor c = builder.query(db, projection, where, keyArgs(key, selectionArgs), null, null, sortOrder);

                return c;
            }
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String dummy, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int iRet = 0;

        List<String> list = uri.getPathSegments();
        if(list.size() > 0){
            if(list.get(0).equals("AUTH_UPDATE")) {
                String key = uri.getPathSegments().get(1);
                
                String where = "code=?";

                // Replaces the row: drop the old entry, then insert the new values
                try{
                    db.delete("talkproviderdb", where, keyArgs(key, selectionArgs));
                }catch (Exception e){

                }
                db.insert("talkproviderdb", null, values);

                getContext().getContentResolver().notifyChange(uri, null);
                iRet = 1;
            }
        }
        
        return iRet;
    }

    // Puts the key in front of the caller's arguments so that it binds to "code=?"
    private static String[] keyArgs(String key, String[] selectionArgs) {
        // Example: key "c" with {"d","e"} becomes {"c","d","e"}; with null it becomes {"c"}.
        if (selectionArgs == null) return new String[]{key};
        String[] args = new String[selectionArgs.length + 1];
        args[0] = key;
        System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        return args;
    }
}
