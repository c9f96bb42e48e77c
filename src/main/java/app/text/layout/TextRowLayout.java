package app.text.layout;

import app.draw.canvas.CanvasPainter;
import d.f.a.i.image.Rectangle;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.sheet2.ViewState;

public class TextRowLayout {

	protected Point2 anchor = new Point2 ();
	protected long pageSize;
	protected int cursor;

	protected int[] spacing = new int[ 8 ];
	protected int currentIndex;
	protected int mode;
	public int lineWidth = 1;

	/** Sets up the row layout from 'state'. */
	public TextRowLayout (ViewState state) {
		this (state, null);
	}

	/** Sets up the row layout from 'state', scaled for 'canvasStack'. */
	public TextRowLayout (ViewState state, CanvasPainter canvasStack) {
		pageSize = state.color;
		// configure must run before reset, since reset reads the mode and spacing[0] that
		// configure sets.
		configure (canvasStack, state.count, state.index);
		reset ();
	}

	/** Draws a line border around the region 'r'. */
	public void drawBorder (CanvasPainter canvasStack, Rectangle r) {
		// The right and bottom edges are pulled in by one scale unit.
		int scale = ShapeDrawer.getScale (canvasStack);
		canvasStack.setLastPoint(r.left (), r.top ());
		canvasStack.drawLineSegment(r.right () - scale, r.top (), lineWidth);
		canvasStack.drawLineSegment(r.right () - scale, r.bottom () - scale, lineWidth);
		canvasStack.drawLineSegment(r.left (), r.bottom () -scale, lineWidth);
		canvasStack.drawLineSegment(r.left (), r.top (), lineWidth);
		canvasStack.saveTextStyle();
	}

	/** Draws a line between the points 'a' and 'b'. */
	public void drawLine (CanvasPainter canvasStack, Point2 a, Point2 b) {
		canvasStack.setLastPointObj(a);
		canvasStack.drawLineFromPoint(b, lineWidth);
	}

	/** Draws a series of lines between the first 'count' points in 'points'; if 'closed'
		is true, then a line is drawn from the end point back
		to the first point (e.g. for a polygon). */
	public void drawPolyline (
		CanvasPainter canvasStack, Point2[] points, int count, boolean closed) {

		// Fewer than two points draws nothing; points must hold at least count entries.
		if (count < 2) {return;}

		canvasStack.setLastPoint(points[ 0 ].getX(), points[ 0 ].getY());
		for (int k = 1; k < count; k++) {
			canvasStack.drawLineSegment(points[ k ].getX (), points[ k ].getY (), lineWidth);
		}
		if (closed) {canvasStack.drawLineSegment(points[ 0 ].getX (), points[ 0 ].getY (), lineWidth);}
	}

	public void reset () {
		currentIndex = 0;
		// In mode 0 the cursor keeps its value.
		if (mode != 0) {cursor = spacing[ 0 ];}
	}

	public void  configure (CanvasPainter canvasStack, int spacingSize, int width) {
		mode = 0;
		lineWidth = width;
		if (lineWidth != 0 && lineWidth != 5) {
			int scale = ShapeDrawer.getScale (canvasStack);
			// Spacing unit, rounded down to a multiple of the scale.
			int n = spacingSize / scale;
			// Less than one scale unit falls back to 1 unit for width 2 and 2 units otherwise.
			if (n < 1) {
				if (lineWidth == 2) {
					n = 1;
				} else {
					n = 2;
				}
			}
			n = n * scale;
			// Widths 0 and 5 never reach here; other values outside 1..4 leave mode 0 and spacing
			// unchanged.
			if (lineWidth != 1 && lineWidth != 2
				&& lineWidth != 3 && lineWidth != 4) {
				return;
			}

			// mode is the number of spacing entries set; e.g. n=3 with width 4 gives
			// {24,6,3,6,3,6} and mode 6.
			switch (lineWidth) {
				case 4:
					spacing[0] = 8 * n;
					spacing[4] = n;
					spacing[2] = n;
					n <<= 1;
					spacing[5] = n;
					spacing[3] = n;
					spacing[1] = n;
					mode = 6;
					return;
				case 3:
					spacing[ 0 ] = 8 * n;
					spacing[ 2 ] = n;
					n <<= 1;
					spacing[ 3 ] = n;
					spacing[ 1 ] = n;
					mode = 4;
					return;
				case 2:
					// Width 2 starts with n itself, not 8*n.
					spacing[0] = n;
					n <<= 1;
					spacing[ 1 ] = n;
					break;
				case 1:
					spacing[ 0 ] = 8 * n;
					n <<= 1;
					spacing[ 1 ] = n;
			}

			mode = 2;
		}
	}

}
