/*
 * Container element that holds a child element list, loaded on demand from the page named in
 * props.description, sizes itself around those children and positions itself by alignment bits.
 * Many calls forward to an optional native panel. When none is attached, visibility and load
 * requests are kept in pendingVisible and pendingLoad instead. layoutWithBounds or attachChildren
 * place the children, set bounds and contentBounds, and link each child back through subState.
 * selectWith later recomputes bounds from the children and calls adjustBounds, which rescales
 * children when the size departs from contentBounds.
 */
package app.sheet;

import app.draw.canvas.CanvasPainter;
import app.draw.canvas.PageView;
import app.drawing.ShapeDrawer;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.TextUtil2;
import app.host.AppHost;
import app.host.TempFiles;
import d.f.a.i.image.Rectangle;
import app.sheet2.Script;
import app.tree.ItemList;
import app.ui.nativeview.PanelPresenter;
import app.ui.screen.FormView;
import app.ui.screen.PageLoader;
import app.util.TextUtils2;
import app.drawing.Point2;

public class GroupElement extends Element {
	private final int kind = 25;
	/**
	 * label serves as the element name, description as the page file loaded into children, level
	 * and offset drive alignment, and hidden drives isInteractive.
	 */
	public StyleRecord props = null;
	public Point2 minSize = new Point2();
	public ElementList children = new ElementList();
	/**
	 * While null, selection and mark requests are stored in the pending flags rather than
	 * forwarded.
	 */
	public PanelPresenter nativeView = null;
	public boolean pendingVisible = false;
	public boolean pendingLoad = false;
	/**
	 * Set from the attribute whose property code is 40961.
	 */
	public boolean pendingAttr = false;
	public boolean flagG = false;
	public boolean cacheMode = false;
	public boolean flagI = false;

	public GroupElement(PageView context) {
		super(context);
		this.props = new StyleRecord();
		this.children = new ElementList(context);
		this.minSize = new Point2(0, 0);
	}

	/**
	 * The copy starts with no native panel, even when the source has one.
	 */
	public GroupElement(GroupElement source) {
		super(source);
		this.props = new StyleRecord(source.props);
		this.children = new ElementList(source.children);
		this.minSize = new Point2(source.minSize);
		this.nativeView = null;
	}

	/**
	 * selectWith skips children with this code, so nested groups never widen a group's bounds.
	 */
	@Override
	public int getType2() {
		return 81;
	}

	@Override
	public void onSelectedChange(boolean selected) {
		onShow();
	}

	@Override
	public void setEngine(FormView engine) {
		super.setEngine(engine);
		this.children.setDocument(engine);
	}

	/**
	 * With a nonzero level, offset 1 clears bit 0x400 and sets 0x40, and offset 3 clears bit 0x800
	 * and sets 0x80 (-1025 and -2049 are those bits inverted).
	 */
	@Override
	public boolean beginEdit(int mode) {
		if (this.props.level != 0 && this.props.offset == 1)
			this.styleFlags = (this.styleFlags & -1025) | 0x40;
		if (this.props.level != 0 && this.props.offset == 3)
			this.styleFlags = (this.styleFlags & -2049) | 0x80;
		return super.beginEdit(mode);
	}

	@Override
	public boolean canResize() {
		return false;
	}

	@Override
	public void onEnabled(boolean enabled) {
		// Only level 1 groups with a created native view change the engine's pinned flag.
		if (this.props.level != 1)
			return;
		if (this.nativeView == null || this.nativeView.view == null)
			return;
		getEngine().pinnedFlag = enabled;
	}

	@Override
	public void setName(String name) {
		this.props.label = name;
	}

	@Override
	public void loadState(BinaryReader reader) {
		super.loadState(reader);
		this.props.readFrom(reader);
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	/**
	 * True only when the point hits the group and no eligible child also claims it, so clicks on
	 * visible, fitting, selectable children go to them instead; children with type codes 79, 54,
	 * 59, 44 or 20 never block the group.
	 */
	@Override
	public boolean hitTest(app.drawing.Point2 point, int mode) {
		if (!super.hitTest(point, mode))
			return false;

		for (int i = 0; i < this.children.count(); i++) {
			Element child = this.children.get(i);
			if (child.getType2() == 79 || child.getType2() == 54 || child.getType2() == 59 || child.getType2() == 44
					|| child.getType2() == 20 || !child.isAvailable() || !child.checkFits() || !child.isSelectableNow()
					|| !child.hitTest(point, mode))
				continue;
			return false;
		}

		return true;
	}

	@Override
	public void onStop() {
		if (this.nativeView != null)
			this.nativeView.bringPanelToFront();
	}

	/**
	 * Case-insensitive match; the first matching child wins, and null means no match.
	 */
	public Element findChildByName(String name) {
		for (int i = 0; i < this.children.count(); i++) {
			Element child = this.children.getItem(i);
			if (child != null && TextUtil2.compareIgnoreCase(child.getName(), name) == 0)
				return child;
		}
		return null;
	}

	@Override
	public void onCopy() {
		if (this.nativeView != null)
			this.nativeView.onHide();
	}

	/**
	 * Without a panel, the engine's vertical scroll offset is truncated to an int.
	 */
	public int getViewHeight() {
		if (this.nativeView != null)
			return this.nativeView.getOffsetTop();
		return (int) getEngine().scrollOffsetY;
	}

	public boolean isInteractive() {
		return !this.props.hidden;
	}

	/**
	 * Returns true when no load is needed (not requested, or children already present), and false
	 * when the description is empty, the engine refuses the page or throws.
	 */
	public boolean prepareLoad(boolean requestLoad) {
		if (requestLoad && this.children.count() < 1) {
			if (TextUtil2.isNullOrEmpty(this.props.description))
				return false;
			boolean loaded;
			try {
				loaded = getEngine().insertPage(this.props.description, this.level, null, this);
			} catch (Exception e) {
				TempFiles.logException(e);
				return false;
			}
			if (!loaded)
				return false;
		}
		return true;
	}

	@Override
	public boolean handleCommand(String command, CellValue value, int flags) {
		// Commands not starting with '@' are either the "FileName" property or dotted names handed
		// to the engine; '@' commands are attributes.
		if (command == null || command.length() <= 0 || command.charAt(0) != '@') {
			if (TextUtil2.compareIgnoreCase(command, "FileName") == 0) {
				// Flag 0x100 keeps an existing file name; it only fills an empty one.
				if ((flags & 0x100) == 0 || TextUtil2.isNullOrEmpty(this.props.description)) {
					this.props.description = TextUtils2.normalizeValue(value);
				}
				return true;
			}
			// A dot at index 0 or absent means the command is not forwarded.
			if (TextUtils2.indexOfString(command, ".") <= 0)
				return false;
			return getEngine().handleCommand(command, value, flags);
		}
		return applyAttribute(command, value);
	}

	@Override
	public boolean applyAttribute(String name, CellValue value) {
		// Base attributes take priority; only unhandled '@' names reach the group's own two
		// attributes.
		if (super.applyAttribute(name, value))
			return true;
		if (name == null || name.charAt(0) != '@')
			return false;
		String key = name.substring(1);
		if (Script.getPropertyCode(key) != 40961) {
			if (key.equalsIgnoreCase("cacheMode"))
				this.cacheMode = value.toBoolean();
			else
				return false;
		} else
			this.pendingAttr = value.toBoolean();
		return true;
	}

	@Override
	public boolean applyTemplate(int mode) {
		// Bit 8 of the style flags survives the template unchanged.
		boolean wasEditable = (this.styleFlags & 8) == 0;
		super.applyTemplate(mode);
		this.styleFlags = wasEditable ? (this.styleFlags & -9) : (this.styleFlags | 8);
		return true;
	}

	@Override
	public boolean isAllowedName(String name) {
		for (int i = 0; i < this.children.count(); i++) {
			Element child = this.children.getItem(i);
			getEngine().unregisterElement(child);
		}

		for (int i = 0; i < this.children.count(); i++) {
			this.children.getItem(i).onHide();
		}

		this.children.clearAll();
		return true;
	}

	@Override
	public boolean trySelect() {
		return selectWith(true);
	}

	@Override
	public boolean selectWith(boolean active) {
		Rectangle childUnion = new Rectangle(0, 0, 0, 0);

		for (int i = 0; i < this.children.count(); i++) {
			Element child = (Element) this.children.getItem(i);
			if (child.getType2() == 79 || child.getType2() == 54 || child.getType2() == 59 || child.getType2() == 81
					|| !child.isAvailable())
				continue;
			childUnion.setUnion(childUnion, child.getBoundsCopy2());
		}

		Rectangle newBounds;
		if (childUnion.isEmpty()) {
			newBounds = new Rectangle(this.contentBounds);
		} else {
			newBounds = childUnion;
			newBounds.growBy(this.minSize);
		}

		// Bounds are replaced only when they differ, so an unchanged layout skips commit().
		if (!newBounds.isSame(this.bounds)) {
			commit();
			this.bounds = new Rectangle(newBounds);
		}

		Point2 pageSize = getEngine().getContentSize();
		pageSize.set(AppHost.toPlatformUnits(pageSize.x), AppHost.toPlatformUnits(pageSize.y));
		adjustBounds(pageSize, pageSize);

		// The closing commit() is used only when there is no panel to refresh.
		if (this.nativeView != null)
			this.nativeView.onShow();
		else
			commit();

		return true;
	}

	@Override
	public String getName() {
		return this.props.label;
	}

	@Override
	public CellValue getOption(String name) {
		// Mode 0 is passed for every option lookup.
		return createAttribute(name, 0);
	}

	@Override
	public void onSelectionChanged(boolean selected) {
		if (this.nativeView != null)
			this.nativeView.onSelectionChanged(selected);
		else
			this.pendingVisible = selected;
	}

	@Override
	public void onShow() {
		if (this.nativeView != null)
			this.nativeView.onShow();
	}

	@Override
	public boolean isAvailable() {
		// Bit 8 hides the group only when allowsScale() agrees; otherwise an attached panel
		// decides.
		if ((this.styleFlags & 8) != 0 && allowsScale())
			return false;
		if (this.nativeView != null)
			return this.nativeView.canHide();
		return true;
	}

	@Override
	public void onHide() {
		if (this.nativeView != null)
			this.nativeView.bringPanelToFront();
		// Hiding cascades to every child after the panel is handled.
		for (int i = 0; i < this.children.count(); i++)
			this.children.getItem(i).onHide();
	}

	public void notifyNativeLayout() {
		if (this.nativeView != null)
			this.nativeView.invalidatePanel();
	}

	public void resetNativeView() {
		if (this.nativeView != null)
			this.nativeView.postInvalidatePanel();
	}

	@Override
	public void adjustBounds(Point2 container, Point2 requested) {
		// Levels below 1 use the base layout.
		if (this.props.level < 1) {
			super.adjustBounds(container, requested);
		} else {
			// Alignment bits: 0x43 horizontal, 0x8c vertical.
			int horizontal = this.props.offset & 0x43;
			int vertical = this.props.offset & 0x8c;
			int width = this.bounds.width();
			int height = this.bounds.heightInt();
			int x = this.bounds.left();
			int y = this.bounds.top();

			if (horizontal == 64) {
				x = (requested.x - width) / 2;
			} else if (horizontal == 2) {
				x = requested.x - width;
			} else if (horizontal > 0) {
				x = 0;
			}

			// Vertical 128 centres and 8 aligns bottom; 12 pins top and stretches to requested.y;
			// any other nonzero value pins top.
			if (vertical == 128) {
				y = (requested.y - height) / 2;
			} else if (vertical == 8) {
				y = requested.y - height;
			} else if (vertical > 0) {
				y = 0;
			}

			// translate also moves the children, so they keep their place inside the group.
			translate(new Point2(x - this.bounds.left(), y - this.bounds.top()));

			if (horizontal == 3) {
				this.bounds.setRight(this.bounds.left() + requested.getX());
			}
			if (vertical == 12) {
				this.bounds.setBottom(this.bounds.top() + requested.getY());
			}

			// Children are rescaled from the size recorded in contentBounds to the new size only
			// when the two differ.
			Point2 originalSize = this.contentBounds.size();
			Point2 currentSize = this.bounds.size();
			if (!originalSize.matches(currentSize)) {
				for (int i = 0; i < this.children.count(); i++) {
					Element child = this.children.getItem(i);
					if (child != null) {
						child.adjustBounds(originalSize, currentSize);
					}
				}
			}
		}
	}

	@Override
	public boolean setMarked(String attrName, boolean marked) {
		// The base call always receives a null attribute name.
		super.setMarked(null, marked);

		isAvailable();

		// Marking an empty group loads its page first; a failed load returns false before any flag
		// changes.
		if (marked && this.children.count() < 1) {
			if (TextUtil2.isNullOrEmpty(this.props.description))
				return false;
			try {
				if (!getEngine().insertPage(this.props.description, this.level, null, this))
					return false;
				this.pendingLoad = false;
			} catch (Exception e) {
				TempFiles.logException(e);
				return false;
			}
		}

		// A panel already attached to a parent view records the request in pendingLoad; otherwise
		// pendingVisible records it.
		if (this.nativeView != null && this.nativeView.view != null && this.nativeView.view.getParent() != null) {
			this.pendingLoad = marked;
			return true;
		}

		this.pendingVisible = marked;

		return true;
	}

	public void scheduleRepaint() {
		// Setting bit 8 can make isAvailable report false.
		this.styleFlags |= 8;
		if (this.nativeView != null)
			this.nativeView.revealPanel();
	}

	public void releasePageBitmaps(Element element) {
		// Only type 75 elements, which are SheetView instances, hold cell bitmaps to release.
		if (element.getType2() != 75)
			return;

		SheetView chart = (SheetView) element;
		for (int i = 0; i < chart.rowList.size(); i++) {
			ItemList plot = (ItemList) chart.rowList.getItem(i);
			for (int j = 0; j < plot.items.count(); j++) {
				app.tree.Cell item = plot.getItem(j);
				item.releaseBitmap();
			}
		}
	}

	public void setFlagEnabled(boolean enabled) {
		int flags = this.styleFlags;
		// Enabling clears bit 8 and disabling sets it; the pending flag used depends on whether a
		// panel exists.
		this.styleFlags = enabled ? flags & -9 : flags | 8;
		if (this.nativeView == null)
			this.pendingVisible = enabled;
		else
			this.pendingLoad = enabled;
	}

	@Override
	public void drawWithBounds(CanvasPainter painter, Rectangle bounds) {
		super.drawWithBounds(painter, bounds);
		// The panel is invalidated after every draw so it follows the drawn bounds.
		notifyNativeLayout();
	}

	@Override
	public void translate(Point2 delta) {
		// Children move first, by the same delta as the group.
		this.children.applyOffset(delta);
		super.translate(delta);
	}

	public boolean isNativeReady() {
		if (this.nativeView == null)
			return false;
		return this.nativeView.isPanelShown();
	}

	public void layoutWithBounds(Point2 container, Point2 requested) {
		// For levels above 0, a negative origin is pushed back to 0 on each axis.
		app.drawing.Point2 origin = new app.drawing.Point2(this.bounds.topLeft());
		if (this.props.level > 0) {
			if (origin.getX() < 0) {
				this.bounds.offset(-origin.getX(), 0);
			}
			if (origin.getY() < 0) {
				this.bounds.offset(0, -origin.getY());
			}
			origin = this.bounds.topLeft();
		}

		// A zero container means: size to the children, with requested as the margin. Example:
		// children spanning (100,50)-(300,150), margin (10,10) and origin (0,0) give origin
		// (10,10) after snapping, then (-90,-40), and a container of 220 by 120; the children
		// shift left edge to 10. The caller's container is overwritten with this size.
		if (container.matches(new Point2(0, 0))) {
			this.minSize = new Point2(requested);
			origin.moveX(requested.x);
			origin.moveY(requested.y);
			ShapeDrawer.snapPoint(origin);

			Rectangle childBounds = this.children.computeBoundsFlagged(true);
			origin.moveX(-childBounds.left());
			origin.moveY(-childBounds.top());

			container.x = childBounds.width() + requested.x * 2;
			container.y = childBounds.heightInt() + requested.y * 2;
		}

		this.bounds.setRight(this.bounds.left() + container.x);
		this.bounds.setBottom(this.bounds.top() + container.y);
		// contentBounds keeps this size as the reference that adjustBounds later scales children
		// from.
		this.contentBounds = new Rectangle(this.bounds);

		this.children.applyOffset(new Point2(origin.x, origin.y));

		for (int i = 0; i < this.children.count(); i++) {
			Element child = this.children.getItem(i);
			if (child == null)
				continue;
			// Each child is linked back to this group and marked with bit 0x100.
			child.subState = this;
			child.styleFlags |= 0x100;
		}
	}

	/**
	 * Works like layoutWithBounds, but appends the given elements first, measures and offsets only
	 * those elements, then marks every child and releases bitmaps of type 75 children.
	 */
	public void attachChildren(ElementList elements, Point2 container, Point2 requested) {
		this.children.appendAll(elements);

		// Elements are handed to PageLoader.replaceElement only when reloading is disabled.
		if (!PageLoader.isReloadEnabled())
			PageLoader.replaceElement(this, elements);

		app.drawing.Point2 origin = new app.drawing.Point2(this.bounds.topLeft());
		if (this.props.level > 0) {
			if (origin.getX() < 0) {
				this.bounds.offset(-origin.getX(), 0);
			}
			if (origin.getY() < 0) {
				this.bounds.offset(0, -origin.getY());
			}
			origin = this.bounds.topLeft();
		}

		if (container.matches(new Point2(0, 0))) {
			this.minSize = new Point2(requested);
			origin.moveX(requested.x);
			origin.moveY(requested.y);
			ShapeDrawer.snapPoint(origin);

			Rectangle childBounds = elements.computeBoundsFiltered(true);
			origin.moveX(-childBounds.left());
			origin.moveY(-childBounds.top());

			container.x = childBounds.width() + requested.x * 2;
			container.y = childBounds.heightInt() + requested.y * 2;
		}

		this.bounds.setRight(this.bounds.left() + container.x);
		this.bounds.setBottom(this.bounds.top() + container.y);
		this.contentBounds = new Rectangle(this.bounds);

		elements.applyOffset(new Point2(origin.x, origin.y));

		for (int i = 0; i < this.children.count(); i++) {
			Element child = this.children.getItem(i);
			if (child == null)
				continue;
			child.subState = this;
			child.styleFlags |= 0x100;
			releasePageBitmaps(child);
		}
	}

	@Override
	public CellValue createAttribute(String name, int mode) {
		// '@' names come from readAttribute first; names it does not resolve fall through to the
		// checks below.
		if (name != null && name.length() > 0 && name.charAt(0) == '@') {
			CellValue value = new CellValue();
			if (readAttribute(name, value)) {
				return value;
			}
		}

		if (TextUtil2.compareIgnoreCase(name, "FileName") == 0)
			return new CellValue(this.props.description);
		// Names other than "FileName" are resolved by the engine.
		return getEngine().getValue(name);
	}
}
