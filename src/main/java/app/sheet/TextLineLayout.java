/*
 * Draws an element as an oval in its transformed bounds and reports type code 32, with all state
 * loaded by the Element base. In drawWithBounds, the handles are drawn first when a border is
 * needed. The oval itself is bracketed by the decoration's paint, apply and restore steps, inside
 * the border's prepare and drawPending.
 */
package app.sheet;

import app.formula.BinaryReader;
import app.draw.canvas.CanvasPainter;
import app.draw.canvas.PageView;
import d.f.a.i.image.Rectangle;
import app.drawing.Point2;

public class TextLineLayout extends Element {

    private final int lineSpacing;

    public TextLineLayout(PageView pageView) {
        super(pageView);
        this.lineSpacing = 12;
    }

    public TextLineLayout(TextLineLayout other) {
        super(other);
        this.lineSpacing = 12;
    }

    @Override
    public int getType2() {
        return 32;
    }

    @Override
    public void loadState(BinaryReader reader) {
        super.loadState(reader);
    }

    @Override
    public void onRead(CanvasPainter painter) {
        drawWithBounds(painter, null);
    }

    @Override
    public void drawWithBounds(CanvasPainter painter, Rectangle bounds) {
        Rectangle transformed = getTransformedBounds(painter);

        // Nothing is drawn, not even handles, when the element does not accept children.
        if (!acceptsChildren()) {
            return;
        }

        if (needsBorder())
            drawHandles(painter);

        decoration.paint(painter, transformed, 32);
        border.prepare(painter);
        decoration.apply(painter);

        painter.drawOval(transformed, decoration.isFilled());
        decoration.restore(painter);
        border.drawPending(painter);
    }

    @Override
    public void drawHandles(CanvasPainter painter) {
        // Draws a second oval shifted by the padding offset between padding.begin and end. It is
        // skipped when the offset is zero.
        Point2 offset = padding.begin(painter, border.count);

        if (offset.x == 0 && offset.y == 0) {
            return;
        }

        Rectangle copy = getBoundsCopy2();
        copy.offsetBy(offset);

        painter.drawOval(copy, decoration.isFilled());
        padding.end(painter);
    }
}
