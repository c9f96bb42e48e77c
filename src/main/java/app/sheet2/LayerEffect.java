/*
 * Paints gradient fills into a CanvasPainter and manages the pen and fill state for one fill
 * style, whose six fields (index, two colours, flags, mode, spacing) are read from a binary stream
 * into a shared registry or a separate list and copied onto instances. Drawing runs
 * drawEffect/drawPolygon → drawMirrored → renderStroke, which either hands a two-colour gradient
 * to the painter or paints up to 64 solid bands. writeState (through save and its aliases) sets
 * the painter's pen before a shape is drawn and records what it replaced in typeCode, widthCode,
 * altColor and extraColor. write (through restore and its aliases) puts those values back, so each
 * writeState call must be paired with a later write on the same instance.
 */
package app.sheet2;

import app.client.core.util.BitMath;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.ObjectList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import model.data.ColorInfo;
import model.data.Range;
import app.drawing.Point2;
import app.settings.AppSettings;
import app.settings.ByteUtil;
import app.draw.canvas.CanvasPainter;
import app.draw.style.RegionPath;
import app.draw.style.SolidPen;
import app.draw.style.TileCache;
import d.f.a.i.image.Rectangle;

public class LayerEffect {
    /**
     * Shared by every instance: readRegistry appends to it, clearRegistry empties it, and
     * loadFromRegistry looks entries up in it by position.
     */
    public static ObjectList registry = new ObjectList();
    final int MASK_1 = 1;
    final int MASK_2 = 2;
    final int MASK_4 = 4;
    final int MASK_16 = 16;
    final int MASK_32 = 32;
    final int MASK_64 = 64;
    final int MASK_128 = 128;
    final int MASK_256 = 256;
    final int MASK_512 = 512;
    final int MASK_1024 = 1024;
    final int MASK_2048 = 2048;
    final int MASK_8192 = 8192;
    final int MASK_32768 = 32768;
    /**
     * Pen that write applies to the painter; writeState replaces it with a tile-based pen when
     * index is 10 or more.
     */
    SolidPen pattern = new SolidPen();
    /**
     * Pen modes returned by setPenMode in writeState, i.e. the modes that were active before it
     * ran, which write sets back.
     */
    int typeCode = 2;
    int widthCode = 16;
    /**
     * Colours returned by setLastColor in writeState and handed back to setLastColor by write.
     */
    long altColor = 16777215L;
    long extraColor = 0L;
    /**
     * -1 means no pattern; 0 to 9 select a painter pen style and 10 or more a loaded tile (see
     * writeState). A value other than -1 also turns the gradient off in isActive.
     */
    public int index = -1;
    public long primaryColor = 16777215L;
    public long secondaryColor = 0L;
    public int flags = 0;
    public int mode = 0;
    public int spacing = 0;

    public LayerEffect() {
    }

    /**
     * Copies only the six data fields; pattern and the saved pen values keep their defaults.
     */
    public LayerEffect(LayerEffect layerEffect) {
        this.index = layerEffect.index;
        this.primaryColor = layerEffect.primaryColor;
        this.secondaryColor = layerEffect.secondaryColor;
        this.flags = layerEffect.flags;
        this.mode = layerEffect.mode;
        this.spacing = layerEffect.spacing;
    }

    /**
     * Paints a two-colour gradient over rectangle from startColor to endColor. direction 2 runs it
     * horizontally, 3 vertically, and any other value shrinks the band toward the centre.
     * stepCount is the number of bands, and below 2 means derive it from the size. For shape 22,
     * points holds the outline (pointCount entries) and is temporarily rescaled per band.
     */
    public static void renderStroke(CanvasPainter canvasPainter, Rectangle rectangle, int direction, int stepCount, long startColor, long endColor, int shape, Point2[] points, int pointCount) {
        // Let the painter draw the gradient in one go where it can
        if (direction != 1 && stepCount < 2) {
            // Two colour stops: the first at the rectangle's left/top with startColor, the second
            // at its right/bottom with endColor, both opaque.
            ColorInfo[] colors = new ColorInfo[]{new ColorInfo(), new ColorInfo()};
            colors[0].startTime = rectangle.left();
            colors[0].endTime = rectangle.top();
            colors[0].red = ByteUtil.thirdByte(startColor);
            colors[0].green = ByteUtil.secondByte(startColor);
            colors[0].blue = ByteUtil.lowByte(startColor);
            colors[0].alpha = 255;
            colors[1].startTime = rectangle.right();
            colors[1].endTime = rectangle.bottom();
            colors[1].red = ByteUtil.thirdByte(endColor);
            colors[1].green = ByteUtil.secondByte(endColor);
            colors[1].blue = ByteUtil.lowByte(endColor);
            colors[1].alpha = 255;
            Range range = new Range();
            range.min = 0L;
            range.max = 1L;
            // direction 2 gives orientation 0; 3 and any other value that reach here give 1.
            long orientation = direction == 2 ? 0L : 1L;
            // renderNative always returns true, so whenever direction isn't 1 and stepCount is
            // below 2 the painter draws the gradient and the band loop below is skipped.
            if (LayerEffect.renderNative(canvasPainter.getPainter(), colors, 2.0, range, 1.0, orientation)) {
                return;
            }
        }
        // Otherwise paint the gradient as a series of solid bands
        Rectangle band = new Rectangle(rectangle);
        // The band starts as the inset copy of rectangle; its centre and size are fixed here and
        // used later as the reference for shrinking and point scaling.
        ShapeDrawer.applyInset(canvasPainter, band);
        Point2 center = band.center();
        int width = band.width();
        int height = band.heightInt();
        Point2[] originalPoints = null;
        // Keeps the caller's points so that each shrunken band can be scaled from the unscaled
        // outline, and so that the array can be restored before returning.
        if (shape == 22 && points != null) {
            originalPoints = new Point2[pointCount];
            for (int i = 0; i < pointCount; ++i) {
                originalPoints[i] = new Point2(points[i]);
            }
        }
        // Derives one band per two scaled pixels along the gradient axis. Example: direction 2,
        // width 200 and scale 1 give divisor 2 and 100 bands, which the cap below cuts to 64.
        if (stepCount < 2) {
            int divisor = ShapeDrawer.getScale(canvasPainter) << 1;
            if (divisor < 1) {
                divisor = 1;
            }
            stepCount = direction == 2 ? width / divisor : (direction == 3 ? height / divisor : TextUtil2.min(width, height) / divisor);
        }
        // Clamps to 1..64 bands. With 64 bands over a width of 200, stepWidth is 200 / 64 = 3, so
        // the last band absorbs the remainder.
        int steps = stepCount >= 1 ? stepCount : 1;
        if (steps > 64) {
            steps = 64;
        }
        int stepWidth = width / steps;
        int stepHeight = height / steps;
        int startRed = ByteUtil.thirdByte(startColor);
        int startGreen = ByteUtil.secondByte(startColor);
        int startBlue = ByteUtil.lowByte(startColor);
        int endRed = ByteUtil.thirdByte(endColor);
        int endGreen = ByteUtil.secondByte(endColor);
        int endBlue = ByteUtil.lowByte(endColor);
        // The outer savePen is balanced by the restorePaint after the loop, and the previous pen
        // mode returned here is set back on the last line.
        canvasPainter.savePen();
        canvasPainter.setPenKind(8);
        int previousBlendMode = canvasPainter.setPenMode(2);
        // -1 cannot be produced by packBytes from 0..255 components, so the first band is always
        // painted.
        long lastColor = -1L;
        int step = 0;
        // steps becomes the last band index: the loop runs from 0 to steps inclusive, and that
        // index is also the divisor for blending the colours.
        --steps;
        while (step <= steps) {
            int remaining = steps - step;
            // Weights remaining and step add up to steps, so band 0 takes only the start colour
            // and the last band only the end colour, with the bands in between blended linearly.
            int red = TextUtil2.scaledRatio(startRed, remaining, steps) + TextUtil2.scaledRatio(endRed, step, steps);
            int green = TextUtil2.scaledRatio(startGreen, remaining, steps) + TextUtil2.scaledRatio(endGreen, step, steps);
            int blue = TextUtil2.scaledRatio(startBlue, remaining, steps) + TextUtil2.scaledRatio(endBlue, step, steps);
            // Rounding in the two scaled parts could push a component outside 0..255, so each one
            // is clamped before packing.
            red = red < 0 ? 0 : (red > 255 ? 255 : red);
            green = green < 0 ? 0 : (green > 255 ? 255 : green);
            blue = blue < 0 ? 0 : (blue > 255 ? 255 : blue);
            long color = ByteUtil.packBytes(red, green, blue);
            // Adjacent bands with the same packed colour are not repainted, but the band still
            // moves below, so the next different colour covers the remaining area.
            if (color != lastColor) {
                canvasPainter.savePen();
                canvasPainter.resetPen(color);
                // Shape 22 draws the (possibly rescaled) polyline, 34 uses clipTest with the first
                // and third points, and 30, 31 and 32 fill the band as a rectangle, a rounded
                // rectangle or an oval. Any other shape paints nothing.
                if (shape != 22) {
                    if (shape != 34) {
                        switch (shape) {
                            case 30: {
                                canvasPainter.fillRectDefault(band);
                                break;
                            }
                            case 31: {
                                // Corner radius is a fifth of the shorter side, for example 20 for
                                // a 100 by 200 band.
                                int radius = TextUtil2.min(band.width(), band.heightInt()) / 5;
                                Point2 corner = new Point2(radius, radius);
                                canvasPainter.drawRoundRect(band, corner);
                                break;
                            }
                            case 32: {
                                canvasPainter.fillOval(band);
                                break;
                            }
                        }
                    } else {
                        canvasPainter.clipTest(band, points[0], points[2]);
                    }
                } else {
                    canvasPainter.onPolyline(points, pointCount);
                }
                canvasPainter.restorePaint(-1);
                lastColor = color;
            }
            // Directions 2 and 3 move the band's left or top edge by one step, so each later band
            // covers less. Any other direction pulls all four edges in by half a step, so the
            // bands nest toward the centre.
            if (direction == 2) {
                band.shiftLeft(stepWidth);
            } else if (direction == 3) {
                band.shiftTop(stepHeight);
            } else {
                band.shiftLeft(stepWidth / 2);
                band.shiftTop(stepHeight / 2);
                band.extendRight(-stepWidth / 2);
                band.extendBottom(-stepHeight / 2);
                // Scales every point about the original centre by the ratio of the current band
                // size to the starting size. Example: width 100 shrunk to 90 moves a point 50
                // right of the centre to 45.
                if (shape == 22) {
                    double scaleX = (double)band.width() / (double)width;
                    double scaleY = (double)band.heightInt() / (double)height;
                    int point = 0;
                    while (point < pointCount) {
                        points[point].setX((int)((double)(originalPoints[point].getX() - center.getX()) * scaleX) + center.getX());
                        points[point].setY((int)((double)(originalPoints[point].getY() - center.getY()) * scaleY) + center.getY());
                        ++point;
                    }
                }
            }
            ++step;
        }
        // Puts the caller's polygon points back to their values from before the loop, since the
        // scaling changed them in place.
        if (originalPoints != null) {
            for (int i = 0; i < pointCount; ++i) {
                points[i].set(originalPoints[i].getX(), originalPoints[i].getY());
            }
        }
        canvasPainter.restorePaint(-1);
        canvasPainter.setPenMode(previousBlendMode);
    }

    /**
     * Passes the colour stops straight to the painter's columnNames and reports success without
     * checking anything.
     */
    public static boolean renderNative(CanvasPainter canvasPainter, ColorInfo[] colors, double scale, Range range, double weight, double orientation) {
        canvasPainter.columnNames(colors, scale, range, weight, orientation);
        return true;
    }

    public static void clearRegistry() {
        registry.clearAll();
    }

    /**
     * Appends count records from the stream to the shared registry without clearing it first. Each
     * record is: short index, long primary colour, long secondary colour, short flags, short extra
     * flag, short mode, short spacing.
     */
    public static void readRegistry(BinaryReader binaryReader) {
        int count = FileManager.readChecked(binaryReader);
        int i = 0;
        while (i < count) {
            LayerEffect layerEffect = new LayerEffect();
            layerEffect.index = binaryReader.readSignedShort();
            layerEffect.primaryColor = binaryReader.readLong();
            layerEffect.secondaryColor = binaryReader.readLong();
            layerEffect.flags = binaryReader.readSignedShort();
            // A non-zero extra short adds bit 4, which makes isDashed true.
            if (binaryReader.readSignedShort() != 0) {
                layerEffect.flags |= 4;
            }
            layerEffect.mode = binaryReader.readSignedShort();
            layerEffect.spacing = binaryReader.readSignedShort();
            // Spacing only matters when there is a gradient, so it is stored as 0 when mode is 0.
            layerEffect.spacing = layerEffect.mode == 0 ? 0 : layerEffect.spacing;
            registry.addAndGetIndex(layerEffect);
            ++i;
        }
    }

    /**
     * Reads the same record layout as readRegistry but into a new list that is returned, leaving
     * the shared registry untouched.
     */
    public static ObjectList readList(BinaryReader binaryReader) {
        int count = FileManager.readChecked(binaryReader);
        ObjectList objectList = new ObjectList();
        int i = 0;
        while (i < count) {
            LayerEffect layerEffect = new LayerEffect();
            layerEffect.index = binaryReader.readSignedShort();
            layerEffect.primaryColor = binaryReader.readLong();
            layerEffect.secondaryColor = binaryReader.readLong();
            layerEffect.flags = binaryReader.readSignedShort();
            if (binaryReader.readSignedShort() != 0) {
                layerEffect.flags |= 4;
            }
            layerEffect.mode = binaryReader.readSignedShort();
            layerEffect.spacing = binaryReader.readSignedShort();
            layerEffect.spacing = layerEffect.mode == 0 ? 0 : layerEffect.spacing;
            objectList.addAndGetIndex(layerEffect);
            ++i;
        }
        return objectList;
    }

    public void draw(CanvasPainter canvasPainter, Rectangle rectangle, int shape) {
        this.drawEffect(canvasPainter, rectangle, shape, 0);
    }

    /**
     * When mode isn't 1 and shape is 31 or 32, the gradient is painted inside a clip region that
     * has the shape's outline. Otherwise it is painted directly through drawAt. A cornerRadius of
     * 0 means derive it from the rectangle.
     */
    public void drawEffect(CanvasPainter canvasPainter, Rectangle rectangle, int shape, int cornerRadius) {
        if (this.mode != 1 && (shape == 31 || shape == 32)) {
            RegionPath regionPath = new RegionPath();
            Rectangle clipRect = new Rectangle(rectangle);
            // The clip rectangle is passed through the painter's getRegion and then grown by 1 at
            // the right and bottom.
            canvasPainter.getRegion(clipRect);
            clipRect.extendRight(1);
            clipRect.extendBottom(1);
            if (shape == 31) {
                if (cornerRadius == 0) {
                    // Default radius is a fifth of the shorter side, for example 12 for a 60 by
                    // 120 rectangle.
                    cornerRadius = TextUtil2.min(rectangle.width(), rectangle.heightInt()) / 5;
                }
                Point2 size = new Point2(cornerRadius, cornerRadius);
                // If the region cannot be built, nothing is drawn and the painter is left
                // unchanged.
                canvasPainter.onRange(size);
                if (!regionPath.addRoundedRect(clipRect.left(), clipRect.top(), clipRect.right(), clipRect.bottom(), size.x, size.y)) {
                    return;
                }
            } else if (!regionPath.addRegionStub(clipRect.left(), clipRect.top(), clipRect.right(), clipRect.bottom())) {
                return;
            }
            canvasPainter.savePen();
            canvasPainter.clipPathRegion(regionPath);
            // The painter is clipped before the draw and restored after it. Because mode isn't 1
            // here, drawMirrored turns the shape into 30, so the clip alone supplies the rounded
            // or oval outline.
            this.drawAt(canvasPainter, rectangle, 31);
            canvasPainter.restorePaint(-1);
            regionPath.isValid();
            return;
        }
        this.drawAt(canvasPainter, rectangle, shape);
    }

    public void drawPolygon(CanvasPainter canvasPainter, Point2[] points, int pointCount) {
        // Does nothing for a null array or fewer than 3 points. Otherwise it clips to the polygon
        // region and paints the gradient over the inset bounding rectangle of the points.
        if (points != null && pointCount >= 3) {
            canvasPainter.onPoints(points, pointCount);
            RegionPath regionPath = new RegionPath();
            if (!regionPath.addPolygon(points, pointCount, 1)) {
                return;
            }
            canvasPainter.onPoints(points, pointCount);
            Rectangle rectangle = TextUtil.unionRects(points, pointCount);
            ShapeDrawer.applyInset(canvasPainter, rectangle);
            canvasPainter.savePen();
            canvasPainter.clipPathRegion(regionPath);
            this.drawMirrored(canvasPainter, rectangle, 22, points, pointCount);
            canvasPainter.restorePaint(-1);
            regionPath.isValid();
        }
    }

    public void drawAt(CanvasPainter canvasPainter, Rectangle rectangle, int shape) {
        this.drawMirrored(canvasPainter, rectangle, shape, null, 0);
    }

    /**
     * Does nothing unless isActive. Every mode other than 1 paints the bands as rectangles (shape
     * 30). mode is passed as the direction, and spacing as the band count.
     */
    public void drawMirrored(CanvasPainter canvasPainter, Rectangle rectangle, int shape, Point2[] points, int pointCount) {
        if (!this.isActive()) {
            return;
        }
        if (this.mode != 1) {
            shape = 30;
        }
        long startColor = BitMath.toUnsigned(this.primaryColor);
        long endColor = BitMath.toUnsigned(this.secondaryColor);
        // Mode 4 splits the rectangle at its horizontal midpoint and runs start to end on the left
        // half and end to start on the right, so the colour is mirrored. Example: left 0 and right
        // 100 give halves 0–50 and 50–100.
        if (this.mode == 4) {
            Rectangle half = new Rectangle(rectangle);
            half.setRight((half.left() + half.right()) / 2);
            LayerEffect.renderStroke(canvasPainter, half, 2, this.spacing, startColor, endColor, shape, points, pointCount);
            half.setLeft(half.right());
            half.setRight(rectangle.right());
            LayerEffect.renderStroke(canvasPainter, half, 2, this.spacing, endColor, startColor, shape, points, pointCount);
            return;
        }
        // Mode 5 does the same vertically, splitting at the midpoint between top and bottom.
        if (this.mode == 5) {
            Rectangle half = new Rectangle(rectangle);
            half.setBottom((half.top() + half.bottom()) / 2);
            LayerEffect.renderStroke(canvasPainter, half, 3, this.spacing, startColor, endColor, shape, points, pointCount);
            half.setTop(half.bottom());
            half.setBottom(rectangle.bottom());
            LayerEffect.renderStroke(canvasPainter, half, 3, this.spacing, endColor, startColor, shape, points, pointCount);
            return;
        }
        LayerEffect.renderStroke(canvasPainter, rectangle, this.mode, this.spacing, startColor, endColor, shape, points, pointCount);
    }

    /**
     * A gradient is painted only when mode is non-zero, index is -1, flag bits 1 and 4 are both
     * clear, and the two colours differ.
     */
    public boolean isActive() {
        if (this.mode == 0) {
            return false;
        }
        if (this.index != -1) {
            return false;
        }
        if (this.isFilled() || this.isDashed()) {
            return false;
        }
        return this.primaryColor != this.secondaryColor;
    }

    public boolean isOutlined() {
        return (this.flags & 8) != 0;
    }

    public boolean isFilled() {
        return (this.flags & 1) != 0;
    }

    public boolean isDashed() {
        return (this.flags & 4) != 0;
    }

    /**
     * Undoes writeState: restores the two saved pen modes, applies pattern, and then hands back
     * the saved colours.
     */
    public void write(CanvasPainter canvasPainter) {
        canvasPainter.setPenMode(this.typeCode);
        if (this.isFilled() || this.isDashed()) {
            canvasPainter.setPenMode(this.widthCode);
        }
        if (this.pattern != null) {
            canvasPainter.applySolidPen(this.pattern);
        }
        // This condition is true exactly when writeState got past both of its early returns, so
        // only then are the colours it saved handed back.
        if (!this.isActive() && (!this.isFilled() || BitMath.toUnsigned(this.primaryColor) != 16777215L && AppSettings.isTransparentColor())) {
            this.pattern.reset();
            if (this.index != -1) {
                canvasPainter.setLastColor(this.altColor);
            }
            // extraColor is restored after altColor because writeState saved it before altColor;
            // restoring in reverse order leaves the painter with its oldest colour.
            if (this.index >= 10) {
                canvasPainter.setLastColor(this.extraColor);
            }
            return;
        }
        this.pattern.reset();
    }

    public void save(CanvasPainter canvasPainter) {
        this.writeState(canvasPainter, false, 0L);
    }

    public void saveWithOption(CanvasPainter canvasPainter, boolean useSecondary) {
        this.writeState(canvasPainter, useSecondary, 0L);
    }

    /**
     * Sets the painter's fill for this style and records the modes and colours it replaced for
     * write. A non-zero overrideColor is used instead of the stored colours. useSecondary picks
     * secondaryColor only when bit 8 is set.
     */
    public void writeState(CanvasPainter canvasPainter, boolean useSecondary, long overrideColor) {
        // Filled styles use pen mode 1 and others 2. Filled styles also set mode 9, and dashed
        // styles mode 10.
        this.typeCode = canvasPainter.setPenMode(this.isFilled() ? 1 : 2);
        if (this.isFilled()) {
            this.widthCode = canvasPainter.setPenMode(9);
        } else if (this.isDashed()) {
            this.widthCode = canvasPainter.setPenMode(10);
        }
        // An active gradient is painted separately by draw, so only pen kind 5 is set and no
        // colour is chosen.
        if (this.isActive()) {
            canvasPainter.setPenKind(5);
            return;
        }
        // A filled style also stops at pen kind 5 when its primary colour is 16777215 or
        // AppSettings.isTransparentColor() is false.
        if (this.isFilled() && (BitMath.toUnsigned(this.primaryColor) == 16777215L || !AppSettings.isTransparentColor())) {
            canvasPainter.setPenKind(5);
            return;
        }
        long fillColor;
        if (overrideColor != 0L) {
            fillColor = BitMath.toUnsigned(overrideColor);
        } else {
            if (this.index != -1) {
                // Indices below 10 are painter pen styles drawn in the secondary colour. Indices
                // of 10 and above load tile index + 590, so index 12 loads tile 602, and that tile
                // becomes pattern.
                if (this.index < 10) {
                    canvasPainter.setPenStyle(this.index, BitMath.toUnsigned(this.secondaryColor));
                } else {
                    TileCache tileCache = new TileCache();
                    tileCache.loadTile(this.index + 600 - 10);
                    this.pattern = new SolidPen(tileCache);
                    this.extraColor = canvasPainter.setLastColor(BitMath.toUnsigned(this.secondaryColor));
                }
                // For any pattern the last colour becomes the primary colour, and the previous one
                // is kept for write.
                this.altColor = canvasPainter.setLastColor(BitMath.toUnsigned(this.primaryColor));
                return;
            }
            fillColor = BitMath.toUnsigned(this.isOutlined() && useSecondary ? this.secondaryColor : this.primaryColor);
        }
        canvasPainter.resetPen(fillColor);
    }

    /**
     * The first short is read and ignored; the second is the position in the shared registry. If
     * that position is negative, out of range or holds no LayerEffect, the fields stay as they
     * were.
     */
    public void loadFromRegistry(BinaryReader binaryReader) {
        binaryReader.readSignedShort();
        int position = binaryReader.readSignedShort();
        LayerEffect layerEffect = LayerEffect.entryAt(registry, position);
        if (layerEffect == null) {
            return;
        }
        this.index = layerEffect.index;
        this.primaryColor = layerEffect.primaryColor;
        this.secondaryColor = layerEffect.secondaryColor;
        this.flags = layerEffect.flags;
        this.mode = layerEffect.mode;
        this.spacing = layerEffect.spacing;
    }

    /**
     * Same as loadFromRegistry but looks the position up in the given list, which may be null.
     */
    public void loadFrom(BinaryReader binaryReader, ObjectList objectList) {
        binaryReader.readSignedShort();
        int position = binaryReader.readSignedShort();
        LayerEffect layerEffect = LayerEffect.entryAt(objectList, position);
        if (layerEffect == null) {
            return;
        }
        this.index = layerEffect.index;
        this.primaryColor = layerEffect.primaryColor;
        this.secondaryColor = layerEffect.secondaryColor;
        this.flags = layerEffect.flags;
        this.mode = layerEffect.mode;
        this.spacing = layerEffect.spacing;
    }

    /**
     * Returns null instead of throwing when the list is null, the position is negative or past the
     * end, or the entry is not a LayerEffect.
     */
    private static LayerEffect entryAt(ObjectList objectList, int position) {
        if (objectList == null || position < 0) {
            return null;
        }
        try {
            Object entry = objectList.get(position);
            return entry instanceof LayerEffect ? (LayerEffect)entry : null;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Copies selected fields from layerEffect. Mask bits 1, 2, 4, 8, 16 and 32 select index,
     * primaryColor, secondaryColor, flags, mode and spacing. Except for index, a source value of
     * -1 leaves the field unchanged. Example: mask 18 copies primaryColor and mode.
     */
    public void merge(LayerEffect layerEffect, int mask) {
        if ((mask & 1) != 0) {
            this.index = layerEffect.index;
        }
        if ((mask & 2) != 0 && layerEffect.primaryColor != -1L) {
            this.primaryColor = layerEffect.primaryColor;
        }
        if ((mask & 4) != 0 && layerEffect.secondaryColor != -1L) {
            this.secondaryColor = layerEffect.secondaryColor;
        }
        if ((mask & 8) != 0 && layerEffect.flags != -1) {
            this.flags = layerEffect.flags;
        }
        if ((mask & 16) != 0 && layerEffect.mode != -1) {
            this.mode = layerEffect.mode;
        }
        if ((mask & 32) != 0 && layerEffect.spacing != -1) {
            this.spacing = layerEffect.spacing;
        }
    }

    /**
     * Copies the same six fields as the copy constructor and leaves pattern and the saved pen
     * values as they were.
     */
    public void copyFrom(LayerEffect layerEffect) {
        this.index = layerEffect.index;
        this.primaryColor = layerEffect.primaryColor;
        this.secondaryColor = layerEffect.secondaryColor;
        this.flags = layerEffect.flags;
        this.mode = layerEffect.mode;
        this.spacing = layerEffect.spacing;
    }

    // Other names of the members above, as callers use them: apply/begin set the painter's fill
    // state (writeState), restore/end hand the replaced state back (write).
    public void apply(CanvasPainter canvasPainter) {
        this.save(canvasPainter);
    }

    public void begin(CanvasPainter canvasPainter) {
        this.save(canvasPainter);
    }

    public void beginFill(CanvasPainter canvasPainter) {
        this.save(canvasPainter);
    }

    public void restore(CanvasPainter canvasPainter) {
        this.write(canvasPainter);
    }

    public void end(CanvasPainter canvasPainter) {
        this.write(canvasPainter);
    }

    public void endFill(CanvasPainter canvasPainter) {
        this.write(canvasPainter);
    }

    /**
     * Alias of draw, which paints with no explicit corner radius.
     */
    public void paint(CanvasPainter canvasPainter, Rectangle rectangle, int shape) {
        this.draw(canvasPainter, rectangle, shape);
    }

    public void paintRounded(CanvasPainter canvasPainter, Rectangle rectangle, int shape, int cornerRadius) {
        this.drawEffect(canvasPainter, rectangle, shape, cornerRadius);
    }
}
