/*
 * Wraps an activity window's existing callback, forwarding every call to it while watching key and
 * touch events. Back-key presses and finished gestures become custom-tag events on the host. A
 * touch sequence is classed from DOWN through MOVE as a tap, a horizontal swipe or a vertical
 * scroll using the touch slop. On UP, the view under the finger is found through MAXY$1's hit test
 * and described by id, resource name and title. Gesture state lives in one-element arrays created
 * per activity by MAXY$1, and the return values come only from the delegate.
 */
package kr.co.lorsanix.mpas;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.TextView;

// Custom Window.Callback
class MAXY$1$2 implements Window.Callback {

    /**
     * The callback the window had before this wrapper; when it is null, boolean methods return
     * false and view or action-mode methods return null.
     */
    public final Window.Callback delegate;
    /**
     * startX and startY hold the DOWN position in event coordinates and are compared with every
     * later MOVE; only element 0 is used.
     */
    public final float[] startX;
    public final float[] startY;
    /**
     * Set on DOWN and cleared by the first MOVE past the slop; it stays cleared for that sequence
     * even if the finger comes back, so the UP is then reported as a swipe or scroll.
     */
    public final boolean[] tapPending;
    /**
     * Codes 0 idle, 1 pressed, 2 horizontal swipe, 3 vertical scroll; reset to 0 at the end of UP
     * handling.
     */
    public final int[] gestureState;
    /**
     * Scaled slop in pixels; movement must exceed it on either axis to stop counting as a tap.
     */
    public final int touchSlop;
    public final Activity activity;
    public final MAXY$1 activityCallbacks;

    public MAXY$1$2(MAXY$1 activityCallbacks, final float[] startX, final float[] startY, final boolean[] tapPending, final int[] gestureState, final int touchSlop, final Activity activity, final Window.Callback delegate) {
        this.activityCallbacks = activityCallbacks;
        this.startX = startX;
        this.startY = startY;
        this.tapPending = tapPending;
        this.gestureState = gestureState;
        this.touchSlop = touchSlop;
        this.activity = activity;
        this.delegate = delegate;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down half of the back key is logged, so a press and its release do not produce
        // two events.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            activityCallbacks.host.event_CustomTag("back", "");
        }
        return delegate != null && delegate.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return delegate != null && delegate.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Tracking never consumes or changes the event. getAction is used unmasked, so a second
        // finger's pointer-down and pointer-up match no case.
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX[0] = event.getX();
                    startY[0] = event.getY();
                    tapPending[0] = true;
                    gestureState[0] = 1;
                    break;

                case MotionEvent.ACTION_MOVE:
                    final float x = event.getX() - startX[0];
                    final float y = event.getY() - startY[0];
                    // Checked per axis against the start point. With slop 24, dx=30, dy=10 clears
                    // the tap and sets 2 because 30 > 10. dx=10, dy=-30 sets 3, and equal
                    // magnitudes also give 3. Each later MOVE past the slop decides again, so the
                    // last one wins.
                    if (Math.abs(x) > touchSlop || Math.abs(y) > touchSlop) {
                        tapPending[0] = false;
                        if (Math.abs(x) > Math.abs(y)) {
                            // horizontal swipe detected
                            gestureState[0] = 2;
                        } else {
                            // vertical scroll action detected
                            gestureState[0] = 3;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (tapPending[0]) {
                        // Raw screen coordinates are needed because findViewAt compares against
                        // getLocationOnScreen; when no visible view contains the point it returns
                        // null and nothing is logged.
                        final View root = activity.getWindow().getDecorView().getRootView();
                        final View clickedView = MAXY$1.findTouchedView(activityCallbacks, root, event.getRawX(), event.getRawY());

                        // Title priority is content description, then text (for an input field
                        // its hint, never its typed text), then tag; it stays empty when none
                        // applies or reading fails.
                        String title = "";
                        if (clickedView != null) {
                            final int id = clickedView.getId();
                            String name;
                            try {
                                // The first matching branch settles the title, so a TextView with
                                // a description never has its text read, and a null text or hint
                                // leaves the title empty rather than falling back to the tag.
                                if (clickedView.getContentDescription() != null) {
                                    final CharSequence currentText = clickedView.getContentDescription();
                                    title = currentText.toString();
                                } else if (clickedView instanceof TextView && !(clickedView instanceof EditText)) {
                                    final CharSequence currentText = ((TextView) clickedView).getText();
                                    if (currentText != null)
                                        title = currentText.toString();
                                } else if (clickedView instanceof EditText) {
                                    final CharSequence currentText = ((EditText) clickedView).getHint();
                                    if (currentText != null)
                                        title = currentText.toString();
                                } else if (clickedView.getTag() != null) {
                                    title = clickedView.getTag().toString();
                                }
                            } catch (Exception e) {
                                // the title stays empty
                            }

                            // A view without an id is logged as a tap below; an id with no
                            // resource entry gets NO_NAME and is still logged as a click.
                            if (id == View.NO_ID) {
                                name = "NO_ID";
                            } else {
                                try {
                                    name = clickedView.getResources().getResourceEntryName(id);
                                } catch (Resources.NotFoundException e) {
                                    name = "NO_NAME";
                                }
                            }

                            // 클릭 이벤트 생성
                            if (!name.equals("NO_ID")) {
                                String eventName = "click";
                                // Example: "Click: Button, id=…, name=submit, title=OK,
                                // activity=ui.LoginActivity, x=120.0, y=340.5". The x and y values
                                // are event coordinates, not the raw ones used for the hit test.
                                String eventMessage = "Click: " + clickedView.getClass().getSimpleName()
                                        + ", id=" + id
                                        + ", name=" + name
                                        + ", title=" + title
                                        + ", activity=" + activity.getLocalClassName()
                                        + ", x=" + event.getX()
                                        + ", y=" + event.getY();
                                activityCallbacks.host.event_CustomTag(eventName, eventMessage);
                            } else {
                                String eventName = "tap";
                                String eventMessage = "Tap: " + clickedView.getClass().getSimpleName()
                                        + ", id=" + id
                                        + ", name=" + name
                                        + ", title=" + title
                                        + ", activity=" + activity.getLocalClassName()
                                        + ", x=" + event.getX()
                                        + ", y=" + event.getY();
                                activityCallbacks.host.event_CustomTag(eventName, eventMessage);
                            }
                        }
                    } else if (gestureState[0] == 2 || gestureState[0] == 3) {
                        final View root = activity.getWindow().getDecorView().getRootView();
                        final View scrolledView = MAXY$1.findTouchedView(activityCallbacks, root, event.getRawX(), event.getRawY());
                        final int id = scrolledView.getId();

                        String title = "";
                        // Here the resource entry name fills the name field and stays empty when
                        // there is no id or the lookup fails; no content-based title is read.
                        if (id != View.NO_ID) {
                            try {
                                title = scrolledView.getResources().getResourceEntryName(id);
                            } catch (Resources.NotFoundException e) {
                                // ignore
                            }
                        }

                        String eventName;
                        String eventMessage;
                        if (gestureState[0] == 2) {
                            eventName = "swipe";
                            // Swipe and scroll messages use fully qualified class names for the
                            // view and the activity, where click and tap messages use simple and
                            // local names.
                            eventMessage = "swipe: " + scrolledView.getClass().getName()
                                    + ", id=" + id
                                    + ", name=" + title
                                    + ", activity=" + activity.getClass().getName();
                        } else {
                            eventName = "scroll";
                            eventMessage = "scroll: " + scrolledView.getClass().getName()
                                    + ", id=" + id
                                    + ", name=" + title
                                    + ", activity=" + activity.getClass().getName();
                        }
                        activityCallbacks.host.event_CustomTag(eventName, eventMessage);
                    }
                    // Runs after either branch so the next sequence starts idle.
                    gestureState[0] = 0;
            }
        } catch (Exception e) {
            // ignored; the event is still passed on below
        }

        // With no delegate, every touch reports as unhandled.
        return delegate != null && delegate.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return delegate != null && delegate.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return delegate != null && delegate.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return delegate != null && delegate.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return delegate != null ? delegate.onCreatePanelView(featureId) : null;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return delegate != null && delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return delegate != null && delegate.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return delegate != null && delegate.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return delegate != null && delegate.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        if (delegate != null) {
            delegate.onWindowAttributesChanged(attrs);
        }
    }

    @Override
    public void onContentChanged() {
        if (delegate != null) {
            delegate.onContentChanged();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (delegate != null) {
            delegate.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (delegate != null) {
            delegate.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (delegate != null) {
            delegate.onDetachedFromWindow();
        }
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        if (delegate != null) {
            delegate.onPanelClosed(featureId, menu);
        }
    }

    @Override
    public boolean onSearchRequested() {
        return delegate != null && delegate.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // SearchEvent and typed action modes exist from API 23; below it, these overloads return
        // false or null without calling the delegate.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && delegate != null && delegate.onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return delegate != null ? delegate.onWindowStartingActionMode(callback) : null;
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        // The whole && expression picks the branch, so below API 23 this returns null.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && delegate != null ? delegate.onWindowStartingActionMode(callback, type) : null;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        if (delegate != null) {
            delegate.onActionModeStarted(mode);
        }
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        if (delegate != null) {
            delegate.onActionModeFinished(mode);
        }
    }
}
