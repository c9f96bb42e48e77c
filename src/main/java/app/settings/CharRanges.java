package app.settings;

/** Predicates testing whether a value falls into one of a few fixed ranges. */
public class CharRanges {

	/** @return whether 'ch' is between 49 ('1', U+0031) and 53 ('5', U+0035). */
	public static boolean isInRange49To53 (int ch) {
		// Both bounds are inclusive; 0x0031 and 0x0035 are the values 49 and 53 written in hex.
		return (ch >= 0x0031) && (ch <= 0x0035);
	}

	/** @return whether 'ch' is between 529 and 535. */
	public static boolean isInRange529To535 (int ch) {
		return (ch >= 529) && (ch <= 535);
	}

	/** @return whether 'ch' is above 46. */
	public static boolean isAbove46 (int ch) {
		// Strict test, so 46 itself gives false.
		return ch > 46;
	}

	/** @return whether 'ch' is between 16 and 46. */
	public static boolean isInRange16To46 (int ch) {
		return ch >= 16 && ch <= 46;
	}

}
