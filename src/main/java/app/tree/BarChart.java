/*
 * Draws a bar chart widget on top of an edit box. Bars are held as Snapshot records in data: x and
 * y are the range start and end, z the width, time the colour, flags the style bits, and title,
 * label, mode and state the caption, mark, mark font and hatch. On each refresh paintOverlay
 * rebuilds the list: it clears bars through resetSelection, zeroes margin, then passes every
 * script text of kind 75 to parseCommand, which appends one bar per Graph command. If no bar
 * results, a single bar ending at the cell value is added. paintClipped then lays the bars into
 * equal slots and maps their ranges between getMinValue and getMaxValue onto pixels, standing up
 * when horizontal is set and lying down otherwise.
 */
package app.tree;

import app.device.ColorParser;
import app.settings.AppSettings;
import model.data.Snapshot;
import app.draw.canvas.CanvasPainter;
import d.f.a.i.image.Rectangle;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil2;
import app.sheet2.ColorPalette;
import app.sheet2.FontCache;
import app.sheet2.FontRegistry;
import app.sheet2.LayerEffect;
import app.sheet2.OptionSet;
import app.sheet2.Script;
import app.sheet2.WidgetPainter;

public class BarChart extends EditBox
{

    private final int typeCode;
    /**
     * Bars in drawing order; every element is cast to Snapshot when it is copied or painted.
     */
    private ObjectList data;
    /**
     * Largest rmargin seen since the last paintOverlay, in units of ShapeDrawer.scaleDp(1);
     * painting reserves it at the top of standing bars or trims it from the right of lying ones.
     */
    private int margin;

    public BarChart() {
        typeCode = 108;
        data = new ObjectList();
        margin = 0;
    }

    /**
     * Each Snapshot is copied through its own copy constructor, so the two charts hold distinct
     * bar objects rather than sharing from's.
     */
    public BarChart(BarChart from) {
        super(from);
        typeCode = 108;
        data = new ObjectList();
        for (Object datum : from.data) {

            data.addAndGetIndex(new Snapshot((Snapshot) datum));
        }
        margin = from.margin;
    }

    @Override
    public int getType() {
        return 11;
    }

    /**
     * Bars are dropped and the layout refreshed before the base class clears its input.
     */
    @Override
    public void clearInput() {
        resetSelection(0);
        super.clearInput();
    }

    @Override
    public boolean handleKey(int keyCode) {
        return super.handleKey(keyCode);
    }

    /**
     * Besides the base reset this empties data and refreshes the layout; paintOverlay and
     * onFocusChange rely on it to start from an empty bar list.
     */
    @Override
    public void resetSelection(int start) {
        super.resetSelection(start);
        clearBars();
        refreshLayout();

    }

    @Override
    public boolean insertString(String text, boolean isReference) {
        return super.insertText(text, isReference);
    }

    /**
     * Parses one script line into a new bar; only a first token equal to Graph, compared without
     * case, has any effect, and every path returns true.
     */
    public boolean parseCommand(String command) {
        StringList tokens = new StringList();
        Script.tokenizeFormula(command, tokens, false);
        // A separator "=" right after the keyword is dropped, so the keyword may be written with
        // or without it.
        if (tokens.count() > 1 && tokens.getItem(1).equals("=")) {
            tokens.removeAt(1);

        }
        // With only the keyword or nothing at all there are no options, and no bar is added.
        if (tokens.count() < 2) {
            return true;
        }
        int index = 0;
        String temp = tokens.getItem(0);
        tokens.removeAt(0);
        if (TextUtil2.compareIgnoreCase(temp, "Graph") == 0) {
            // The bar is appended before its options are read, with its end taken from the cell
            // value, so a Graph line without recognised options still yields a bar.
            Snapshot item = new Snapshot();
            item.y = getValue().toInt();
            data.addAndGetIndex(item);
            int j;
            // Options take the form name, one separator token, value: the value is read two tokens
            // after the name and the token between is not checked. Single-token options set index
            // to the value so the loop increment moves past it; multi-token ones leave index on
            // the closing comma or the end, which the increment also skips. For tokens [from, =,
            // 10, ",", to, =, 50] the from branch reads "10" and stops at index 3, so the next
            // pass starts at "to". An unrecognised name advances by one token only.
            for (; index < tokens.count(); index++) {
                String name = tokens.getItem(index);

                if (name.equals(",")) {
                    continue;
                }
                // A name lacking both a separator and a value ends parsing of this command.
                if (index + 2 >= tokens.count()) {
                    break;
                }
                String value = tokens.getItem(index + 2);
                j = index + 2;

                // from sets the bar's start; the tokens up to the next comma are joined with
                // single spaces and evaluated as one expression.
                if (TextUtil2.compareIgnoreCase(name, "from") == 0) {
                    temp = "";
                    for (index = j; index < tokens.count() && !tokens.getItem(index).equals(","); index++) {
                        if (!TextUtil2.isNullOrEmpty(temp)) {
                            temp += " ";
                        }
                        temp += tokens.getItem(index);
                    }
                    item.x = CellValue.parse(getViewState(), temp).toInt();
                    continue;
                }
                if (TextUtil2.compareIgnoreCase(name, "to") == 0) {
                    temp = "";
                    for (index = j; index < tokens.count() && !tokens.getItem(index).equals(","); index++) {
                        if (!TextUtil2.isNullOrEmpty(temp)) {
                            temp += " ";
                        }
                        temp += tokens.getItem(index);
                    }
                    item.y = CellValue.parse(getViewState(), temp).toInt();
                    continue;
                }
                // min and max store the raw joined text as the chart-wide range instead of
                // evaluating it; the last Graph line to set them wins.
                if (TextUtil2.compareIgnoreCase(name, "min") == 0) {
                    temp = "";
                    for (index = j; index < tokens.count() && !tokens.getItem(index).equals(","); index++) {
                        if (!TextUtil2.isNullOrEmpty(temp)) {
                            temp += " ";
                        }
                        temp += tokens.getItem(index);
                    }
                    this.minValue = new CellValue(temp);
                    continue;
                }
                if (TextUtil2.compareIgnoreCase(name, "max") == 0) {
                    temp = "";
                    for (index = j; index < tokens.count() && !tokens.getItem(index).equals(","); index++) {
                        if (!TextUtil2.isNullOrEmpty(temp)) {
                            temp += " ";
                        }
                        temp += tokens.getItem(index);
                    }
                    this.maxValue = new CellValue(temp);
                    continue;
                }
                // single-token options: skip past the value
                if (TextUtil2.compareIgnoreCase(name, "color") == 0) {
                    // The colour kept in time is used for the fill or hatch colour, a darker
                    // outline and the mark text.
                    item.time = ColorParser.parseColor(getViewState(), value);
                    index = j;
                    continue;
                }
                if (TextUtil2.compareIgnoreCase(name, "width") == 0) {
                    item.z = CellValue.parse(getViewState(), value).toInt();
                    index = j;
                    continue;
                }
                // margin is shared by the whole chart, so only the largest rmargin across all
                // Graph lines is kept.
                if (TextUtil2.compareIgnoreCase(name, "rmargin") == 0) {
                    int rightMargin = CellValue.parse(getViewState(), value).toInt();
                    if (rightMargin > margin) {
                        margin = rightMargin;
                    }
                    index = j;
                    continue;
                }
                if (TextUtil2.compareIgnoreCase(name, "title") == 0) {
                    temp = "";
                    for (index = j; index < tokens.count() && !tokens.getItem(index).equals(","); index++) {
                        if (!TextUtil2.isNullOrEmpty(temp)) {
                            temp += " ";
                        }
                        temp += tokens.getItem(index);
                    }

                    item.title = CellValue.parse(getViewState(), temp).toText();
                    continue;
                }
                // Each style word up to the next comma sets one flag bit: Round 1 gives a rounded
                // rectangle, Point 2 draws the mark text instead of a bar, Stack 4 reuses the
                // previous bar's slot; unknown words are ignored.
                if (TextUtil2.compareIgnoreCase(name, "style") == 0) {
                    for (index = j; index < tokens.count() && !tokens.getItem(index).equals(","); index++) {
                        if (TextUtil2.compareIgnoreCase(tokens.getItem(index), "Round") == 0) {
                            item.flags = item.flags | 1;
                        } else if (TextUtil2.compareIgnoreCase(tokens.getItem(index), "Point") == 0) {
                            item.flags = item.flags | 2;
                        } else if (TextUtil2.compareIgnoreCase(tokens.getItem(index), "Stack") == 0) {
                            item.flags = item.flags | 4;
                        }
                    }
                    continue;
                }
                if (TextUtil2.compareIgnoreCase(name, "mark") == 0) {
                    item.label = CellValue.parse(getViewState(), value).toText();
                    index = j;
                    continue;
                }
                // The font name becomes a registry index; painting uses it only when it is
                // non-negative and otherwise falls back to layoutMetrics.
                if (TextUtil2.compareIgnoreCase(name, "markFont") == 0) {
                    item.mode = FontRegistry.indexOfName(CellValue.parse(getViewState(), value).toText());
                    index = j;
                    continue;
                }
                // Hatch numbers 1 to 17 select an entry of WidgetPainter.shorts; any other number
                // leaves the bar's state unchanged.
                if (TextUtil2.compareIgnoreCase(name, "Hatch") == 0) {
                    int idx = CellValue.parse(getViewState(), value).toInt();
                    if (idx > 0 && idx < 18) {
                        item.state = WidgetPainter.shorts[idx];
                    }
                    index = j;
                }
            }
        }
        return true;
    }

    @Override
    public boolean onClick() {
        // Refreshes view state and sheet layout before running the script block of kind 32 for
        // this chart; the click is always reported as handled.
        getViewState().refreshState();
        getSheet().refreshLayout();
        if (getScript() != null)
        {
            getScript().runBlockForBook(this, 32, true);
        }

        return true;
    }

    public void clearBars() {
        data.clearAll();
    }

    @Override
    public void readState(BinaryReader reader) {
        super.readState(reader);
    }

    public void resetLayout2() {
        resetSelection(0);
    }

    @Override
    public void paintClipped(CanvasPainter painter, Rectangle clipBounds) {
        // Paints the base box, then each bar with its mark and title, then a selection outline
        // when this is the sheet's active item.
        super.paintBase(painter);

        // minIdx becomes the slot count: each bar takes one slot except stacked bars, which share
        // the previous one. Stacked bars are only subtracted when there are at least two bars, and
        // the count is floored at 1 so the slot-size division never divides by zero; 4 bars with 2
        // stacked give 2 slots.
        int minIdx = data.count();
        if (minIdx < 1) {
            return;
        }
        // stacked bars share the slot of the previous bar
        if (minIdx > 1) {
            for (Object datum : data) {
                Snapshot item = (Snapshot) datum;

                if ((item.flags & 4) != 0) {
                    minIdx--;
                }

            }
        }
        if (minIdx < 1) {
            minIdx = 1;
        }
        int min = getMinValue().toInt();
        int max = getMaxValue().toInt();
        // An inverted range falls back to a span of 100 above min.
        if (max < min) {
            max = min + 100;
        }
        int excess = max - min;
        Rectangle bounds = getBoundsCopy();
        // bar is one density-scaled pixel and serves as the unit for margin, widths, gaps and text
        // offsets.
        int bar = ShapeDrawer.scaleDp(1);
        if (isHorizontal()) {
            bounds.shiftTop(margin * bar);
            bounds.shrink(2 * bar, 0);

            // Standing bars: index2 is the slot width, index1 the left edge of the current slot,
            // index the baseline at the bottom, and bottom the pixel height that the whole range
            // from min to max maps onto.
            int index2 = bounds.width() / minIdx;
            int index1 = bounds.left();
            int index = bounds.bottom();
            int bottom = bounds.heightInt() - bar;

            for (int i = 0; i < data.count(); i++) {
                Snapshot item = (Snapshot) data.getItem(i);

                if (item == null) {
                    continue;
                }
                // Bars wholly outside min..max, or with start after finish, are skipped before the
                // slot advances, so a skipped bar takes no slot.
                int start = item.x;

                if (start >= max) {
                    continue;
                }
                int finish = item.y;
                if (finish < min) {
                    continue;
                }
                if (start > finish) {
                    continue;
                }
                // Each bar after the first in the list that is not stacked moves one slot right; a
                // stacked bar is drawn in the current slot.
                if (i > 0) {
                    if ((item.flags & 4) == 0) {
                        index1 += index2;
                    }
                }
                // Ends are clamped, so a partly visible bar is cut at the range edge.
                if (start < min) {
                    start = min;

                }
                if (finish > max) {
                    finish = max;
                }
                // Default thickness is two thirds of the slot minus one unit; an explicit width of
                // z units replaces it, capped just under the slot. With a 90 px slot and bar 1, no
                // width gives about 59 px and width 120 gives 89 px.
                int scaled = TextUtil2.scaledRatio(index2, 2, 3) - bar;
                int i2 = item.z * bar;
                if (i2 < 1) {
                    i2 = scaled;
                }
                if (i2 > index2) {
                    i2 = index2 - bar;
                }


                // The bar is centred in its slot, offset one unit to the right.
                bounds.setLeft((index2 - i2) / 2 + index1 + bar);
                bounds.setRight(bounds.left() + i2);

                // Values map linearly onto the height: with min 0, max 100 and bottom 200, a bar
                // from 25 to 75 spans 50 to 150 pixels above the baseline.
                bounds.setBottom(index - TextUtil2.scaledRatio(start - min, bottom, excess));
                bounds.setTop(index - TextUtil2.scaledRatio(finish - min, bottom, excess));

                // Point style draws only the mark text, centred on the bar's top end, and then
                // lifts the top by half the text height so the title clears it; without a mark
                // nothing is drawn for the body.
                if ((item.flags & 2) != 0) {
                    if (!TextUtil2.isNullOrEmpty(item.label)) {
                        int state = painter.setPenMode(1);

                        FontCache font = this.layoutMetrics;
                        if (item.mode >= 0) {
                            font = FontCache.get(item.mode, AppSettings.getFontSize(), 0);
                        }
                        painter.setTextStyle(font.handle);
                        painter.setColorValue(item.time);
                        app.drawing.Point2 value = painter.measureText(item.label);
                        int x = bounds.center().getX() - value.x / 2;
                        int y = bounds.top() - value.y / 2;
                        painter.drawTextSimple(x, y, item.label);
                        painter.saveTextStyle();
                        painter.setPenMode(state);
                        bounds.shiftTop(-value.y / 2);
                    }
                } else {
                    ShapeDrawer.snapRectIfEnabled(bounds);
                    // The fill copies fillEffect for each bar. With a hatch index the bar colour
                    // becomes the hatch colour, otherwise the main colour, and the outline pen is
                    // a darker shade of it.
                    LayerEffect fx = new LayerEffect(fillEffect);
                    if ((fx.index = item.state) != -1) {
                        fx.secondaryColor = item.time;
                    } else {
                        fx.primaryColor = item.time;
                    }
                    painter.savePen();
                    painter.setPenWidth(0, 1, ColorPalette.darken(item.time));
                    fx.saveWithOption(painter, isSelected());
                    // Round style uses a corner size one unit larger than the bar width, so the
                    // ends are fully rounded.
                    if ((item.flags & 1) != 0) {
                        int height = bounds.width() + bar;
                        Point2 point = new Point2(height, height);
                        painter.drawRoundRect(bounds, point);
                    } else {
                        painter.fillRectDefault(bounds);
                    }
                    fx.write(painter);
                    painter.restorePaint(-1);
                }
                // The title is centred 4 units above the bar's top edge in the default text colour
                // and is drawn for every style.
                if (!TextUtil2.isNullOrEmpty(item.title)) {
                    int state = painter.setPenMode(1);
                    painter.setTextStyle(this.layoutMetrics.handle);
                    painter.setColorValue(ColorPalette.resolveColor(Defaults2.defaultColor));
                    app.drawing.Point2 value = painter.measureText(item.title);
                    int x = bounds.center().getX() - value.x / 2;
                    int y = bounds.top() - value.y - 4 * bar;
                    painter.drawTextSimple(x, y, item.title);
                    painter.saveTextStyle();
                    painter.setPenMode(state);
                }
            }
        } else {
            // Lying bars: margin is taken from the right edge; index2 is the slot height, index
            // the top of the current slot, index1 the left edge where min maps, and bottom the
            // pixel length of the whole range.
            bounds.extendRight(-margin * bar);
            bounds.shrink(bar, 2 * bar);

            int index2 = bounds.heightInt() / minIdx;
            int index1 = bounds.left();
            int index = bounds.top();
            int bottom = bounds.width() + bar;

            for (int i = 0; i < data.count(); i++) {
                Snapshot item = (Snapshot) data.getItem(i);

                if (item == null) {
                    continue;
                }
                int start = item.x;

                if (start >= max) {
                    continue;
                }
                int finish = item.y;
                if (finish < min) {
                    continue;
                }
                if (start > finish) {
                    continue;
                }
                // Slots advance downward here; the skip, stack and clamp rules are the same as for
                // standing bars.
                if (i > 0) {
                    if ((item.flags & 4) == 0) {
                        index += index2;
                    }
                }
                if (start < min) {
                    start = min;

                }
                if (finish > max) {
                    finish = max;
                    max = finish;
                }
                int scaled = TextUtil2.scaledRatio(index2, 2, 3) - bar;
                int i2 = item.z * bar;
                if (i2 < 1) {
                    i2 = scaled;
                }
                if (i2 > index2) {
                    i2 = index2 - bar;
                }
                // Thickness is centred vertically in the slot, and the range maps to x from the
                // left edge, mirroring the standing case.
                bounds.setTop((index2 - i2) / 2 + index + bar);
                bounds.setBottom(bounds.top() + i2);
                bounds.setLeft(TextUtil2.scaledRatio(start - min, bottom, excess) + index1);
                bounds.setRight(TextUtil2.scaledRatio(finish - min, bottom, excess) + index1);

                // The mark is centred on the bar's right end, and the right edge is then pushed
                // out by half the mark's width so the title starts after it.
                if ((item.flags & 2) != 0) {
                    if (!TextUtil2.isNullOrEmpty(item.label)) {
                        int state = painter.setPenMode(1);

                        FontCache font = this.layoutMetrics;
                        if (item.mode >= 0) {
                            font = FontCache.get(item.mode, AppSettings.getFontSize(), 0);
                        }
                        painter.setTextStyle(font.handle);
                        painter.setColorValue(item.time);
                        app.drawing.Point2 value = painter.measureText(item.label);
                        int x = bounds.right() - value.x / 2;
                        int y = bounds.center().getY() - value.y / 2;
                        painter.drawTextSimple(x, y, item.label);
                        painter.saveTextStyle();
                        painter.setPenMode(state);
                        bounds.extendRight(value.x / 2);
                    }
                } else {
                    ShapeDrawer.snapRectIfEnabled(bounds);
                    LayerEffect fx = new LayerEffect(fillEffect);
                    if ((fx.index = item.state) != -1) {
                        fx.secondaryColor = item.time;
                    } else {
                        fx.primaryColor = item.time;
                    }
                    painter.savePen();
                    painter.setPenWidth(0, 1, ColorPalette.darken(item.time));
                    fx.saveWithOption(painter, isSelected());
                    if ((item.flags & 1) != 0) {
                        int height = bounds.heightInt() + bar;
                        Point2 point = new Point2(height, height);
                        painter.drawRoundRect(bounds, point);
                    } else {
                        painter.fillRectDefault(bounds);
                    }
                    fx.write(painter);
                    painter.restorePaint(-1);
                }
                if (!TextUtil2.isNullOrEmpty(item.title)) {
                    int state = painter.setPenMode(1);
                    painter.setTextStyle(this.layoutMetrics.handle);
                    painter.setColorValue(ColorPalette.resolveColor(Defaults2.defaultColor));
                    app.drawing.Point2 value = painter.measureText(item.title);
                    // The title starts 4 units right of the bar and is centred vertically on it.
                    int x = bounds.right() + 4 * bar;
                    int y = bounds.center().getY() - value.y / 2;
                    painter.drawTextSimple(x, y, item.title);
                    painter.saveTextStyle();
                    painter.setPenMode(state);
                }
            }
        }
        // The outline is drawn only when the chart is both selected and the sheet's active item,
        // on a copy of the bounds shifted by the default scale.
        if (isSelected() && equals(getSheet().getActiveItem())) {
            Rectangle outline = getBoundsCopy();
            int offset = ShapeDrawer.getDefaultScale();
            outline.shiftLeft(offset);
            outline.shiftTop(offset);

            painter.savePen();
            painter.setPenWidth(0, offset, 0xFF0000L);
            painter.setPenKind(5);
            painter.fillRectDefault(outline);
            painter.restorePaint(-1);
        }
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public boolean handleNavKey(int keyCode) {
        return super.handleNavKey(keyCode);
    }

    @Override
    public boolean isNotLocked() {
        return false;
    }

    @Override
    public void onDetachChildren() {
        super.detachChildren();
        refreshLayout();
    }

    @Override
    public boolean needsAutoComplete() {
        return false;
    }

    @Override
    public int onTouchBegin(Point2 touchPoint) {
        return super.onTouchBegin(touchPoint);
    }

    @Override
    public boolean isVisibleLayout() {
        // An unselected chart always counts as visible; a selected one only when it is editable,
        // not empty, not full and spans at least one row and one column.
        if (!isSelected()) {
            return true;
        }
        if (!isEditable()) {
            return false;
        }
        if (isEmptyValue()) {
            return false;
        }
        if (isFull()) {
            return false;
        }
        return getSpanRow() >= 1 && getSpanColumn() >= 1;
    }

    @Override
    public int onTouchEnd(Point2 touchPoint) {
        return super.onTouchEnd(touchPoint);
    }

    @Override
    public int onTouchMove(Point2 touchPoint) {
        return super.onTouchMove(touchPoint);
    }

    @Override
    public boolean onFocusChange() {
        super.onFocusChange();
        resetSelection(0);
        return true;
    }

    @Override
    public int onEnter() {
        // Refreshes the layout and then runs the same script block as a click.
        super.onEnter();
        refreshLayout();
        onClick();
        return 2;
    }

    public void bindEvent(OptionSet values) {
        // Sets the base context and empties text.
        super.setContext(values);

        text = "";
    }

    @Override
    public void paintOverlay(CellValue value, int location) {

        // Order matters: bars and margin are cleared first, so each refresh rebuilds them from the
        // script instead of adding to the previous set.
        resetLayout2();
        margin = 0;

        super.paintOverlay(value, location);

        Script script = getScript();
        if (script != null) {
            if (script.hasItems(75)) {
                StringBuffer buffer = new StringBuffer();
                int count = 0;
                // Script texts of kind 75 are read by position from 0 until getTextFromBook
                // returns false; a false parse result would stop here without the default bar or
                // the layout refresh.
                while (script.getTextFromBook(this, 75, buffer, count)) {
                    if (!parseCommand(buffer.toString())) {
                        return;
                    }
                    count++;
                }
            }
        }
        // Without any Graph line the chart still shows one bar whose end is the cell value.
        if (data.count() < 1) {
            Snapshot item = new Snapshot();
            item.y = value.toInt();
            data.addAndGetIndex(item);
        }
        refreshLayout();

    }

    /** Bars stand along the horizontal axis (else they lie along the vertical one). */
    public boolean horizontal;
    /** The fill the bars are painted with. */
    public LayerEffect fillEffect = new LayerEffect();

    public boolean isHorizontal() {
        return this.horizontal;
    }
}
