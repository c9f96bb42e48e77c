/*
 * Painter made with the no-argument super constructor; parent, width and height are ignored.
 */
package app.drawing;

import app.draw.canvas.CanvasPainter;

public class SizedPaint extends CanvasPainter {

  public SizedPaint(CanvasPainter lParent, int width, int height) {
    super();
  }
}
