package app.tree;

import app.formula.CellValue;
import app.settings.CharUtils;
import app.sheet2.ArrayValue;
import d.f.a.i.image.Rectangle;

/**
 * Type 2: an edit box with an input mask (format.mask). The mask's placeholder characters
 * (CharUtils.isSpecialControl: 1 a digit, 2 a letter, 3 any character) take the typed characters
 * in turn; its other characters are literals that show but are not kept. The value is the typed
 * characters alone, e.g. "20240305" for the mask 1111-11-11, shown as 2024-03-05.
 */
public class MaskedInputField extends EditBox {
   /** True while a picker dialog fills the field. */
   public boolean inputActive;

   public MaskedInputField() {
   }

   public MaskedInputField(MaskedInputField other) {
      super(other);
   }

   @Override
   public int getType() {
      return 2;
   }

   /** The characters of text that the mask takes, in order; the others are dropped. */
   public String applyMask(String text) {
      String mask = this.format.mask;
      if (text == null) {
         return "";
      }
      if (mask == null || mask.length() == 0) {
         return text;
      }
      StringBuilder kept = new StringBuilder();
      int slot = 0;
      for (int i = 0; i < text.length(); i++) {
         while (slot < mask.length() && !CharUtils.isSpecialControl(mask.charAt(slot))) {
            slot++;
         }
         if (slot >= mask.length()) {
            break;
         }
         char c = text.charAt(i);
         if (fits(mask.charAt(slot), c)) {
            kept.append(c);
            slot++;
         }
      }
      return kept.toString();
   }

   private static boolean fits(char placeholder, char c) {
      switch (placeholder) {
         case 0x01:
            return Character.isDigit(c);
         case 0x02:
            return Character.isLetter(c);
         default:
            return true;
      }
   }

   /** The kept characters laid into the mask, literals in their places. */
   public String formatWithMask(String raw) {
      String mask = this.format.mask;
      if (raw == null || mask == null || mask.length() == 0) {
         return raw;
      }
      StringBuilder shown = new StringBuilder();
      int next = 0;
      for (int i = 0; i < mask.length() && next < raw.length(); i++) {
         char m = mask.charAt(i);
         shown.append(CharUtils.isSpecialControl(m) ? raw.charAt(next++) : m);
      }
      return shown.toString();
   }

   /**
    * A value set on the field (its editor's commit, a picker) is also the text it shows
    * (getDisplayText) and that EditTextController.commitEdit compares the next edit with.
    */
   @Override
   public void setValue(CellValue newValue) {
      super.setValue(newValue);
      this.text = getValue().toText();
   }

   @Override
   public boolean acceptText(String text, String previous) {
      return super.acceptText(applyMask(text), previous);
   }

   @Override
   public String getDisplayText() {
      return formatWithMask(super.getDisplayText());
   }

   /** Entering the field (a tap on it) opens its native editor (EditTextController) over it. */
   @Override
   public int onEnter() {
      int state = super.onEnter();
      if (this.nativeInput == null && isEditable()) {
         this.nativeInput = new com.calralix.core.jcore.ui.EditTextController(this);
         this.nativeInput.showEditor(this);
      }
      return state;
   }

   /** The native editor leaves the field (Done, or EditTextController.closeEditor): its text becomes the value. */
   @Override
   public void onDetachChildren() {
      com.calralix.core.jcore.ui.EditTextController editor = this.nativeInput;
      this.nativeInput = null;
      if (editor != null) {
         editor.commitEdit();
      }
   }

   // ----- a picker dialog fills the field (DateTimePicker)

   public void prepareValueInput() {
      this.inputActive = true;
   }

   public void refreshInput() {
      requestRepaint();
   }

   public void setInputActive(boolean active) {
      this.inputActive = active;
   }

   public void setInputValue(CellValue value) {
      setText(applyMask(value == null ? "" : value.toText()));
      commit();
   }

   public boolean isReadyToCommit() {
      String mask = getMaskText(false);
      return mask.length() == 0 || applyMask(getText()).length() == mask.length();
   }

   public void finishUpdate() {
      this.inputActive = false;
      requestRepaint();
   }

   public Rectangle computeScaledBounds(Rectangle rect) {
      return app.host.AppHost.scaleLayoutRect(rect);
   }

   /** The field's value as an array of its mask's parts (one entry when there is no mask). */
   public ArrayValue getArrayValue(boolean split) {
      return buildArray(split);
   }

   public ArrayValue buildArray(boolean split) {
      ArrayValue array = new ArrayValue();
      array.add(new CellValue(split ? applyMask(getText()) : getText()));
      return array;
   }

   // ----- the native editor's options (com.calralix EditTextController), as the screen sets them

   /** The soft keyboard's language: -1 or 0 as the field's kind gives, 1 Korean, 2 or 9 English. */
   public int inputMode;
   /** 0: the whole text is selected when the editor opens. */
   public int selectMode;
   /** The editor offers the field's earlier entries. */
   public boolean suggestEnabled;
   public boolean koreanAllowed;
   public boolean alphanumeric;
   public boolean password;
   /** Zeros ("000") show as an empty field. */
   public boolean zeroHidden;
   /** The cursor goes to the end of the text (else the text is selected as selectMode says). */
   public boolean cursorAtEnd;
   /** The app's own keypad stands in for the soft keyboard: closing the editor does not commit. */
   public boolean hostKeyboardForced;
   /** Set while the editor writes its text into the field. */
   public boolean committing;

   public boolean allowsKorean() {
      return this.koreanAllowed;
   }

   public boolean isAlphanumeric() {
      return this.alphanumeric;
   }

   public boolean isPassword() {
      return this.password;
   }

   public boolean hideZero() {
      return this.zeroHidden;
   }

   public boolean isHostKeyboardForced() {
      return this.hostKeyboardForced;
   }
}
