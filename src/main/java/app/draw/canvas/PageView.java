/*
 * Android view that turns touch gestures into InputController calls (press, drag, hover, release),
 * with points converted to platform units and, for press and release, shifted by the scroll
 * offset. onDown records the down point, action and pointer id and fires a press; onSingleTapUp
 * goes through handleTouchUp, which fires a release at most once per press. Drawing is handed to
 * onPageDrawn through a reused CanvasHolder. Many hooks are empty so subclasses can override them,
 * and the drawn flag and assets are static, shared by every instance.
 */
package app.draw.canvas;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.view.MotionEvent;

import app.drawing.Point2;
import app.drawing.SizedPaint;
import app.formula.NumberList;
import app.host.AppHost;
import app.host.TempFiles;
import app.host.ViewResources;
import d.f.a.i.image.CanvasHolder;
import d.f.a.i.image.Rectangle;
import app.messages.MessageHelper;
import app.grid.view.BaseView;
import app.sheet2.InputController;

public class PageView extends BaseView {
    String label = "";
    /**
     * Overwritten by every PageView constructed.
     */
    public static AssetManager assets = null;
    public ViewResources owner;
    public MessageHelper messageHelper = null;
    /**
     * Null until the first onDown; handleTouchUp returns early while it is null.
     */
    public Point2 downPoint;
    public InputController inputController = new InputController();
    protected CanvasHolder canvasPainter = null;
    public SizedPaint renderer;
    /**
     * Pointer id captured at the last press; handleTouchUp resets it to -1.
     */
    public int activePointer = -1;
    /**
     * Passed to each InputController call; press, hover and release reset it to 0, so a non-zero
     * slot applies to one event.
     */
    public int slot = 0;
    private int pointerId;
    /**
     * Raw action of the last down event, read by onSingleTapUp to find the pointer index.
     */
    int action = 0;
    /** Set by the first release after a press, so that a release fires once; onDown clears it. */
    boolean cancelled;
    int touchState;
    static NumberList scratchA = new NumberList();
    static NumberList scratchB = new NumberList();
    static boolean drawn = false;

    public PageView(ViewResources context) {
        super(context);
        this.messageHelper = new MessageHelper(this.activity);
        PageView.assets = context.getContext().getAssets();
    }

    /**
     * The argument is not used; the result says whether any PageView has drawn or called
     * markDrawn.
     */
    public static boolean isDrawn(PageView page) {
        return drawn;
    }

    public boolean allowOverScroll(boolean value) {
        return true;
    }

    /**
     * Origin at 0,0, with the bottom-right corner at the shared minimum size converted to platform
     * units.
     */
    public void initCanvasState(Rectangle result) {
        result.setTop(0);
        result.setLeft(0);
        Point2 size = new Point2(AppHost.toPlatformUnits(BaseView.minWidth), AppHost.toPlatformUnits(BaseView.minHeight));
        result.setBottomRight(size);
    }

    public int getScrollRange(int var) {
        return 0;
    }

    public static boolean isNear(Point2 oldLocation, Point2 newLocation) {
        // Strict bounds on both axes form a square, not a circle: from (0,0), (29,-29) is near but
        // (30,0) is not.
        return newLocation.x > oldLocation.x - 30 && newLocation.x < oldLocation.x + 30 && newLocation.y > oldLocation.y - 30 && newLocation.y < oldLocation.y + 30;
    }

    @Override
    public void onPressEvent(MotionEvent ev) {
        if (this.inputController == null) {
            return;
        }
        // Unlike press and release, the hover point is not shifted by the scroll offset.
        Point2 pt = new Point2(AppHost.toPlatformUnits(ev.getX()), AppHost.toPlatformUnits(ev.getY()));
        this.inputController.onHover(this.slot, pt);
        this.slot = 0;
    }

    @Override
    public boolean onTouchPosition(int Hov, int VOV) {
        Point2 pt = new Point2(AppHost.toPlatformUnits(Hov), AppHost.toPlatformUnits(VOV));
        // Drag passes the slot but does not reset it, so it stays in force until the release.
        this.inputController.onDrag(this.slot, pt);
        return true;
    }

    public long getDuration() {
        return 1;
    }

    public void setBounds(Rectangle r) {
        r.setFromDoubles(0.0d, 0.0d, BaseView.wndWidth, BaseView.wndHeight);
    }

    public void redraw(boolean fullRefresh) {
        super.invalidate();
    }

    public void invalidateRect(Rectangle rect, boolean fullRefresh) {
        // The rectangle is scaled to layout coordinates, and only that region is invalidated.
        Rectangle sl = AppHost.scaleLayoutRect(rect);
        super.invalidate(sl.getRect());
    }

    public boolean canScroll() {
        return true;
    }

    public boolean handleTap(int pos) {
        redraw(true);
        return true;
    }

    public void onLayoutRect(int left, int top, int right, int bottom, boolean changed) {
    }

    public void onPageReady(Rectangle bounds) {
    }

    public void dispatchCommand(int code, int arg) {
        // code becomes the event and arg becomes i, with the long argument always 0.
        dispatchEvent(code, arg, 0);
    }

    public void onTouchAction(int i, int x, int y) {
    }

    public void dispatchEvent(int event, int i, long arg) {
        // 256 goes to onTouchAction with zero coordinates, 5376 goes to onCommand, and any other
        // event is ignored.
        if (event != 256) {
            if (event == 5376) {
                onCommand(i, arg);
            }
        } else {
            onTouchAction(i, 0, 0);
        }
    }

    public long onCommand(int code, long arg) {
        return 0;
    }

    public void getScreenLocation(Point2 point) {
        try {
            int[] loc = new int[2];
            getLocationOnScreen(loc);
            point.setX(loc[0]);
            point.setY(loc[1]);
        } catch (Exception e) {
            // On failure the point is set far off screen so callers see an impossible location
            // instead of stale values.
            point.setX(100000);
            point.setY(100000);
            TempFiles.logException(e);
        }
    }

    public PageView getParentView() {
        return null;
    }

    public void markDrawn() {
        drawn = true;
    }

    public void refresh() {
        super.invalidate();
    }

    public void onPageDrawn(CanvasHolder canvas) {
    }

    /**
     * Always returns false. A release is sent only when touchPointerId matches the pointer
     * recorded at press, yet activePointer is cleared in every case that passes the downPoint
     * check.
     */
    public boolean handleTouchUp(Point2 pt, int touchPointerId) {
        touchState = 0;
        if (cancelled) {
            return false;
        }
        cancelled = true;
        if (downPoint == null) {
            return false;
        }
        Point2 point = new Point2(AppHost.toPlatformUnits(pt.x), AppHost.toPlatformUnits(pt.y));
        if (touchPointerId == this.activePointer) {
            point.y -= AppHost.toPlatformUnits(scrollOffsetY);
            point.x -= AppHost.toPlatformUnits(scrollOffsetX);
            this.inputController.onRelease(this.slot, point);
            this.slot = 0;
        }
        this.activePointer = -1;
        return false;
    }

    public void onStateChanged(int newState) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        touchState = 0;
        // Clearing this lets the next tap-up send its release.
        cancelled = false;
        try {
            // Kept in raw pixels; the press point sent below is converted and shifted by scroll.
            this.downPoint = new Point2(e.getX(), e.getY());
            this.action = e.getAction();
            this.pointerId = e.getPointerId(0);
            Point2 sc = new Point2(AppHost.toPlatformUnits(this.downPoint.getX()), AppHost.toPlatformUnits(this.downPoint.getY()));
            sc.y -= AppHost.toPlatformUnits(scrollOffsetY);
            sc.x -= AppHost.toPlatformUnits(scrollOffsetX);
            this.activePointer = this.pointerId;
            this.inputController.onPress(this.slot, sc);
            this.slot = 0;
        } catch (Exception ex) {
            TempFiles.logException(ex);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.canvasPainter == null) {
            // The holder is created once and then retargeted to each Canvas Android passes in.
            this.canvasPainter = new CanvasHolder(canvas);
        } else {
            this.canvasPainter.setCanvas(canvas);
        }
        onPageDrawn(this.canvasPainter);
        drawn = true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // pointer index is packed into bits 8-15 of the down action
        int pid = (this.action & 65280) >> 8;
        // For example, a stored action of 0x0105 gives (0x0105 & 0xFF00) >> 8 = 1, so pointer
        // index 1 is looked up.
        return handleTouchUp(new Point2(e.getX(), e.getY()), e.getPointerId(pid));
    }

    public void setMeasure(Point2 size) {
        // The chained assignment also stores the width in the shared BaseView.minWidth, which
        // initCanvasState reads.
        int measuredWidth = BaseView.minWidth = size.x;
        BaseView.minHeight = size.y;
        super.setMinimumWidth(measuredWidth);
        super.setMinimumHeight(size.y);
    }

    public void setMeasureHeight(int height) {
        BaseView.minHeight = height;
        super.setMinimumHeight(height);
    }
}
