package app.tree;

import app.settings.AppSettings;
import app.draw.canvas.CanvasPainter;
import d.f.a.i.image.Rectangle;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.NumberList;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.settings.UnitConverter;
import app.sheet2.CalendarUtil;
import app.sheet2.FontCache;
import app.sheet2.FontRegistry;
import app.sheet2.LayerEffect;
import app.sheet2.OptionSet;
import app.sheet2.Script;
import app.sheet2.ViewState;
import app.sheet2.WidgetPainter;
import model.data.Snapshot;
import model.data.Wrapper;

/**
 * A date-based timeline row whose behaviour depends on the private level field: levels 0 to 4 draw
 * bars parsed from Graph commands, levels 5 and 6 draw a row of period labels, and a negative
 * level draws only the base. Grid settings and Line markers are written to objects owned by the
 * document, not to this view.
 */
public class TimelineView extends EditBox {

	/**
	 * Level names looked up case-insensitively by parsePeriod, which returns the array index.
	 * Indexes 5 and 6 switch painting to label mode, and level 5 also picks the major rather than
	 * minor tick list.
	 */
	static String[] periodNames = new String[]{"Year", "Quarter", "Month", "Week", "Day", "Title1", "Title2"};

	private final int baseWidth = 112;

	/**
	 * Equals the position of "Title1" in periodNames.
	 */
	public final int titleOneIndex = 5;

	/**
	 * Equals the position of "Title2" in periodNames.
	 */
	public final int titleTwoIndex = 6;

	/**
	 * Snapshot items appended by "Graph" commands, one per command, in paint order. Any call to
	 * setLevel empties the list.
	 */
	private ObjectList items = new ObjectList();

	/**
	 * Period index taken from the format pattern through parsePeriod. The starting value 2 matches
	 * the default parsePeriod returns for an unknown name.
	 */
	private int level = 2;

	public TimelineView() {
	}

    /**
     * Copies the level and wraps each item in a new Snapshot built from the original, so the two
     * item lists hold distinct Snapshot objects.
     */
    public TimelineView(TimelineView other) {
        super(other);
        this.level = other.level;
        for (int i = 0; i < other.items.count(); i++) {
            this.items.addAndGetIndex(new Snapshot((Snapshot) other.items.get(i)));
        }
	}

	@Override
	public int getType() {
		return 10;
	}

	/**
	 * setLevel(0) runs before the base layout reset, so any parsed Graph items are discarded
	 * first.
	 */
	public void resetLayout3() {
		setLevel(0);
		super.resetLayout();
	}

	@Override
	public boolean handleKey(int key) {
		return super.handleKey(key);
	}

	@Override
	public void setLevel(int newLevel) {
	    super.setLevel(newLevel);
	    this.clearItems();
	    refresh();
	}

	@Override
	public boolean insertString(String str, boolean forward) {
	    return super.insertString(str, forward);
	}

	 /**
	  * Draws vertical tick lines for the shared date binner across the inner rect. Both
	  * paintClipped and drawLabels call it.
	  */
	 public void drawGrid(CanvasPainter canvas) {
	        DateBinner dateBinner = this.getDocument().getDateBinner();
	        Rectangle contentBounds = getInnerRect();
	        int scale = ShapeDrawer.scaleDp(1);
	        // The usable width is the inner width plus one dp, minus the right margin (step, in
	        // dp). For example, width 200, dp 2 and step 10 give 200 + 2 - 20 = 182.
	        int width = (contentBounds.width() + scale) - (dateBinner.step * scale);
	        NumberList ticks = this.level == 5 ? dateBinner.majorTicks : dateBinner.minorTicks;
	        ViewState frameStyle = dateBinner.calendar;
	        app.sheet2.ColorPalette.resolveColor(frameStyle.color);
	        // When the grid style index is 2, which the Grid "style=Dot" setting selects, the
	        // frame setup and drawPending calls are both skipped.
	        if (frameStyle.index != 2) {
	            frameStyle.paintFrame(canvas);
	        }
	        for (int i = 0; i < ticks.size(); i++) {
	            Point2 tickPosition = new Point2(0, 0);
	            // Each tick value is a day offset that scaledRatio maps onto the usable width
	            // against the binner's span.
	            tickPosition.x = contentBounds.left() + TextUtil2.scaledRatio((int) ticks.valueAt(i), width, dateBinner.span);
	            ShapeDrawer.snapPoint(tickPosition);
	            canvas.setLastPoint(tickPosition.x, contentBounds.top());
	            canvas.drawLineTo(tickPosition.x, contentBounds.bottom());
	        }
	        // A positive right margin adds one more line where the margin begins, at left + width.
	        if (dateBinner.step > 0) {
	            Point2 margin = new Point2(0, 0);
	            margin.x = contentBounds.left() + width;
	            ShapeDrawer.snapPoint(margin);
	            canvas.setLastPoint(margin.x, contentBounds.top());
	            canvas.drawLineTo(margin.x, contentBounds.bottom());
	        }
	        if (frameStyle.index != 2) {
	            frameStyle.drawPending(canvas);
	        }
	    }

    /**
     * Pushes changes outward in three steps: the form state, then every document view, then a
     * change notice with code 32 to the script if one is attached.
     */
    public void commit() {
        this.getFormView().refreshState();
        this.getDocument().refreshViews();
        if (this.getScript() != null) {
            this.getScript().notifyChange(this, 32, true);
        }
    }

	  /**
	   * Draws the document's vertical date lines, each with its own style. They are positioned by
	   * day offset from the binner start, using the same width rule as drawGrid.
	   */
	  public void drawLines(CanvasPainter canvas) {
	        DateBinner dateBinner = this.getDocument().getDateBinner();
	        ObjectList markers = this.getDocument().getLineMarkers();
	        // With no markers the method returns before measuring bounds or setting any pen state.
	        if (markers.count() < 1) {
	            return;
	        }
	        Rectangle contentBounds = this.getContentBounds(true);
	        int scale = ShapeDrawer.scaleDp(1);
	        int width = (contentBounds.width() + scale) - (dateBinner.step * scale);
	        for (int i = 0; i < markers.count(); i++) {
	            Wrapper marker = (Wrapper) markers.getItem(i);
	            // The date range check is inclusive at both ends. A marker on the start day gets
	            // offset 0 and lands on the left edge.
	            if (marker.count >= dateBinner.start && marker.count <= dateBinner.end) {
	                int days = CalendarUtil.daysBetween(dateBinner.start, marker.count);
	                Point2 lineX = new Point2(0, 0);
	                lineX.x = contentBounds.left() + TextUtil2.scaledRatio(days, width, dateBinner.span);
	                ShapeDrawer.snapPoint(lineX);
	                ViewState lineStyle = marker.content;
	                app.sheet2.ColorPalette.resolveColor(lineStyle.color);
	                // Each line is wrapped in its own paintFrame and drawPending pair, so one
	                // marker's style does not carry over to the next.
	                lineStyle.paintFrame(canvas);
	                canvas.setLastPoint(lineX.x, contentBounds.top());
	                canvas.drawLineTo(lineX.x, contentBounds.bottom());
	                lineStyle.drawPending(canvas);
	            }
	        }
	    }

	@Override
    public void readState(BinaryReader stream) {
        super.readState(stream);
    }

	@Override
    public void paintClipped(CanvasPainter canvas, Rectangle clipRect) {
	    int maxCount;
        super.paintBase(canvas);
        if (this.level < 0) {
            return;
        }
        DateBinner dateBinner = this.getDocument().getDateBinner();
        if (dateBinner.span < 1) {
            return;
        }
        if (this.level >= 5) {
            drawLabels(canvas);
            return;
        }
        int count = this.items.count();
        if (count < 1) {
            return;
        }
        // stacked items share the row of the previous item
        if (count > 1) {
            maxCount = 0;
            for (int i = 0; i < this.items.count(); i++) {
                if ((((Snapshot) this.items.getItem(i)).flags & 4) != 0) {
                    maxCount++;
                }
            }
            // Example: 4 items of which 2 carry the Stack flag leave 2 rows. The count is clamped
            // to 1 below, so a list where every item is stacked still gets one full-height row.
            count -= maxCount;
        }
        if (count < 1) {
            count = 1;
        }
        Rectangle contentBounds = getInnerRect();
        int scale = ShapeDrawer.scaleDp(1);
        // The drawing area is shrunk vertically by 2 dp before it is split into rows.
        contentBounds.shrink(0, scale * 2);
        // Integer division, so any leftover pixels stay unused at the bottom. For example, a
        // height of 121 split into 3 rows gives rows of 40.
        int rowHeight = contentBounds.heightInt() / count;
        int labelX = contentBounds.left() + scale;
        // From here on maxCount is reused as the top of the current row, not as a count.
        maxCount = contentBounds.top();
        int width = (contentBounds.width() + scale) - (dateBinner.step * scale);
        drawGrid(canvas);
        drawLines(canvas);
        for (int i = 0; i < this.items.count(); i++) {
            Snapshot marker = (Snapshot) this.items.getItem(i);
            // An item is drawn only if it overlaps the binner range and is not reversed. Its from
            // date must be on or before end, its to date on or after start, and from must not be
            // after to.
            if (marker != null && marker.x <= dateBinner.end && marker.y >= dateBinner.start && marker.x <= marker.y) {
                // The row top advances only for drawn items after the first that are not stacked.
                // An item skipped by the range test keeps its row slot in the row count but does
                // not move the row.
                if (i > 0 && (marker.flags & 4) == 0) {
                    maxCount += rowHeight;
                }
                // The start is clamped to the binner start and the end to the binner end, so bars
                // that run past either edge are cut at the visible range.
                int startDays = CalendarUtil.daysBetween(dateBinner.start, TextUtil2.max(dateBinner.start, marker.x));
                // The +1 makes the last day count in full. An item whose from and to both equal
                // the start gets offsets 0 and 1, which makes it one day wide.
                int endDays = CalendarUtil.daysBetween(dateBinner.start, TextUtil2.min(dateBinner.end, marker.y)) + 1;
                // Default bar height is scaledRatio(rowHeight, 2, 3) less one dp. A Graph "width"
                // (z) times dp replaces it when that product is at least 1.
                int eventHeight = TextUtil2.scaledRatio(rowHeight, 2, 3) - scale;
                int heightScale = marker.z * scale;
                if (heightScale >= 1) {
                    eventHeight = heightScale;
                }
                // Example: rowHeight 40, dp 2 and width 25 give 50, which is capped to 38. The bar
                // top is then (40 - 38) / 2 = 1 below the row top, plus one dp.
                if (eventHeight > rowHeight) {
                    eventHeight = rowHeight - scale;
                }
                int eventTop = ((rowHeight - eventHeight) / 2) + maxCount;
                contentBounds.setTop(scale + eventTop);
                contentBounds.setBottom(contentBounds.top() + eventHeight);
                contentBounds.setLeft(TextUtil2.scaledRatio(startDays, width, dateBinner.span) + labelX);
                contentBounds.setRight(TextUtil2.scaledRatio(endDays, width, dateBinner.span) + labelX);
                // Items with the Point flag draw only their mark label, centred on the right edge
                // of the range. If the label is empty nothing is drawn for the point, but the
                // title below is still drawn.
                if ((marker.flags & 2) != 0) {
                    if (!TextUtil2.isNullOrEmpty(marker.label)) {
                        int previousStroke = canvas.setPenMode(1);
                        FontCache font = this.layoutMetrics;
                        if (marker.mode >= 0) {
                            // A mark font index of 0 or more picks a cached font at the app's font
                            // size. Otherwise the view's own layout font is used.
                            font = FontCache.get(marker.mode, AppSettings.getFontSize(), 0);
                        }
                        canvas.setTextStyle(font.handle);
                        canvas.setColorValue(marker.time);
                        app.drawing.Point2 labelSize = canvas.measureText(marker.label);
                        canvas.drawTextSimple(contentBounds.right() - (labelSize.x / 2), contentBounds.top() + ((contentBounds.heightInt() - labelSize.y) / 2), marker.label);
                        canvas.saveTextStyle();
                        canvas.setPenMode(previousStroke);
                        // The rect is widened by half the label width so that the title that
                        // follows starts past the label instead of over it.
                        contentBounds.extendRight(labelSize.x / 2);
                    }
                } else {
                    ShapeDrawer.snapRectIfEnabled(contentBounds);
                    LayerEffect eventEffect = new LayerEffect();
                    eventEffect.index = marker.state;
                    // A hatch index other than -1 makes the item colour the secondary colour of
                    // the effect. With no hatch it fills as the primary colour.
                    if (marker.state != -1) {
                        eventEffect.secondaryColor = marker.time;
                    } else {
                        eventEffect.primaryColor = marker.time;
                    }
                    canvas.savePen();
                    // The outline uses a darker shade of the fill colour.
                    canvas.setPenWidth(0, 1, app.sheet2.ColorPalette.darken(marker.time));
                    eventEffect.saveWithOption(canvas, this.isSelected());
                    if ((marker.flags & 1) != 0) {
                        // With the Round flag the corner size is the bar height plus one dp.
                        int cornerSize = contentBounds.heightInt() + scale;
                        canvas.drawRoundRect(contentBounds, new Point2(cornerSize, cornerSize));
                    } else {
                        canvas.drawBorder(contentBounds);
                    }
                    eventEffect.write(canvas);
                    // restorePaint(-1) pairs with the savePen call above, so the pen returns to
                    // its earlier state before the next item.
                    canvas.restorePaint(-1);
                }
                if (!TextUtil2.isNullOrEmpty(marker.title)) {
                    int previousStroke = canvas.setPenMode(1);
                    canvas.setTextStyle(this.layoutMetrics.handle);
                    canvas.setColorValue(app.sheet2.ColorPalette.resolveColor(Defaults2.paletteColor2));
                    app.drawing.Point2 titleSize = canvas.measureText(marker.title);
                    // Titles sit 4 dp to the right of the bar's right edge, or of the widened
                    // label edge for points, and are centred vertically.
                    canvas.drawTextSimple((contentBounds.right() + (scale * 4)), contentBounds.top() + ((contentBounds.heightInt() - titleSize.y) / 2), marker.title);
                    canvas.saveTextStyle();
                    canvas.setPenMode(previousStroke);
                }
            }
        }
        // Only in edit mode, and only when this view is the document's active item, an outline is
        // drawn with a dedicated pen colour and kind. It is shifted by the default scale on the
        // left and top.
        if (isEditMode() && equals(this.getDocument().getActiveItem())) {
            Rectangle markerRect = getInnerRect();
            int scale2 = ShapeDrawer.getDefaultScale();
            markerRect.shiftLeft(scale2);
            markerRect.shiftTop(scale2);
            canvas.savePen();
            canvas.setPenWidth(0, scale2, 16711680L);
            canvas.setPenKind(5);
            canvas.drawBorder(markerRect);
            canvas.restorePaint(-1);
        }
	}

    /**
     * Fills the label row: the grid is drawn first, then one centred label per slot between ticks.
     * Vertical extent comes from getContentBounds(false) while horizontal extent comes from the
     * inner rect.
     */
    public void drawLabels(CanvasPainter canvas) {
        drawGrid(canvas);
        DateBinner dateBinner = this.getDocument().getDateBinner();
        Rectangle labelRect = getInnerRect();
        Rectangle clip = getContentBounds(false);
        labelRect.setTop(clip.top());
        labelRect.setBottom(clip.bottom());
        int scale = ShapeDrawer.scaleDp(1);
        int width = (labelRect.width() + scale) - (dateBinner.step * scale);
        int left = labelRect.left();
        NumberList ticks = this.level == 5 ? dateBinner.majorTicks : dateBinner.minorTicks;
        int previousStrokeWidth = canvas.setPenMode(1);
        canvas.setTextStyle(this.layoutMetrics.handle);
        canvas.setColorValue(app.sheet2.ColorPalette.resolveColor(Defaults2.paletteColor2));
        int start = dateBinner.start;
        // The loop runs ticks.size() + 1 times. The last slot ends at width, where the right
        // margin starts, so 3 ticks make 4 slots.
        for (int i = 0; i <= ticks.size(); i++) {
            labelRect.setRight((i < ticks.size() ? TextUtil2.scaledRatio((int) ticks.valueAt(i), width, dateBinner.span) : width) + left);
            // Level 5 steps through major periods with nextStep. Other label levels step with
            // advance, using the binner's unit.
            int next = this.level == 5 ? DateBinner.nextStep(start, dateBinner.unit) : DateBinner.advance(start, dateBinner.unit);
            String label;
            if (hasLabelFormula()) {
                // A label formula sees the slot's first day and the day before the next slot. This
                // lets it format whole periods.
                this.getFormView().setVariable("_BYMD_", new CellValue(start));
                this.getFormView().setVariable("_EYMD_", new CellValue(CalendarUtil.addDays(next, -1)));
                label = this.evaluateLabel().toText();
            } else {
                // Dates are packed integers: year × 10000 + month × 100 + day. Division and modulo
                // unpack them.
                int year = start / 10000;
                int month = (start / 100) % 100;
                int day = start % 100;
                int week = CalendarUtil.weekNumber(start);
                // The week number is kept only if it lies within [start, end) of the binner.
                // Otherwise it becomes 0, which later yields an empty label. Only its last two
                // digits are then shown.
                if (week < dateBinner.start || week >= dateBinner.end) {
                    week = 0;
                }
                week %= 100;
                // A month outside 1 to 12 is treated as 1. For example, month 11 gives (11 - 1) /
                // 3 + 1 = 4.
                int quarter = (((month >= 1 && month <= 12) ? month : 1) - 1) / 3 + 1;
                if (this.level == 5) {
                    // At level 5, units below 3 show only the year, and larger units show
                    // year/month.
                    if (dateBinner.unit < 3) {
                        label = String.format("%04d", new Object[]{Integer.valueOf(year)});
                    } else {
                        label = String.format("%04d/%02d", new Object[]{Integer.valueOf(year), Integer.valueOf(month)});
                    }
                } else if (dateBinner.unit == 0) {
                    label = String.format("%04d", new Object[]{Integer.valueOf(year)});
                } else if (dateBinner.unit == 1) {
                    label = String.format("%d", new Object[]{Integer.valueOf(quarter)});
                } else if (dateBinner.unit == 2) {
                    label = String.format("%02d", new Object[]{Integer.valueOf(month)});
                } else if (dateBinner.unit == 3) {
                    label = String.format("%d", new Object[]{Integer.valueOf(week)});
                } else {
                    label = String.format("%02d", new Object[]{Integer.valueOf(day)});
                }
            }
            // A label of "0", as from a zeroed week, is blanked so no text is drawn for that slot.
            if (label.equals("0")) {
                label = "";
            }
            if (!TextUtil2.isNullOrEmpty(label)) {
                app.drawing.Point2 textSize = canvas.measureText(label);
                // Labels wider than their slot are dropped rather than clipped or shrunk.
                if (textSize.x <= labelRect.width()) {
                    canvas.drawTextSimple((labelRect.left() + ((labelRect.width() - textSize.x) / 2)), (labelRect.top() + ((labelRect.heightInt() - textSize.y) / 2)) + scale, label);
                }
            }
            // The next slot starts where this one ended, and the start date moves on to the next
            // period.
            labelRect.setLeft(labelRect.right());
            start = next;
        }
        canvas.saveTextStyle();
        canvas.setPenMode(previousStrokeWidth);
    }

	  /**
	   * Name matching ignores case. Null, empty or unknown names give 2, the "Month" index.
	   */
	  public int parsePeriod(String value) {
	        if (value != null && !TextUtil2.isNullOrEmpty(value)) {
	            for (int i = 0; i < periodNames.length; i++) {
	                if (TextUtil2.compareIgnoreCase(periodNames[i], value) == 0) {
	                    return i;
	                }
	            }
	        }
	        return 2;
	    }

    /**
     * Parses one "Keyword = key = value, ..." command for Grid, Graph or Line. Unknown keywords or
     * keys are ignored, and every path returns true.
     */
    public boolean parseCommand(String command) {
        DateBinner dateBinner = this.getDocument().getDateBinner();
        StringList tokens = new StringList();
        Script.tokenizeFormula(command, tokens, false);
        int i;
        // Dropping an "=" in second place means "Grid = ..." and "Grid ..." parse the same way.
        if (tokens.count() > 1 && tokens.getItem(1).equals("=")) {
            tokens.removeAt(1);
        }
        // A command with no settings after the keyword is a no-op.
        if (tokens.count() < 2) {
            return true;
        }
        String key = tokens.getItem(0);
        tokens.removeAt(0);
        int minDate;
        int maxDate;
        if (TextUtil2.compareIgnoreCase(key, "Grid") == 0) {
            minDate = 0;
            maxDate = 0;
            for (i = 0; i < tokens.count(); i++) {
                key = tokens.getItem(i);
                // Each setting is read as key, separator, value, so a key is handled only if at
                // least two tokens follow it. Unknown keys leave i unchanged, and the scan moves
                // on one token at a time.
                if (!key.equals(",") && i + 2 < tokens.count()) {
                    String value = tokens.getItem(i + 2);
                    if (TextUtil2.compareIgnoreCase(key, "min") == 0) {
                        value = "";
                        // Date values may span several tokens. These are joined with spaces up to
                        // the next comma, and i stops on that comma, which the outer loop's
                        // increment then passes.
                        for (i += 2; i < tokens.count() && !tokens.getItem(i).equals(","); i++) {
                            if (!TextUtil2.isNullOrEmpty(value)) {
                                value = value + " ";
                            }
                            value = value + tokens.getItem(i);
                        }
                        minDate = CalendarUtil.dateOf(CellValue.parse(this.getFormView(), value));
                    } else if (TextUtil2.compareIgnoreCase(key, "max") == 0) {
                        value = "";
                        for (i += 2; i < tokens.count() && !tokens.getItem(i).equals(","); i++) {
                            if (!TextUtil2.isNullOrEmpty(value)) {
                                value = value + " ";
                            }
                            value = value + tokens.getItem(i);
                        }
                        maxDate = CalendarUtil.dateOf(CellValue.parse(this.getFormView(), value));
                    } else if (TextUtil2.compareIgnoreCase(key, "rmargin") == 0) {
                        // Grid rmargin sets the right margin outright, unlike the Graph setting,
                        // which can only raise it.
                        dateBinner.step = CellValue.parse(this.getFormView(), value).toInt();
                        i += 2;
                    } else if (TextUtil2.compareIgnoreCase(key, "style") == 0) {
                        // Only Solid (0) and Dot (2) are recognised. Any other style word leaves
                        // the index as it was.
                        if (TextUtil2.compareIgnoreCase(value, "Solid") == 0) {
                            dateBinner.calendar.index = 0;
                        } else if (TextUtil2.compareIgnoreCase(value, "Dot") == 0) {
                            dateBinner.calendar.index = 2;
                        }
                        i += 2;
                    } else if (TextUtil2.compareIgnoreCase(key, "color") == 0) {
                        dateBinner.calendar.color = ColorPalette.parseColor(this.getFormView(), value);
                        i += 2;
                    } else if (TextUtil2.compareIgnoreCase(key, "width") == 0) {
                        // Width is given in points and stored in twips, with a floor of 1.
                        dateBinner.calendar.count = UnitConverter.pointsToTwips(TextUtil2.parseDoubleLenient(value));
                        if (dateBinner.calendar.count < 1) {
                            dateBinner.calendar.count = 1;
                        }
                        i += 2;
                    }
                }
            }
            // The range is applied only if both ends were given and max is later than min. It uses
            // the current level, so it depends on processLine having set level first.
            if (!(minDate == 0 || maxDate == 0 || maxDate <= minDate)) {
                dateBinner.setRange(this.level, minDate, maxDate);
            }
        } else if (TextUtil2.compareIgnoreCase(key, "Graph") == 0) {
            // The item is appended before its settings are read, so a Graph command with no valid
            // settings still adds a default item and a row.
            Snapshot marker = new Snapshot();
            this.items.addAndGetIndex(marker);
            for (i = 0; i < tokens.count(); i++) {
                key = tokens.getItem(i);
                if (!key.equals(",") && i + 2 < tokens.count()) {
                    String value = tokens.getItem(i + 2);
                    if (TextUtil2.compareIgnoreCase(key, "from") == 0) {
                        value = "";
                        for (i += 2; i < tokens.count() && !tokens.getItem(i).equals(","); i++) {
                            if (!TextUtil2.isNullOrEmpty(value)) {
                                value = value + " ";
                            }
                            value = value + tokens.getItem(i);
                        }
                        marker.x = CalendarUtil.dateOf(CellValue.parse(this.getFormView(), value));
                    } else if (TextUtil2.compareIgnoreCase(key, "to") == 0) {
                        value = "";
                        for (i += 2; i < tokens.count() && !tokens.getItem(i).equals(","); i++) {
                            if (!TextUtil2.isNullOrEmpty(value)) {
                                value = value + " ";
                            }
                            value = value + tokens.getItem(i);
                        }
                        marker.y = CalendarUtil.dateOf(CellValue.parse(this.getFormView(), value));
                    } else if (TextUtil2.compareIgnoreCase(key, "color") == 0) {
                        marker.time = ColorPalette.parseColor(this.getFormView(), value);
                        i += 2;
                    } else if (TextUtil2.compareIgnoreCase(key, "width") == 0) {
                        marker.z = CellValue.parse(this.getFormView(), value).toInt();
                        i += 2;
                    } else if (TextUtil2.compareIgnoreCase(key, "rmargin") == 0) {
                        // maxDate is reused here as scratch. Over several Graph commands the
                        // margin ends up as the largest value given.
                        maxDate = CellValue.parse(this.getFormView(), value).toInt();
                        if (maxDate > dateBinner.step) {
                            dateBinner.step = maxDate;
                        }
                        i += 2;
                    } else if (TextUtil2.compareIgnoreCase(key, "title") == 0) {
                        value = "";
                        for (i += 2; i < tokens.count() && !tokens.getItem(i).equals(","); i++) {
                            if (!TextUtil2.isNullOrEmpty(value)) {
                                value = value + " ";
                            }
                            value = value + tokens.getItem(i);
                        }
                        marker.title = CellValue.parse(this.getFormView(), value).toText();
                    } else if (TextUtil2.compareIgnoreCase(key, "style") == 0) {
                        i += 2;
                        // Every word up to the next comma is checked, so flags combine. For
                        // example, "Round Stack" sets bits 1 and 4.
                        while (i < tokens.count() && !tokens.getItem(i).equals(",")) {
                            if (TextUtil2.compareIgnoreCase(tokens.getItem(i), "Round") == 0) {
                                marker.flags |= 1;
                            } else if (TextUtil2.compareIgnoreCase(tokens.getItem(i), "Point") == 0) {
                                marker.flags |= 2;
                            } else if (TextUtil2.compareIgnoreCase(tokens.getItem(i), "Stack") == 0) {
                                marker.flags |= 4;
                            }
                            i++;
                        }
                    } else if (TextUtil2.compareIgnoreCase(key, "mark") == 0) {
                        marker.label = CellValue.parse(this.getFormView(), value).toText();
                        i += 2;
                    } else if (TextUtil2.compareIgnoreCase(key, "markFont") == 0) {
                        // The mark font is stored as a registry index. paintClipped treats an
                        // index of 0 or more as a font to load.
                        marker.mode = FontRegistry.indexFor(CellValue.parse(this.getFormView(), value));
                        i += 2;
                    } else if (TextUtil2.compareIgnoreCase(key, "Hatch") == 0) {
                        maxDate = CellValue.parse(this.getFormView(), value).toInt();
                        // Only values 1 to 17 are looked up in the hatch table. Other values leave
                        // the item's state unchanged.
                        if (maxDate > 0 && maxDate < 18) {
                            marker.state = WidgetPainter.shorts[maxDate];
                        }
                        i += 2;
                    }
                }
            }
        } else if (TextUtil2.compareIgnoreCase(key, "Line") == 0) {
            ViewState lineStyle = new ViewState();
            minDate = 0;
            for (i = 0; i < tokens.count(); i++) {
                key = tokens.getItem(i);
                if (!key.equals(",") && i + 2 < tokens.count()) {
                    String value = tokens.getItem(i + 2);
                    if (TextUtil2.compareIgnoreCase(key, "date") == 0) {
                        value = "";
                        for (i += 2; i < tokens.count() && !tokens.getItem(i).equals(","); i++) {
                            if (!TextUtil2.isNullOrEmpty(value)) {
                                value = value + " ";
                            }
                            value = value + tokens.getItem(i);
                        }
                        minDate = CalendarUtil.dateOf(CellValue.parse(this.getFormView(), value));
                    } else if (TextUtil2.compareIgnoreCase(key, "style") == 0) {
                        if (TextUtil2.compareIgnoreCase(value, "Solid") == 0) {
                            lineStyle.index = 0;
                        } else if (TextUtil2.compareIgnoreCase(value, "Dot") == 0) {
                            lineStyle.index = 2;
                        }
                        i += 2;
                    } else if (TextUtil2.compareIgnoreCase(key, "color") == 0) {
                        lineStyle.color = ColorPalette.parseColor(this.getFormView(), value);
                        i += 2;
                    } else if (TextUtil2.compareIgnoreCase(key, "width") == 0) {
                        lineStyle.count = UnitConverter.pointsToTwips(TextUtil2.parseDoubleLenient(value));
                        if (lineStyle.count < 1) {
                            lineStyle.count = 1;
                        }
                        i += 2;
                    }
                }
            }
            // A Line without a positive date is discarded. Otherwise its style is copied into a
            // new marker that is added to the document's shared list.
            if (minDate > 0) {
                Wrapper line = new Wrapper();
                line.count = minDate;
                line.content.copyFrom(lineStyle);
                this.getDocument().getLineMarkers().addAndGetIndex(line);
            }
        }
        return true;
    }

	  /**
	   * Drops every parsed Graph item. The document's grid range and line markers are kept.
	   */
	  public void clearItems() {
	        this.items.clearAll();
	    }

	@Override
    public boolean canInteract() {
        return true;
    }

	  /**
	   * Goes through setLevel, so the items are also cleared and the view refreshed.
	   */
	  public void resetView() {
	        this.setLevel(0);
	    }

	@Override
    public boolean handleNavKey(int key) {
        return super.handleNavKey(key);
    }

	@Override
    public boolean isNotLocked() {
        return false;
    }

	@Override
    public void onDetachChildren() {
        // Refreshes after the base class detaches children.
        super.onDetachChildren();
        this.refresh();
    }

    public boolean isEditable4() {
        return false;
    }

    public int getItemHeight(Point2 point) {
        return super.getItemHeight(point);
    }

    /**
     * Outside edit mode the view always displays. In edit mode it must be shown, not collapsed,
     * not disabled, and span at least one column and one row.
     */
    public boolean canDisplay() {
        if (!isEditMode()) {
            return true;
        }
        if (!isShown()) {
            return false;
        }
        if (isCollapsed()) {
            return false;
        }
        if (isDisabled()) {
            return false;
        }
        return (getSpanColumn() >= 1 && getSpanRow() >= 1);
    }

    public int getItemTop(Point2 point) {
        return super.getItemTop(point);
    }

    public int getItemLeft(Point2 point) {
        return super.getItemLeft(point);
    }

	@Override
    public boolean onFocusChange() {
        // The order matters: setLevel(0) clears items and refreshes, and only then is the level
        // field set from the current format pattern.
        super.onFocusChange();
        this.setLevel(0);
        this.level = parsePeriod(this.format.pattern);
        return true;
    }

	@Override
    public int onEnter() {
        // Refreshes before commit, so the form and document views pick up the redrawn state. The
        // returned code is 2.
        super.onEnter();
        refresh();
        commit();
        return 2;
    }

    public void setContext(OptionSet options) {
        super.setContext(options);
        // The text is emptied after the base class applies the options.
        this.text = "";
    }

    public void processLine(CellValue result, int style) {
        // resetView clears items first, so processing the same line again does not add duplicate
        // Graph bars.
        this.resetView();
        super.processLine(result, style);
        this.level = this.parsePeriod(this.format.pattern);
        // Label levels take no commands, so neither the grid colour nor any command is applied for
        // them.
        if (this.level >= 5) {
            return;
        }
        DateBinner dateBinner = this.getDocument().getDateBinner();
        // The grid line colour always follows this view's line colour, and any Grid "color" in the
        // commands below then overrides it.
        dateBinner.calendar.color = this.getLineColor();
        int markerCount = this.getDocument().getLineMarkers().count();
        Script book = this.getScript();
        if (book != null && book.hasItems(75)) {
            StringBuffer buffer = new StringBuffer();
            // markerCount is read once before the loop, so Line entries added during this pass do
            // not block later Line entries in the same pass. Since parseCommand always returns
            // true, the loop reads every entry the book provides.
            for (int i = 0; book.getTextFromBook(this, 75, buffer, i); i++) {
                // Grid entries are skipped once a range is set, Line entries once lines exist
                if ((dateBinner.end == 0 || TextUtil2.compareIgnoreCase(TextUtil.tokenAt(buffer.toString(), 0), "Grid") != 0)
                        && (markerCount <= 0 || TextUtil2.compareIgnoreCase(TextUtil.tokenAt(buffer.toString(), 0), "Line") != 0)
                        && !parseCommand(buffer.toString())) {
                    return;
                }
            }
        }
        this.refresh();
    }

    /** A label of the form "=expression" is worked out on the form. */
    public boolean hasLabelFormula() {
        return this.label != null && this.label.startsWith("=");
    }

    /**
     * Precondition: hasLabelFormula is true. The leading "=" is stripped and the rest is evaluated
     * on the form view.
     */
    public CellValue evaluateLabel() {
        return this.getFormView().evaluate(this.label.substring(1));
    }
}
