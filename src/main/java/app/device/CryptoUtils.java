/*
 * Provides AES/CBC encryption of strings, with the ciphertext carried as Base64 text, plus MD5 and
 * SHA-256 hex digests. encryptAes and decryptAes share the static iv, so text produced by one is
 * read back by the other when given the same key. Errors are caught and logged rather than thrown.
 */
package app.device;

import android.util.Base64;

import app.host.TempFiles;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    private static byte[] iv = {
            (byte) 0x00, (byte) 0x01, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
    };

    public static String decryptAes(String encrypted, String key) {
        String decrypted = "";
        try {
            byte[] contents = Base64.decode(encrypted, Base64.DEFAULT);
            AlgorithmParameterSpec IvParameter = new IvParameterSpec(iv);
            // The key's UTF-8 bytes are used as they are, so they must be 16, 24 or 32 bytes long;
            // any other length makes init throw, and the method then returns null.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, keySpec, IvParameter);
            // With a wrong key, doFinal usually throws BadPaddingException, so callers see null
            // rather than garbled text.
            byte[] decryptedByteFile = c.doFinal(contents);
            decrypted = new String(decryptedByteFile, "UTF-8");
        } catch (Exception e) {
            TempFiles.logException(e);
            return null;
        }
        return decrypted;
    }

    public static String encryptAes(String plainText, String key) {
        String encrypted = "";
        try {
            byte[] contents = plainText.getBytes("UTF-8");
            AlgorithmParameterSpec IvParameter = new IvParameterSpec(iv);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, keySpec, IvParameter);
            byte[] encryptedByteFile = c.doFinal(contents);
            // DEFAULT wraps lines at 76 characters and adds a trailing newline; Base64.decode in
            // decryptAes reads this wrapped form back.
            encrypted = Base64.encodeToString(encryptedByteFile, Base64.DEFAULT);
        } catch (Exception e) {
            TempFiles.logException(e);
        }
        return encrypted;
    }

    /**
     * Returns null, not the empty string, when inputString is null, because digest returns null
     * without throwing.
     */
    public static String md5(String inputString) {
        String md5 = "";
        try {
            md5 = digest(inputString, "MD5");
        } catch (Exception e) {
            TempFiles.logException(e);
        }
        return md5;
    }

    public static String sha256(String inputString) {
        String result = "";
        try {
            result = digest(inputString, "SHA-256");
        } catch (Exception e) {
            TempFiles.logException(e);
        }
        return result;
    }

    private static String digest(String inputString, String type) {
        if (inputString == null) {
            return null;
        }
        String hash = null;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(type);
            try {
                md.update(inputString.getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            byte[] digest = md.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : digest) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 while
                // keeping any zero: byte 0x0A gives "10a", then "0a". MD5 therefore yields 32
                // characters and SHA-256 yields 64.
                String h = Integer.toString((aMessageDigest & 0xFF) + 0x100, 16).substring(1);
                hexString.append(h);
            }
            hash = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

}
