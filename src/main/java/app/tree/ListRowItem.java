/*
 * Cell subtype with type code 23, which ItemList uses to create and copy it; copying and reading
 * defer to LabelItem.
 */
package app.tree;

import app.formula.BinaryReader;

public class ListRowItem extends LabelItem {
   private final int LIST_HEADER = 116;

   public ListRowItem() {
   }

   public ListRowItem(ListRowItem other) {
      super(other);
   }

   @Override
   public int getType() {
      return 23;
   }

   @Override
   public void readState(BinaryReader reader) {
      super.readState(reader);
   }
}
