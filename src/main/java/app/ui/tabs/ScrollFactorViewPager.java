package app.ui.tabs;

import android.content.Context;
import android.view.animation.Interpolator;

import app.ui.screen.FormView;

import java.lang.reflect.Field;

public class ScrollFactorViewPager extends androidx.viewpager.widget.ViewPager {
    private ScaledScroller scroller = null;
    FormView host;

    public ScrollFactorViewPager(Context context, FormView host) {
        super(context);
        this.host = host;
        applyScroller();
    }

    /**
     * Override the Scroller instance with our own class so we can change the
     * duration
     */
    private void applyScroller() {
        try {
            Field mScroller = null;
            // Superclass fields are looked up by the names "mScroller" and "sInterpolator". If either is not found the
            // exception is swallowed, scroller stays null and setScrollDurationFactor throws
            // NullPointerException.
            mScroller = androidx.viewpager.widget.ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            Field sInterpolator = androidx.viewpager.widget.ViewPager.class
                    .getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);

            // Copy the default interpolator
            Interpolator interpolator = (Interpolator) sInterpolator
                    .get(null);

            scroller = new ScaledScroller(getContext(),
                    interpolator);
            // Replaces the scroller for this pager instance only.
            mScroller.set(this, scroller);
        } catch (Exception e) {
        }
    }

    /**
     * Set the factor by which the duration will change
     */
    public void setScrollDurationFactor(double scrollFactor) {
        // Requires applyScroller to have succeeded.
        scroller.setScrollFactor(scrollFactor);
    }

}
