/*
 * WebView subclass that offers each touch event first to an ITouchListener, then to an optional
 * GestureDetector, and only then to WebView's own handling.
 */
package com.dalvevan.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public class CustomWebView extends WebView {

	public interface ITouchListener {
		boolean touch();
	}

	private GestureDetector gestureDetector;

	public CustomWebView(Context context) {
		super(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * The first handler that returns true consumes the event, so a listener that returns true
	 * keeps the detector and the WebView from seeing it. setTouchListener must be called before
	 * touches arrive, because touch() is called directly.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 리스너가 터치를 처리하면 이벤트를 소비한다.
		if (touchListener.touch()) {
			return true;
		} else if ((gestureDetector != null && gestureDetector.onTouchEvent(event)) || super.onTouchEvent(event)) {
			return true;
		} else {
			return false;
		}
	}

	public void setGestureDetector(GestureDetector gestureDetec) {
		gestureDetector = gestureDetec;
	}
	
	private ITouchListener touchListener;
	public void setTouchListener(ITouchListener listener) {
		touchListener = listener;
	}

}
