/*
 * Reads this process's recent log lines by running logcat and joining its output into one string,
 * each line ending in a newline.
 */
package kr.co.lorsanix.mpas.monitor;

import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** The last lines of this process's logcat, attached to crash and hang reports. */
public class LogcatW {
    public static final int LINES = 200;

    public static String getLogcat(Context context) {
        StringBuilder builder = new StringBuilder();
        try {
            // -d dumps the buffer and exits so the read loop ends, -t keeps only the last LINES
            // entries, and --pid limits them to this process.
            java.lang.Process logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "" + LINES, "--pid=" + Process.myPid()});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append("\n");
                }
            }
        } catch (Exception e) {
        }
        // If starting or reading logcat fails, whatever was read so far is returned, possibly an
        // empty string.
        return builder.toString();
    }
}
