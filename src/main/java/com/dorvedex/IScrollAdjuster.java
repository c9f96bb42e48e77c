package com.dorvedex;

import android.view.MotionEvent;

/** Receives the scroll touches of a document view, to move the screen around it. */
public interface IScrollAdjuster {
	void adjustScrollTouchEvent(MotionEvent e);
}
