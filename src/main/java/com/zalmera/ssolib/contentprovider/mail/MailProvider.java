/*
 * Stores code/name rows in the SQLite table mailproviderdb and serves them through content URIs,
 * with static helpers that reach the table through the ContentResolver. Reads go get → getEx →
 * query on AUTH_GET/<code>. Writes go either put → update or putEx → delete then insert, both on
 * AUTH_UPDATE/<code>, and both replace the code's earlier rows. Each write handler notifies
 * observers of the URI it served. getEx and putEx lock the class object, so they never overlap
 * within one process.
 */
package com.zalmera.ssolib.contentprovider.mail;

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

/**
 * Basic Rule :
 * 1. Put이 동작할 때는, provider의 update 함수가 콜백된다.
 * 2. EX 함수(getEx / putEx)는 code / name 행 단위로 데이터를 읽고 쓴다.
 */
public class MailProvider extends ContentProvider {
    public final static String AUTHORITY = "com.zalmera.external.contentprovider.kolonmail.provider";
    public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public final static String PATH_GET = "/AUTH_GET";
    public final static String PATH_UPDATE = "/AUTH_UPDATE";

    public final static Uri CONTENT_URI_GET = Uri.parse("content://" + AUTHORITY+PATH_GET );
    public final static Uri CONTENT_URI_UPDATE = Uri.parse("content://" + AUTHORITY+PATH_UPDATE);

    private ProviderMailDatabaseHelper dbHelper;
    private static final int LOG_TYPE = 0;

    /**
     * Inserts {req} into the AUTH_GET URI. When this class's insert handles it, the path is not
     * AUTH_UPDATE, so the URI comes back unchanged with one segment, and the value is then read
     * with getEx(req). A second segment, if present, would be taken as the value itself.
     */
    public static String get(Context applicationContext,String req){

        ContentResolver resolver = applicationContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("req",req);

        Uri insertUri = resolver.insert(CONTENT_URI_GET, values);

        List<String> pathSegments = insertUri.getPathSegments();
        String type = pathSegments.get(0);
        String val = pathSegments.size() > 1 ? pathSegments.get(1) : getEx(applicationContext, req);
        if(val == null){val = "";}

        return val;
    }
    /**
     * Returns the name column of the first row for code. A null cursor, an empty result (getString
     * then throws and is caught) or a missing column all give "".
     */
    public synchronized static String getEx(Context applicationContext,String code){
        String[] projection = {
                "_id",
                "code",
                "name"};

        // The code is appended unescaped, so "a/b" yields segments AUTH_GET, a, b, and query
        // matches only "a".
        Uri uri = Uri.parse(CONTENT_URI_GET+"/"+code);

        Cursor cursor = applicationContext.getContentResolver().query(
                uri,projection,null,null,null);

        if(cursor != null){
            cursor.moveToFirst();

            try{
                String name = cursor.getString(
                        cursor.getColumnIndexOrThrow(
                                "name"));
                return name;
            }catch(Exception e){
                return "";
            }finally{
                cursor.close();
            }
        }
        return "";
    }

    /**
     * One update call does the whole write: the provider deletes the rows for key, inserts {code,
     * name} and notifies. Unlike putEx, this method is not synchronized.
     */
    public static void put(Context applicationContext,String key,String value){
        ContentResolver resolver = applicationContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("code",key);
        values.put("name",value);
        resolver.update(Uri.parse(CONTENT_URI_UPDATE+"/"+key), values,null,null);
    }
    /**
     * Reaches the same state as put but in two provider calls, so observers get two change
     * notifications: delete clears every row for code, then insert adds the new row.
     */
    public synchronized static void putEx(Context applicationContext,String code,String name){

        ContentValues values = new ContentValues();
        values.put("code",code);
        values.put("name",name);

        Uri puturi = Uri.parse(CONTENT_URI_UPDATE+"/"+code);
        applicationContext.getContentResolver().delete(puturi,null,null); // remove the previous entry for this code
        applicationContext.getContentResolver().insert(puturi,values);
    }

    // Binds the code first, followed by any caller-supplied selection arguments.
    private static String[] withCodeArg(String code, String[] selectionArgs) {
        // Example: code "A" with selectionArgs ["x"] gives ["A", "x"], so "A" fills the leading
        // code=? and "x" fills the caller's first placeholder; null gives ["A"].
        if (selectionArgs == null) {
            return new String[]{code};
        }
        String[] args = new String[selectionArgs.length + 1];
        args[0] = code;
        System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        return args;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new ProviderMailDatabaseHelper(getContext());
        return false;
    }

    /**
     * Only AUTH_GET/<code> is served, and it needs a second segment holding the code. Any other
     * URI returns null, which getEx turns into "". The filter applied is code=?, and projection
     * and sortOrder pass through.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        String code = "", tableName = "mailproviderdb";
        Cursor cursor = null;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tableName);

        List<String> pathSegments = uri.getPathSegments();

        String sqlStatement = "";

        if (pathSegments.size() > 0) {

            code = pathSegments.get(0);

            if(code.equals(PATH_GET.replace("/",""))){
                code = uri.getPathSegments().get(1);
                sqlStatement = "code" + "=?";
                cursor = qb.query(db
                        , projection
                        , sqlStatement
                        , withCodeArg(code, selectionArgs)
                        , null, null
                        , sortOrder);
            }
        }

        return cursor;
    }

    /**
     * For AUTH_UPDATE/<code>, the caller's selection is AND-ed onto code=?. For example, code "k"
     * with "name=?" and ["old"] deletes with "code=? AND (name=?)" and ["k", "old"]. The matching
     * rows are deleted, then values are inserted. Delete errors are swallowed so the insert still
     * runs, and the method returns 1 whenever the path matches, 0 otherwise.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        String code = "", tableName = "mailproviderdb";

        int retval = 0;

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        List<String> pathSegments = uri.getPathSegments();

        if (pathSegments.size() > 0) {

            code = pathSegments.get(0);

            if(code.equals(PATH_UPDATE.replace("/",""))){

                code = uri.getPathSegments().get(1);

                selection = "code" + "=?"
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                try{
                    db.delete(tableName, selection, withCodeArg(code, selectionArgs));
                }catch(Exception e){}
                db.insert(tableName, null, values);

                getContext().getContentResolver().notifyChange(uri, null); // tell the outside componets.
                retval = 1;
            }
        }
        return retval;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Only a first segment of AUTH_UPDATE writes, and values carry the code. The result is
     * CONTENT_URI/<rowId>, e.g. …/7, or …/-1 if db.insert fails. Other URIs, including get's
     * AUTH_GET call, come back as given.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri resuri = uri;

        String code = "", tableName = "mailproviderdb";

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<String> pathSegments = uri.getPathSegments();

        long rowId = -1;

        if (pathSegments.size() > 0) {
            code = pathSegments.get(0);

            if(code.equals(PATH_UPDATE.replace("/",""))){
                rowId = db.insert(tableName, null, values); // DB에 Set해야할 value들이 valuse(set) 타입으로 map 형태로 존재한다.
                getContext().getContentResolver().notifyChange(uri, null); // tell the outside componets.
                resuri = Uri.parse(CONTENT_URI + "/" + rowId);
            }
        }

        return resuri;
    }

    /**
     * Deletes the AUTH_UPDATE/<code> rows matching code=? plus any caller selection, and returns
     * the count. It notifies even when that count is 0. Other URIs delete nothing and return 0.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int retval = 0;

        String code = "", tableName = "mailproviderdb";

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() > 0) {
            code = pathSegments.get(0);

            if(code.equals(PATH_UPDATE.replace("/",""))){
                code = uri.getPathSegments().get(1);
                selection = "code" + "=?"
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                retval = db.delete(tableName, selection, withCodeArg(code, selectionArgs));

                getContext().getContentResolver().notifyChange(uri, null); // tell the outside componets.
            }
        }
        return retval;
    }
}
