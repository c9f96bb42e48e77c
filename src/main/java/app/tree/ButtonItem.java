/*
 * Cell subtype with type code 8, which ItemList uses to create and copy it; copying and reading
 * defer to MaskedInputField.
 */
package app.tree;

import app.formula.BinaryReader;

public class ButtonItem extends MaskedInputField {
   private final int BUTTON_HEADER = 123;

   public ButtonItem() {
   }

   public ButtonItem(ButtonItem other) {
      super(other);
   }

   @Override
   public int getType() {
      return 8;
   }

   @Override
   public void readState(BinaryReader reader) {
      super.readState(reader);
   }
}
