package net.sourceforge.zbar;

/**
 * Stand-in for the ZBar barcode library's Java binding (its native code is not served): the
 * scanner settings the app sets. The decoding is handed on to ZXing (see ImageScanner).
 */
public class Config {
	public static final int X_DENSITY = 0x100;
	public static final int Y_DENSITY = 0x101;
}
