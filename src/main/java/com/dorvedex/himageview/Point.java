package com.dorvedex.himageview;

/** A position in view pixels (the scroll position of HImageView). */
public class Point {
	public float x;
	public float y;

	public void Reset() {
		x = 0;
		y = 0;
	}
}
