/*
 * Holds a snapshot of a file's or directory's times, size and an attribute byte, filled by
 * loadFrom from a java.io.File. It also offers a static lookup in an INI-style file that turns the
 * matched value into a long through AppSettings.parseDateTime.
 */
package app.draw.canvas;

import app.drawing.DateTime;
import app.host.TempFiles;
import app.settings.AppSettings;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileInfo2 {

    public DateTime accessTime = new DateTime();
    public DateTime modifiedTime = new DateTime();
    public DateTime changeTime = new DateTime();

    public long size = 0;
    /**
     * 0 for a regular file, 16 for a directory.
     */
    public byte attributes = 0;
    public byte flags = 0;
    public String name = null;
    public File file = null;

    // Looks up "key" under "[section]" in an INI-style file and parses the value after it.
    public static long readConfigValue(String section, String key, String defaultValue, char[] buffer, int size, String fileName){

        try (RandomAccessFile raf = new RandomAccessFile(new File(fileName), "r")) {
            FileChannel fc = raf.getChannel();
            // The whole file is read into memory in one buffer sized from the channel, then
            // decoded with the platform charset and split on newlines.
            ByteBuffer bb    = ByteBuffer.allocate((int)fc.size());
            fc.position(0);
            fc.read(bb);
            ((Buffer) bb).flip();
            byte[] barray = bb.array();
            String text = new String(barray);
            String[] lines = text.split("\n");
            String value;
            for(int i=0; i<lines.length; i++){
                // Section names match case-insensitively after trimming; the inner loop then scans
                // only until the next line starting with "[".
                if(lines[i].trim().equalsIgnoreCase("["+section+"]")){
                    while(++i < lines.length){
                        if(lines[i].trim().startsWith("[")){
                            break;
                        }
                        // Key match is a case-insensitive prefix, and the next char must not be a
                        // letter or digit, so key "Time" skips "Timeout=5"; with "Start=12:00" the
                        // value after the one separator char is "12:00".
                        if((lines[i].trim().toLowerCase()).startsWith(key.toLowerCase())
                                && lines[i].trim().length() > key.length()
                                && !Character.isLetterOrDigit(lines[i].trim().charAt(key.length()))){
                            value = lines[i].trim().substring(key.length()+1);
                            return AppSettings.parseDateTime(value);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            TempFiles.logException(ex);
        }

        // Key not found, file unreadable or value unparsable: defaultValue, parsed the same way,
        // and 0 when it does not parse either.
        try {
            return AppSettings.parseDateTime(defaultValue);
        } catch (Exception ex) {
            return 0;
        }
    }


    /**
     * All three times come from lastModified, the only time File exposes. size is set only for
     * regular files, and a path that is neither file nor directory leaves every field unchanged.
     */
    public void loadFrom(File file) {
        if (file.isFile()) {
            this.file = file;
            this.accessTime = new DateTime(file.lastModified());
            this.modifiedTime = new DateTime(file.lastModified());
            this.changeTime = new DateTime(file.lastModified());
            this.size = file.length();
            this.attributes = 0;
        } else if (file.isDirectory()) {
            this.file = file;
            this.accessTime = new DateTime(file.lastModified());
            this.modifiedTime = new DateTime(file.lastModified());
            this.changeTime = new DateTime(file.lastModified());
            // 16: directory attribute
            this.attributes = 16;
        }
    }
}
