/*
 * Draws the field's text wrapped into lines that fit the clipped area. Each line is placed left,
 * centred or right, and the whole block top, centred or bottom, according to style flags.
 * paintClipped measures the text character by character, builds Line records with offsets from
 * measureLine and then draws them. Editing entry points refuse input with error 256 when the field
 * is not editable, and inUpdate keeps requestRepaint2 quiet while the parent handles a key or
 * string.
 */
package app.tree;

import app.draw.canvas.CanvasPainter;
import app.drawing.Point2;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.drawing.Point2;
import d.f.a.i.image.Rectangle;
import app.sheet2.ColorPalette;
import app.sheet2.TextStyle;
import java.util.Enumeration;
import java.util.Vector;

public class WrappedText extends MaskedInputField {
	CanvasPainter surface;
	private final int maxWidth = 120;
	public String separator;
	Point2 layoutSize;
	int alignment;
	/**
	 * True only while the parent's handleKey or insertString runs, so requestRepaint2 returns at
	 * once during that time.
	 */
	boolean inUpdate;

	public WrappedText () {
		this.separator = ",";
		this.layoutSize = new Point2();
		this.alignment = 0;
		this.inUpdate = false;
	}

	public WrappedText (final WrappedText other) {
		super(other);
		this.separator = ",";
		this.layoutSize = new Point2();
		this.alignment = other.alignment;
		this.inUpdate = false;
	}

	@Override
	public void onDetach () {
		this.onContentChanged();
		super.onDetach();
	}

	@Override
	public boolean insertText (final String input, final boolean selectInserted) {
		if (!this.isEditable()) {
			this.raiseError(256);
			return false;
		}
		final boolean insertText = super.insertText(input, selectInserted);
		this.requestRepaint2();
		return insertText;
	}

	public boolean isEditable3 () {
		return this.canScroll();
	}

	@Override
	public int getType () {
		return 24;
	}

	@Override
	public boolean handleKey (final int keyCode) {
		this.inUpdate = true;
		final boolean handleKey = super.handleKey(keyCode);
		this.inUpdate = false;
		if (handleKey) {
			this.requestRepaint2();
		}
		return handleKey;
	}

	@Override
	public boolean insertString (final String input, final boolean selectInserted) {
		this.inUpdate = true;
		final boolean insertString = super.insertString(input, selectInserted);
		this.inUpdate = false;
		this.requestRepaint2();
		return insertString;
	}

	@Override
	public void setAlignment (final int alignment) {
		this.alignment = alignment;
	}

	@Override
	public void updateLayout () {
	}

	@Override
	public void readState (final BinaryReader binaryReader) {
		super.readState(binaryReader);
	}

	@Override
    public void paintClipped (final CanvasPainter canvas, final Rectangle clip) {
		super.paintBase(canvas);
		if (!this.isVisibleNow()) {
			return;
		}
		// Skips painting when the content bounds miss the clip, unless the focused field's lower
		// case flag is set.
		if (!new Rectangle().intersectWith(this.getContentBounds(true), clip) && !this.getFocusedField().isLowerCaseFlag()) {
			return;
		}
		Rectangle rectangle = this.getFocusedField().getBoundsCopy2();
		if (this.getFocusedField().hasShadow()) {
			rectangle.setBottom(this.getFocusedField().getBounds().bottom());
		}
		// An active field paints only when the focused field is the host's active sheet, the host
		// is in mode 2 and the tab index matches this field's index.
		if (this.isActive() && (!this.getHost().getActiveSheet().equals(this.getFocusedField()) || this.getHost().getMode() != 2 || this.getFocusedField().getTabIndex() != this.getIndex())) {
			return;
		}
		this.surface = canvas;
		final TextStyle textStyle = new TextStyle();
		this.copyStyleTo(textStyle);
		canvas.setColorValue(ColorPalette.resolveColor(textStyle.color));
		final int saveState = canvas.savePen();
		canvas.setTextStyle(this.getLayout().handle);
		final String string = this.text.toString();
		int measureText = 0;
		if (string.length() > 0) {
			measureText = canvas.measureText(string.substring(0, 1)).x;
		}
		int styleFlags = 0;
		int x = 0;
		int y = 0;
		if (this.getFocusedField() != null) {
			styleFlags = this.styleFlags;
			x = this.getInsets().x;
			y = this.getInsets().y;
			// The margins are subtracted from the caller's clip rectangle itself, and that
			// rectangle is then the area the text is fitted into.
			clip.subtract(this.getMargins());
		}
		final int innerHeight = (int)(clip.heightValue() - y * 2);
		// Insets count on both sides: a 200 by 100 clip with insets 5 and 4 leaves 190 by 92.
		final int innerWidth = (int)(clip.widthValue() - x * 2);
		final int textLeft = clip.left() + x;
		final int top = clip.top() + y + measureText;
		final StringBuilder sb = new StringBuilder();
		final StringBuilder sb2 = new StringBuilder();
		final Vector<Line> vector = new Vector<Line>();
		final Point2 measure = new Point2();
		String replaceAll = string.replaceAll("\\n\\r\\n", "\n");
		final int lineSpacing = canvas.getFontLineHeight();
		int lineHeight = 0;
		int leftValue = 0;
		// Break the text into lines that fit the inner width; a line also ends after a newline
		while (replaceAll.length() > 0) {
			// With an inner width of 50 and characters 10 wide, a to d fit; abcde measures 50,
			// which is not below the limit, so abcd ends the line and e starts the next.
			sb.append(replaceAll.charAt(0));
			// sb holds the current line plus the candidate character, so its width tells whether
			// that character still fits.
			measure.copyFrom(canvas.measureText(sb.toString()));
			if (lineHeight == 0 && measure.y > 0) {
				lineHeight = measure.y;
			}
			// An empty line always takes at least one character
			if ((measure.x < innerWidth || sb2.length() == 0) && (sb2.length() <= 0 || sb2.charAt(sb2.length() - 1) != '\n')) {
				sb2.append(replaceAll.charAt(0));
				replaceAll = replaceAll.substring(1);
			}
			else {
				// The current character is measured again as the start of the next line
				measure.copyFrom(canvas.measureText(sb2.toString()));
				final Point2 measureLine = this.measureLine(measure, innerWidth, 0, styleFlags);
				vector.addElement(new Line(sb2.toString(), measureLine.x, leftValue));
				sb2.setLength(0);
				sb.setLength(0);
				// Each new line moves down by the measured height minus the font line height.
				leftValue += measure.y - lineSpacing;
			}
		}
		// Whatever is left in sb2 becomes the last line, unless it is a lone newline.
		if (!sb2.toString().equals("\n")) {
			measure.copyFrom(canvas.measureText(sb2.toString()));
			final Point2 lastLine = this.measureLine(measure, innerWidth, 0, styleFlags);
			vector.addElement(new Line(sb2.toString(), lastLine.x, leftValue));
		}
		// Three lines of height 20 with a line spacing of 4 give 60 - 8 = 52.
		final int textHeight = vector.size() * lineHeight - lineSpacing * (vector.size() - 1);
		int verticalShift = 0;
		if (textHeight < innerHeight) {
			// Flag 0x8 pushes the block to the bottom and 0x80 centres it, and only when the block
			// is shorter than the inner height; with 92 against 52 the shift is 40 or 20.
			if ((styleFlags & 0x8) > 0) {
				verticalShift += innerHeight - textHeight;
			}
			else if ((styleFlags & 0x80) > 0) {
				verticalShift += (innerHeight - textHeight) / 2;
			}
		}
		final Enumeration<Line> elements = vector.elements();
		while (elements.hasMoreElements()) {
			final Line line = elements.nextElement();
			canvas.drawTextSimple(line.offsetX + textLeft, top + verticalShift + line.offsetY, line.text);
		}
		canvas.saveTextStyle();
		canvas.restorePaint(saveState);
	}

	@Override
	public int getAlignment () {
		return this.alignment;
	}

	@Override
	public boolean onFocusChanged (final boolean focused) {
		// An unfocusable field never takes part in focus changes; the parent is called only when
		// the field is focusable.
		return this.isFocusable() && super.onFocusChanged(focused);
	}

	@Override
	public void stepValue () {
		// Only a focusable field that is not editable is refused; an unfocusable one steps its
		// value anyway.
		if (this.isFocusable() && !this.isEditable()) {
			this.raiseError(256);
			return;
		}
		super.stepValue();
		this.requestRepaint2();
	}

	@Override
	public boolean canPerformAction (final int action) {
		if (!this.isFocusable() || !this.canEdit()) {
			return false;
		}
		if (!this.isEditable()) {
			this.raiseError(256);
			return false;
		}
		return this.requestRepaint2();
	}

	@Override
	public boolean handleNavKey (final int keyCode) {
		if (!this.isEditable()) {
			this.raiseError(256);
			return false;
		}
		return super.handleNavKey(keyCode);
	}

	@Override
	public boolean readAttribute (final String s, final CellValue cellValue) {
		super.readAttribute(s, cellValue);
		if (s != null && s.charAt(0) == '@') {
			if (s.substring(1).equalsIgnoreCase("token")) {
				if (cellValue.toText().length() > 0) {
					this.separator = "" + cellValue.toText().charAt(0);
				}
				else {
					this.separator = "";
				}
			}
		}
		return false;
	}

	@Override
	public boolean isNotLocked () {
		return true;
	}

	@Override
	public void onDetachChildren () {
		this.onDetach();
		this.invalidate();
		super.onDetachChildren();
	}

	public void onContentChanged () {
	}

	public Point2 measureLine (final Point2 point2, final int width, final int offsetY, final int flags) {
		final Point2 location = new Point2();
		if ((flags & 0x40) > 0) {
			location.moveX((width - point2.x) / 2);
		}
		else if ((flags & 0x2) > 0) {
			location.moveX(width - point2.x);
		}
		location.setY(offsetY);
		return location;
	}

	@Override
	public boolean validate () {
		this.onContentChanged();
		return super.validate();
	}

	public boolean canScroll () {
		return false;
	}

	public boolean requestRepaint2 () {
		if (this.inUpdate) {
			return true;
		}
		if (this.isEmptyDisplay()) {
			this.onContentChanged();
		}
		return true;
	}

	@Override
	public int onEnter () {
		this.inUpdate = false;
		this.resetSelection();
		return super.onEnter();
	}

	/**
	 * Text of one wrapped line and its drawing offsets: x from measureLine and y from the running
	 * line offset.
	 */
	class Line
	{
		String text;
		int offsetX;
		int offsetY;

		Line (final String text, final int offsetX, final int offsetY) {
			this.text = "";
			this.offsetX = 0;
			this.offsetY = 0;
			this.text = text;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		}
	}
}
