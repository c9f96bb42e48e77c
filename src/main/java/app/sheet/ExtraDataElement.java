/*
 * An Element whose loading, after the base record, also reads a block of flag data through a new
 * PropertyReader that is not kept afterwards.
 */
package app.sheet;

import app.draw.canvas.PageView;
import app.formula.BinaryReader;

public class ExtraDataElement extends Element
{
    private final int kind = 23;

    public ExtraDataElement(PageView pageView)
    {
        super(pageView);
    }

    public ExtraDataElement(ExtraDataElement other)
    {
        super(other);
    }

    @Override
    public void loadState(BinaryReader reader)
    {
        super.loadState(reader);
        PropertyReader propertyReader = new PropertyReader();
        propertyReader.readFlags(reader);
    }
}
