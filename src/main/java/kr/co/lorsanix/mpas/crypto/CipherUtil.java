/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, and can deflate the
 * data before encrypting it. The cipher key is the default-charset bytes of a string formatted
 * from values returned by the KeyPart classes. encrypt takes these key bytes from its caller,
 * while decrypt and compressAndEncrypt build their own. Both cipher methods read the shared static
 * IV and return null instead of throwing when anything fails.
 */
package kr.co.lorsanix.mpas.crypto;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {
    public static final String EMPTY = "";
    public static final String ALGORITHM = "AES";

    /**
     * Read by both encrypt and decrypt each time a cipher is initialised, so assigning a new array
     * changes the IV for every later call in the process.
     */
    public static byte[] IV = {};

    /**
     * Locks on the CipherUtil class, as encrypt does, so the two never run at the same time.
     * Returns null if the key or IV is rejected, or if the data is not a correctly padded multiple
     * of 16 bytes.
     */
    public synchronized static byte[] decrypt(byte[] cipherData) {
        byte[] result = null;

        try {
            SecretKeySpec key = new SecretKeySpec(
                    String.format("",
                            new KeyPartU().getLeadPart(),
                            new KeyPartI().getPart(),
                            new KeyPartJ().getPart(),
                            new KeyPartO().getPart(),
                            new KeyPartL().getPart(),
                            new KeyPartN().getPart(),
                            new KeyPartUb().getPart(),
                            new KeyPartT().getPart(),
                            new KeyPartJ().getPart(),
                            new KeyPartO().getPart(),
                            new KeyPartD().getPart(),
                            new KeyPartF().getPart(),
                            new KeyPartU().getPart(),
                            new KeyPartA().getPart(),
                            new KeyPartA().getPart(),
                            new KeyPartP().getPart()
                    ).getBytes(), ALGORITHM);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(IV));
            result = cipher.doFinal(cipherData);
        } catch (Exception ex) {
        }

        return result;
    }

    /**
     * With compress false, buf is encrypted as given. buf must be non-null, because its length
     * sizes the output buffer before any try block runs.
     */
    public static byte[] compressAndEncrypt(byte[] buf, boolean compress) {
        byte[] rbuf = buf;
        ByteArrayOutputStream bos = new ByteArrayOutputStream(buf.length);

        if (compress) {
            Deflater compressor = null;
            try {
                compressor = new Deflater();
                compressor.setLevel(Deflater.BEST_COMPRESSION);
                compressor.setInput(buf);
                compressor.finish();

                final byte[] cbuf = new byte[2048];
                // Each deflate call writes at most 2048 bytes into cbuf and returns how many it
                // wrote, so the loop copies the output chunk by chunk until the deflater reports
                // it is finished.
                while (!compressor.finished())
                    bos.write(cbuf, 0, compressor.deflate(cbuf));

                bos.close();
                compressor.end();
            } catch (Exception e) {
            }
        }

        return encrypt(compress ? bos.toByteArray() : rbuf, String.format("", new KeyPartU().getLeadPart(), new KeyPartI().getPart(), new KeyPartJ().getPart(), new KeyPartO().getPart(), new KeyPartL().getPart(), new KeyPartN().getPart(), new KeyPartJ().getPart(), new KeyPartT().getPart(), new KeyPartU().getLeadPart(), new KeyPartI().getPart(), new KeyPartF().getPart(), "", new KeyPartF().getPart(), new KeyPartT().getPart(), new KeyPartU().getLeadPart(), new KeyPartN().getPart()).getBytes());
    }

    /**
     * The result is the input rounded up to the next multiple of 16 bytes, with a whole block
     * added when the input is already aligned: 20 bytes give 32, and 32 give 48. A key that is not
     * 16, 24 or 32 bytes makes init throw, and null is returned.
     */
    public synchronized static byte[] encrypt(byte[] clearData, byte[] key) {
        byte[] result = null;

        try {
            SecretKeySpec secretKey = new SecretKeySpec(key, ALGORITHM);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(IV));
            result = cipher.doFinal(clearData);
        } catch (Exception ex) {
        }

        return result;
    }
}
