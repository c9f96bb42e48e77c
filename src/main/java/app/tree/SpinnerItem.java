/*
 * Declares a spinner cell, an image element of type 22; its no-argument constructor sets smoothing
 * to 0.
 */
package app.tree;

import app.formula.BinaryReader;

public class SpinnerItem extends ImageElement {
	private final int kind = 124;

	public SpinnerItem() {
		this.smoothing = 0;
	}

	public SpinnerItem(SpinnerItem other) {
		super(other);
	}

	@Override
	public int getType() {
		return 22;
	}

	@Override
	public void readState(BinaryReader br) {
		super.readState(br);
	}
}
