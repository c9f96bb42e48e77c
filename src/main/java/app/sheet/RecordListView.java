/*
 * Reads and discards a record when loading: after the base state it skips a short, reads a count,
 * then reads three coordinate pairs per entry into one throwaway point, keeping the stream
 * position in step.
 */
package app.sheet;

import app.draw.canvas.PageView;
import app.drawing.Point2;
import app.file.FileManager;
import app.formula.BinaryReader;

public class RecordListView extends Element {
	private final int itemLimit;

	public RecordListView(PageView sheet) {
		super(sheet);
		this.itemLimit = 9;
	}

	public RecordListView(RecordListView other) {
		super(other);
		this.itemLimit = 9;
	}

	@Override
	public void loadState(BinaryReader reader) {
		super.loadState(reader);
		reader.readSignedShort();
		int count = reader.readSignedShort();
		// the stored points are read and discarded
		for (short i = 0; i < count; i++) {
			Point2 point = new Point2();
			FileManager.readPairInto(reader, point);
			FileManager.readPairInto(reader, point);
			FileManager.readPairInto(reader, point);
		}
	}
}
