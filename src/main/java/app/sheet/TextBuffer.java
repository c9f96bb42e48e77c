/*
 * Stores one text item's label, value, position, size limits, style and font-style list, and can
 * be chained to another item through next. getText turns the stored value into text with uniform
 * line breaks, and matchesText compares two items by that text.
 */
package app.sheet;

import d.f.a.i.image.Rectangle;
import app.formula.CellValue;
import app.formula.StringList;
import app.formula.TextUtil2;
import app.settings.KeyCodes;
import app.sheet2.TextStyle;

public class TextBuffer implements KeyCodes {
   public String label;
   public CellValue content;
   public String tooltip;
   public Rectangle bounds;
   public int left;
   public int top;
   public int rowIndex;
   public int colIndex;
   public int minWidth;
   public int minHeight;
   public int prefWidth;
   public int prefHeight;
   public int lastIndex;
   public boolean dirty;
   public boolean selected;
   public long stamp;
   public int version;
   public TextStyle style;
   public StringList fontStyle;
   public TextBuffer next;

   public TextBuffer(int left, int top, int minWidth, int minHeight) {
      this.label = "";
      this.content = new CellValue();
      this.tooltip = "";
      this.bounds = new Rectangle();
      this.left = left;
      this.top = top;
      this.rowIndex = -1;
      this.colIndex = -1;
      this.minWidth = minWidth;
      this.minHeight = minHeight;
      // The preferred size starts equal to the minimum size.
      this.prefWidth = minWidth;
      this.prefHeight = minHeight;
      this.lastIndex = -1;
      this.dirty = false;
      this.selected = false;
      this.stamp = 0L;
      this.version = 0;
      this.bounds.setEmpty();
      this.style = new TextStyle();
      this.fontStyle = new StringList();
      this.next = null;
   }

   /**
    * Copies the plain fields, but style, content and bounds refer to the same objects as in other,
    * so changes through either are seen by both. fontStyle gets its own copy, while tooltip stays
    * empty and next stays null.
    */
   public TextBuffer(TextBuffer other) {
      this.label = "";
      this.content = new CellValue();
      this.tooltip = "";
      this.bounds = new Rectangle();
      this.left = other.left;
      this.top = other.top;
      this.rowIndex = other.rowIndex;
      this.colIndex = other.colIndex;
      this.minWidth = other.minWidth;
      this.minHeight = other.minHeight;
      this.prefWidth = other.prefWidth;
      this.prefHeight = other.prefHeight;
      this.lastIndex = other.lastIndex;
      this.dirty = other.dirty;
      this.selected = other.selected;
      this.stamp = other.stamp;
      this.version = other.version;
      this.style = other.style;
      this.label = other.label;
      this.content = other.content;
      this.bounds = other.bounds;
      this.fontStyle = new StringList();
      this.fontStyle.copyFromStrings(other.fontStyle);
      this.next = null;
   }

   /**
    * Both a literal backslash followed by n and a CR LF pair become one newline, so a, backslash,
    * n, b becomes a, newline, b.
    */
   public String getText() {
      String text = this.content.toText();
      if (!TextUtil2.isNullOrEmpty(text)) {
         // normalise escaped and Windows line breaks
         text = TextUtil2.replaceLiteral(text, "\\n", "\n");
         text = TextUtil2.replaceLiteral(text, "\r\n", "\n");
      }

      return text;
   }

   /**
    * Never matches when this item's minWidth is 0 or its text is empty; with sameWidth the
    * minWidth values must also be equal. Otherwise the normalised texts must be exactly equal.
    */
   public boolean matchesText(TextBuffer other, boolean sameWidth) {
      if (this.minWidth == 0) {
         return false;
      } else if (sameWidth && this.minWidth != other.minWidth) {
         return false;
      } else {
         String text = this.getText();
         if (TextUtil2.isNullOrEmpty(text)) {
            return false;
         } else {
            String otherText = other.getText();
            return text.equals(otherText);
         }
      }
   }
}
