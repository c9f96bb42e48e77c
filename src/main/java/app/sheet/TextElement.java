/*
 * An Element reporting type 40 whose loading, after the base record, reads a coordinate pair and a
 * length-prefixed character run, consuming both without storing them.
 */
package app.sheet;

import app.file.FileManager;
import app.drawing.Point2;
import app.draw.canvas.PageView;
import app.formula.BinaryReader;

public class TextElement extends Element
{
    private final int kind = 21;

    public TextElement(PageView pageView)
    {
        super(pageView);
    }

    public TextElement(TextElement other)
    {
        super(other);
    }

    @Override
    public int getType2()
    {
        return 40;
    }

    @Override
    public void loadState(BinaryReader reader)
    {
        super.loadState(reader);
        FileManager.readPair(reader, new Point2());
        int i = reader.readInt();
        if (i > 0)
        {
            // The buffer holds at most 1024 chars and is reused: a length of 2500 reads 1024,
            // 1024, then 452; zero or negative reads nothing.
            char[] buffer = new char[Math.min(i, 1024)];
            int remaining = i;
            while (remaining > 0)
            {
                int n = Math.min(remaining, buffer.length);
                reader.readChars(buffer, n);
                remaining -= n;
            }
        }
    }
}
