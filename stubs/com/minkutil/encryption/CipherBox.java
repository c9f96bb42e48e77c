package com.minkutil.encryption;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shared code of the stand-ins for the vendor Mink encryption classes (not served by any
 * registry). The vendor's keys are not known: the stand-in keys below are shared by the app and the
 * stand-in Mink server (stubs/standin), so both ends agree.
 */
final class CipherBox {

	static final String PASSPHRASE = "mink-stand-in-key-0123456789abcdef";

	private CipherBox() {
	}

	static byte[] key(int length) {
		return Arrays.copyOf(PASSPHRASE.getBytes(StandardCharsets.US_ASCII), length);
	}

	/** algorithm "AES" or "DESede"; CBC with PKCS5 padding and an all-zero IV. */
	static byte[] run(int mode, String algorithm, int keyLength, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding");
			int ivLength = "AES".equals(algorithm) ? 16 : 8;
			cipher.init(mode, new SecretKeySpec(key(keyLength), algorithm), new IvParameterSpec(new byte[ivLength]));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(algorithm + " failed: " + e.getMessage(), e);
		}
	}
}
