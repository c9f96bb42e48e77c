/*
 * Keeps an editable block of text as an ordered list of Paragraph lines and a flat StringBuilder
 * copy of the text, and turns key and character input into caret, selection and content changes.
 * The caret field points at one Paragraph, while cursorPos, selectionStart and selectionEnd are
 * flat character offsets across all lines; most methods map such an offset to a line by walking
 * the lines and subtracting each line's length. Edits change the Paragraphs, then recomputeBounds
 * resizes the element from the last Measure and repaints only the strips that changed, and
 * adjustAfterLayout may rescale it. Painting works from the flat text: rebuildLayout measures it
 * and caches layout values, and drawWithBounds reuses those values to draw it. loadState reads
 * flags, scale factors and the serialized paragraphs in a fixed order.
 */
package app.sheet;

import app.draw.canvas.CanvasPainter;
import app.draw.canvas.PageView;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.NumberList;
import app.formula.ObjectList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.host.AppHost;
import app.host.TempFiles;
import d.f.a.i.image.Rectangle;
import app.settings.AppSettings;
import app.settings.CharUtils;
import app.settings.KeyCodes;
import app.settings.Keyboard;
import app.settings.UnitConverter;
import app.sheet2.ColorPalette;
import app.sheet2.FontCache;
import app.sheet2.TextStyle;
import app.tree.Cell;
import app.tree.EditorView;
import app.ui.screen.FormView;
import app.util.TextUtils2;
import java.util.Vector;
import app.drawing.Point2;

public class EditableText extends Element implements KeyCodes {
	public ObjectList lines = new ObjectList();
	/**
	 * Flat text that rebuildLayout and drawWithBounds lay out; appendLine rebuilds it,
	 * propagateText replaces it, and loadState appends to it, without the Paragraphs being touched
	 * in the last two cases.
	 */
	public StringBuilder text = new StringBuilder();
	/**
	 * Null until rebuildLayout runs; only its width field is used in this class, and that value is
	 * compared against heights and returned as the measured text height.
	 */
	public EditableText.Measure measure;
	/**
	 * Set by rebuildLayout when the measured text is taller than the element's area; nothing in
	 * this class clears it.
	 */
	public boolean overflowing = false;
	/**
	 * Every constructor sets this back to null, so it only points at a real line after setText,
	 * seekLine, loadState-driven calls or keyboard navigation assign one.
	 */
	public Paragraph caret = new Paragraph();
	public Element parent = null;
	/**
	 * Layout values cached by rebuildLayout so that drawWithBounds repeats the same layoutText
	 * call with the same width, inset, alignment and scale.
	 */
	int textWidth = 0;
	int leftInset = 0;
	int textEnd = 0;
	int alignFlags2 = 0;
	int verticalFlags = 0;
	int baseline = 0;
	int lineHeight = 0;
	float fontScale = 1.0F;
	/**
	 * Scratch rectangles for recomputeBounds; tempBounds is reused for the repaint strips, while
	 * oldBounds and newBounds are replaced on each call.
	 */
	Rectangle tempBounds = new Rectangle();
	Rectangle oldBounds = new Rectangle();
	Rectangle newBounds = new Rectangle();
	/**
	 * When set, recomputeBounds leaves the right edge alone and getContentSize(false) returns the
	 * current extent instead of summing the lines.
	 */
	public boolean autoSize;
	/**
	 * When set, scaleBy multiplies scaleX and scaleY, getHandleSize returns a fixed square, and
	 * getDepthAt reports 11 instead of 10.
	 */
	public boolean scalable;
	public double scaleX;
	public double scaleY;
	/**
	 * Flat offsets over all lines; a selection exists when start differs from end, and start may
	 * exceed end, so readers order them with min and max.
	 */
	public int cursorPos;
	public int selectionEnd;
	public int selectionStart;
	/**
	 * Added to the element's top in getLineBounds and in the top-of-text move of checkVisible;
	 * reset to zero once the caret reaches the first line.
	 */
	public int scrollOffset;

	/**
	 * Starts with no lines and a null caret, so setText, initContent or loadState must add at
	 * least one line before seekLine-based methods run.
	 */
	public EditableText(PageView view) {
		super(view);
		this.parent = null;
		this.caret = null;
		this.autoSize = false;
		this.scalable = false;
		this.cursorPos = 0;
		this.selectionEnd = 0;
		this.selectionStart = 0;
		this.scrollOffset = 0;
		this.scaleX = 1.0D;
		this.scaleY = 1.0D;
	}

	/**
	 * setBounds runs before setText, so its line relayout finds no lines; setText then appends
	 * lines and leaves the caret on the last one.
	 */
	public EditableText(PageView view, Rectangle area, String content) {
		super(view);
		this.parent = null;
		this.caret = null;
		this.setBounds(area);
		this.setText(content);
		this.autoSize = false;
		this.scalable = false;
		this.cursorPos = 0;
		this.selectionEnd = 0;
		this.selectionStart = 0;
		this.scrollOffset = 0;
		this.scaleX = 1.0D;
		this.scaleY = 1.0D;
	}

	public EditableText(EditableText source) {
		this(source, true);
	}

	/**
	 * Copies text, flags, offsets and scales; with copyLines each Paragraph is cloned, re-owned by
	 * this element, and the clone of the source caret becomes the caret. Without copyLines the
	 * text is still copied but lines stay empty and caret stays null. measure is not copied, so
	 * the first draw rebuilds the layout.
	 */
	public EditableText(EditableText source, boolean copyLines) {
		super(source);
		this.parent = source.parent;
		this.caret = null;
		this.text.append(source.text);
		if(copyLines) {
			for(int i = 0; i < source.lines.count(); ++i) {
				Paragraph original = (Paragraph)source.lines.get(i);
				Paragraph copy = new Paragraph(original);
				copy.owner = this;
				this.lines.addAndGetIndex(copy);
				if(original.equals(source.caret)) {
					this.caret = copy;
				}
			}
		}

		this.autoSize = source.autoSize;
		this.scalable = source.scalable;
		this.cursorPos = source.cursorPos;
		this.selectionStart = source.selectionStart;
		this.selectionEnd = source.selectionEnd;
		this.scrollOffset = source.scrollOffset;
		this.scaleX = source.scaleX;
		this.scaleY = source.scaleY;
	}

	@Override
	public int getType2() {
		return 10;
	}

	/**
	 * Returns 0 before any layout or when the parent's background is hidden; if the parent is null
	 * or not an AlignedPanel, the resulting exception is logged and the measured height is still
	 * returned.
	 */
	public int getVisibleTextHeight() {
		if(this.measure == null) {
			return 0;
		}

		try {
			if(!((AlignedPanel)this.parent).background.isVisible()) {
				return 0;
			}
		} catch (Exception e) {
			TempFiles.logException(e);
		}

		return this.measure.width;
	}

	@Override
	public boolean isGroup() {
		return false;
	}

	public Element getParentView() {
		return this.parent;
	}

	@Override
	public void fillState(TextStyle style) {
		if(this.caret != null) {
			style.copyFrom(this.caret.currentFormat());
			return;
		}

		if(this.lines.count() > 0) {
			style.copyFrom(((Paragraph)this.lines.get(0)).currentFormat());
		}
	}

	public boolean isTopLevel() {
		return this.parent == null && this.isSelectable();
	}

	public boolean isTextElement() {
		return true;
	}

	/**
	 * A null area means the element's current bounds; an empty area triggers no repaint. Inside a
	 * type-70 panel the panel's bounds are merged into area before the repaint.
	 */
	public void invalidate(Rectangle area) {
		if(area == null) {
			area = this.getCurrentBounds();
		}

		if(area.isEmpty()) {
			return;
		}

		AlignedPanel panel = (AlignedPanel)this.getParentView();
		if(panel != null && panel.getType2() == 70) {
			area.setUnion(area, panel.getBoundsCopy2());
		}

		this.engine.repaint(area);
	}

	public boolean toggleStyle(int style) {
		int remaining = this.getTotalLength();
		int start;
		if(this.engine.getMode() == 2 && this.equals(this.engine.getFocused())) {
			start = TextUtil2.min(this.selectionStart, this.selectionEnd);
			remaining = TextUtil2.max(this.selectionStart, this.selectionEnd);
		} else {
			start = 0;
		}

		// An empty selection still covers one character, so the line holding the caret is styled.
		if(remaining <= start) {
			remaining = start + 1;
		}

		boolean changed = false;
		int lineLength;
		for(int i = 0; i < this.lines.count() && remaining >= 1; remaining -= lineLength, ++i) {
			Paragraph line = (Paragraph)this.lines.get(i);
			lineLength = line.length();
			if(lineLength > start && line.setIndent(style)) {
				changed = true;
			}

			start -= lineLength;
		}

		if(changed) {
			this.recomputeBounds(0);
		}

		// Line layout may have changed, so the caret is placed again at the same flat offset.
		if(this.isInTextMode()) {
			this.setCaretIndex(this.cursorPos);
		}

		return true;
	}

	public boolean isAutoSize() {
		return this.autoSize;
	}

	public void setParent(Element parent) {
		this.parent = parent;
	}

	/**
	 * Appends lines and never clears existing ones; the caret ends on the last appended line. Null
	 * content adds one empty line and gives it a newline.
	 */
	public boolean setText(String value) {
		if(value == null) {
			this.caret = this.createEmptyLine();
			if(this.caret == null) {
				return false;
			} else {
				return this.caret.appendNewline();
			}
		} else {
			NumberList codes = new NumberList();
			value = value.replaceAll("\\n", "\n");

			// Each break character stays at the end of the line it closes. Example "a\r\nb" gives
			// three lines: "a\r", then "\n" alone, then "b".
			for(int i = 0; i < value.length(); ++i) {
				char ch = value.charAt(i);
				codes.add(ch);
				// 92 is the backslash character; when the next character is 'n' (110), both go
				// into the line and the index skips past the 'n'.
				if(ch == 92) {
					int length = value.length();
					int next = i + 1;
					// a literal backslash followed by 'n' also ends the line
					if(length > next && value.charAt(next) == 110) {
						codes.add(value.charAt(next));
						this.caret = this.appendLine(codes);
						if(this.caret == null) {
							return false;
						}

						// The continue skips the shared clear below, so the buffer is cleared
						// here.
						codes.clearAll();
						i = next;
						continue;
					}
				}

				// A carriage return (13) or a line feed (10) closes the current line.
				if(ch == 13) {
					this.caret = this.appendLine(codes);
					if(this.caret == null) {
						return false;
					}
				} else if(ch == 10) {
					this.caret = this.appendLine(codes);
					if(this.caret == null) {
						return false;
					}
				} else {
					// Any other character stays in the buffer for the current line.
					continue;
				}

				codes.clearAll();
			}

			// Text after the last break becomes a final line with no break character.
			if(codes.count() > 0) {
				this.caret = this.appendLine(codes);
				if(this.caret == null) {
					return false;
				}
			}

			return true;
		}
	}

	@Override
	public boolean setBounds(Rectangle area) {
		if(this.bounds.left() == area.left() && this.bounds.top() == area.top()) {
			if(area.width() == this.bounds.width()) {
				return false;
			}

			Rectangle current = this.bounds;
			current.setRight(current.left() + area.width());
		} else {
			this.bounds = new Rectangle(area);
		}

		this.resetLineScale();
		this.recomputeBounds(0);
		return true;
	}

	@Override
	public boolean propagateText(String value) {
		if(this.text.toString().equals(value)) {
			return true;
		} else {
			this.text.setLength(0);
			this.text.append(value);
			this.bounds = new Rectangle(this.contentBounds);
			this.recomputeBounds(0);
			this.rebuildLayout();
			AlignedPanel panel = (AlignedPanel)this.getParentView();
			EditorView editor = (EditorView)panel.background;
			editor.updateHeight();
			return true;
		}
	}

	public void paint(CanvasPainter painter) {
		this.drawWithBounds(painter, (Rectangle)null);
	}

	public int getCharAt(int index) {
		if(index < 0) {
			return 0;
		} else {
			for(int i = 0; i < this.lines.count(); ++i) {
				Paragraph line = (Paragraph)this.lines.get(i);
				if(line.isValidPosition(index, 1)) {
					return line.charAt(index);
				}

				index -= line.length();
				if(index < 0) {
					return 0;
				}
			}

			return 0;
		}
	}

	/**
	 * Returns null when the line is not in the list or is the last one.
	 */
	public Paragraph getNextLine(Paragraph line) {
		int index = RecordFactory.indexOf(this.lines, line);
		if(index < 0) {
			return null;
		} else {
			++index;
			return index >= this.lines.count()? null : (Paragraph)this.lines.get(index);
		}
	}

	public Paragraph getPreviousLine(Paragraph line) {
		int index = RecordFactory.indexOf(this.lines, line);
		if(index < 0) {
			return null;
		} else {
			--index;
			return index < 0? null : (Paragraph)this.lines.get(index);
		}
	}

	public boolean isInTextMode() {
		return this.hasSelection() || this.engine.isEditing();
	}

	/**
	 * Builds the selected characters one by one with getCharAt; an empty selection gives an empty
	 * string whatever the order of start and end.
	 */
	public String getSelectedText() {
		int start = TextUtil2.min(this.selectionStart, this.selectionEnd);
		int end = TextUtil2.max(this.selectionStart, this.selectionEnd);
		String result = "";

		for(int i = start; i < end; ++i) {
			result = result + TextUtil.charToString(this.getCharAt(i));
		}

		return result;
	}

	/**
	 * Collapses the selection to the caret's flat offset, recomputed from the caret line.
	 */
	public void syncSelectionToCursor() {
		int position = this.getCaretX();
		this.selectionEnd = position;
		this.selectionStart = position;
		this.cursorPos = position;
	}

	/**
	 * True when the whole text has fewer than two characters.
	 */
	public boolean isSingleLine() {
		return this.getTotalLength() < 2;
	}

	public int getCaretX() {
		int position = 0;

		for(int i = 0; i < this.lines.count(); ++i) {
			Paragraph line = (Paragraph)this.lines.get(i);
			if(line.equals(this.caret)) {
				position += line.getCursorPosition();
				break;
			}

			position += line.length();
		}

		return position;
	}

	/**
	 * With a point, cursorPos is recomputed from the caret line's position for that point and
	 * stored; with null the cached cursorPos is returned unchanged.
	 */
	public int measureCaretOffset(Point2 point) {
		if(point != null) {
			this.cursorPos = 0;

			for(int i = 0; i < this.lines.count(); ++i) {
				Paragraph line = (Paragraph)this.lines.get(i);
				if(line.equals(this.caret)) {
					this.cursorPos += line.getCursorPositionIn(point);
					break;
				}

				this.cursorPos += line.length();
			}
		}

		return this.cursorPos;
	}

	public void setCaretIndex(int position) {
		this.seekLine(position, 1);
	}

	/**
	 * Each visited line becomes the caret, so the caret ends on the first line that accepts the
	 * remaining offset, or on the last line when none does. cursorPos keeps the original flat
	 * offset. With no lines the caret is not set by the loop, so the final call needs a caret that
	 * already exists.
	 */
	public void seekLine(int position, int mode) {
		this.cursorPos = position;

		for(int i = 0; i < this.lines.count(); ++i) {
			this.caret = (Paragraph)this.lines.get(i);
			if(this.caret.isValidPosition(position, mode)) {
				break;
			}

			position -= this.caret.length();
		}

		this.caret.setCursorPos(position, mode);
	}

	/**
	 * Computes a vertical offset for drawWithBounds from the space left in the background:
	 * available height minus the measured height, all of it for bit 8 and half of it for bit 128.
	 * Example: available 100 and measured 40 give 60 or 30. It returns 0 when the text does not
	 * fit or there is no parent, and it needs measure to be set.
	 */
	public int getLeftOffset(int flags) {
		AlignedPanel panel = (AlignedPanel)this.getParentView();
		if(panel == null) {
			return 0;
		}

		int available = (int)panel.background.getBounds().heightValue() - panel.background.getInsets().y * 2;
		int measured = this.measure.width;
		int offset = 0;
		if(measured < available) {
			if((flags & 8) > 0) {
				offset = available - measured;
			} else if((flags & 128) > 0) {
				offset = (available - measured) / 2;
			}
		}

		return offset;
	}

	/**
	 * Always replaces measure, so empty text leaves a zeroed measure and keeps the earlier cached
	 * layout fields.
	 */
	public void rebuildLayout() {
		this.measure = new EditableText.Measure();
		if(this.text.length() != 0) {
			CanvasPainter painter = new CanvasPainter(FormView.screenInfo);
			Rectangle area = this.getTransformedBounds(painter);
			// Standalone elements with a width get their handles and border drawn into the scratch
			// painter, as drawWithBounds and getTextRect also do.
			if(this.getWidth() != 0 && this.getParentView() == null) {
				if(this.needsBorder()) {
					this.drawHandles(painter);
				}

				this.decoration.begin(painter);
				painter.savePen();
				painter.setPenKind(8);
				painter.drawBorder(area);
				painter.restorePaint(-1);
				this.decoration.end(painter);
			}

			TextStyle style = new TextStyle();
			FontCache font = this.getScreen();
			this.fillState(style);
			int oldStroke = painter.setPenMode(1);
			painter.setTextStyle(font.handle);
			int extra;
			if(this.text.toString().length() > 0) {
				// The x extent of a fixed sample string becomes padding added to the start
				// position and the measured height.
				extra = painter.measureText("AQ\u73e5?\ucd1f").x;
			} else {
				extra = 0;
			}

			Element parentView = this.getParentView();
			Rectangle textArea;
			int inset;
			// In an editor background (kind 14) the text area is the background's bounds shrunk by
			// margins and insets on every side; baseline stores the background's top. The inset is
			// half the border size, or one device pixel when the border scales to zero.
			if(parentView != null && parentView.getType2() == 70) {
				AlignedPanel panel = (AlignedPanel)parentView;
				Cell background = panel.background;
				if(background != null && background.getKind() == 14) {
					textArea = background.getBounds();
					this.baseline = textArea.top();
					Cell editor = (EditorView)background;
					int stroke = editor.getBorderSize();
					inset = stroke / 2;
					if(AppHost.toScaledInt(stroke) == 0) {
						inset = AppHost.toDevicePixels(1);
					}

					textArea.shiftLeft(editor.margins.left() + editor.getInsets().getX());
					textArea.extendRight(-editor.margins.right() - editor.getInsets().getX());
					textArea.shiftTop(editor.margins.top() + editor.getInsets().getY());
					textArea.extendBottom(-editor.margins.bottom() - editor.getInsets().getY());
				} else {
					// Other panel backgrounds shrink the element's own transformed bounds by the
					// panel padding; the inset stays 0.
					area.shiftLeft(panel.paddingX);
					area.extendRight(-panel.paddingX);
					area.shiftTop(panel.paddingY);
					area.extendBottom(-panel.paddingY);
					textArea = area;
					inset = 0;
				}
			} else {
				textArea = area;
				inset = 0;
			}

			int vertical;
			int horizontal;
			if(parentView != null && parentView.getType2() == 70) {
				AlignedPanel panel = (AlignedPanel)parentView;
				// Vertical alignment comes from bits 67 of the background alignment and horizontal
				// alignment from bits 140; outside a type-70 panel both are 0.
				vertical = panel.background.getAlignment() & 67;
				horizontal = panel.background.getAlignment() & 140;
			} else {
				horizontal = 0;
				vertical = 0;
			}

			// A negative width (padding wider than the area) is clamped to 0.
			int width = (int)textArea.widthValue() - inset * 2;
			this.textWidth = width < 0? 0 : width;
			this.leftInset = inset;
			this.textEnd = inset + extra;
			this.alignFlags2 = horizontal;
			this.verticalFlags = vertical;
			// The caret line's leading is a percentage added to 100; for example, leading 20 gives
			// a scale of 1.2.
			this.fontScale = this.caret != null? (this.caret.leading + 100.0F) / 100.0F : 1.0F;
			// extra is already part of textEnd, so clearing it here only removes it from the
			// measured height.
			if((horizontal & 8) > 0 || (horizontal & 4) > 0) {
				extra = 0;
			}

			int layoutMode = parentView == null? 0 : ((AlignedPanel)parentView).background.getMaxLines();
			// Uses the same arguments as the call in drawWithBounds, but with the last flag true;
			// only the returned array is used: [0] is the extent converted to device pixels, [1]
			// is the line count.
			int[] result = painter.layoutText(this.leftInset, this.textWidth, this.textEnd, this.text.toString(), this.verticalFlags, this.alignFlags2, this.fontScale, layoutMode, false, true);
			this.measure.width = extra + AppHost.toDevicePixels(result[0]);
			int measured = this.measure.width;
			if(measured > 0) {
				// Average line height; for example, 60 pixels over 3 lines gives 20.
				this.lineHeight = measured / result[1];
			}

			// Text taller than the area marks the element as overflowing and adds the padding a
			// second time.
			if(measured > area.heightValue()) {
				this.overflowing = true;
				this.measure.width += extra;
			}

			// Restores the text style and pen mode changed above, so the shared screen painter
			// state is not left modified.
			painter.saveTextStyle();
			painter.setPenMode(oldStroke);
		}
	}

	@Override
	public void drawWithBounds(CanvasPainter painter, Rectangle clip) {
		if(this.measure == null) {
			this.rebuildLayout();
		}

		if(this.measure != null) {
			Rectangle area = this.getBoundsCopy();
			AlignedPanel panel = (AlignedPanel)this.getParentView();
			if(panel != null) {
				Cell background = panel.background;
				if(background != null) {
					area = background.getBounds();
				}
			}

			if(this.getWidth() != 0 && this.getParentView() == null) {
				if(this.needsBorder()) {
					this.drawHandles(painter);
				}

				this.decoration.begin(painter);
				painter.savePen();
				painter.setPenKind(8);
				painter.drawBorder(area);
				painter.restorePaint(-1);
				this.decoration.end(painter);
			}

			int offset = this.getLeftOffset(this.alignFlags2);
			TextStyle style = new TextStyle();
			this.fillState(style);
			// The text color comes from the caret or first line's style; an editor with a color
			// override adjusts it.
			long color = ColorPalette.resolveColor(style.color);
			Element parentView = this.getParentView();
			if(parentView != null && parentView.getType2() == 70) {
				Cell editor = (EditorView)((AlignedPanel)parentView).background;
				if(editor.hasColorOverride()) {
					color = editor.adjustColor(color);
				}
			}

			painter.setColorValue(color);
			int oldStroke = painter.setPenMode(1);
			painter.setTextStyle(this.getScreen().handle);
			// getTextRect also refreshes baseline, so for an editor background area.top() minus
			// baseline cancels out and the text starts at the text rectangle's top plus textEnd
			// plus the alignment offset.
			Rectangle textRect = this.getTextRect();
			int layoutMode = parentView == null? 0 : ((AlignedPanel)parentView).background.getMaxLines();
			painter.layoutText(textRect.left() + this.leftInset, this.textWidth, textRect.top() + this.textEnd + offset + area.top() - this.baseline, this.text.toString(), this.verticalFlags, this.alignFlags2, this.fontScale, layoutMode, false, false);
			painter.saveTextStyle();
			painter.setPenMode(oldStroke);
		}
	}

	/**
	 * Recomputes the text area the same way rebuildLayout does, without the border inset, and
	 * refreshes baseline as a side effect. Editor backgrounds return their shrunk bounds; other
	 * panels return the padded element bounds.
	 */
	public Rectangle getTextRect() {
		CanvasPainter painter = new CanvasPainter(FormView.screenInfo);
		Rectangle area = this.getTransformedBounds(painter);
		if(this.getWidth() != 0 && this.getParentView() == null) {
			if(this.needsBorder()) {
				this.drawHandles(painter);
			}

			this.decoration.begin(painter);
			painter.savePen();
			painter.setPenKind(8);
			painter.drawBorder(area);
			painter.restorePaint(-1);
			this.decoration.end(painter);
		}

		Element parentView = this.getParentView();
		if(parentView != null && parentView.getType2() == 70) {
			AlignedPanel panel = (AlignedPanel)parentView;
			Cell background = panel.background;
			if(background != null && background.getKind() == 14) {
				Rectangle textArea = background.getBounds();
				this.baseline = textArea.top();
				Cell editor = (EditorView)background;
				int stroke = editor.getBorderSize();
				int inset = stroke / 2;
				if(AppHost.toScaledInt(stroke) == 0) {
					AppHost.toDevicePixels(1);
				}

				textArea.shiftLeft(editor.margins.left() + editor.getInsets().getX());
				textArea.extendRight(-editor.margins.right() - editor.getInsets().getX());
				textArea.shiftTop(editor.margins.top() + editor.getInsets().getY());
				textArea.extendBottom(-editor.margins.bottom() - editor.getInsets().getY());
				return textArea;
			}

			area.shiftLeft(panel.paddingX);
			area.extendRight(-panel.paddingX);
			area.shiftTop(panel.paddingY);
			area.extendBottom(-panel.paddingY);
		}

		return area;
	}

	@Override
	public Point2 getHandleSize(int flags) {
		if(this.scalable) {
			int size = UnitConverter.intPointsToTwips(4);
			return new Point2(size, size);
		} else {
			Point2 result = new Point2(0, 0);

			for(int i = 0; i < this.lines.count(); ++i) {
				Point2 runSize = ((Paragraph)this.lines.get(i)).maxRunSize();
				int x = runSize.x;
				if(x > result.x) {
					result.x = x;
				}

				int y = runSize.y;
				if(y > result.y) {
					result.y = y;
				}
			}

			if((flags & 8) != 0) {
				result.y = this.getHeight();
			}

			return result;
		}
	}

	@Override
	public boolean tryFocus(int keyCode) {
		// 16 and 17 are the shift and control keys; bit 0x80 means pressed
		return this.handleKeyCode(keyCode, (Keyboard.getKeyState(16) & 128) != 0, (Keyboard.getKeyState(17) & 128) != 0);
	}

	@Override
	public boolean selectWith(boolean unused) {
		if(!this.scalable) {
			return false;
		} else if(this.scaleX == 1.0D && this.scaleY == 1.0D) {
			return false;
		} else {
			this.scaleY = 1.0D;
			this.scaleX = 1.0D;
			this.hasScaledLines();
			this.resetLineScale();
			this.recomputeBounds(0);
			this.getContentSize(true);
			return true;
		}
	}

	@Override
	public boolean trySelect() {
		return this.selectWith(true);
	}

	/**
	 * With control held, End, Home, Left and Right (codes 35, 36, 37 and 39) become checkVisible
	 * commands: 32 and 16 move to the bottom or top, and 1 and 2 step by word. Control+Home at
	 * offset 0 yields no command and falls through to plain handling, while Control+Left at 0 and
	 * Control+Right at the end return false.
	 */
	public boolean handleKeyCode(int keyCode, boolean extend, boolean control) {
		if(control) {
			int command = 0;
			switch(keyCode) {
				case 35:
					command = 32;
					break;
				case 36:
					if(this.cursorPos > 0) {
						command = 16;
					}
					break;
				case 37:
					if(this.cursorPos < 1) {
						return false;
					}

					command = 1;
					break;
				case 39:
					if(this.cursorPos >= this.getTotalLength()) {
						return false;
					}

					command = 2;
			}

			if(command != 0) {
				this.checkVisible(command, extend);
				return true;
			}
		}

		// The offset is saved before measureCaretOffset recomputes cursorPos from the caret line;
		// caretPoint is then passed to the up and down navigation.
		int position = this.cursorPos;
		Point2 caretPoint = new Point2();
		this.measureCaretOffset(caretPoint);
		int moved;
		switch(keyCode) {
			// Page keys act only in text mode and inside a type-70 panel, moving the target point
			// by the panel's height; elsewhere they return true with no move.
			case 33:
			case 34:
				if(!this.isInTextMode()) {
					return false;
				}

				if(this.getParentView() != null && this.getParentView().getType2() == 70) {
					Rectangle panelBounds = ((AlignedPanel)this.getParentView()).getBoundsCopy2();
					if(!extend && this.hasSelection()) {
						this.refreshParent();
					}

					Point2 target = new Point2();
					this.measureCaretOffset(target);
					if(keyCode == 33) {
						target.y -= panelBounds.heightInt();
					} else {
						target.y += panelBounds.heightInt();
					}

					this.moveSelectionTo(target, extend);
				}

				return true;
			// End stops one character short of the total length, and Home stops at offset 0; both
			// return false when the line reports no movement.
			case 35:
				if(!extend && this.hasSelection()) {
					this.refreshParent();
				}

				if(position >= this.getTotalLength() - 1) {
					return false;
				}

				moved = this.caret.moveCursor(keyCode, extend);
				if(moved == 0) {
					return false;
				}
				break;
			case 36:
				if(!extend && this.hasSelection()) {
					this.refreshParent();
				}

				if(position < 1) {
					return false;
				}

				moved = this.caret.moveCursor(keyCode, extend);
				if(moved == 0) {
					return false;
				}
				break;
			// When the caret cannot move left within its line, it moves to the previous line just
			// before that line's last character, with mode 1.
			case 37: {
				if(!extend && this.hasSelection()) {
					this.refreshParent();
				}

				if(position < 1) {
					return false;
				}

				int step = this.caret.moveCursor(keyCode, extend);
				if(step == 0) {
					Paragraph previous = this.getPreviousLine(this.caret);
					if(previous == null) {
						return false;
					}

					this.caret = previous;
					previous.setCursorPos(previous.length() - 1, 1);
					step = 1;
				}

				this.setCaretPosition(this.getCaretX(), extend, step);
				// When scrolled and no line feed (10) comes before the cursor, the caret is on the
				// first line, so the scroll resets and the change is committed.
				if(this.scrollOffset != 0) {
					int index;
					for(index = 0; index < this.cursorPos && this.getCharAt(index) != 10; ++index) {
					}

					if(index >= this.cursorPos) {
						this.scrollOffset = 0;
						this.commit();
					}
				}

				return true;
			}
			// Up moves to the previous line with navigate(4) when the current line cannot move
			// further; false at the first line.
			case 38: {
				if(!extend && this.hasSelection()) {
					this.refreshParent();
				}

				int step = this.caret.navigate(keyCode, extend, caretPoint);
				if(step == 0) {
					Paragraph previous = this.getPreviousLine(this.caret);
					if(previous == null) {
						return false;
					}

					this.caret = previous;
					step = previous.navigate(4, extend, caretPoint);
					if(step == 0) {
						return false;
					}
				}

				this.setCaretPosition(this.getCaretX(), extend, step);
				if(this.scrollOffset != 0) {
					int index;
					for(index = 0; index < this.cursorPos && this.getCharAt(index) != 10; ++index) {
					}

					if(index >= this.cursorPos) {
						this.scrollOffset = 0;
						this.commit();
					}
				}

				return true;
			}
			// Right wraps to offset 0 of the next line when the current line cannot advance.
			case 39:
				if(!extend && this.hasSelection()) {
					this.refreshParent();
				}

				if(position >= this.getTotalLength() - 1) {
					return false;
				}

				moved = this.caret.moveCursor(keyCode, extend);
				if(moved == 0) {
					Paragraph next = this.getNextLine(this.caret);
					if(next == null) {
						return false;
					}

					this.caret = next;
					next.setCursorPos(0, 1);
					moved = 1;
				}
				break;
			case 40:
				if(!extend && this.hasSelection()) {
					this.refreshParent();
				}

				// Down moves to the next line with navigate(8) when the current line cannot move
				// further; false at the last line.
				moved = this.caret.navigate(keyCode, extend, caretPoint);
				if(moved == 0) {
					Paragraph next = this.getNextLine(this.caret);
					if(next == null) {
						return false;
					}

					this.caret = next;
					moved = next.navigate(8, extend, caretPoint);
					if(moved == 0) {
						return false;
					}
				}
				break;
			// Unhandled keys report success without changing anything.
			default:
				return true;
		}

		this.setCaretPosition(this.getCaretX(), extend, moved);
		return true;
	}

	/**
	 * Without extend, the caret moves and the selection collapses at it. With extend, the range
	 * between the old moving end and the new position is redrawn first, then only selectionEnd
	 * follows, so selectionStart stays the anchor.
	 */
	public boolean setCaretPosition(int position, boolean extend, int mode) {
		if(!extend) {
			this.seekLine(position, mode);
			this.selectionEnd = this.cursorPos;
			this.selectionStart = this.cursorPos;
			return true;
		} else {
			this.drawSelection(TextUtil2.min(this.selectionEnd, position), TextUtil2.max(this.selectionEnd, position));
			this.seekLine(position, mode);
			this.selectionEnd = this.cursorPos;
			return true;
		}
	}

	@Override
	public FontCache getScreen() {
		if(this.caret != null) {
			return FontCache.get(this.caret.currentFormat().fontFamily, this.caret.currentFormat().fontSize, this.caret.currentFormat().flags);
		}

		return this.lines.count() < 1? null : ((Paragraph)this.lines.get(0)).currentStyle();
	}

	@Override
	public boolean scaleBy(Point2 origin, double factorX, double factorY) {
		if(factorX == 0.0D && factorY == 0.0D) {
			if(!this.scalable) {
				return false;
			}

			this.scaleY = 1.0D;
			this.scaleX = 1.0D;
			this.hasScaledLines();
		} else {
			if((factorX != 1.0D || factorY != 1.0D) && !super.scaleBy(origin, factorX, factorY)) {
				return false;
			}

			if(this.scalable) {
				this.scaleX *= factorX;
				this.scaleY *= factorY;
				if(this.scaleX < 0.0D) {
					this.scaleX *= -1.0D;
				}

				if(this.scaleY < 0.0D) {
					this.scaleY *= -1.0D;
				}

				if(this.scaleX <= 0.0D) {
					this.scaleX = 1.0D;
				}

				if(this.scaleY <= 0.0D) {
					this.scaleY = 1.0D;
				}

				this.hasScaledLines();
			}
		}

		this.resetLineScale();
		this.recomputeBounds(0);
		return true;
	}

	/**
	 * Calls hasMarked on every line, even after a match, and reports whether any returned true.
	 */
	public boolean hasScaledLines() {
		boolean found = false;

		for(int i = 0; i < this.lines.count(); ++i) {
			if(((Paragraph)this.lines.get(i)).hasMarked()) {
				found = true;
			}
		}

		return found;
	}

	@Override
	public boolean handleCommand(String name, CellValue value, int flags) {
		if(name != null && !name.isEmpty() && name.charAt(0) == 64) {
			return this.applyAttribute(name, value);
		} else if(TextUtil2.compareIgnoreCase(name, "Text") != 0) {
			return false;
		} else if((flags & 256) != 0 && !TextUtil2.isNullOrEmpty(this.getText())) {
			return false;
		} else {
			return this.propagateText(value.toText());
		}
	}

	public String getText() {
		return this.text.toString();
	}

	public int getLineHeight() {
		return this.lineHeight;
	}

	/**
	 * Width is unbounded (Integer.MAX_VALUE); height is the measured text height, or 0 before
	 * layout.
	 */
	public Point2 getMeasureSize() {
		return this.measure == null? new Point2() : new Point2(Integer.MAX_VALUE, this.measure.width);
	}

	/**
	 * top is the lowest y known to have changed; the height repaint strip starts at the largest of
	 * it, the old top and the new top.
	 */
	public void recomputeBounds(int top) {
		this.oldBounds = this.getBoundsCopy2();
		this.newBounds.setRectFrom(this.oldBounds);
		Point2 size = this.getMeasureSize();
		this.newBounds.setBottom(this.newBounds.top() + size.getY());
		// The sum is done in long and capped because left plus Integer.MAX_VALUE would overflow an
		// int; for example, left 100 yields a right edge of Integer.MAX_VALUE.
		if(!this.autoSize) {
			this.newBounds.setRight((int)Math.min((long)this.newBounds.left() + size.getX(), (long)Integer.MAX_VALUE));
		}

		// Calls the base setBounds directly; this class's override calls recomputeBounds again.
		// The bounds are read back in case the base class adjusted them.
		super.setBounds(this.newBounds);
		this.newBounds = this.getBoundsCopy2();
		if(!this.oldBounds.isSame(this.newBounds)) {
			int dirtyTop = TextUtil2.max(TextUtil2.max(top, this.oldBounds.top()), this.newBounds.top());
			// A new right edge relays the lines to the new width and repaints only the vertical
			// strip between the two right edges.
			if(this.oldBounds.right() != this.newBounds.right()) {
				this.setLineOffset(size.x);
				this.tempBounds.set(0, 0, 0, 0);
				this.tempBounds.setUnion(this.oldBounds, this.newBounds);
				this.tempBounds.setLeft(TextUtil2.min(this.oldBounds.right(), this.newBounds.right()));
				this.engine.repaint(this.tempBounds);
			}

			if(this.oldBounds.bottom() != this.newBounds.bottom()) {
				this.tempBounds.set(0, 0, 0, 0);
				this.tempBounds.setUnion(this.oldBounds, this.newBounds);
				this.tempBounds.setTop(dirtyTop);
				this.engine.repaint(this.tempBounds);
			}
		}

	}

	public void resetLineScale() {
		this.setLineOffset(0);
	}

	/**
	 * Lays out every line from its start with the given width; 0 is used as the reset value.
	 */
	public void setLineOffset(int offset) {
		for(int i = 0; i < this.lines.count(); ++i) {
			Paragraph line = (Paragraph)this.lines.get(i);
			line.layoutFrom(0, false, false, offset);
		}

	}

	@Override
	public boolean hitTestParent(Point2 point, int mode) {
		return true;
	}

	public boolean moveSelectionTo(Point2 point, boolean extend) {
		return this.hitTestParent(point, extend? 1 : 0);
	}

	/**
	 * Returns the top-left of the target line: the element's top plus scrollOffset plus the
	 * heights of all earlier lines. For example, earlier heights of 20 and 30 give top + scroll +
	 * 50; a line that is not found gives the bottom of all lines.
	 */
	public Point2 getLineBounds(Paragraph target) {
		Point2 origin = new Point2(this.bounds.left(), this.bounds.top() + this.scrollOffset);

		for(int i = 0; i < this.lines.count(); ++i) {
			Paragraph line = (Paragraph)this.lines.get(i);
			if(line.equals(target)) {
				break;
			}

			origin.y += line.bounds.y;
		}

		return origin;
	}

	/**
	 * Needs a non-null caret.
	 */
	public Rectangle getCurrentLineBounds() {
		return this.caret.currentBounds();
	}

	@Override
	public int getDepthAt(Point2 point) {
		// A null point skips the containment test.
		if(point != null && !this.containsPoint(point)) {
			return 0;
		}

		return this.scalable? 11 : 10;
	}

	/**
	 * Unless an auto-size element asks for the unmeasured size, this returns the widest line and
	 * the summed line heights. The sums are kept in long and capped at Integer.MAX_VALUE before
	 * narrowing.
	 */
	public Point2 getContentSize(boolean measured) {
		if(!measured && this.autoSize) {
			return this.getExtent();
		} else {
			long maxWidth = 0L;
			long totalHeight = 0L;

			for(int i = 0; i < this.lines.count(); ++i) {
				Point2 lineSize = ((Paragraph)this.lines.get(i)).bounds;
				int width = lineSize.x;
				if(width > maxWidth) {
					maxWidth = width;
				}

				totalHeight += (long)lineSize.y;
			}

			long width = maxWidth > 2147483647L? 2147483647L : maxWidth;
			long height = totalHeight > 2147483647L? 2147483647L : totalHeight;
			return new Point2((int)width, (int)height);
		}
	}

	/**
	 * Without allLines, the style is applied to the caret line only and false is returned when
	 * there is no caret. With allLines, every line is restyled between two commits, then the
	 * element is resized and rescaled.
	 */
	public boolean deleteOrMerge(TextStyle style, int mask, boolean allLines) {
		if(!allLines) {
			if(this.caret == null) {
				return false;
			} else {
				if(!this.caret.applyFormat(style, mask, false)) {
					this.recomputeBounds(this.getLineBounds(this.caret).y);
				}

				return true;
			}
		} else {
			this.commit();

			for(int i = 0; i < this.lines.count(); ++i) {
				((Paragraph)this.lines.get(i)).applyFormat(style, mask, true);
			}

			this.recomputeBounds(0);
			this.adjustAfterLayout();
			this.commit();
			return true;
		}
	}

	public int getTotalLength() {
		int total = 0;

		for(int i = 0; i < this.lines.count(); ++i) {
			total += ((Paragraph)this.lines.get(i)).length();
		}

		return total;
	}

	/**
	 * Null codes give an empty line; rejected content returns null and appends nothing. After each
	 * append, the flat text is rebuilt from the list's string form followed by CR LF.
	 */
	public Paragraph appendLine(NumberList codes) {
		Paragraph line = new Paragraph(this);
		if(codes != null && !line.setContent(codes)) {
			line = null;
		}

		if(line != null) {
			this.lines.addAndGetIndex(line);
			this.text.setLength(0);
			this.text.append(this.lines.toString() + "\r\n");
		}

		return line;
	}

	public boolean hasSelection() {
		return this.selectionStart != this.selectionEnd;
	}

	@Override
	public void refreshFromParent() {
		this.setCaretIndex(0);
		this.selectionEnd = 0;
		this.selectionStart = 0;
		this.cursorPos = 0;
	}

	@Override
	public boolean checkVisible(int command, boolean extend) {
		if(command == 5) {
			this.setCaretIndex(0);
			return true;
		} else if(command == 10) {
			this.setCaretIndex(this.getTotalLength() - 1);
			return true;
		} else if(command != 16 && command != 32) {
			if(command != 256 && command != 512) {
				int step;
				if(command != 1 && command != 37) {
					if(command != 2 && command != 39) {
						return false;
					}

					step = 1;
				} else {
					step = -1;
				}

				int position = this.cursorPos;
				// A leftward search starts at the character before the cursor.
				if(step == -1) {
					--position;
				}

				// move to the next word boundary in the given direction
				while(position >= 0 && position < this.getTotalLength()) {
					int current = this.getCharAt(position);
					int following = this.getCharAt(position + step);
					boolean currentIsWord = CharUtils.isWordChar((char)current);
					boolean followingIsWord = CharUtils.isWordChar((char)following);
					boolean atBoundary = false;
					// Example "ab cd" (offsets 0..4): moving left from 5, offset 3 is the boundary
					// ('c' is a word character and the space before it is not). Moving right from
					// 0, offset 2 (the space) is followed by 'c', so the caret lands at 3. If no
					// boundary is found, nothing moves and true is still returned.
					if(step == -1 && currentIsWord && !followingIsWord || step == 1 && followingIsWord && !currentIsWord) {
						atBoundary = true;
						if(step == 1) {
							++position;
						}
					}

					if(!atBoundary) {
						position += step;
					} else {
						// A plain word move clears any highlight, then moves the caret and
						// collapses the selection at the boundary.
						if(extend) {
							this.setCaretPosition(position, extend, 1);
						} else {
							if(this.hasSelection()) {
								this.refreshParent();
							}

							this.selectionEnd = position;
							this.selectionStart = position;
							this.cursorPos = position;
							this.seekLine(position, 1);
						}
						break;
					}
				}

				return true;
			} else if(!this.isInTextMode()) {
				return false;
			} else {
				if(!extend && this.hasSelection()) {
					this.refreshParent();
				}

				Point2 target = new Point2();
				this.measureCaretOffset(target);
				Rectangle viewBounds = new Rectangle();
				this.engine.getViewBounds(viewBounds);
				new ShapeDrawer(this.engine).transform(viewBounds);
				if(command == 256) {
					target.y -= viewBounds.heightInt();
				} else {
					target.y += viewBounds.heightInt();
				}

				this.moveSelectionTo(target, extend);
				return true;
			}
		} else {
			if(!extend && this.hasSelection()) {
				this.refreshParent();
			}

			Point2 target = new Point2(this.bounds.left(), this.bounds.top() + this.scrollOffset);
			if(command == 32) {
				target.y = this.bounds.bottom();
			}

			this.moveSelectionTo(target, extend);
			return true;
		}
	}

	@Override
	public void refreshParent() {
		if(this.hasSelection()) {
			this.drawSelection(TextUtil2.min(this.selectionStart, this.selectionEnd), TextUtil2.max(this.selectionStart, this.selectionEnd));
			this.selectionEnd = this.cursorPos;
			this.selectionStart = this.cursorPos;
			if(this.scrollOffset < 0) {
				this.commit();
			}
		}

	}

	@Override
	public boolean onKeyDown(int flags) {
		if((flags & 67) == 0) {
			return false;
		} else {
			int remaining = this.getTotalLength();
			int start;
			if(this.engine.getMode() == 2 && this.equals(this.engine.getFocused())) {
				start = TextUtil2.min(this.selectionStart, this.selectionEnd);
				remaining = TextUtil2.max(this.selectionStart, this.selectionEnd);
			} else {
				start = 0;
			}

			if(remaining <= start) {
				remaining = start + 1;
			}

			int lineLength;
			for(int i = 0; i < this.lines.count() && remaining >= 1; remaining -= lineLength, ++i) {
				Paragraph line = (Paragraph)this.lines.get(i);
				lineLength = line.length();
				if(lineLength > start) {
					line.setIndent(flags);
				}

				start -= lineLength;
			}

			if(this.isInTextMode()) {
				this.setCaretIndex(this.cursorPos);
			}

			return true;
		}
	}

	public Paragraph createEmptyLine() {
		return this.appendLine((NumberList)null);
	}

	/**
	 * The split-off tail is inserted right after the given line; null when the line is null or
	 * cannot be split.
	 */
	public Paragraph splitAtCursor(Paragraph line) {
		if(line == null) {
			return null;
		} else {
			Paragraph tail = line.split();
			if(tail == null) {
				return null;
			} else {
				int index = RecordFactory.indexOf(this.lines, line);
				this.lines.insertAt(index + 1, tail);
				this.caret.refresh();
				tail.refresh();
				return tail;
			}
		}
	}

	/**
	 * Only scalable, non-auto-size elements are adjusted, and only when the fixed-graph-text
	 * setting is on and the engine uses fixed layout. The width is scaled back to the content
	 * width, and that width is written back to contentBounds; for example, content width 200 with
	 * current width 250 gives a factor of 0.8.
	 */
	public void adjustAfterLayout() {
		if(!this.autoSize && this.scalable) {
			if(!AppSettings.isFixedGraphText()) {
				return;
			}

			if(this.getEngine().isFixedLayout()) {
				int width = this.contentBounds.width();
				Rectangle current = this.getBoundsCopy2();
				double factor = (double)width / current.width();
				this.scaleBy(current.topLeft(), factor, 1.0D);
				Rectangle content = this.contentBounds;
				content.setRight(content.left() + width);
				this.commit();
			}
		}

	}

	/**
	 * The selection is deleted first so the split happens at a single caret; after the split the
	 * caret moves to offset 0 of the new tail line.
	 */
	public boolean splitLine() {
		if(this.hasSelection()) {
			this.deleteSelection();
		}

		Paragraph tail = this.splitAtCursor(this.caret);
		if(tail == null) {
			return false;
		} else {
			this.recomputeBounds(this.getLineBounds(this.caret).y);
			this.adjustAfterLayout();
			this.caret = tail;
			tail.setCursor(0);
			this.syncSelectionToCursor();
			return true;
		}
	}

	public boolean deleteSelection() {
		return this.deleteSelectedRange(true);
	}

	/**
	 * Selecting the whole text keeps the last character: 0..10 of 10 characters becomes 0..9.
	 */
	public boolean deleteSelectedRange(boolean redraw) {
		if(!this.hasSelection()) {
			return false;
		} else {
			int start = TextUtil2.min(this.selectionStart, this.selectionEnd);
			int end = TextUtil2.max(this.selectionStart, this.selectionEnd);
			if(start == 0 && end == this.getTotalLength()) {
				--end;
			}

			if(end <= start) {
				return false;
			} else {
				int dirtyTop = this.bounds.bottom();
				if(redraw) {
					this.drawSelection(start, end);
				}

				int lineLength;
				// Start and end are made line-relative on each step. Lines fully inside the range
				// are removed, and i steps back so the next line, now at the same index, is
				// visited. Lines only partly covered get a local deleteRange. dirtyTop tracks the
				// highest top that was touched.
				for(int i = 0; i < this.lines.count() && end >= 1; end -= lineLength, ++i) {
					Paragraph line = (Paragraph)this.lines.get(i);
					lineLength = line.length();
					Point2 origin = this.getLineBounds(line);
					if(start <= 0 && lineLength <= end) {
						int previous = i - 1;
						this.lines.removeAt(i);
						if(origin.y < dirtyTop) {
							dirtyTop = origin.y;
						}

						i = previous;
					} else if(lineLength > start) {
						line.deleteRange(start, end);
						if(origin.y < dirtyTop) {
							dirtyTop = origin.y;
						}
					}

					start -= lineLength;
				}

				// The caret goes to the start of the deleted range, capped at the last remaining
				// offset.
				this.cursorPos = TextUtil2.min(this.selectionStart, this.selectionEnd);
				int last = this.getTotalLength() - 1;
				if(this.cursorPos > last) {
					this.cursorPos = last;
				}

				int position = this.cursorPos;
				this.selectionEnd = position;
				this.selectionStart = position;
				this.seekLine(position, 2);
				// If the caret line lost its trailing newline, the following line is merged into
				// it.
				if(!this.caret.endsWithNewline()) {
					this.removeLine(this.caret);
				}

				this.recomputeBounds(dirtyTop);
				this.adjustAfterLayout();
				if(this.scrollOffset < 0) {
					this.commit();
					this.scrollOffset = 0;
				}

				// The caret is placed again with mode 1 after relayout, since seekLine above used
				// mode 2.
				this.seekLine(this.cursorPos, 1);
				return true;
			}
		}
	}

	/**
	 * Removes the next line from the list and passes it to line.append, returning that result; the
	 * last line passes null.
	 */
	public boolean removeLine(Paragraph line) {
		if(line == null) {
			return false;
		} else {
			Paragraph next = this.getNextLine(line);
			if(next != null) {
				int index = RecordFactory.indexOf(this.lines, next);
				if(index >= 0) {
					this.lines.removeAt(index);
				}
			}

			return line.append(next);
		}
	}

	@Override
	public void paintTo(CanvasPainter painter) {
		int start = TextUtil2.min(this.selectionStart, this.selectionEnd);
		int end = TextUtil2.max(this.selectionStart, this.selectionEnd);
		if(start >= end) {
			return;
		}

		this.drawRange(painter, start, end);
	}

	public void drawSelection(int start, int end) {
		this.drawRange(new ShapeDrawer(this.engine), start, end);
	}

	/**
	 * Uses the same line-relative walk as toggleStyle: each line gets start and end relative to
	 * its own first character, which can be negative or past its end.
	 */
	public void drawRange(CanvasPainter painter, int start, int end) {
		int lineLength;
		for(int i = 0; i < this.lines.count() && end >= 1; end -= lineLength, ++i) {
			Paragraph line = (Paragraph)this.lines.get(i);
			lineLength = line.length();
			if(lineLength > start) {
				line.applyStyle(painter, start, end);
			}

			start -= lineLength;
		}

	}

	public void enableAutoSize() {
		this.setAutoSize(true);
	}

	public void setAutoSize(boolean value) {
		this.autoSize = value;
	}

	public void enableScaling() {
		this.setScalable(true);
	}

	public void setScalable(boolean value) {
		this.scalable = value;
	}

	@Override
	public void loadState(BinaryReader reader) {
		super.loadState(reader);
		int flags = reader.readInt();
		if((flags & 1) != 0) {
			this.autoSize = true;
		}

		if((flags & 2) != 0) {
			this.scalable = true;
		}

		if((flags & 4) != 0) {
			this.scaleX = reader.readDouble();
		}

		if((flags & 8) != 0) {
			this.scaleY = reader.readDouble();
		}

		if(this.scaleX <= 0.0D) {
			this.scaleX = 1.0D;
		}

		if(this.scaleY <= 0.0D) {
			this.scaleY = 1.0D;
		}

		int loaded = 0;
		this.cursorPos = 0;
		this.selectionEnd = 0;
		this.selectionStart = 0;
		// Lines and text are appended to whatever is already held; only the last line has its
		// break stripped from the flat text.
		int count = reader.readInt();
		while(loaded < count) {
			Paragraph line = new Paragraph(this);
			line.readFrom(reader);
			this.lines.addAndGetIndex(line);
			++loaded;
			String lineText = line.toString();
			if(loaded == count) {
				lineText = TextUtil2.stripLineBreak(lineText);
			}

			this.text.append(lineText);
		}

		if(AppSettings.isLayoutOnLoad()) {
			this.resetLineScale();
		}
	}

	/**
	 * The marker goes to the caret line, else the first line, and is dropped when there are none.
	 */
	public void setTimestamp(long marker) {
		if(this.caret != null) {
			this.caret.setMarker(marker);
		} else {
			if(this.lines.count() <= 0) {
				return;
			}

			((Paragraph)this.lines.get(0)).setMarker(marker);
		}

	}

	@Override
	public boolean findAtDepth(int ch) {
		if(ch == 13) {
			if(this.clampAdvance(2) < 2) {
				return false;
			} else {
				return this.splitLine();
			}
		} else if(ch >= 32 || ch == 9) {
			if(this.caret == null) {
				return false;
			} else if(this.clampAdvance(1) < 1) {
				return false;
			} else {
				if(this.hasSelection()) {
					this.deleteSelection();
				}

				Rectangle before = this.getBoundsCopy2();
				NumberList codes = new NumberList();
				codes.add(ch);
				if(this.caret.insertText(codes)) {
					this.recomputeBounds(this.caret.getBounds().bottom());
				}

				this.syncSelectionToCursor();
				this.adjustAfterLayout();
				return !before.isSame(this.getBoundsCopy2());
			}
		} else {
			return false;
		}
	}

	@Override
	public boolean findByName(String value, boolean select) {
		if(this.caret == null) {
			return false;
		} else {
			int length = TextUtils2.getByteLength(value);
			if(this.clampAdvance(length) < length) {
				return false;
			} else {
				Rectangle before = this.getBoundsCopy2();
				NumberList codes = new NumberList();
				TextUtil.appendCodes(codes, value);
				boolean changed = false;
				if(this.hasSelection()) {
					this.deleteSelection();
					changed = true;
				}

				if(codes.count() > 0 && this.caret.insertText(codes)) {
					changed = true;
				}

				if(changed) {
					this.recomputeBounds(this.caret.getBounds().bottom());
				}

				this.syncSelectionToCursor();
				this.adjustAfterLayout();
				Rectangle after = this.getBoundsCopy2();
				if(select) {
					this.selectionStart = this.cursorPos - codes.count();
					this.selectionEnd = this.cursorPos;
				}

				return !before.isSame(after);
			}
		}
	}

	/**
	 * Returns the same size as getMeasureSize.
	 */
	public Point2 getExtentSize() {
		return this.measure == null? new Point2() : new Point2(Integer.MAX_VALUE, this.measure.width);
	}

	/**
	 * Limits an insertion to the background's maximum length, counted in bytes, since the selected
	 * bytes will be replaced. Example: limit 10, text 8 bytes, empty selection, count 4 gives 12,
	 * so 4 - 12 + 10 = 2 units are allowed. No limit applies outside fixed layout, outside a
	 * type-70 panel, or when the limit is under 1.
	 */
	public int clampAdvance(int count) {
		if(count < 1) {
			return count;
		} else if(!this.getEngine().isFixedLayout()) {
			return count;
		} else {
			AlignedPanel panel = (AlignedPanel)this.getParentView();
			if(panel != null && panel.getType2() == 70) {
				Cell background = panel.getBackground();
				if(background == null) {
					return count;
				}

				int limit = background.getMaxLength();
				if(limit < 1) {
					return count;
				}

				int resulting = TextUtils2.getByteLength(this.getText()) + count - TextUtils2.getByteLength(this.getSelectedText());
				if(resulting <= limit) {
					return count;
				}

				count = count - resulting + limit;
			}

			return count;
		}
	}

	@Override
	public CellValue createAttribute(String name, int flags) {
		if(name != null && name.charAt(0) == 64) {
			CellValue value = new CellValue();
			if(this.readAttribute(name, value)) {
				return value;
			}
		}

		if(TextUtil2.compareIgnoreCase(name, "Text") == 0) {
			return new CellValue(this.getText());
		} else {
			return CellValue.empty();
		}
	}

	@Override
	public boolean applyProperties(TextStyle style, int mask) {
		int keepFlag = mask & 256;
		this.setCaretIndex(0);
		TextStyle current = this.caret.currentFormat();
		int oldSize = current.fontSize;
		current.copyMasked(style, mask);
		if(oldSize != current.fontSize) {
			this.rebuildLayout();
		}

		if(!this.canFitLines(current.fontSize)) {
			return false;
		} else {
			this.engine.markModified();
			return true;
		}
	}

	/**
	 * A font size of 0 uses the widest run on any line. Each character is estimated at half the
	 * line height in twips, so a line holds ceil(available / charWidth) characters. The estimated
	 * total height must stay within 32767; for example, 200-twip lines in 1000 twips give 10 per
	 * line, and 101 characters need 10 lines, or 2000. A character width under 1 or wider than the
	 * available width gives false.
	 */
	public boolean canFitLines(int fontSize) {
		if(fontSize == 0) {
			for(int i = 0; i < this.lines.count(); ++i) {
				int runWidth = ((Paragraph)this.lines.get(i)).maxRunWidth();
				if(runWidth > fontSize) {
					fontSize = runWidth;
				}
			}
		}

		Point2 pageSize = this.engine.getContentSize();
		int available;
		if(this.autoSize) {
			available = this.getWidth();
		} else {
			available = pageSize.x;
		}

		int lineSize = UnitConverter.intPointsToTwips(fontSize);
		int charWidth = lineSize / 2;
		if(charWidth >= 1 && charWidth <= available) {
			int perLine = available / charWidth;
			if(available % charWidth != 0) {
				++perLine;
			}

			if(perLine < 1) {
				return true;
			}

			return (long)((this.getTotalLength() - 1) / perLine) * lineSize <= 32767L;
		}

		return false;
	}

	/**
	 * The three arguments are ignored.
	 */
	public int[] getOffsetArray(int first, int second, int third) {
		return new int[]{this.cursorPos, this.selectionStart, this.selectionEnd};
	}

	public boolean initContent() {
		return this.setText(null);
	}

	@Override
	public Point2 getExtent() {
		return this.bounds.size();
	}

	/**
	 * An unchanged size is skipped; otherwise the top-left corner is kept.
	 */
	public void setSize(Point2 size) {
		if(this.getExtent().sameAs(size)) {
			return;
		}

		this.setBounds(new Rectangle(this.bounds.topLeft(), size));
	}

	/**
	 * ORs the flags of the lines in range. In mode 2 the selection is used even when this element
	 * lacks focus; otherwise all lines are used.
	 */
	public int getStyleFlags() {
		int remaining = this.getTotalLength();
		int mode = this.engine.getMode();
		int start;
		if(mode == 2) {
			start = TextUtil2.min(this.selectionStart, this.selectionEnd);
			remaining = TextUtil2.max(this.selectionStart, this.selectionEnd);
		} else {
			start = 0;
		}

		if(remaining <= start) {
			remaining = start + 1;
		}

		int result = 0;
		int lineLength;
		for(int i = 0; i < this.lines.count() && remaining >= 1; remaining -= lineLength, ++i) {
			Paragraph line = (Paragraph)this.lines.get(i);
			lineLength = line.length();
			if(lineLength > start) {
				result |= line.flags;
			}

			start -= lineLength;
		}

		return result;
	}

	/**
	 * Only width is read or written in this class; the other fields keep their initial values
	 * here.
	 */
	public class Measure {
		public int spaceY = 0;
		public int minX = 0;
		public int spaceX = 0;
		public int maxX = 0;
		public int width = 0;
		public int height = 0;
		public int minY = 0;
		public int maxY = 0;
		public Vector<?> items = new Vector<>();
		public int lineCount = 0;
	}
}
