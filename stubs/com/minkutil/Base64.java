package com.minkutil;

/**
 * Stand-in for the vendor Mink utility library's Base64 (not served by any registry): standard
 * Base64 through java.util.Base64; decoding also takes line breaks.
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decode(String data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
