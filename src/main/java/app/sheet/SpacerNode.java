/*
 * An Element with no data of its own: both constructors and loadState defer wholly to Element.
 */
package app.sheet;

import app.draw.canvas.PageView;
import app.formula.BinaryReader;

public class SpacerNode extends Element {
    public SpacerNode(PageView view)
    {
        super(view);
    }

    public SpacerNode(app.sheet.SpacerNode source)
    {
        super(source);
    }

    @Override
    public void loadState(BinaryReader reader)
    {
        super.loadState(reader);
    }

    private final int kind = 6;
}
