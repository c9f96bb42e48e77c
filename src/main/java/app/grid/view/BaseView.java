/*
 * A custom view that serves as both the touch surface and the layout root of a scrolling window.
 * setupLayout nests this view in the AbsoluteLayout contentLayout, puts that layout in a
 * TopScrollView, and adds the scroll view to rootLayout. onTouchEvent tracks the press point and
 * the swipe and long-press flags, then feeds a GestureDetector whose callbacks dispatch to empty
 * hooks (onSwipe, onPressEvent, onTouchPosition, onTouchEnd) for subclasses. Three timers drive
 * further hooks: onPosition through callbackHandler, onTick and onIdleTimeout through
 * IdleTimerTask, and onPoll through pollHandler. Window size, minimum size, idle counters and
 * dialog references are static, so every instance shares them.
 */
package app.grid.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import android.widget.PopupWindow;
import app.drawing.Point2;
import app.host.AppHost;
import app.host.BuilderLayout;
import app.host.TempFiles;
import app.host.ViewResources;
import app.device.ViewRecycler;
import d.f.a.i.image.Rectangle;
import app.sheet.Element;
import common.dialog.Progress;
import com.calralix.core.jcore.ui.PanelHelper;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class BaseView extends View implements GestureDetector.OnGestureListener {
    /**
     * Horizontal and vertical scroll state; scrollIntoView treats -scrollOffsetY as the top of the
     * visible area.
     */
    public float scrollOffsetX;
    public float scrollOffsetY;
    /**
     * Set to 1 only while onLongPress calls onPressEvent for a pressed item, and 0 otherwise.
     */
    public int pressState;
    /**
     * Armed on ACTION_DOWN and cleared by the first swipe onScroll recognises, so each touch
     * reports at most one swipe.
     */
    boolean swipeArmed;
    public boolean longPressFired;
    public Element pressedItem;
    /**
     * Position of the last ACTION_DOWN; (0,0) means unset, and onTouchEvent clears it once the
     * touch leaves the slop box.
     */
    Point2 touchPoint;
    /**
     * While any of these three flags is set, invalidate and postInvalidate do nothing;
     * onTouchEvent clears all three on every event.
     */
    public boolean moveLocked;
    public boolean scaleLocked;
    public boolean flingLocked;
    public AppHost host;
    private final int id;
    public BuilderLayout rootLayout;
    public AbsoluteLayout contentLayout;
    public Progress pendingSession;
    private GestureDetector gestureDetector;
    public TopScrollView scrollView;
    public static WeakReference<PopupWindow> menuRef;
    public Activity activity;
    private Timer tickTimer;
    Handler tickHandler;
    private Timer repeatTimer;
    private Timer pollTimer;
    private Handler pollHandler;
    private TimerTask pollTask;
    /**
     * Static window and minimum sizes; setMinimumHeight and setMinimumWidth fall back to wndHeight
     * and wndWidth when given 0.
     */
    public static int wndWidth = 0;
    public static int wndHeight = 0;
    public static int minWidth = 0;
    public static int minHeight = 0;
    public static WeakReference<AlertDialog> dialogRef = null;
    /** The platform AlertDialog shown last (DialogHelper keeps its styled dialogs in dialogRef). */
    public static WeakReference<AlertDialog> alertRef = null;
    /** The date or time picker shown last (DateTimePicker). */
    public static WeakReference<? extends android.app.Dialog> shownDialog = null;
    public boolean inGesture;
    public int savedScrollY;
    public boolean tapHandled;
    /**
     * Idle timeout in milliseconds, where 0 disables it; IdleTimerTask adds elapsed time to
     * idleElapsed and compares the sum with this limit.
     */
    public static int idleLimit = 0;
    public static int idleElapsed = 0;
    /**
     * Wall-clock time of the previous IdleTimerTask run; 0 until the first run, so the first run
     * adds nothing to idleElapsed.
     */
    static long lastTickTime;
    private Scroller scroller;
    public boolean ready;
    /**
     * Value handed to onPosition each time callbackHandler gets a message from the repeat timer.
     */
    int pendingPosition;
    public Handler callbackHandler;
    Point2 lastPoint;

    static {
        menuRef = null;
        lastTickTime = 0;
    }

    public BaseView(Context context) {
        this(context, null);
        // The two-argument constructor runs first and sets activity to null, so the cast here
        // replaces it; a Context that is not an Activity throws ClassCastException.
        this.activity = (Activity) context;
        this.contentLayout = new AbsoluteLayout(context);
        if (this.gestureDetector == null) {
            // The detector calls back into this view's OnGestureListener methods; onTouchEvent
            // feeds it every event.
            this.gestureDetector = new GestureDetector(this);
        }
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.id = 1001;
        this.rootLayout = null;
        this.pendingSession = null;
        this.scrollOffsetX = 0.0f;
        this.scrollOffsetY = 0.0f;
        this.pressState = 0;
        this.inGesture = false;
        this.savedScrollY = 0;
        this.tapHandled = false;
        this.swipeArmed = false;
        this.longPressFired = false;
        this.pressedItem = null;
        this.touchPoint = new Point2();
        this.moveLocked = false;
        this.scaleLocked = false;
        this.flingLocked = false;
        this.activity = null;
        this.ready = false;
        this.pendingPosition = 0;
        // Built on the constructing thread's Looper; it ignores the message contents and calls
        // onPosition with whatever pendingPosition holds when the message arrives.
        this.callbackHandler = new Handler() {
            public void handleMessage(Message msg) {
                BaseView.this.onPosition(BaseView.this.pendingPosition);
            }
        };
        this.lastPoint = new Point2();
        this.scroller = new Scroller(context);
    }

    /**
     * Builds a view that is ready for setupLayout, except that rootLayout stays null and the
     * caller must assign it before setupLayout or the removal methods run.
     */
    public BaseView(ViewResources editWndResources) {
        this(editWndResources.getContext());
        setContentDescription("CEditWnd View");
        // This id and the TopScrollView id 999999998 are what listContentChildren and
        // listOverlayChildren use to skip the window's own views.
        setId(999999999);
        createScrollView(this.activity);
    }

    // Children of the content layout other than this view and its scroll container.
    private Vector listContentChildren(boolean nonEmptyOnly) {
        // Children are gathered into a Vector first, so callers can remove them without shifting
        // the indexes of this loop.
        Vector out = new Vector();
        int cnt = getContentLayout().getChildCount();
        for (int i = 0; i < cnt; i++) {
            View v = getContentLayout().getChildAt(i);
            // With nonEmptyOnly set, a Sized child is kept only if getSize() is non-zero; children
            // that are not Sized are always kept, so reset(true) leaves zero-size Sized children
            // in place.
            if (v != null && v.getId() != 999999999 && v.getId() != 999999998 && (!nonEmptyOnly || !(v instanceof Sized) || ((Sized) v).getSize() != 0)) {
                if (v.getContentDescription() == null || !v.getContentDescription().equals("CEditWnd View")) {
                    out.add(v);
                }
            }
        }
        return out;
    }

    // Children of the root layout other than this view and its scroll container.
    private Vector listOverlayChildren(boolean nonEmptyOnly) {
        // Same filter as listContentChildren, applied to rootLayout instead of the content layout.
        Vector out = new Vector();
        int cnt = getRootLayout().getChildCount();
        for (int i = 0; i < cnt; i++) {
            View v = getRootLayout().getChildAt(i);
            if (v != null && v.getId() != 999999999 && v.getId() != 999999998 && (!nonEmptyOnly || !(v instanceof Sized) || ((Sized) v).getSize() != 0)) {
                if (v.getContentDescription() == null || !v.getContentDescription().equals("CEditWnd View")) {
                    out.add(v);
                }
            }
        }
        return out;
    }

    private ScrollView createScrollView(Activity activity) {
        this.scrollView = new TopScrollView(activity, this);
        this.scrollView.setBackgroundColor(-3355444);
        this.scrollView.setContentDescription("CEditWnd TopScrollView");
        return this.scrollView;
    }

    public boolean isLocked() {
        // True if any of the three gesture lock flags is set.
        return this.moveLocked || this.scaleLocked || this.flingLocked;
    }

    protected void cancelRepeatTimer() {
        try {
            if (this.repeatTimer != null) {
                this.repeatTimer.cancel();
            }
            // The reference is cleared even if cancel throws, so the next startRepeatTimer always
            // creates a fresh timer.
            this.repeatTimer = null;
        } catch (Exception e) {
            TempFiles.logIgnore(e);
            this.repeatTimer = null;
        }
    }

    public void onPressEvent(MotionEvent event) {
    }

    public boolean onTouchPosition(int x, int y) {
        return true;
    }

    protected void cancelTimers() {
        try {
            if (this.tickTimer != null) {
                this.tickTimer.cancel();
            }
            if (this.repeatTimer != null) {
                this.repeatTimer.cancel();
            }
            this.tickTimer = null;
            this.repeatTimer = null;
        } catch (Exception e) {
            TempFiles.logIgnore(e);
            this.tickTimer = null;
            this.repeatTimer = null;
        }
    }

    public void releaseScrollIntercept(MotionEvent me) {
        boolean disallow = true;
        // Action 1 is ACTION_UP: the scroll view may intercept again once the finger lifts, and is
        // blocked for every other action.
        if (me.getAction() == 1) {
            disallow = false;
        }
        this.scrollView.requestDisallowInterceptTouchEvent(disallow);
    }

    public void moveScrollIntercept(MotionEvent me) {
        // Blocks the scroll view from intercepting on every action except ACTION_MOVE (2), so
        // drags still scroll it.
        this.scrollView.requestDisallowInterceptTouchEvent(me.getAction() != 2);
    }

    public ViewGroup getContentLayout() {
        return this.contentLayout;
    }

    public ViewGroup getRootLayout() {
        return this.rootLayout;
    }

    protected void finalize() throws Throwable {
        ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(getWindowToken(), 0);
        super.finalize();
    }

    public Point2 computeChildOffset(Rectangle rect) {
        // Default offset of zero; a non-zero offset from a subclass replaces the vertical target
        // in scrollIntoView.
        return new Point2(0, 0);
    }

    public void scrollIntoView(Rectangle rect) {
        // The visible area in content coordinates is [scrollOffsetX, -scrollOffsetY] extended by
        // the screen size; for example, scrollOffsetY = -200 with an 800-high screen gives top 200
        // and bottom 1000 before AppHost.scaleBounds.
        Rectangle screenRect = new Rectangle(new Rect((int) this.scrollOffsetX, (int) (-this.scrollOffsetY), (int) (this.scrollOffsetX + ((float) this.host.getScreenSize().getX())), (int) ((-this.scrollOffsetY) + ((float) this.host.getScreenSize().getY()))));
        Rect wndRect = new Rect();
        getGlobalVisibleRect(wndRect);
        AppHost.scaleBounds(screenRect);
        // Nothing moves when rect already overlaps the visible area; only the axes whose edge lies
        // outside get a new Scroller target.
        if (!Rectangle.intersects(screenRect, rect)) {
            if (rect.left() <= screenRect.left() || rect.left() >= screenRect.right()) {
                this.scroller.setFinalX(-((int) AppHost.toScaledFloat(rect.left())));
            }
            if (rect.top() < screenRect.top() || rect.top() >= screenRect.bottom()) {
                // For example, with visible rows 200 to 1000 and rect.top 1500, the final Y
                // becomes minus the scaled 1500.
                this.scroller.setFinalY(-((int) AppHost.toScaledFloat(rect.top())));
                Point2 offset = computeChildOffset(rect);
                if (offset.x != 0 || offset.y != 0) {
                    this.scroller.setFinalY(((int) this.scrollOffsetY) + offset.y);
                }
                // Do not scroll past the bottom of the window content.
                if ((-(this.scrollOffsetY - ((float) wndRect.height()))) > ((float) minHeight)) {
                    this.scroller.setFinalY(-minHeight + wndRect.height());
                }
            }
            invalidate();
        }
    }

    public void invalidate() {
        if (!isLocked()) {
            super.invalidate();
            // The scroll container is invalidated and re-laid out as well, so a change in this
            // view's size reaches the scrolling area.
            this.scrollView.invalidate();
            this.scrollView.requestLayout();
        }
    }

    public void invalidate(Rect rect) {
        if (!isLocked()) {
            // The rect is ignored and the whole view is redrawn, under the same lock rule.
            invalidate();
        }
    }

    public void onSwipe(String dir) {
    }

    public void onTick(int time) {
    }

    public void onPosition(int wpm) {
    }

    public void onPoll() {
    }

    public void onTouchEnd() {
    }

    public void onIdleTimeout() {
    }

    public boolean onDown(MotionEvent e) {
        // Each press starts with no pressed item; a subclass may set one in its hooks before
        // onLongPress reads it.
        this.pressedItem = null;
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        this.pressedItem = null;
        return true;
    }

    public void onLongPress(MotionEvent e) {
        // Setting this flag stops the ACTION_UP branch of onTouchEvent from calling onSingleTapUp
        // for the same touch.
        this.longPressFired = true;
        if (this.pressedItem != null) {
            // The pressed state and the item's changed flag are set before onPressEvent so the
            // hook sees them, then cleared right after it returns.
            this.pressState = 1;
            this.pressedItem.changed = true;
        }
        onPressEvent(e);
        if (this.pressedItem != null) {
            this.pressedItem.changed = false;
            this.pressedItem = null;
        }
        this.pressState = 0;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        this.pressedItem = null;
        if (this.swipeArmed) {
            String dir = null;
            onTouchPosition((int) e2.getX(), (int) e2.getY());
            try {
                // Each direction needs both a total movement from the down point above 30 px and a
                // current scroll step above 30 px on the same axis; horizontal is tested first.
                // For example, x moving from 100 to 50 with distanceX 35 gives "left", while
                // distanceX 10 gives nothing yet.
                if (e1.getX() - e2.getX() > 30.0f && Math.abs(distanceX) > 30.0f) {
                    this.swipeArmed = false;
                    dir = "left";
                } else if (e2.getX() - e1.getX() > 30.0f && Math.abs(distanceX) > 30.0f) {
                    this.swipeArmed = false;
                    dir = "right";
                } else if (e1.getY() - e2.getY() > 30.0f && Math.abs(distanceY) > 30.0f) {
                    this.swipeArmed = false;
                    dir = "up";
                } else if (e2.getY() - e1.getY() > 30.0f && Math.abs(distanceY) > 30.0f) {
                    this.swipeArmed = false;
                    dir = "down";
                }
                if (dir != null) {
                    onSwipe(dir);
                }
            } catch (Exception e) {
            }
        }
        // onTouchEvent ignores the detector's return value, so this result has no effect on event
        // handling.
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        this.pressedItem = null;
        return true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Forget the stored touch point once the touch has moved away from it.
        if (this.touchPoint.getX() != 0 && this.touchPoint.getY() != 0 && (this.touchPoint.getX() - GridController.TOUCH_SLOP > event.getX() || event.getX() > this.touchPoint.getX() + GridController.TOUCH_SLOP || this.touchPoint.getY() - GridController.TOUCH_SLOP > event.getY() || event.getY() > this.touchPoint.getY() + GridController.TOUCH_SLOP)) {
            this.touchPoint.set(0, 0);
        }
        // Any move, scale or fling lock from the previous event is cleared before this one is
        // handled.
        resetGestureFlags();
        switch (event.getAction()) {
            // ACTION_DOWN arms the swipe and clears longPressFired before the detector sees the
            // event, so its callbacks run with fresh state.
            case 0:
                PanelHelper.hidePanels();
                // Tells the activity about the touch through a custom key code.
                this.activity.onKeyDown(999999, null);
                this.swipeArmed = true;
                this.longPressFired = false;
                this.touchPoint.set((int) event.getX(), (int) event.getY());
                break;
            case 1:
                // On ACTION_UP the scroll position is saved and a tap is reported here unless
                // tapHandled or a long press already handled the touch.
                this.savedScrollY = this.scrollView.getScrollY();
                if (!(this.tapHandled || this.longPressFired)) {
                    onSingleTapUp(event);
                }
                onTouchEnd();
                break;
            case 2:
                onTouchPosition((int) event.getX(), (int) event.getY());
                break;
            case 3:
            case 4:
                // ACTION_CANCEL (3) and ACTION_OUTSIDE (4) report (-1,-1), meaning the touch has
                // no position.
                onTouchPosition(-1, -1);
                break;
        }
        this.gestureDetector.onTouchEvent(event);
        if (event.getAction() == 1) {
            // Sent after the detector so that any position reported from onScroll during the same
            // ACTION_UP is cleared.
            onTouchPosition(-1, -1);
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // minHeight only grows here, so a view that has been taller keeps the larger minimum.
        if (getHeight() > minHeight) {
            minHeight = getHeight();
        }
    }

    protected void removeContentViews() {
        Iterator iter = listContentChildren(false).iterator();
        while (iter.hasNext()) {
            View v = (View) iter.next();
            // Animations are cleared before removal, then each view is queued with ViewRecycler;
            // rootLayout must be non-null for the second pass.
            v.setAnimation(null);
            getContentLayout().removeView(v);
            ViewRecycler.queueForRecycle(v);
        }
        iter = listOverlayChildren(false).iterator();
        while (iter.hasNext()) {
            View v = (View) iter.next();
            v.setAnimation(null);
            getRootLayout().removeView(v);
            ViewRecycler.queueForRecycle(v);
        }
    }

    public void postInvalidate() {
        if (!isLocked()) {
            // Safe to call from a non-UI thread, unlike invalidate; it follows the same lock rule
            // but does not request a layout.
            super.postInvalidate();
            this.scrollView.postInvalidate();
        }
    }

    public void onBeforeIdle() {
    }

    public void scrollToTop() {
        if (this.scrollView != null) {
            this.scrollView.scrollTo(0, 0);
        }
    }

    public void reset(boolean nonEmptyOnly) {
        scrollToTop();
        // With nonEmptyOnly, zero-size Sized children stay attached, and animations are not
        // cleared as they are in removeContentViews.
        if (nonEmptyOnly) {
            Iterator iter = listContentChildren(true).iterator();
            while (iter.hasNext()) {
                View v = (View) iter.next();
                getContentLayout().removeView(v);
                ViewRecycler.queueForRecycle(v);
            }
            iter = listOverlayChildren(true).iterator();
            while (iter.hasNext()) {
                View v = (View) iter.next();
                getRootLayout().removeView(v);
                ViewRecycler.queueForRecycle(v);
            }
        } else {
            removeContentViews();
        }
        if (this.pendingSession != null) {
            // Any progress session still open is dismissed and dropped, so it does not outlive the
            // reset content.
            this.pendingSession.dismiss();
            this.pendingSession = null;
        }
        this.scrollOffsetX = 0.0f;
        this.scrollOffsetY = 0.0f;
    }

    public void setMinimumHeight(int height) {
        if (height == 0) {
            // 0 means the full window height; for example, with wndHeight 1200 the static
            // minHeight and the layout height both become 1200.
            height = wndHeight;
        }
        minHeight = height;
        // The cast assumes the AbsoluteLayout parameters that setupLayout attaches; before the
        // view is attached the params are null and only the minimum is set.
        AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) getLayoutParams();
        if (p != null) {
            p.height = minHeight;
            setLayoutParams(p);
        }
        super.setMinimumHeight(minHeight);
    }

    public void setMinimumWidth(int width) {
        // 0 means the full window width; unlike setMinimumHeight, the layout params are left
        // unchanged.
        if (width == 0) {
            width = wndWidth;
        }
        minWidth = width;
        super.setMinimumWidth(width);
    }

    public void setupLayout(int width, int height) {
        wndWidth = width;
        wndHeight = height;
        try {
            // Each view is detached from its old parent and emptied first, because addView throws
            // if a child already has a parent; this lets setupLayout run again.
            if (this.rootLayout.getParent() != null) {
                ((ViewGroup) this.rootLayout.getParent()).removeView(this.rootLayout);
            }
            this.rootLayout.removeAllViews();
            if (this.scrollView.getParent() != null) {
                ((ViewGroup) this.scrollView.getParent()).removeView(this.scrollView);
            }
            this.scrollView.removeAllViews();
            this.contentLayout.removeAllViews();
        } catch (Exception e) {
            TempFiles.logIgnore(e);
        }
        try {
            setContentDescription("CEditWnd View");
            this.contentLayout.setContentDescription("TopAbsoluteLayout editWndLayout");
            // Nesting order is this view, then contentLayout, then scrollView, then rootLayout;
            // the last of these fills its parent (-1 is MATCH_PARENT).
            this.contentLayout.addView(this, new AbsoluteLayout.LayoutParams(width, height, 0, 0));
            this.scrollView.addView(this.contentLayout, new AbsoluteLayout.LayoutParams(width, height, 0, 0));
            this.scrollView.setVerticalScrollBarEnabled(false);
            this.scrollView.setHorizontalScrollBarEnabled(false);
            this.rootLayout.setFocusableInTouchMode(true);
            this.rootLayout.addView(this.scrollView, new RelativeLayout.LayoutParams(-1, -1));
        } catch (Exception e2) {
            TempFiles.logIgnore(e2);
        }
    }

    public void resetGestureFlags() {
        this.moveLocked = false;
        this.scaleLocked = false;
        this.flingLocked = false;
    }

    public void startRepeatTimer(int delay, int pollTime) {
        // pollTime 0 only stops a running timer; any other value replaces the running timer with
        // one that sends a message every pollTime ms, the first after pollTime ms, for example
        // about two onPosition calls a second for 500.
        if (pollTime == 0 && this.repeatTimer != null) {
            this.repeatTimer.cancel();
            this.repeatTimer = null;
        } else if (pollTime != 0) {
            if (this.repeatTimer != null) {
                this.repeatTimer.cancel();
                this.repeatTimer = null;
            }
            // The daemon timer does not keep the process alive, and the handler moves each
            // onPosition call onto callbackHandler's thread.
            this.repeatTimer = new Timer(true);
            this.repeatTimer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    BaseView.this.callbackHandler.obtainMessage(1).sendToTarget();
                }
            }, (long) pollTime, (long) pollTime);
        }
    }

    public void startIdleTimer(int tick, int pollTime) {
        this.tickTimer = new Timer(true);
        // The Handler binds to the calling thread's Looper, so onTick and onIdleTimeout run there;
        // the first run comes after 200 ms, then every pollTime ms.
        this.tickHandler = new Handler();
        this.tickTimer.schedule(new IdleTimerTask(this, tick), 200, (long) pollTime);
    }

    public void startPollTimer() {
        try {
            this.pollTimer = new Timer(true);
            this.pollHandler = new Handler();
            this.pollTask = new TimerTask() {
                public void run() {
                    // The handler is read into a local variable, so stopPollTimer clearing the
                    // field between the check and the post cannot cause a null dereference.
                    Handler h = BaseView.this.pollHandler;
                    if (h != null) {
                        h.post(new Runnable() {
                            public void run() {
                                BaseView.this.onPoll();
                            }
                        });
                    }
                }
            };
            // Polls begin after 300 ms and repeat every 10 ms, each posting onPoll to
            // pollHandler's thread.
            this.pollTimer.schedule(this.pollTask, 300, 10);
        } catch (Exception e) {
            try {
                // If setup fails partway, the task and timer created so far are cancelled and
                // cleared.
                if (this.pollTask != null) {
                    this.pollTask.cancel();
                    this.pollTask = null;
                }
            } catch (Exception e2) {
            }
            try {
                if (this.pollTimer != null) {
                    this.pollTimer.cancel();
                    this.pollTimer.purge();
                    this.pollTimer = null;
                }
            } catch (Exception e3) {
            }
        }
    }

    public void stopPollTimer() {
        try {
            if (this.pollHandler != null) {
                // The handler is cleared first, so a task run already under way posts nothing
                // further.
                this.pollHandler = null;
            }
        } catch (Exception e) {
        }
        try {
            if (this.pollTask != null) {
                this.pollTask.cancel();
                this.pollTask = null;
            }
        } catch (Exception e2) {
        }
        try {
            if (this.pollTimer != null) {
                this.pollTimer.cancel();
                // purge drops the cancelled task from the timer's queue.
                this.pollTimer.purge();
                this.pollTimer = null;
            }
        } catch (Exception e3) {
        }
    }

    public void resizeWindow(int width, int height) {
        wndWidth = width;
        wndHeight = height;
        ViewGroup.LayoutParams params = this.contentLayout.getLayoutParams();
        if (params != null) {
            params.width = wndWidth;
            // Only the width of the content layout follows the new window size; its height is left
            // as it was.
            this.contentLayout.setLayoutParams(params);
        }
        // The view is placed again at the origin of the content layout at the new width and
        // height.
        this.contentLayout.updateViewLayout(this, new AbsoluteLayout.LayoutParams(width, height, 0, 0));
    }
}
