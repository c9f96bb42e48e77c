/*
 * Element subtype that differs from its base only in loading: after the base state it consumes
 * extra stream data, so that later reads start at the right position.
 */
package app.sheet;

import app.draw.canvas.PageView;
import app.file.FileManager;
import app.formula.BinaryReader;

public class BasicRecord extends Element {
    private final int limit;

    public BasicRecord(PageView view) {
        super(view);
        this.limit = 11;
    }

    public BasicRecord(BasicRecord src) {
        super(src);
        this.limit = 11;
    }

    // load data from in; the optional fields are read and discarded.
    @Override // app.sheet.Element
    public void loadState(BinaryReader in) {
        super.loadState(in);
        // A string follows when bit 1 is set, then a list when bit 8 is set; any other bits are
        // ignored.
        int propertyBitMask = in.readSignedShort();
        if ((propertyBitMask & 1) != 0) {
            FileManager.decodeString(in);
        }
        if ((propertyBitMask & 8) != 0) {
            in.readList();
        }
    }
}
