/*
 * Passes strings to CryptoUtils for AES encryption and decryption, logging any exception through
 * TempFiles.
 */
package app.device;

import app.host.TempFiles;

public class SafeCrypto {

    public static String decryptSafely(String input, String key, boolean useNative) {
        String crypted = "";
        try {
            crypted = CryptoUtils.decryptAes(input, key);
        } catch (Exception e) {
            TempFiles.logException(e);
        }
        // Holds null after a failed decryption, because decryptAes returns null itself;
        // encryptSafely gets an empty string instead.
        return crypted;
    }

    public static String encryptSafely(String input, String key) {
        String crypted = "";
        try {
            crypted = CryptoUtils.encryptAes(input, key);
        } catch (Exception e) {
            TempFiles.logException(e);
        }
        return crypted;
    }
}
