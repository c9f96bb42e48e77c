package app.device;

import app.host.TempFiles;
import core.crypto.AesCipher;

public class SafeCrypto {

    public static String decryptSafely(String input, String key, boolean useNative) {
        String crypted = "";
        try {
            crypted = AesCipher.decrypt(input, key);
        } catch (Exception e) {
            TempFiles.logException(e);
        }
        return crypted;
    }

    public static String encryptSafely(String input, String key) {
        String crypted = "";
        try {
            crypted = AesCipher.encrypt(input, key);
        } catch (Exception e) {
            TempFiles.logException(e);
        }
        return crypted;
    }
}
