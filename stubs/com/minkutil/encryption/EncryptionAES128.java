package com.minkutil.encryption;

import javax.crypto.Cipher;

/** Stand-in for the vendor Mink encryption class EncryptionAES128 (AES-128 of the Mink bodies); see CipherBox. */
public class EncryptionAES128 {

	public static byte[] encrypt(byte[] data) {
		return CipherBox.run(Cipher.ENCRYPT_MODE, "AES", 16, data);
	}

	public static byte[] decrypt(byte[] data) {
		return CipherBox.run(Cipher.DECRYPT_MODE, "AES", 16, data);
	}
}
