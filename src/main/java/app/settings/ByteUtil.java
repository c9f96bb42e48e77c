/*
 * Extracts the low three bytes of a long, each masked to 0 to 255, and packs three ints back as
 * low, medium and high.
 */
package app.settings;

public class ByteUtil {

	public static int lowByte (long num) {
		return (int)num & 0xff;
	}

	public static int secondByte (long num) {
		return (int)(num >> 8) & 0xff;
	}

	public static int thirdByte (long num) {
		return (int)(num >> 16) & 0xff;
	}

	public static long packBytes (int low, int medium, int high) {
		return low | (medium << 8) | (high << 16);
	}

}
