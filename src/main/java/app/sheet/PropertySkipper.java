/*
 * Moves a reader past a flagged property block: a short mask, then one discarded string each for
 * bits 1, 4 and 2, in that order.
 */
package app.sheet;

import app.file.FileManager;
import app.formula.BinaryReader;

public class PropertySkipper {
	public void skipProperties(BinaryReader input) {
		int mask = input.readSignedShort();
		if ((mask & 1) != 0) {
			FileManager.decodeStringFromStream(input);
		}

		if ((mask & 4) != 0) {
			FileManager.decodeStringFromStream(input);
		}

		if ((mask & 2) != 0) {
			FileManager.decodeStringFromStream(input);
		}

	}
}
