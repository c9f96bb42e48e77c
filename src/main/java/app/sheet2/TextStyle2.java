/*
 * Holds a style record with a numeric state and a flag word, filled from a binary stream by
 * readFrom. The predicates map states 0 to 4, and isHidden tests flag bit 2048.
 */
package app.sheet2;

import app.file.FileManager;
import app.formula.BinaryReader;

public class TextStyle2 {
	public String name = "";
	final int flag1 = 1;
	final int flag2 = 2;
	final int flag4 = 4;
	final int flag8 = 8;
	final int flag16 = 16;
	final int flag32 = 32;
	final int flag64 = 64;
	final int flag128 = 128;
	final int flag256 = 256;
	public int width;
	public int height;
	public int state = 0;
	public int flags = 0;

	public int baseline = 0;
	public int padding = 0;
	public String tag = "";
	public String description = "";

	public TextStyle2() {
		this.state = 0;
		this.baseline = 0;
		this.width = 0;
		this.height = 0;
		this.padding = 0;
		this.flags = 0;
	}

	public TextStyle2(TextStyle2 other) {
		this.state = other.state;
		this.name = other.name;
		this.baseline = other.baseline;
		this.width = other.width;
		this.height = other.height;
		this.padding = other.padding;
		this.flags = other.flags;
		this.tag = other.tag;
		this.description = other.description;

	}

	public boolean isActive() {
		return this.state == 2;
	}

	public boolean isDone() {
		return this.state == 3;
	}

	public boolean isFailed() {
		return this.state == 4;
	}

	public boolean isNone() {
		return this.state == 0;
	}

	public boolean isPending() {
		return this.state == 1;
	}

	public boolean isHidden() {
		return (this.flags & 2048) != 0;
	}

	/**
	 * The leading short is a presence mask, and the fields are read in fixed bit order, so the
	 * stream must follow that order. Fields whose bits are absent keep their current values; mask
	 * 0x0B reads only state, name and flags.
	 */
	public void readFrom(BinaryReader reader) {
		int mask = reader.readSignedShort();

		if ((mask & 1) != 0)
			this.state = reader.readSignedShort();
		if ((mask & 2) != 0)
			this.name = FileManager
					.decodeStringFromStream(reader);
		if ((mask & 4) != 0)
			this.baseline = reader.readSignedShort();
		if ((mask & 8) != 0)
			this.flags = reader.readSignedShort();
		if ((mask & 16) != 0)
			this.tag = FileManager
					.decodeStringFromStream(reader);
		if ((mask & 32) != 0)
			this.description = FileManager
					.decodeStringFromStream(reader);
		// Width and height default to the baseline and change only when bits 64 and 128 are set,
		// so a record carrying just a baseline yields equal width and height.
		this.height = this.baseline;
		this.width = this.baseline;
		if ((mask & 64) != 0)
			this.width = reader.readSignedShort();
		if ((mask & 128) != 0)
			this.height = reader.readSignedShort();
		if ((mask & 256) != 0)
			this.padding = reader.readSignedShort();
		new FileManager(

				reader);
	}
}
