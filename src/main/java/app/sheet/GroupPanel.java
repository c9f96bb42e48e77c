/*
 * Holds an ordered list of child elements and treats them as one element. Engine, restore,
 * template, translation and scaling are passed on to each child, and after scaling the group's
 * bounds are rebuilt as the union of the children's. Resizing is turned into scaling from the
 * top-left corner, and drawing is limited to children that meet the clip.
 */
package app.sheet;

import app.drawing.Point2;
import app.draw.canvas.CanvasPainter;
import app.draw.canvas.PageView;
import d.f.a.i.image.Rectangle;
import app.ui.screen.FormView;
import app.drawing.Point2;
import app.formula.BinaryReader;
import app.formula.ObjectList;

public class GroupPanel extends Element {
   private final int kind = 15;
   public ObjectList children;

   public GroupPanel(PageView view) {
      super(view);
      this.children = new ObjectList();
   }

   /**
    * Each child is cloned through RecordFactory; a clone that comes back null is left out, so the
    * copy may hold fewer children.
    */
   public GroupPanel(GroupPanel other) {
      super(other);
      this.children = new ObjectList();

      for (int index = 0; index < other.children.count(); index++) {
         Element copy = RecordFactory.cloneRecord((Element)other.children.get(index));
         if (copy != null) {
            this.children.addAndGetIndex(copy);
         }
      }
   }

   @Override
   public int getType2() {
      return 80;
   }

   @Override
   public void setEngine(FormView form) {
      super.setEngine(form);
      RecordFactory.applyAll(this.children, form);
   }

   /**
    * Left empty: a border set on the group has no effect here.
    */
   @Override
   public void setBorder(int border) {
   }

   @Override
   public void finishRestore() {
      super.finishRestore();

      for (int index = 0; index < this.children.count(); index++) {
         ((Element)this.children.getItem(index)).finishRestore();
      }
   }

   /**
    * Identity factors return false. Otherwise the group's own bounds are cleared and rebuilt from
    * each scaled child, using a child's current bounds when its stored bounds are empty.
    */
   @Override
   public boolean scaleBy(Point2 origin, double scaleX, double scaleY) {
      if (scaleX == 1.0 && scaleY == 1.0) {
         return false;
      }

      if (!super.scaleBy(origin, scaleX, scaleY)) {
         return false;
      } else {
         this.bounds.setEmpty();

         for (int index = 0; index < this.children.count(); index++) {
            Element element = (Element)this.children.get(index);
            element.scaleBy(origin, scaleX, scaleY);
            Rectangle elementBounds = element.getBoundsCopy2();
            if (elementBounds.isEmpty()) {
               elementBounds = element.getCurrentBounds();
            }

            this.bounds.setUnion(this.bounds, elementBounds);
         }

         return true;
      }
   }

   @Override
   public Rectangle getCurrentBounds() {
      Rectangle area = this.getBoundsCopy2();

      for (int index = 0; index < this.children.count(); index++) {
         area.setUnion(area, ((Element)this.children.get(index)).getCurrentBounds());
      }

      return area;
   }

   /**
    * The target size becomes scale factors about the top-left corner, e.g. a width going from 100
    * to 150 gives 1.5.
    */
   @Override
   public void moveBy(Point2 size) {
      double scaleX = (double)size.x / this.getWidth();
      double scaleY = (double)size.y / this.getHeight();
      this.scaleBy(this.bounds.topLeft(), scaleX, scaleY);
   }

   @Override
   public boolean applyTemplate(int template) {
      if (!super.applyTemplate(template)) {
         return false;
      } else {
         for (int index = 0; index < this.children.count(); index++) {
            ((Element)this.children.getItem(index)).applyTemplate(template);
         }

         return true;
      }
   }

   /**
    * Per-axis maximum over the children, e.g. sizes (30,10) and (20,40) give (30,40); an empty
    * group gives (0,0).
    */
   @Override
   public Point2 getHandleSize(int mode) {
      Point2 size = new Point2(0, 0);

      for (int index = 0; index < this.children.count(); index++) {
         Element element = (Element)this.children.get(index);
         Point2 elementSize = element.getHandleSize(mode);
         if (elementSize.x > size.x) {
            size.x = elementSize.x;
         }

         if (elementSize.y > size.y) {
            size.y = elementSize.y;
         }
      }

      return size;
   }

   /**
    * A zero offset does nothing; otherwise the children move first, then the group's own bounds.
    */
   @Override
   public void translate(Point2 offset) {
      if (offset.x != 0 || offset.y != 0) {
         for (int index = 0; index < this.children.count(); index++) {
            Element element = (Element)this.children.get(index);
            element.translate(offset);
         }

         super.translate(offset);
      }
   }

   /**
    * The children's records follow the group's own state in the stream.
    */
   @Override
   public void loadState(BinaryReader reader) {
      super.loadState(reader);
      RecordFactory.readRecords(this.engine, reader, this.children);
   }

   @Override
   public void onRead(CanvasPainter painter) {
      this.drawWithBounds(painter, null);
   }

   /**
    * Children are checked only when the group's transformed area meets the clip, and each is drawn
    * only when its current bounds meet the clip too.
    */
   @Override
   public void drawWithBounds(CanvasPainter painter, Rectangle clip) {
      Rectangle area = this.getTransformedBounds(painter);
      if (area.intersectWith(area, clip)) {
         for (int index = 0; index < this.children.count(); index++) {
            Element element = (Element)this.children.get(index);
            Rectangle elementBounds = element.getCurrentBounds();
            if (area.intersectWith(elementBounds, clip)) {
               element.drawWithBounds(painter, clip);
            }
         }
      }
   }
}
