/*
 * Wraps Android's Base64 so callers get an empty result instead of an exception, with each failure
 * logged through TempFiles.
 */
package app.device;

import android.util.Base64;

import app.host.TempFiles;

/**
 * Base64 encoding utility.
 */
public class Base64Util {

    public static byte[] decodeBase64(String contents, int flags) {
        try {
            // Malformed input makes decode throw IllegalArgumentException, which is caught, so the
            // caller gets an empty array.
            return Base64.decode(contents, flags);
        } catch (Exception e) {
            TempFiles.logException(e);
        }
        return new byte[0];
    }

    public static byte[] encodeBase64(byte[] binary, int flags) {
        try {
            return Base64.encode(binary, flags);
        } catch (Exception e) {
            TempFiles.logException(e);
        }
        return new byte[0];
    }

    public static String encodeBase64String(byte[] bits) {
        String b64 = "";
        try {
            // DEFAULT also breaks the output into lines of 76 characters; only the final newline
            // is removed below, and the inner ones stay.
            b64 = Base64.encodeToString(bits, Base64.DEFAULT);
            // Android appends a trailing new line to Base64
            if (b64.length() > 0 && b64.charAt(b64.length() - 1) == '\n') {
                b64 = b64.substring(0, b64.length() - 1);
            }
        } catch (Exception e) {
            TempFiles.logException(e);
        }
        return b64;
    }

}
