/*
 * Painter over a CanvasHolder with a public closed flag that starts false; its onDraw hook draws
 * nothing.
 */
package app.drawing;

import app.draw.canvas.CanvasPainter;
import d.f.a.i.image.CanvasHolder;
import d.f.a.i.image.Rectangle;

public class BorderedPaint extends CanvasPainter {
  public boolean closed;

  public BorderedPaint(CanvasHolder screen) {
    super(screen);
    closed = false;
  }

  public void onDraw(Rectangle bounds, long color) {

  }
}
