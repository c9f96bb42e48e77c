/*
 * Shows a row of column captions built from sheet cells, with an optional image box after the
 * label and an optional title button or icon at the right edge, and lets the user click, drag and
 * drop those captions. syncText computes every rectangle: the label image box, each caption's
 * bounds and the title area. paintClipped calls syncText before drawing, so painting uses a
 * freshly computed layout. onClick records the caption under the pointer and marks it pressed.
 * onRelease then either moves the dragged column through the sheet or, when a caption is dropped
 * on itself, flips that column's sort direction. onFocusChange reads style, title and image
 * settings from the script, and syncText and paintClipped use them afterwards.
 */
package app.tree;

import app.draw.canvas.CanvasPainter;
import d.f.a.i.image.ImageLoader;
import d.f.a.i.image.Rectangle;
import app.draw.style.RegionPath;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.settings.AppSettings;
import app.sheet2.Script;
import app.sheet2.WidgetPainter;
import java.util.Iterator;
import model.data.Caption;
import app.drawing.Point2;

public class Argument extends EditBox {
    private final int typeCode = 107;
    /**
     * Button style read from the script: a value above 0 turns the title area on, 255 means text
     * only with no button frame, and the default -1 turns it off; drawButton receives styleIndex -
     * 1.
     */
    protected int styleIndex;
    protected ObjectList items;
    protected String title;
    /**
     * Rectangle of the title button or icon at the right end. syncText empties it when there is no
     * title content or when it would overlap the captions, and an empty value disables both its
     * painting and its click script.
     */
    protected Rectangle bounds;
    /**
     * Color passed to the icon drawer, set from the optional second value of the Image script
     * setting.
     */
    protected long titleColor;
    /**
     * Square box for the control image placed after the label text; it stays empty when isFixed()
     * is true or the sheet has no arguments.
     */
    protected Rectangle captionBounds;
    /**
     * Index of the caption hit by the last click, or -1 when that click missed every caption.
     */
    protected int selectedIndex;
    /**
     * True from a click on a caption in non-compact mode until the next release; paintClipped uses
     * it for the pressed look, offset by 15 with inset edges.
     */
    protected boolean selected;

    @Override
    public int getType() {
        return 19;
    }

    /**
     * Starts with no captions, no selection, styleIndex -1 (title area off) and empty layout
     * rectangles, so only the base box is drawn until syncText lays it out.
     */
    public Argument() {
        this.items = new ObjectList();
        this.title = "";
        this.bounds = new Rectangle();
        this.captionBounds = new Rectangle();
        this.selectedIndex = -1;
        this.selected = false;
        this.styleIndex = -1;
        this.bounds.setEmpty();
        this.captionBounds.setEmpty();
        this.titleColor = 0;
    }

    /**
     * Copies style, layout rectangles and title color from view, but the copy begins with an empty
     * caption list, an empty title and no selection.
     */
    public Argument(Argument view) {
        super(view);
        this.items = new ObjectList();
        this.title = "";
        this.bounds = new Rectangle();
        this.captionBounds = new Rectangle();
        this.selectedIndex = -1;
        this.selected = false;
        this.styleIndex = view.styleIndex;
        this.bounds = new Rectangle(view.bounds);
        this.captionBounds = new Rectangle(view.captionBounds);
        this.titleColor = view.titleColor;
    }

    /**
     * Returns 0 when no cell lies under dropPoint or the drop maps back to the drag source, and 1
     * for a move. It returns -1 when dropping on this row from outside any caption or from the
     * selected caption. Example: not fixed, drag from caption 2 onto a sheet cell with index 2
     * gives 0; onto index 3 gives 1.
     */
    public int computeDropOrder(Point2 dragPoint, Point2 dropPoint) {
        Cell dropCell = this.getSheet().cellAt(dropPoint);
        if (dropCell == null) {
            return 0;
        } else if (this.isFixed()) {
            return dropCell.equals(this.getSheet().cellAt(dragPoint)) ? 0 : 1;
        } else {
            int dragIndex = this.indexAt(dragPoint);
            if (this.equals(dropCell)) {
                if (dragIndex < 0) {
                    return -1;
                }

                return dragIndex == this.selectedIndex ? -1 : 1;
            } else {
                return dropCell.getIndex() != dragIndex ? 1 : 0;
            }
        }
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    @Override
    public void readState(BinaryReader reader) {
        super.readState(reader);
    }

    /**
     * Loose hit test used while dragging, so a point in the full widget height still finds a
     * caption.
     */
    public int indexAt(Point2 point) {
        return this.findColumnIndex(point, false);
    }

    /**
     * With exact true a point hits only inside a caption's own bounds. Otherwise each caption
     * spans the widget's full height, the first reaches the widget's left edge and the one at
     * lastIndex() its right edge, and gaps between captions hit nothing. Example: widget 0..1000,
     * captions 100..300, 360..500 and 560..700 with lastIndex() 2: x=50 gives 0, x=330 gives -1,
     * x=900 gives 2. An empty list gives -1.
     */
    public int findColumnIndex(Point2 point, boolean exact) {
        Rectangle bounds = this.getBoundsCopy();

        for(int i = 0; i < this.items.count(); ++i) {
            Caption caption = (Caption)this.items.getItem(i);
            if (exact) {
                if (caption.bounds.contains(point)) {
                    return i;
                }
            } else {
                Rectangle rect2 = new Rectangle(bounds);
                if (i > 0) {
                    rect2.setLeft(caption.bounds.left());
                }

                if (i < this.items.lastIndex()) {
                    rect2.setRight(caption.bounds.right());
                }

                if (rect2.contains(point)) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public void paintClipped(CanvasPainter canvas, Rectangle rect) {
        super.paintBase(canvas);
        if (!this.getSheet().isVisibleFor(this)) {
            return;
        }
        // Layout is recomputed on every visible paint, so the rectangles used below match the
        // current text and settings.
        syncText();
        paintBorder(canvas);

        Rectangle meterRect = new Rectangle();
        canvas.readClipBounds(meterRect);
        // Drawing is limited to the part of the content area inside the current clip; with no
        // overlap nothing past the border is drawn.
        if (!meterRect.intersectWith(meterRect, this.getContentBounds(true))) {
            return;
        }

        RegionPath gradient = new RegionPath();
        canvas.pushClip(meterRect);
        if (!gradient.addRectangle(meterRect)) {
            return;
        }

        canvas.savePen();
        canvas.clipPathRegion(gradient);
        canvas.savePen();
        canvas.setPenWidth(0, 1, 8355711L);
        canvas.resetPen(16251903L);

        for(int i = 0; i < this.items.count(); ++i) {
            Caption caption = (Caption)this.items.getItem(i);
            Rectangle itemRect = new Rectangle(caption.bounds);
            // Flat tabs are drawn when the category style setting is 0, and compact mode draws no
            // frame at all. Any other category style selects a themed frame with index style - 1,
            // pressed for the selected caption.
            if (this.isCompact() || AppSettings.getCategoryStyle() == 0) {
                if (!this.isCompact()) {
                    if (this.isHighlighted()) {
                        canvas.setPenKind(5);
                    } else {
                        canvas.resetPen(16251903L);
                    }

                    // The pressed tab grows by 15 to the right and bottom, matching the 15 offset
                    // applied to its text and arrow.
                    if (!this.isHighlighted() && this.selected && i == this.selectedIndex) {
                        itemRect.extendRight(15);
                        itemRect.extendBottom(15);
                    }

                    canvas.pushClip(itemRect);
                    canvas.restorePaint(-1);
                    // The pressed tab gets an edge along its top and left, inset by 15; unpressed
                    // tabs that are not highlighted get a right and bottom edge instead.
                    if (this.selected && i == this.selectedIndex) {
                        canvas.savePen();
                        canvas.setPenWidth(0, 1, this.isHighlighted() ? 0L : 12566463L);
                        canvas.setLastPoint(itemRect.right() - 15, itemRect.top() + 15);
                        canvas.drawLineTo(itemRect.left() + 15, itemRect.top() + 15);
                        canvas.drawLineTo(itemRect.left() + 15, itemRect.bottom());
                        canvas.restorePaint(-1);
                    } else if (!this.isHighlighted()) {
                        canvas.savePen();
                        canvas.setPenKind(7);
                        canvas.setLastPoint(itemRect.right(), itemRect.top() + 15);
                        canvas.drawLineTo(itemRect.right(), itemRect.bottom());
                        canvas.drawLineTo(itemRect.left(), itemRect.bottom());
                        canvas.restorePaint(-1);
                    }
                }
            } else {
                WidgetPainter.drawButtonFrame(canvas, itemRect, AppSettings.getCategoryStyle() - 1, this.selected && i == this.selectedIndex, true);
            }

            // Fixed rows show no sort arrows. Otherwise the sign of the sheet's sort priority for
            // this caption picks the arrow direction, and 0 means no arrow.
            int priority;
            if (this.isFixed()) {
                priority = 0;
            } else {
                priority = this.getSortPriority(i);
            }

            int fontCode = canvas.setPenMode(1);
            canvas.setTextStyle(this.layoutMetrics.handle);
            canvas.setColorValue(this.textMetrics.color);
            // textRect is caption.bounds itself, not a copy, so its top and bottom are rewritten
            // here to the widget's vertical range and keep those values for later hit tests.
            Rectangle textRect = caption.bounds;
            textRect.setTop(this.boundsRect.top());
            textRect.setBottom(this.boundsRect.bottom());
            Point2 textSize = this.layoutMetrics.measureText(caption.subtitle);
            // Text is centered in the caption, moved 30 left when an arrow follows it and 15 right
            // and down on the pressed caption. Example: caption 100..500 with text width 200 gives
            // left 200, or 170 with an arrow.
            int textLeft = textRect.left() + (textRect.width() - textSize.x) / 2;
            int textTop = this.boundsRect.top();
            if (priority != 0) {
                textLeft -= 30;
            }

            if (this.selected && i == this.selectedIndex) {
                textLeft += 15;
                textTop += 15;
            }

            canvas.drawTextSimple(textLeft, textTop, caption.subtitle);
            if (i < this.items.lastIndex()) {
                Caption nextCaption = (Caption)this.items.getItem(i + 1);
                if (this.isCompact()) {
                    Rectangle separatorRect = new Rectangle(textRect);
                    separatorRect.setLeft(textRect.right() + 30);
                    separatorRect.setRight(nextCaption.bounds.left());
                    canvas.drawTextAligned(this.isFixed() ? "|" : ">", separatorRect, 37L);
                } else if (!this.isFixed()) {
                    canvas.savePen();
                    canvas.setPenWidth(0, 1, 8355711L);
                    int dividerY = (textRect.top() + textRect.bottom()) / 2 - 15;
                    canvas.setLastPoint(textRect.right(), dividerY);
                    canvas.drawLineTo(nextCaption.bounds.left(), dividerY);
                    canvas.restorePaint(-1);
                }
            }

            canvas.restorePaint(-1);
            canvas.setPenMode(fontCode);

            if (priority != 0) {
                // Sort direction arrow next to the caption text
                Point2 point = new Point2(textLeft + textSize.x + 90, textRect.bottom() - 75);
                // The arrow starts 90 past the text and is pulled back so its far edge, 90 further
                // on, stays inside the caption. Example: text ending at 500 in a caption ending at
                // 620 gives x 590, overflow 60, final x 530.
                int overflow = point.x + 90 - textRect.right();
                if (overflow > 0) {
                    point.x -= overflow;
                }
                // Ascending arrows (positive priority) sit 15 lower than descending ones, and on
                // the pressed caption the arrow shifts with its text.
                if (priority > 0)
                    point.y += 15;
                if (this.selected && i == this.selectedIndex) {
                    point.x += 15;
                    point.y += 15;
                }

                // A zero sort color setting falls back to the default color; negative priority
                // draws shape 8 and positive priority draws shape 4.
                long textColor = AppSettings.getSortColor(false);
                if (textColor == 0L) {
                    textColor = Defaults2.defaultColor;
                }

                ShapeDrawer.drawTriangleArrow(canvas, point, priority < 0 ? 8 : 4, false, app.sheet2.ColorPalette.resolveColor(textColor));
            }
        }

        // In the title area a loaded icon takes precedence over a styled title, and style 255
        // draws the title text without a button frame.
        if (!this.bounds.isEmpty()) {
            if (iconCache != null) {
                iconCache.drawIcon(this.getFormView(), canvas, this.bounds, 0L, this.isInteractive(), this.titleColor);
            } else if (this.styleIndex > 0) {
                if (this.styleIndex != 255) {
                    WidgetPainter.drawButton(canvas, this.bounds, this.styleIndex - 1, false);
                }

                int fontCode = canvas.setPenMode(1);
                canvas.setTextStyle(this.layoutMetrics.handle);
                canvas.setColorValue(this.textMetrics.color);
                canvas.drawTextAligned(this.title, this.bounds, 37L);
                canvas.saveTextStyle();
                canvas.setPenMode(fontCode);
            }
        }

        // When the label ends with ':', syncText placed the image after the text without its
        // colon, so the colon is drawn here in a 60-wide slot 30 past the image.
        if (!this.captionBounds.isEmpty()) {
            WidgetPainter.drawControlImage(canvas, this.getSheet().getControlType(), this.captionBounds, 10, false);
            String str = this.getText();
            int len = str.length();
            if (len > 0 && str.charAt(len - 1) == ':') {
                Rectangle colonRect = new Rectangle(this.boundsRect);
                colonRect.setLeft(this.captionBounds.right() + 30);
                colonRect.setRight(colonRect.left() + 60);
                int fontCode = canvas.setPenMode(1);
                canvas.setTextStyle(this.layoutMetrics.handle);
                canvas.setColorValue(this.textMetrics.color);
                canvas.drawTextAligned(":", colonRect, 36L);
                canvas.saveTextStyle();
                canvas.setPenMode(fontCode);
            }
        }

        canvas.restorePaint(-1);
    }

    /**
     * Always false in this class, so the fixed branches throughout run only where a subclass
     * overrides it.
     */
    public boolean isFixed() {
        return false;
    }

    /**
     * Returns 0 for non-interactive or compact rows, an index outside the list, or a caption
     * without a title. Otherwise it returns the sheet's priority for the caption title, whose sign
     * onRelease reads as the sort direction, negative meaning descending.
     */
    public int getSortPriority(int index) {
        if (!this.isInteractive()) {
            return 0;
        } else if (this.isCompact()) {
            return 0;
        } else if (index >= 0 && index < this.items.count()) {
            Caption caption = (Caption)this.items.getItem(index);
            return caption != null && !TextUtil2.isNullOrEmpty(caption.title) ? this.getSheet().findSortPriority(caption.title) : 0;
        } else {
            return 0;
        }
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    public void clearItems() {
        this.items.clearAll();
    }

    /**
     * Each element is cast to Cell to build its Caption, so any other element type fails. The old
     * captions are cleared first, and the new ones get bounds only through the layout refresh.
     */
    public void setItems(ObjectList list) {
        this.clearItems();
        Iterator iterator = list.iterator();

        while(iterator.hasNext()) {
            Object item = iterator.next();
            Caption caption = new Caption((Cell)item);
            this.items.addAndGetIndex(caption);
        }

        this.requestRepaint();
        this.refreshLayout();
    }

    @Override
    public int onClick(Point2 point) {
        // Uses the exact hit test. A hit records the caption, marks it pressed outside compact
        // mode and returns 6. A miss sets selectedIndex to -1, runs script block 32 if the point
        // lies in the title area, and returns 0.
        if (!this.isInteractive()) {
            return 0;
        } else {
            this.selectedIndex = this.findColumnIndex(point, true);
            if (this.selectedIndex >= 0) {
                if (!this.isCompact()) {
                    this.selected = true;
                    this.refreshLayout();
                }

                return 6;
            } else {
                if (this.bounds.contains(point)) {
                    Script script = this.getScript();
                    if (script != null) {
                        script.runBlockForBook(this, 32, false);
                    }
                }

                return 0;
            }
        }
    }

    @Override
    public void syncText() {
        // Layout runs only if isEnabled() was true before super.syncText(); styleFlags is set to
        // 129 before that call.
        boolean wasSet = this.isEnabled();
        this.styleFlags = 129;
        super.syncText();
        if (wasSet) {
            this.bounds.setEmpty();
            this.captionBounds.setEmpty();
            Rectangle rect = this.getContentBounds(true);
            Point2 point = this.layoutMetrics.measureText(this.getText());
            // The image box goes 30 past the label, and 240 is added to the label width so the
            // captions start after it. With a trailing ':' the box moves to 15 past the text
            // without the colon. The box is 195 square, centered vertically as if it were 180
            // tall.
            if (!this.isFixed() && this.getSheet().getArguments().count() > 0) {
                this.captionBounds.setLeft(rect.left() + point.x + 30);
                point.x += 240;
                String str = this.getText();
                int len = str.length();
                if (len > 0 && str.charAt(len - 1) == ':') {
                    Point2 prefixSize = this.layoutMetrics.measureTextPrefix(str, len - 1);
                    this.captionBounds.setLeft(rect.left() + prefixSize.x + 15);
                }

                this.captionBounds.setTop(rect.top() + (rect.heightInt() - 180) / 2);
                this.captionBounds.setRight(this.captionBounds.left() + 195);
                this.captionBounds.setBottom(this.captionBounds.top() + 195);
            }

            // The vertical inset is a third of the spare height, rounded down to a multiple of 15,
            // with 15 as the minimum. Example: height 600 and text height 180 give 360/3 = 120,
            // while height 300 gives 20, which becomes 15.
            int gap = (rect.heightInt() - point.y - 60) / 3 / 15 * 15;
            if (gap < 15) {
                gap = 15;
            }

            Rectangle cellRect = new Rectangle();
            cellRect.setTop(rect.top() + gap);
            cellRect.setBottom(rect.bottom() - gap);
            // Captions start 120 past the label width, and that width includes the 240 image
            // allowance when the box is shown.
            cellRect.setLeft(rect.left() + point.x + 120);
            Iterator itemIterator = this.items.iterator();

            while(itemIterator.hasNext()) {
                Object item = itemIterator.next();
                Caption caption = (Caption)item;
                point = this.layoutMetrics.measureText(caption.subtitle);
                // Each caption is its text width plus 120 wide, plus 2*gap+30 when not compact.
                // The next one starts 60 further right, and unless the row is fixed, shiftLeft is
                // then applied with 60, plus another 30 when not compact.
                cellRect.setRight(cellRect.left() + point.x + 120);
                if (!this.isCompact()) {
                    cellRect.extendRight(gap * 2 + 30);
                }

                caption.bounds = new Rectangle(cellRect);
                cellRect.setLeft(cellRect.right() + 60);
                if (!this.isFixed()) {
                    cellRect.shiftLeft(60);
                    if (!this.isCompact()) {
                        cellRect.shiftLeft(30);
                    }
                }
            }

            // position marks where the captions end; a title area starting before it is dropped.
            int position = cellRect.left();
            point = new Point2(0, 0);
            // The title area size is the icon size times 15, or for a positive style the title
            // text size plus 240 for a framed style below 255. A zero width or height leaves
            // bounds empty.
            if (iconCache != null) {
                point = iconCache.getSize();
                point.x *= 15;
                point.y *= 15;
            } else if (this.styleIndex > 0) {
                point = this.layoutMetrics.measureText(this.title);
                if (this.styleIndex < 255) {
                    point.x += 240;
                }
            }

            if (point.x != 0 && point.y != 0) {
                // The area is 1.2 times the item height, centered vertically and right-aligned 120
                // from the content's right edge. Example: content height 600 and item height 200
                // give height 240 starting 180 below the top.
                cellRect.setTop(rect.top() + (rect.heightInt() - (int) ((double) point.y * 1.2)) / 2);
                cellRect.setBottom(cellRect.top() + (int) ((double) point.y * 1.2));
                cellRect.setRight(rect.right() - 120);
                cellRect.setLeft(cellRect.right() - point.x);
                this.bounds = cellRect;
                if (cellRect.left() < position) {
                    this.bounds.setEmpty();
                }
            }

            this.setActive(false);
        }
    }

    @Override
    public int onRelease(Point2 releasePoint) {
        if (!this.isInteractive()) {
            return 0;
        } else {
            // Clearing the pressed state before any check means every return below leaves the
            // caption drawn unpressed.
            this.selected = false;
            // The dragged cell is the one under the press point; the target is under the release point.
            Point2 point = this.getFormView().inputController.getDownPoint();

            Cell cell = this.getSheet().cellAt(point);
            if (cell == null) {
                return 0;
            }

            if (this.equals(cell)) {
                this.refreshLayout();
            }

            // A type 6 read-only column in the first or last position cannot be dragged, and the
            // same check below stops drops onto one.
            if (cell.getType() == 6 && cell.isReadOnlyCell() && (cell.getIndex() == 0 || cell.getIndex() == this.getSheet().columnCount - 1)) {
                return 0;
            }

            // A move also needs getSpanInfo for the source column to report a nonzero first value
            // and equal second and third values.
            int[] info = this.getSheet().getSpanInfo(cell.getIndex(), 0, 0);
            int mask = info[1];
            int count = info[2];
            if (info[0] == 0) {
                return 0;
            }

            if (mask != count) {
                return 0;
            }

            Cell targetCell = this.getSheet().cellAt(releasePoint);
            if (targetCell == null) {
                return 0;
            }

            if (targetCell.getType() == 6 && targetCell.isReadOnlyCell() && (targetCell.getIndex() == 0 || targetCell.getIndex() == this.getSheet().columnCount - 1)) {
                return 0;
            }

            // A drop onto this row maps the release point to a caption with the loose hit test,
            // which gives -1 in the gaps.
            int index = targetCell.getIndex();
            if (this.equals(targetCell)) {
                index = this.findColumnIndex(releasePoint, false);
            }

            Cell currentCell;
            // Dragging from this row moves the sheet cell at the pressed caption's index. Dragging
            // from the sheet uses the source cell's index, bumped by one when that index is past
            // the caption count, and turns any target past the last caption into -2.
            if (this.equals(cell)) {
                if (this.selectedIndex < 0) {
                    return 0;
                }
                currentCell = this.getSheet().getCellByIndex(this.selectedIndex);
                if (currentCell == null || index < 0) {
                    return 0;
                }
            } else {
                currentCell = this.getSheet().getCellByIndex(cell.getIndex());
                if (currentCell == null) {
                    return 0;
                }
                if (currentCell.getIndex() >= this.items.count())
                    ++index;
                if (index >= this.items.count()) {
                    index = -2;
                }
            }

            if (index == currentCell.getIndex()) {
                // Dropped on itself: toggle the sort direction of that column
                Caption caption = (Caption)this.items.getItem(index);
                // The toggle needs the release to land inside the caption's own bounds; otherwise
                // nothing changes and 0 is returned.
                if (caption == null || !caption.bounds.contains(releasePoint)) {
                    return 0;
                }

                // i becomes the first column that is not hidden, scanning no further than the
                // caption count, and is raised to at least the toggled index before it becomes the
                // frozen count.
                int i;
                for(i = 0; i < this.items.count() && this.getSheet().isColumnHidden(i); ++i) {
                }

                if (i < index) {
                    i = index;
                }

                // Sort keys are rebuilt for every caption in order, with ' desc' where the current
                // priority is negative and the toggled caption's direction flipped.
                StringList list = new StringList();

                for(int j = 0; j < this.items.count(); ++j) {
                    Caption caption2 = (Caption)this.items.getItem(j);
                    boolean isDec = this.getSheet().findSortPriority(caption2.title) < 0;
                    if (j == index) {
                        isDec = !isDec;
                    }

                    String str = caption2.title;
                    if (isDec) {
                        str = str + " desc";
                    }

                    list.addAndGetIndex(str);
                }

                this.getSheet().setSortKeys(list);
                this.getSheet().setFrozenCount(i);
                return 0;
            } else {
                // Any other drop moves the column to index, and 6 is returned.
                this.getSheet().moveRow(currentCell, index);
            }

            return 6;
        }
    }

    @Override
    public boolean onFocusChange() {
        super.onFocusChange();
        // Reads numbered script entries with key 81 until getTextFromBook returns false. Each
        // entry is tokenized, an '=' in second place is dropped, and the first token, compared
        // ignoring case, picks the setting.
        Script script = this.getScript();
        if (this.getScript() != null) {
            StringBuffer buffer = new StringBuffer();

            for(int i = 0; script.getTextFromBook(this, 81, buffer, i); ++i) {
                StringList list = new StringList();
                Script.tokenizeBuffer(buffer, list);
                if (list.count() > 1 && ((String)list.getItem(1)).equals("=")) {
                    list.removeAt(1);
                }

                if (list.count() >= 2) {
                    String keyword = (String)list.getItem(0);
                    list.removeAt(0);
                    if (TextUtil2.compareIgnoreCase(keyword, "style") == 0) {
                        // 'TEXT' selects style 255, a title without a frame; any other value is
                        // parsed as a number.
                        this.styleIndex = TextUtil2.compareIgnoreCase((String)list.getItem(0), "TEXT") == 0 ? 255 : CellValue.parse(this.getFormView(), (String)list.getItem(0)).toInt();
                    } else if (TextUtil2.compareIgnoreCase(keyword, "Title") == 0) {
                        this.title = CellValue.parse(this.getFormView(), (String)list.getItem(0)).toText();
                    } else if (TextUtil2.compareIgnoreCase(keyword, "Image") == 0) {
                        String name = CellValue.parse(this.getFormView(), (String)list.getItem(0)).toText();
                        // The image is looked up first in a folder named by the company id, then
                        // directly in the local Image folder. It is loaded only when the chosen
                        // path has type 1, and a second value then sets the title color.
                        String code = AppSettings.getRawCompanyId();
                        String path = "";
                        if (!TextUtil2.isNullOrEmpty(code)) {
                            path = String.format("%s\\Image\\%s\\%s", AppSettings.getLocalHome(), code, name);
                            if (FileManager.getPathType(path) != 1)
                                path = "";
                        }

                        if (TextUtil2.isNullOrEmpty(path)) {
                            path = String.format("%s\\Image\\%s", AppSettings.getLocalHome(), name);
                        }

                        if (FileManager.getPathType(path) == 1) {
                            if (iconCache != null) {
                                iconCache = null;
                            }

                            iconCache = ImageLoader.fromPath(path);
                            if (list.count() > 1) {
                                this.titleColor = ColorPalette.parseColor(this.getFormView(), (String)list.getItem(1));
                            }
                        }
                    }
                }
            }

            // A styled title area with no Title setting falls back to a built-in text, so the
            // button is not blank.
            if (this.styleIndex > 0 && TextUtil2.isNullOrEmpty(this.title)) {
                this.title = TextUtil.getText(2837);
            }

            return true;
        } else {
            return true;
        }
    }

    /** Compact captions draw without the category frame. */
    public boolean compact;

    public boolean isCompact() {
        return this.compact;
    }
}
