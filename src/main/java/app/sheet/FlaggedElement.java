/*
 * Element variant whose load reads, then discards, optional fields after the base state.
 */
package app.sheet;

import app.draw.canvas.PageView;
import app.file.FileManager;
import app.formula.BinaryReader;

public class FlaggedElement extends Element {
	private final int kind = 29;

	public FlaggedElement(PageView context) {
		super(context);
	}

	public FlaggedElement(FlaggedElement source) {
		super(source);
	}

	@Override
	public void loadState(BinaryReader reader) {
		super.loadState(reader);

		// Bit 1 marks a following string and bit 4 a short; they must be read in this order.
		int bits = reader.readSignedShort();

		if ((bits & 1) != 0)
			FileManager.decodeString(reader);
		if ((bits & 4) != 0) {
			reader.readSignedShort();
		}
	}
}
