/*
 * Stores rows in the LORSANIX_CM table through a CLorsaNixDatabaseManager. Either create method
 * must run first. createDatabase opens the database by name, while createDatabaseLorsaNix first
 * makes a Data folder and file under the external files directory, or the internal one. Inserts
 * and lookups build SQL text and put values inside single quotes after doubling any quotes in
 * them. close releases the manager, after which every query method again returns false or null.
 */
package kr.co.lorsanix.push;

import android.content.Context;
import android.database.Cursor;

import com.dalvevan.db.CLorsaNixDatabaseManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Wraps one CLorsaNixDatabaseManager holding the LORSANIX_CM table of ten text columns. Every query
 * method returns false or null until one of the create methods has opened it.
 */
public class PushDatabaseManager {
    /***
     * SQLite DB
     ***/
    private CLorsaNixDatabaseManager mDBMan = null;
    private Context mContext = null;

    public PushDatabaseManager(Context context) {
        this.mContext = context;
    }

    /**
     * Sets mDBMan to null, so a later call must create the database again before queries work.
     */
    public void close() {
        if (mDBMan != null) {
            mDBMan.close();
            mDBMan = null;
        }
    }

    public void createDatabase() {
        String[] tables = new String[1];
        tables[0] = "CREATE TABLE if not exists LORSANIX_CM (type TEXT, col1 TEXT, col2 TEXT, col3 TEXT, col4 TEXT, col5 TEXT, col6 TEXT, col7 TEXT, col8 TEXT, col9 TEXT);";

        // Opens the database by name, whereas createDatabaseLorsaNix opens an explicit file path.
        mDBMan = new CLorsaNixDatabaseManager(mContext, "LORSANIX_CM");

        mDBMan.setCreatTableScript(tables);
        mDBMan.openEx();
    }

    public void createDatabaseLorsaNix() {
        String[] tables = new String[1];
        tables[0] = "CREATE TABLE if not exists LORSANIX_CM (type TEXT, col1 TEXT, col2 TEXT, col3 TEXT, col4 TEXT, col5 TEXT, col6 TEXT, col7 TEXT, col8 TEXT, col9 TEXT);";

        File fDir = null;
        if (mContext.getExternalFilesDir(null) != null) {
            fDir = mContext.getExternalFilesDir(null);
        } else {
            fDir = mContext.getFilesDir();
        }
        // The file path is <files dir>/Data/LORSANIX_CM.sqlit, and the folder and an empty file
        // are created before opening.
        String fp = fDir.getPath();
        String dp = fp + "/Data";
        String fPath = fp + "/Data/LORSANIX_CM.sqlit";

        try {
            File f = new File(dp);
            if(!f.exists()){
                f.mkdir();
            }
            File ff = new File(fPath);
            if (!ff.exists()) {
                ff.createNewFile();
            }
            mDBMan = new CLorsaNixDatabaseManager(mContext, fPath, "LORSANIX_CM");

            mDBMan.setCreatTableScript(tables);
            mDBMan.openEx();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the text as-is, without escaping. Returns false when no database has been created.
     */
    public boolean exec(String Query) {
        if (mDBMan == null) {
            return false;
        }

        return mDBMan.ExcuteQuery(Query);
    }

    public boolean insertData(String type, String col1, String col2, String col3, String col4, String col5, String col6, String col7, String col8, String col9) {
        if (mDBMan == null) {
            return false;
        }

        // SQL문 만들기
        String Query = "";

        String q0 = " LORSANIX_CM(";
        String q1 = "type, col1, col2, col3, col4, col5, col6, col7, col8, col9";
        String q2 = ") VALUES(";
        String q3 = "'%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s'";
        String q4 = ")";
        Query = "INSERT INTO" + q0 + q1 + q2 + q3 + q4;
        // Every value goes inside quotes. For example, it's becomes 'it''s'. A null value reaches
        // String.format as null, so the text null is stored.
        Query = String.format(Query, escapeSql(type), escapeSql(col1), escapeSql(col2), escapeSql(col3), escapeSql(col4),
                escapeSql(col5), escapeSql(col6), escapeSql(col7), escapeSql(col8), escapeSql(col9));

        // Query 실행
        return mDBMan.ExcuteQuery(Query);
    }

    /**
     * A null or empty col7 returns all rows; otherwise only rows whose col7 matches exactly.
     * Returns null when nothing is open, when the cursor is null or when there are no rows.
     * Otherwise each row is a ten-element array in column order.
     */
    public ArrayList<String[]> selectData(String col7) {
        String[] item = null;
        String Query = "";
        Cursor c = null;

        if (mDBMan == null) {
            return null;
        }

        // Query 만들기
        if (col7 == null || col7.equals("")) {
            // 모든 데이타 가져오기
            String q0 = "SELECT type, col1, col2, col3, col4, col5, col6, col7, col8, col9 FROM LORSANIX_CM";
            Query = q0;
        } else {
            // col7 데이타로 찾기
            // 키값에 해당하는 것만 가져오기
            String q0 = "SELECT type, col1, col2, col3, col4, col5, col6, col7, col8, col9 FROM LORSANIX_CM WHERE col7 = '%s'";
            Query = String.format(q0, escapeSql(col7));
        }

        ArrayList<String[]> arrayList = new ArrayList<>();

        // FetchQuery(Query) 실행
        try {
            c = mDBMan.FetchQuery(Query);

            if (c == null) {
                return null;
            } else if (c.getCount() <= 0) {
                c.close();
                return null;
            } else {
                c.moveToFirst();
                do {
                    int numColumns = 10;
                    item = new String[numColumns];

                    for (int i = 0; i < numColumns; i++) {
                        item[i] = c.getString(i);
                    }

                    arrayList.add(item);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // After an error the rows read so far are still returned.
            e.printStackTrace();
        } finally {
            // Cursor close 하기
            if (c != null) {
                c.close();
            }
        }

        return arrayList;
    }

    // SQL 문자열 리터럴 안에 넣을 값의 작은따옴표를 이스케이프한다
    private static String escapeSql(String value) {
        // Doubles single quotes so the value stays inside its SQL string literal; null passes
        // through unchanged.
        return value == null ? null : value.replace("'", "''");
    }
}
