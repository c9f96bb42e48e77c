/*
 * Draws a month calendar as a title, an optional weekday header and a 6 by 7 day grid, and turns
 * clicks into month changes or date selection. Dates are ints in yyyymmdd form and the shown month
 * is in yyyymm form, so year, month and day come from division and remainder by 100 and 10000.
 * layoutGrid fills the 42 cell dates and the hit rectangles. drawWithBounds calls layoutGrid on
 * every draw, and isInside then tests clicks against the rectangles from that latest layout.
 * Changes are committed and, when a script named by pageName can be found, passed to it through
 * acceptInt.
 */
package app.sheet;

import app.drawing.Point2;
import app.draw.canvas.CanvasPainter;
import app.draw.canvas.PageView;
import d.f.a.i.image.Rectangle;
import app.drawing.DateTime;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.TextUtil2;
import app.settings.ByteUtil;
import app.settings.KeyCodes;
import app.sheet2.CalendarUtil;
import app.sheet2.ColorPalette;
import app.sheet2.FontCache;
import app.sheet2.Script;
import app.sheet2.TextStyle;
import app.util.TextUtils2;

// calendar/date picker
public class CalendarView extends Element implements KeyCodes {
	/**
	 * Selected day as yyyymmdd; 0 makes layoutGrid and drawWithBounds stop early with nothing laid
	 * out.
	 */
	int selectedDate;
	/**
	 * Month on display as yyyymm, moved by the arrow buttons independently of selectedDate.
	 */
	int currentMonth;
	String titleFormat;
	/**
	 * Name used to look up the form script kept in page; it is also returned as the element's
	 * text.
	 */
	String pageName;
	TextStyle dayStyle;
	TextStyle titleStyle;
	/**
	 * Hit and draw rectangles rebuilt by layoutGrid; an empty rectangle means that part is hidden
	 * or didn't fit.
	 */
	Rectangle prevButton;
	Rectangle nextButton;
	Rectangle titleArea;
	Rectangle weekdayRow;
	Rectangle dayGrid;
	/**
	 * Dates of the 6 weeks by 7 days grid in row-major order, as yyyymmdd, filled by layoutGrid.
	 */
	int[] dayDates;
	private final int daysPerWeek;

	boolean inactive;
	boolean showTitle;
	boolean showWeekdays;
	boolean outlineDays;
	boolean showSelection;
	/**
	 * Packed colors, passed through ColorPalette.resolveColor before drawing; todayColor fills the
	 * selected cell.
	 */
	long todayColor;
	long sundayColor;
	long saturdayColor;
	long borderColor;
	long highlightColor;
	/**
	 * Script resolved from pageName; acceptInt and getStyleFormatter resolve it lazily when it is
	 * still null.
	 */
	Script page;

	public CalendarView(PageView view) {
		super(view);
		daysPerWeek = 7;
		dayDates = new int[42];
		titleFormat = "";
		pageName = "";
		dayStyle = new TextStyle();
		titleStyle = new TextStyle();
		prevButton = new Rectangle();
		nextButton = new Rectangle();
		titleArea = new Rectangle();
		weekdayRow = new Rectangle();
		dayGrid = new Rectangle();

		DateTime now = DateTime.now();
		// Defaults to today, packed as year*10000 + month*100 + day; dividing by 100 drops the day
		// to give the yyyymm month.
		this.selectedDate = now.year() * 10000 + now.month() * 100 + now.dayOfMonth();
		this.currentMonth = this.selectedDate / 100;
		this.titleFormat = "YYYY / MM";
		this.titleStyle.fontSize = 10;
		this.titleStyle.flags = 1;
		this.inactive = false;
		this.showTitle = true;
		this.showWeekdays = true;
		this.outlineDays = false;
		this.showSelection = true;
		this.todayColor = ByteUtil.packBytes(167, 241, 84);
		this.sundayColor = ByteUtil.packBytes(255, 186, 67);
		this.saturdayColor = ByteUtil.packBytes(118, 199, 255);
		this.borderColor = 0x00bfbfbfL;
		this.highlightColor = ByteUtil.packBytes(50, 165, 220);
		this.page = null;
	}

	/**
	 * Copies every setting of other; the two TextStyles are merged into fresh instances, while the
	 * resolved script reference is shared.
	 */
	public CalendarView(CalendarView other) {
		super(other);
		daysPerWeek = 7;
		dayDates = new int[42];
		titleFormat = "";
		pageName = "";
		dayStyle = new TextStyle();
		titleStyle = new TextStyle();
		prevButton = new Rectangle();
		nextButton = new Rectangle();
		titleArea = new Rectangle();
		weekdayRow = new Rectangle();
		dayGrid = new Rectangle();

		this.selectedDate = other.selectedDate;
		this.currentMonth = other.currentMonth;
		this.titleFormat = other.titleFormat;
		this.pageName = other.pageName;
		this.dayStyle.merge(other.dayStyle);
		this.titleStyle.merge(other.titleStyle);
		this.inactive = other.inactive;
		this.showTitle = other.showTitle;
		this.showWeekdays = other.showWeekdays;
		this.outlineDays = other.outlineDays;
		this.showSelection = other.showSelection;
		this.todayColor = other.todayColor;
		this.sundayColor = other.sundayColor;
		this.saturdayColor = other.saturdayColor;
		this.borderColor = other.borderColor;
		this.highlightColor = other.highlightColor;
		this.page = other.page;
	}

	@Override
	public int getType2() {
		return 56;
	}

	@Override
	public boolean beginEdit(int cursorPos) {
		if (!super.beginEdit(cursorPos)) {
			return false;
		}
		// The script is re-resolved at each edit start when a name is set; with an empty name any
		// earlier page is kept, and a found script gets block 39 run.
		if (!TextUtil2.isNullOrEmpty(this.pageName)) {
			this.page = Script.findScriptForForm(this, this.pageName);
		}
		if (this.page != null) {
			this.page.runBlockForForm(this, 39, false);
		}
		return true;
	}

	@Override
	public void onFocus(boolean focused) {
		// Losing focus sets inactive, which turns off hit-testing and the month buttons through
		// canCopy.
		this.inactive = !focused;
		this.commit();
	}

	@Override
	public void fillState(TextStyle style) {
		style.merge(this.dayStyle);
	}

	@Override
	public boolean handleCommand(String propName, CellValue value, int docInterface) {
		int yearMonth;
		int monthVal;
		// Date sets the selected day and, by dropping the day digits, the shown month; YM sets
		// only the shown month; any other name starting with '@' goes to applyAttribute, and all
		// other names are refused with false.
		if (TextUtil2.compareIgnoreCase(propName, "Date") == 0 || TextUtil2.compareIgnoreCase(propName, "@Date") == 0) {
			monthVal = value.toInt();
			this.selectedDate = monthVal;
			yearMonth = monthVal / 100;
		} else {
			if (TextUtil2.compareIgnoreCase(propName, "YM") != 0 && TextUtil2.compareIgnoreCase(propName, "@YM") != 0) {
				if (propName == null || propName.charAt(0) != '@') return false;
				return this.applyAttribute(propName, value);
			}
			monthVal = value.toInt();
			yearMonth = monthVal;
		}
		this.currentMonth = yearMonth;
		this.commit();
		return true;
	}

	@Override
	public boolean canCopy() {
		return !this.inactive;
	}

	@Override
	public boolean isValidName(String name) {
		return this.canCopy();
	}

	@Override
	public boolean applyKey(int keyCode) {
		return this.acceptInt(keyCode, null);
	}

	@Override
	public boolean acceptInt(int keyCode, String text) {
		// Resolves the script lazily on first use; without one the key is reported as unhandled,
		// otherwise the script's block for that code decides the result.
		if (this.page == null && !TextUtil2.isNullOrEmpty(this.pageName)) {
			this.page = Script.findScriptForForm(this, this.pageName);
		}
		if (this.page == null)  return false;
		return this.page.runBlockForForm(this, keyCode, false);
	}

	@Override
	public boolean setValue(String name, String value) {
		return this.setValueFlag(name, value, true);
	}

	@Override
	public CellValue createAttribute(String propName, int docInterface) {
		// '@' names are answered by readAttribute first; Date then yields selectedDate as a
		// number, and every other name an empty value.
		if (propName != null && propName.charAt(0) == '@') {
			CellValue val = new CellValue();
			if (this.readAttribute(propName, val)) return val;
		}
		if (TextUtil2.compareIgnoreCase(propName, "Date") == 0) {
			return new CellValue(this.selectedDate);
		}
		return CellValue.empty();
	}

	@Override
	public boolean setValueFlag(String name, String value, boolean refresh) {
		// The name and refresh flag are ignored: the value is taken as the script name and
		// resolved at once, and true is returned even when no script is found.
		this.pageName = value;
		this.page = Script.findScriptForForm(this, value);
		return true;
	}

	@Override
	public Script getStyleFormatter() {
		if (this.page == null && !TextUtil2.isNullOrEmpty(this.pageName)) this.page = Script.findScriptForForm(this, this.pageName);
		return this.page;
	}

	@Override
	public void loadState(BinaryReader reader) {
		super.loadState(reader);
		// Display flags start false so only bits set in the stored flags word turn them on;
		// inactive is only ever set here, never cleared.
		this.showSelection = false;
		this.outlineDays = false;
		this.showWeekdays = false;
		this.showTitle = false;
		int flags = reader.readSignedShort();
		// Optional fields follow the flags word in stream order, not bit order: title format, page
		// name, then the colors for bits 0x200, 0x40, 0x80, 0x100 and 0x400; changing this order
		// breaks reading stored data.
		if ((flags & 0x800) != 0) {
			this.titleFormat = FileManager.decodeString(reader);
		}
		if ((flags & 1) != 0) {
			this.pageName = FileManager.decodeString(reader);
		}
		if ((flags & 2) != 0) {
			this.inactive = true;
		}
		if ((flags & 4) != 0) {
			this.showTitle = true;
		}
		if ((flags & 8) != 0) {
			this.showWeekdays = true;
		}
		if ((flags & 0x10) != 0) {
			this.outlineDays = true;
		}
		if ((flags & 0x20) != 0) {
			this.showSelection = true;
		}
		if ((flags & 0x200) != 0) {
			this.todayColor = reader.readLong();
		}
		if ((flags & 0x40) != 0) {
			this.sundayColor = reader.readLong();
		}
		if ((flags & 0x80) != 0) {
			this.saturdayColor = reader.readLong();
		}
		if ((flags & 0x100) != 0) {
			this.borderColor = reader.readLong();
		}
		if ((flags & 0x400) != 0) {
			this.highlightColor = reader.readLong();
		}
		// Both styles are always present after the optional fields.
		this.dayStyle.readFrom(reader);
		this.titleStyle.readFrom(reader);
	}

	public void layoutGrid() {
		int remaining;
		// Holidays are loaded first so isHoliday can answer during drawing; every rectangle is
		// emptied before the early returns so none keeps a stale hit area.
		CalendarUtil.loadHolidays(this.getEngine());
		this.titleArea.setEmpty();
		this.prevButton.setEmpty();
		this.nextButton.setEmpty();
		this.weekdayRow.setEmpty();
		this.dayGrid.setEmpty();
		if (this.selectedDate == 0) return;

		int currentYear = this.currentMonth / 100;
		int currentMon = this.currentMonth % 100;
		int weekdayOffset = CalendarUtil.weekday(this.currentMonth * 100 + 1);
		int day;
		// the 42 cells start with the trailing days of the previous month
		if (weekdayOffset > 0) {
			currentMon--;
			if (currentMon < 1) {
				currentYear--;
				currentMon = 12;
			}
			// weekdayOffset is the grid column of the month's first day. For an offset of 3 after
			// a 31-day month, day = 31 - 3 + 1 = 29, so cells 0 to 2 hold 29, 30 and 31; month 1
			// steps back to month 12 of the previous year.
			day = CalendarUtil.daysInMonth(currentYear * 10000 + currentMon * 100 + 1) - weekdayOffset + 1;
		} else {
			day = 1;
		}
		// Each step re-reads the length of the month being filled, so the walk crosses into the
		// shown month and then the next, wrapping month 12 to month 1 of the following year.
		for (int i = 0; i < 42; i++) {
			this.dayDates[i] = currentYear * 10000 + currentMon * 100 + day;
			remaining = CalendarUtil.daysInMonth(currentYear * 10000 + currentMon * 100 + 1);
			day++;
			if (day > remaining) {
				currentMon++;
				if (currentMon > 12) {
					currentYear++;
					currentMon = 1;
				}
				day = 1;
			}
		}
		Rectangle bounds = this.getBoundsCopy2();
		int oneDp = ShapeDrawer.scaleDp(1);
		// Padding is 4 dp, and the top inset uses it twice.
		int padding = oneDp * 4;
		int top = bounds.top() + padding + padding;
		if (this.showTitle) {
			String titleStr = TextUtils2.formatDateString(this.currentMonth + "", this.titleFormat);
			Point2 titleSize = FontCache.get(this.dayStyle.fontFamily, this.titleStyle.fontSize, this.titleStyle.flags).measureText(titleStr);
			int titleLeft = (bounds.width() - titleSize.x) / 2;
			// A title wider than the element ends layout with every rectangle still empty, so
			// drawWithBounds paints only the base element.
			if (titleLeft < 0) return;
			this.titleArea.setLeft(bounds.left() + titleLeft);
			this.titleArea.setRight(this.titleArea.left() + titleSize.x);
			this.titleArea.setTop(top);
			this.titleArea.setBottom(this.titleArea.top() + titleSize.y);
			if (this.showSelection && this.canCopy()) {
				// Arrows are 12 dp squares placed one button width outside each side of the title
				// and centred vertically on it; they exist only if the left one starts at a
				// non-negative x. nextButton starts as a copy of prevButton to take its top and
				// bottom.
				int btnSize = oneDp * 12;
				int nextButtonLeft = this.titleArea.left() - btnSize * 2;
				if (nextButtonLeft >= 0) {
					this.prevButton.setLeft(nextButtonLeft);
					this.prevButton.setRight(this.prevButton.left() + btnSize);
					remaining = (titleSize.y - btnSize) / 2;
					this.prevButton.setTop(this.titleArea.top() + remaining);
					this.prevButton.setBottom(this.prevButton.top() + btnSize);
					this.nextButton = new Rectangle(this.prevButton);
					this.nextButton.setLeft(this.titleArea.right() + btnSize);
					this.nextButton.setRight(this.nextButton.left() + btnSize);
				}
			}
			top = this.titleArea.bottom() + padding;
		}
		// The grid is the element bounds inset by padding, starting below the title; if no
		// positive width or height remains it is emptied.
		this.dayGrid = bounds;
		this.dayGrid.shrink(padding, padding);
		this.dayGrid.setTop(top);
		if (this.dayGrid.left() < this.dayGrid.right() && this.dayGrid.top() < this.dayGrid.bottom()) {
			if (this.showWeekdays) {
				this.weekdayRow = new Rectangle(this.dayGrid);
				// With weekdays shown, the header takes one seventh of the remaining height and
				// the day grid starts below it.
				this.weekdayRow.setBottom(this.weekdayRow.top() + this.weekdayRow.height() / 7);
				this.dayGrid.setTop(this.weekdayRow.bottom());
				return;
			}
			return;
		}
		this.dayGrid.setEmpty();
	}

	@Override
	public boolean isOverlapping(Point2 point) {
		if (!this.canCopy()) return false;
		if (!this.canCopy()) return false;
		if (this.prevButton.contains(point)) return true;
		if (this.nextButton.contains(point)) return true;
		return this.dayGrid.contains(point);
	}

	@Override
	public boolean applyProperties(TextStyle style, int flags) {
		// Only the style parts selected by flags are copied into dayStyle.
		this.dayStyle.copyMasked(style, flags);
		this.commit();
		return true;
	}

	@Override
	public void drawWithBounds(CanvasPainter canvas, Rectangle bounds) {
		if (!this.isAvailable()) return;
		super.drawWithBounds(canvas, bounds);
		if (this.selectedDate == 0) return;

		int currentYear = this.currentMonth / 100;
		int currentMon = this.currentMonth % 100;
		int oneDp = ShapeDrawer.scaleDp(1);
		// Layout is recomputed on every draw, so the rectangles used by isInside match the last
		// painted frame.
		this.layoutGrid();

		int prevWidth = canvas.setPenMode(1);
		if (!this.titleArea.isEmpty()) {
			String titleText = TextUtils2.formatDateString(this.currentMonth + "", this.titleFormat);
			canvas.setTextStyle(FontCache.get(this.dayStyle.fontFamily, this.titleStyle.fontSize, this.titleStyle.flags).handle);
			canvas.setColorValue(ColorPalette.resolveColor(this.titleStyle.color));
			canvas.drawTextAligned(titleText, this.titleArea, 37L);
			canvas.saveTextStyle();
		}
		if (!this.prevButton.isEmpty()) {
			ShapeDrawer.drawTriangleSized(canvas, this.prevButton, 1, true, 5, ColorPalette.resolveColor(this.highlightColor));
		}
		if (!this.nextButton.isEmpty()) {
			ShapeDrawer.drawTriangleSized(canvas, this.nextButton, 2, true, 5, ColorPalette.resolveColor(this.highlightColor));
		}

		FontCache dayFont = FontCache.get(this.dayStyle.fontFamily, this.dayStyle.fontSize, this.dayStyle.flags);
		if (!this.weekdayRow.isEmpty()) {
			canvas.setTextStyle(dayFont.handle);
			// Header cells are one dp wider and taller than their share so neighbouring borders
			// overlap instead of doubling; column 0 uses sundayColor and column 6 saturdayColor.
			int cellWidth = this.weekdayRow.width() / 7;
			for (int today = 0; today < 7; today++) {
				Rectangle weekdayCell = new Rectangle(this.weekdayRow);
				weekdayCell.setLeft(today * cellWidth + this.weekdayRow.left());
				weekdayCell.setRight(weekdayCell.left() + cellWidth + oneDp);
				weekdayCell.extendBottom(oneDp);
				if (this.outlineDays) {
					canvas.savePen();
					canvas.setPenWidth(0, 1, ColorPalette.resolveColor(this.borderColor));
					canvas.setPenKind(5);
					canvas.drawBorder(weekdayCell);
					canvas.restorePaint(-1);
				}
				long weekdayColor = today == 0 ? this.sundayColor : (today == 6 ? this.saturdayColor : this.dayStyle.color);
				canvas.setColorValue(ColorPalette.resolveColor(weekdayColor));
				weekdayCell.shiftTop(oneDp);
				canvas.drawTextAligned(CalendarUtil.weekdayName(today), weekdayCell, 37L);
			}
			canvas.saveTextStyle();
			// Without per-cell outlines, a single line under the header separates it from the
			// grid.
			if (!this.outlineDays) {
				canvas.savePen();
				canvas.setPenWidth(0, 1, ColorPalette.resolveColor(this.borderColor));
				canvas.setLastPoint(this.weekdayRow.left(), this.weekdayRow.bottom());
				canvas.drawLineTo(this.weekdayRow.right(), this.weekdayRow.bottom());
				canvas.restorePaint(-1);
			}
		}

		if (!this.dayGrid.isEmpty()) {
			// Days outside the shown month use a font two points smaller, never below 8: a size of
			// 9 gives 7, raised to 8.
			int smallSize = this.dayStyle.fontSize - 2;
			if ((smallSize < 8)) {
				smallSize = 8;
			}
			FontCache smallFont = FontCache.get(this.dayStyle.fontFamily, smallSize, this.dayStyle.flags);
			// Integer division can leave up to 6 spare pixels to the right of the last column and
			// 5 below the last row.
			int cellWidth = this.dayGrid.width() / 7;
			int weekdays = this.dayGrid.height() / 6;
			int weekIdx = 0;
			while (weekIdx < 6) {
				int dayIdx = 0;
				while (dayIdx < 7) {
					int cellLeft = dayIdx * cellWidth + this.dayGrid.left();
					int cellTop = weekIdx * weekdays + this.dayGrid.top();
					Rectangle cell = new Rectangle(cellLeft, cellTop, cellLeft + cellWidth + oneDp, cellTop + weekdays + oneDp);
					int dayVal = this.dayDates[weekIdx * 7 + dayIdx];
					int dayNum = dayVal % 100;
					// sameMonth compares the cell's yyyymm with the shown month, while selection
					// is matched on the full yyyymmdd.
					boolean sameMonth = dayVal / 100 == currentYear * 100 + currentMon;
					boolean isSelected = dayVal == this.selectedDate;
					long dayTextColor = ColorPalette.resolveColor(this.dayStyle.color);
					// The selected cell is filled with todayColor and bordered; with outlineDays
					// every cell gets a border.
					if (isSelected || this.outlineDays) {
						long todayColorResolved = ColorPalette.resolveColor(this.todayColor);
						canvas.savePen();
						if (isSelected) {
							canvas.resetPen(todayColorResolved);
						} else {
							canvas.setPenKind(5);
						}
						canvas.setPenWidth(this.outlineDays ? 0 : 5, 1, ColorPalette.resolveColor(this.borderColor));
						canvas.drawBorder(cell);
						canvas.restorePaint(-1);
						if (isSelected) {
							// switch to white text when it would not stand out on a dark selection
							int selectedLuminance = ColorPalette.luminance(todayColorResolved);
							if (selectedLuminance < 128 && ColorPalette.luminance(dayTextColor) <= selectedLuminance + 32) {
								dayTextColor = 16777215L;
							}
						}
					}
					// Text color precedence: other-month days get a fixed packed color, then
					// column 0 or a holiday takes sundayColor and column 6 saturdayColor; a
					// selected weekday keeps the color chosen above, which may be the contrasting
					// one.
					canvas.setTextStyle(sameMonth ? dayFont.handle : smallFont.handle);
					if (!sameMonth) {
						dayTextColor = ByteUtil.packBytes(192, 192, 192);
					} else if (dayIdx == 0 || CalendarUtil.isHoliday(dayVal)) {
						dayTextColor = ColorPalette.resolveColor(this.sundayColor);
					} else if (dayIdx == 6) {
						dayTextColor = ColorPalette.resolveColor(this.saturdayColor);
					} else if (!isSelected) {
						dayTextColor = ColorPalette.resolveColor(this.dayStyle.color);
					}
					canvas.setColorValue(dayTextColor);
					cell.shiftTop(oneDp);
					canvas.drawTextAligned(TextUtils2.formatInt(dayNum), cell, 37L);
					canvas.saveTextStyle();
					dayIdx++;
				}
				weekIdx++;
			}
		}
		canvas.setPenMode(prevWidth);
	}

	@Override
	public String getText() {
		return this.getDefaultText(null);
	}

	@Override
	public String getDefaultText(String text) {
		return this.pageName;
	}

	@Override
	public boolean isInside(Point2 point) {
		// Acts only on points isOverlapping accepts: the arrows step currentMonth by one and the
		// grid selects the clicked cell's date; each change is committed and reported through
		// applyKey, with 87 for a month step and 32 for a date pick, and true means the click was
		// consumed.
		if (!this.isOverlapping(point)) return false;
		if (this.prevButton.contains(point)) {
			int year = this.currentMonth / 100;
			int month = this.currentMonth % 100 - 1;
			// Stepping back from month 1 gives 0, which wraps to month 12 of the previous year;
			// the forward branch wraps 13 to month 1 of the next year.
			if (month < 1) {
				year--;
				month = 12;
			}
			this.currentMonth = year * 100 + month;
			this.commit();
			this.applyKey(87);
			return true;
		}
		if (this.nextButton.contains(point)) {
			int year = this.currentMonth / 100;
			int month = this.currentMonth % 100 + 1;
			if (month > 12) {
				year++;
				month = 1;
			}
			this.currentMonth = year * 100 + month;
			this.commit();
			this.applyKey(87);
			return true;
		}
		if (this.dayGrid.contains(point)) {
			int cellWidth = this.dayGrid.width() / 7;
			int cellHeight = this.dayGrid.height() / 6;
			// Row and column come from integer division: 95 px down and 130 px across in 40 by 30
			// cells give row 3, column 3, index 24.
			int row = (point.y - this.dayGrid.top()) / cellHeight;
			int col = (point.x - this.dayGrid.left()) / cellWidth;
			int cellIndex = row * 7 + col;
			// Points on the right or bottom remainder can give a column of 7 or a row of 6; only
			// columns 0 to 6 and indexes 0 to 41 select a date.
			if (col < 7 && cellIndex >= 0 && cellIndex < 42) {
				this.selectedDate = this.dayDates[cellIndex];
				this.commit();
				this.applyKey(32);
				return true;
			}
		}
		return false;
	}
}
