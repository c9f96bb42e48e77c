/*
 * An Element whose saved state adds a length-prefixed char run, read and discarded after the base
 * state.
 */
package app.sheet;

import app.draw.canvas.PageView;
import app.formula.BinaryReader;

public class TextNode extends Element {
    public TextNode(PageView view)
    {
        super(view);
    }

    public TextNode(app.sheet.TextNode source)
    {
        super(source);
    }

    @Override
    public void loadState(BinaryReader input)
    {
        super.loadState(input);
        int length = input.readInt();
        // Buffer size is clamped to 0..4096 and reused in chunks; a zero or negative length reads
        // nothing.
        char[] buffer = new char[Math.min(Math.max(length, 0), 4096)];
        int remaining = length;
        while( remaining > 0 )
        {
            int count = Math.min(remaining, buffer.length);
            input.readChars(buffer, count);
            remaining -= count;
        }
    }

    private final int kind = 32;
}
