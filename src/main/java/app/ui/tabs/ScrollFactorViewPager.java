package app.ui.tabs;

import android.content.Context;
import android.view.animation.Interpolator;

import app.ui.screen.FormView;

import java.lang.reflect.Field;

public class ScrollFactorViewPager extends c.t.a.b_2 {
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
            // Superclass fields are looked up by the names "n" and "c". If either is not found the
            // exception is swallowed, scroller stays null and setScrollDurationFactor throws
            // NullPointerException.
            mScroller = c.t.a.b_2.class.getDeclaredField("n");
            mScroller.setAccessible(true);

            Field sInterpolator = c.t.a.b_2.class
                    .getDeclaredField("c");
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
