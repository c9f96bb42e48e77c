/*
 * Declares a toggle cell of type 20; after the edit box's own state it reads a flags short, plus
 * one more short when bit 2 is set.
 */
package app.tree;

import app.formula.BinaryReader;

public class ToggleItem extends EditBox {

	private final int kind = 104;

	public ToggleItem() {
	}

	public ToggleItem(ToggleItem other) {
		super(other);
	}

	@Override
	public int getType() {
		return 20;
	}

	@Override
	public void readState(BinaryReader br) {
		super.readState(br);

		short flag = (short) br.readSignedShort();
		if ((flag & 2) != 0) {
			br.readSignedShort();
		}
	}
}
