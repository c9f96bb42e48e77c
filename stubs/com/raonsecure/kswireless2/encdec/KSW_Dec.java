package com.raonsecure.kswireless2.encdec;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/** Stand-in for the RAON library's decryptor: decrypts with the session's key (see KswSession). */
public class KSW_Dec {

	public KSW_Dec(Context context) {
	}

	public byte[] decFnc(byte[] data) {
		return KswSession.run(Cipher.DECRYPT_MODE, data);
	}

	/** From Base64 text to the decrypted UTF-8 text. */
	public String decFnc(String text) {
		return new String(decFnc(java.util.Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
	}
}
