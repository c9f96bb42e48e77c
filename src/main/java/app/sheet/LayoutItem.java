/*
 * Models one item of a MenuWidget: its text, bounds, colours, a nesting level and optional images
 * on either side of the text. measure computes the size the item needs from the inherited image or
 * the text, plus the side images. paintAt draws a background (inherited image tiles or a button
 * frame), then the text and side images inside bounds. setImage and loadImage attach side images
 * from a path given as a cell value, and recycle marks them pending; measuring and painting both
 * scale pixel sizes by ShapeDrawer.scaleDp(1).
 */
package app.sheet;

import d.f.a.cache.ImageSet;
import app.draw.canvas.CanvasPainter;
import app.draw.canvas.PageView;
import d.f.a.i.image.ImageLoader;
import d.f.a.i.image.Rectangle;
import app.ui.screen.FormView;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.formula.CellValue;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil2;
import app.drawing.Point2;
import app.sheet2.ColorPalette;
import app.sheet2.FontCache;
import app.sheet2.TextStyle;
import app.sheet2.WidgetPainter;
import app.device.ColorParser;

public class LayoutItem extends ImageSet {

    /**
     * Owning menu; paintAt asks it whether it is a popup to decide whether a pressed item is
     * shifted.
     */
    public MenuWidget host;
    public LayoutItem parent;
    public int index;
    /**
     * Values from 1 to 254 give a framed button look in paintAt and padding-based sizing in
     * measure; the initial -1 and values from 255 up use the inset branch instead.
     */
    public int level;
    /**
     * When positive, fixed distance from the left edge of bounds to the start of the text, taking
     * precedence over centring.
     */
    public int gap;
    /**
     * Overrides vertical centring: a positive value places side images and text that far below the
     * top, while a negative value moves only the text.
     */
    public int textOffset;
    public int alignment;
    public int minWidth;
    public boolean pressed;
    public boolean hovered;
    public boolean visible;
    public ObjectList paint;
    public TextStyle colors;
    public Rectangle bounds;
    public String text;
    public ImageLoader leftImage;
    public ImageLoader rightImage;
    /**
     * Colour parameters parsed alongside each side image and passed to its drawAt call.
     */
    long leftImageTag;
    long rightImageTag;

    /**
     * Starts with empty text and bounds, no side images, index and level -1, alignment 1 and
     * visible true.
     */
    public LayoutItem(MenuWidget menu)
    {
        super();
        this.text = "";
        this.bounds = new Rectangle();
        this.colors = new TextStyle();
        this.paint = new ObjectList();
        this.leftImage = null;
        this.rightImage = null;
        this.leftImageTag = 0;
        this.rightImageTag = 0;
        this.host = menu;
        this.parent = null;
        this.index = -1;
        this.level = -1;
        this.gap = 0;
        this.textOffset = 0;
        this.minWidth = 0;
        this.alignment = 1;
        this.pressed = false;
        this.hovered = false;
        this.visible = true;
        
        this.bounds.setEmpty();
        this.leftImage = null;
        this.rightImage = null;
        this.leftImageTag = 0;
        this.rightImageTag = 0;
    }

    /**
     * Returns the preferred size in scaled pixels. With an inherited image its size is used and,
     * when mode is nonzero, widened to at least text width plus padding. Without one, the text
     * size gets twice the insets per axis for levels outside 1..254, or padding once for framed
     * levels. Each side image then adds its width plus a 4-unit gap and can raise the height.
     * Example at scale 2, level 0, text 40x10, insets 3 and 2, left image 8x8: 46x14, then 46+16+8
     * = 70 wide and 16 tall.
     */
    public Point2 measure(CanvasPainter painter, int padding, int horizontalInset, int verticalInset)
    {
        int scaleFactor = ShapeDrawer.scaleDp(1);
        Point2 result = new Point2(0, 0);
        if( this.image != null )
        {
            result = this.image.getSize();
            result.x *= scaleFactor;
            result.y *= scaleFactor;
            if( this.mode != 0 )
            {
                Point2 textSize = painter.measureText(this.text);
                int newWidth = textSize.x + padding;
                textSize.x = newWidth;
                if( result.x < newWidth )
                {
                    result.x = textSize.x;
                }
            }
        }
        else
        {
            result = painter.measureText(this.text);
            if( this.level <= 0 || this.level >= 255 )
            {
                result.x += horizontalInset * 2;
                result.y += verticalInset * 2;
            }
            else
            {
                result.x += padding;
                result.y += padding;
            }
        }
        if( this.leftImage != null )
        {
            Point2 leftSize = this.leftImage.getSize();
            leftSize.x *= scaleFactor;
            leftSize.y *= scaleFactor;
            result.x += leftSize.x + scaleFactor * 4;
            if( leftSize.y > result.y )
            {
                result.y = leftSize.y;
            }
        }
        if( this.rightImage != null )
        {
            Point2 rightSize = this.rightImage.getSize();
            rightSize.x *= scaleFactor;
            rightSize.y *= scaleFactor;
            result.x += rightSize.x + scaleFactor * 4;
            if( rightSize.y > result.y )
            {
                result.y = rightSize.y;
            }
        }
        return result;
    }

    public int getIndex()
    {
        return this.index;
    }

    public LayoutItem getParent()
    {
        return this.parent;
    }

    public boolean isVisible()
    {
        return this.visible;
    }

    public boolean isPressed()
    {
        return this.pressed;
    }

    /**
     * Draws with no extra shift; the caller's pressed and hovered states still apply.
     */
    public void paint(PageView view, CanvasPainter painter, long parameter, boolean pressed, boolean hovered)
    {
        this.paintAt(view, painter, parameter, pressed, hovered, 0);
    }

    /**
     * Draws the background first, then the text and side images. shift moves the content by shift
     * scale units, and a pressed item in a non-popup menu uses one unit instead. verticalOffset
     * starts as the alignment bits masked with 0x43; an inherited image or a framed level forces
     * it to 64, the value that selects centred placement below.
     */
    public void paintAt(PageView view, CanvasPainter painter, long parameter,
          boolean pressed, boolean hovered, int shift)
    {
        int scaleFactor = ShapeDrawer.scaleDp(1);
        int verticalOffset = this.alignment & 0x43;
        int pressShift = shift * scaleFactor;
        if( this.image != null )
        {
            // With visible false, the image is flagged pending and drawn through tile1 when that
            // is set, otherwise directly with a fixed argument list.
            if( !this.isVisible() )
            {
                this.image.setPending(true);
                if( this.tile1 == null )
                {
                    ImageLoader loader = this.image;
                    Rectangle bounds = this.bounds;
                    long param = this.imageParam;
                    loader.draw(painter, bounds, param, 80, -1, 0, this.mode);
                }
                else
                {
                    ImageLoader loader = this.tile1;
                    Rectangle bounds = this.bounds;
                    loader.drawInto(view, painter, bounds, parameter, true, this.tile1Param, 0, -1, this.mode);
                }
            }
            else if( !pressed && !this.hovered || this.tile2 == null )
            {
                // Reached when neither pressed nor the item's own hovered field is set, or when
                // tile2 is absent; tile3, if present, replaces the image while the hovered
                // argument is true.
                if( this.tile3 != null && hovered )
                {
                    this.tile3.drawInto(view, painter, this.bounds, parameter, true, this.stripParam, 0, -1, this.mode);
                }
                else
                {
                    // The image is drawn on a copy of bounds, moved one scale unit right and down
                    // when pressed in a non-popup menu, and the text then follows with the same
                    // one-unit shift.
                    Rectangle imageBounds = new Rectangle(this.bounds);
                    if( pressed )
                    {
                        if( !this.host.isPopup() )
                        {
                            Point2 point = new Point2(scaleFactor, scaleFactor);
                            imageBounds.offsetBy(point);
                        }
                    }
                    this.image.drawInto(view, painter, imageBounds, parameter, true, this.imageParam, 0, -1, this.mode);
                    if( pressed )
                    {
                        if( !host.isPopup() )
                        {
                            pressShift = scaleFactor;
                        }
                    }
                }
            }
            else
            {
                // tile2 is drawn when it exists and either pressed or the item's hovered field is
                // set.
                ImageLoader loader = this.tile2;
                Rectangle bounds = this.bounds;
                loader.drawInto(view, painter, bounds, parameter, true, this.tile2Param, 0, -1, this.mode);
            }
            verticalOffset = 64;
        }
        else if( this.level > 0 && this.level < 255 )
        {
            // Frame state is true when pressed or when the item's hovered field is set; the frame
            // style passed is level minus one, so level 1 maps to 0.
            boolean state = false;
            if( pressed )
            {
                state = true;
            }
            else
            {
                state = false;
                if( this.hovered )
                {
                    state = true;
                }
            }
            WidgetPainter.drawButtonFrame(painter, this.bounds, (this.level - 1), state, true);
            if( pressed )
            {
                if( !this.host.isPopup() )
                {
                    pressShift = scaleFactor;
                }
            }
            verticalOffset = 64;
        }
        // Side images are drawn only inside this block, so an item with empty text shows none even
        // though measure counts their size.
        if( !TextUtil2.isNullOrEmpty(this.text) )
        {
            TextStyle style = this.colors;
            painter.setTextStyle(FontCache.get(style.fontFamily, style.fontSize, style.flags).handle);
            Rectangle textBounds = new Rectangle(this.bounds);
            Point2 textSize = painter.measureText(this.text);
            int x = textBounds.left();
            // Horizontal start: gap wins when positive; otherwise with verticalOffset 64 the text
            // and side images (each image plus 4 units) are centred as one run. Example: bounds
            // 100 wide, text 40, a left image 8 wide at scale 2: run 40 + 24 = 64, start = left +
            // 18. Any other case starts at the left edge, and the result is clamped to it.
            if( this.gap > 0 )
            {
                x = textBounds.left() + this.gap;
            }
            else if( verticalOffset == 64 )
            {
                x = textSize.x;
                if( this.leftImage != null )
                {
                    x += (this.leftImage.getSize().x + 4) * scaleFactor;
                }
                if( this.rightImage != null )
                {
                    x += (this.rightImage.getSize().x + 4) * scaleFactor;
                }
                x = textBounds.left() + (textBounds.width() - x) / 2;
            }
            if( x < textBounds.left() )
            {
                x = textBounds.left();
            }
            // y holds the horizontal pen position from here on, including the press shift; it
            // advances past the left image and then past the text.
            int y = x + pressShift;
            if( this.leftImage != null )
            {
                Point2 leftSize = this.leftImage.getSize();
                leftSize.x *= scaleFactor;
                leftSize.y *= scaleFactor;
                // The left image is centred vertically in bounds and clamped to the top; a
                // positive textOffset places it at top plus textOffset instead.
                int yVal = textBounds.top() + (textBounds.heightInt() - leftSize.y) / 2;
                if( yVal < textBounds.top() )
                {
                    yVal = textBounds.top();
                }
                if( this.textOffset > 0 )
                {
                    yVal = textBounds.top() + this.textOffset;
                }
                Point2 origin = new Point2(y, yVal + pressShift);
                Rectangle right = new Rectangle(origin, leftSize);
                this.leftImage.drawAt(view, painter, right, parameter, true, this.leftImageTag);
                y += leftSize.x + scaleFactor * 4;
            }
            int yVal_ = textBounds.top() + (textBounds.heightInt() - textSize.y) / 2;
            if( yVal_ < textBounds.top() )
            {
                yVal_ = textBounds.top();
            }
            if( this.textOffset != 0 )
            {
                yVal_ = textBounds.top() + this.textOffset;
            }
            yVal_ += pressShift;
            // When visible is false, a copy of the text is drawn first in a fixed colour one scale
            // unit right and down, then the normal text over it.
            if( !this.isVisible() )
            {
                painter.setColorValue(0x00FFFFFF);
                painter.drawTextSimple(y + scaleFactor, yVal_ + scaleFactor, this.text);
            }
            // The text colour comes from colors.color resolved through ColorPalette, separately
            // from the FontCache handle chosen above.
            long resolved = ColorPalette.resolveColor(this.colors.color);
            painter.setColorValue(resolved);
            painter.drawTextSimple(y, yVal_, this.text);
            if( this.rightImage != null )
            {
                // The right image starts 4 units after the measured text end and is placed
                // vertically like the left image.
                y += textSize.x + scaleFactor * 4;
                Point2 rightSize = this.rightImage.getSize();
                rightSize.x *= scaleFactor;
                rightSize.y *= scaleFactor;
                yVal_ = textBounds.top() + (textBounds.heightInt() - rightSize.y) / 2;
                if( yVal_ < textBounds.top() )
                {
                    yVal_ = textBounds.top();
                }
                if( this.textOffset > 0 )
                {
                    yVal_ = textBounds.top() + this.textOffset;
                }
                Point2 origin = new Point2(y, yVal_ + pressShift);
                Rectangle right = new Rectangle(origin, rightSize);
                this.rightImage.drawAt(view, painter, right, parameter, true, this.rightImageTag);
            }
            painter.saveTextStyle();
        }
    }

    /**
     * Attaches the left-side image.
     */
    public void loadImage(FormView view, StringList items)
    {
        this.setImage(view, items, false);
    }

    /**
     * The first item is evaluated as a cell value against view and resolved to a path; an empty
     * result returns without touching either image. An optional second item is parsed as the
     * colour parameter, defaulting to 0. local selects the right side, otherwise the left,
     * replacing any previous image and tag.
     */
    public void setImage(FormView view, StringList items, boolean local)
    {
        String path = CellValue.parse(view, items.getItem(0)).toText();
        String resolved = ImageSet.resolvePath(path);
        if( TextUtil2.isNullOrEmpty(resolved) )
        {
            return;
        }
        ImageLoader loader = ImageLoader.fromPath(resolved);
        long colorParam = 0;
        if( items.count() > 1 )
        {
            colorParam = ColorParser.parseColor(view, items.getItem(1));
        }
        if( local )
        {
            if( this.rightImage != null )
            {
                this.rightImage = null;
            }
            this.rightImage = loader;
            this.rightImageTag = colorParam;
        }
        else
        {
            if( this.leftImage != null )
            {
                this.leftImage = null;
            }
            this.leftImage = loader;
            this.leftImageTag = colorParam;
        }
    }

    /**
     * Flags both side images pending but keeps the references, so paintAt still issues draw calls
     * for them.
     */
    public void recycle()
    {
        if( this.leftImage != null )
        {
            this.leftImage.setPending(true);
        }
        if( this.rightImage != null )
        {
            this.rightImage.setPending(true);
        }
    }

    private final int kind = 3;
}
