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

	public TextStyle2(TextStyle2 textstyle2) {
		this.state = textstyle2.state;
		this.name = textstyle2.name;
		this.baseline = textstyle2.baseline;
		this.width = textstyle2.width;
		this.height = textstyle2.height;
		this.padding = textstyle2.padding;
		this.flags = textstyle2.flags;
		this.tag = textstyle2.tag;
		this.description = textstyle2.description;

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

	public void readFrom(BinaryReader binaryreader) {
		int j1 = binaryreader.readSignedShort();

		if ((j1 & 1) != 0)
			this.state = binaryreader.readSignedShort();
		if ((j1 & 2) != 0)
			this.name = FileManager
					.decodeStringFromStream(binaryreader);
		if ((j1 & 4) != 0)
			this.baseline = binaryreader.readSignedShort();
		if ((j1 & 8) != 0)
			this.flags = binaryreader.readSignedShort();
		if ((j1 & 16) != 0)
			this.tag = FileManager
					.decodeStringFromStream(binaryreader);
		if ((j1 & 32) != 0)
			this.description = FileManager
					.decodeStringFromStream(binaryreader);
		this.height = this.baseline;
		this.width = this.baseline;
		if ((j1 & 64) != 0)
			this.width = binaryreader.readSignedShort();
		if ((j1 & 128) != 0)
			this.height = binaryreader.readSignedShort();
		if ((j1 & 256) != 0)
			this.padding = binaryreader.readSignedShort();
		new FileManager(

				binaryreader);
	}
}
