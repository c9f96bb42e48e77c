/*
 * A Cell subtype reporting type 15 whose readState also reads a short and a TextStyle, keeping
 * neither.
 */
package app.tree;

import app.formula.BinaryReader;
import app.sheet2.TextStyle;

public class SimpleDataControl extends Cell{

	private final int layoutCode = 101;

	public SimpleDataControl() {
	}
	public SimpleDataControl(SimpleDataControl from){
		super(from);
	}

	@Override
	public int getType() {
		return 15;
	}
	@Override
	public void readState(BinaryReader file){
		super.readState(file);
		TextStyle style = new TextStyle();

		// Read only to advance the stream.
		file.readSignedShort();
		style.readFrom(file);
	}	

}
