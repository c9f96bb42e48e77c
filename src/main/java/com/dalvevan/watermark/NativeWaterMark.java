/*
 * Draws a rotated, colored, translucent text watermark across this view, either as one centered
 * line or as repeated lines. SetData(String) parses a pipe-separated spec into color, size, layout
 * mode, angle, alpha, text and line spacing, then invalidates. onDraw measures the text, centers
 * it and, depending on the spacing yH and the all flag, draws once through onDrawLine, as one
 * column of lines, or as a grid of columns through DrawRowAll. The drawing helpers share the
 * fields set by SetData and the x and y that onDraw recomputes on every pass.
 */
package com.dalvevan.watermark;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.Vector;

public class NativeWaterMark extends TextView {

	/**
	 * r, g, b and transparency feed Color.argb as color channels and alpha, and angle is in
	 * degrees; x and y are recomputed in onDraw, so values passed to the constructor are replaced
	 * before use.
	 */
	int r, g, b, angle, transparency, y, x;
	String data = "";
	/**
	 * Vertical spacing between repeated lines in pixels; a value below 1 means a single centered
	 * line.
	 */
	int yH = -1;
	boolean all = false;
	int fSize = 0;
	String posY = "0";

	int crossH = 0;
	
	public NativeWaterMark(Context context, int _red, int _green, int _blue, int _textSize, int _x, int _y, int _angle, int _transparency,
			String _data) {
		super(context);

		SetData(_red, _green, _blue, _textSize, _x, _y, _angle, _transparency, _data);

	}

	/**
	 * Returns 0 for null, non-numeric or out-of-range text instead of throwing.
	 */
	private int GetIntVal(String data) {
		try {
			return Integer.parseInt(data.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Takes the text size in dp and converts it to pixels; yH is left unchanged, so a newly built
	 * view draws a single line.
	 */
	public void SetData(int _red, int _green, int _blue, int _textSize, int _x, int _y, int _angle, int _transparency, String _data) {
		r = _red;
		g = _green;
		b = _blue;
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(_textSize));
		x = _x;
		y = _y;
		angle = _angle;
		transparency = _transparency;
		data = _data;
	}

	public void SetData(String text) {
		SetData(text, 0.0f);
	}

	/**
	 * Expects at least seven fields separated by '|', with field 0 unused: r^g^b, text size in dp,
	 * "all" for the grid layout, angle, alpha, text and an optional spacing in dp. For
	 * "x|255^0^0|20|all|30|80|WM|40" this sets red, all=true, angle 30, alpha 80 and yH=getPx(40).
	 * Too few fields or RGB parts throw ArrayIndexOutOfBoundsException, and a non-numeric size
	 * throws NumberFormatException, while the other numbers fall back to 0.
	 */
	public void SetData(String text, float textsisze) {
		all = false;
		
		String[] datas = text.split("\\|");
		String rgb_data = datas[1], txtsize = datas[2], alldata = datas[3], angles = datas[4], transp = datas[5], data = datas[6];
		String posYText;
		if(datas.length > 7)
			posYText = datas[7];
		else
			posYText = "0";


		String[] rgb_datas = rgb_data.split("\\^");

		r = GetIntVal(rgb_datas[0]);
		g = GetIntVal(rgb_datas[1]);
		b = GetIntVal(rgb_datas[2]);
		if (alldata.equalsIgnoreCase("all"))
			all = true;
		
		
		// A nonzero textsisze is used directly as pixels; 0 means the dp size from field 2 is
		// converted.
		if(0.0f == textsisze)
			setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Float.parseFloat(txtsize)));	
		else
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textsisze);
		
		yH = getPx(GetIntVal(posYText));
		
		angle = GetIntVal(angles);
		transparency = GetIntVal(transp);
		this.data = data;
		this.setVisibility(View.VISIBLE);

		this.invalidate();

	}

	public void SetHide() {
		this.setVisibility(View.INVISIBLE);
	}

	/**
	 * Rounds to the nearest pixel: at density 1.5, 15 dp gives 22.5 plus 0.5, which truncates to
	 * 23.
	 */
	public int getPx(float dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.save();

		
		
		Paint paint = new Paint();
		paint.setTextSize(getTextSize());
		paint.setPathEffect(null);
		paint.setColor(Color.argb(transparency, r, g, b));
		paint.getFontMetricsInt();
		paint.setStyle(Paint.Style.FILL);
		Rect bounds = new Rect();
		paint.getTextBounds(data, 0, data.length(), bounds);
		int width = bounds.width();
		int height = bounds.height();
		
		// x centers the measured text horizontally, and adding height to y moves the baseline so
		// the text box sits about the vertical center.
		x = (this.getWidth() - width) / 2;
		y = (this.getHeight() - height) / 2;

		y += height;
		

		if(yH < 1) {
			onDrawLine(canvas, this.getWidth() / 2, this.getHeight() / 2);
		} else {
			
			if(all) {
				int cnt = 0;
				final int orientation = getResources().getConfiguration().orientation;
				// cnt is the width in landscape, or the height otherwise, divided by the text
				// height plus spacing, plus one; for example, height 1000, text height 40 and yH
				// 60 give 11, so columns run from -11 to 11.
				if(Configuration.ORIENTATION_LANDSCAPE == orientation)
					cnt = this.getWidth() / (height + yH) + 1;
				else
					cnt = this.getHeight() / (height + yH) + 1;
				
				
				Vector<Integer> originRow = new Vector<Integer>();

				for(int i = cnt; i > 0; i--) {
					originRow.add(-1 * i);
				}
				originRow.add(0);
				
				
				for(int i = 1; i <= cnt; i++) {
					originRow.add(i);
				}
				
				
				for(Integer row : originRow) {
					// Each column shifts by its index times the text width plus three text sizes,
					// so column 0 sits at the centered x and negative indices lie to the left.
					int crossWidth = x + (width * row) + (int)((getTextSize() * 3.0f) * row);
					
					DrawRowAll(canvas, bounds, this.getWidth() / 2, crossWidth, row);
				}
				
			

			} else {
				final int ow = this.getWidth() / 2;
				
				double mRadian = Math.toRadians(angle);
				double sinAngle = Math.sin(mRadian);

				// Subtracts half the text width times sin(angle) from yH; for example, width 200
				// at 30 degrees gives 50, so with yH 60 the first line is at 10.
				int half = (int) ( (bounds.width() / 2 ) * sinAngle);
				
				half = yH - half;


				// Lines repeat every yH pixels until twice the view height.
				for (int OH = half; OH < this.getHeight() * 2; OH += yH) {
					onDrawLineMulti(canvas, ow, OH);
				}
				
				
			}

			
		}

	}

	/**
	 * Rotates by -angle around the given point, draws at the centered x and y, and restores so the
	 * rotation does not carry over to later drawing.
	 */
	protected void onDrawLine(Canvas canvas, int originWidth, int originHeight) {
		canvas.save();

		Paint paint = new Paint();
		
		paint.setTextSize(getTextSize());
		paint.setPathEffect(null);
		paint.setColor(Color.argb(transparency, r, g, b));
		paint.getFontMetricsInt();
		paint.setStyle(Paint.Style.FILL);

		canvas.rotate(-angle, originWidth, originHeight);
		canvas.drawText(data, x, y, paint);
		canvas.restore();
	}

	protected void onDrawLineMulti(Canvas canvas, int originWidth, int originHeight) {
		onDrawLineMulti(canvas, originWidth, originHeight, x, 0);
	}
	
	/**
	 * Draws at drawNumX with the baseline at originHeight minus drawNumHeight, rotated around
	 * (originWidth, originHeight), so each line turns about the view's horizontal center at its
	 * own height.
	 */
	protected void onDrawLineMulti(Canvas canvas, int originWidth, int originHeight, int drawNumX, int drawNumHeight) {
		canvas.save();

		Paint paint = new Paint();
		paint.setTextSize(getTextSize());
		paint.setPathEffect(null);
		paint.setColor(Color.argb(transparency, r, g, b));
		paint.getFontMetricsInt();
		paint.setStyle(Paint.Style.FILL);

		canvas.rotate(-angle, originWidth, originHeight);
		canvas.drawText(data, drawNumX, originHeight - drawNumHeight, paint);
		canvas.restore();
	}

	
	/**
	 * Each column starts at yH times (row minus one) minus half the text width times sin(angle),
	 * so each column begins yH lower than the one to its left; with yH 60 and an offset of 50, row
	 * 0 starts at -110 and row 1 at -50.
	 */
	private void DrawRowAll(Canvas canvas, Rect bounds, int ow, int crossWidth, int originRow) {
		double mRadian = Math.toRadians(angle);
		double sinAngle = Math.sin(mRadian);
		

        int half = (int) ( (bounds.width() / 2 ) * sinAngle);
        half = yH * originRow - yH - half;

		for (int OH = half; OH < this.getHeight() * 2; OH += yH) {

			onDrawLineMulti(canvas, ow, OH, crossWidth, crossH);

		}

	}

}
