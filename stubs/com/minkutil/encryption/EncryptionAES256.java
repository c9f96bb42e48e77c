package com.minkutil.encryption;

import javax.crypto.Cipher;

/** Stand-in for the vendor Mink encryption class EncryptionAES256 (AES-256 of the Mink bodies); see CipherBox. */
public class EncryptionAES256 {

	public static byte[] encrypt(byte[] data) {
		return CipherBox.run(Cipher.ENCRYPT_MODE, "AES", 32, data);
	}

	public static byte[] decrypt(byte[] data) {
		return CipherBox.run(Cipher.DECRYPT_MODE, "AES", 32, data);
	}
}
