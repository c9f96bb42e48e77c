package com.zalmera.ssolib.contentprovider.iken;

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
 * 코드, 이름 값을 공유하기 위한 Provider
 */
public class KolonProviderReal extends ContentProvider {
	public static final String PATH_GET		= "/AUTH_GET";
	public static final String PATH_UPDATE	= "/AUTH_UPDATE";
	
	public static final String AUTHORITY	= "com.lorsanix.external.contentprovider.kolon.provider.real";
	
    /**
     * 저장 데이터를 얻기 위한 URI
     */
    public static final Uri CONTENT_URI_GET	=
            Uri.parse("content://" + AUTHORITY + PATH_GET);
    /**
     * 데이터를 갱신하기 위한 URI
     */
    public static final Uri CONTENT_URI_UPDATE =
            Uri.parse("content://" + AUTHORITY + PATH_UPDATE);
    /**
     * 테이블에 접근하기 위한 URI
     */
    public static final Uri CONTENT_URI	= 
            Uri.parse("content://" + AUTHORITY);
    
    private static final int LOG_TYPE = 0;
    
    /**
     * DB 관리 클래스
     */
    private ProviderDatabaseHelper dbHelper;
    
    /**
     * 설정값을 갱신한다 (REAL 용)
     */
    public static void put(final Context context, String key, String value) {
    	ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("code", key);
        values.put("name", value);
        cr.update(Uri.parse(CONTENT_URI_UPDATE + "/" + key), values, null, null);
    }
    
    /**
     * 설정값을 얻는다 (REAL 용)
     * @param context   문맥
     * @param key       키값
     * @return          설정값
     */
    public static String get(final Context context, String key) {
        ContentResolver cr = context.getContentResolver();
     
    	ContentValues values = new ContentValues();
    	values.put("req", key);
    	
    	// insert 를 통해 값을 넘겨 줌
    	Uri uri = cr.insert(CONTENT_URI_GET, values);
        
    	// 결과는 반환된 Uri 에 담겨서 옴
    	List<String> paths = uri.getPathSegments();
    	
    	String val = paths.size() > 1 ? paths.get(1) : getEx(context, key);
    	if(val==null) val = "";
    	
		return val;
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////
    // 코드, 이름 저장용
    public static synchronized void putEx(final Context context, String key, String val) {
    	ContentValues values = new ContentValues();
		values.put("code", key);
		values.put("name", val);	    		

		Uri urix = Uri.parse(CONTENT_URI_UPDATE + "/" + key);
		
		// 무조건 지우고 추가
		context.getContentResolver().delete(urix,  null, null);
		context.getContentResolver().insert(urix, values);

    }
    
    public static synchronized String getEx(final Context context, String key) {
    	String			strResult		= "";
		String[]		asProjection	= { "_id", "code", "name" };
		Uri 			uri 			= Uri.parse(CONTENT_URI_GET+"/"+key);
		
    	Cursor cursor =
                context.getContentResolver().query(uri,
                        asProjection, null, null, null);
    	
    	if (cursor != null) {
    		cursor.moveToFirst();
			try {
			    strResult = cursor.getString(cursor.getColumnIndexOrThrow("name"));
			} catch (Exception e) {
				strResult = "";
			} finally {
				cursor.close();
			}
    	}
    	
    	return strResult;
    }

    // 코드 조건이 붙은 miapsproviderdb 용 QueryBuilder 를 만든다
    private static SQLiteQueryBuilder codeBuilder() {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("miapsproviderdb");
        qb.setStrict(true);
        qb.appendWhere("code=?");
        return qb;
    }

    // 코드 값을 선택 인자의 맨 앞에 붙인다
    private static String[] prependCode(String code, String[] args) {
        if (args == null) {
            return new String[] { code };
        }
        String[] result = new String[args.length + 1];
        result[0] = code;
        System.arraycopy(args, 0, result, 1, args.length);
        return result;
    }
    
    /**
     * 코드에 해당하는 데이터를 삭제한다.
     * @param uri 호출 uri
     * @param where 추가 삭제 조건
     * @param arg3 추가 조건의 인자
     * @return 삭제된 레코드 갯수
     */
    @Override
    public int delete(Uri uri, String where, String[] arg3) {
        
        SQLiteDatabase         db       = dbHelper.getWritableDatabase();
        
        // URI 로 부터 get, update 여부를 가져옴
        List<String> paths = uri.getPathSegments();
        if (paths.size() > 0 
        		&& paths.get(0).equals("AUTH_UPDATE") == true) {
        		
    	    // 코드값 획득
    	    String code = uri.getPathSegments().get(1);
        
            // 데이터 삭제
            int count = codeBuilder().delete(db,
                    (!TextUtils.isEmpty(where) ? where : null), 
                    prependCode(code, arg3));
        
            getContext().getContentResolver().notifyChange(uri, null);
        
            return count;
        }

        return 0;
    }

    /**
     * MIME 타입 반환, 사용하지 않음
     */
    @Override
    public String getType(Uri arg0) {
        return null;
    }
    
    /**
     *  정보를 CP에 저장하는 메서드
     *  @return 저장된 데이터의 URI 를 반환한다.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {

        SQLiteDatabase        db      = dbHelper.getWritableDatabase();

        // URI 로 부터 get, update 여부를 가져옴
        List<String> paths = uri.getPathSegments();
        if (paths.size() > 0 
        		&& paths.get(0).equals("AUTH_UPDATE") == true) {
            long                  rowId   = db.insert("miapsproviderdb", null,values);
    
            getContext().getContentResolver().notifyChange(uri, null);
    
            Uri                   retUri  = Uri.parse(CONTENT_URI + "/" + rowId);
    
            return retUri;
        }

        return uri;
    }
    
    /**
     * 코드에 해당하는 이전 데이터를 지우고 새로 저장한다.
     * @param uri 호출 uri
     * @param where 추가 삭제 조건
     * @param arg3 추가 조건의 인자
     * @return 처리되면 1, 아니면 0
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] arg3) {
    	
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        
        // URI 로 부터 get, update 여부를 가져옴
    	List<String> paths = uri.getPathSegments();
    	if(paths.size()>0 && paths.get(0).equals("AUTH_UPDATE")) {
            // 타겟 코드 획득
            String code = uri.getPathSegments().get(1);
            
            // 이전 코드 데이터 삭제
            try {
                codeBuilder().delete(db,
                        (!TextUtils.isEmpty(where) ? where : null),
                        prependCode(code, arg3));
            } catch (Exception e) {
            }
            
            db.insert("miapsproviderdb", null, values);
            
             getContext().getContentResolver().notifyChange(uri, null);
            
             return 1;
    	}

    	return 0;
    }

    @Override
    public boolean onCreate() {
        // ProviderDatabaseHelper 생성
        dbHelper = new ProviderDatabaseHelper(getContext());
        return false;
    }

    /**
     * URI 를 통해 레코드를 획득한다.
     * @param uri 검색할 uri
     * @param projection 검색할 필드
     * @param where 사용하지 않음
     * @param arg3 조회 인자
     * @param order 정렬 순서
     * @return 획득한 레코드
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String where, 
            String[] arg3, String order) {
        SQLiteDatabase                  db;
        db = dbHelper.getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("miapsproviderdb");

        // URI 로 부터 GET, UPDATE 여부를 가져옴
    	List<String> paths = uri.getPathSegments();
    	if(paths.size()>0 && paths.get(0).equals("AUTH_GET") == true) {
    	    String code;

    	    // 타겟 코드 획득
    	    code = uri.getPathSegments().get(1);
    		
    		// 획득한 코드를 기준으로 읽어옴 
            return qb.query(db, projection, 
    	            "code=?", 
    	            prependCode(code, arg3), null, null, order);        		
    	}
    	
    	return null;
    }
}
