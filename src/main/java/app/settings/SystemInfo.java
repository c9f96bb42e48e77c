package app.settings;

/**
 * The system colours and key states that screens ask for by their index numbers: colour
 * indexes 0..30 (button face 15, button shadow 16, highlight 13, ...) and virtual key codes
 * (shift 16, control 17, menu 18).
 */
public class SystemInfo {

	private static final int[] COLORS = {
		0xC8C8C8, 0x000000, 0xD1B499, 0xDBCDBF, 0xF0F0F0, 0xFFFFFF, 0x646464, 0x000000,
		0x000000, 0x000000, 0xB4B4B4, 0xFCF7F4, 0xABABAB, 0xFF9933, 0xFFFFFF, 0xF0F0F0,
		0xA0A0A0, 0x6D6D6D, 0x000000, 0x544E43, 0xFFFFFF, 0x696969, 0xE3E3E3, 0x000000,
		0xE1FFFF, 0x000000, 0xCC6600, 0xEAD1B9, 0xF2E4D7, 0xFF9933, 0xF0F0F0 };

	/** The system colour as 0xBBGGRR; an unknown index gives black. */
	public static long getColor(int index) {
		if (index < 0 || index >= COLORS.length) return 0L;
		return COLORS[index];
	}

	/** Bit 0x80 is set while the key is down. */
	public static int getKeyState(int virtualKey) {
		return Keyboard.getKeyState(virtualKey);
	}
}
