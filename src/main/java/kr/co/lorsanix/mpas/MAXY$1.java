/*
 * Hooks each new activity for page and gesture tracking and keeps a started-activity count for
 * foreground and background switching. While the host session is open, onActivityCreated reports
 * the page start, registers a MAXY$1$1 on the support fragment manager, and swaps the window
 * callback for a MAXY$1$2 that keeps the old one and uses findViewAt for hit tests.
 */
package kr.co.lorsanix.mpas;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

// Custom Application.ActivityLifecycleCallbacks
class MAXY$1 implements Application.ActivityLifecycleCallbacks {
    public final MAXY host;

    public MAXY$1(MAXY host) {
        this.host = host;
    }

    public static View findTouchedView(MAXY$1 callbacks, View v, float x, float y) {
        return callbacks.findViewAt(v, x, y);
    }

    // Finds the topmost visible view containing the given screen coordinates
    public final View findViewAt(View v, float x, float y) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        // Children are tried from last to first, so those drawn on top win and the deepest match
        // is returned; a group itself matches only when no visible child does.
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                View found = findViewAt(vg.getChildAt(i), x, y);
                if (found != null) return found;
            }
        }
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        int left = loc[0], top = loc[1];
        int right = left + v.getWidth(), bottom = top + v.getHeight();
        // Edges are inclusive: a view at (100, 200) sized 50 by 40 matches x from 100 to 150 and y
        // from 200 to 240.
        if (x >= left && x <= right && y >= top && y <= bottom) return v;
        return null;
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        // Activities created while the session is closed get no page start, fragment tracking or
        // touch wrapper, even if the session opens later.
        if (!MAXY.isSessionOpen(host)) {
            return;
        }

        // Log page start for each Activity
        host.event_StartNativePage(activity.getClass().getName(), "",activity);
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity)
                    .getSupportFragmentManager()
                    .registerFragmentLifecycleCallbacks(new MAXY$1$1(this), true);
        }

        // activity Touch Listener
        final Window.Callback delegate = activity.getWindow().getCallback();
        final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        final float[] startX = new float[1];
        final float[] startY = new float[1];
        final boolean[] tapPending = new boolean[1];
        final int[] gestureState = new int[1]; // 0: 없음, 1: Press, 2: Swipe(수평), 3: Scroll(수직)

        activity.getWindow().setCallback(new MAXY$1$2(this, startX, startY, tapPending, gestureState, touchSlop, activity, delegate));

    }


    @Override
    public void onActivityStarted(Activity activity) {
        // Run foreground when the first (or next) Activity starts
        if (MAXY.getRetryCount(host) == 0 && !MAXY.isHostReady(host)) {
            MAXY.runForeground(host);

        }
        MAXY.incrementRetryCount(host);
    }


    @Override
    public void onActivityResumed(Activity activity) {
        // No-op
    }


    @Override
    public void onActivityPaused(Activity activity) {
        // No-op
    }


    @Override
    public void onActivityStopped(Activity activity) {
        MAXY.decrementRetryCount(host);
        // A stop during a configuration change stores true here, so the count reaching 0 does not
        // run background.
        MAXY.assignHostReady(host, activity.isChangingConfigurations());
        // Run background when the last Activity stops
        if (MAXY.getRetryCount(host) == 0 && !MAXY.isHostReady(host) ) {
            MAXY.runBackground(host);

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // No-op
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // No-op
    }
}
