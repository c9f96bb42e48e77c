package kr.co.lorsanix.mpas;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

import kr.co.lorsanix.mpas.util.IntervalT;

// Custom FragmentManager.FragmentLifecycleCallbacks
class MAXY$1$1 extends FragmentManager.FragmentLifecycleCallbacks {
    /**
     * Keyed by fragment instance; an entry lives from pre-create until the first pre-draw of that
     * fragment's view, or until the fragment is destroyed.
     */
    public final Map<Fragment, IntervalT> fragmentIntervals = new HashMap<>();
    public final MAXY$1 activityCallbacks;

    public MAXY$1$1(MAXY$1 activityCallbacks) {
        this.activityCallbacks = activityCallbacks;
    }

    /**
     * Returns the raw Map type, so callers cast the value to IntervalT.
     */
    public static Map getFragmentIntervals(MAXY$1$1 fragmentCallbacks) {
        return fragmentCallbacks.fragmentIntervals;
    }

    @Override
    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull final Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        fragmentIntervals.remove(f);
        super.onFragmentDestroyed(fm, f);
    }

    @Override
    public void onFragmentPreCreated(@NonNull FragmentManager fm, @NonNull final Fragment f, Bundle savedInstanceState) {
        // A second pre-create for the same fragment instance replaces its earlier interval.
        fragmentIntervals.put(f, new IntervalT());
        activityCallbacks.host.event_StartNativePage(f.getClass().getName(), "");
    }

    @Override
    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull final Fragment f, @NonNull View v, Bundle savedInstanceState) {
        // A fragment that never creates a view never reaches the pre-draw listener, so its
        // interval is removed when the fragment is destroyed.
        v.getViewTreeObserver().addOnPreDrawListener(new MAXY$1$1$1(this, v, f));
    }
}
