/*
 * Represents a framed group on a page, with a title drawn into its top edge and a list of named
 * child elements that follow it. The title comes from the "Title" command or from stored state,
 * and it is expanded through Script into layoutText on the first draw after it changes. The child
 * list is set by the '@' attribute with property code 347 or by loadState. Focus, marking and
 * translation are passed to children looked up by name, and only while allowsScale() is true.
 */
package app.tree;

import app.draw.canvas.CanvasPainter;
import app.draw.canvas.PageView;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.drawing.Point2;
import d.f.a.i.image.Rectangle;
import app.settings.KeyCodes;
import app.sheet.Element;
import app.sheet2.ColorPalette;
import app.sheet2.FontCache;
import app.sheet2.Script;
import app.sheet2.TextStyle;
import app.sheet2.ViewState;
import app.text.layout.TextRowLayout;

public class TitledPanel extends Element implements KeyCodes {
	public String text;
	/**
	 * Expanded title used for measuring and drawing; an empty value means it must be rebuilt from
	 * text on the next draw.
	 */
	public String layoutText;
	public String value;
	public StringList childNames;
	public TextStyle padding2;
	/**
	 * Holds the last flag passed to onFocus and decides canCopy; a new panel starts with true.
	 */
	public boolean visible3;
	private final int kind = 2;

	public TitledPanel(final TitledPanel friend) {
		super(friend);
		this.text = "";
		this.layoutText = "";
		this.value = "";
		this.childNames = new StringList();
		this.padding2 = new TextStyle();
		// layoutText stays empty in the copy, so the copied title is expanded again on its first
		// draw.
		this.text = friend.text;
		this.value = friend.value;
		this.padding2.merge(friend.padding2);
		this.visible3 = friend.visible3;
		this.childNames.copyFromStrings(friend.childNames);
	}

	public TitledPanel(final PageView owner2) {
		super(owner2);
		this.text = "";
		this.layoutText = "";
		this.value = "";
		this.childNames = new StringList();
		this.padding2 = new TextStyle();
		this.visible3 = true;
	}

	@Override
	public int getType2() {
		return 48;
	}

	@Override
	public void onFocus(final boolean flag) {
		super.onFocus(flag);
		this.visible3 = flag;
		if (this.allowsScale()) {
			for (int index = 0; index < this.childNames.count(); ++index) {
				final Element element = this.getEngine().findByName(this.childNames.getItem(index));
				// Unknown names are skipped, and the self check stops a panel that lists its own
				// name from calling itself again without end.
				if (element != null && !this.equals(element)) {
					element.onFocus(flag);
				}
			}
		}
	}

	@Override
	public boolean canMove() {
		return true;
	}

	@Override
	public boolean canResize() {
		return false;
	}

	@Override
	public void fillState(final TextStyle textStyle) {
		textStyle.merge(this.padding2);
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public boolean containsPoint(final Point2 point2) {
		return this.hitTest(point2, 0);
	}

	@Override
	public boolean hitTest(final Point2 point2, final int n) {
		final Rectangle rectangle = this.getTextBounds();
		if (rectangle.contains(point2)) {
			return true;
		}
		// Besides the title, only a narrow band around the frame edge counts as a hit
		final Rectangle text$Rect = this.getBoundsCopy2();
		final Point2 defaultSize = ShapeDrawer.defaultSize();
		text$Rect.grow(defaultSize.x * 2, defaultSize.y * 2);
		if (!text$Rect.contains(point2)) {
			return false;
		}
		// A point inside the grown rectangle but outside the shrunk one lies in a band around the
		// frame edge; points deep inside the frame are not hits.
		text$Rect.shrink(defaultSize.x * 4, defaultSize.y * 4);
		return !text$Rect.contains(point2);
	}

	@Override
	public boolean handleCommand(final String s, final CellValue cellValue, final int n) {
		// Plain names, including null and empty ones, are checked against "Title"; names starting
		// with '@' are attributes and go to applyAttribute.
		if (s == null || s.isEmpty() || s.charAt(0) != '@') {
			if (TextUtil2.compareIgnoreCase(s, "Title") == 0) {
				// Flag 0x100 leaves an already set title untouched
				if ((n & 0x100) != 0x0 && !TextUtil2.isNullOrEmpty(this.text)) {
					return true;
				}
				// layoutText is cleared here, so drawWithBounds expands the new title on the next draw.
				this.text = cellValue.toText();
				this.layoutText = "";
				this.commit();
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return this.applyAttribute(s, cellValue);
		}
	}

	@Override
	public boolean canCopy() {
		return this.visible3;
	}

	@Override
	public boolean applyAttribute(final String s, final CellValue cellValue) {
		if (super.applyAttribute(s, cellValue)) {
			return true;
		}
		if (s != null && s.charAt(0) == '@') {
			// Only property code 347, the child list, is handled here; its text replaces the whole
			// list through setChildren.
			if (Script.getPropertyCode(s.substring(1)) != 347) {
				return false;
			}
			this.setChildren(cellValue.toText());
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public boolean setMarked(final String s, final boolean b) {
		// The name is not passed on; the same flag is applied to each named child, yet only this
		// panel's own result is returned.
		final boolean marked = super.setMarked(null, b);
		if (this.allowsScale()) {
			for (int index = 0; index < this.childNames.count(); ++index) {
				final Element element = this.getEngine().findByName(this.childNames.getItem(index));
				if (element != null && !this.equals(element)) {
					element.setMarked(null, b);
				}
			}
		}
		return marked;
	}

	@Override
	public CellValue getOption(final String s) {
		// Reads options through createAttribute with -1, so both '@' attributes and "Title" are
		// available; anything else yields an empty value.
		return this.createAttribute(s, -1);
	}

	@Override
	public CellValue createAttribute(final String s, final int n) {
		if (s != null && s.charAt(0) == '@') {
			final CellValue cellValue = new CellValue();
			if (this.readAttribute(s, cellValue)) {
				return cellValue;
			}
		}
		if (TextUtil2.compareIgnoreCase(s, "Title") == 0) {
			return new CellValue(this.text);
		}
		return CellValue.empty();
	}

	@Override
	public void translate(final Point2 point2) {
		// A zero offset returns at once, so neither the panel nor its children are moved.
		if (point2.x == 0 && point2.y == 0) {
			return;
		}
		super.translate(point2);
		if (this.allowsScale()) {
			for (int index = 0; index < this.childNames.count(); ++index) {
				final Element element = this.getEngine().findByName(this.childNames.getItem(index));
				if (element != null && !this.equals(element)) {
					element.translate(point2);
				}
			}
		}
	}

	@Override
	public void loadState(final BinaryReader binaryReader) {
		super.loadState(binaryReader);
		// Bit 0x1 of this flag word means a title string follows and bit 0x2 a child list string,
		// in that order; absent strings keep their current values.
		final int signedShort = binaryReader.readSignedShort();
		if ((signedShort & 0x1) != 0x0) {
			this.text = FileManager.decodeStringFromStream(binaryReader);
		}
		if ((signedShort & 0x2) != 0x0) {
			this.value = FileManager.decodeStringFromStream(binaryReader);
		}
		final FileManager fileManager = new FileManager(binaryReader);
		this.padding2.readFrom(binaryReader);
		// Runs last so the child names are rebuilt from the text just loaded.
		this.setChildren(this.value);
	}

	public void paintBody(final CanvasPainter canvasPainter, final Rectangle rectangle) {
		// Styles 0 and 1 draw the default frame, style 0 only when not scaled; other styles draw themselves
		switch (this.padding.style) {
		default: {
			this.padding.draw(canvasPainter, rectangle, this.border);
			return;
		}
		// Style 0 falls through into case 1 when allowsScale() is false, so both styles share the
		// same frame drawing.
		case 0: {
			if (this.allowsScale()) {
				return;
			}
		}
		case 1: {
			final ViewState viewState = new ViewState(this.border);
			viewState.paint(canvasPainter);
			final int saveState = canvasPainter.savePen();
			new TextRowLayout(viewState).drawBorder(canvasPainter, rectangle);
			canvasPainter.restorePaint(saveState);
			viewState.drawPending(canvasPainter);
        }
		}
	}

	@Override
	public boolean applyProperties(final TextStyle textStyle, final int n) {
		// Only the parts of the style selected by the mask n are copied into the title style; the
		// call always reports success.
		this.padding2.copyMasked(textStyle, n);
		return true;
	}

	public Rectangle getTextBounds() {
		final Rectangle rectangle = new Rectangle(0, 0, 0, 0);
		if (TextUtil2.isNullOrEmpty(this.text)) {
			return rectangle;
		}
		final FontCache value = FontCache.get(this.padding2.fontFamily, this.padding2.fontSize, this.padding2.flags);
		// Measures layoutText, not text, so until a draw has expanded the title the width comes
		// from the empty expanded string.
		final Point2 measureText = value.measureText(this.layoutText);
		final Rectangle boundsCopy2 = this.getBoundsCopy2();
		// The title box sits at the top of the element bounds: with top 50 and a measured height
		// of 14 its bottom is 64, and its right edge is the new left edge plus the text width plus
		// 10 scaled dp.
		boundsCopy2.setBottom(boundsCopy2.top() + measureText.y);
		boundsCopy2.shiftLeft(ShapeDrawer.scaleDp(10));
		boundsCopy2.setRight(boundsCopy2.left() + measureText.x + ShapeDrawer.scaleDp(10));
		return boundsCopy2;
	}

	@Override
	public boolean readAttribute(final String s, final CellValue cellValue) {
		if (super.readAttribute(s, cellValue)) {
			return true;
		}
		if (s != null && s.charAt(0) == '@') {
			if (Script.getPropertyCode(s.substring(1)) != 347) {
				return false;
			}
			cellValue.setText(TextUtil.joinList(this.childNames, ","));
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public void onRead(final CanvasPainter canvasPainter) {
		this.drawWithBounds(canvasPainter, null);
	}

	public void setChildren(final String value) {
		this.value = Script.expandTextValue(this.getEngine(), value);
		final StringList list = new StringList();
		Script.tokenize(this.value, list);
		this.childNames.clearAll();
		for (int i = 0; i < list.count(); ++i) {
			final String item = list.getItem(i);
			// Keeps the first occurrence of each name, in order; tokens a, b, a give the names a
			// and b.
			if (TextUtil.indexOfString(this.childNames, item) < 0) {
				this.childNames.addAndGetIndex(item);
			}
		}
	}

	@Override
	public void drawWithBounds(final CanvasPainter canvasPainter, final Rectangle rectangle) {
		final Rectangle boundsCopy2 = this.getBoundsCopy2();
		if (!this.acceptsChildren()) {
			return;
		}
		if (TextUtil2.isNullOrEmpty(this.layoutText) && !TextUtil2.isNullOrEmpty(this.text)) {
			final StringBuffer sb = new StringBuffer(this.text);
			// expandBuffer returns the expanded title and may rewrite the buffer, which is why
			// text is read back from it.
			this.layoutText = Script.expandBuffer(this.getEngine(), sb);
			this.text = sb.toString();
		}
		final Rectangle textBounds = this.getTextBounds();
		if (!textBounds.isEmpty()) {
			canvasPainter.savePen();
			canvasPainter.pushClip(textBounds);
			// Moves the frame's top edge down by half the title height, so with a 14 pixel title
			// the frame starts 7 pixels lower and its line runs through the title's middle.
			boundsCopy2.shiftTop(textBounds.heightInt() / 2);
			this.paintBody(canvasPainter, boundsCopy2);
			canvasPainter.setPenMode(-1);
		}
		else {
			this.paintBody(canvasPainter, boundsCopy2);
		}
		FontCache value = FontCache.get(this.padding2.fontFamily, this.padding2.fontSize, this.padding2.flags);
		final int saveState = canvasPainter.savePen();
		canvasPainter.setTextStyle(value.handle);
		canvasPainter.setColorValue(ColorPalette.resolveColor(this.padding2.color));
		canvasPainter.drawTextAligned(this.layoutText, textBounds, 37L);
		canvasPainter.restorePaint(-1);
		canvasPainter.restorePaint(saveState);
}
}
