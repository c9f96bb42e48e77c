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

	public int getColumns() {
		return 15;
	}
	public void renderBody(BinaryReader file){
		super.renderBody(file);
		TextStyle style = new TextStyle();

		// The short is read and dropped so the style is read from the right offset.
		file.readSignedShort();
		style.readFrom(file);
	}	

}
