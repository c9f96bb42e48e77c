/*
 * Draws shapes, lines, text and bitmaps onto an Android Canvas from coordinates in layout units,
 * converting each value to device pixels through the AppHost helpers just before it reaches the
 * canvas. One shared Paint is reused by every call, and each call sets only the paint properties
 * it needs, so style, alpha, size and path effect carry over from earlier calls. Shape calls read
 * the PenStyle: pen.alpha is the fill color, pen.phase the stroke color and pen.cap the stroke
 * width; pen.style 1 turns fill off, and pen.width 5 or 8 turns stroke off, depending on the
 * method. Text calls take their size from textStyle.getOffset and bold, underline and
 * strike-through from textStyle.flags. State kept between calls includes lastPoint for line
 * drawing, and paired snapshots: savePen with restorePaint, savePenDefault with restorePen,
 * setTextStyle with saveTextStyle, and pushClip with popState.
 */
package app.draw.canvas;

import static app.host.AppHost.roundFloat;
import static app.host.AppHost.scaleBounds;
import static app.host.AppHost.scaleLayoutRect;
import static app.host.AppHost.scaleRect;
import static app.host.AppHost.scaleSize;
import static app.host.AppHost.toDevicePixels;
import static app.host.AppHost.toDpRounded;
import static app.host.AppHost.toDpScaled;
import static app.host.AppHost.toPixelFloat;
import static app.host.AppHost.toPlatformPixels;
import static app.host.AppHost.toPlatformUnits;
import static app.host.AppHost.toScaledInt;
import static app.device.ColorParser.getCachedColor;
import static app.core.engine.platform.util.PixelSnap.getPixelSnapped;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.calralix.core.jcore.ui.TypefaceHolder;

import app.settings.KeyCodes;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import model.data.ColorInfo;
import model.data.Descriptor;
import model.data.Range;
import app.host.TempFiles;
import app.draw.style.PenStyle;
import app.draw.style.Region;
import app.draw.style.RegionPath;
import app.draw.style.SolidPen;
import app.draw.style.TileCache;
import d.f.a.i.image.CanvasHolder;
import d.f.a.i.image.Rectangle;
import app.image.CachedImage;
import app.ui.screen.FormView;
import app.device.ColorParser;
import app.core.support.text.TextLayoutBuilder;

/**
 * Every draw method starts from the current pen and paint, so setPenStyle, setPenWidth, setPenKind
 * or setTextStyle must run before the draw they are meant to affect.
 */
public class CanvasPainter implements KeyCodes {
  /**
   * Target of all drawing; the CanvasHolder constructor leaves it null when the holder is null.
   */
  public Canvas canvas = null;
  /**
   * Holds the tile image that drawImageRegion reads when this painter is passed as its src
   * argument.
   */
  private TileCache imageSource = null;
  public PenStyle pen = new PenStyle();
  /**
   * Shared by every draw and measure call; properties such as style, alpha, text size and path
   * effect stay as the last call left them.
   */
  public Paint paint = new Paint();
  /**
   * getOffset gives the font size in layout units; flags bit 1 is bold, 4 underline and 8
   * strike-through.
   */
  public Region textStyle = new Region();
  FormView formView = null;
  /**
   * Cached by fillFontMetrics and the text drawing calls; each of them overwrites it with the
   * metrics for the paint's current size.
   */
  Paint.FontMetricsInt fontMetrics = null;

  public Object userData = null;
  public Object extra = null;
  /**
   * Units per inch of the device and of the view. They are equal: the painter converts units to
   * pixels itself, so ShapeDrawer.getScale gives 1 for a painter.
   */
  public int deviceScale = 1440;
  public int viewScale = 1440;
  /**
   * Start of the next segment for drawLineTo, lineToPoint and drawLineSegment, which all move it
   * to their end point.
   */
  private Point2 lastPoint = new Point2();
  /**
   * Snapshot taken by savePen and put back by restorePaint, so restorePaint depends on an earlier
   * savePen.
   */
  Paint savedPaint = new Paint();
  PenStyle savedPen;
  long lastColor = 0L;
  long prevColor = 0L;
  /**
   * Holds the style that setTextStyle replaced; saveTextStyle copies it back into textStyle, and
   * the snapshot is one level deep.
   */
  Region savedTextStyle = new Region();
  /**
   * Independent of savedPen; only savePenDefault and restorePen use it.
   */
  PenStyle storedPen = new PenStyle();

  /**
   * Delegates to the one-argument constructor that matches the type of FormView.screenInfo.
   */
  public CanvasPainter() {
    this(FormView.screenInfo);
  }

  static int clipRectSave = 0;

  public CanvasPainter(Canvas canvas) {
    this.canvas = canvas;
    // Anti-aliasing is set once here; applyTextFlags and drawPolygonOutline turn it on again after
    // other calls change the flags.
    paint.setAntiAlias(true);
  }

  public CanvasPainter(CanvasHolder holder) {
    // With a null holder both the canvas and the anti-alias flag stay unset.
    if (holder != null) {
      canvas = holder.getCanvas();
      paint.setAntiAlias(true);
    }
  }

  /**
   * Index 0 means a solid line. The intervals are in pixels and are not scaled. drawLineSegment
   * only picks indices 1 to 3.
   */
  public static final DashPathEffect[] DASH_EFFECTS = new DashPathEffect[]{
      null,
      new DashPathEffect(new float[]{6, 3}, 0),//1 dashed
      new DashPathEffect(new float[]{1.5f, 1.5f}, 0),//2 dotted
      new DashPathEffect(new float[]{6, 1.5f, 1.5f, 1.5f}, 0),//3 dash-dot
      new DashPathEffect(new float[]{6, 1.5f, 1.5f, 1.5f, 1.5f, 1.5f}, 0)//4 dash-dot-dot
  };

  /**
   * Fills, then strokes the same pixel rectangle, so the border is painted over the edge of the
   * fill. The fill uses pen.alpha and is skipped when pen.style is 1. The stroke uses pen.phase
   * and is skipped when pen.width is 5 or pen.cap is 0. The paint stays in STROKE style afterwards
   * when a border was drawn.
   */
  private void drawFillAndStroke(Rectangle rect, boolean resolveDefault) {
    rect = scaleLayoutRect(rect);
    Rect rectangle = rect.getRect();
    //fill the center

    if (pen != null && pen.style != 1) {
      paint.setStyle(Paint.Style.FILL);
      // resolveDefault passes the pen color through ColorParser.resolveDefaultColor instead of the
      // cached color lookup.
      if (resolveDefault) {
        paint.setColor(ColorParser.resolveDefaultColor(pen.alpha, resolveDefault));
      } else {
        paint.setColor(getCachedColor(pen.alpha));
      }
      canvas.drawRect(rectangle, paint);
    }

    //paint the border
    if (pen != null && pen.width != 5 && pen.cap != 0) {
      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(getCachedColor(pen.phase));
      // pen.cap holds the stroke width in layout units, so it is converted the same way as
      // coordinates.
      paint.setStrokeWidth(toDpRounded(pen.cap));
      canvas.drawRect(rectangle, paint);
    }
  }

  /**
   * Android ascent is negative, so -ascent is the positive ascent. The height (offset) and the line
   * spacing (position) both equal |ascent| + descent; for example, -15 and 4 give 19 before
   * scaleDp. length is the ascent, the font height that a scaled font is requested with; count is
   * the weight. The character range starts at 0 (kind) and ends at U+25A1 (mode); the default
   * character (tag) is U+FFFC, outside the 256 measured codes.
   */
  private void fillFontDescriptor(Paint.FontMetricsInt fm, Descriptor d) {
    d.offset = ShapeDrawer.scaleDp(Math.abs(fm.ascent) + fm.descent);
    d.length = roundFloat(toPlatformPixels(-fm.ascent));
    d.count = 400L;
    d.kind = (char) 0;
    d.tag = '\ufffc';
    d.mode = '\u25a1';
    d.position = ShapeDrawer.scaleDp(Math.abs(fm.ascent) + fm.descent);// line height
  }

  /**
   * Applies the current textStyle flags to the shared paint.
   */
  public void resetPaint() {
    applyTextFlags(paint);
  }

  /**
   * setFlags replaces every flag at once, which clears a strike-through left by an earlier call;
   * that is why it runs before the flag bits are added back.
   */
  private void applyTextFlags(Paint paint) {
    paint.setFakeBoldText(false);
    paint.setUnderlineText(false);
    paint.setFlags(1027);
    paint.setAntiAlias(true);
    if ((textStyle.flags & 1) != 0) paint.setFakeBoldText(true); // bold
    if ((textStyle.flags & 8) != 0) // strikeout
      paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    if ((textStyle.flags & 4) != 0) paint.setUnderlineText(true); // underline
  }

  /**
   * Measures only "A" and writes that one rounded width into every slot of widthsOut. The length
   * of widthsOut sets the loop count; firstChar and lastChar only size the scratch array, which
   * needs at least one slot, so lastChar must not be below firstChar.
   */
  public int[] getCharWidths(int firstChar, int lastChar, int[] widthsOut) {

    float[] widths = new float[lastChar - firstChar + 1];
    paint.getTextWidths("A", widths);
    int len = widthsOut.length;
    for (int i = 0; i < len; i++) {
      widthsOut[i] = Math.round(roundFloat(toPlatformPixels(widths[0])));
    }
    return widthsOut;
  }

  public app.drawing.Point2 getMeasure(int x, int y) {
    return null;
  }

  /**
   * Reads the current clip in pixels and applies scaleRect to it before copying it into bounds. On
   * an exception the trace is printed and bounds keeps its old value.
   */
  public void readClipBounds(Rectangle bounds) {
    try {
      Rect rect = new Rect();
      canvas.getClipBounds(rect);
      scaleRect(rect);
      bounds.setRect(rect);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public Point2 getPoint(int x, int y) {
    return null;
  }

  public int getSavedCount() {
    return 0;
  }

  /**
   * 0xffffffffL is mapped to color 0, which is fully transparent; any other value goes through the
   * cached color lookup.
   */
  public void setColorValue(long colorValue) {
    if (colorValue != 0xffffffffL)
      paint.setColor(getCachedColor(colorValue));
    else
      paint.setColor(0);
  }


  /**
   * Uses whatever text size the last text call left on the paint, so the result depends on call
   * order. The pixel width is converted back to layout units.
   */
  public float measureTextWidth(String text) {
    float widthText;
    paint.setTextSize(paint.getTextSize());
    widthText = toPlatformUnits(paint.measureText(text));

    return widthText;

  }

  /**
   * Draws a scaled region (xSrc, ySrc,  wSrc, hSrc) of source image to (x, y, w , h).
   * If w or h is less than width of src then image is scaled
   */
  public boolean drawImageRegion(int xDst, int yDst, int wDst, int hDst, CanvasPainter src, int xSrc, int ySrc, int wSrc, int hSrc, double sx) {
    Rect rectDst, rectSrc;

    // The image comes from the src painter's TileCache, not from this painter; without one,
    // nothing is drawn.
    CachedImage cachedImage = src.imageSource != null ? src.imageSource.tile : null;

    if (cachedImage == null) {
      return false;
    }

    // A recycled bitmap gets a single reload attempt; if no bitmap comes back, the path is logged
    // and the call returns false.
    if (cachedImage.bitmap.isRecycled()) {

      cachedImage.reload();
      if (cachedImage.bitmap == null) {
        TempFiles.logException(new Exception("Image file Recycled reload Failed : " + cachedImage.path));
        return false;
      }
    }

    // The source rectangle is in bitmap pixels and is not scaled; only the destination goes
    // through toScaledInt.
    rectSrc = new Rect(xSrc, ySrc, xSrc + wSrc, ySrc + hSrc);

    if (wSrc == 1) {
      rectSrc = new Rect(xSrc, ySrc, xSrc + wSrc, ySrc + hSrc);
    }

    // The right and bottom edges are scaled as xDst + wDst and yDst + hDst, so each edge rounds on
    // its own and does not depend on a scaled width.
    rectDst = new Rect(toScaledInt(xDst), toScaledInt(yDst), toScaledInt(xDst + wDst), toScaledInt(yDst + hDst));

    // A failing draw triggers one reload and a retry. If the retry also fails, the first exception
    // is the one that gets logged. Both paths return false.
    try {
      canvas.drawBitmap(cachedImage.getBitmap(), rectSrc, rectDst, paint);
    } catch (Exception oome) {
      try {
        cachedImage.reload();
        canvas.drawBitmap(cachedImage.getBitmap(), rectSrc, rectDst, paint);
      } catch (Exception e) {
        TempFiles.logException(oome);
      }
    }
    return false;
  }

  public CanvasPainter getPainter() {
    return this;
  }

  /**
   * Reaches drawTextAt through drawTextBlock, so the text is drawn as one line with its baseline
   * at y.
   */
  public void drawTextFull(int x, int y, String text, int a, int b, int c) {

    drawTextBlock(x, y, text, a, b, c, 0);
  }

  /**
   * Reaches measureText through measureTextLine.
   */
  public app.drawing.Point2 measureTextSized(String text, int a, int b, int c) {

    return measureTextLine(text, a);
  }

  public void drawTextBlock(int x, int y, String text, int style, int x1, int y1, int flags) {

    drawTextAt(x, y, text, style);
  }


  /**
   * Returns the advance width and the line height in layout units. An empty string returns (0,0)
   * before the paint is touched. Otherwise the paint is left set to the shared typeface, the
   * textStyle size, no path effect, the text flags and FILL.
   */
  public app.drawing.Point2 measureText(String strText) {

    if (strText.length() == 0) {
      return new app.drawing.Point2(0, 0);
    }

    Rect rectStr1, rectStr3, rectStr2;
    int width, getFontSize;
    float heightDescent;
    paint.setTypeface(TypefaceHolder.typeface);
    paint.setTextSize(toDpRounded(textStyle.getOffset()));
    paint.setPathEffect(null);
    resetPaint();
    paint.setStyle(Paint.Style.FILL);


    rectStr2 = new Rect();
    // getTextBounds measures ink, so leading or trailing spaces would add nothing. Wrapping the
    // text in apostrophes makes those spaces fall inside the measured box.
    strText = "'" + strText + "'";
    paint.getTextBounds(strText, 0, strText.length(), rectStr2);

    rectStr1 = new Rect();
    paint.getTextBounds("''", 0, 2, rectStr1);
    width = rectStr1.width();

    rectStr3 = new Rect();
    paint.getTextBounds("'", 0, 1, rectStr3);
    int i = rectStr3.width();
    // i is the width of "''" minus the width of "'", meaning one apostrophe plus the gap between
    // two. For example, widths of 10 and 3 give i = 7; a quoted width of 60 then yields a text
    // width of 53.
    i = width - i;

    // Adds the space the font reserves below the descent, plus half a pixel, to the font spacing
    // to get the returned height.
    heightDescent = paint.getFontMetrics().bottom - paint.getFontMetrics().descent;
    heightDescent += +0.5f;

    Rect rectStr = new Rect();
    paint.getTextBounds(strText, 0, strText.length(), rectStr);
    getFontSize = (int) rectStr.width();

    return new app.drawing.Point2(toPlatformUnits(getFontSize - i), toPlatformUnits(paint.getFontSpacing() + heightDescent));
  }

  /**
   * y is the top of the line: adding -ascent, which is positive, moves the baseline down by the
   * ascent. The size comes from toDpScaled here, while most other text calls use toDpRounded.
   * Always returns false.
   */
  public boolean drawTextBaseline(int x, int y, String text) {

    paint.setTextSize(toDpScaled(textStyle.getOffset()));

    fontMetrics = paint.getFontMetricsInt();
    paint.setPathEffect(null);
    resetPaint();
    paint.setStyle(Paint.Style.FILL);
    paint.setTypeface(TypefaceHolder.typeface);
    canvas.drawText(text, toDpRounded(x), toDpRounded(y) - fontMetrics.ascent, paint);

    return false;
  }


  public app.drawing.Point2 measureTextLine(String text, int indent) {
    return measureText(text);
  }

  /**
   * Unlike drawTextBaseline, y is the baseline itself. The text size is not set here, so the text
   * uses the size the last text call left on the paint. Always returns false.
   */
  public boolean drawTextAt(int x, int y, String text, int style) {

    paint.setPathEffect(null);
    paint.setStyle(Paint.Style.FILL);
    paint.setTypeface(TypefaceHolder.typeface);
    resetPaint();

    canvas.drawText(text, toDpRounded(x), toDpRounded(y), paint);
    return false;
  }

  /**
   * The width comes from the ink bounds, so it differs from measureText for text with edge spaces
   * or side bearings. The height is the font spacing; both are returned in layout units.
   */
  public app.drawing.Point2 measureTextBounds(String text) {

    Rect rect;
    Paint.FontMetrics fontMetrics;
    float fontSpacing;
    paint.setTypeface(TypefaceHolder.typeface);
    paint.setTextSize(toDpRounded(textStyle.getOffset()));
    rect = new Rect();
    paint.getTextBounds(text, 0, text.length(), rect);
    fontMetrics = paint.getFontMetrics();
    fontSpacing = paint.getFontSpacing();

    return new app.drawing.Point2(toPlatformUnits(rect.width()), toPlatformUnits(fontSpacing));
  }

  /**
   * Returns pixels, not layout units, and truncates the float spacing.
   */
  public int getFontLineHeight() {

    paint.setTypeface(TypefaceHolder.typeface);
    paint.setTextSize(toDpRounded(textStyle.getOffset()));
    return (int) paint.getFontSpacing();
  }


  /**
   * The size comes from ShapeDrawer.unscaleDp of the offset truncated to int. The typeface is not
   * set, so the metrics follow whatever typeface the paint last had. The metrics are cached in
   * fontMetrics before the descriptor is filled. Always returns true.
   */
  public boolean fillFontMetrics(Descriptor fontDescriptor) {
    Paint.FontMetricsInt fontMetricsInt = null;
    paint.setTextSize(ShapeDrawer.unscaleDp((int) textStyle.getOffset()));
    fontMetricsInt = paint.getFontMetricsInt();
    fontMetrics = fontMetricsInt;
    fillFontDescriptor(fontMetrics, fontDescriptor);
    return true;
  }

  /**
   * The return value depends only on the font metrics at this size, so any text gives the same
   * result; it is in pixels, truncated.
   */
  public int getTextAscent(String text) {

    paint.setTypeface(TypefaceHolder.typeface);
    paint.setTextSize(toDpRounded(textStyle.getOffset()));
    Rect rect = new Rect();
    paint.getTextBounds(text, 0, text.length(), rect);
    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
    return (int) Math.abs(fontMetrics.ascent);
  }


  /**
   * Returns -top + ascent, the gap between the font's top line and its ascent line. For example,
   * top -20 and ascent -16 give 4, which then passes through toDevicePixels.
   */
  public int getTextHeight(String text) {

    int height;
    paint.setTypeface(TypefaceHolder.typeface);
    paint.setTextSize(toDpRounded(textStyle.getOffset()));

    Rect rect = new Rect();
    paint.getTextBounds(text, 0, text.length(), rect);
    Paint.FontMetrics fontMetrics = paint.getFontMetrics();

    float ascent = fontMetrics.ascent;
    float top = -fontMetrics.top;
    height = (int) Math.ceil(top + ascent);

    return toDevicePixels(height);
  }


  /**
   * Fills a rectangle with a two-stop linear gradient from filter[0]'s color to filter[1]'s, so
   * filter needs at least two entries. The four values that form the Rectangle are the rounded
   * startTime and endTime of both entries. The gradient runs top to bottom when visibilityLeft is
   * exactly 1, and left to right otherwise.
   */
  public void columnNames(ColorInfo[] filter, double count, Range colorArray, double mode, double visibilityLeft) {

    Rectangle rectFilter = new Rectangle(
        Math.round(filter[0].startTime),
        Math.round(filter[0].endTime),
        Math.round(filter[1].startTime),
        Math.round(filter[1].endTime)
    );

    canvas.save();

    GradientDrawable.Orientation gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
    if (visibilityLeft != 0d && visibilityLeft == 1d) {
      gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
    }

    // The ARGB hex string is parsed as a long and then cast, so an alpha with the high bit set
    // wraps into a negative int instead of overflowing Integer parsing.
    GradientDrawable grad = new GradientDrawable(gradientOrientation,
        new int[]{
            (int) Long.parseLong(filter[0].toArgbString(), 16),
            (int) Long.parseLong(filter[1].toArgbString(), 16)});

    grad.setGradientType(GradientDrawable.LINEAR_GRADIENT);

    // Each edge is converted separately rather than through scaleLayoutRect.
    int top = toDpRounded(rectFilter.top());
    int left = toDpRounded(rectFilter.left());
    int bottom = toDpRounded(rectFilter.bottom());
    int right = toDpRounded(rectFilter.right());

    grad.setBounds(left, top, right, bottom);

    grad.draw(canvas);

    canvas.restore();

  }

  /**
   * The outline stops at the first null point, so points[0] must be set. The gradient runs in canvas
   * space from y 0 (startColor) to y height (endColor) and mirrors beyond that, so it does not move
   * with the polygon.
   */
  public void drawGradientPolygon(Point2[] points, int height, int endColor, int startColor) {

    Path path = new Path();
    path.moveTo(toDpRounded(points[0].getX()), toDpRounded(points[0].getY()));
    for (int i = 1; i < points.length; i++) {
      if (points[i] == null) {
        break;
      }
      path.lineTo(toDpRounded(points[i].getX()), toDpRounded(points[i].getY()));
    }
    path.lineTo(toDpRounded(points[0].getX()), toDpRounded(points[0].getY()));
    path.close();
    canvas.save();
    // A separate Paint keeps the shader off the shared paint; its default style is FILL, so the
    // outline is filled and not stroked.
    Paint paintGradient = new Paint();
    paintGradient.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, toDpRounded(height), startColor, endColor, Shader.TileMode.MIRROR));
    canvas.drawPath(path, paintGradient);
    canvas.restore();
  }

  public void onClipRect(Rectangle rect) {
  }

  public Point2 getRegion(Rectangle rect) {
    return null;
  }

  public void onRange(app.drawing.Point2 range) {
  }

  public void onPoints(Point2[] args, int n) {
  }

  public Point2 drawLineTo(int x, int y) {
    return lineToPoint(new Point2(x, y));
  }

  /**
   * Draws from lastPoint to p with the pen's dash, color and width. When pen.width is 8, nothing
   * is drawn, but lastPoint still moves to p. Always returns null.
   */
  public Point2 lineToPoint(Point2 p) {

    if (pen != null && pen.width != 8 && paint != null) {
      pen.toDash().applyTo(paint);
      paint.setColor(getCachedColor(pen.phase));
      paint.setStrokeWidth(toDpRounded(pen.cap));
      canvas.drawLine(
          toDpRounded(lastPoint.getX()),
          toDpRounded(lastPoint.getY()),
          toDpRounded(p.getX()),
          toDpRounded(p.getY()),
          paint);
    }
    lastPoint = new Point2(p);
    return null;
  }

  /**
   * Moves the start of the next line without drawing anything.
   */
  public Point2 setLastPoint(int x, int y) {
    lastPoint = new Point2(x, y);
    return null;
  }

  /**
   * Stores the caller's object itself, so later changes to that object also move the next line's
   * start point.
   */
  public Point2 setLastPointObj(Point2 point) {
    lastPoint = point;
    return null;
  }


  public boolean clipTest(Rectangle rect, Point2 aa, Point2 bb) {
    return false;
  }


  /**
   * Fills the closed outline with pen.alpha, unless pen.style is 1. It then strokes each edge with
   * pen.phase, plus a closing edge back to points[0]. Points after the first null are ignored, and
   * points[0] must be set. For example, four slots with points[3] null give edges 0-1, 1-2 and
   * 2-0. Always returns false.
   */
  public boolean drawPolygonOutline(Point2[] points, int res) {

    Path path = new Path();
    path.moveTo(toDpRounded(points[0].getX()), toDpRounded(points[0].getY()));
    for (int i = 1; i < points.length; i++) {
      if (points[i] == null) {
        break;
      }
      path.lineTo(toDpRounded(points[i].getX()), toDpRounded(points[i].getY()));
    }
    path.lineTo(toDpRounded(points[0].getX()), toDpRounded(points[0].getY()));
    path.close();
    paint.setAntiAlias(true);


    if ((pen != null && pen.style != 1) || pen.style == 5) {
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(getCachedColor(pen.alpha));
      canvas.drawPath(path, paint);
    }

    // A width that rounds to 0 pixels is raised to 1, but stroking still needs a nonzero pen.cap.
    int pw = toDpRounded(pen.cap);
    pw = (pw == 0) ? 1 : pw;
    if (pen != null && pen.width != 8 && pen.cap != 0) {
      paint.setStrokeWidth(pw);
      paint.setColor(getCachedColor(pen.phase));
      paint.setStyle(Paint.Style.STROKE);
      int i = 1;
      for (; (i < points.length) && (points[i] != null); i++) {
        canvas.drawLine(
            toDpRounded(points[i - 1].getX()),
            toDpRounded(points[i - 1].getY()),
            toDpRounded(points[i].getX()),
            toDpRounded(points[i].getY()), paint);
      }
      if (points[i - 1] != null) {
        canvas.drawLine(
            toDpRounded(points[i - 1].getX()),
            toDpRounded(points[i - 1].getY()),
            toDpRounded(points[0].getX()),
            toDpRounded(points[0].getY()), paint);
      }
    }
    return false;
  }

  /**
   * Uses the pen's color directly; drawBorderWith can resolve a default color instead. Always
   * returns true.
   */
  public boolean drawBorder(Rectangle rect) {
    drawFillAndStroke(rect, false);
    return true;
  }

  public boolean isReady() {
    return false;
  }


  public boolean drawBorderWith(Rectangle rect, boolean resolveDefault) {

    drawFillAndStroke(rect, resolveDefault);

    return true;
  }

  /**
   * Saves before clipping, so every call needs a matching popState even when clipping fails. rect
   * is overwritten with its pixel form and then adjusted by one on the left, right and bottom; the
   * caller's object no longer holds layout units afterwards.
   */
  public void pushClip(Rectangle rect) {
    canvas.save();

    try {
      rect.setRectFrom(scaleLayoutRect(rect));
      rect.shiftLeft(-1);
      rect.extendRight(1);
      rect.extendBottom(1);
      Rect rectangle = rect.getRect();
      canvas.clipRect(rectangle);
    } catch (Exception e) {
    }
  }

  /**
   * Undoes savePen: puts back the paint and pen snapshots and pops the canvas save that savePen
   * pushed.
   */
  public boolean restorePaint(int i) {
    paint.set(savedPaint);
    pen = new PenStyle(savedPen);
    canvas.restore();
    return false;
  }

  /**
   * Pairs with pushClip.
   */
  public void popState() {
    canvas.restore();
  }

  /**
   * Copies the style saved by the last setTextStyle back into textStyle, so it undoes that call
   * rather than saving anything.
   */
  public void saveTextStyle() {
    textStyle.assign(savedTextStyle);
  }

  /**
   * Snaps left, top, rounded width and rounded height with getPixelSnapped and writes them back
   * through setBounds.
   */
  public void snapRect(Rectangle rect) {
    rect.setBounds(getPixelSnapped(rect.left()), getPixelSnapped(rect.top()),
        getPixelSnapped((int) Math.round(rect.widthValue())),
        getPixelSnapped((int) Math.round(rect.heightValue()))
    );
  }

  public void restorePen() {
    pen = new PenStyle(storedPen);
  }

  public void onPoint(Point2 point) {
  }

  public boolean drawRoundRect(Rectangle rect, Point2 corner) {
    return drawRoundRectFilled(rect, corner, false);
  }


  public void onPolyline(Point2[] point2s, int n) {
  }


  /**
   * corner is scaled and treated as the full corner ellipse, so the radii are half of it; a corner
   * of 20 by 10 gives radii of 10 and 5. The fill and stroke rules match drawFillAndStroke. Always
   * returns false.
   */
  public boolean drawRoundRectFilled(Rectangle rect, Point2 point2, boolean fillDefault) {
    Rect rectangle;
    rect = scaleLayoutRect(rect);
    rectangle = rect.getRect();
    point2 = scaleSize(point2);

    if (pen != null && pen.style != 1) {
      paint.setColor(getCachedColor(pen.alpha));
      if (fillDefault)
        paint.setColor(ColorParser.resolveDefaultColor(pen.alpha, fillDefault));
      paint.setStyle(Paint.Style.FILL);
      canvas.drawRoundRect(new RectF(rectangle), point2.getX() / 2, point2.getY() / 2, paint);
    }
    if (pen != null && pen.width != 5 && pen.cap != 0) {
      paint.setColor(getCachedColor(pen.phase));
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(toDpRounded(pen.cap));
      canvas.drawRoundRect(new RectF(rectangle), point2.getX() / 2, point2.getY() / 2, paint);
    }

    return false;
  }


  /**
   * Draws from lastPoint to (xEnd, yEnd), then moves lastPoint there even when pen.width is 8 and
   * nothing was drawn. A dashArg of 1 to 3 replaces the pen's dash with DASH_EFFECTS; any other
   * value keeps the pen's dash.
   */
  public void drawLineSegment(int xEnd, int yEnd, int dashArg) {

    Path path;


    if (pen != null && pen.width != 8 && paint != null) {

      pen.toDash().applyTo(paint);
      paint.setColor(getCachedColor(pen.phase));
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(toDpRounded(pen.cap));

      if (dashArg > 0) {
        try {
          if (dashArg > 0 && dashArg < 4)
            paint.setPathEffect(DASH_EFFECTS[dashArg]);
        } catch (Exception e) {
          TempFiles.logException(e);
        }
      }

      path = new Path();
      path.moveTo(toDpRounded(lastPoint.getX()), toDpRounded(lastPoint.getY()));
      path.lineTo(toDpRounded(xEnd), toDpRounded(yEnd));
      canvas.drawPath(path, paint);
      // Clearing the path effect keeps later fills and text from being dashed by this call.
      paint.setPathEffect(null);
    }
    lastPoint = new Point2(xEnd, yEnd);
  }

  /**
   * Pushes a canvas save as well, so it must be paired with restorePaint rather than with
   * popState.
   */
  public int savePen() {
    savedPaint.set(paint);
    savedPen = new PenStyle(pen);
    canvas.save();
    return 0;
  }

  /**
   * from is used as the end point; the line starts at lastPoint.
   */
  public void drawLineFromPoint(Point2 from, int dash) {
    drawLineSegment(from.x, from.y, dash);
  }


  public void savePenDefault() {
    storedPen = new PenStyle(pen);
  }

  public void onRectFill(Rectangle rect) {
  }


  public void setImageSource(TileCache image) {
    imageSource = image;
  }


  /**
   * fillFlags 0 leaves the paint alpha unchanged, because ~0 is -1.
   */
  public void drawImage(CachedImage image, Rectangle rect) {
    drawImageInternal(image, rect, 0, 0);
  }


  /**
   * RegionPath is passed straight to clipPath, so it is a Path. No save happens here, so the clip
   * lasts until an earlier save is restored. Failures are swallowed and leave the clip as it was.
   */
  public int clipPathRegion(RegionPath regionPath) {

    try {
      canvas.clipPath(regionPath);

    } catch (Exception e) {

    }
    return 0;
  }


  public void drawImageAlpha(CachedImage image, Rectangle rect, int fillFlags) {
    drawImageInternal(image, rect, fillFlags, 0);
  }

  public long setLastColor(long colorValue) {
    lastColor = colorValue;
    return 0;
  }


  /**
   * Stretches the whole bitmap into the pixel form of rect. Shape 0 draws it as a plain rectangle.
   * Shape 1 clips it to a centered circle whose diameter is the smaller side. Any other value
   * draws nothing. The paint alpha changes only for the duration of the call.
   */
  public void drawImageInternal(CachedImage image, Rectangle rect, int fillFlags, int flags) {
    int paintAlpha_Factor = 0;
    paintAlpha_Factor = paint.getAlpha();

    // Only a low byte b from 128 to 254 gives a positive result, 255 - b; for example, 0xC0 gives
    // alpha 63. Every other value leaves the alpha unchanged.
    int alphaValue = ~((byte) (fillFlags));
    if (alphaValue > 0)
      paint.setAlpha((alphaValue));

    Bitmap bitmap = image.getBitmap();

    if (bitmap == null) {
      paint.setAlpha(paintAlpha_Factor);
      return;
    }

    if (bitmap.isRecycled()) {

      image.reload();
      bitmap = image.getBitmap();
      if (bitmap == null) {
        TempFiles.logException(new Exception("Image file Recycled reload Failed : " + image.path));
        paint.setAlpha(paintAlpha_Factor);
        return;
      }
    }
    try {
      Rect rectDst = new Rect(toDpRounded(rect.left()), toDpRounded(rect.top()), toDpRounded(rect.right()), toDpRounded(rect.bottom()));
      // Forces anti-aliasing and bitmap filtering for this draw only; the filter is removed again
      // at the end.
      canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
      int shape = (int) (flags);
      switch (shape) {
        case 0: {
          canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rectDst, paint);
          break;
        }
        case 1: {
          //draw in circle
          int diameter = rectDst.height();
          diameter = (diameter > rectDst.width()) ? rectDst.width() : diameter;

          final Path path = new Path();
          path.addCircle(rectDst.centerX(), rectDst.centerY(), diameter / 2, Path.Direction.CCW);
          canvas.save();
          canvas.clipPath(path);

          paint.setAntiAlias(true);
          canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rectDst, paint);
          canvas.restore();
          break;
        }
      }

      canvas.setDrawFilter(null);
      paint.setAlpha(paintAlpha_Factor);
    } catch (OutOfMemoryError e) {
    } catch (Exception e) {
      TempFiles.logException(e);
    }
  }


  public int setPenMode(int mode) {
    pen.mode = mode;
    return 0;
  }


  /**
   * Bit 1 centers horizontally, and bit 2 right-aligns, less one space width. Bit 4 centers
   * vertically, bit 8 aligns to the bottom, and otherwise the text sits at the top. Each vertical
   * case adds -ascent to turn the top offset into a baseline. For example, a clip 40 high with
   * text 12 high and ascent -14 centers with a baseline 28 below the top.
   */
  public void drawTextAligned(String text, Rectangle rect, long alignment) {

    paint.setTextSize(toDpRounded(textStyle.getOffset()));
    Rect clipRect;
    Paint.FontMetrics fm = paint.getFontMetrics();

    clipRect = scaleLayoutRect(rect).getRect();
    Rect rectText = new Rect();
    paint.getTextBounds(text, 0, text.length(), rectText);
    int dx = clipRect.width() - rectText.width();
    int dy = clipRect.height() - rectText.height();
    // A rect with zero width or height is not drawn. Instead it receives the measured text size in
    // layout units, with twice the font bottom added to the height.
    if (rect.widthValue() != 0 && rect.heightValue() != 0) {
      canvas.save();
      try {
        canvas.clipRect(clipRect);
      } catch (Exception e) {
      }

      if ((alignment & 1L) > 0) { // horizontal center
        clipRect.left += dx / 2;
      } else if ((alignment & 2L) > 0) { // right
        clipRect.left += dx - (int) paint.measureText(" ");
      }

      if ((alignment & 0L) > 0) {
        clipRect.top += -fm.ascent - fm.descent;
      } else if ((alignment & 4L) > 0) { // vertical center
        clipRect.top += dy / 2 - fm.ascent;
      } else if ((alignment & 8L) > 0) { // bottom
        clipRect.top += dy - fm.ascent - fm.descent;
      } else {
        clipRect.top -= fm.ascent;
      }

      paint.setPathEffect(null);
      paint.setStyle(Paint.Style.FILL);
      paint.setTypeface(TypefaceHolder.typeface);
      resetPaint();
      canvas.drawText(text, clipRect.left, clipRect.top, paint);
      canvas.restore();
    } else {
      rect.setWidth(toPlatformUnits(rectText.width()));
      rect.setHeight(toPlatformUnits(rectText.height() + 2 * fm.bottom));
    }

  }

  /**
   * Sets the pen's fill settings through PenStyle.setStyle.
   */
  public void setPenStyle(int style, long color) {
    pen.setStyle(style, color);
    return;
  }

  /**
   * Same as drawTextAligned, except that only bit 4 changes the vertical position; bit 8 has no
   * effect here.
   */
  public void drawTextAlignedTop(String text, Rectangle rect, long alignment) {
    paint.setTextSize(toDpRounded(textStyle.getOffset()));
    Rect clipRect;
    Paint.FontMetrics fm = paint.getFontMetrics();

    clipRect = scaleLayoutRect(rect).getRect();
    Rect rectText = new Rect();
    paint.getTextBounds(text, 0, text.length(), rectText);
    int dx = clipRect.width() - rectText.width();
    int dy = clipRect.height() - rectText.height();
    if (rect.widthValue() != 0 && rect.heightValue() != 0) {
      canvas.save();
      try {
        canvas.clipRect(clipRect);
      } catch (Exception e) {
      }

      if ((alignment & 1L) > 0) { // horizontal center
        clipRect.left += dx / 2;
      } else if ((alignment & 2L) > 0) { // right
        clipRect.left += dx - (int) paint.measureText(" ");
      }

      if ((alignment & 4L) > 0) { // vertical center
        clipRect.top += dy / 2 - fm.ascent;
      } else
        clipRect.top -= fm.ascent;

      paint.setPathEffect(null);
      paint.setStyle(Paint.Style.FILL);
      paint.setTypeface(TypefaceHolder.typeface);
      resetPaint();
      canvas.drawText(text, clipRect.left, clipRect.top, paint);
      canvas.restore();
    } else {
      rect.setWidth(toPlatformUnits(rectText.width()));
      rect.setHeight(toPlatformUnits(rectText.height() + 2 * fm.bottom));
    }

  }

  /**
   * Resets the pen to fill style 0 with the given color.
   */
  public void resetPen(long color) {
    pen.style = 0;
    pen.setStyle(0, color);
    return;
  }


  public boolean fillOval(Rectangle rect) {
    return drawOval(rect, false);
  }

  /**
   * Copies the SolidPen's style and alpha into the pen's fill settings.
   */
  public void applySolidPen(SolidPen solidPen) {
    pen.setStyle(solidPen.style, solidPen.alpha);
  }

  /**
   * The fill and stroke rules match drawFillAndStroke. The rectangle is converted separately for
   * each pass. Always returns false.
   */
  public boolean drawOval(Rectangle rect, boolean fillDefault) {

    if (pen != null && pen.style != 1) {
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(getCachedColor(pen.alpha));
      if (fillDefault)
        paint.setColor(ColorParser.resolveDefaultColor(pen.alpha, fillDefault));
      canvas.drawOval(new RectF(scaleLayoutRect(rect).getRect()), paint);
    }
    if (pen != null && pen.width != 5 && pen.cap != 0) {
      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(getCachedColor(pen.phase));
      paint.setStrokeWidth(toDpRounded(pen.cap));
      canvas.drawOval(new RectF(scaleLayoutRect(rect).getRect()), paint);
    }
    return false;
  }


  /**
   * Only one earlier style is kept, so nested calls lose all but the most recent. The size set
   * here can be replaced by the next text call, since most of them set the size again with
   * toDpRounded.
   */
  public void setTextStyle(Region region) {
    savedTextStyle.assign(textStyle);
    textStyle.assign(region);

    paint.setTextSize(toDpScaled(Math.round(textStyle.getOffset())));
    return;
  }

  /**
   * color only gates the call: 0xffffffffL draws nothing, while the actual colors and width come
   * from the pen. The radius is converted like a coordinate. Always returns false.
   */
  public boolean drawCircleFill(int x, int y, int r, long color) {
    if (color != 0xffffffffL) {
      if (pen != null && pen.style != 1) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getCachedColor(pen.alpha));
        canvas.drawCircle(toDpRounded(x), toDpRounded(y), toDpRounded(r), paint);
      }
      if (pen != null && pen.width != 5 && pen.cap != 0) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getCachedColor(pen.phase));
        paint.setStrokeWidth(toDpRounded(pen.cap));
        canvas.drawCircle(toDpRounded(x), toDpRounded(y), toDpRounded(r), paint);
      }
    }
    return false;
  }


  public int getPenState(int flag) {
    return 0;
  }

  /**
   * Collects the current clip bounds and then rect into a RegionPath and passes it to
   * clipPathRegion; if reading the bounds fails, only rect is added.
   */
  public int clipRectRegion(Rectangle rect) {

    RegionPath regionPath = new RegionPath();
    try {
      regionPath.addRectangle(new Rectangle(this.canvas.getClipBounds()));
    } catch (Exception e) {
    }
    regionPath.addRectangle(rect);

    return clipPathRegion(regionPath);
  }

  /**
   * Sets the pen's stroke settings through PenStyle.setWidth.
   */
  public void setPenWidth(int width, int phase, long cap) {
    pen.setWidth(width, phase, cap);
    return;
  }


  /**
   * Empty or whitespace-only text draws nothing, and newlines become spaces so the text stays on
   * one line. y marks the top of the text; when alignVerticalCenter is true it is used as pixels
   * with no conversion. x is shifted one pixel to the left.
   */
  public void drawTextLineNoWrap(final int x, final float y, String text, boolean alignVerticalCenter) {


    final float dy;

    if (text.trim().length() < 1) return;

    paint.setTextSize(toDpRounded(textStyle.getOffset()));
    paint.setPathEffect(null);
    resetPaint();
    fontMetrics = paint.getFontMetricsInt();
    paint.setStyle(Paint.Style.FILL);
    paint.setTypeface(TypefaceHolder.typeface);

    if (!alignVerticalCenter) dy = toDpRounded((float) (y));
    else dy = y;

    canvas.drawText(text.replaceAll("\\n", " "), toDpRounded(x) - 1, dy - fontMetrics.ascent, paint);
  }


  /**
   * Draws a one-unit oval at (x, y) in the given color, using the paint's current style.
   */
  public long fillCircle(int x, int y, long color) {

    paint.setColor(getCachedColor(color));
    canvas.drawOval(new RectF(toPixelFloat(x), toPixelFloat(y), toPixelFloat(x + 1), toPixelFloat(y + 1)), paint);
    return 0;
  }


  public void drawTextSimple(int x, int y, String text) {
    drawTextLineNoWrap(x, y, text, false);
    return;
  }


  /**
   * Like fillCircle, but the corners are rounded to whole pixels. Always returns true.
   */
  public boolean fillDot(int x, int y, long color) {
    paint.setColor(getCachedColor(color));
    canvas.drawOval(new RectF(new Rect(toDpRounded(x), toDpRounded(y), toDpRounded(x + 1.0f), toDpRounded(y + 1.0f))), paint);
    return true;
  }

  /**
   * Truncates with an ellipsis at the end so the text fits within width pixels plus the ink width
   * of one "."; for example, 100 and 3 allow 103 pixels. Positioning follows drawTextLineNoWrap.
   */
  public void drawTextEllipsis(int x, float y, int width, String text, boolean alignVCenter) {

    final float dy;

    if (text.trim().length() < 1) return;
    paint.setTextSize(toDpRounded(textStyle.getOffset()));
    paint.setPathEffect(null);
    resetPaint();
    fontMetrics = paint.getFontMetricsInt();
    paint.setStyle(Paint.Style.FILL);
    paint.setTypeface(TypefaceHolder.typeface);

    // Drawing goes through a copy so that the left alignment does not stay on the shared paint.
    TextPaint textPaint2 = new TextPaint(paint);
    textPaint2.setStyle(Paint.Style.FILL);
    textPaint2.setAntiAlias(true);
    textPaint2.setTextAlign(Paint.Align.LEFT);

    String line = text.replaceAll("\\n", " ");
    Rect rcDot = new Rect();
    paint.getTextBounds(".", 0, 1, rcDot);
    CharSequence displayedText = TextUtils.ellipsize(line, textPaint2, toDpRounded(width) + rcDot.width(), TextUtils.TruncateAt.END);

    if (!alignVCenter) dy = toDpRounded((float) (y));
    else dy = y;

    canvas.drawText(displayedText, 0, displayedText.length(), toDpRounded(x) - 1, dy - fontMetrics.ascent, textPaint2);


    return;
  }

  public int getLayerCount(int layerType) {
    return 0;
  }


  public void drawTextTruncated(int x, int y, int maxWidth, String text) {
    drawTextEllipsis(x, y, maxWidth, text, false);
    return;
  }

  /**
   * Kind 5 turns fill off. Kind 8 sets the stroke width to 0 and pen.width to 8, which stops
   * strokes. Kind 7 sets the width to 1. Any other kind changes nothing.
   */
  public void setPenKind(int kind) {


    if (kind == 5) pen.style = 1;
    else if (kind == 8) {
      pen.cap = 0;
      pen.width = kind;
    } else if (kind == 7) {
      pen.cap = 1;
      pen.width = kind;
    }
    return;
  }


  /**
   * Wraps str to maxWidth and returns {height in pixels, line count}. Bit 0x40 of justify centers
   * and bit 2 aligns right. A maxLines of 0 or less means no limit. measureOnly returns before
   * anything is drawn.
   */
  public int[] layoutText(int x, int maxWidth, float y, String str, int justify, int ellipsize, float spacing, int maxLines, boolean asHTML, boolean measureOnly) {

    int[] result = new int[2];

    TextPaint textPaint = new TextPaint();
    textPaint.setTextSize(toDpRounded(textStyle.getOffset()));
    textPaint.setPathEffect(null);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setColor(paint.getColor());
    textPaint.setTypeface(TypefaceHolder.typeface);
    applyTextFlags(textPaint);

    CharSequence displayedText = null;

    Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    if ((justify & 0x40) > 0) { // center
      alignment = Layout.Alignment.ALIGN_CENTER;

    } else if ((justify & 2) > 0) { // right
      alignment = Layout.Alignment.ALIGN_OPPOSITE;
    }
    try {
      // Html.fromHtml with a mode flag is only called from Android N upward. A parse failure
      // leaves displayedText null, so the raw string is laid out instead.
      if (asHTML) {
        Spanned text;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
          text = Html.fromHtml(str);
        } else {
          text = Html.fromHtml(str, Html.FROM_HTML_MODE_COMPACT);
        }
        displayedText = text;
      }
    } catch (Exception e) {
    }

    StaticLayout staticLayout = TextLayoutBuilder.build(
        displayedText != null ? displayedText : str,
        textPaint,
        toDpRounded(maxWidth),
        alignment, spacing,
        0,
        false,
        TextUtils.TruncateAt.END,
        toDpRounded(maxWidth),
        (maxLines > 0) ? maxLines : Integer.MAX_VALUE);


    result[0] = staticLayout.getHeight();
    result[1] = staticLayout.getLineCount();
    if (measureOnly) return result;
    canvas.save();
    // The layout draws from its own origin, so translating to (x, y) makes that point the layout's
    // top-left corner.
    canvas.translate(toDpRounded(x), toDpRounded(y));
    staticLayout.draw(canvas);
    canvas.restore();

    return result;

  }

  
  public void fillRectDefault(Rectangle rect) {
    fillRectWithPen(rect, pen.alpha);
  }


  /**
   * The pen keeps color as its fill color after the call, even when pen.style is 1 and nothing is
   * drawn.
   */
  public void fillRectWithPen(Rectangle rect, long color) {
    pen.setStyle(pen.style, color);

    Rect rectangle = scaleLayoutRect(rect).getRect();
    if (pen != null && pen.style != 1) {
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(getCachedColor(pen.alpha));
      canvas.drawRect(rectangle, paint);
    }
  }


  public app.drawing.Point2 getSize(int width, int height) {
    return null;
  }


  /**
   * Fills with the given color, whatever the pen style is.
   */
  public void fillRect(Rectangle rect, long color) {

    paint.setColor(getCachedColor(color));
    Rect rectangle = scaleLayoutRect(rect).getRect();
    paint.setStyle(Paint.Style.FILL);
    canvas.drawRect(rectangle, paint);
  }


  public Point2 getOrigin(int width, int height) {
    return null;
  }
}
