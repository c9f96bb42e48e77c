package app.tree;

public class SortableColumn extends Cell {
   public SortableColumn() {
   }

   public SortableColumn(SortableColumn other) {
      super(other);
   }
}
