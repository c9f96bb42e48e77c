/*
 * Provides static file and path helpers for the app's scripting layer, and an instance that
 * decodes one length-prefixed, optionally masked record from a BinaryReader into form-feed
 * separated tokens. getPathType classifies a path (0 missing, 1 file, 2 directory), and copy,
 * rename, delete and directory preparation are built on it; for example, renameFile deletes the
 * target and then either renames or copies and deletes. cleanCache walks the shared cacheList and
 * deletes the entries it does not keep, and it can also sweep old work files. Static state
 * (encodingMode, lastLine, workName and the session counters) is shared by every caller; nextLine
 * writes lastLine and readLinesInto reads it right after. Instance readers take tokens in order
 * through readIndex and fall back to "" or a default once the record is used up.
 */
package app.file;

import android.os.Build;
import android.util.Base64;
import android.util.Log;

import app.api.SqlFacade;
import app.device.DeviceHelper;
import app.device.DownloadUtil;
import app.draw.canvas.DataFile;
import app.draw.canvas.FileInfo2;
import app.drawing.DateTime;
import app.drawing.Point2;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.formula.TsvReader;
import app.host.AppHost;
import app.host.TempFiles;
import d.f.a.i.image.ImageLoader;
import d.f.a.i.image.Rectangle;
import app.settings.AppSettings;
import app.sheet2.StyleInfo;
import app.ui.screen.FormView;
import app.ui.screen.HttpPoster;
import app.util.TextUtils2;
import model.data.FileIterator;
import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class FileManager {
	/**
	 * Reset to 0, together with sessionCount, at the end of a cleanCache call that deletes work
	 * files.
	 */
	public static int sessionFlags;
	public static int sessionCount;
    /**
     * Work file name built once by createWorkPath; once set, every later call reuses it.
     */
    static String workName;

    /* encoding mode */
    public static int encodingMode = 0; //0 : ID->DEFAULT, 1 : ID->UTF-8

    /**
     * Paths that cleanCache inspects; an entry leaves the list when it is deleted or found
     * missing, and kept files stay.
     */
    static StringList cacheList = new StringList();
	/**
	 * Holds the line most recently returned by nextLine, or "" at end of input; cleanCache sets it
	 * to null.
	 */
	public static String lastLine = "";

    /**
     * Index of the next token readString hands out; load resets it to 0.
     */
    private int readIndex;
    private StringList tokens = new StringList();

    /**
     * Decoding happens here, so the instance readers start at the first token of the record.
     */
    public FileManager(BinaryReader reader) {
        load(reader);
    }

    public static String getFileVersion(String str){ Log.w("lorsanix", "CIO.GetFileVersion none");  return ""; }
    
	public static String passThrough(String s) {
        return s;
    }

    /**
     * Takes element 1 of the DeviceHelper address array, while getIpAddress takes element 0.
     */
    public static String getMacAddress() {
        return DeviceHelper.getNetworkAddresses()[1];
    }

	public static String getUserDir() {
        return System.getProperty("user.dir");
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
    
	public static String toUnixPath(String path) {
        TextUtils2.replaceAll2(path, "\\", "/");
        return "";
    }

    public static boolean canHandleRemote(String path) {
        return false;
    }

    /**
     * True only for non-null strings of two or more characters that start with the separator, so
     * "/a" is absolute but a bare "/" is not.
     */
    public static boolean isAbsolutePath(String path) {
        return path != null && TextUtil2.lengthOf(path) >= 2 && path.charAt(0) == AppHost.separatorChar;
    }


	public static boolean isUrl(String str){
		if (!str.contains("://")) {
            return false;
        }

		if (str.toLowerCase().startsWith("http://") == true)
			return true;
		else if (str.toLowerCase().startsWith("https://") == true)
			return true;
		else if (str.toLowerCase().startsWith("ftp://") == true)
			return true;
		else if (str.toLowerCase().startsWith("gopher://") == true)
			return true;

		return false;
	}

    public static boolean isDotNamed(String s) {
        String extension = TextUtil2.substringFromLast(s, '.');
        if (extension == null) {
            return false;
        } else if (TextUtil2.compareIgnoreCase(extension, "") == 0) {
            return true;
        } else {
            return TextUtil2.compareIgnoreCase(extension, "") == 0;
        }
    }

    public static String readFileText(String path, boolean base64) {
        return readFileContent(path, base64, false);
    }

    /**
     * Returns null when the path is neither a file nor a directory; a directory makes
     * FileInputStream throw, which is logged and also gives null. The path variable is reused to
     * hold the result, Base64 flag 0 is Android's DEFAULT (which wraps lines), and the text branch
     * decodes with the platform charset.
     */
    public static String readFileContent(String path, boolean base64, boolean b2) {
        int n = FileManager.getPathType(path);
        if (n == 0) {
            return null;
        }
        byte[] bytes = null;
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(path);
            if (base64) {
                bytes = IOUtils.toByteArray(stream);
                new File(path);
                path = Base64.encodeToString(bytes, 0);
            }
            else {
                path = IOUtils.toString(stream);
            }
        }
        catch (Exception ex) {
            TempFiles.logException(ex);
            path = null;
        }
        finally {
            // closeQuietly also copes with a null stream when opening failed.
            IOUtils.closeQuietly(stream);
        }
        return path;
    }

    public static String decodeStringFromStream(BinaryReader reader) {
		// Builds a throwaway decoder for one record and returns only its first token.
		return new FileManager(reader).readString();
	}

	// 라인 단위로 문자열 리스트를 읽는다.
	public static boolean readLinesInto(String path, StringList list) {
        // The list is cleared first, so a false result leaves it empty or holding the lines read
        // before an exception.
        list.clearAll();

        TsvReader reader = null;
        DataFile dataFile = null;
        try {

            dataFile = new DataFile();

            if (!dataFile.open(path, 32)) {
                return false;
            }

            final char c = '\n';
            reader = new TsvReader(dataFile, c);
            // Each call stores the line in the static lastLine, which the next statement reads, so
            // nothing may change lastLine between the two.
            while (nextLine(reader, c)) {
                list.addAndGetIndex(lastLine);
            }

            return true;
        }
        catch (Exception ex) {
            TempFiles.logException(ex);
            return false;
        }
        finally {
            // Runs on every exit, including the early false return when open fails.
            if (dataFile != null) {
                dataFile.onClose();
                dataFile = null;
            }
        }
    }

    public static boolean nextLine(TsvReader reader, char c) {
        if (reader.isAtEnd()) {
            lastLine = "";
            return false;
        }
        lastLine = reader.nextLine();
        return true;
    }

    /**
     * Ensures the directory for a path exists. After the file name and trailing separators are
     * stripped, a path under 4 characters counts as done, an existing directory gives true, an
     * existing file gives false, and anything else is created. For example, "/a/b/c.txt" with
     * stripFileName becomes "/a/b", which has length 4, so it is created when missing.
     */
    public static boolean prepareDirectory(String path, boolean stripFileName) {
        path = normalizePath(path);
        if (stripFileName) {
            final int lastIndexOfChar = TextUtils2.lastIndexOfChar(path, AppHost.separatorChar);
            if (lastIndexOfChar >= 0) {
                path = path.substring(0, lastIndexOfChar);
            }
        }
        path = TextUtil2.trimTrailingChar(path, AppHost.separatorChar);
        if (path.length() < 4) {
            return true;
        }
        int n = FileManager.getPathType(path);
        if (n == 2) {
            return true;
        }
        if (n == 1) {
            return false;
        }
        TextUtil2.ensureDirectory(path);
        return true;
    }

    /**
     * Backslashes become the platform separator and the trailing separator is trimmed ('/' for
     * URLs). For example, with '/' as separator "C:\dir\" becomes "C:/dir".
     */
    public static String normalizePath(String path) {
        if (path.contains("\\")) {
            path = path.replaceAll("[\\\\]", "" + AppHost.separatorChar);
        }
        boolean url = isUrl(path);
        return TextUtil2.trimTrailingChar(TextUtil2.trimTrailing(path), url ? '/' : AppHost.separatorChar);
    }

    public static String getUnixPath(String s, boolean b) {
        return s;
    }

    /**
     * Steps run in order: equal names (ignoring case) succeed at once, the target is removed (an
     * absent target counts as removed), the source must exist, and then the move is done by rename
     * or by copy and delete.
     */
    public static boolean renameFile(String from, String to) {
        if (TextUtil2.compareIgnoreCase(from, to) == 0) return true;

        //기존 파일과 같다면 삭제하지 않는다
        if (!deleteFile(to)) return false;
        if(getPathType(from) == 0) return false;

        // The first character of from is compared as written against the lowercased first
        // character of to. When they match and the source is local, a single DataFile.rename is
        // done: "/a/x" to "/b/y" both start with '/', so they rename.
        if (from.charAt(0) == to.toLowerCase().charAt(0) && !isUrl(from)){
            return DataFile.rename(from, new StringBuffer(to));
        }

        if (copyPath(from, to, 0, false)) {
            // The source is deleted only after a successful copy, and its delete result is not
            // checked, so true can come back while the source still exists.
            deleteFile(from);
        } else {
            return false;
        }
        return true;
    }

    public static boolean openWriteSimple(DataFile file, String path) {
        return openWriteWithMode(file, path, false);
    }

    /**
     * Only logs a warning and writes nothing.
     */
    public static void logUnsupportedSave(DataFile file, String s) {
        Log.w("lorsanix", "Save cache\ub294 \uc77c\ub2e8 \uad6c\ud604\ud558\uc9c0 \uc54a\uc74c");
    }

    public static boolean openWriteWithMode(DataFile file, String path, boolean append) {
		final int n = 4098;
    	// Append mode adds 8192 to the open flags and seeks to the end (whence 2), so writes go
    	// after the existing content.
    	if (file.open(path, append ? (n | 8192) : n)) {
            if (append) {
                file.seek(0L, 2);
            }
            return true;
        }
        // On failure, message 5180 is shown with the path before false is returned.
        TextUtil.drawMessageArgs(null, 5180, 5123, path);
        return false;
    }

    public static boolean reportOpenError(DataFile file, int messageId, String path) {
        // Closes the file before showing the message and always returns false, so callers can
        // return its result directly.
        file.onClose();
        TextUtil.drawMessageArgs(null, messageId, 5123, path);
        return false;
    }

    public static boolean copyFile(String src, String dst) {
        return copyPath(src, dst, 0, true);
    }

	public static boolean deleteFile(String path) {
		// URLs go to tryRemote, which returns false. A local file that does not exist counts as
		// deleted, and any exception during the delete gives false.
		if (isUrl(path)) {
           return tryRemote(path);
		} else {
			FileInfo2 info = new FileInfo2();
			if (DataFile.exists(path, info) == false)
				return true;
			try {
				// clear the read-only attribute before deleting
				if ((info.attributes & 1) != 0) {
					info.attributes = (byte) (info.attributes & ~1);
					DataFile.applyFileInfo(path, info);
				}

				DataFile.delete(path);
			} catch (Exception ignored) {
				return false;
			}
		}
		return true;
	}

    public static boolean copyFileFlags(String src, String dst, int flags) {
        return copyPath(src, dst, flags, true);
    }

    public static void clearCache() {
        cleanCache(false);
    }

    public static boolean copyPath(String src, String dst, int n, boolean b) {
        // Fails when the destination's parent path is an existing file; otherwise the folder is
        // created before copying.
        if (!prepareDirectory(dst, true)) {
            return false;
        }

        if (isUrl(dst)){
            return copyFromUrl(src, dst);
        }
        // Local destinations are fetched by DownloadUtil.fetchFile; the result depends only on src
        // and dst.
        return DownloadUtil.fetchFile(src, dst, false);
    }

    public static boolean tryRemote(String path) {
		// Calls canHandleRemote, ignores its result, and returns false.
		canHandleRemote(path);
        return false;
    }

    public static void cleanCache(boolean deleteWorkFiles) {
        final String workPrefix = AppSettings.workDir + AppHost.separatorChar;
        final int length = workPrefix.length();
        // Walks from the end so removeAt(i) does not shift entries still to be visited. A missing
        // file is dropped from the list without a delete.
        for (int i = FileManager.cacheList.count() - 1; i >= 0; --i) {
            String item = FileManager.cacheList.getItem(i);
            if (getPathType(item) != 0) {
                // Because && binds tighter than ||, an item is kept when it is the client inf
                // path, or when prefixDiffers holds for the work prefix and one of these is true:
                // download removal is off, it has an image extension, or the load mode is at most
                // 2 outside server mode.
                if (TextUtil2.compareIgnoreCase(item, AppSettings.clientInfPath) == 0 || TextUtil2.prefixDiffers(item, workPrefix, length) && (!AppSettings.isRemoveDownloadEnabled() || ImageLoader.isImageExtension(getFileExtension(item)) || AppSettings.getLoadMode() <= 2 && !AppSettings.isServerMode())) {
                    // kept files stay in the cache list
                    continue;
                }
                deleteFile(item);
            }
            cacheList.removeAt(i);
        }
        if (!deleteWorkFiles) {
            return;
        }

        // In server mode the Image folder under localHome is removed as a whole.
        if (AppSettings.isServerMode()) {
            deleteDirectory(String.format("%s" + AppHost.separatorChar + "Image", AppSettings.localHome));
        }

        final String workPath = getWorkPath();
        // Keeps the work path up to its last separator plus 11 more characters, which is "mb_work"
        // and the month and day. For example, ".../mb_work0315142530123000" gives
        // ".../mb_work0315", and work files that sort below it (earlier dates, since fields are
        // zero-padded) are deleted.
        final String substring = workPath.substring(0, TextUtil2.lastIndexOfChar(workPath, AppHost.separatorChar) + 12);
        final FileIterator fileIterator = new FileIterator();
        boolean open = fileIterator.open(AppSettings.resolveWorkFile("mb_work*.*"));
        // Each pass advances the iterator and handles the entry it then points at, skipping
        // directories.
        while (open) {
            open = fileIterator.next();
            if (!fileIterator.isDirectory()) {
                String item = fileIterator.getPath();
                if (TextUtil2.compareIgnoreCase(item, substring) < 0) {
                    deleteFile(item);
                }
            }
        }
        // A nonzero DeleteWork setting also clears every file in the work folder except the client
        // inf file.
        if (AppSettings.readIntSetting("DeleteWork") != 0) {
            boolean open2 = fileIterator.open(AppSettings.resolveWorkFile("/"));
            while (open2) {
                open2 = fileIterator.next();
                if (!fileIterator.isDirectory()) {
                    String item = fileIterator.getPath();
                    if (TextUtil2.compareIgnoreCase(item, AppSettings.clientInfPath) == 0) {
                        continue;
                    }
                    deleteFile(item);
                }
            }
        }
        // Shared session state is cleared only after the full cleanup.
        lastLine = null;
        FileManager.sessionCount = 0;
        FileManager.sessionFlags = 0;
    }

    /**
     * A nonzero utf8 decodes as UTF-8, and zero uses the one-argument URLDecoder with the platform
     * charset. Malformed escapes are logged and the input comes back unchanged; for example,
     * "a%20b+c" gives "a b c".
     */
    public static String urlDecode(String text, int utf8) {
        try {
            if (utf8 != 0) {
                return URLDecoder.decode(text, "UTF-8");
            }
            return URLDecoder.decode(text);
        }
        catch (Exception ex) {
            TempFiles.logException(ex);
            return text;
        }
    }

    /**
     * Spaces become '+' and other reserved characters become %XX of their UTF-8 bytes, so "a b&c"
     * gives "a+b%26c".
     */
    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        }
        catch (Exception ex) {
            TempFiles.logException(ex);
            return text;
        }
    }

	/**
	 * Recurses into subdirectories, empties each one and then removes it, and deletes files on the
	 * way. Files named Client.inf (any case) are kept at every level, and entries for which
	 * isRecursive holds are skipped.
	 */
	public static void deleteDirectory(String dir) {
		final char separatorChar = AppHost.separatorChar;
		dir = TextUtil2.trimTrailingChar(dir, separatorChar);
		if (getPathType(dir) == 0) {
            return;
        }
        final String prefix = dir + separatorChar;
        final String pattern = prefix + "*.*";
		final FileIterator fileIterator = new FileIterator();
		boolean open = fileIterator.open(pattern);
		while (open) {
			open = fileIterator.next();
			if (!fileIterator.isRecursive()) {
				if (fileIterator.isDirectory()) {
					final String path = fileIterator.getPath();
					deleteDirectory(path);
					FileIterator.deleteFile(path);
				} else if (TextUtil2.compareIgnoreCase(fileIterator.getName(), "Client.inf") != 0) {
					deleteFile(fileIterator.getPath());
				}
			}
		}
	}

    public static String decodeString(BinaryReader binaryReader) {
        return decodeStringFromStream(binaryReader);
    }

    public static boolean writeString(DataFile dataFile, String text) {
    	// Text shorter than one character writes nothing; every path returns true.
    	if (TextUtil2.lengthOf(text) < 1) {
            return true;
        }
        dataFile.writeString(text, text.length());
        return true;
    }

	public static void readPair(BinaryReader reader, Point2 pt) {
		// The compact style reads two readInt values and the other style reads two dwords.
		if (StyleInfo.isCompact()) {
            pt.x = reader.readInt();
            pt.y = reader.readInt();
		} else {
            pt.x = reader.readDword();
            pt.y = reader.readDword();
		}
	}

	public static void readPairInto(BinaryReader reader, Point2 pt) {
		if (StyleInfo.isCompact()) {
            pt.x = reader.readInt();
            pt.y = reader.readInt();
		} else {
            pt.x= reader.readDword();
            pt.y= reader.readDword();
		}
	}

	public static void readHeader(BinaryReader reader, Rectangle rt) {
		// The non-compact layout narrows left and top to short but keeps right and bottom at full
		// width.
		if (StyleInfo.isCompact()) {
            rt.setLeft(reader.readInt());
            rt.setTop(reader.readInt());
            rt.setRight(reader.readInt());
            rt.setBottom(reader.readInt());
		} else {
            rt.setLeft((short) reader.readValue());
            rt.setTop((short) reader.readValue());
            rt.setRight(reader.readValue());
            rt.setBottom(reader.readValue());
		}
	}

    /**
     * Command 254 copies, 241 deletes and 242 renames. An unknown command or too few arguments
     * returns false without touching SqlFacade's error state. Each branch resets the error code to
     * 0 and sets a message on failure.
     */
    public static boolean runFileCommand(FormView form, int command, StringList args) {
        // copy
        if (command == 254 && args.size() > 1) {
            SqlFacade.setErrorCode(0);
            String src = CellValue.evaluate(form, args.getItem(0)).asString();
            String dst = CellValue.evaluate(form, args.getItem(1)).asString();
            String srcPath = AppSettings.expandPath(src);
            String dstPath = AppSettings.expandPath(dst);
            // Copying from one URL to another is refused before any path work.
            if (isUrl(srcPath) && isUrl(dstPath)) {
                SqlFacade.setErrorMessage("COPY FAILED");
                return false;
            }
            // Only local paths are normalized; URLs pass through as written.
            if (copyPath(!isUrl(srcPath) ? AppSettings.normalizeFilePath(srcPath, true) : srcPath,
                    !isUrl(dstPath) ? AppSettings.normalizeFilePath(dstPath, true) : dstPath, 0, false)) {
                return true;
            }
            SqlFacade.setErrorMessage("COPY FAILED");
            return false;
        }
        // delete
        if (command == 241 && args.size() > 0) {
            SqlFacade.setErrorCode(0);
            String error = "";
            // Every argument is handled even after a failure, so error holds the last failure seen
            // and success comes back only if no argument failed.
            for (int i = 0; i < args.size(); i++) {
                String pattern = AppSettings.normalizeFilePath(AppSettings.expandPath(CellValue.evaluate(form, args.getItem(i)).asString()), true);
                FileIterator fileIterator = new FileIterator();
                boolean open = fileIterator.open(pattern);
                StringList files = new StringList();
                while (open) {
                    open = fileIterator.next();
                    if (!fileIterator.isDirectory()) {
                        files.addAndGetIndex(fileIterator.getPath());
                    }
                }
                // A pattern that matches no files counts as a failure of its own.
                if (files.size() < 1) {
                    error = "FILE NOT FOUND";
                } else {
                    for (int k = 0; k < files.size(); k++) {
                        if (!deleteFile(files.getItem(k))) {
                            error = "DELETE FAILED";
                        }
                    }
                }
            }
            if (TextUtil2.isNullOrEmpty(error)) {
                return true;
            }
            SqlFacade.setErrorMessage(error);
            return false;
        }
        // rename
        if (command == 242 && args.size() > 1) {
            String src = CellValue.evaluate(form, args.getItem(0)).asString();
            String dst = CellValue.evaluate(form, args.getItem(1)).asString();
            // Unlike copy, both paths are normalized as local paths, and the source must exist
            // before renameFile runs.
            String srcPath = AppSettings.normalizeFilePath(AppSettings.expandPath(src), true);
            String dstPath = AppSettings.normalizeFilePath(AppSettings.expandPath(dst), true);
            SqlFacade.setErrorCode(0);
            if (getPathType(srcPath) == 0) {
                SqlFacade.setErrorMessage("FILE NOT FOUND");
                return false;
            }
            if (!renameFile(srcPath, dstPath)) {
                SqlFacade.setErrorMessage("RENAME FAILED");
                return false;
            }
            return true;
        }
        return false;
    }

	public static void readLines(BinaryReader binaryReader, StringList stringList) {
        // Joins the record's tokens back with form feeds and splits them again into the caller's
        // list, so the list gets the record's fields.
        String decoded = TextUtil.joinList(new FileManager(binaryReader).tokens, "\f");
		final char c = '\f';
        TextUtil.splitOnChar(decoded, stringList, c);
    }
    
    /**
     * Expects a dword followed by its bitwise complement; for example, 5 followed by -6 (which is
     * ~5) returns 5, and any mismatch throws.
     */
    public static int readChecked(BinaryReader binaryReader) {
        int intVal = binaryReader.readDword();
        if (intVal != ~binaryReader.readDword()) {
            // sneakyThrow lets the checked IOException escape without a throws clause; the throw
            // keyword only satisfies the compiler.
            throw sneakyThrow(new IOException("Serialize Erorr"));
        }
        return intVal;
    }
    
	/**
	 * Reads a readInt and then a dword, and both must equal fixed constants; the two reads happen
	 * whatever the first value is.
	 */
	public static boolean isValidHeader(BinaryReader binaryReader) {
        int magic = binaryReader.readInt();
        int version = binaryReader.readDword();
        return magic == 1145110529L
                && version == 512;
    }

    /**
     * Strips the directories and then the last extension; a dot at position 0 is kept. So
     * "/a/b.tar.gz" gives "b.tar" and ".profile" stays ".profile".
     */
    public static String getBaseName(String path) {
        int start = 0;
        String ret = path;
        start = TextUtils2.lastIndexOfChar(path, AppHost.separatorChar);
        if (start >= 0) {
            ret = TextUtil2.substringFrom(path, start + 1);
        }

        start = TextUtils2.lastIndexOfChar(ret, '.');
        if (start>0) {
            ret = ret.substring(0, start);
        }
        return ret;
    }

    public static void setUnicodeEncoding() {
        setEncodingMode(1);
    }

    public static void setUtf8Encoding(boolean utf8) {
        setEncodingMode(utf8 ? 1 : 0);
    }

    public static void writeEmptyString(DataFile dataFile) {
        dataFile.writeChars(new char[] {}, 2);
    }

    /**
     * Gives 0 both for a missing file and for an empty one.
     */
    public static long getFileSize(String path) {
        FileInfo2 info = new FileInfo2();
        if (!DataFile.exists(path, info)) {
            return 0L;
        }
        return info.size;
    }

    public static void setEncodingMode(int mode) {
        encodingMode = mode;
    }

    public static String getHomeDir() {
        String s = AppSettings.getLocalHome();
        // An empty string means the configured local home does not exist.
        if (getPathType(s) != 0) {
            return s;
        }
        return "";
    }

    public static String getWorkPath() {
        // Returns the resolved work file path without creating folders or probing for a free name.
        return createWorkPath(false);
    }

    public static String getIpv4Address() {
        return DeviceHelper.getIpAddress(true);
    }

    public static String getIpAddress() {
		return DeviceHelper.getNetworkAddresses()[0];
    }

    /**
     * Null or empty gives "". Backslashes become the separator, absolute paths come back as they
     * are, and other paths are resolved by AppSettings.toAbsolutePath.
     */
    public static String toFullPath(String s) {
        if (s != null && !TextUtil2.isNullOrEmpty(s)) {
            String path = TextUtils2.replaceChar(s, "\\", AppHost.separatorChar);
            if (isAbsolutePath(path)) {
                return path;
            }
            return AppSettings.toAbsolutePath(path);
        }
        return "";
    }

    public static void writeXmlHeader(DataFile dataFile) {
        String str;
        // Mode 1 writes the three UTF-8 BOM characters first and declares UTF-8. Otherwise the
        // HttpPoster default is declared when set, for example encoding="ISO-8859-1", and the
        // attribute is left out when empty.
        if (encodingMode == 1) {
            dataFile.writeString(String.format("%c%c%c", new Object[] {
                    (char) 239, (char) 187, (char) 191
            }), 3);
            str = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n";
        } else {
            String str2;
            String defaultEncoding = HttpPoster.defaultEncoding();
            if (!TextUtil2.isNullOrEmpty(defaultEncoding)) {
                str2 = String.format(" encoding=\"%s\"", new Object[] { defaultEncoding });
            } else {
                str2 = "";
            }
            str = String.format("<?xml version=\"1.0\"%s?>\r\n", str2);
        }

        writeString(dataFile, str);
    }

    public Point2 readFilePair() {
        Point2 ret = new Point2();
        ret.x = TextUtil2.parseIntLenient(readString());
        ret.y = TextUtil2.parseIntLenient(readString());
        return ret;
    }

    /**
     * The third and fourth tokens are a width and a height added to left and top. Tokens
     * "10","20","30","40" give left 10, top 20, right 40 and bottom 60.
     */
    public Rectangle readHeaderRecord() {
        Rectangle ret = new Rectangle();
        ret.setLeft(TextUtil2.parseIntLenient(readString()));
        ret.setTop(TextUtil2.parseIntLenient(readString()));
        ret.setRight(ret.left()
                + TextUtil2.parseIntLenient(readString()));
        ret.setBottom(ret.top()
                + TextUtil2.parseIntLenient(readString()));
        return ret;
    }

    public int readInt() {
        return TextUtil2.parseIntLenient(readString());
    }

    public Point2 readIntPair() {
        Point2 ret = new Point2();
        ret.x = TextUtil2.parseIntLenient(readString());
        ret.y = TextUtil2.parseIntLenient(readString());
        return ret;
    }

    public int readNextInt() {
        return TextUtil2.parseIntLenient(readString());
    }

    /**
     * Flag bit 1 selects a signed 16-bit length, bit 2 an unsigned 16-bit one, and otherwise an
     * int is read; a length of zero or less gives empty text. Bit 0x10 unmasks the characters,
     * which are then taken as ISO-8859-1 bytes and decoded as UTF-8. The text is finally split on
     * form feeds into tokens.
     */
    public void load(BinaryReader reader) {
        tokens.clearAll();
        this.readIndex = 0;
        short flags = (short) reader.readWord();
        int length;
        if ((flags & 1) != 0) {
            // The cast makes 0xFFFF read as -1, which then falls through to empty text.
            length = (short) reader.readWord();
        } else if ((flags & 2) != 0) {
            length = reader.readUnsignedWord();
        } else {
            length = reader.readInt();
        }
        String text;
        if (length > 0) {
            char[] chars = new char[length];
            reader.readChars(chars, length);
            if ((flags & 0x10) != 0) {
                // characters are XOR-masked with a repeating 9-character key
                int keyIndex = 0;
                for (int i = 0; i < length; i++) {
                    char c = chars[i];
                    int next = keyIndex + 1;
                    chars[i] = (char) ("MyBuilder".charAt(keyIndex) ^ c);
                    // The key index cycles from 0 to 8 and wraps, so character i is combined with
                    // key character i mod 9.
                    if (next == 9) {
                        keyIndex = 0;
                    } else {
                        keyIndex = next;
                    }
                }
            }
            try {
                // Each char must carry one byte in its low 8 bits, because "8859_1" (Java's alias
                // for ISO-8859-1) turns higher chars into '?' before the UTF-8 decode.
                text = new String(new String(chars).getBytes("8859_1"), "utf-8");
            } catch (UnsupportedEncodingException e) {
                throw sneakyThrow(e);
            }
        } else {
            text = "";
        }
        TextUtil.splitTokens(text, tokens, "\f", true, false);
    }

    public String readString() {
        // Past the end it returns "", so a short record gives empty strings or zeros instead of
        // failing.
        if (readIndex < tokens.size()) {
            return tokens.getItem(readIndex++);
        }
        return "";
    }

    public void readList(StringList list) {
        // The first token gives the count, and that many strings are appended; a count of zero or
        // less adds nothing, and missing tokens arrive as "".
        int count = readCount();
        for (int i = 0; i < count; i++) {
            list.addAndGetIndex(readString());
        }
    }

    public long readSpecialValue() {
        return readSpecialValue(33554432L);
    }

    // codes -2..-5 stand for the reserved values 0x2000000..0x2000003
    public long readSpecialValue(long defaultValue) {
        // An exhausted record returns the caller's default, which differs from an explicit -2
        // token.
        if (readIndex >= tokens.size()) {
            return defaultValue;
        }
        int value = TextUtil2.parseIntLenient(readString());
        if (value == -5) {
            return 33554435L;
        }
        if (value == -4) {
            return 33554434L;
        }
        if (value == -3) {
            return 33554433L;
        }
        if (value == -2) {
            return 33554432L;
        }
        return value;
    }

    public int readCount() {
        return TextUtil2.parseIntLenient(readString());
    }

    /**
     * Relies on java.io.File, so a null path and a path that does not exist both give 0.
     */
    public static int getPathType(String path) {
        if (path == null) {
            return 0;
        }

        File file = new File(path);
        if (file.isFile()) {
            return 1;
        } else if (file.isDirectory()) {
            return 2;
        } else {
            return 0;
        }
    }

    public static int detectBom(DataFile file, int defaultType) {
        int type = defaultType;
        //uft-8 : 239, 187, 191
        char[] chars = new char[4];
		// Reads four characters; FF FE (the UTF-16 little-endian mark) gives 1, and EF BB BF
		// (UTF-8) gives 2.
		file.read(chars, 4);

		if (chars[0] == 255 && chars[1] == 254) {
            return 1;
		} else if (chars[0] == 239 && chars[1] == 187) {
			if (chars[2] == 191) {
                return 2;
			}
        }

        // Only when no mark matched is the file rewound to the start before the default is
        // returned; after a match the position stays after the four characters read.
        file.seek(0L, 0);
        return type;
    }


    public static boolean writeFile(String s, String value, int encoding) {
        return writeFileAppend(s, value, encoding, false);
    }

    public static boolean writeFileAppend(String path, String value, int encoding, boolean bAppend) {
        boolean bResult = false;

        // Only a non-append write marks the path with ImageLoader and creates its folder, so an
        // append needs the parent to exist already.
        if (!bAppend) {
            ImageLoader.markSeen(path);
            prepareDirectory(path, true);
        }

        FileOutputStream fos = null;

        try {

            // 파일이 없으면 새로 만든다.

            if (encoding == 1) {
                // Encoding 1 runs the value through TextUtils2.decodeText; in every case the bytes
                // written are UTF-8.
                value = TextUtils2.decodeText(value);
            }

            byte[] bytes = value.getBytes("UTF-8");

            fos = new FileOutputStream(path, bAppend);
            IOUtils.write(bytes, fos);
            bResult = true;
        }
        catch (Exception ex) {
            // Any failure is logged and gives false; a stream that was opened is still closed in
            // finally.
            TempFiles.logException(ex);
        }
        finally {
            IOUtils.closeQuietly(fos);
        }

        return bResult;
    }
    
    /**
     * Returns the extension with its dot, taken after the last separator. "/a/b.txt" gives ".txt",
     * while ".bashrc" and "readme" give "" because the dot is at 0 or absent.
     */
    public static String getFileExtension(String s) {
        final int lastIndexOfChar = TextUtils2.lastIndexOfChar(s, AppHost.separatorChar);
        if (lastIndexOfChar >= 0) {
            s = TextUtil2.substringFrom(s, lastIndexOfChar + 1);
        }
        final int lastIndexOfChar2 = TextUtils2.lastIndexOfChar(s, '.');
        if (lastIndexOfChar2 > 0) {
            s = TextUtil2.substringFrom(s, lastIndexOfChar2);
        } else {
            s = "";
        }
        return s;
    }

    public static boolean copyFromUrl(String from, String to) {
        // Every return in this method is false.
        if (!canHandleRemote(to)) {
            return false;
        }

        to = toUnixPath(to);
		if (TextUtil2.isNullOrEmpty(to)) {
            return false;
        }

		final int lastIndexOf = TextUtil2.lastIndexOfChar(to, '/');
		if (lastIndexOf < 0) {
            return false;
        }
        if (to.length() > lastIndexOf) {
            to.substring(0, lastIndexOf);
        }

        return false;
    }

    /**
     * The name is "mb_work", then month, day, hour, minute and second in two digits each, then
     * milliseconds in three digits, then the counter "000". For example, March 15 at 14:25:30.123
     * gives "mb_work0315142530123000".
     */
    public static String createWorkPath(boolean unique) {
        String name = FileManager.workName;
        if (TextUtil2.isNullOrEmpty(name)) {
            final DateTime now = DateTime.now();
            final int millis = (int)(System.currentTimeMillis() % 1000L);
            name = String.format("mb_work%02d%02d%02d%02d%02d%03d000", now.month(), now.dayOfMonth(), now.hour(), now.minute(), now.second(), millis);
            FileManager.workName = name;
        }
        final String workFile = AppSettings.resolveWorkFile(name);
        if (!unique) {
            return workFile;
        }

        // The folder is made first so the probe opens below fail only when the name is already
        // taken, not because the folder is missing.
        prepareDirectory(workFile, true);
        String path = workFile;
        if (unique) {
            String candidate = name;
            // bump the trailing 3-digit counter until an unused name is found
            for (int i = 0; i < 100; ++i) {
                final DataFile dataFile = new DataFile();
                // A successful open with flags 36865 marks the name as free; the probe file is
                // closed and deleted, and the path is returned.
                if (dataFile.open(path, 36865)) {
                    dataFile.onClose();
                    DataFile.delete(path);
                    return path;
                }
                // The last three characters are the counter, so "...123000" becomes "...123001".
                // The cached workName keeps the first name.
                final int counterStart = candidate.length() - 3;
                candidate = candidate.substring(0, counterStart) + TextUtils2.formatIntWidth(TextUtil2.parseIntLenient(TextUtil2.substringFrom(candidate, counterStart)) + 1, 3);
                path = AppSettings.resolveWorkFile(candidate);
            }

            // After 100 failed probes the last candidate is returned without being probed.
            return path;
        }
        return path;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** The path with its separators made uniform; full makes a relative path absolute. */
    public static String identityPath(String path, boolean full) {
        if (path == null || TextUtil2.isNullOrEmpty(path)) {
            return "";
        }
        String s = normalizePath(path);
        // URLs and absolute paths are kept, and a relative path is resolved only when full is
        // true.
        return full && !isUrl(s) && !isAbsolutePath(s) ? AppSettings.toAbsolutePath(s) : s;
    }

    /** A server address with '/' separators and no trailing '/'. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        // Whitespace is trimmed at both ends before backslashes are swapped and the trailing '/'
        // is dropped.
        return TextUtil2.trimTrailingChar(url.trim().replace('\\', '/'), '/');
    }

    public static void setEncodingFlag(boolean utf8) {
        setUtf8Encoding(utf8);
    }

    /** Reads the next record of the stream into this reader's tokens. */
    public void parseRecords(BinaryReader reader) {
        // Replaces the previous tokens and rewinds readIndex to 0.
        load(reader);
    }

    public String getPath() {
        return readString();
    }

    public int readSize() {
        return readCount();
    }

    public Point2 readDimensions() {
        return readIntPair();
    }

    public void readStringList(StringList list) {
        readList(list);
    }

    public long readLong() {
        return readLongOr(0L);
    }

    /** The next token as a number; defaultValue when the record has no more tokens. */
    public long readLongOr(long defaultValue) {
        if (readIndex >= tokens.size()) {
            return defaultValue;
        }
        // Long.parseLong is tried first so values beyond the int range survive, and the lenient
        // int parse handles tokens that are not plain numbers; for example, " 9999999999 " gives
        // 9999999999.
        String text = readString().trim();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return TextUtil2.parseIntLenient(text);
        }
    }

    /** A count held in the next record of the stream. */
    public static int readCount(BinaryReader reader) {
        // Decodes a whole record but uses only its first token.
        return new FileManager(reader).readCount();
    }

    public static String decodeEncodedData(BinaryReader reader) {
        return decodeStringFromStream(reader);
    }

    public static String readTextFile(String path, boolean base64) {
        return readFileText(path, base64);
    }
}
