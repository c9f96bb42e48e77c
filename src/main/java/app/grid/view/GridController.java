/*
 * Wraps one sheet's scrollable grid view and turns raw touches on it into selection calls, either
 * on the sheet's host or on its active sheet's data source. Static helpers create the controller
 * lazily on SheetView.scrollPane, then attach, re-attach or scroll its view inside the sheet's
 * container. Touches go through onTouchSingle or onTouchMulti, which keep drag and hold state in
 * shared fields and feed a GestureDetector. On release, each either fires a tap or long tap or
 * leaves the gesture to a detected long press, then checks for a swipe. Row scrolls are recorded
 * in pendingScrollY so that a later attach or refresh can replay them.
 */
package app.grid.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import app.drawing.Point2;
import app.drawing.Point2;
import app.sheet.SheetView;
import app.tree.Cell;
import app.host.AppHost;
import app.host.TempFiles;
import app.messages.MessageHelper;
import d.f.a.i.image.Rectangle;
import app.ui.widget.callback.PanelCallback;
import app.ui.nativeview.util.IdGenerator;
import app.ui.screen.FormView;
import com.calralix.core.jcore.ui.PanelHelper;

/**
 * Owns exactly one grid view, a GridScrollView when layoutType is 8 and a GridInnerView
 * otherwise. The other field stays null, so every accessor must branch on layoutType the same way.
 */
public class GridController implements PanelCallback {
    private final int viewId = 1005;
    FormView parentView;
    /**
     * Id given to the grid view on each attach, which refreshGridView uses with findViewById to
     * tell whether the view is still in the container; it stays 0 until the first attach.
     */
    int viewTag = 0;
    GridInnerView verticalView;
    GridScrollView horizontalView;
    // 8 selects the horizontal grid view
    int layoutType;
    /**
     * Fed by onTouchSingle; its onLongPress sets longPressed so that the later ACTION_UP does not
     * also fire a tap.
     */
    GestureDetector longPressDetector;
    /**
     * Fed by onTouchMulti; it plays the same role as longPressDetector but drives the active
     * sheet's data source instead of the host.
     */
    GestureDetector tapDetector;
    /**
     * Set on a move beyond TOUCH_SLOP and cleared on ACTION_UP; while it is set, neither a release
     * nor a detector long press fires any selection.
     */
    private boolean dragging = false;
    /**
     * Touch point at ACTION_DOWN, used on ACTION_UP as the start of the swipe that handleSwipe
     * checks.
     */
    Point2 dragTracker = new Point2();
    /**
     * Read from the sheet's attribute 140 on each ACTION_DOWN; without it, a held release is
     * handled as a plain tap.
     */
    boolean canLongPress = false;
    boolean longPressed = false;
    /**
     * Uptime of the last ACTION_DOWN; -1 means no press is pending, which keeps a release with no
     * recorded down from counting as long.
     */
    long downTime = -1;
    /**
     * Last row passed to scrollToRow, kept even when that scroll is skipped so attachGridView and
     * refreshGridView can replay it; lastScrollY holds the value that refreshGridView last
     * replayed.
     */
    int pendingScrollY = 0;
    int lastScrollY = 0;
    /**
     * Half-width in pixels of the box around the previous touch within which a move is not a drag;
     * it also pads the row top in scrollToRow and the fit test in isOverflowing.
     */
    public static int TOUCH_SLOP = 10;
    /**
     * Minimum hold in milliseconds, measured from ACTION_DOWN to ACTION_UP, for a release to count
     * as a long tap.
     */
    public static long LONG_PRESS_MS = 1000;

    /**
     * Builds the two gesture detectors, then reads layoutType from the sheet's style id and
     * creates only the matching grid view, passing this controller so the view can route its
     * touches back here.
     */
    public GridController(Context context,SheetView sheetView, Rect bound) {
        // Detector for long presses in single touch mode
        this.longPressDetector = new GestureDetector(new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Marking the press lets ACTION_UP in onTouchSingle skip its own tap handling for
                // the same gesture.
                longPressed = true;
                Point2 touch = new Point2(e.getX(), e.getY());
                // Moves the event from view-local to host coordinates: a touch at (20, 30) in a
                // view whose bounds start at (100, 200), with host scroll offset (0, 50), is
                // reported at (120, 280).
                e.setLocation(
                        touch.x + getViewBounds().left + getOwner().getHost().scrollOffsetX,
                        touch.y + getViewBounds().top + getOwner().getHost().scrollOffsetY);

                // A drag in progress suppresses the long press entirely.
                if (!dragging) {
                    // Host calls run with slot set to 1 and it is reset to 0 afterwards, as in the
                    // tap branch of onTouchSingle; the selected cell is cleared and the sheet
                    // resized before the host receives the down and long-press events.
                    getOwner().getHost().slot = 1;
                    getOwner().getHost().releaseUi();
                    getOwner().updateEditFlag();
                    SheetView owner = getOwner();
                    getOwner().selectedColumn = -1;
                    owner.selectedRow = -1;
                    getOwner().onResize();
                    getOwner().getHost().onDown(e);
                    getOwner().getHost().slot = 0;
                    getOwner().getHost().slot = 1;
                    getOwner().getHost().onLongPress(e);
                    getOwner().getHost().slot = 0;

                    // Remembering the selected row lets attachGridView scroll back to it when the
                    // view is attached again.
                    getOwner().savedRow = getOwner().selectedRow;
                    if(layoutType == 8){
                        horizontalView.invalidateContent() ;
                    }else {
                        verticalView.invalidateContent();
                    }
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

        // Detector for long presses when the sheet has an active overlay
        this.tapDetector = new GestureDetector(new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Same flow as the single-touch detector, but the selection goes to the active
                // sheet's data source.
                longPressed = true;
                Point2 touch = new Point2(e.getX(), e.getY());

                // Here the sheet's own scroll offset is subtracted as well, matching the ACTION_UP
                // translation in onTouchMulti.
                Point2 offset = getOwner().getScrollOffset();
                e.setLocation(
                        touch.x + getViewBounds().left - offset.x + getOwner().getHost().scrollOffsetX,
                        touch.y - offset.y + getViewBounds().top + getOwner().getHost().scrollOffsetY);


                if (!dragging) {
                    getOwner().getHost().slot = 1;
                    getOwner().getHost().releaseUi();
                    getOwner().updateEditFlag();
                    SheetView owner = getOwner();
                    getOwner().selectedColumn = -1;
                    owner.selectedRow = -1;
                    getOwner().onResize();
                    // The data source receives beginSelect and then extendSelect at the translated
                    // point, each with slot held at 1.
                    getOwner().getActiveSheet().dataSource.beginSelect(null, e);
                    getOwner().getHost().slot = 0;
                    getOwner().getHost().slot = 1;
                    getOwner().getActiveSheet().dataSource.extendSelect(null, e);
                    getOwner().getHost().slot = 0;

                    getOwner().savedRow = getOwner().selectedRow;
                    if(layoutType == 8){
                        horizontalView.invalidateContent() ;
                    }else {
                        verticalView.invalidateContent();
                    }
                }

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        // Nothing in this class changes layoutType later, so the view chosen here stays for the
        // controller's life.
        this.layoutType = sheetView.getStyleId();
        if (layoutType == 8) {
            horizontalView = new GridScrollView(context, sheetView, bound,this);
        }else {
            verticalView = new GridInnerView(context, sheetView, bound,this);
        }
    }

    /**
     * Attaches the grid view of the sheet to its container.
     */
    private static void attachGridView(final FormView container, final SheetView view) {
        // Bounds come from the scaled image source when isLocked3 holds, else from the scaled
        // selection area when the sheet has an active mode, else from an empty Rect.
        final Rect viewBounds = view.isLocked3()
                ? AppHost.scaleLayoutRect(view.imageSource).getRect()
                : (view.hasActiveMode()
                ? AppHost.scaleLayoutRect(view.getSelectionArea()).getRect()
                : new Rect());
        // The controller is created once per sheet and reused on later attaches.
        if (view.scrollPane == null) {
            view.scrollPane = new GridController(container.getContext(),view, viewBounds);
        }
        // Attaches only when the grid view is not currently shown; a shown view is left untouched.
        if (!view.scrollPane.isBlocked().isShown()) {
            view.scrollPane.parentView = container ;
            final GridController pane = view.scrollPane;
            pane.setViewBounds(viewBounds);
            // A fresh id on each attach lets refreshGridView detect through findViewById whether
            // this view is still in the container.
            pane.viewTag = IdGenerator.nextId();
            pane.isBlocked().setId(pane.viewTag);
            pane.isBlocked().setContentDescription("GridView:" + pane.getOwner().getName());
            Point2 offset = view.getScrollOffset();
            // The view is placed at its bounds shifted by the sheet's scroll offset; for example,
            // bounds left 300 with offset x 40 puts it at x 260.
            final AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                    viewBounds.width() + 0, viewBounds.height() + 0,
                    viewBounds.left - offset.x,
                    viewBounds.top - offset.y);

            // Android refuses to add a view that still has a parent, so the view is first removed
            // from wherever it was.
            if (view.scrollPane.isBlocked().getParent() != null) {
                ((ViewGroup) view.scrollPane.isBlocked().getParent()).removeView(view.scrollPane.isBlocked());
            }
            view.getContainer().addView(view.scrollPane.isBlocked() ,lp);

            view.getHost().bringViewsToFront(view.scrollPane.isBlocked(), view.getCellList());
            // A row saved by an earlier tap or long press is scrolled back into view, and the
            // sheet is made the host's current control.
            if (view.savedRow != -1) {
                view.getHost().setLimitValue(4);
                view.scrollToRow2(view.savedRow);
                view.getHost().setCurrentControl(view);
            }
            // A non-zero scroll position saved in selection is restored in a runnable posted to
            // the view, so it runs later on the UI thread rather than during attach.
            if (!view.scrollPane.getOwner().selection.equalsPoint(new Point2(0,0))) {
                final int scrollX = pane.getOwner().selection.getX();
                final int scrollY = pane.getOwner().selection.getY();
                pane.isBlocked().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                pane.isBlocked().scrollTo(scrollX, scrollY);
                                pane.setScrollX(scrollX);
                                pane.setScrollY(scrollY);
                            }
                        });
            }
            // A pending row from an earlier scrollToRow is replayed, scrolling both the sheet and
            // the grid view, and then the content is redrawn.
            if(view.scrollPane.pendingScrollY>0){
                view.getHost().setLimitValue(4);
                view.scrollToRow2(view.scrollPane.pendingScrollY);
                view.scrollPane.scrollToRow(view.scrollPane.pendingScrollY);

                view.scrollPane.redrawView();
            }
        }
    }

    /**
     * Creates the controller with the same bounds rules as attachGridView but adds nothing to any
     * container; it does nothing when a controller already exists.
     */
    public static void ensureGridView(SheetView view) {
       if(view.scrollPane == null){
           final Rect viewBounds = view.isLocked3()
               ? AppHost.scaleLayoutRect(view.imageSource).getRect()
               : (view.hasActiveMode()
               ? AppHost.scaleLayoutRect(view.getSelectionArea()).getRect()
               : new Rect());
           view.scrollPane = new GridController(view.getHost().getContext() ,view, viewBounds);
       }
    }
    /**
     * Scrolls an attached grid view to its pending row, or attaches the grid view.
     */
    public static void refreshGridView(final FormView container, final SheetView activeSheet) {
        // Attaches when there is no controller yet, or when its view, looked up by viewTag, is
        // missing from the container.
        if (activeSheet.scrollPane == null
                || activeSheet.getContainer().findViewById(activeSheet.scrollPane.viewTag) == null) {
            attachGridView(container, activeSheet);
        } else {
            // Scrolls only when pendingScrollY has changed since the last refresh, so repeated
            // refreshes with the same row do not scroll again.
            if(activeSheet.scrollPane.lastScrollY!=activeSheet.scrollPane.pendingScrollY){
                activeSheet.scrollPane.scrollToRow(activeSheet.scrollPane.pendingScrollY);
            }
            activeSheet.scrollPane.lastScrollY = activeSheet.scrollPane.pendingScrollY ;
        }
    }

    /**
     * Reports a swipe to the host when the drag from touchSrc to touchDest exceeds 200 pixels
     * along one axis, testing left, right, up and down in that order, so a horizontal swipe wins
     * when both axes qualify. For example, src x 500 and dest x 250 give a difference of 250, so
     * "left" fires. Every path returns true, whether or not a swipe fired.
     */
    public static boolean handleSwipe(final SheetView input, final Point2 touchSrc, final Point2 touchDest) {
        MessageHelper.doNothing();
        input.getHost();
        input.getHost();
        int xDiff = touchSrc.getX() - touchDest.getX();
        int x2 = touchSrc.getY();
        int y2 = touchDest.getY();
        try {
            int yDiff = x2 - y2;
            if (touchSrc.getX() - touchDest.getX() > 120 && Math.abs(xDiff) > 200) {
                input.getHost().onGesture("left");
                return true;
            }
            if (touchDest.getX() - touchSrc.getX() > 120 && Math.abs(xDiff) > 200) {
                input.getHost().onGesture("right");
                return true;
            }
            if (touchSrc.getY() - touchDest.getY() > 120 && Math.abs(yDiff) > 200) {
                input.getHost().onGesture("up");
                return true;
            }
            if (touchDest.getY() - touchSrc.getY() > 120 && Math.abs(yDiff) > 200) {
                input.getHost().onGesture("down");
                return true;
            }
        } catch (Exception e) {
            // gesture failures are ignored
        }

        return true;
    }

    /**
     * Returns the live Rect held by the view, so callers such as onShow that modify it change the
     * view's bounds directly.
     */
    public Rect getViewBounds() {
        return layoutType == 8 ? horizontalView.bounds :verticalView.bounds;
    }

    /**
     * Replaces the view's Rect reference instead of copying values into the existing Rect.
     */
    public void setViewBounds(Rect bound) {
        if(layoutType ==8){
            horizontalView.bounds = bound;
        }else {
            verticalView.bounds = bound;
        }
    }

    /**
     * The content view inside the current grid view; updateMinSize sizes it.
     */
    public GridContentView getTarget() {
        return layoutType == 8 ?horizontalView.gridContent: verticalView.contentView;
    }

    /**
     * Only the vertical view scrolls here; when layoutType is 8 the call has no effect.
     */
    public void setScrollY(int y) {
        // Skip when the target is already inside the visible range
        if (verticalView != null && verticalView.getScrollY() < y && y < (verticalView.getHeight() + verticalView.getScrollY())) {
            return;
        }
        if(layoutType != 8){
            if (verticalView != null) {
                verticalView.scrollTo(verticalView.getScrollX(), y);
            }
        }
    }

    @Override
    public void onShow() {
        // Runs only once the controller has been attached, since parentView is set in
        // attachGridView.
        if (parentView != null && isBlocked() != null) {

            // The view's bounds Rect is overwritten in place with the current scaled selection
            // area.
            Rect selectedBound = AppHost.scaleLayoutRect(getOwner().getSelectionArea()).getRect();
            getViewBounds().set(selectedBound);
            try {
                Point2 offset = getOwner().getScrollOffset();
                if (getOwner().getActiveSheet() != null) {
                    getOwner().getActiveSheet().refreshData();
                } else {
                    float offsetY = parentView.scrollOffsetY;
                }

                // Layout is updated only when the view is enabled, shown and still in the
                // container; the position uses the same scroll-offset shift as attachGridView, and
                // isSelectableNow then refreshes the grid view.
                if (isBlocked().isEnabled() && isBlocked().isShown() && getOwner().getContainer().findViewById(getOwner().scrollPane.viewTag) != null) {
                    final AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                            selectedBound.width() + 0, selectedBound.height() + 0,
                            selectedBound.left - offset.x,
                            selectedBound.top - offset.y);
                    getOwner().getContainer().updateViewLayout(isBlocked(), lp);
                    isSelectableNow();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onHide() {
        if (parentView != null && isBlocked() != null) {
            try {
                // Unregisters the view from the host together with the sheet's cell list, then
                // removes it from the container; failures are logged and swallowed.
                getOwner().getHost().detachView(isBlocked(),getOwner().getCellList());
                if(getOwner().getContainer()!=null) {
                    getOwner().getContainer().removeView(isBlocked());
                }
            } catch (Exception e) {
                TempFiles.logException(e);
            }
        }
    }

    @Override
    public void onSelectionChanged(boolean show) {
        // Hiding makes the view invisible and collapses its height to 0; showing restores the
        // height of the scaled selection area. When there are no layout params, only the
        // visibility changes.
        if (isBlocked() != null) {
            Rect bound = AppHost.scaleLayoutRect(
                    getOwner().getSelectionArea()).getRect();
            ViewGroup.LayoutParams lp = isBlocked().getLayoutParams();
            if (show) {
                isBlocked().setVisibility(View.VISIBLE);
                if (lp == null) {
                    return;
                }
                lp.height = bound.height() + 0;
            } else {
                isBlocked().setVisibility(View.INVISIBLE);
                if (lp == null) {
                    return;
                }
                lp.height = 0;
            }
            isBlocked().setLayoutParams(lp);
        }
    }

    /**
     * True for the vertical view when its content is not at least 2 × TOUCH_SLOP taller than the
     * viewport: content 500 with viewport 490 gives 490 < 500, so true, while content 600 gives
     * 590 < 500, so false. For the horizontal view it is always false. onTouchSingle uses it to
     * reset a stale drag on ACTION_DOWN and to pass moves to the parent's scroll intercept.
     */
    public boolean isOverflowing() {
        if(layoutType!=8){
            if (verticalView.contentView.getHeight() - TOUCH_SLOP < (verticalView.getHeight() + TOUCH_SLOP)) {
                return true;
            }
        }
        return false;
    }

    public void scrollToRow(int row) {
        // The row is recorded first, even when a dirty sheet returns early, so the request can be
        // replayed later.
        pendingScrollY = row ;
        if (getOwner().dirty) {
            return;
        }
        // Keeps the current scroll when the padded row top already lies in the visible span,
        // otherwise puts the row top at the top edge. With scroll 100 and a 400 px area, a row top
        // of 600 becomes 610, outside 100..500, so the target is 600; a row top of 300 becomes
        // 310, inside, so the target stays 100.
        final int rowTop = AppHost.toScaledInt(getOwner().getRowTop(row)) + TOUCH_SLOP;
        int yMin = getScrollYValue() ;
        int yMax = yMin + AppHost.toDpTruncated(getOwner().getSelectionArea().heightValue());
        final int target =  (yMin <= rowTop && rowTop <= yMax) ?  yMin: (rowTop - TOUCH_SLOP)  ;
        // The scroll runs in a runnable posted to the grid view, after this call returns, and
        // keeps the current X.
        isBlocked().post(new Runnable() {
            @Override
            public void run() {
                if (layoutType == 8) {
                    horizontalView.scrollTo(horizontalView.getScrollX() , target);
                } else {
                    verticalView.scrollTo(verticalView.getScrollX(), target);
                }
            }
        });
    }

    /**
     * Refreshes the current grid view; for the vertical view this recomputes and applies the
     * content size.
     */
    public void isSelectableNow() {
        if (layoutType == 8) {
            horizontalView.refreshContent();
        } else {
            verticalView.refresh();
        }
    }

    public void onPageEvent(Cell newText, long pageId) {

    }

    /**
     * Returns the grid view itself; callers use it for ids, layout, visibility and attachment.
     */
    public FrameLayout isBlocked(){
        return layoutType ==8?horizontalView: verticalView;
    }

    /**
     * Returns the horizontal scroll offset of the current grid view, the same value as getScrollX.
     */
    public int isCollapsed() {
        if (layoutType == 8) {
            return horizontalView.getScrollX();
        }
        return verticalView.getScrollX();
    }

    public int getScrollYValue() {
        if (layoutType == 8) {
            return horizontalView.getScrollY();
        }
        return verticalView.getScrollY();
    }

    /**
     * Invalidates the grid view itself and, unlike redrawView and postInvalidateView, does not
     * check whether the host is locked.
     */
    public void invalidateView() {
        if (layoutType == 8) {
            horizontalView.invalidate();
        } else {
            verticalView.invalidate();
        }
    }

    /**
     * Does nothing while the host is locked; otherwise it redraws the content of the current view.
     */
    public void postInvalidateView() {
        if (getOwner().getHost().isLocked()) {
            return;
       }
        if (layoutType == 8) {
            horizontalView.invalidateAll();
        } else {
            verticalView.redrawContent();
        }
    }

    /**
     * Uses the same lock check as postInvalidateView; attachGridView calls it after replaying a
     * pending row.
     */
    public void redrawView() {

        if ( getOwner().getHost().isLocked()) {
            return;
        }
        if (layoutType == 8) {
            horizontalView.invalidateContent();
        } else {
            verticalView.invalidateContent();
        }
    }

    /**
     * Ignores its argument and redraws the current view's content without a lock check.
     */
    public void onDetach(Rectangle lf) {
        if (layoutType == 8) {
            horizontalView.invalidateContent();
        } else {
            verticalView.invalidateContent();
        }
    }



    /**
     * Stores the flag in a field of the current view: initialized for the horizontal view,
     * touchEnabled for the vertical one.
     */
    public void setInterceptDisallowed(boolean allow) {
        if (layoutType == 8) {
            horizontalView.initialized = allow;
        } else {
            verticalView.touchEnabled = allow;
        }
    }

    /**
     * Handles each touch on the grid view when the sheet has no overlay, and always returns true,
     * consuming the event. touch keeps the raw view coordinates, while the event itself is shifted
     * up by the status bar height before the switch.
     */
    public boolean onTouchSingle(MotionEvent event) {
        parentView.releaseScrollIntercept(event );
        Point2 touch = new Point2(event.getX(), event.getY());
        AppHost appHost = getOwner().getHost().host;
        event.setLocation(event.getX(), event.getY()-AppHost.statusBarHeight);
        // A move counts only when it leaves the square of ±TOUCH_SLOP around the previous touch
        // stored in hScroll: with previous (100, 100), a touch at (108, 95) is not a move, while
        // (112, 100) is.
        boolean moved = !(getOwner().hScroll.getX() - TOUCH_SLOP <= touch.getX() && touch.getX() <= getOwner().hScroll.getX() + TOUCH_SLOP &&
                getOwner().hScroll.getY() - TOUCH_SLOP <= touch.getY() && touch.getY() <= getOwner().hScroll.getY() + TOUCH_SLOP);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A drag left over from an earlier gesture is cleared here only when isOverflowing
                // holds.
                if (isOverflowing() && dragging) {
                    dragging = false;
                }
                longPressed = false;
                dragTracker.copyFrom(touch);
                downTime = SystemClock.uptimeMillis();
                canLongPress = getOwner().hasAttribute(140);
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move after the host sets dirtyFlag hides open panels and clears the
                // flag.
                if (getOwner().getHost().dirtyFlag) {
                    PanelHelper.hidePanels();
                    getOwner().getHost().dirtyFlag = false;
                }
                if (moved) {
                    dragging = true;
                    // When isOverflowing holds, the parent form also receives the move for its
                    // scroll handling.
                    if (isOverflowing()) {
                        parentView.moveScrollIntercept(event );
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Applies the same view-to-host translation as the long-press detector to the raw
                // touch, replacing the status-bar shift made above.
                event.setLocation(touch.x + getViewBounds().left + getOwner().getHost().scrollOffsetX,
                        touch.y + getViewBounds().top + getOwner().getHost().scrollOffsetY);
                long eventTime = SystemClock.uptimeMillis();
                // With canLongPress set, a release 1200 ms after a down at uptime 2000 is long
                // (1200 > 1000); a release after 900 ms is a plain tap.
                boolean longTap = canLongPress && eventTime - downTime > LONG_PRESS_MS
                        &&  downTime != -1;
                downTime = -1;
                // No tap fires after a drag or after the detector has already handled a long
                // press; the host gets onDown, then onLongPress or onSingleTapUp, each with slot
                // at 1.
                if (!dragging && !longPressed) {
                    // tap without dragging
                    getOwner().getHost().slot = 1;
                    getOwner().getHost().releaseUi();
                    getOwner().updateEditFlag();
                    getOwner().getHost().setLimitValue(4);
                    getOwner().onResize();
                    getOwner().getHost().onDown(event);
                    getOwner().getHost().slot = 0;

                    getOwner().getHost().slot = 1;
                    if (longTap) {
                        getOwner().getHost().onLongPress(event);
                    } else {
                        getOwner().getHost().onSingleTapUp(event);
                    }
                    getOwner().getHost().slot = 0;

                    // Saved so that a later attach can scroll back to this row.
                    getOwner().savedRow = getOwner().selectedRow;
                    if(layoutType == 8){
                        horizontalView.invalidateContent() ;
                    }else {
                        verticalView.invalidateContent();
                    }
                }
                // The drag flag resets on every release, and the swipe test runs whether or not a
                // tap fired.
                dragging = false;
                handleSwipe(getOwner(), dragTracker, touch);
                // The scroll position stored in selection is what attachGridView restores after
                // re-attaching.
                getOwner().selection.copyFrom(new Point2(getScrollX(), getScrollY()));
                break;
            default:
        }
        // The detector sees the event after any translation above, so on release it receives host
        // coordinates.
        longPressDetector.onTouchEvent(event);
        // hScroll takes the raw touch so the next event's move test compares against it.
        getOwner().hScroll.copyFrom(touch);
        getOwner().selection.copyFrom(new Point2(getScrollX(), getScrollY()));
        return true;
    }

    /**
     * Used instead of onTouchSingle when the grid view has an overlay; it marks the sheet as
     * multi-touch, sets slot to 1 on entry and routes taps to the active sheet's data source. It
     * always returns true.
     */
    public boolean onTouchMulti(MotionEvent event) {
        parentView.releaseScrollIntercept(event );
        Point2 touch = new Point2(event.getX(), event.getY());
        AppHost appHost = getOwner().getHost().host;
        event.setLocation(event.getX(), event.getY() - AppHost.statusBarHeight);
        boolean moved = !(getOwner().hScroll.getX() - TOUCH_SLOP <= touch.getX() && touch.getX() <= getOwner().hScroll.getX() + TOUCH_SLOP &&
                getOwner().hScroll.getY() - TOUCH_SLOP <= touch.getY() && touch.getY() <= getOwner().hScroll.getY() + TOUCH_SLOP);
        getOwner().multiTouch = true;
        getOwner().getHost().slot = 1;
        // Process input events
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Unlike onTouchSingle, no stale drag is reset on down.
                longPressed = false;
                dragTracker.copyFrom(touch);
                downTime = SystemClock.uptimeMillis();
                canLongPress = getOwner().hasAttribute(140);
                break;
            case MotionEvent.ACTION_MOVE:
                if (getOwner().getHost().dirtyFlag) {
                    PanelHelper.hidePanels();
                    getOwner().getHost().dirtyFlag = false;
                }
                // Moves are never passed to the parent form here.
                if (moved) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Subtracts the sheet's scroll offset as well, matching tapDetector's translation.
                Point2 offset = getOwner().getScrollOffset();

                event.setLocation(touch.x + getViewBounds().left - offset.x + getOwner().getHost().scrollOffsetX,
                        touch.y - offset.y + getViewBounds().top + getOwner().getHost().scrollOffsetY);

                long eventTime = SystemClock.uptimeMillis();
                boolean longTap = canLongPress && (eventTime - downTime > LONG_PRESS_MS )
                        &&  downTime != -1;
                downTime = -1;

                // A tap clears the selected row and column, then calls beginSelect followed by
                // extendSelect for a long tap or endSelect otherwise, each with slot at 1.
                if (!dragging && !longPressed) {
                    // tap without dragging
                    getOwner().getHost().slot = 1;
                    getOwner().getHost().releaseUi();
                    getOwner().updateEditFlag();
                    SheetView owner = getOwner();
                    getOwner().selectedColumn = -1;
                    owner.selectedRow = -1;
                    getOwner().onResize();
                    getOwner().getActiveSheet().dataSource.beginSelect(null, event);
                    getOwner().getHost().slot = 0;

                    getOwner().getHost().slot = 1;
                    if (longTap) {
                        getOwner().getActiveSheet().dataSource.extendSelect(null, event );
                    } else {
                        getOwner().getActiveSheet().dataSource.endSelect(null, event);
                    }
                    getOwner().getHost().slot = 0;

                    getOwner().savedRow = getOwner().selectedRow;
                    if(layoutType == 8){
                        horizontalView.invalidateContent() ;
                    }else {
                        verticalView.invalidateContent();
                    }
                }
                dragging = false;
                handleSwipe(getOwner(), dragTracker, touch);
                getOwner().selection.copyFrom(new Point2(getScrollX(), getScrollY()));
                break;
            default:
        }
        // tapDetector may turn this gesture into a long press that sets longPressed for the next
        // release.
        tapDetector.onTouchEvent(event);
        getOwner().hScroll.copyFrom(touch);
        getOwner().selection.set(getScrollX(),getScrollY());
        return true;
    }
    /**
     * The sheet comes from the current view's model, so every method that uses getOwner depends on
     * the view created in the constructor.
     */
    public SheetView getOwner(){

        return layoutType == 8 ? horizontalView.model: verticalView.model;
    }

    public int getScrollX() {
        return layoutType == 8 ? horizontalView.getScrollX() :  verticalView.getScrollX();
    }
    /**
     * Scrolls horizontally and keeps the current Y.
     */
    public void setScrollX(int x) {
        if
        (layoutType == 8) {
            horizontalView.scrollTo(x, horizontalView.getScrollY());
        } else {
          verticalView.scrollTo(x, verticalView.getScrollY());
        }
    }
    public int getScrollY() {
        return layoutType == 8 ? horizontalView.getScrollY() :  verticalView.getScrollY() ;
    }

    public void postRedrawView() {

        if (getOwner().getHost().isLocked()) {
            return;
        }
        if (layoutType == 8) {
            horizontalView.postInvalidateContent();
        } else {
            verticalView.postRedrawContent();
        }
    }

    /**
     * Forwards to the current grid view's standard request, so its parents stop intercepting
     * touches while disallow is true.
     */
    public void requestDisallowIntercept(boolean disallow) {
        if (layoutType == 8) {
            horizontalView.requestDisallowInterceptTouchEvent(disallow);
        } else {
            verticalView.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /**
     * Sets the content view's minimum size and its layout size to the scaled margin; this is
     * skipped while the host is locked.
     */
    public void updateMinSize(Point2 margin){
        if (!getOwner().getHost().isLocked()){
            getTarget().setMinimumWidth(AppHost.toScaledInt(margin.x)+ 0);
            getTarget().setMinimumHeight(AppHost.toScaledInt(margin.y)+ 0);
            getTarget().setLayoutParams(new FrameLayout.LayoutParams(AppHost.toScaledInt(margin.x) + 0,
                    AppHost.toScaledInt(margin.y) + 0));
        }
    }
}
