package app.database;

import java.io.File;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.host.TempFiles;

/**
 * Runs SQL on an SQLite file named by a data source string "db=&lt;path&gt;" (or a plain path), such as
 * Data/LORSANIX_CM.sqlit, whose tables the push and alarm managers create.
 */
public class SqliteAccess {
	/** The file path of a data source string: the value of its db= entry, else the string itself. */
	public static String pathOf(String source) {
		if (source == null) return "";
		for (String part : source.split(";")) {
			String p = part.trim();
			if (p.regionMatches(true, 0, "db=", 0, 3)) return p.substring(3).trim();
		}
		return source.trim();
	}

	/** Executes one statement that returns no rows; false when it fails (the error is logged). */
	public static boolean runStatementOnFile(Context context, String sql, String source) {
		String path = pathOf(source);
		if (path.length() == 0 || sql == null || sql.trim().length() == 0) return false;
		File parent = new File(path).getParentFile();
		if (parent != null && !parent.isDirectory()) parent.mkdirs();
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(path, null);
			db.execSQL(sql);
			return true;
		} catch (RuntimeException e) {
			TempFiles.logException(e);
			return false;
		} finally {
			if (db != null) db.close();
		}
	}
}
