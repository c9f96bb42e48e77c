/*
 * Keeps three position-aligned lists, one widget (Cell), one size and one constraint byte per
 * entry, and adjusts those sizes. Lookups match widgets with equals, and remove deletes the same
 * index from all three lists to keep them aligned; replace swaps only the widget and leaves its
 * size and constraint in place. getSize falls back to a cell's preferred width for unlisted
 * widgets, and shrinkTo relies on this when it compares against another instance. setSize and
 * setSizeClamped change existing entries only and never add a widget.
 */
package app.sheet2;

import app.drawing.ByteList;
import app.drawing.ShapeDrawer;
import app.formula.NumberList;
import app.formula.ObjectList;
import app.formula.TextUtil2;
import app.sheet.Element;
import app.tree.Cell;

public class LayoutSizes {
  public ObjectList widgets = new ObjectList();
  public NumberList sizes = new NumberList();
  public ByteList constraints = new ByteList();
  public int lastIndex = -1;

  /**
   * Trims this layout's sizes until their sum fits a limit taken from another LayoutSizes,
   * removing at most one scaled dp per widget per pass.
   */
  public void shrinkTo(LayoutSizes limits) {
    int limit = 0;
    int total = 0;
    // The limit sums the other instance's sizes by position over the shorter count. Each widget's
    // own ceiling below comes from limits.getSize, which matches by cell.
    for (int j = 0; j < this.sizes.count(); j++) {
      if (j < limits.sizes.count())
        limit += limits.sizes.getIntOrZero(j);
      total += this.sizes.getIntOrZero(j);
    }

    // Example at one px per dp: sizes [100, 50] against limits [80, 60] give limit 140 and total
    // 150. Each pass takes 1 from the first widget (excess 20) and nothing from the second (excess
    // -10), so after ten passes the sizes are [90, 50] and the method returns.
    while (total > limit) {
      boolean shrunk = false;
      int step = ShapeDrawer.scaleDp(1);
      for (int j = 0; j < this.sizes.count(); j++) {
        int size = this.sizes.getIntOrZero(j);
        int excess = size - limits.getSize((Cell) this.widgets.getItem(j));
        if (excess <= 0)
          continue;
        if (excess > step)
          excess = step;
        this.sizes.setIntAt(j, size - excess);
        total -= excess;
        if (total <= limit)
          return;
        shrunk = true;
      }

      // nothing left to take space from
      if (!shrunk)
        return;
    }
  }

  public void reset() {
    this.lastIndex = -1;
    this.widgets.clearAll();
    this.sizes.clearAll();
    this.constraints.reset();
  }

  public void copyFrom(LayoutSizes other) {
    this.lastIndex = other.lastIndex;
    this.widgets.copyFrom(other.widgets);
    this.sizes.copyFrom(other.sizes);
    this.constraints.copyFrom(other.constraints);
  }

  /**
   * Non-Cell items are skipped; an unlisted cell reports its preferred width and a null cell 0.
   */
  public int getSize(Cell cell) {
    for (int j = 0; j < this.widgets.count(); j++) {
      Object item = this.widgets.getItem(j);
      if ((item == null) || (!(item instanceof Cell)))
        continue;
      Cell widget = (Cell) item;
      if (widget.equals(cell))
        return this.sizes.getIntOrZero(j);
    }
    if (cell != null)
      return cell.getPreferredSize().x;
    return 0;
  }

  public void remove(Cell cell) {
    for (int j = 0; j < this.widgets.count(); j++) {
      Cell widget = (Cell) this.widgets.getItem(j);
      if (widget.equals(cell)) {
        this.widgets.removeAt(j);
        this.sizes.removeAt(j);
        this.constraints.removeAt(j);
        break;
      }
    }
  }

  public void replace(Cell oldCell, Cell newCell) {
    if ((oldCell == null) || (newCell == null))
      return;

    for (int j = 0; j < this.widgets.count(); j++) {
      Cell widget = (Cell) this.widgets.getItem(j);
      // Every matching entry is replaced, whereas remove stops at the first match.
      if (widget.equals(oldCell))
        this.widgets.replaceAt(j, newCell);
    }
  }

  public void setSize(Cell cell, int size) {
    setSizeClamped(cell, size, true);
  }

  public void setSizeClamped(Cell cell, int size,
      boolean clamp) {
    // When the owner is wider than its content area, the size is passed with the content and full
    // widths through TextUtil2.scaledRatio, then rounded toward zero to a multiple of one scaled
    // dp; with a step of 2, 101 becomes 100.
    if (clamp) {
      Element owner = cell.getOwner();
      if (owner != null) {
        int step = ShapeDrawer.scaleDp(1);
        int width = owner.getWidth();
        int contentWidth = owner.contentBounds.width();
        if ((contentWidth > 0) && (width > contentWidth))
          size = TextUtil2.scaledRatio(size, contentWidth, width) / step * step;
      }
    }
    for (int j = 0; j < this.widgets.count(); j++) {
      Cell widget = (Cell) this.widgets.getItem(j);
      // Only the first matching entry is updated; an unlisted cell is ignored.
      if (widget.equals(cell)) {
        this.sizes.setIntAt(j, size);
        break;
      }
    }
  }
}
