package app.sheet2;

/**
 * The system colours by index: palette column index + 1 of the active palette (ColorPalette
 * palette references are 0x1000000 plus a 1-based column).
 */
public class SystemColors {
	public static long getColor(int index) {
		return ColorPalette.resolveColor(0x1000000L | (index + 1));
	}

	public static long resolve(long color) {
		return ColorPalette.resolveColor(color);
	}
}
