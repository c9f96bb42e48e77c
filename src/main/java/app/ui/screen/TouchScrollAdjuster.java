/*
 * Forwards each scroll touch event it receives through IScrollAdjuster straight to the FormView
 * given at construction.
 */
package app.ui.screen;

import android.view.MotionEvent;

import com.dorvedex.IScrollAdjuster;

public class TouchScrollAdjuster implements IScrollAdjuster {
  FormView state = null;

  public TouchScrollAdjuster(FormView state) {
    this.state = state;
  }

  @Override
  public void adjustScrollTouchEvent(MotionEvent e) {
    state.onScrollTouch(e);
  }

}
