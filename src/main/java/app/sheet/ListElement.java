/*
 * Element variant that skips extra saved fields after the base state, keeping none of them.
 */
package app.sheet;

import app.draw.canvas.PageView;
import app.file.FileManager;
import app.formula.BinaryReader;

public class ListElement extends Element {
	private final int kind = 26;

	public ListElement(PageView context) {
		super(context);
	}

	public ListElement(ListElement source) {
		super(source);
	}

	@Override
	public void loadState(BinaryReader reader) {
		super.loadState(reader);
		reader.readSignedShort();
		// Both pairs are read into one scratch point and then dropped.
		app.drawing.Point2 tempPt = new app.drawing.Point2();
		FileManager.readPairInto(reader, tempPt);
		FileManager.readPairInto(reader, tempPt);
	}
}
