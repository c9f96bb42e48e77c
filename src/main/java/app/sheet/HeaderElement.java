/*
 * Element variant that reports type code 30 and loads only the base state, adding no fields of its
 * own.
 */
package app.sheet;

import app.draw.canvas.PageView;
import app.formula.BinaryReader;

public class HeaderElement extends Element {
	private final int kind = 28;

	public HeaderElement(PageView context) {
		super(context);
	}

	public HeaderElement(HeaderElement source) {
		super(source);
	}

	@Override
	public int getType2() {
		return 30;
	}

	@Override
	public void loadState(BinaryReader reader) {
		super.loadState(reader);
	}
}
