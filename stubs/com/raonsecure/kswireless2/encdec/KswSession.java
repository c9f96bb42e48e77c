package com.raonsecure.kswireless2.encdec;

import com.raonsecure.kswireless2.Exception.KSW_Exception;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the RAON secure-channel library (not served by any registry): AES-256/CBC with the
 * key taken from the server certificate (Base64) and the IV from the session id. The last key
 * used for encrypting is the session's key, with which the replies are decrypted, as the library
 * keeps its session for the app.
 */
final class KswSession {

	private static byte[] sKey;
	private static byte[] sIv;

	private KswSession() {
	}

	static synchronized void open(String keyBase64, String ivText) {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			sKey = sha.digest(java.util.Base64.getMimeDecoder().decode(keyBase64));
			sIv = Arrays.copyOf(sha.digest(ivText.getBytes(StandardCharsets.UTF_8)), 16);
		} catch (Exception e) {
			throw new KSW_Exception("bad key: " + e.getMessage());
		}
	}

	static synchronized byte[] run(int mode, byte[] data) {
		if (sKey == null)
			throw new KSW_Exception("no session");
		try {
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(mode, new SecretKeySpec(sKey, "AES"), new IvParameterSpec(sIv));
			return c.doFinal(data);
		} catch (Exception e) {
			throw new KSW_Exception(e.getMessage());
		}
	}
}
