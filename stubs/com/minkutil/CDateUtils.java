package com.minkutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Stand-in for the vendor Mink utility library's date helpers (not served by any registry). */
public class CDateUtils {

	/** Output formats of toDateString; the name is the pattern. */
	public enum DateToStringFormat {
		yyyyMMddHHmmss
	}

	public static String toDateString(Date date, DateToStringFormat format) {
		return new SimpleDateFormat(format.name(), Locale.US).format(date);
	}

	/** The device's time zone id, e.g. "Asia/Seoul". */
	public static String getLocalTimeZone() {
		return TimeZone.getDefault().getID();
	}
}
