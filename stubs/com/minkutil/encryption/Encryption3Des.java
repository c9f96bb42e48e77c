package com.minkutil.encryption;

import javax.crypto.Cipher;

/** Stand-in for the vendor Mink encryption class Encryption3Des (3DES of the Mink bodies); see CipherBox. */
public class Encryption3Des {

	public static byte[] encrypt(byte[] data) {
		return CipherBox.run(Cipher.ENCRYPT_MODE, "DESede", 24, data);
	}

	public static byte[] decrypt(byte[] data) {
		return CipherBox.run(Cipher.DECRYPT_MODE, "DESede", 24, data);
	}
}
