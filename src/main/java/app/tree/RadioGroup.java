/*
 * Implements a radio-button cell that works in two modes, chosen by supportsDrag(). In list mode
 * the choice is kept as flags on the ViewState rows in items. In cell mode each item is its own
 * cell, and collectItems gathers the group from the session's previous and next neighbours.
 * Selection changes go through selectItem or handleIndex, and value queries go through getValue,
 * which maps the checked position through the first item's data model. After changing the
 * selection, onClick and handleIndex sync state, fire a value change from the old value to the new
 * one, and notify the session; they refresh the context only when an update is pending.
 */
package app.tree;

import app.draw.canvas.CanvasPainter;
import d.f.a.i.image.Rectangle;
import app.drawing.ShapeDrawer;
import app.formula.ObjectList;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.TextUtil2;
import app.sheet2.ArrayValue;

/**
 * A radio item. In list mode the choice is the ViewState whose focused flag is set. Otherwise a
 * group is the run of type 7 cells from a root node up to the next root node, and the selected
 * item has checkState 1.
 */
public class RadioGroup extends ChoiceGroup {

	public RadioGroup() {
	}

	public RadioGroup(RadioGroup other) {
		super(other);
	}

	/**
	 * Clears only this item's check, then repaints and lays it out again; other items of the group
	 * keep their state.
	 */
	public void resetState() {
		checkState = 0;
		requestRepaint();
		refreshLayout();
	}

	@Override
	public void requestRepaint() {
		// A repaint request here just marks the cell active, and paintClipped clears that flag
		// after drawing.
		setActive(true);
	}

	// Walks back to the group's root node, then collects the radio items up to the next root node.
	public int collectItems(ObjectList result) {
		Cell cur, child;

		// The backward walk stops at a root node, at the start of the session, or on wrapping
		// round to this cell, so a circular neighbour chain cannot loop forever.
		for (cur = this; ; ) {
			if (cur.isRootNode()) {
				break;
			}
			child = getSession().getPrevious(cur, false);
			if (child == null || this.equals(child)) {
				break;
			}
			cur = child;
		}

		// Only type 7 cells are kept, and the walk stops at the next root or on returning to
		// start; for example, a type 7 root R, a label L, an item A and then root S give the list
		// [R, A].
		Cell start = cur;
		while (true) {
			if (cur.getType() == 7) {
				result.addAndGetIndex(cur);
			}
			cur = getSession().getNext(cur, false);
			if (cur == null || cur.isRootNode() || start.equals(cur)) {
				break;
			}
		}
		return result.count();
	}

	@Override
	public void setActive(boolean active) {
		super.setActive(active);
	}

	/**
	 * Checks only the item equal to check and unchecks every other member of this cell's group; if
	 * check is not in the group, all items end up unchecked. Every type 7 cell is cast to
	 * RadioGroup. getValue is read anew for each item, so items handled earlier already show their
	 * new state. Always returns true.
	 */
	public boolean selectItem(Cell check) {
		ObjectList group = new ObjectList();
		RadioGroup node;
		int count = collectItems(group);
		for (int i = 0; i < count; i++) {
			node = (RadioGroup) group.get(i);
			node.checkState = node.equals(check) ? 1 : 0;
			node.requestRepaint();
			node.refreshLayout();
			if (node.getScript() != null && node.getScript().hasFlag(6)) {
				getSession().updateNode(node, getValue());
				node.getScript().runBlockForBook(node, 6, true);
				getSession().commitNode(node);
			}
		}
		return true;
	}

	@Override
	public boolean acceptText(String source, String processed) {
		return super.setTextFromSource(source, processed);
	}

	/**
	 * In cell mode only the root restores the group, setting each item's checkState from its own
	 * savedValue; a non-root item returns early and skips both markDirty and the session notice.
	 */
	@Override
	public void applyValue() {
		if (supportsDrag()) {
			setValue(savedValue);
		} else if (!isRootNode()) {
			return;
		} else {
			ObjectList list = new ObjectList();
			RadioGroup node;
			int count = collectItems(list);
			for (int i = 0; i < count; i++) {
				node = (RadioGroup) list.get(i);
				node.checkState = node.savedValue.toInt();
				node.requestRepaint();
				node.refreshLayout();
			}
		}
		markDirty(false);
		getSession().notifyApplied(this);
	}

	@Override
	public int getType() {
		return 7;
	}

	@Override
	public void resetSelection(int flags) {
		clearLayoutCache();
		this.removeFlag(FLAG_LOCKED);
		this.setEditing(false);

		this.resetState();
		if (this.supportsDrag()) {
			for (int i = 0; i < items.count(); i++) {
				ViewState row = (ViewState) items.getItem(i);
				row.focused = false;
			}
		} else {
			// Only the root asks the session to reset the group, so a reset from any other item
			// clears just that item.
			if (this.isRootNode()) {
				getSession().resetNodes(this);
			}
		}
	}

	@Override
	public CellValue getValue() {
		if (supportsDrag()) {
			for (int i = 0; i < items.count(); i++) {
				ViewState row = (ViewState) items.getItem(i);
				if (row.focused) {
					return new CellValue(row.value);
				}
			}
			return CellValue.empty();
		}

		// For example, with three items and the second one checked, this returns valueAt(1) when
		// the data model has at least two values, and 1 when there is no model. With nothing
		// checked it returns empty if there is a non-empty model, otherwise 0.
		ObjectList collection = new ObjectList();
		int count = collectItems(collection);
		if (count < 1) {
			return new CellValue(0);
		}

		ArrayValue array = ((RadioGroup) collection.get(0)).dataModel(true);
		RadioGroup node;

		for (int i = 0; i < count; i++) {
			node = (RadioGroup) collection.get(i);
			if (node.getCheckState() != 0) {
				return array != null && array.size() > i ? array.valueAt(i) : new CellValue(i);
			}
		}
		return array != null && array.size() > 0 ? CellValue.empty() : new CellValue(0);
	}

	@Override
	public String getSelectedText() {
		if (supportsDrag()) {
			for (int i = 0; i < items.count(); i++) {
				ViewState row = (ViewState) items.getItem(i);
				if (row.focused)
					return row.label;
			}
			return "";
		}

		// The array is filled once if needed, then looked up by the text of the current value.
		ArrayValue array = getArrayValue();
		if (array != null) {
			if (!array.isFilled()) {
				array.fillValues(getContext(), null, null, true);
			}
			String val = this.getValue().toText();
			return array.getEntry(getContext(),val).toText();
		} else {
			return this.getDisplayText();
		}
	}

	@Override
	public boolean onClick() {
		// In list mode a click changes nothing here; handleIndex does the selecting.
		if (supportsDrag()) {
			return true;
		}

		CellValue old = getValue();

		// Clicking an item that is already checked skips selectItem and commit, but the state is
		// still synced and the session still notified.
		if (getCheckState() == 0) {
			selectItem(this);
			super.commit();
		}
		clearPending();
		syncState();
		setDirty(false);
		markDirty(false);
		getSession().notifyChanged(this);

		RadioGroup node;
		ObjectList group = new ObjectList();
		// The group's first item is also synced, and the event compares the value read before the
		// click with the new one.
		if (collectItems(group) > 0) {
			node = (RadioGroup) group.get(0);
			node.clearPending();
			node.syncState();
			node.markDirty(false);

			fireValueChanged(old, getValue());
		}
		if (!isUpdatePending()) {
			return true;
		}
		getContext().update(2);
		getSession().refreshAll();
		return true;
	}


	@Override
	public void readState(BinaryReader br) {
		super.readState(br);
	}

	@Override
	public void paintClipped(CanvasPainter g, Rectangle boundsOfClip) {
		// The base is painted even when the session then refuses the rest.
		super.paintBase(g);
		if(!getSession().canPaint(this)) {
			return;
		}
		if (supportsDrag()) {
			if ((inputType == -1)) {
				syncText();
			}

			setActive(false);
			// In list mode every row is drawn, in radio style unless the cell is a checkbox.
			this.drawItems(g, !isCheckbox());
			return;
		}
		Rectangle uiRect = this.getContentBounds(true);
		int padding = ShapeDrawer.scaleDp(1);
		int checkState;

		if ((inputType == -1)) {
			parseStyles();
		}
		syncText();

		setActive(false);
		checkState = getCheckState();
		// The mark box is as wide as the border size, at the left of the content bounds.
		uiRect.setRight(uiRect.left() + getBorderSize());
		if (isCheckbox()) {
			drawFrame(g, uiRect, checkState, this.isHighlighted());
		} else {
			drawRadioFrame(g, uiRect, checkState, this.isHighlighted());
		}
		// The border and focus outline are drawn only when there is text that is not being edited.
		if (isEditingText() || TextUtil2.isNullOrEmpty(this.getText())) {
			return;
		}
		paintBorder(g);
		if (showsFocus() && this.hasFocus()) {
			if (this.equals(getSession().getActiveNode())) {
				// The outline is drawn one scaled dp outside the bounds, and only on the session's
				// active node.
				Rectangle outer = this.copyBounds();
				outer.grow(padding, padding);
				ShapeDrawer.drawOutlineBox(g, outer);
			}
		}
	}

	/**
	 * Focuses the row at index and unfocuses the previously focused row, invalidating only those
	 * two areas; an index out of range just clears the focus. For example, with row 1 focused and
	 * index 2, rows 1 and 2 are repainted. The commit runs after the change has been announced.
	 */
	@Override
	public boolean handleIndex(int index) {
		CellValue oldValue = getValue();

		for (int i = 0; i < items.count(); i++) {
			ViewState row = (ViewState) items.getItem(i);
			if (i == index) {
				row.focused = true;
			} else if (row.focused) {
				row.focused = false;
			} else {
				continue;
			}
			invalidateRect(row.area);
		}
		CellValue newValue = getValue();

		clearPending();
		syncState();

		markDirty(false);
		fireValueChanged(oldValue, newValue);

		getSession().notifyChanged(this);

		super.commit();
		if (!isUpdatePending()) {
			return true;
		}
		getContext().update(2);
		getSession().refreshAll();
		return true;
	}

	@Override
	public boolean isFocusable() {
		if (supportsDrag()) {
			return true;
		}
		// In cell mode focus stops on the group's root, not on each item.
		return this.isRootNode();
	}

	@Override
	public boolean validate() {
		return super.canDismiss();
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public boolean isMultilineText() {
		// Style bit 0x2000 forces single-line text; otherwise the text counts as multi-line when
		// it holds the two characters backslash and n.
		if ((styleFlags & 0x2000) != 0) {
			return false;
		}
		String content = this.text;
		if (TextUtil2.isNullOrEmpty(content)) {
			return false;
		}
		return TextUtil2.indexOfString(content, "\\n") >= 0;
	}

	@Override
	public void paintOverlay(CellValue value, int flags) {
		// The earlier selectable state is kept here because it is cleared next; the early returns
		// below leave it cleared and skip refreshLayout.
		boolean boolVal = isSelectable();
		// Only the low byte of flags is used: bit 4 clears pending state, and bit 8 suppresses the
		// named value, markDirty and the change event. For example, 0x104 becomes 4.
		flags &= 0xFF;
		setSelectable(false);
		// The spec default is applied before the disabled check, and only when there is no array
		// value.
		if (this.getArrayValue() == null && !TextUtil2.isNullOrEmpty(spec.getDefaultValue())) {
			applyDefaultValue(spec.getDefaultValue(), value, false, false);
		}

		if (this.isDisabled()) {
			return;
		}

		ArrayValue array = null;
		CellValue oldValue = this.getValue();
		if ((flags & 4) != 0) {
			clearPending();
		}

		this.setDirty(false);
		if (supportsDrag()) {
			setValue(value);
			adjustHeight();
			if (flags != 0 && (flags & 8) == 0) {
				this.getContext().setNamedValue(this.getCellKey(), value);
			}
		} else {
			ObjectList collection = new ObjectList();
			int count = collectItems(collection);
			if (count < 1) {
				return;
			}
			RadioGroup sel = (RadioGroup) collection.get(0);
			if ((flags & 4) != 0) {
				sel.clearPending();
			}
			sel.setDirty(false);
			array = sel.dataModel(true);

			int index;
			// With a data model the value's text is looked up as a position; without one the value
			// is the position. An index outside 0 to count-1, such as 5 with three items, leaves
			// the selection as it was.
			if (array != null) {
				index = array.findIndex(this.getContext(), value.toText());
				if (index >= 0 && index < count) {
					sel = (RadioGroup) collection.get(index);
					this.selectItem(sel);
				}
			} else {
				index = value.toInt();
				if (index >= 0 && index < count) {
					sel = (RadioGroup) collection.get(index);
					this.selectItem(sel);
				}
			}
			if (flags != 0 && (flags & 8) == 0) {
				this.markDirty(false);
			}
		}
		CellValue newValue = this.getValue();
		// The event fires when flags are nonzero, when the cell was selectable, or when the value
		// changed, unless bit 8 is set.
		if (flags != 0 || boolVal || (oldValue != null && !oldValue.isEqualTo(newValue))) {
			if ((flags & 8) == 0) {
				this.fireValueChanged(oldValue, newValue);
			}
		}
		refreshLayout();
	}

	@Override
	public void setValue(CellValue value) {
		// In list mode every row equal to value is focused, so several rows or none may end up
		// focused. In cell mode a zero value leaves the group unchanged.
		if (supportsDrag()) {
			for (int i = 0; i < items.count(); i++) {
				ViewState row = (ViewState) items.getItem(i);
				row.focused = row.value.isEqualTo(value);
			}
		} else {
			if (value.toInt() != 0) {
				selectItem(this);
			}
		}
	}


}
