/*
 * Cell subtype with type code 16, which ItemList uses to create and copy it; copying and reading
 * defer to EditBox.
 */
package app.tree;

import app.formula.BinaryReader;

public class LabelItem extends EditBox {
   private final int LABEL_HEADER = 105;

   public LabelItem() {
   }

   public LabelItem(LabelItem other) {
      super(other);
   }

   @Override
   public int getType() {
      return 16;
   }

   @Override
   public void readState(BinaryReader reader) {
      super.readState(reader);
   }
}
