package app.sheet;

import app.draw.canvas.PageView;

/**
 * The element of record type 59: a composite shape that the form lays out and draws with the
 * base element's state; like types 54 and 79 it takes no input (hit tests and focus skip it).
 */
public class CompositeElement extends Element {
	public CompositeElement(PageView page) {
		super(page);
	}

	public CompositeElement(CompositeElement source) {
		super(source);
	}

	@Override
	public int getType2() {
		return 59;
	}
}
