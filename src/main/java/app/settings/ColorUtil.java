package app.settings;

/**
 * Colour arithmetic on colour numbers laid out as 0xBBGGRR (red in the low byte).
 */
public class ColorUtil {

	public static long rgb(int red, int green, int blue) {
		return ByteUtil.packBytes(red & 0xff, green & 0xff, blue & 0xff);
	}

	/** The channel-wise mean of two colours. */
	public static long blend(long first, long second) {
		return rgb((ByteUtil.lowByte(first) + ByteUtil.lowByte(second)) / 2,
				(ByteUtil.secondByte(first) + ByteUtil.secondByte(second)) / 2,
				(ByteUtil.thirdByte(first) + ByteUtil.thirdByte(second)) / 2);
	}

	/** Perceived brightness 0..255 (ITU-R BT.601 weights). */
	public static int brightness(long color) {
		return (ByteUtil.lowByte(color) * 299 + ByteUtil.secondByte(color) * 587 + ByteUtil.thirdByte(color) * 114) / 1000;
	}

	/** The colour darkened to three quarters, the far end of a gradient. */
	public static long shade(long color) {
		return rgb(ByteUtil.lowByte(color) * 3 / 4, ByteUtil.secondByte(color) * 3 / 4, ByteUtil.thirdByte(color) * 3 / 4);
	}
}
