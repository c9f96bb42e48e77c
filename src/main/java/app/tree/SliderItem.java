/*
 * Declares a slider cell, an image element that reports type 21; reading its state adds nothing
 * beyond the parent.
 */
package app.tree;

import app.formula.BinaryReader;

public class SliderItem extends ImageElement {
	private final int kind = 125;

	public SliderItem() {
	}

	public SliderItem(SliderItem other) {
		super(other);
	}

	@Override
	public int getType() {
		return 21;
	}

	@Override
	public void readState(BinaryReader br) {
		super.readState(br);
	}
}
