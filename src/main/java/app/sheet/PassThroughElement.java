/*
 * A SpacerNode subtype that adds nothing of its own: both constructors and loadState defer
 * entirely to SpacerNode.
 */
package app.sheet;

import app.draw.canvas.PageView;
import app.formula.BinaryReader;

public class PassThroughElement extends SpacerNode
{
    public PassThroughElement(PageView pageView)
    {
        super(pageView);
    }

    public PassThroughElement(PassThroughElement other)
    {
        super(other);
    }

    @Override
    public void loadState(BinaryReader reader)
    {
        super.loadState(reader);
    }
}
