package app.settings;

import app.device.DeviceHelper;

/** Locale and code page helpers. */
public class LocaleUtil {

	private static int detectedLocale;

	public static int detectLocaleId () {
		String s = DeviceHelper.getLanguage2();
		int id;
		if (s.equalsIgnoreCase ("en"))
			id = 9;
		else if ((s.equalsIgnoreCase ("jp")) || (s.equalsIgnoreCase ("ja")))
			id = 17;
		else if (s.equalsIgnoreCase ("zh_CN"))
			id = 4;
		else if (s.equalsIgnoreCase ("zh_TW"))
			id = 30;
		else
			id = 18;

		// Only these full names override the id chosen above; any other string keeps that id.
		if (s.equalsIgnoreCase ("english"))
			id = 9;
		else if (s.equalsIgnoreCase ("japan"))
			id = 17;
		else if (s.equalsIgnoreCase ("korea"))
			id = 18;

		detectedLocale = id;
		return id;
	}

	public static boolean isHighBit (byte c) {
		// Only the low 8 bits count, so this is true for (byte)0x80 and any byte from 0x80 to 0xFF.
		return (c & 0x80) == 0x80;
	}

	public static boolean isNonAscii (char c) {
		return c >= 0x80;
	}

	public static String decodeCodePage (int CodePage, char [] cp85) {
		// Only code page 65001 is handled.
		if (CodePage == 65001)
			return new String (cp85);
		else
			return null;
	}

	/** The locale id of the device language (see detectLocaleId), detected on first use. */
	public static int getLanguage () {
		return detectedLocale != 0 ? detectedLocale : detectLocaleId ();
	}

}
