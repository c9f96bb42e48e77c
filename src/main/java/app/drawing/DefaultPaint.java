/*
 * Painter built on FormView.screenInfo; the form argument itself is not read.
 */
package app.drawing;

import app.draw.canvas.CanvasPainter;
import app.ui.screen.FormView;

public class DefaultPaint extends CanvasPainter {
  public DefaultPaint(FormView form) {
    super(FormView.screenInfo);
  }
}
