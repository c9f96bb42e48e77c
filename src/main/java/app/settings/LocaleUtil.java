package app.settings;

import app.device.DeviceHelper;

/** Locale and code page helpers. */
public class LocaleUtil {

	private static int detectedLocale;

	public static int detectLocaleId () {
		String language = DeviceHelper.getLanguage();
		int id;
		if (language.equalsIgnoreCase ("en"))
			id = 9;
		else if ((language.equalsIgnoreCase ("jp")) || (language.equalsIgnoreCase ("ja")))
			id = 17;
		else if (language.equalsIgnoreCase ("zh_CN"))
			id = 4;
		else if (language.equalsIgnoreCase ("zh_TW"))
			id = 30;
		else
			id = 18;

		// Only these full names override the id chosen above; any other string keeps that id.
		if (language.equalsIgnoreCase ("english"))
			id = 9;
		else if (language.equalsIgnoreCase ("japan"))
			id = 17;
		else if (language.equalsIgnoreCase ("korea"))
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

	public static String decodeCodePage (int codePage, char [] chars) {
		// Only code page 65001 is handled.
		if (codePage == 65001)
			return new String (chars);
		else
			return null;
	}

	/** The locale id of the device language (see detectLocaleId), detected on first use. */
	public static int getLanguage () {
		return detectedLocale != 0 ? detectedLocale : detectLocaleId ();
	}

}
