package app.host.device;

import android.util.Base64;
import android.util.Log;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import java.nio.charset.StandardCharsets;


/**
 * SEED-128 (KISA block cipher, ECB, PKCS#7 padding) on texts: the first 16 bytes of the key
 * text are the key, the cipher text travels as Base64. The SEED128 encryption of scripts and the
 * HTTP data keys use it.
 */
public class SeedCrypto {

	private static byte[] run(boolean encrypt, byte[] input, String key) throws Exception {
		byte[] keyBytes = new byte[16];
		byte[] given = key.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(given, 0, keyBytes, 0, Math.min(16, given.length));
		BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SEEDEngine());
		cipher.init(encrypt, new KeyParameter(keyBytes));
		byte[] out = new byte[cipher.getOutputSize(input.length)];
		int len = cipher.processBytes(input, 0, input.length, out, 0);
		len += cipher.doFinal(out, len);
		byte[] result = new byte[len];
		System.arraycopy(out, 0, result, 0, len);
		return result;
	}

	/** Base64 of the cipher text; "" when it fails. */
	public static String encrypt(String text, String key) {
		try {
			return Base64.encodeToString(run(true, text.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.w("lorsanix", e);
			return "";
		}
	}

	/** The plain text of a Base64 cipher text; stripCrLf drops line breaks from the result. */
	public static String decrypt(String base64, String key, boolean stripCrLf) {
		try {
			String text = new String(run(false, Base64.decode(base64, Base64.DEFAULT), key), StandardCharsets.UTF_8);
			return stripCrLf ? text.replace("\r", "").replace("\n", "") : text;
		} catch (Exception e) {
			Log.w("lorsanix", e);
			return "";
		}
	}
}
