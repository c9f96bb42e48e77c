/*
 * Supplies placeholder hooks: most ignore their arguments and return 0, true or nothing, while
 * toLongValue forwards to SystemInfo.getColor.
 */
package app.settings;

import app.drawing.Point2;
import app.sheet2.MacroStore;

/** Hooks that mostly do nothing or return fixed values. */
public class NoOpHooks implements KeyCodes {

	public static int zero (int pos) {
		return 0;
	}

	public static long toLongValue (int index) {
		return SystemInfo.getColor (index);
	}

	public static void discard (Point2 r) {
	}

	public static boolean isAlwaysTrue (Object value) {
		return true;
	}

	/**
	 * Concatenating with an empty string gives the decimal text, such as "32512", which KeyCodes
	 * uses for its constants.
	 */
	public static String intToString (int i) {
		return "" + i;
	}

	public static void skipEvent (int ml, int n, MacroStore g) {
	}

	public static void skipHandle (int count, int n, MacroStore g) {
	}

	public static void doNothing () {
	}

}
