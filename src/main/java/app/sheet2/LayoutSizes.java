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

  public void shrinkTo(LayoutSizes paramLayoutSizes) {
    int limit = 0;
    int total = 0;
    for (int j = 0; j < this.sizes.count(); j++) {
      if (j < paramLayoutSizes.sizes.count())
        limit += paramLayoutSizes.sizes.getIntOrZero(j);
      total += this.sizes.getIntOrZero(j);
    }

    while (total > limit) {
      boolean shrunk = false;
      int step = ShapeDrawer.scaleDp(1);
      for (int j = 0; j < this.sizes.count(); j++) {
        int size = this.sizes.getIntOrZero(j);
        int excess = size - paramLayoutSizes.getSize((Cell) this.widgets.getItem(j));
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

  public void copyFrom(LayoutSizes paramLayoutSizes) {
    this.lastIndex = paramLayoutSizes.lastIndex;
    this.widgets.copyFrom(paramLayoutSizes.widgets);
    this.sizes.copyFrom(paramLayoutSizes.sizes);
    this.constraints.copyFrom(paramLayoutSizes.constraints);
  }

  public int getSize(Cell cell) {
    for (int j = 0; j < this.widgets.count(); j++) {
      Object localObject = this.widgets.getItem(j);
      if ((localObject == null) || (!(localObject instanceof Cell)))
        continue;
      Cell localTreeView = (Cell) localObject;
      if (localTreeView.equals(cell))
        return this.sizes.getIntOrZero(j);
    }
    if (cell != null)
      return cell.getPreferredSize().x;
    return 0;
  }

  public void remove(Cell localTreeView) {
    for (int j = 0; j < this.widgets.count(); j++) {
      Cell localTreeView2 = (Cell) this.widgets.getItem(j);
      if (localTreeView2.equals(localTreeView)) {
        this.widgets.removeAt(j);
        this.sizes.removeAt(j);
        this.constraints.removeAt(j);
        break;
      }
    }
  }

  public void replace(Cell localTreeView1, Cell localTreeView2) {
    if ((localTreeView1 == null) || (localTreeView2 == null))
      return;

    for (int j = 0; j < this.widgets.count(); j++) {
      Cell localTreeView3 = (Cell) this.widgets.getItem(j);
      if (localTreeView3.equals(localTreeView1))
        this.widgets.replaceAt(j, localTreeView2);
    }
  }

  public void setSize(Cell cell, int paramInt) {
    setSizeClamped(cell, paramInt, true);
  }

  public void setSizeClamped(Cell paramTreeView, int i,
      boolean paramBoolean) {
    if (paramBoolean) {
      Element localElement = paramTreeView.getOwner();
      if (localElement != null) {
        int j = ShapeDrawer.scaleDp(1);
        int k = localElement.getWidth();
        int m = localElement.contentBounds.width();
        if ((m > 0) && (k > m))
          i = TextUtil2.scaledRatio(i, m, k) / j * j;
      }
    }
    for (int n = 0; n < this.widgets.count(); n++) {
      Cell localTreeView2 = (Cell) this.widgets.getItem(n);
      if (localTreeView2.equals(paramTreeView)) {
        this.sizes.setIntAt(n, i);
        break;
      }
    }
  }
}
