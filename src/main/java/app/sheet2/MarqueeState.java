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
    if (this.timer == 0)
      this.timer = TextUtil.nextId();
    int j = TextUtil2.max(Math.abs(this.speed), 100);
    if ((this.mode == 0) && (this.speed > 0))
      j = AppSettings.readControlInt("MarqueeDelay", 2000);
    FormView j2 = target.getForm();
    this.timerId = j2.forwardEvent(this.timer, j, null);
    offset = 0;
    toggle = 0;

  }

  public void tick(int paramInt) {
    Cell target = this.target;
    if ((target == null) || (this.timerId != paramInt))
      return;

    FormView j2 = target.getForm();
    CanvasPainter localCanvasPainter = new ShapeDrawer(j2);
    Object localRectangle = target.getBounds();
    if (this.mode != 0) {
      this.toggle = (this.toggle == 0 ? 1 : 0);
    } else {
      Point2 localPoint2 = new Point2();
      NoOpHooks.discard(localPoint2);
      j2.getLocation(localPoint2);
      localCanvasPainter.onPoint(localPoint2);
      if (((Rectangle) localRectangle).contains(localPoint2))
        return;

      int j = ShapeDrawer
          .scaleDp(TextUtil2.max(1, this.step));
      if (this.offset == 0) {
        j2.cancelTimer(this.timerId);
        this.timerId = j2.forwardEvent(this.timer, TextUtil2.max(Math.abs(this.speed), 10), null);
        this.offset -= j;
        if (this.speed < 0) {
          Rectangle j1 = target.getContentRect();
          this.offset = (((Rectangle) localRectangle).right() - j1.left());
        }
        return;
      }
      this.offset -= j;
      Rectangle j1 = target.getContentRect();
      if (this.offset < -j1.width())
        this.offset = (((Rectangle) localRectangle).right() - j1.left());
      if (this.offset == 0)
        this.offset = (-ShapeDrawer.scaleDp(1));
    }

    localCanvasPainter.onClipRect((Rectangle) localRectangle);
    j2.repaint((Rectangle) localRectangle);
  }

  public void stop() {
    if ((this.target != null) && (this.timerId != 0))
      this.target.getForm().cancelTimer(this.timerId);
    this.timerId = 0;
    this.offset = 0;
    this.toggle = 0;
  }
}
