/*
 * Wraps one file on disk, set by the path constructor or openFile. It offers static helpers to
 * check, delete, rename and re-time paths, reads the whole file as chars or text, and appends
 * strings or chars, each write opening its own append-mode writer. Binary access goes through a
 * BinaryReader cache, which openCache creates over the current file; getCount and readPage need it
 * first and closeCache drops it. The file field and the path string are kept apart, and only
 * readText reads through path.
 */
package app.draw.canvas;

import android.util.Log;

import app.formula.BinaryReader;
import app.formula.FileOpenFlags;
import app.formula.TextUtil2;
import app.host.TempFiles;
import app.messages.MessageHelper;

import org.apache.commons.io.IOUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DataFile {

    /**
     * Null until a path is given; getName and getLength dereference it without a check.
     */
    private File file = null;
    private String path = "";
    /**
     * Null until openCache succeeds; closeCache only clears this reference.
     */
    BinaryReader cache = null;

    public DataFile() {
    }

    /**
     * Deletes any regular file already at this path, so the object starts with nothing on disk; a
     * directory there is left alone.
     */
    public DataFile(String file) {
        File existing = new File(file);
        if (existing.isFile()) {
            existing.delete();
        }
        this.file = new File(file);
        this.path = file;
    }

    /**
     * Fills fileInfo from the path and answers true only for an existing file or directory; for a
     * fresh FileInfo2 with nothing at the path, fileInfo.file stays null.
     */
    public static boolean exists(String file, FileInfo2 fileInfo) {
        fileInfo.loadFrom(new File(file));
        if (fileInfo.file == null) {
            return false;
        }
        if (fileInfo.file.isFile() || fileInfo.file.isDirectory()) {
            return true;
        }
        return false;
    }

    public static boolean delete(String file) {
        return new File(file).delete();
    }

    public static boolean rename(String oldName, StringBuffer newName) {
        return new File(oldName).renameTo(new File(newName.toString()));
    }

    /**
     * Stamps src.modifiedTime onto the file, then reloads src from the file so its fields show
     * what the filesystem now reports.
     */
    public static void applyFileInfo(String file, FileInfo2 src) {
        File f = new File(file);
        f.setLastModified(src.modifiedTime.getTimeMillis());
        src.loadFrom(f);
    }

    public void onOpen() {
    }

    public void onClose() {
    }

    /**
     * Reads the next int from the cache; any failure, including a cache never opened, is logged
     * and gives 0.
     */
    public long getCount() {
        int count;
        try {
            count = this.cache.readInt();
        } catch (Exception e) {
            TempFiles.logException(e);
            return 0;
        }
        return count;
    }

    public String getName() {
        return this.file.getName();
    }

    public long getOffset() {
        return 0;
    }

    public boolean open(String file, int mode) {
        return openFile(file, mode, null);
    }

    public File getFile() {
        return this.file;
    }

    /**
     * The path must contain File.separator, since the parent is taken as substring(0, slashPos);
     * without the 0x1000 flag nothing on disk is checked or created.
     */
    public boolean openFile(String file, int flags, FileOpenFlags otherFlags) {
        if (TextUtil2.isNullOrEmpty(file)) {
            return false;
        }
        int slashPos = file.lastIndexOf(File.separator);
        String filename = file.substring(slashPos + 1);
        this.file = new File(file.substring(0, slashPos), filename);
        this.path = file;
        // 0x1000: create (truncate) the file
        if ((flags & 4096) != 0) {
            // Opening and closing an output stream creates an empty file, or truncates an existing
            // one to zero length.
            try {
                new FileOutputStream(this.file).close();
                return true;
            } catch (IOException e) {
                TempFiles.logException(e);
                return false;
            }
        }
        if (this.file == null) {
            Log.d("lorsanix", "CFile.Open File not found :" + file);
            return false;
        }
        return true;
    }

    /**
     * A new reader is opened on every call, so each read starts at the beginning; IOUtils.read
     * fills up to maxLen chars or stops at end of file, and the count is returned, 0 on any
     * failure.
     */
    public int read(char[] buf, int maxLen) {
        if (this.file == null) {
            return 0;
        }
        FileReader fin = null;
        try {
            fin = new FileReader(this.file);
            int readed = IOUtils.read(fin, buf, 0, maxLen);
            return readed;
        } catch (Exception ex) {
            try {
                // A missing .tsv file is only logged at info level instead of as an exception.
                if (this.file != null && this.file.getName().endsWith(".tsv")) {
                    Log.i("lorsanix", "FileNotFound Read : " + this.file.getName());
                } else {
                    TempFiles.logException(ex);
                }
            } catch (Exception ex2) {
            }
            return 0;
        } finally {
            IOUtils.closeQuietly(fin);
        }
    }

    /**
     * Decodes the whole file at path with the platform default charset; a missing or unreadable
     * file gives "", the same as an empty one.
     */
    public String readText() {
        String str;
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(new File(this.path));
            str = IOUtils.toString(fin);
        } catch (Exception ex) {
            TempFiles.logException(ex);
            return "";
        } finally {
            IOUtils.closeQuietly(fin);
        }
        return str;
    }

    public void readPage(byte[] pPageBuf, int index) {
        try {
            BinaryReader cache = this.cache;
            if (cache == null) {
                return;
            }
            // Copies pPageBuf.length bytes of the record at index; a shorter record makes
            // arraycopy throw, which is logged and shown as a toast with the exception message.
            byte[] dataByte = cache.readByteArray(index);
            System.arraycopy(dataByte, 0, pPageBuf, 0, pPageBuf.length);
        } catch (Exception ex) {
            TempFiles.logException(ex);
            MessageHelper.showToast("\uc624\ub958\uac00 \ubc1c\uc0dd\ud588\uc2b5\ub2c8\ub2e4." + ex.getMessage(), 0);
        }
    }

    public void openCache() {
        try {
            // On failure the previous cache, or null, is kept.
            this.cache = new BinaryReader(this.file);
        } catch (Exception ex) {
            TempFiles.logException(ex);
        }
    }

    public long seek(long j, int i) {
        return 0;
    }

    public void closeCache() {
        this.cache = null;
    }

    public void writeInt(int i, int i2) {
        BufferedWriter bf = null;
        try {
            // BufferedWriter.write(int) appends one character with that code, not its digits: 65
            // appends "A"; IO errors are swallowed.
            bf = new BufferedWriter(new FileWriter(this.file, true), 1024);
            bf.write(i);
            bf.flush();
            bf.close();
        } catch (IOException e) {
        } finally {
            IOUtils.closeQuietly(bf);
        }
    }

    public void writeString(String str, int i) {
        BufferedWriter bf = null;
        try {
            // Appends after whatever the file already holds; use openFile with 0x1000 first to
            // start from empty, since IO errors here are silent.
            bf = new BufferedWriter(new FileWriter(this.file, true), 1024);
            bf.write(str);
            bf.flush();
            bf.close();
        } catch (IOException e) {
        } finally {
            IOUtils.closeQuietly(bf);
        }
    }

    public void writeChars(char[] buf, int len) {
        BufferedWriter bf = null;
        try {
            // Appends every char of buf.
            bf = new BufferedWriter(new FileWriter(this.file, true), 1024);
            bf.write(buf);
            bf.flush();
            bf.close();
        } catch (IOException e) {
        } finally {
            IOUtils.closeQuietly(bf);
        }
    }

    public long getLength() {
        // Length in bytes, 0 when the file does not exist.
        return this.file.length();
    }
}
