package kr.co.lanratra.lorsanix;

import com.minkutil.encryption.Encryption3Des;

/**
 * 3DES of the document server's replies: the same triple-DES as the Mink bodies. Returns null
 * when the data can't be decrypted.
 */
public class LorsanixDes3 {

	public static byte[] DecyperDes3(byte[] data) {
		try {
			return Encryption3Des.decrypt(data);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
