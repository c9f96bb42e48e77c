/*
 * Receives touch events forwarded from a view and returns whether they were handled.
 */
package app.ui.widget.callback;

import android.view.MotionEvent;
import android.view.View;

public interface TouchCallback {
    public boolean onTouch(View view, MotionEvent motionEvent);
}
