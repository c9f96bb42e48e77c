/*
 * Drives a timer-based animation for one Cell. start asks the cell's form for a timer event and
 * records the returned id, tick ignores any event whose id differs, and stop cancels the event.
 * With mode other than 0, each tick flips toggle between 0 and 1. With mode 0, each tick moves
 * offset left by step scaled dps and wraps it round once the content has scrolled past. Ticks that
 * reach the end repaint the cell's bounds, but the first scrolling tick and ticks while the
 * reported location lies inside the cell do not.
 */
package app.sheet2;

import app.draw.canvas.CanvasPainter;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import d.f.a.i.image.Rectangle;
import app.settings.AppSettings;
import app.settings.NoOpHooks;
import app.tree.Cell;
import app.ui.screen.FormView;

public class MarqueeState {
  public Cell target;
  public int offset;
  public int toggle;
  public int speed;
  public int step;
  public int mode;
  public int timer;
  public int timerId;

  public MarqueeState(Cell c) {
    this.target = c;
    this.offset = 0;
    this.toggle = 0;
    this.speed = 0;
    this.step = 1;
    this.mode = 0;
    this.timer = 0;
    this.timerId = 0;
  }

  public void start() {
    if (this.target == null)
      return;
    // The timer id is drawn once and reused by later starts; stop keeps it.
    if (this.timer == 0)
      this.timer = TextUtil.nextId();
    int delay = TextUtil2.max(Math.abs(this.speed), 100);
    // In scroll mode with a positive speed, the first event waits for the MarqueeDelay setting
    // (default 2000) instead of the speed-based delay.
    if ((this.mode == 0) && (this.speed > 0))
      delay = AppSettings.readControlInt("MarqueeDelay", 2000);
    FormView form = target.getForm();
    this.timerId = form.forwardEvent(this.timer, delay, null);
    offset = 0;
    toggle = 0;

  }

  public void tick(int id) {
    Cell target = this.target;
    if ((target == null) || (this.timerId != id))
      return;

    FormView form = target.getForm();
    CanvasPainter painter = new ShapeDrawer(form);
    Rectangle bounds = target.getBounds();
    if (this.mode != 0) {
      this.toggle = (this.toggle == 0 ? 1 : 0);
    } else {
      Point2 location = new Point2();
      NoOpHooks.discard(location);
      form.getLocation(location);
      painter.onPoint(location);
      // While the location reported by the form lies inside the cell's bounds, the tick returns
      // without scrolling or repainting.
      if (bounds.contains(location))
        return;

      int shift = ShapeDrawer
          .scaleDp(TextUtil2.max(1, this.step));
      // An offset of 0 marks the first scroll tick since start. The initial-delay event is
      // cancelled and rescheduled at the speed-based period, and a negative speed starts the
      // content at the right edge (offset = bounds.right - content.left).
      if (this.offset == 0) {
        form.cancelTimer(this.timerId);
        this.timerId = form.forwardEvent(this.timer, TextUtil2.max(Math.abs(this.speed), 10), null);
        this.offset -= shift;
        if (this.speed < 0) {
          Rectangle content = target.getContentRect();
          this.offset = (bounds.right() - content.left());
        }
        return;
      }
      this.offset -= shift;
      Rectangle content = target.getContentRect();
      // Wraps once the content has fully scrolled off: with shift 2, content width 300, bounds
      // right 200 and content left 10, offset runs -2, -4, ... -300, -302 and then jumps to 190.
      if (this.offset < -content.width())
        this.offset = (bounds.right() - content.left());
      // An offset landing exactly on 0 is nudged to -1 dp so the next tick is not taken for the
      // first one.
      if (this.offset == 0)
        this.offset = (-ShapeDrawer.scaleDp(1));
    }

    painter.onClipRect(bounds);
    form.repaint(bounds);
  }

  public void stop() {
    if ((this.target != null) && (this.timerId != 0))
      this.target.getForm().cancelTimer(this.timerId);
    this.timerId = 0;
    this.offset = 0;
    this.toggle = 0;
  }
}
