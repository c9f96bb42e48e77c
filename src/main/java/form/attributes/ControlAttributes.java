/*
 * Holds a control's name, label, description, chart type, priority, state flags and kind, read
 * from a binary record whose leading int says which optional fields follow. The flagBit constants
 * serve both as presence bits for that int and as bits in flags, where 256 marks disabled and 512
 * hidden; setEnabled changes only 256.
 */
package form.attributes;

import app.file.FileManager;
import app.formula.BinaryReader;

public class ControlAttributes {
	public String name = "";
	public String label = "";
	public String description = "";
	public String chartType = "";
	public final int flagBit0 = 1;
	public final int flagBit1 = 2;
	public final int flagBit2 = 4;
	public final int flagBit3 = 8;
	public final int flagBit4 = 16;
	public final int flagBit5 = 32;
	public final int flagBit6 = 64;
	public final int flagBit8 = 256;
	public final int flagBit9 = 512;
	public final int flagBit10 = 1024;
	public final int flagBit11 = 2048;
	public final int flagBit12 = 4096;
	public final int flagBit13 = 8192;
	public final int flagBit14 = 16384;
	public final int flagBit15 = 32768;
	public final int flagBit16 = 65536;
	public final int flagBit17 = 131072;
	public final int flagBit18 = 262144;
	public final int flagBit19 = 524288;
	public final int flagBit20 = 1048576;
	public final int flagBit21 = 2097152;
	public final int flagBit22 = 4194304;
	public final int flagBit23 = 8388608;
	
	
	public int priority = 0;
	public int flags = 0;
	public int kind = 0;
	
	/**
	 * flags is the second value in the record, separate from the presence mask.
	 */
	public boolean isHidden() {
		return (this.flags & flagBit9) != 0;
	}
	
	public boolean isEnabled() {
		return (this.flags & flagBit8) == 0;
	}
	public boolean isReadOnly() {
		return (this.kind == 2);
	}
	
	public void readFrom(BinaryReader in) {
		// Optional fields follow in this fixed order, not in bit order. Each present field must be
		// read, even when its value is discarded, or every later field would be read from the
		// wrong position.
		int bitmask = in.readInt();
    	// Always present, and read before any optional field.
    	this.flags = in.readSignedShort();
    	if ((bitmask & flagBit0) != 0) {
    		this.name = FileManager.decodeStringFromStream(in);
    	}
    	if ((bitmask & flagBit1) != 0) {
    		FileManager.decodeStringFromStream(in);
    	}
    	if ((bitmask & flagBit10) != 0) {
    		FileManager.decodeStringFromStream(in);
    	}
    	if ((bitmask & flagBit11) != 0) {
    		FileManager.decodeStringFromStream(in);
    	}
    	if ((bitmask & flagBit12) != 0) {
    		FileManager.decodeStringFromStream(in);
    	}
    	if ((bitmask & flagBit13) != 0) {
    		FileManager.decodeStringFromStream(in);
    	}
    	if ((bitmask & flagBit2) != 0) {
    		this.label = FileManager.decodeStringFromStream(in);
    	}
    	if ((bitmask & flagBit20) != 0) {
    		this.description = FileManager.decodeStringFromStream(in);
    	}
    	if ((bitmask & flagBit3) != 0) {
    		this.priority = in.readSignedShort();
    	}
    	if ((bitmask & flagBit21) != 0) {
    		this.kind = in.readSignedShort();
    	}
    	if ((bitmask & flagBit4) != 0) {
    		in.readSignedShort();
    	}
    	if ((bitmask & flagBit5) != 0) {
    		in.readSignedShort();
    	}
    	if ((bitmask & flagBit6) != 0) {
    		in.readSignedShort();
    	}
    	if ((bitmask & flagBit8) != 0) {
    		in.readSignedShort();
    	}
    	if ((bitmask & flagBit9) != 0) {
    		in.readSignedShort();
    	}
    	if ((bitmask & flagBit15) != 0) {
    		in.readLong();
    	}
    	if ((bitmask & flagBit14) != 0) {
    		in.readSignedShort();
    	}
    	if ((bitmask & flagBit16) != 0) {
    		in.readDouble();
    	}
    	if ((bitmask & flagBit17) != 0) {
    		FileManager.decodeStringFromStream(in);
    	}
    	if ((bitmask & flagBit18) != 0) {
    		in.readSignedShort();
    	}
    	if ((bitmask & flagBit19) != 0) {
    		in.readSignedShort();
    	}
    	if ((bitmask & flagBit23) != 0) {
    		this.chartType = FileManager.decodeStringFromStream(in);
    	}
    	new FileManager(in);
	}
	
	public void setEnabled(boolean enabled) {
	    // Only bit 256 changes: flags 0x300 becomes 0x200 after setEnabled(true), leaving the
	    // control hidden but enabled.
	    this.flags = enabled ? (this.flags & ~flagBit8) : (this.flags | flagBit8);
	}
}
