/*
 * Static drawing helpers for bevelled frames, dot patterns, triangles and grid snapping, plus a
 * painter that sets itself up from a FormView. The helpers read shared static state. initCanvas,
 * which the constructor runs, fills minSize and sets scale and scaleSet once. initDensity lazily
 * sets cachedDensity to 96. getScale picks the step used for line widths and offsets, either scale
 * or 1. The bevel, outline, line and triangle helpers each wrap their points between savePen and
 * restorePaint(-1) after choosing a pen with setPenWidth. The snap helpers round coordinates to
 * multiples of scale, so their step depends on whether initCanvas has run yet.
 */
package app.drawing;

import app.draw.canvas.CanvasPainter;
import d.f.a.i.image.Rectangle;
import app.ui.screen.FormView;
import app.formula.CellValue;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.settings.AppSettings;
import app.settings.ByteUtil;
import app.settings.NoOpHooks;
import app.sheet2.ColorPalette;
import app.sheet2.LayerEffect;

public class ShapeDrawer extends DefaultPaint {

  /**
   * Grid step shared by the snapping helpers and getScale. It starts at 1 and is replaced once by
   * initCanvas with minSize. Every helper divides by it, so it must stay nonzero or an
   * ArithmeticException is thrown.
   */
  static int scale = 1;
  /**
   * Width measured by initCanvas from a 1-by-1 rectangle. sizeForOffset treats any value below 3
   * as 3.
   */
  static int minSize = 15;
  /**
   * 0 means not yet set; initDensity fills in 96 the first time it is used.
   */
  static int cachedDensity = 0;

  /**
   * Colors picked by the type argument of the dot helpers, using indexes 0 to 4. Any other index
   * throws ArrayIndexOutOfBoundsException.
   */
  static long patternColors[] = { 
    TextUtil2.hexToLong(74, 97, 132), // base
    TextUtil2.hexToLong(127, 87, 70), // 갈색
    TextUtil2.hexToLong(64, 105, 69), // 녹색
    TextUtil2.hexToLong(96, 96, 96), // gray
    TextUtil2.hexToLong(77, 97, 133), // deep blue
    };

  /**
   * Stops later initCanvas calls from overwriting scale.
   */
  static boolean scaleSet = false;

  public ShapeDrawer(FormView form) {
    super(form);

    // This sets up the painter on the form's limit. The first construction in the process also
    // fixes the shared static scale.
    int limit = form.getLimit();
    initCanvas(this, 0, 0, limit);
  }

  public static void applyInset(CanvasPainter painter, Rectangle bounds) {
    int lnScale = getScale(painter);

    // Moves the right and bottom edges out by one getScale step, changing bounds in place. The
    // step is scale, or 1 when the painter's device and view scales match.
    bounds.extendRight(lnScale);
    bounds.extendBottom(lnScale);
  }

  public static Rectangle scaleRect(Rectangle bounds) {
    // Each edge is divided in place by scale with integer division, which truncates toward zero:
    // with scale 15, 44 becomes 2 and -44 becomes -2.
    bounds.setLeft((bounds.left()) / scale);
    bounds.setTop((bounds.top()) / scale);
    bounds.setRight(bounds.right() / scale);
    bounds.setBottom(bounds.bottom() / scale);

    return bounds;
  }

  public static app.drawing.Point2 snapSize(app.drawing.Point2 pt) {
    int lnScale = scale;
    // Rounds each coordinate up to a multiple of scale. With scale 15, x = 31 truncates to 30,
    // which is below 31, so 45 is returned, while 30 stays 30. For -31 the truncation gives -30,
    // which is already above -31, so no step is added.
    int lnX = (pt.x / lnScale) * lnScale;
    int lnY = (pt.y / lnScale) * lnScale;

    // 올림 처리
    if (pt.x > lnX) {
      lnX += lnScale;
    }

    if (pt.y > lnY) {
      lnY += lnScale;
    }

    return new app.drawing.Point2(lnX, lnY);
  }

  public static void drawFrame(CanvasPainter painter, Rectangle bounds, boolean isNormal, boolean isPressed, long fillColor) {
    // When fillColor is -2, a layered stroke is drawn and then a pressed bevel, with isNormal
    // passed as the bevel's inverted flag. Any other value fills the rectangle first, and -1 is
    // replaced by NoOpHooks.toLongValue(15).
    if (fillColor == -2) {
      // -2: 입체 테두리 프레임
      LayerEffect.renderStroke(painter, bounds, 3, 0, ByteUtil.packBytes(245, 244, 254), ByteUtil.packBytes(192, 188, 184), 30, null, 0);
      drawBevel(painter, bounds, isNormal, true);
    } else {
      // -1: 기본 배경색
      if (fillColor == -1) {
        fillColor = NoOpHooks.toLongValue(15);
      }

      painter.fillRect(bounds, fillColor);

      if (isNormal == true) {
        painter.savePen();
        painter.setPenWidth(0, 1, NoOpHooks.toLongValue(16));

        // The five points start at the bottom-left corner and come back to it, so the one-unit
        // outline in NoOpHooks.toLongValue(16) closes.
        painter.setLastPoint(bounds.left(), bounds.bottom());
        painter.setLastPoint(bounds.left(), bounds.top());
        painter.setLastPoint(bounds.right(), bounds.top());
        painter.setLastPoint(bounds.right(), bounds.bottom());
        painter.setLastPoint(bounds.left(), bounds.bottom());

        painter.restorePaint(-1);
      } else {
        // The bevel is drawn with inverted false and the caller's isPressed.
        drawBevel(painter, bounds, false, isPressed);
      }
    }
  }

  public static void drawDoubleLine(CanvasPainter painter, Rectangle bounds, long topLeftColor, long bottomRightColor) {
    int lnScale = getScale(painter);

    // The top and left sides use topLeftColor, walked from bottom-left up to top-left and across
    // to top-right.
    painter.savePen();
    painter.setPenWidth(0, lnScale, topLeftColor);
    painter.setLastPoint(bounds.left(), bounds.bottom());
    painter.setLastPoint(bounds.left(), bounds.top());
    painter.setLastPoint(bounds.right(), bounds.top());
    painter.restorePaint(-1);

    painter.savePen();
    painter.setPenWidth(0, lnScale, bottomRightColor);
    painter.setLastPoint(bounds.right(), bounds.bottom());
    // The bottom run ends one step left of bounds.left(), past the x of the left side.
    painter.setLastPoint(bounds.left() - lnScale, bounds.bottom());
    painter.restorePaint(-1);
  }

  public static void drawPanel(CanvasPainter painter, Rectangle bounds, boolean down) {
    drawBevel(painter, bounds, down, false);
  }

  public static void drawBevel(CanvasPainter painter, Rectangle bounds, boolean inverted, boolean isPressed) {
    int lnScale = getScale(painter);
    long vgDarkLight = NoOpHooks.toLongValue(21);
    long vgDarkShadow = NoOpHooks.toLongValue(16);
    long vgDark = NoOpHooks.toLongValue(20);
    long vgDarkColor = ColorPalette.blend(vgDark, NoOpHooks.toLongValue(15));
    // The outer and inner colors are fixed here, before the two !inverted reassignments below, so
    // those reassignments change only the third and fourth strokes.
    long vgOuterColor = inverted ? vgDark : vgDarkLight;
    long vgInnerColor = inverted ? vgDarkColor : vgDarkShadow;

    // Trace with isPressed false. If inverted is false, the four strokes use the toLongValue
    // results for 21 and 16, then the blend of 20 and 15, then 20. If inverted is true, they use
    // 20, the blend, then 16, then 21.
    if (!inverted) {
      vgDarkShadow = vgDarkColor;
    }

    if (!inverted) {
      vgDarkLight = vgDark;
    }

    // ----------------------
    painter.savePen();
    // Bottom and right edges. A pressed bevel uses the inner color here instead of the outer one.
    painter.setPenWidth(0, lnScale, isPressed ? vgInnerColor : vgOuterColor);
    painter.setLastPoint(bounds.left(), bounds.bottom());
    painter.setLastPoint(bounds.right(), bounds.bottom());
    painter.setLastPoint(bounds.right(), bounds.top() - lnScale);
    painter.restorePaint(-1);

    // ----------------------
    if (!isPressed) {
      // When pressed, both inset strokes are skipped, which leaves a single line on each side.
      painter.savePen();
      painter.setPenWidth(0, lnScale, vgInnerColor);
      painter.setLastPoint(bounds.left() + lnScale, bounds.bottom() - lnScale);
      painter.setLastPoint(bounds.right() - lnScale, bounds.bottom() - lnScale);
      painter.setLastPoint(bounds.right() - lnScale, bounds.top());
      painter.restorePaint(-1);
    }

    // ----------------------
    painter.savePen();
    // Left and top edges. The left edge stops one step above the bottom, short of the row the
    // bottom stroke uses.
    painter.setPenWidth(0, lnScale, isPressed ? vgDarkLight : vgDarkShadow);
    painter.setLastPoint(bounds.left(), bounds.bottom() - lnScale);
    painter.setLastPoint(bounds.left(), bounds.top());
    painter.setLastPoint(bounds.right(), bounds.top());
    painter.restorePaint(-1);

    // ----------------------
    if (!isPressed) {
      painter.savePen();
      painter.setPenWidth(0, lnScale, vgDarkLight);
      // The inner left edge starts two steps above the bottom, just above the inner bottom line
      // drawn one step up.
      painter.setLastPoint(bounds.left() + lnScale, bounds.bottom() - lnScale * 2);
      painter.setLastPoint(bounds.left() + lnScale, bounds.top() + lnScale);
      painter.setLastPoint(bounds.right() - lnScale, bounds.top() + lnScale);
      painter.restorePaint(-1);
    }
  }

  public static void drawCorners(CanvasPainter painter, Rectangle bounds, int type) {
    // Each bit adds lines. 0x01 draws the top-right to bottom-left diagonal and 0x02 the other
    // diagonal. 0x04 draws the horizontal middle and 0x08 the vertical middle. So 0x03 gives an X
    // and 0x0C a cross.
    if ((type & 0x01) != 0) {
      painter.setLastPoint(bounds.right(), bounds.top());
      painter.setLastPoint(bounds.left(), bounds.bottom());
    }

    if ((type & 0x02) != 0) {
      painter.setLastPoint(bounds.left(), bounds.top());
      painter.setLastPoint(bounds.right(), bounds.bottom());
    }

    if ((type & 0x04) != 0) {
      // Integer midpoint: top 0 and bottom 11 give y = 5.
      int y = (bounds.top() + bounds.bottom()) / 2;
      painter.setLastPoint(bounds.left(), y);
      painter.setLastPoint(bounds.right(), y);
    }

    if ((type & 0x08) != 0) {
      int x = (bounds.left() + bounds.right()) / 2;
      painter.setLastPoint(x, bounds.top());
      painter.setLastPoint(x, bounds.bottom());
    }
  }

  public static void drawOutlineBox(CanvasPainter painter, Rectangle bounds) {
    painter.pushClip(bounds);
    painter.savePen();
    painter.setPenKind(1);
    painter.getOrigin(0, 0);
    painter.getSize(0, 0);

    // bounds is changed in place by grow(1, 1) before it is filled, so the caller's rectangle
    // comes back altered.
    bounds.grow(1, 1);
    painter.onRectFill(bounds);
    painter.getPenState(-1);
  }

  public static void drawDotsPattern(CanvasPainter painter, int left, int right, int index, int depth) {
    drawDotPattern(painter, left, right, index, depth, 0);
  }

  public static void drawDotPattern(CanvasPainter painter, int left, int right, int index, int depth, int type) {
    int lnScale = getScale(painter);
    long vgColor = patternColors[type];

    int lnDepth = lnScale * depth;
    int lnIndex = 0;

    // Column i sits at left + i * depth * step and uses right as its vertical center. Columns 0 to
    // 4 hold 1, 3, 5 and 6 dots, then 6 again: column 3 leaves a gap at the center and column 4 a
    // gap three dots wide. Every later column holds 2 dots, three steps above and below the
    // center. Example: step 1, depth 2 and index 2 give columns at left, left + 2 and left + 4
    // with 1, 3 and 5 dots.
    for (int i = 0; i <= index; i++) {
      lnIndex = i * lnDepth;

      if (i == 0) {
        painter.fillDot(left + lnIndex, right, vgColor);
      } else if (i == 1) { // 3개
        for (int n = -1; n <= 1; n++) {
          painter.fillDot(left + lnIndex, right + n * lnScale, vgColor);
        }
      } else if (i == 2) { // 5개
        for (int n = -2; n <= 2; n++) {
          painter.fillDot(left + lnIndex, right + n * lnScale, vgColor);
        }
      } else if (i == 3) { // 6개
        for (int n = -3; n <= 3; n++) {
          if (n == 0) // 생략한다
          {
            continue;
          }
          painter.fillDot(left + lnIndex, right + n * lnScale, vgColor);
        }
      } else if (i == 4) { // 6개
        for (int n = -4; n <= 4; n++) {
          if (n < -1 || n > 1) {
            painter.fillDot(left + lnIndex, right + n * lnScale, vgColor);
          }
        }
      } else {
        painter.fillDot(left + lnIndex, right - (lnScale * 3), vgColor);
        painter.fillDot(left + lnIndex, right + (lnScale * 3), vgColor);
      }
    }
  }

  public static void drawVerticalDots(CanvasPainter painter, int left, int top, int index, int depth) {
    drawVerticalDotsPattern(painter, left, top, index, depth, 0);
  }

  public static void drawVerticalDotsPattern(CanvasPainter painter, int left, int top, int index, int depth, int type) {
    int lnScale = getScale(painter);
    long vgColor = patternColors[type];

    int lnDepth = lnScale * depth;
    int lnIndex = 0;

    // Same layout as drawDotPattern turned on its side. Rows step down from top by depth steps,
    // and each row's dots spread horizontally around left.
    for (int i = 0; i <= index; i++) {
      lnIndex = i * lnDepth;

      if (i == 0) {
        painter.fillDot(left, top + lnIndex, vgColor);
      } else if (i == 1) // 3개
      {
        for (int n = -1; n <= 1; n++) {
          painter.fillDot(left + n * lnScale, top + lnIndex, vgColor);
        }
      } else if (i == 2) // 5개
      {
        for (int n = -2; n <= 2; n++) {
          painter.fillDot(left + n * lnScale, top + lnIndex, vgColor);
        }
      } else if (i == 3) // 6개
      {
        for (int n = -3; n <= 3; n++) {
          if (n == 0) // 생략한다
          {
            continue;
          }
          painter.fillDot(left + n * lnScale, top + lnIndex, vgColor);
        }
      } else if (i == 4) // 6개
      {
        for (int n = -4; n <= 4; n++) {
          if (n < -1 || n > 1) {
            painter.fillDot(left + n * lnScale, top + lnIndex, vgColor);
          }
        }
      } else {
        painter.fillDot(left - (lnScale * 3), top + lnIndex, vgColor);
        painter.fillDot(left + (lnScale * 3), top + lnIndex, vgColor);
      }
    }
  }

  public static void drawTriangle(CanvasPainter painter, Rectangle bounds, int direction, boolean dark) {
    drawTriangleSized(painter, bounds, direction, dark, 5, 0);
  }

  public static void drawTriangleSized(CanvasPainter painter, Rectangle bounds, int direction, boolean dark, int size, long lineColor) {
    // Sizes are in units of scaleDp(1). With the default size 5, the west and east tips are 4
    // units from the center, with the base 4 units the other way and reaching 6 units to either
    // side. The north and south tips are also 4 units out, with the base 3 units the other way and
    // reaching 5 units to either side.
    int lnScale = scaleDp(1);
    int lnWidth = size - 2;
    int lnHeight = size - 1;
    int lnWidth1 = lnWidth * lnScale;
    int lnHeight1 = lnHeight * lnScale;
    int lnWidth2 = size * lnScale;
    int lnHeight2 = (size + 1) * lnScale;

    Point2 vCenter = bounds.center();
    Point2[] vList = new Point2[3];

    // direction must be 1, 2, 4 or 8; any other value leaves all three vertices null.
    if (direction == 1) { // west
      vList[0] = new Point2(vCenter.x - lnHeight1, vCenter.y);
      vList[1] = new Point2(vCenter.x + lnHeight1, vCenter.y - lnHeight2);
      vList[2] = new Point2(vCenter.x + lnHeight1, vCenter.y + lnHeight2);
    } else if (direction == 2) { // east
      vList[0] = new Point2(vCenter.x + lnHeight1, vCenter.y);
      vList[1] = new Point2(vCenter.x - lnHeight1, vCenter.y - lnHeight2);
      vList[2] = new Point2(vCenter.x - lnHeight1, vCenter.y + lnHeight2);
    } else if (direction == 4) { // north
      vList[0] = new Point2(vCenter.x, vCenter.y - lnHeight1);
      vList[1] = new Point2(vCenter.x - lnWidth2, vCenter.y + lnWidth1);
      vList[2] = new Point2(vCenter.x + lnWidth2, vCenter.y + lnWidth1);
    } else if (direction == 8) { // south
      vList[0] = new Point2(vCenter.x, vCenter.y + lnHeight1);
      vList[1] = new Point2(vCenter.x - lnWidth2, vCenter.y - lnWidth1);
      vList[2] = new Point2(vCenter.x + lnWidth2, vCenter.y - lnWidth1);
    }

    painter.savePen();
    painter.setPenWidth(0, 1, lineColor);
    // When dark is true the fill is lineColor; otherwise it is the constant 16777215.
    painter.resetPen(dark ? lineColor : 16777215L);
    painter.drawPolygonOutline(vList, 3);
    painter.restorePaint(-1);
  }

  public static void drawTriangleArrow(CanvasPainter painter, Point2 vAt, int direction, boolean bShift, long vgColor) {
    // The step is 1 when getSavedCount() returns 1, and scaleDp(1) otherwise.
    int width = painter.getSavedCount() == 1 ? 1 : scaleDp(1);
    if (bShift) {
      // This moves the caller's vAt in place, not only the arrow.
      vAt.x += width;
      vAt.y += width;
    }

    Point2[] vList = new Point2[3];
    if (direction == 1) { // west
      // Example with step 1 at (10, 10) pointing west: the tip is at (9, 10) and the base corners
      // at (12, 7) and (12, 13).
      vList[0] = new Point2(vAt.x - width, vAt.y);
      vList[1] = new Point2(vAt.x + width * 2, vAt.y - width * 3);
      vList[2] = new Point2(vAt.x + width * 2, vAt.y + width * 3);
    } else if (direction == 2) { // east
      vList[0] = new Point2(vAt.x + width, vAt.y);
      vList[1] = new Point2(vAt.x - width * 2, vAt.y - width * 3);
      vList[2] = new Point2(vAt.x - width * 2, vAt.y + width * 3);
    } else if (direction == 4) { // north
      vList[0] = new Point2(vAt.x, vAt.y - width * 2);
      vList[1] = new Point2(vAt.x - width * 3, vAt.y + width);
      vList[2] = new Point2(vAt.x + width * 3, vAt.y + width);
    } else if (direction == 8) { // south
      vList[0] = new Point2(vAt.x, vAt.y + width * 2);
      vList[1] = new Point2(vAt.x - width * 3, vAt.y - width);
      vList[2] = new Point2(vAt.x + width * 3, vAt.y - width);
    }

    painter.savePen();
    painter.setPenWidth(0, 1, vgColor);
    painter.resetPen(vgColor);
    painter.drawPolygonOutline(vList, 3);
    painter.restorePaint(-1);
  }

  public static void snapSizeInPlace(app.drawing.Point2 pt) {
    int lnScale = scale;
    // Truncates toward zero, where snapSize rounds up: with scale 15, 31 becomes 30 and -31
    // becomes -30.
    pt.x = (pt.x / lnScale) * lnScale;
    pt.y = (pt.y / lnScale) * lnScale;
  }

  public static void snapRectIfEnabled(Rectangle bounds) {
    // When snapToGrid is false the rectangle is left untouched; the flag starts true.
    if (snapToGrid == false) {
      return;
    }
    int lnScale = scale;
    bounds.setLeft((bounds.left() / lnScale) * lnScale);
    bounds.setTop((bounds.top() / lnScale) * lnScale);
    bounds.setRight((bounds.right() / lnScale) * lnScale);
    bounds.setBottom((bounds.bottom() / lnScale) * lnScale);
  }

  public static void snapPoint(Point2 pt) {
    int lnScale = scale;
    // Same truncation toward zero as snapSizeInPlace.
    pt.x = (pt.x / lnScale) * lnScale;
    pt.y = (pt.y / lnScale) * lnScale;
  }

  public static int getDefaultScale() {
    return getScale(null);
  }

  public static int getScale(CanvasPainter painter) {
    if (painter == null) {
      return scale;
    } else if (painter.deviceScale != painter.viewScale) {
      return scale;
    }
    return 1;
  }

  public static app.drawing.Point2 defaultSize() {
    return sizeForOffset(0);
  }

  public static app.drawing.Point2 sizeForOffset(int offset) {
    int width = minSize;
    // Widths below 3 are clamped to 3. With minSize 15 and a mark size of 2, offset 0 gives count
    // 2 and the size (30, 45).
    if (width < 3) {
      width = 3;
    }
    int count = AppSettings.getMarkSize() + offset;
    return new app.drawing.Point2(width * count, width * (count + 1));
  }

  static int counter = 0;
  static boolean snapToGrid = true;

  public static int initDensity() {
    if (cachedDensity == 0) {
      // 96 is stored on the first call and kept afterwards, because the field is only written
      // while it is 0.
      cachedDensity = 96;
    }

    return cachedDensity;
  }

  public static int scaleDp(int value) {
    if (cachedDensity == 0) {
      initDensity();
    }

    // Converts with TextUtil2.scaledRatio(value, 1440, density); unscaleDp swaps the last two
    // arguments.
    return TextUtil2.scaledRatio(value, 1440, cachedDensity);
  }

  public static int scaleForSetting(CellValue value) {
    return scaleDp(value.toInt());
  }

  public static boolean transformRect(Rectangle bounds, Point2 offset, double widthRatio, double heightRatio, boolean skipSnap) {
    // If both ratios are exactly 1.0, the method returns false and bounds is unchanged. Otherwise
    // it returns true after the edges have moved.
    if (widthRatio == 1.0 && heightRatio == 1.0) {
      return false;
    }

    // Each edge keeps offset fixed and scales its distance from it, truncating toward zero. With
    // offset x 10, left 20 and widthRatio 1.5, left becomes 10 + 15 = 25.
    bounds.setLeft(offset.getX() + (int) ((bounds.left() - offset.getX()) * widthRatio));
    bounds.setTop(offset.getY() + (int) ((bounds.top() - offset.getY()) * heightRatio));
    bounds.setRight(offset.getX() + (int) ((bounds.right() - offset.getX()) * widthRatio));
    bounds.setBottom(offset.getY() + (int) ((bounds.bottom() - offset.getY()) * heightRatio));

    Rectangle vRect = TextUtil.copyRect(bounds);
    // 스냅 무시
    if (skipSnap == false) {
      // Runs only when skipSnap is false, and even then snapRectIfEnabled returns early if
      // snapToGrid is false.
      snapRectIfEnabled(bounds);
    }
    return true;
  }

  public static void initCanvas(CanvasPainter painter, int x, int y, int limit) {
    // The pen kind and the 1440 point, limit measure, origin and size calls run in this order
    // before drawBorder is given the probe rectangle.
    painter.setPenKind(7);
    painter.getPoint(1440, 1440);
    painter.getMeasure(limit, limit);
    painter.getOrigin(0, 0);
    painter.getSize(x, y);

    Rectangle vRect = new Rectangle(0, 0, 1, 1);
    painter.drawBorder(vRect);

    // minSize takes the probe rectangle's width after drawBorder. Every call updates minSize, but
    // only the first call sets scale.
    minSize = vRect.width();

    if (!scaleSet) {
      scale = minSize;
      scaleSet = true;
    }

  }

  public static int unscaleDp(int value) {
    if (cachedDensity == 0) {
      initDensity();
    }
    return TextUtil2.scaledRatio(value, cachedDensity, 1440);
  }

  /** Puts the edges in order (left not right of right, top not below bottom), as a rectangle drawn up or left has them swapped. */
  public void normalizeRect(Rectangle r) {
    if (r.left() > r.right()) {
      int left = r.left();
      r.setLeft(r.right());
      r.setRight(left);
    }
    if (r.top() > r.bottom()) {
      int top = r.top();
      r.setTop(r.bottom());
      r.setBottom(top);
    }
  }

  /** Maps a rectangle of the form's layout units to the painter's: both use layout units here, so only its edges are put in order. */
  public void transform(Rectangle r) {
    normalizeRect(r);
  }
}
