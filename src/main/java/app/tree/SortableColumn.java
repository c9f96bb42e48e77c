package app.tree;

/**
 * Type 19: a column head of a list sheet. The first item of a row that is one becomes the row's
 * root (ItemList.findRootItem); it keeps no state beyond a cell's.
 */
public class SortableColumn extends Cell {
   public SortableColumn() {
   }

   public SortableColumn(SortableColumn other) {
      super(other);
   }

   @Override
   public int getType() {
      return 19;
   }
}
