package app.ui.tabs;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {
    /**
     * The default 2 doubles every duration, e.g. 250 ms becomes 500; a factor below 1 shortens it,
     * and the int cast truncates.
     */
    private double scrollFactor = 2;

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

/**
* Set the factor by which the duration will change
*/
    public void setScrollFactor(double factor) {
        scrollFactor = factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Scale the received duration by the factor
        super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
    }

}
