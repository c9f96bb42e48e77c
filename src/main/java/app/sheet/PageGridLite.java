/*
 * Reads a page-grid state block without keeping any of it: after the base state, up to two strings
 * flagged by bits 1 and 2 are decoded and discarded.
 */
package app.sheet;

import app.draw.canvas.PageView;
import app.file.FileManager;
import app.formula.BinaryReader;

public class PageGridLite extends EmbeddedObjectRecord {
	public PageGridLite(PageView view) {
		super(view);
	}

	public PageGridLite(PageGridLite source) {
		super(source);
	}

	@Override
	public void loadState(BinaryReader input) {
		super.readState(input);
		int mask = input.readSignedShort();
		if ((mask & 1) != 0) {
			FileManager.decodeString(input);
		}

		if ((mask & 2) != 0) {
			FileManager.decodeString(input);
		}

	}
}
