/*
 * Holds one annotation record: text attributes, level and rank numbers, visibility, lock and
 * selection flags, a bounds rectangle and a text style. The no-argument constructor chains to the
 * three-string one, which starts the record visible, unlocked and at level 1 with emptied bounds.
 * Static helpers empty a list or refill it with copies made by the copy constructor. applyBounds
 * turns the stored rectangle into a small scaled box, and serialize writes the values as one
 * record ending in a semicolon.
 */
package app.sheet;

import d.f.a.i.image.Rectangle;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.formula.ObjectList;
import app.formula.TextUtil2;
import app.model.BaseObject;
import app.settings.KeyCodes;
import app.sheet2.TextStyle;

public class Annotation extends BaseObject implements KeyCodes {
   public String name;
   public String title;
   public String value;
   public String source;
   public String format;
   public String caption;
   public String style;
   public String extra;
   public int rank;
   public Rectangle bounds;
   public TextStyle margin;
   public boolean visible;
   public boolean locked;
   public boolean selected;
   public int level;

   public Annotation() {
      this("", "", "");
   }

   public Annotation(Annotation other) {
      super(other);
      this.name = "";
      this.title = "";
      this.value = "";
      this.source = "";
      this.format = "";
      this.caption = "";
      this.style = "";
      this.extra = "";
      this.bounds = new Rectangle();
      this.margin = new TextStyle();
      this.style = other.style;
      this.extra = other.extra;
      this.bounds = new Rectangle(other.bounds);
      this.margin.merge(other.margin);
      this.visible = other.visible;
      this.locked = other.locked;
      this.selected = other.selected;
   }

   public Annotation(String name, String source, String style) {
      this.name = "";
      this.title = "";
      this.value = "";
      this.source = "";
      this.format = "";
      this.caption = "";
      this.style = "";
      this.extra = "";
      this.bounds = new Rectangle();
      this.margin = new TextStyle();
      this.name = name;
      this.source = source;
      this.style = style;
      this.level = 1;
      this.visible = true;
      this.locked = false;
      this.selected = false;
      this.bounds.setEmpty();
   }

   /**
    * The target is emptied first, so its old entries are gone even when the source is empty; a
    * source entry that is not an Annotation makes the cast throw ClassCastException partway
    * through.
    */
   public static void copyAll(ObjectList sourceList, ObjectList targetList) {
      clearAll(targetList);
      int count = sourceList.count();

      for (int i = 0; i < count; i++) {
         Annotation item = (Annotation) sourceList.get(i);
         Annotation copy = new Annotation(item);
         targetList.addAndGetIndex(copy);
      }
   }

   /**
    * A non-Annotation entry throws ClassCastException before list.clearAll runs, so the list is
    * left as it was.
    */
   public static void clearAll(ObjectList list) {
      int count = list.count();

      // Every entry is cast to Annotation before the list is emptied
      for (int i = 0; i < count; i++) {
         Annotation item = (Annotation) list.getItem(i);
      }

      list.clearAll();
   }

   /**
    * Works on the stored rectangle itself and returns that same object, so the offset and new
    * edges stay in bounds. With scale 1, right edge 100 after the offset and vertical centre 50,
    * the left edge becomes 86, right 96, top 44 and bottom 54: a 10 by 10 box.
    */
   public Rectangle applyBounds(Point2 origin) {
      int scale = ShapeDrawer.getDefaultScale();
      Rectangle rect = this.bounds;
      rect.offsetPoint(origin);
      rect.setLeft(rect.right() - scale * 14);
      int size = scale * 10;
      rect.setRight(rect.left() + size);
      rect.setTop(rect.center().getY() - scale * 6);
      rect.setBottom(rect.top() + size);
      return rect;
   }

   public Rectangle getBounds() {
      return this.bounds;
   }

   public boolean isVisible() {
      return this.visible;
   }

   public boolean isUnlocked() {
      return !this.locked;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public void setLocked(boolean locked) {
      this.locked = locked;
   }

   /**
    * With a non-empty key, source and style are included; otherwise they are left out. For key A,
    * name n, source s, style t, level 1, rank 0, unlocked and extra x, the result is
    * A=n,s,t,1,0,0,x; and without a key it is n,1,0,0,x;
    */
   public String serialize(String key) {
      return key != null && !TextUtil2.isNullOrEmpty(key) ? String.format("%s=%s,%s,%s,%d,%d,%d,%s;", key, this.name, this.source, this.style, this.level, this.rank, this.locked ? 1 : 0, this.extra) : String.format("%s,%d,%d,%d,%s;", this.name, this.level, this.rank, this.locked ? 1 : 0, this.extra);
   }
}
