package app.sheet2;

import app.draw.canvas.CanvasPainter;
import app.drawing.ShapeDrawer;
import d.f.a.i.image.Rectangle;

/** Small marks drawn beside a field's text: the round check mark and the size marks take. */
public class Glyphs {
    /** The side of a mark of n steps (two device pixels each), in layout units. */
    public static int arrowSize(int n) {
        return ShapeDrawer.scaleDp(n * 2);
    }

    /** A round mark with its top left at x, y: filled when on, else only its outline. */
    public static void drawOvalColor(CanvasPainter painter, int x, int y, boolean on) {
        int d = arrowSize(5);
        painter.drawOval(new Rectangle(x, y, x + d, y + d), on);
    }
}
