package com.raonsecure.kswireless2.encdec;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/** Stand-in for the RAON library's encryptor; see KswSession. */
public class KSW_Enc {

	public KSW_Enc(Context context, String keyBase64Coded, String ivBase64Coded) {
		KswSession.open(keyBase64Coded, ivBase64Coded);
	}

	public byte[] encFnc(byte[] data) {
		return KswSession.run(Cipher.ENCRYPT_MODE, data);
	}

	/** Base64 text of the encrypted UTF-8 bytes. */
	public String encFnc(String text) {
		return java.util.Base64.getEncoder().encodeToString(encFnc(text.getBytes(StandardCharsets.UTF_8)));
	}
}
