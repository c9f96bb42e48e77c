/*
 * Turns the rows of an SqlQueryEditor model into a menu of LayoutItem entries, then lays out,
 * draws, scrolls and selects them. acceptLink pulls text from script event 1 into the model and
 * runs the event-60 lines. isResizable then turns each row into an entry in allItems, and
 * updateVisibleItems flattens allItems into visibleItems. layoutItems gives every visible entry
 * its bounds, and drawWithBounds paints them with scroll arrows when they overflow. The shared
 * state is document.currentRow (the selected row), pendingIndex (the row pressed but not yet
 * released) and scrollIndex (the first visible entry after scrolling). getArrowBounds,
 * isOverflowing, findItemAt and scrollItems all read entry bounds, so they only make sense after
 * layoutItems has run.
 */
package app.sheet;

import app.api.SqlFacade;
import d.f.a.cache.ImageSet;
import app.draw.canvas.CanvasPainter;
import app.draw.canvas.DataFile;
import app.draw.canvas.PageView;
import d.f.a.i.image.ImageLoader;
import d.f.a.i.image.Rectangle;
import app.draw.style.RegionPath;
import app.drawing.ShapeDrawer;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.FormulaStack;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.settings.KeyCodes;
import app.sheet2.ColorPalette;
import app.sheet2.FontCache;
import app.sheet2.PivotTable;
import app.sheet2.QualifiedName;
import app.sheet2.Script;
import app.text.layout.TextRowLayout;
import app.messages.MessageHelper;
import app.ui.nativeview.NativeMenu;
import app.ui.screen.SqlQueryEditor;
import app.util.TextUtils2;
import app.drawing.Point2;

/**
 * Меню
 */
public class MenuWidget extends Element implements KeyCodes {

	private final int defaultPadding = 20;
	/**
	 * Native counterpart told about show, hide, selection changes and model reloads; when null,
	 * selection changes are only recorded in pendingUpdate.
	 */
	public NativeMenu callback = null;
	/**
	 * Set by onSelectionChanged when there is no callback to pass the change to.
	 */
	public boolean pendingUpdate = false;
	public boolean keepDown = true;
	public ControlStyle style = new ControlStyle();

	/**
	 * Resolved path of the first arrow image, or of the shared image when a single image is split
	 * in two.
	 */
	public String firstImageName;  // верх
	public String secondImageName;  // ниже
	/**
	 * Row model behind the menu; null until acceptLink creates it or setLayout assigns it, and
	 * reset to null by onSelectAll.
	 */
	public SqlQueryEditor document = null;
	public ObjectList allItems = new ObjectList(); // top-level items; sub-items hang off their parent

	public ObjectList visibleItems = new ObjectList();  // items currently laid out and drawn
	public Script scriptContext = null;
	public Point2 leftSize = new Point2();  //размер левого изображения, если есть
	public Point2 rightSize = new Point2(); // размер правого изображения, если есть
	/**
	 * Arrow images for the up/left and down/right ends; when one is null, drawWithBounds draws a
	 * rounded frame with dots in its place.
	 */
	public ImageLoader upImage = null;

	public ImageLoader downImage = null;
	/**
	 * Passed to ImageLoader.draw for the arrow images.
	 */
	public long animationTime = 0;
	/**
	 * Index in visibleItems of the entry scrolled to the start; scrollItems moves it by one, and
	 * layoutItems(true) resets it to 0.
	 */
	public int scrollIndex = 0;
	/**
	 * Row index of the entry pressed by isInside or hovered by isOver; -1 means none, and isHit
	 * acts only when it is 0 or more.
	 */
	public int pendingIndex = 0; // выделение строки
	/**
	 * Passed to paintAt for the selected or pressed entry; beginEdit sets it to 1 when style flag
	 * 64 is on, and attribute 564 writes it.
	 */
	public int focusMode = 0;
	LayoutItem focusedItem = null; // last toggled item

	/**
	 * A new widget has no arrow sizes, no selection (-1) and no scroll.
	 */
	public MenuWidget(PageView schema) {
		super(schema);
		leftSize = new Point2(0, 0);
		rightSize = new Point2(0, 0);
		animationTime = 0;
		focusMode = 0;
		scrollIndex = 0;
		pendingIndex = -1;
		focusedItem = null;
		scrollIndex = 0;
		pendingIndex = -1;
	}

	/**
	 * Copies style, arrow images and sizes, but starts with empty item lists, no scroll and no
	 * pressed entry; document and scriptContext are the same objects as the source's.
	 */
	public MenuWidget(MenuWidget to) {
		super(to);
		style = new ControlStyle(to.style);
		scriptContext = to.scriptContext;
		document = to.document;
		// Images are created again from the source's images only when the source has them;
		// otherwise they stay null.
		upImage = null;
		downImage = null;
		if(to.upImage != null) {
			upImage = new ImageLoader(to.upImage);
		}
		if(to.downImage != null) {
			downImage = new ImageLoader(to.downImage);
		}
		leftSize = new Point2(to.leftSize);
		rightSize = new Point2(to.rightSize);
		animationTime = to.animationTime;
		focusMode = to.focusMode;
		scrollIndex = 0;
		pendingIndex = -1;
		focusedItem = null;
	}

	@Override
	public boolean acceptDrop(DataFile f, int children, String indentation) {
		if (document == null) {
			return false;
		}
		return document.exportTo(f, children, indentation, getEngine());
	}

	@Override
	public int getType2() {
		return 57;
	}

	@Override
	public boolean acceptText(String startValue) {
		if (document == null) {
			return false;
		}
		// Normalised before the empty check, so text that normalises to empty is rejected.
		startValue = TextUtils2.normalizeString(startValue);
		if (TextUtil2.isNullOrEmpty(startValue)) {
			return false;
		}
		int n = document.currentRow; // restored after the command if still valid
		document.refreshRows();
		boolean success = document.loadStatement(this, getEngine(), startValue);
		if (n < document.rowCount) {
			document.currentRow = n;
		}
		return success;
	}

	/**
	 * Flattens allItems into drawing order: each top-level entry, followed by its sub-items when
	 * it is pressed in submenu mode. For example A (pressed, with a1 and a2) then B gives A, a1,
	 * a2, B. The list is rebuilt from scratch each time, so stale entries never survive.
	 */
	public boolean updateVisibleItems(LayoutItem item) {
		visibleItems.clearAll();
		for (int i = 0; i < allItems.count(); i++) {
			LayoutItem node = (LayoutItem) allItems.getItem(i);
			// Each top-level item is followed by its sub-items only in submenu mode
			// (isStrikethrough), and only when it is pressed.
			visibleItems.addAndGetIndex(node);
			if (style.isStrikethrough() && node.isPressed()) {
				// add the sub-items of the expanded entry
				int n = node.paint.count();
				for (int k = 0; k < n; k++) {
					LayoutItem child = (LayoutItem) node.paint.getItem(k);
					visibleItems.addAndGetIndex(child);
				}
			}
		}
		// Always reports success; callers must still call layoutItems, because no bounds are
		// computed here.
		return true;
	}

	@Override
	public boolean acceptPaste(DataFile f, int children, String indentation) {
		if ((document == null) && !startDrag()) {
			return false;
		}
		return document.writeXml(f, children, indentation, getEngine());
	}

	@Override
	public void onSelectedChange(boolean selected) {
		// Selection state is not used; any change just shows the native menu.
		onShow();
	}

	public void unlock() {
		// Clears bit 1 of style.flags through onFocus(true).
		onFocus(true);
	}

	@Override
	public boolean handleAction(int direction, FormulaStack values, StringList identifiers, StringList table, boolean flag) {

		SqlFacade.setResultCode(2);
		if (document == null) {
			return false;
		}
		// Rows are refreshed only after a model with records is confirmed, so getRowCount reflects
		// the fresh data.
		if (!document.hasRecords()) {
			return false;
		}
		document.refreshRows();
		int count = document.getRowCount();
		if (count < 1) {
			return false;
		}
		int previousRow = document.currentRow;
		// Backward search starts one row above the current one (or at the last row when none is
		// selected) and wraps from 0 to the last row. It fails on returning to the start row, or
		// on reaching row 0 when there was no start row. Example: 5 rows and row 2 selected checks
		// 1, 0, 4, 3, 2.
		if (direction == -1) {
			// search backwards, wrapping around to the last row
			int i = ((previousRow < 0) ? count : previousRow) - 1;
			while (true) {
				if (i < 0) {
					i = count - 1;
				}
				document.currentRow = i;
				boolean match;
				// Each candidate becomes currentRow before it is tested, because the filter and
				// expression checks read the current row.
				if (values.count() > 0) {
					match = document.resolveExpressions(getEngine(), values, i).toBoolean();
				} else {
					match = document.matchesFilters(identifiers, table);
				}
				if (match) {
					break;
				}
				if ((i == previousRow) || (previousRow < 0) && (i == 0)) {
					document.currentRow = -1;
					return false;
				}
				i--;
			}
		} else {
			// search forwards, wrapping around to the first row
			int i = (((previousRow >= 0) && (direction != 0)) ? previousRow : -1) + 1;
			// Direction 0 scans from row 0 to the last row without wrapping. Other directions
			// start after the current row, wrap to 0 and stop on coming back to it. Example: 5
			// rows, row 3 selected, direction 1 checks 4, 0, 1, 2, 3.
			while (true) {
				if (i >= count) {
					i = 0;
				}
				document.currentRow = i;
				boolean match;
				if (values.count() > 0) {
					match = document.resolveExpressions(getEngine(), values, i).toBoolean();
				} else {
					match = document.matchesFilters(identifiers, table);
				}
				if (match) {
					break;
				}
				if (((i == previousRow) && (direction != 0)) || ((i == count - 1) && ((direction == 0) || (previousRow < 0)))) {
					document.currentRow = -1;
					return false;
				}
				i++;
			}
		}
		// previousRow is repainted before the new row is selected, so the old highlight is cleared
		// even when selectItem expands a submenu and relays the list out.
		repaintItem(previousRow); //снять выделение с предыдущего пункта
		// flag is passed on as selectItem's activate argument, which also copies the row values
		// and fires key event 32.
		selectItem(document.currentRow, flag); // сделать выделение текущего пункта
		SqlFacade.setResultCode(0);
		return true;
	}

	@Override
	public boolean beginEdit(int textWidth) {
		if (!super.beginEdit(textWidth)) {
			return false;
		}
		// Submenu mode sets flag 256 here as well, the same bit loadImages sets after splitting an
		// image.
		if (style.isStrikethrough()) {
			style.flags |= 256;
		}
		if ((style.flags & 64) != 0) {
			focusMode = 1;
		}
		loadImages();
		int height;
		// In arrow mode, each arrow with no image gets a 13 dp square; in vertical, non-submenu
		// mode its width becomes the full widget width.
		if (style.isUnderlined()) {
			height = ShapeDrawer.scaleDp(13);
			if (upImage == null) {
				leftSize = new Point2(height, height);
			}
			if (downImage == null) {
				rightSize = new Point2(height, height);
			}
			if (!style.isStrikethrough() && style.isScripted()) {
				Rectangle bounds = getBoundsCopy2();
				if (upImage == null) {
					leftSize.x = bounds.width();
				}
				if (downImage == null) {
					rightSize.x = bounds.width();
				}
			}
		}

		// The script is rebuilt from style.fontVariant here, so acceptLink, which needs
		// getStyleFormatter, finds it already present.
		if (!TextUtil2.isNullOrEmpty(style.fontVariant)) {
			scriptContext = Script.create(this, style.fontVariant);
		}
		if (!canCopy()) {
			return false;
		}
		// startDrag's result is ignored: an edit can begin with an empty menu.
		startDrag();
		if (scriptContext != null) {
			scriptContext.fireEvent(this, 39, false);
		}
		return true;
	}

	@Override
	public void onFocus(boolean selected) {

		// Bit 1 of style.flags is the inverse of selected: cleared on focus, set otherwise.
		if (selected) {
			style.flags &= ~1;
		} else {
			style.flags |= 1;
		}
	}

	/**
	 * Loads the arrow images named in the comma-separated style.locale. Two names give two
	 * separate images whose sizes are scaled by the dp factor. One name gives a single image split
	 * into two halves. Nothing happens when scaling is not allowed, no names are set, or both
	 * images already exist, so repeated calls load only once.
	 */
	public void loadImages() {
		if (!allowsScale()) {
			return;
		}
		if (TextUtil2.isNullOrEmpty(style.locale)) {
			return;
		}
		if ((upImage != null) && (downImage != null)) {
			return;
		}
		StringList tokens = new StringList();
		TextUtil.splitOnChar(style.locale, tokens, ',');
		// With two names, an empty path for the first returns before the second is tried; an empty
		// second path leaves only upImage loaded.
		if (tokens.count() > 1) {
			// two separate images: up/left and down/right
			String path = ImageSet.resolvePath(tokens.getItem(0));
			if (TextUtil2.isNullOrEmpty(path)) {
				return;
			}
			upImage = ImageLoader.fromPath(path);
			firstImageName = path;
			if (upImage != null) {
				Point2 imageSize = upImage.getSize();
				leftSize.x = ShapeDrawer.scaleDp(imageSize.x);  // DPI
				leftSize.y = ShapeDrawer.scaleDp(imageSize.y);
			}
			path = ImageSet.resolvePath(tokens.getItem(1));
			if (TextUtil2.isNullOrEmpty(path)) {
				return;
			}
			downImage = ImageLoader.fromPath(path);
			secondImageName = path;
			if (downImage != null) {
				Point2 imageSize = downImage.getSize();
				rightSize.x = ShapeDrawer.scaleDp(imageSize.x);
				rightSize.y = ShapeDrawer.scaleDp(imageSize.y);
			}
			return;
		} else if (tokens.count() == 1) {
			firstImageName = ImageSet.resolvePath(style.locale);
		}
		String path = ImageSet.resolvePath(style.locale);
		if (TextUtil2.isNullOrEmpty(path)) {
			return;
		}
		ImageLoader sourceImage = ImageLoader.fromPath(path);
		if (sourceImage == null) {
			return;
		}
		// The source size is split unevenly, with the odd pixel going to the second half. Example:
		// height 11 in vertical mode gives 5 for the top and 6 for the bottom; width 20 in
		// horizontal mode gives 10 and 10.
		Point2 imageSize = sourceImage.getSize();
		// подготовить 2 разных изображения
		Rectangle bounds = new Rectangle(0, 0, imageSize.x, imageSize.y);
		sourceImage.fitInto(null, bounds, 0L, 0, false);
		rightSize = new Point2(imageSize);
		leftSize = new Point2(imageSize);
		if (style.isScripted()) {// верхняя и нижняя половины
			leftSize.y = imageSize.y / 2;
			rightSize.y = imageSize.y - (imageSize.y / 2);
			upImage = ImageLoader.fromRegion(null, 0, 0, leftSize.x, leftSize.y);
			downImage = ImageLoader.fromRegion(null, 0, leftSize.y, rightSize.x, rightSize.y);
		} else {
			// левая и правая половины
			leftSize.x = imageSize.x / 2;
			rightSize.x = imageSize.x - (imageSize.x / 2);
			upImage = ImageLoader.fromRegion(null, 0, 0, leftSize.x, leftSize.y);
			downImage = ImageLoader.fromRegion(null, leftSize.x, 0, rightSize.x, rightSize.y);
		}
		// apply DPI
		int scale_factor = ShapeDrawer.scaleDp(1);
		leftSize.x *= scale_factor;
		leftSize.y *= scale_factor;
		rightSize.x *= scale_factor;
		rightSize.y *= scale_factor;
		// Flag 256 marks that a split image was prepared; beginEdit sets the same bit in submenu
		// mode.
		style.flags |= 256;
	}

	/**
	 * Calls recycle on every currently visible entry. Rebuilds, scrolling and submenu toggles call
	 * it before changing the lists or bounds.
	 */
	public void resetItems() {
		for (int i = 0; i < visibleItems.count(); i++) {
			LayoutItem node = (LayoutItem) visibleItems.getItem(i);
			if (node != null) {
				node.recycle();
			}
		}
	}

	@Override
	public void fillState(app.sheet2.TextStyle frame) {
		// Only normalFont is merged into the given style; the italic and bold fonts are left out.
		frame.merge(style.normalFont);
	}

	@Override
	public void setName(String name) {
		// The widget name lives in style.fontFamily, and acceptLink refuses to load while it is
		// empty.
		style.fontFamily = name;
	}

	// '@' names are attributes, other names are values of the current row
	@Override
	public boolean handleCommand(String command, CellValue parameter, int queryID) {
		if ((command != null) && command.startsWith("@")) {
			return applyAttribute(command, parameter);
		}
		if (document == null) {
			return false;
		}
		// Value commands need a selected row; with currentRow -1 they fail instead of writing to
		// an arbitrary row.
		if ((document.currentRow < 0) || (command == null) || TextUtil2.isNullOrEmpty(command)) {
			return false;
		}
		return document.setValueByName(command, parameter);
	}

	/**
	 * Only in small-caps or popup mode is the corner derived from the union of the visible
	 * entries' bounds; otherwise the base widget's corner is used. Popup keeps its own right edge
	 * and takes the entries' bottom, which is how layoutItems notices that a popup's height
	 * changed. Vertical mode keeps its own bottom and caps the right edge at its own. Horizontal
	 * mode keeps its own right edge and never goes above its own bottom.
	 */
	@Override
	public app.drawing.Point2 getBottomRight() {
		if (visibleItems.count() < 1) {
			return super.getBottomRight();
		}
		if (!style.isSmallCaps() && !isPopup()) {
			return super.getBottomRight();
		}
		Rectangle bounds = new Rectangle(0, 0, 0, 0);
		for (int i = 0; i < visibleItems.count(); i++) {
			LayoutItem node = (LayoutItem) visibleItems.getItem(i);
			if (node == null) {
				continue;
			}
			bounds.setUnion(bounds, node.bounds);
		}
		if (isPopup()) {
			bounds.setRight(this.bounds.right());
			return bounds.bottomRight();
		}
		if (style.isScripted()) {
			bounds.setBottom(this.bounds.bottom());
			if (bounds.right() > this.bounds.right()) {
				bounds.setRight(this.bounds.right());
			}
		} else {
			bounds.setRight(this.bounds.right());
			if (bounds.bottom() < this.bounds.bottom()) {
				bounds.setBottom(this.bounds.bottom());
			}
		}
		return bounds.bottomRight();
	}

	/**
	 * Reloads the menu with no link text; the result is true only when a model exists afterwards.
	 */
	@Override
	public boolean startDrag() {
		return acceptLink(null, 0);
	}

	/**
	 * Reloads menu data. It fails with no name, no script, or empty event-1 text. Otherwise it
	 * fires event 25, derives the level count from the text and style.mode2, and releases a model
	 * whose maximum level differs. It then creates a model if needed, writes the text into it,
	 * runs the event-60 lines, rebuilds the entries, fires event 26 and asks the callback to
	 * recreate.
	 */
	@Override
	public boolean acceptLink(String link, int left) {
		unlock();
		if (TextUtil2.isNullOrEmpty(style.fontFamily)) {
			return false;
		}
		if (getStyleFormatter() == null) {
			return false;
		}
		StringBuffer buffer = new StringBuffer();
		// getStyleFormatter has just returned scriptContext and checked it for null, so it is set
		// here.
		if (!scriptContext.getEventText(this, 1, buffer)) {
			return false;
		}
		if (TextUtil2.isEmptyBuffer(buffer)) {
			return false;
		}
		scriptContext.fireEvent(this, 25, false);
		int level_count = PivotTable.idFromBuffer(getEngine(), buffer, style.mode2);
		if ((document != null) && (document.getMaxLevel() != level_count)) {
			onSelectAll();
		}
		if (document == null) {
			document = getEngine().createModel(level_count);
			if (document == null) {
				return false;
			}
		}
		document.writeBuffer(getEngine(), buffer, 17);
		fireMenuEvents();
		scriptContext.fireEvent(this, 26, false);
		isResizable();
		if (callback != null) {
			callback.recreate();
		}
		return true;
	}

	@Override
	public boolean canCopy() {
		return style.isPlain();
	}

	@Override
	public void onCopy() {
		if (callback != null) {
			callback.onHide();
		}
	}

	@Override
	public boolean isValidName(String name) {
		return canCopy();
	}

	/*
	 * установить атрибут поля
	 */
	@Override
	public boolean applyAttribute(String name, CellValue value) {
		// Base-class attributes take priority; only '@' names that it does not handle reach the
		// switch. The codes come from Script.attributeCode and match the ones readAttribute
		// reports, so each attribute written here can be read back there.
		if (super.applyAttribute(name, value)) {
			return true;
		}
		if ((name == null) || (name.charAt(0) != '@')) {
			return false;
		}
		String id = name.substring(1);
		switch (Script.attributeCode(id)) {
			case 352:
				// Setting the current index goes through onKeyChar, which ignores rows beyond the
				// model and clamps values below -1.
				onKeyChar(value.toInt());
				return true;
			case 431:
				style.baseline = value.toInt();
				return true;
			case 569:
				style.italicFont.fontSize = value.toInt();
				return true;
			case 565:
				style.italicFont.flags = TextUtil.parseStyleFlags(value.toText());
				// Font flag changes alter measured sizes, so the entries are laid out again with
				// the scroll reset; size and color changes are not relaid out here.
				relayout();
				return true;
			case 563:
				style.italicFont.color = app.tree.ColorPalette.parseColorOrKeyword(getEngine(), value.toText());
				return true;
			case 560:
				style.outlineColor = value.toInt();
				return true;
			case 561:
				// Any non-zero value sets bit 0x200; readAttribute reports this attribute through
				// style.isSmallCaps.
				if (value.toInt() != 0) {
					style.flags |= 0x200;
				} else {
					style.flags &= ~0x200;
				}
				return true;
			case 564:
				focusMode = value.toInt();
				return true;
			default:
				// Names without an attribute code are compared case-insensitively, so "@KeepDown"
				// and "@keepdown" both set keepDown.
				if (name.substring(1).equalsIgnoreCase("keepdown")) {
					keepDown = value.toBoolean();
					return true;
				}
				return false;
		}
	}

	@Override
	public void onLayout() {
	}

	@Override
	public SqlQueryEditor getModel() {
		return document;
	}

	@Override
	public int getSpacing() {
		return style.mode2;
	}

	@Override
	public String getName() {
		return style.fontFamily;
	}

	@Override
	public boolean applyKey(int code) {
		return acceptInt(code, null);
	}

	@Override
	public void moveBy(Point2 pt) {
		super.moveBy(pt);
		refreshVisibleItems();
		relayout();
	}

	@Override
	public CellValue getOption(String name) {
		// Page -1 makes createAttribute read from the current row instead of a page.
		return createAttribute(name, -1);
	}

	@Override
	public boolean acceptInt(int cmd, String stateName) {
		if (getStyleFormatter() == null) {
			return false;
		}
		return scriptContext.fireEvent(this, cmd, false);
	}

	@Override
	public boolean setValue(String name, String value) {
		// Goes through setValueFlag, which ignores name and the flag and installs value as the
		// script source.
		return setValueFlag(name, value, true);
	}

	@Override
	public void onShow() {
		if (callback != null) {
			callback.onShow();
		}
	}

	@Override
	public CellValue createAttribute(String name, int page) {
		if ((name != null) && name.startsWith("@")) {
			CellValue buffer = new CellValue();
			boolean b = readAttribute(name, buffer);
			if (b) {
				return buffer;
			}
		}
		if (page>=0) {
			if (document != null) {
				return document.getCell(name, page);
			}
			return new CellValue();
		}
		if ((document == null) || (document.currentRow < 0) ||
						(name == null) || TextUtil2.isNullOrEmpty(name)) {
			return CellValue.empty();
		}
		return document.getValueByName(name);
	}

	@Override
	public boolean setValueFlag(String name, String value, boolean flag2) {
		// Replacing the script source recreates the script straight away, so getText and
		// getFormatter reflect the new value.
		style.fontVariant = value;
		scriptContext = Script.create(this, value);
		return true;
	}

	@Override
	public void onHide() {
		if (callback != null) {
			callback.onHide();
		}
	}

	@Override
	public CellValue newAttribute(int caretPosition, QualifiedName widgetName) {
		if (document == null) {
			return new CellValue();
		}
		return document.cellAt(caretPosition, widgetName);
	}


	@Override
	public boolean onKeyDown(int keyChar) {
		if (keyChar == -1) {
			return false;
		}

		// Bits 0x43 hold the horizontal alignment (64 centres, 2 right, as layoutItems reads them)
		// and bits 0x8C the vertical one (128 centres, 8 bottom); masking with 0xCF keeps only
		// these. A group left at zero is taken from the current alignment. Example: 0x02 with a
		// current 0x80 becomes 0x82.
		keyChar &= 0xCF;
		int alignment = getAncestorCount();
		if ((keyChar & 0x43) == 0) {
			keyChar |= (alignment & 0x43); // keep the current horizontal alignment
		}

		if ((keyChar & 0x8C) == 0) {
			keyChar |= (alignment & 0x8C); // keep the current vertical alignment
		}

		// Returns false without relayout when the merged alignment equals the current one, so
		// repeated keys cost nothing.
		if (keyChar == style.alignment) {
			return false;
		}

		style.alignment = keyChar;
		layoutItems(false);
		return true;
	}

	@Override
	public void onSelectionChanged(boolean selected) {
		if (callback != null) {
			callback.onSelectionChanged(selected);
		} else {
			pendingUpdate = true;
		}
	}

	@Override
	public Script getFormatter() {
		return scriptContext;
	}

	@Override
	public void onEvent(int eventType, QualifiedName widget, FormulaStack parameters) {
		if (document != null) {
			document.writeRow(eventType, widget, parameters);
		}
	}

	@Override
	public Script getStyleFormatter() {
		if ((scriptContext == null) && !TextUtil2.isNullOrEmpty(style.fontVariant)) {
			scriptContext = Script.create(this, style.fontVariant);
		}
		return scriptContext;
	}

	/**
	 * Rebuilds the menu items from the rows of the document.
	 */
	@Override
	public boolean isResizable() {
		// Old entries are recycled and both lists cleared before anything is checked, so an empty
		// or missing model leaves an empty menu and a false result.
		resetItems();
		clearItems();
		commit();
		if ((document == null) || (document.getRowCount() < 1)) {
			return false;
		}
		// Each row's values are copied into the engine before its entry is built, so event 37 and
		// the expressions parsed below see that row.
		document.rewind();
		LayoutItem menuItem = null;
		while (!document.isAtEnd()) {
			document.copyValuesTo(getEngine());
			if (scriptContext != null) {
				scriptContext.fireEvent(this, 37, false);
			}
			LayoutItem node = new LayoutItem(this);
			node.setMode(style.glowRadius);
			boolean isStrikethrough = false;
			// при включенном показе по уровням строки уровня > 0 становятся под-пунктами
			// последнего пункта верхнего уровня
			if (style.isStrikethrough() && (getEngine().lookup("level").toInt() > 0)) {
				if (menuItem != null) {
					menuItem.paint.addAndGetIndex(node);
					node.parent = menuItem;
					node.setMode(style.charSpacing);
					isStrikethrough = true;  // подменю
				} else {
					allItems.addAndGetIndex(node);
				}
			} else {
				allItems.addAndGetIndex(node);
				menuItem = node;
			}
			node.index = document.currentRow;
			// Top-level entries in submenu mode take their text from the style.language
			// expression; all others, and top-level entries when language is empty, use
			// style.colorName.
			if (!isStrikethrough && style.isStrikethrough() && !TextUtil2.isNullOrEmpty(style.language)) {
				node.text = CellValue.parse(getEngine(), style.language).toText();
			} else if (!TextUtil2.isNullOrEmpty(style.colorName)) {
				node.text = CellValue.parse(getEngine(), style.colorName).toText();
			}
			// The hyperlink image is for top-level entries and the alias image for sub-items. When
			// either is loaded and glowRadius is 0, the mode is forced to 1.
			if (!isStrikethrough && !TextUtil2.isNullOrEmpty(style.hyperlink)) {
				StringList tokens = new StringList();
				tokens.addAndGetIndex(TextUtils2.quote(style.hyperlink));
				node.loadImage(getEngine(), 0, tokens);
				if (style.glowRadius == 0) {
					node.setMode(1);
				}
			}
			if (isStrikethrough && !TextUtil2.isNullOrEmpty(style.alias)) {
				StringList tokens = new StringList();
				tokens.addAndGetIndex(TextUtils2.quote(style.alias));
				node.loadImage(getEngine(), 0, tokens);
				if (style.glowRadius == 0) {
					node.setMode(1);
				}
			}
			if (!TextUtil2.isNullOrEmpty(style.script) && (isStrikethrough || !style.isStrikethrough())) {
				StringList tokens = new StringList();
				tokens.addAndGetIndex(TextUtils2.quote(style.script));
				node.loadImage(getEngine(), tokens);
			}
			// per-item settings from event 81, given as "name [=] value" lines
			if ((scriptContext != null) && scriptContext.hasEvent(81)) {
				if (style.isStrikethrough()) {
					getEngine().setVariable("_SUBMENU_", new CellValue(isStrikethrough));
				}
				StringBuffer buffer = new StringBuffer();
				for (int eventCode = 0; scriptContext.getEventLine(this, 81, buffer, eventCode); eventCode++) {
					StringList words = new StringList();
					Script.tokenize(buffer, words);
					if ((words.count() > 1) && words.getItem(1).equals("=")) {
						words.removeAt(1);
					}
					if (words.count() < 2) {
						continue;
					}
					String parameterName = words.getItem(0);
					words.removeAt(0);
					if (TextUtil2.compareIgnoreCase(parameterName, "style") == 0) {
						if (TextUtil2.compareIgnoreCase(words.getItem(0), "TEXT") == 0) {
							// "TEXT" as a style gives level 255; any other value is evaluated as
							// an expression.
							node.level = 255;
						} else {
							CellValue vo = CellValue.parse(getEngine(), words.getItem(0));
							node.level = vo.toInt();
						}
					} else if (TextUtil2.compareIgnoreCase(parameterName, "Image") == 0) {
						node.loadImage(getEngine(), 0, words);
						// An entry with text gets a mode of at least 1 when it has an image, even
						// if the configured spacing is 0.
						int offset = isStrikethrough ? style.charSpacing : style.glowRadius;
						if ((node.text.length() > 0) && (offset < 1)) {
							offset = 1;
						}
						node.setMode(offset);
					} else if (TextUtil2.compareIgnoreCase(parameterName, "DownImage") == 0) {
						node.loadImage(getEngine(), 1, words);
					} else if (TextUtil2.compareIgnoreCase(parameterName, "HoverImage") == 0) {
						node.loadImage(getEngine(), 2, words);
					} else if (TextUtil2.compareIgnoreCase(parameterName, "Icon") == 0) {
						node.loadImage(getEngine(), words);
					} else if (TextUtil2.compareIgnoreCase(parameterName, "Bullet") == 0) {
						node.loadImage(getEngine(), words);
					} else if (TextUtil2.compareIgnoreCase(parameterName, "RightBullet") == 0) {
						node.setImage(getEngine(), words, true);
					} else if (TextUtil2.compareIgnoreCase(parameterName, "Stretch") == 0) {
						CellValue vo = CellValue.parse(getEngine(), words.getItem(0));
						int offset = vo.toInt();
						node.setMode(offset);
					} else if (TextUtil2.compareIgnoreCase(parameterName, "Active") == 0) {
						if ((words.count() > 0) && words.getItem(0).equals("=")) {
							words.removeAt(0);
						}
						if ((words.count() > 0) && (TextUtil2.compareIgnoreCase(words.getItem(0), "when") == 0)) {
							words.removeAt(0);
						}
						String script = TextUtil.joinList(words, " ");
						CellValue vo = CellValue.parse(getEngine(), script);
						if (!vo.isTruthy()) {
							node.visible = false;
						}
					} else if (TextUtil2.compareIgnoreCase(parameterName, "Check") == 0) {
						if ((words.count() > 0) && words.getItem(0).equals("=")) {
							words.removeAt(0);
						}
						if ((words.count() > 0) && (TextUtil2.compareIgnoreCase(words.getItem(0), "when") == 0)) {
							words.removeAt(0);
						}
						String script = TextUtil.joinList(words, " ");
						CellValue vo = CellValue.parse(getEngine(), script);
						if (vo.isTruthy()) {
							node.hovered = true;
						}
					}
				}
			}
			// Advancing happens after all parsing, so every setting above reads the values of the
			// row whose entry it fills.
			document.nextRow();
		}
		// The new entries are listed and laid out with scroll reset, then currentRow is cleared so
		// no entry starts out selected.
		refreshVisibleItems();
		onLayout();
		relayout();
		document.currentRow = -1;
		return true;
	}

	@Override
	public void translate(Point2 pt) {
		super.translate(pt);
		for (int i = 0; i < allItems.count(); i++) {
			LayoutItem node = (LayoutItem) allItems.getItem(i);
			node.bounds.offsetBy(pt);
		}
	}

	@Override
	public void loadState(BinaryReader frame) {
		// The style is read right after the base state from the same reader.
		super.loadState(frame);
		style.readFrom(frame);
	}

	/**
	 * Reports whether the visible entries take more room than the widget. This only applies in
	 * arrow mode outside submenu mode, and needs at least two entries. Example at scale 1,
	 * rightPad 3, no border: three 20-high entries in vertical mode give n = 1 + 3 × 23 = 70,
	 * minus 3 = 67, which is compared with the widget height.
	 */
	public boolean isOverflowing() {
		if (!style.isUnderlined() || style.isStrikethrough()) {
			return false;
		}
		if (visibleItems.count() < 2) {
			return false;
		}
		int width = ShapeDrawer.scaleDp(1);
		int gap_width = style.leftPad * width;
		int line_width = style.rightPad * width;
		// The border counts only when this.border.index is 0 and is rounded down to a whole
		// multiple of the scale, e.g. 5 at scale 2 gives 4.
		int baseline_ofs = (this.border.index == 0) ? this.border.count / width * width : 0;
		// Starts with one scaled pixel for the frame plus the border offset; the loop adds each
		// extent and one spacing, and the final spacing is removed before comparing.
		int n = 0 + width + baseline_ofs; // одна пиксель рамки
		Rectangle bounds = getBoundsCopy2();
		if (style.isScripted()) { // вертикальный режим
			for (int i = 0; i < visibleItems.count(); i++) {
				LayoutItem node = (LayoutItem) visibleItems.getItem(i);
				n += node.bounds.heightInt() + line_width;
			}
			return ((n - line_width) > bounds.heightInt());
		} else {
			for (int i = 0; i < visibleItems.count(); i++) {
				LayoutItem node = (LayoutItem) visibleItems.getItem(i);
				n += node.bounds.width() + gap_width;
			}
			return ((n - gap_width) > bounds.width());
		}
	}

	@Override
	public boolean isOverlapping(app.drawing.Point2 point) {
		if (document == null) {
			return false;
		}
		if (!allowsScale() || !canCopy()) {
			return false;
		}
		if (!canCopy()) {
			return false;
		}
		LayoutItem item = findItemAt(point);
		return (item != null);
	}

	@Override
	public boolean applyProperties(app.sheet2.TextStyle s, int bts) {

		style.normalFont.copyMasked(s, bts);
		style.boldItalicFont.fontFamily = style.italicFont.fontFamily = style.normalFont.fontFamily;
		style.boldItalicFont.fontSize = style.italicFont.fontSize = style.normalFont.fontSize;

		commit();
		return true;
	}

	public void drawFrame(CanvasPainter painter, Rectangle rect) {
		// Outlines an arrow area that has no image, using a rounded rectangle with a 2 dp radius
		// in a fixed pen color.
		int scale = ShapeDrawer.scaleDp(1);
		painter.savePen();
		painter.setPenWidth(0, 1, 0xBFBFBFL);
		painter.setPenKind(5);
		painter.drawRoundRect(rect, new app.drawing.Point2(scale * 2, scale * 2));
		painter.restorePaint(-1);
	}

	@Override
	public boolean readAttribute(String name, CellValue vo) {
		if (super.readAttribute(name, vo)) {
			return true;
		}
		if ((name == null) || (name.charAt(0) != '@')) {
			return false;
		} else {
			String itemName = name.substring(1);
			int code = Script.attributeCode(itemName);
			switch (code) {
				case 352:
					vo.setIntValue(getCurrentIndex());
					return true;
				case 431:
					vo.setIntValue(style.baseline);
					return true;
				case 569:
					vo.setIntValue(style.italicFont.fontSize);
					return true;
				case 565:
					vo.setIntValue(style.italicFont.flags);
					return true;
				case 563:
					vo.setIntValue((int) style.italicFont.color);
					return true;
				case 560:
					vo.setIntValue(style.outlineColor);
					return true;
				case 561:
					vo.setBool(style.isSmallCaps());
					return true;
				case 564:
					vo.setIntValue(focusMode);
					return true;
				default:
					return false;
			}
		}
	}

	@Override
	public void onRead(CanvasPainter painter) {
		// Drawing with a null clip; drawWithBounds passes it on to the base class and to
		// intersectWith.
		drawWithBounds(painter, null);
	}

	// Прокрутите, чтобы сделать данный id visible
	public void ensureItemVisible(int menuIndex) {
		// Works only in arrow mode outside submenu mode and scrolls by at most one entry per call,
		// so an entry several steps beyond an arrow may stay partly hidden. A top or left value of
		// 0 on the end arrow means it is empty, which skips the forward check.
		if (style.isStrikethrough() || !style.isUnderlined()) {
			return;
		}
		LayoutItem item = findItemByIndex(menuIndex);
		if (item == null) {
			return;
		}
		Rectangle leftImageRect = getArrowBounds(1);
		Rectangle rightImageRect = getArrowBounds(2);
		if (style.isScripted()) { //вертикальное положение
			if ((rightImageRect.top() > 0) && (item.bounds.bottom() > rightImageRect.top())) {
				scrollItems(1);
			} else if (item.bounds.top() < leftImageRect.bottom()) {
				scrollItems(-1);
			} // else is visible, nothing to do
		} else {
			if ((rightImageRect.left() > 0) && (item.bounds.right() > rightImageRect.left())) {
				scrollItems(1);
			} else if (item.bounds.left() < leftImageRect.right()) {
				scrollItems(-1);
			}
		}
	}

	@Override
	public void drawWithBounds(CanvasPainter painter, Rectangle clip) {
		if (allowsScale() && !isAvailable()) {
			return;
		}
		super.drawWithBounds(painter, clip);
		int gap = ShapeDrawer.scaleDp(1);
		Rectangle area = getBoundsCopy2();
		boolean isOverFlowing = isOverflowing();
		// When overflowing, the item area gives up each arrow's size plus one scaled pixel;
		// horizontal mode also gives up half of leftPad on the right.
		if (isOverFlowing) {
			// leave room for the scroll arrows
			if (style.isScripted()) {
				area.adjust(0, leftSize.y + gap, 0, rightSize.y + gap);
			} else {
				area.adjust(leftSize.x + gap, 0, rightSize.x + gap + ((style.leftPad / 2) * gap), 0);
			}
		}
		Rectangle visibleArea = new Rectangle();
		if (visibleArea.intersectWith(area, clip)) {
			RegionPath region = new RegionPath();
			painter.pushClip(visibleArea);
			if (region.addRectangle(visibleArea)) {
				painter.savePen();
				painter.clipPathRegion(region);
				int oldClipMode = painter.setPenMode(1);
				long pendingOutline = ColorPalette.resolveColor(decoration.primaryColor);
				// A copy of the item area is taken because the separator code below reassigns area
				// for each entry.
				Rectangle clipBounds = new Rectangle(area);
				for (int i = 0; i < visibleItems.count(); i++) {
					LayoutItem node = (LayoutItem) visibleItems.get(i);
					// Pressed entries are drawn even when they lie outside the clip; the others
					// are skipped when they do not meet it.
					if (!node.isPressed()) {
						// only items inside the clip are drawn
						if (!visibleArea.intersectWith(clipBounds, node.bounds)) {
							continue;
						}
					}
					boolean italic;
					int index = node.getIndex();
					// An entry counts as highlighted when it is the pressed entry or the model's
					// current row; it is then drawn with italicFont and focusMode.
					if ((index != pendingIndex) && ((document == null) || (document.currentRow != index))) {
						italic = false;
					} else {
						italic = true;
					}

					// Top-level entries in submenu mode draw their own pressed (expanded) state
					// and ignore the highlight.
					if (style.isStrikethrough() && (node.getParent() == null)) {  // пункт верхнего уровня
						node.paint(getEngine(), painter, pendingOutline, node.isPressed(), false);
					} else {
						if (italic) {
							node.colors.merge(style.italicFont);
							node.paintAt(getEngine(), painter, pendingOutline, italic, false, focusMode);
						} else {
							node.colors.merge(style.normalFont);
							node.paintAt(getEngine(), painter, pendingOutline, italic, false, 0);
						}
						// In horizontal mode outside submenu mode, every entry except the last
						// gets a vertical separator at its right edge, shifted by half of leftPad,
						// unless style.shadow.index is 5. With outlineWidth above 0 the line is
						// trimmed and centred: height 30, width 2 at scale 2 gives 4, starting 13
						// below the top.
						if ((i < visibleItems.lastIndex()) && !style.isScripted() && !style.isStrikethrough() && (style.shadow.index != 5)) {
							// separator line after the item
							area = new Rectangle(node.bounds);
							area.offset(((style.leftPad / 2) * gap), 0);
							area.adjust(0, gap, 0, gap);
							int weight = style.outlineWidth;
							if (weight > 0) {
								weight *= gap;
								area.shiftTop((area.heightInt() - weight) / 2);
								area.setBottom(area.top() + weight);
							}
							style.shadow.paint(painter);
							TextRowLayout layout = new TextRowLayout(style.shadow);
							layout.drawLine(painter, new app.drawing.Point2(area.right(), area.top()), area.bottomRight());
							style.shadow.drawPending(painter);
						}
					}
				}
				painter.setPenMode(oldClipMode);
				painter.restorePaint(-1);
			}
		}
		// scroll arrows
		if (isOverFlowing || style.isStrikethrough()) {
			Rectangle upBounds = getArrowBounds(1);
			if (!upBounds.isEmpty()) {
				if (upImage != null) {
					upImage.draw(painter, upBounds, animationTime);
				} else {
					drawFrame(painter, upBounds);
					if (style.isScripted()) {
						// The last argument, 1 or -1, sets which way the dots point, so the two
						// arrows are mirror images.
						ShapeDrawer.drawVerticalDots(painter, upBounds.center().getX(), upBounds.top() + (upBounds.heightInt() / 3) - gap, 5, 1);
					} else {
						ShapeDrawer.drawDotsPattern(painter, upBounds.left() + (upBounds.width() / 3) - gap, upBounds.center().getY() - gap, 5, 1);
					}
				}
			}
			Rectangle downBounds = getArrowBounds(2);
			if (!downBounds.isEmpty()) {
				if (downImage != null) {
					downImage.draw(painter, downBounds, animationTime);
				} else {
					drawFrame(painter, downBounds);
					if (style.isScripted()) {
						ShapeDrawer.drawVerticalDots(painter, downBounds.center().getX(), downBounds.bottom() - (downBounds.heightInt() / 3), 5, -1);
					} else {
						ShapeDrawer.drawDotsPattern(painter, downBounds.right() - (downBounds.width() / 3), downBounds.center().getY() - gap, 5, -1);
					}
				}
			}
		}
		// The padding, border and body are drawn last so they cover any entry that runs past the
		// frame.
		padding.draw(painter, getBoundsCopy2(), this.border);
		Rectangle frameBounds = getTransformedBounds(painter);
		painter.savePen();
		painter.setPenKind(5);
		this.border.paintFrame(painter);
		drawBody(painter, frameBounds);
		this.border.drawPending(painter);
		painter.restorePaint(-1);
	}

	/**
	 * Expands or collapses a top-level entry in submenu mode and relays out the list. Outside
	 * submenu mode, or with a null item, nothing changes.
	 */
	public void toggleSubmenu(LayoutItem item) {
		if ((item == null) || !style.isStrikethrough()) {
			return;
		}


		resetItems();
		// Before an entry is expanded, and only when several expanded entries are not allowed,
		// every entry is collapsed; collapsing never touches the others.
		if (!item.isPressed() && !style.isSuperscript()) {
			// only one expanded entry at a time
			for (int i = 0; i < allItems.count(); i++) {
				LayoutItem node = (LayoutItem) allItems.getItem(i);
				if (node != null) {
					node.pressed = false;
				}
			}
		}
		item.pressed = !item.pressed;
		// With several entries allowed the full list is rebuilt; otherwise only item's sub-items
		// are listed and item becomes focusedItem.
		if (style.isStrikethrough() && style.isSuperscript()) {
			refreshVisibleItems();
			layoutItems(false);
			onLayout();
		} else {
			focusedItem = item;
			updateVisibleItems(item);
		}
		// A second layout runs in both branches, so the single-entry path is also laid out after
		// updateVisibleItems.
		layoutItems(false);
	}

	@Override
	public int measureWidth(boolean distinctCount, boolean connection) {
		if (document == null) {
			return 0;
		}
		if (distinctCount) {
			return document.countBlankRows(connection);
		}
		return document.countRows(connection);
	}

	public void relayout() {
		// A full relayout that also scrolls back to the first entry.
		layoutItems(true);
	}

	@Override
	public void onSelectAll() {
		resetItems();
		if (document == null) {
			return;
		}
		if (document.hasRecords()) {
			document.refresh();
		}
		getEngine().releaseModel(document);
		document = null;
	}

	/**
	 * Gives every visible entry its bounds. Submenu mode stacks entries top to bottom across the
	 * full width. Other modes measure each entry, flow entries in rows or columns, align them and
	 * may grow a popup. sudden resets the scroll first, so entries start at the top or left edge.
	 */
	public void layoutItems(boolean sudden) {
		if (sudden) {
			scrollIndex = 0;
		}
		CanvasPainter painter;
		int pending_offset = 0;
		int text_width;
		int gap_width;
		int line_width;
		int gap_width_line;
		// grow is one dp in pixels; every pad value from the style is multiplied by it.
		int grow = ShapeDrawer.scaleDp(1);
		gap_width = style.leftPad * grow;
		line_width = style.rightPad * grow;

		int above_height = style.topPad * grow;
		int below_height = style.bottomPad * grow;
		int lift_width = style.indent * grow;
		int default_space_width = style.tabStop * grow;

		// Twice style.weight is passed to measure as extra width for each entry.
		gap_width_line = style.weight * 2 * grow;

		// Border offset as in isOverflowing: only when this.border.index is 0, rounded down to a
		// multiple of the scale.
		pending_offset = (this.border.index == 0) ? this.border.count / grow * grow : 0;
		if (style.isStrikethrough()) {
			// items stacked vertically over the full width
			int ety = getBottomRight().getY();
			Rectangle area = getBoundsCopy2();
			area.shiftLeft(pending_offset);
			area.extendRight(-pending_offset);
			area.shiftTop(pending_offset);
			// When scrolled, the stack starts either scrollIndex dp higher (with several entries
			// expandable) or at the first entry's current top, which keeps the scroll position
			// across relayouts.
			if (scrollIndex > 0) {
				if (style.isSuperscript()) {
					area.shiftTop(-scrollIndex * grow);
				} else {
					if (visibleItems.count() > 0) {
						LayoutItem first = (LayoutItem) visibleItems.getItem(0);
						area.setTop(first.bounds.top());
					}
				}
			}
			// With several entries expandable, a container loses 16 scaled pixels on the right.
			if (style.isSuperscript() && (isContainer())) {
				area.extendRight(-17 * grow + grow);
			}
			FontCache boldFont = FontCache.get(style.boldFont.fontFamily, style.boldFont.fontSize, style.boldFont.flags);
			FontCache normalFont = FontCache.get(style.normalFont.fontFamily, style.normalFont.fontSize, style.normalFont.flags);
			for (int i = 0; i < visibleItems.count(); i++) {
				LayoutItem node = (LayoutItem) visibleItems.getItem(i);
				if (node.parent != null) { // sub-item
					// A sub-item is as tall as the normal font plus 4 dp plus twice bottomPad,
					// unless it has an image, whose height is used instead.
					text_width = normalFont.getHeight() + (above_height * 0) + (grow * 4) + (below_height * 2);
					if (node.image != null) {
						text_width = node.image.getSize().y * grow;
					}
					node.colors.merge(style.normalFont);
					node.alignment = (style.alignment & 0x43);
					node.gap = above_height;
					node.textOffset = below_height;
					node.minWidth = line_width;
					node.bounds.setRectFrom(area);
					node.bounds.setBottom(area.top() + text_width);
					area.shiftTop(text_width + line_width);
				} else {
					// A top-level entry is as tall as the bold font plus 4 dp plus twice tabStop,
					// with at least 24 dp. Example at scale 1: font 14, tabStop 2 gives 22, raised
					// to 24; an image height overrides both.
					text_width = boldFont.getHeight() + (grow * 4) + (default_space_width * 2);
					if (text_width < grow * 24) {
						text_width = grow * 24;
					}
					if (node.image != null) {
						text_width = node.image.getSize().y * grow;
					}

					node.colors.merge(style.boldFont);
					node.alignment = (style.alignment & 0x43);
					node.gap = lift_width;
					node.textOffset = default_space_width;
					node.minWidth = gap_width;
					node.bounds.setRectFrom(area);
					node.bounds.setBottom(area.top() + text_width);
					area.shiftTop(text_width + gap_width);
				}
			}
			app.drawing.Point2 newOt = getBottomRight();
			// A popup's corner follows its entries, so a changed stack height resizes the widget
			// and the engine refreshes it.
			if (newOt.getY() != ety) { // height changed
				this.bounds.setBottom(newOt.getY());
				getEngine().refreshWidget(this);
				getEngine().removeUnused();
				getEngine().clearSearchHistory();
			}
			commit();
			return;
		} else {
			painter = new ShapeDrawer(getEngine());
		}
		// Entries are measured with the normal font's family and size and the combined normal and
		// italic flags.
		FontCache f = FontCache.get(style.normalFont.fontFamily, style.normalFont.fontSize, style.italicFont.flags | style.normalFont.flags);
		painter.setTextStyle(f.handle);

		//посчитать все размеры для всех элементов
		for (int i = 0; i < visibleItems.count(); i++) {
			LayoutItem node = (LayoutItem) visibleItems.getItem(i);
			// Each entry is first placed at the origin with only its measured size; the flow below
			// offsets it into place.
			Point2 textDim = node.measure(painter, gap_width_line, above_height, below_height);
			node.bounds = new Rectangle(new app.drawing.Point2(0, 0), textDim);

			node.colors.merge(style.normalFont);
			node.alignment = (style.alignment & 0x43);
			node.gap = above_height;
			node.textOffset = below_height;
		}
		painter.saveTextStyle();
		Rectangle bounds = getBoundsCopy2();
		// When overflowing, the flow starts past the first arrow: below it in vertical mode, right
		// of it plus half of leftPad in horizontal mode.
		if (isOverflowing()) {
			if (style.isScripted()) {
				bounds.shiftTop(leftSize.y);
			} else {
				bounds.shiftLeft(leftSize.x + (gap_width / 2));
			}
		}
		if (!style.isUnderlined()) {
			// Outside arrow mode, small-caps mode takes the vertical extent from contentBounds
			// when that is non-empty.
			if (style.isSmallCaps() && (contentBounds.width() != 0) && (contentBounds.heightInt() != 0)) {
				bounds.setTop(contentBounds.top());
				bounds.setBottom(contentBounds.bottom());
			}
		}
		// The flow starts inside the border offset plus one scaled pixel, matching the frame pixel
		// counted by isOverflowing.
		int x = bounds.left() + pending_offset + grow;
		int y = bounds.top() + pending_offset + grow;
		if (style.isScripted()) {
			// вертикально
			for (int i = 0; i < visibleItems.count(); i++) {
				LayoutItem node = (LayoutItem) visibleItems.getItem(i);
				node.bounds.offset(x, y);
				y = node.bounds.bottom() + line_width;
				// Outside arrow mode, a new column starts when the next position plus this entry's
				// height passes the bottom. It begins right of the widest entry sharing this
				// column's left edge, plus leftPad.
				if (!style.isUnderlined()) {
					if ((y + node.bounds.heightInt()) > bounds.bottom()) {
						// continue in the next column, right of the widest item so far
						y = bounds.top();
						int old_x = bounds.left();
						for (int k = 0; k <= i; k++) {
							LayoutItem node2 = (LayoutItem) visibleItems.getItem(k);
							if ((node2.bounds.left() == node.bounds.left()) && (node2.bounds.right() > old_x)) {
								old_x = node2.bounds.right();
							}
						}
						x = old_x + gap_width;
					}
				}
			}
		} else {
			for (int i = 0; i < visibleItems.count(); i++) {
				LayoutItem node = (LayoutItem) visibleItems.getItem(i);
				node.bounds.offset(x, y);
				x = node.bounds.right() + gap_width;
				// Outside arrow mode, a new row starts when the next entry would pass the right
				// edge. The row continues below the current entry's bottom plus rightPad.
				if (!style.isUnderlined()) {
					int cc = i + 1;
					if ((cc < visibleItems.count()) && ((
									(LayoutItem) visibleItems.getItem(cc)).bounds.width() + x) > bounds.right()) {
						// continue in the next row
						x = bounds.left();
						y = node.bounds.bottom() + line_width;
					}
				}
			}
		}
		int right = 0;
		int bottom = 0;
		for (int i = 0; i < visibleItems.count(); i++) {
			LayoutItem node = (LayoutItem) visibleItems.get(i);
			if (node.bounds.right() > right) {
				right = node.bounds.right();
			}
			if (node.bounds.bottom() > bottom) {
				bottom = node.bounds.bottom();
			}
		}

		// Arrow mode aligns only across the scroll axis: vertical lists by horizontal alignment,
		// horizontal lists centred vertically. Otherwise both alignment groups apply. Example:
		// area right 200, entries' right 150, centred gives delta.x 25.
		Point2 delta = new Point2(0, 0);
		if (style.isUnderlined()) {
			if (style.isScripted()) {
				int hAlign = style.alignment & 0x43;
				if (hAlign == 64) {
					delta.x = (bounds.right() - right) / 2;
				} else if (hAlign == 2) {
					delta.x = bounds.right() - right;
				}
			} else {
				delta.y = (bounds.bottom() - bottom) / 2;
			}
		} else {
			int alignment = style.alignment;
			if ((alignment & 0x43) == 64) {
				delta.x = (bounds.right() - right) / 2;
			} else if (((alignment & 0x43) == 2)) {
				delta.x = bounds.right() - right;
			}
			if ((alignment & 0x8C) == 128) {
				delta.y = (bounds.bottom() - bottom) / 2;
			} else if (((alignment & 0x8C) == 8)) {
				delta.y = bounds.bottom() - bottom;
			}
		}
		// Negative offsets are clamped to 0, so content wider or taller than the area stays
		// anchored at the start.
		if (delta.x < 0) {
			delta.x = 0;
		}
		if (delta.y < 0) {
			delta.y = 0;
		}
		ShapeDrawer.snapSizeInPlace(delta);
		// смещаем все пункты вниз или вправо
		if ((delta.x != 0) || (delta.y != 0)) {
			for (int i = 0; i < visibleItems.count(); i++) {
				LayoutItem node = (LayoutItem) visibleItems.getItem(i);
				node.bounds.offsetBy(delta);
			}
		}
		if (!style.isUnderlined()) {
			// A non-arrow small-caps popup is resized to its entries: its height reaches at least
			// the content bottom, and its right edge is set from the widest entry in vertical
			// mode.
			if (style.isSmallCaps() && isPopup() && (contentBounds.width() != 0) && (contentBounds.heightInt() != 0)) {
				// grow the widget to fit its items
				int nYOffset = bottom - contentBounds.top();
				if (nYOffset < contentBounds.heightInt()) {
					nYOffset = contentBounds.heightInt();
				}
				if ((getWidth() != right) || (getHeight() != nYOffset)) {
					if (style.isScripted()) {
						this.bounds.setRight(this.bounds.left() + right);
					} else {
						this.bounds.setBottom(this.bounds.top() + nYOffset);
					}
					getEngine().refreshWidget(this);
					getEngine().removeUnused();
					getEngine().clearSearchHistory();
				}
			}
		}

		commit();
	}

	public int getCurrentIndex() {
		// The selected row, or -1 when there is no model or no selection.
		return ((document != null) ? document.currentRow : -1);
	}

	/**
	 * Matches on the row index stored in each entry and searches only visibleItems, so sub-items
	 * of collapsed entries are not found; negative indexes give null.
	 */
	public LayoutItem findItemByIndex(int menu_index) {
		if (menu_index < 0) {
			return null;
		}
		for (int i = 0; i < visibleItems.count(); i++) {
			LayoutItem node = (LayoutItem) visibleItems.get(i);
			if (node == null) {
				continue;
			}
			if (node.index == menu_index) {
				return node;
			}
		}
		return null;
	}

	@Override
	public boolean handleRef(String functionName, int direction, int depth, StringList names) {
		// Without a function name the widget name is used. Without records, the target is reset
		// and the call fails.
		String name = TextUtil2.isNullOrEmpty(functionName) ? style.fontFamily : functionName;
		if ((document != null) && document.hasRecords()) {
			return document.applySelectWith(getEngine(), name, direction, depth, names);
		}
		PivotTable.resetTarget(depth, functionName, getEngine());
		return false;
	}

	/**
	 * Walks from the last entry to the first and skips entries hidden by an Active setting.
	 * Outside submenu mode a point over either arrow gives null, even when an entry lies beneath
	 * it.
	 */
	public LayoutItem findItemAt(app.drawing.Point2 p) {
		for (int i = visibleItems.lastIndex(); i >= 0; i--) {// front-most item first
			LayoutItem item = (LayoutItem) visibleItems.get(i);
			if (!item.visible) {
				continue;
			}
			if (item.bounds.contains(p)) {
				if (style.isStrikethrough()) {
					return item;
				}
				if (getArrowBounds(1).contains(p)) {
					return null;
				}
				if (getArrowBounds(2).contains(p)) {
					return null;
				}
				return item;
			}
		}
		return null;
	}

	// origin: 1 = верх/лево, 2 = низ/право
	public Rectangle getArrowBounds(int origin) {
		// Returns an empty rectangle except in arrow mode, outside submenu mode, with entries that
		// overflow. The up arrow appears only when the first entry starts inside its area, and the
		// down arrow only when the last entry ends inside its area. Each arrow is centred across
		// the other axis: width 100 and arrow width 26 put it 37 from the left.
		if ((visibleItems.count() < 1) || !style.isUnderlined()) {
			return new Rectangle(0, 0, 0, 0);
		} else if (style.isStrikethrough()) {
			return new Rectangle(0, 0, 0, 0);
		}
		if (!isOverflowing()) {
			return new Rectangle(0, 0, 0, 0);
		}
		if (origin == 1) {
			LayoutItem node = (LayoutItem) visibleItems.getItem(0);
			if (style.isScripted() && (node.bounds.top() < (this.bounds.top() + leftSize.y))) {
				int dx = this.bounds.left() + ((getWidth() - leftSize.x) / 2);
				return new Rectangle(new app.drawing.Point2(dx, this.bounds.top()), leftSize);
			} else if (!style.isScripted() && (node.bounds.left() < (this.bounds.left() + leftSize.x))) {
				int dy = this.bounds.top() + ((getHeight() - leftSize.y) / 2);
				return new Rectangle(new app.drawing.Point2(this.bounds.left(), dy), leftSize);
			}
		} else if (origin == 2) {
			LayoutItem node = (LayoutItem) visibleItems.getItem(visibleItems.lastIndex());
			if (style.isScripted() && (node.bounds.bottom() > (this.bounds.bottom() - rightSize.y))) {
				int dx = this.bounds.left() + ((getWidth() - rightSize.x) / 2);
				return new Rectangle(new app.drawing.Point2(dx, this.bounds.bottom() - rightSize.y), rightSize);
			} else if (!style.isScripted() && (node.bounds.right() > (this.bounds.right() - rightSize.x))) {
				int dy = this.bounds.top() + ((getHeight() - rightSize.y) / 2);
				return new Rectangle(new app.drawing.Point2(this.bounds.right() - rightSize.x, dy), rightSize);
			}
		}
		return new Rectangle(0, 0, 0, 0);
	}

	public void repaintItem(int m) {
		// Only commits when some visible entry holds row m; unknown rows and -1 do nothing.
		LayoutItem node = findItemByIndex(m);
		if (node == null) {
			return;
		}
		commit();
	}

	@Override
	public String getText()
	{
		return getDefaultText(null);
	}

	public boolean isPopup() {
		// Popup behaviour is tied to submenu mode: both use the same style test.
		return style.isStrikethrough();
	}

	@Override
	public String getDefaultText(String text) {
		// The text is the script source kept in style.fontVariant; the argument is ignored.
		return style.fontVariant;
	}

	@Override
	public boolean isInside(app.drawing.Point2 current) {
		Rectangle rect = getArrowBounds(1);
		if (!rect.isEmpty() && rect.contains(current)) {
			scrollItems(-1);
			return false;
		}
		rect = getArrowBounds(2);
		if (!rect.isEmpty() && rect.contains(current)) {
			scrollItems(1);
			return false;
		}
		if (!isOverlapping(current)) {
			return false;
		}
		LayoutItem item = findItemAt(current);
		if (item == null) {
			return false;
		}
		pendingIndex = item.getIndex();
		if (pendingIndex < 0) {
			return false;
		}
		if (document.currentRow >= 0) {
			repaintItem(document.currentRow);
			document.currentRow = -1;
		}
		repaintItem(pendingIndex);
		return true;
	}

	/**
	 * Despite its name, previousRow is the row to select. The search covers all entries and their
	 * children, whether expanded or not. In submenu mode a top-level entry is only expanded, with
	 * no row selected. A collapsed parent of a sub-item is expanded first.
	 */
	public boolean selectItem(int previousRow, boolean activate) {
		LayoutItem item = null;
		for (int i = 0; i < allItems.count(); i++) {
			LayoutItem node = (LayoutItem) allItems.getItem(i);
			if (node == null) {
				continue;
			}
			if (node.index == previousRow) {
				item = node;
				break;
			}
			for (int k = 0; k < node.paint.count(); k++) {
				LayoutItem child = (LayoutItem) node.paint.getItem(k);
				if (child == null) {
					continue;
				}
				if (child.index == previousRow) {
					item = child;
					break;
				}
			}
			if (item != null) {
				break;
			}
		}
		if (item == null) {
			return false;
		}

		if (style.isStrikethrough()) {
			LayoutItem parent = item.getParent();
			if (parent == null) { // it's the parent itself
				document.currentRow = -1;
				pendingIndex = -1;
				if (!item.isPressed()) {
					toggleSubmenu(item);
				}
				return true;
			} // else is sub-menu
			if (!parent.isPressed()) {
				resetItems();
				if (!style.isSuperscript()) {
					for (int i = 0; i < allItems.count(); i++) {
						LayoutItem node = (LayoutItem) allItems.getItem(i);
						if (node != null) {
							node.pressed = false;
						}
					}
				}
				parent.pressed = true;
				updateVisibleItems(parent);
				layoutItems(false);
				if (style.isSuperscript()) {
					onLayout();
					layoutItems(false);
				}
			}
		}
		// The selection becomes the entry's row, is scrolled into view, and with activate the row
		// values are copied to the engine and key event 32 fires.
		previousRow = document.currentRow = item.index;
		pendingIndex = -1;
		repaintItem(previousRow);
		ensureItemVisible(document.currentRow);
		if (activate) {
			document.copyValuesTo(getEngine());
			applyKey(32);
		}
		return true;
	}

	@Override
	public boolean isHit(app.drawing.Point2 point) {
		if (!allowsScale()) {
			return false;
		}
		if (pendingIndex < 0) {
			return false;
		}
		MessageHelper.doNothing();
		LayoutItem item = findItemAt(point);
		if (item == null) {
			return false;
		}
		int index = item.getIndex();
		if (pendingIndex != index) { // released over another item
			repaintItem(pendingIndex);
			pendingIndex = -1;
			if (document != null) {
				document.currentRow = -1;
			}
			return false;
		}
		repaintItem(document.currentRow);
		if (style.isStrikethrough() && (item.getParent() == null)) {  // пункт верхнего уровня
			document.currentRow = -1;
			pendingIndex = -1;
			toggleSubmenu(item);
			return true;
		}
		int row = document.currentRow = item.index;
		pendingIndex = -1;

		ensureItemVisible(row);
		document.copyValuesTo(getEngine());
		MessageHelper.doNothing();
		applyKey(32);
		return true;
	}

	@Override
	public void onKeyChar(int keyCode) {
		if (document == null) {
			return;
		}
		if (keyCode >= document.getRowCount()) {
			return;
		}
		document.currentRow = TextUtil2.max(keyCode, (-1));
		commit();
		if (callback != null) {
			callback.scrollToPage();
		}
	}

	public boolean fireMenuEvents() {
		// Each non-empty event-60 line is executed against the model in order. Having no event 60
		// still counts as success; a missing script or model does not.
		if ((scriptContext == null) || (document == null)) {
			return false;
		}
		if (!scriptContext.hasEvent(60)) {
			return true;
		}
		StringBuffer r = new StringBuffer();
		int counter = 0;
		while (scriptContext.getEventLine(this, 60, r, counter)) {
			if (!TextUtil2.isNullOrEmpty(r.toString())) {
				document.executeOnTable(this, r, 0);
			}
			counter++;
		}
		return true;
	}

	@Override
	public void setLayout(SqlQueryEditor currentPage) {
		// Assigns the model with no reload; isResizable must run before entries appear.
		document = currentPage;
	}

	public void clearItems() {
		for (int i = 0; i < allItems.count(); i++) {
			LayoutItem node = (LayoutItem) allItems.getItem(i);
		}
		// Both lists are emptied together, so visibleItems never keeps entries that allItems no
		// longer holds.
		allItems.clearAll();
		visibleItems.clearAll();
	}

	@Override
	public int getAncestorCount() {
		// The current alignment is exposed here, and onKeyDown merges new alignment bits with it.
		return style.alignment;
	}

	@Override
	public boolean isOver(app.drawing.Point2 point) {
		if (!allowsScale()) {
			return false;
		}
		LayoutItem item = findItemAt(point);
		if (item == null) {
			return false;
		}
		int index = item.getIndex();
		if (getEngine().isTouchAllowed()) {
			if (pendingIndex == index) {
				return true;
			}
			repaintItem(pendingIndex);
			pendingIndex = index;
			repaintItem(pendingIndex);
		}
		return true;
	}

	// прокрутить на один пункт в направлении direction
	public boolean scrollItems(int direction) {
		// Shifts every visible entry by the distance between the entry at scrollIndex and its
		// neighbour, and moves scrollIndex by one. Forward scrolling needs the last entry to be
		// cut off by the end arrow. Backward scrolling needs scrollIndex of at least 1. Example:
		// tops 10 and 40 give delta.y = -30 forward. It returns false on every path, so callers
		// see only the moved bounds.
		resetItems();
		if (style.isStrikethrough()) {
			return false;
		}
		if (!style.isUnderlined()) {
			return false;
		}

		Point2 delta = new Point2(0, 0);
		if (direction > 0) {
			LayoutItem node = (LayoutItem) visibleItems.getItem(visibleItems.lastIndex());
			if (style.isScripted() && (node.bounds.bottom() > ((style.isStrikethrough()) ? this.bounds.bottom() : this.bounds.bottom() - rightSize.y))) {
				// last item is cut off at the bottom
			} else if (!style.isScripted() && (node.bounds.right() > (this.bounds.right() - rightSize.x))) {
				// last item is cut off at the right
			} else {
				return false;
			}
		}
		int newIndex;
		if (direction > 0) {  // down or right
			if ((scrollIndex + 1) >= visibleItems.count()) {
				return false;
			}
			LayoutItem next = (LayoutItem) visibleItems.getItem(scrollIndex);
			LayoutItem node2 = (LayoutItem) visibleItems.getItem(scrollIndex + 1);
			if (style.isScripted()) {
				delta.y -= (node2.bounds.top() - next.bounds.top());
			} else { // horizontal
				delta.x -= (node2.bounds.left() - next.bounds.left());
			}
			newIndex = scrollIndex + 1;
		} else {  // up or left
			if (scrollIndex < 1) {
				return false;
			}
			LayoutItem next = (LayoutItem) visibleItems.getItem(scrollIndex);
			LayoutItem node2 = (LayoutItem) visibleItems.getItem(scrollIndex - 1);
			if (style.isScripted()) {
				delta.y += (next.bounds.top() - node2.bounds.top());
			} else { // horizontal
				delta.x += (next.bounds.left() - node2.bounds.left());
			}
			newIndex = scrollIndex - 1;
		}
		scrollIndex = newIndex;
		if ((delta.x != 0) || (delta.y != 0)) {
			for (int i = 0; i < visibleItems.count(); i++) {
				LayoutItem node = (LayoutItem) visibleItems.getItem(i);
				node.bounds.offsetBy(delta);
			}
			commit();
		}
		return false;
	}

	/**
	 * Раскрывает или сворачивает пункты выпадающего меню.
	 *
	 * @param keyCode       with no range: non-zero expands all entries, zero collapses them
	 * @param range         expression selecting the rows whose entries are expanded
	 */
	@Override
	public boolean handleEvent(int keyCode, boolean start, String range) {
		// Works only when scaling is allowed and in submenu mode. A range that tokenizes to
		// nothing fails before any row is examined.
		if (!allowsScale()) {
			return false;
		}
		if (!style.isStrikethrough()) {
			return false;
		}
		boolean pressed = false;
		FormulaStack condition = new FormulaStack();
		if ((range != null) && !TextUtil2.isNullOrEmpty(range)) {
			condition.tokenizeText(getEngine(), range);
			if (condition.count() < 1) {
				return false;
			}
		}
		boolean changed = false;
		// Every row matching the range expands its top-level entry if collapsed, and currentRow
		// ends at -1. With a single expanded entry allowed, each toggle collapses the rest, so the
		// last match stays open.
		if (condition.count() > 0) {
			if ((document == null) || !document.hasRecords()) {
				return false;
			}
			int count = document.getRowCount();
			if (count < 1) {
				return false;
			}
			boolean match;
			for (int i = 0; i < count; i++) {
				document.currentRow = i;
				match = document.resolveExpressions(getEngine(), condition, i).toBoolean();
				if (match) {
					for (int k = 0; k < allItems.count(); k++) {
						LayoutItem node = (LayoutItem) allItems.getItem(k);
						if ((node != null) && (node.index == i)) {
							if (!node.isPressed()) {
								toggleSubmenu(node);
								changed = true;
							}
							break;
						}
					}
				}
			}
			document.currentRow = -1;
		} else if (style.isSuperscript()) {
			changed = false;
			pressed = (keyCode != 0);
			for (int i = 0; i < allItems.count(); i++) {
				LayoutItem node = (LayoutItem) allItems.getItem(i);
				if (node.pressed != pressed) {
					node.pressed = pressed;
					changed = true;
				}
			}
		}
		// Any change rebuilds the visible list and lays it out twice around onLayout.
		if (changed) {
			refreshVisibleItems();
			layoutItems(false);
			onLayout();
			layoutItems(false);
			return true;
		}
		return false;
	}

	/**
	 * Заполняет видимые пункты: пункты верхнего уровня и под-пункты раскрытых пунктов.
	 */
	public boolean refreshVisibleItems() {
		// Must run after every change to the entries or their pressed state, and must be followed
		// by layoutItems, since it computes no bounds.
		return updateVisibleItems(null);
	}
}
