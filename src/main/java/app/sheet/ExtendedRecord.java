/*
 * Element subtype that loads the base Element state, then has a PropertySkipper consume the
 * property data that follows, keeping none of it.
 */
package app.sheet;

import app.draw.canvas.PageView;
import app.formula.BinaryReader;

public class ExtendedRecord extends Element {
    private final int limit;

    public ExtendedRecord(PageView container) {
        super(container);
        this.limit = 10;
    }

    public ExtendedRecord(Element src) {
        super(src);
        this.limit = 10;
    }

    @Override // app.sheet.Element
    public void loadState(BinaryReader in) {
        super.loadState(in);
        new PropertySkipper().skipProperties(in);
    }
}
