package com.dorvedex.himageview;

/** A width (cx) and height (cy), in pixels or zoomed pixels. */
public class Size {
	public float cx;
	public float cy;

	public Size() {
	}

	public Size(int cx, int cy) {
		this.cx = cx;
		this.cy = cy;
	}

	public void Reset() {
		cx = 0;
		cy = 0;
	}
}
