/*
 * Ends a fragment's page record on the first pre-draw of its view: the listener unregisters
 * itself, takes the fragment's entry out of the shared interval map and passes it to the host's
 * end-page call.
 */
package kr.co.lorsanix.mpas;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import kr.co.lorsanix.mpas.util.IntervalT;

// Custom OnPreDrawListener
class MAXY$1$1$1 implements ViewTreeObserver.OnPreDrawListener {
    public final MAXY$1$1 fragmentCallbacks;
    public final View view;
    public final Fragment fragment;

    public MAXY$1$1$1(MAXY$1$1 fragmentCallbacks, View view, Fragment fragment) {
        this.fragmentCallbacks = fragmentCallbacks;
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first makes this run only once per view.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        fragmentCallbacks.activityCallbacks.host.event_EndNativePage(fragment.getClass().getName(), "", (IntervalT) MAXY$1$1.getFragmentIntervals(fragmentCallbacks).remove(fragment));
        // Returning true lets the frame draw.
        return true;
    }
}
