/*
 * Static helpers for scratch files and error logging. createTempName builds names with the
 * "d_timg" prefix, and the clean-up methods later delete, from AppSettings.workDir, files ending
 * in ".tmp" or starting with that prefix or "mb_work", plus every path listed in
 * SqlQueryEditor.recentNames. The logging methods send exception messages to the Android debug log
 * under fixed tags and swallow any failure of the logging call itself. isDebugMode reads the
 * shared AppHost.sqlJsp value.
 */
package app.host;

import android.util.Log;

import app.settings.AppSettings;
import app.ui.screen.SqlQueryEditor;

import java.io.File;
import java.io.FilenameFilter;

public class TempFiles {
	
	public static int retryLimit = 4;
	
	public static final String[] monthNames = new String[] {
		"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"
	};
	static StringBuffer logBuffer = new StringBuffer();
	
	public static boolean isDebugMode() {
		String sql_jsp = AppHost.sqlJsp;
		
		// True only for the text "true" in any letter case; a null setting counts as false.
		return ((sql_jsp != null) && sql_jsp.equalsIgnoreCase("true"));
	}
	
	
	public static String createTempName() {
		
		// Characters 7 to 11 of the 13-digit millisecond clock change fastest, and a random 0–999
		// is appended so that calls in the same millisecond can differ. E.g. clock "1700000012345"
		// gives "01234", plus 42 gives "0123442", parsed as 123442; at most eight digits, so the
		// int cannot overflow.
		String now = "" + System.currentTimeMillis();
		String lowerTime = now.substring(7, 12);
		int n = Integer.parseInt(lowerTime + (int) (1000 * Math.random()));
		
		return "d_timg" + n;
	}
	
	public static String makeKey(String colName, int artKey) {
		return colName + ":" + artKey;
	}
	
	public static void clearTempFiles() {
		SuffixFilter suffixFilter = new SuffixFilter(".tmp");
		// Requires workDir to exist as a directory: File.list returns null otherwise, and the loop
		// would then throw.
		String[] fileNames = new File(AppSettings.workDir + "/").list(suffixFilter);
		for (String name : fileNames) {
			File file = new File(AppSettings.workDir + "/" + name);
			file.delete();
		}
		
		// Each entry is turned into a path with String.valueOf and deleted as a file, relative or
		// absolute as it stands.
		for (Object name : SqlQueryEditor.recentNames) {
			File file = new File(String.valueOf(name));
			file.delete();
		}
		
		clearCacheFiles();
	}
	
	public static void clearCacheFiles() {
		String prefix = "mb_work";
		deleteFilesWithPrefix(prefix);
		
		// Matches the names produced by createTempName.
		prefix = "d_timg";
		deleteFilesWithPrefix(prefix);
	}
	
	public static void deleteFilesWithPrefix(final String prefix) {
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.startsWith(prefix);
			}
		};
		
		String[] fileNames = new File(AppSettings.workDir + "/").list(filter);
		for (String name : fileNames) {
			File file = new File(AppSettings.workDir + "/" + name);
			file.delete();
		}
	}
	
	
	/**
	 * Case-sensitive match on the end of the file name.
	 */
	static class SuffixFilter implements FilenameFilter {
		private String suffix;
		
		public SuffixFilter(String suffix) {
			this.suffix = suffix;
		}
		
		@Override
		public boolean accept(File dir, String name) {
			return name.endsWith(suffix);
		}
	}
	
	public static void logException(Exception e) {
		e.printStackTrace();
		// Log.d rejects a null message with a NullPointerException, and getMessage is null for
		// many exceptions, so the call is guarded.
		try {
			Log.d("=====mb_error", e.getMessage());
		} catch (Exception ignored) {
		}
		logExceptionMessage(e, "");
	}
	
	public static void logExceptionMessage(Exception e, String filename) {
		try {
			Log.d("lorsanix", "Exception: " + e.getMessage() + "\n");
		} catch (Exception ignored) {
		}
	}
	
	public static void logErrorMessage(Exception e) {
		try {
			Log.d("=====mb_error", e.getMessage());
		} catch (Exception ignored) {
		}
		logExceptionMessage(e, "");
	}
	
	public static void logExceptionDetail(Exception e, String filename) {
		Log.d("lorsanix", "Exception: " + e.getMessage() + "\n");
	}
	
	public static void logMessage(String msg) {
		Log.d("=====mb_msg", msg);
	}

	public static void logError(Exception e, String filename) {
		logExceptionMessage(e, filename);
	}

	/** An exception that is expected and handled; only its message is traced. */
	public static void logIgnore(Exception e) {
		logErrorMessage(e);
	}
}
