/*
 * Draws and edits a polyline element whose corners are stored in order in points, either open or
 * closed into a polygon. setPoint, translate and scaleBy change the points, and each of them can
 * end in updateBounds so the cached bounds follow the points. loadState reads the points from a
 * binary stream, and removeDuplicatePoints collapses repeated corners. Hit testing uses the bounds
 * for three or more points and a distance check against the first segment otherwise. Drawing needs
 * at least two points; a closed shape may get an offset outline and decoration and is filled
 * before the stroke goes on top.
 */
package app.sheet;

import app.draw.canvas.CanvasPainter;
import app.draw.canvas.PageView;
import d.f.a.i.image.Rectangle;
import app.drawing.Point2;
import app.formula.BinaryReader;
import app.formula.ObjectList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.drawing.Point2;
import app.settings.UnitConverter;
import app.text.layout.TextRowLayout;

public class PolylineShape extends Element {
   /**
    * Upper limit on stored points, applied only while loading.
    */
   private final int maxPoints;
   ObjectList points;
   boolean closed;
   int selectedIndex;

   public PolylineShape(PageView view) {
      super(view);
      this.maxPoints = 19;
      this.points = new ObjectList();
      this.closed = false;
      this.selectedIndex = -1;
   }

   public PolylineShape(PolylineShape other) {
      super(other);
      this.maxPoints = 19;
      this.points = new ObjectList();
      this.points.copyFrom(other.points);
      this.closed = other.closed;
      this.selectedIndex = other.selectedIndex;
   }

   @Override
   public int getType2() {
      return 20;
   }

   @Override
   public boolean canResize() {
      return this.closed;
   }

   @Override
   public boolean hitTest(Point2 point, int tolerance) {
      // Three or more points are tested against the bounds grown by one unit. Two points use the
      // segment test, with a margin from intPointsToTwips(5) and half the border count as the
      // line's half-width.
      if (this.getPointCount() > 2) {
         Rectangle rect = this.getBoundsCopy2();
         rect.grow(1, 1);
         return rect.contains(point);
      }
      int margin = UnitConverter.intPointsToTwips(5);
      int halfWidth = this.border.count / 2;
      return this.isNearLine(this.getPoint(0), this.getPoint(1), point, margin, 0, halfWidth);
   }

   @Override
   public int getKind() {
      return this.closed ? 2 : 0;
   }

   @Override
   public boolean scaleBy(Point2 origin, double scaleX, double scaleY) {
      // An identity scale returns false and changes nothing, as does a failed base scale.
      if (scaleX == 1.0 && scaleY == 1.0) {
         return false;
      }
      if (!super.scaleBy(origin, scaleX, scaleY)) {
         return false;
      }
      int count = this.getPointCount();

      for (int i = 0; i < count; i++) {
         Point2 point = this.getPoint(i);
         // Each point is scaled about the origin and truncated by the int cast: origin (0,0),
         // point (3,5) and factor 1.5 give (4,7). Points are stored without refresh, and the
         // bounds are rebuilt once after the loop.
         point.x = (int) ((point.x - origin.getX()) * scaleX) + origin.getX();
         point.y = (int) ((point.y - origin.getY()) * scaleY) + origin.getY();
         this.setPoint(i, point, false);
      }

      this.updateBounds();
      return true;
   }

   @Override
   public Rectangle getCurrentBounds() {
      Rectangle rect = this.getBoundsCopy2();
      // An open two-point line can be flat, so each thin side is padded to the line width, at
      // least 1, and shifted back by half of it.
      if (this.isSimpleLine()) {
         int lineWidth = TextUtil2.max(this.border.count, 1);
         if (rect.width() < lineWidth) {
            rect.shiftLeft(-lineWidth / 2);
            rect.setRight(rect.left() + lineWidth);
         }

         if (rect.heightInt() < lineWidth) {
            rect.shiftTop(-lineWidth / 2);
            rect.setBottom(rect.top() + lineWidth);
         }
      }

      this.padding.inflate(rect);
      return this.scaleBounds(rect);
   }

   @Override
   public boolean acceptsChildren() {
      if (this.getPointCount() < 2) {
         return false;
      } else {
         // Open polylines with two or more points always qualify, while closed ones defer to the
         // base rule; drawWithBounds draws nothing when this is false.
         return this.closed ? super.acceptsChildren() : true;
      }
   }

   @Override
   public void translate(Point2 delta) {
      // A zero delta skips both the loop and the base translate. The bounds are rebuilt from the
      // moved points after the base call.
      if (delta.x != 0 || delta.y != 0) {
         int count = this.getPointCount();

         for (int i = 0; i < count; i++) {
            Point2 point = this.getPoint(i);
            point.x += delta.x;
            point.y += delta.y;
            this.setPoint(i, point, false);
         }

         super.translate(delta);
         this.updateBounds();
      }
   }

   @Override
   public void loadState(BinaryReader reader) {
      super.loadState(reader);
      // An odd flags value is followed by the point count; otherwise two points follow
      int count = (reader.readSignedShort() & 1) != 0 ? reader.readSignedShort() : 2;

      for (int i = 0; i < count; i++) {
         Point2 point = reader.readPoint();
         // Points past the limit are still read, so the reader ends after the record, but they are
         // not stored.
         if (this.points.count() < this.maxPoints) {
            this.points.addAndGetIndex(point);
         }
      }

      this.updateBounds();
   }

   public void updateBounds() {
      // A simple line takes its first point as origin and its second as bottom-right. Other shapes
      // grow from the first point to cover every later point; with no points, getPoint's (0,0)
      // fallback is used.
      Rectangle rect = new Rectangle(this.getPoint(0), new Point2(0, 0));
      if (this.isSimpleLine()) {
         rect.setOrigin(this.getPoint(0));
         rect.setBottomRight(this.getPoint(1));
      } else {
         int count = this.getPointCount();

         for (int i = 1; i < count; i++) {
            TextUtil.expandRect(rect, this.getPoint(i));
         }
      }

      this.bounds = new Rectangle(rect);
   }

   public void removeDuplicatePoints() {
      int count = this.getPointCount();
      int initialCount = count;
      // Only adjacent equal points are removed, and the index steps back after each removal so a
      // run collapses fully: A,A,A,B becomes A,B. Shapes with two points are left untouched.
      if (count > 2) {
         int i = 0;
         while (i < count - 1) {
            Object current = this.points.get(i);
            i++;
            if (current.equals(this.points.get(i))) {
               this.points.removeAt(i);
               count--;
               i--;
            }
         }
      }

      // Fewer than three points cannot stay closed, so the shape reverts to open.
      if (count < 3) {
         this.closed = false;
      }

      if (initialCount != count) {
         this.updateBounds();
      }
   }

   @Override
   public void onRead(CanvasPainter painter) {
      this.drawWithBounds(painter, null);
   }

   // Draws the shape shifted by the padding offset and moves the points back afterwards
   public void drawOffset(CanvasPainter painter, Point2[] shape, int count) {
      Point2 offset = this.padding.begin(painter, this.border.count);
      if (offset.x == 0 && offset.y == 0) {
         return;
      }

      for (int i = 0; i < count; i++) {
         shape[i].moveX(offset.x);
         shape[i].moveY(offset.y);
      }

      painter.drawPolygonOutline(shape, count);

      for (int i = 0; i < count; i++) {
         shape[i].moveX(-offset.x);
         shape[i].moveY(-offset.y);
      }

      this.padding.end(painter);
   }

   @Override
   public void drawWithBounds(CanvasPainter painter, Rectangle clip) {
      int count = this.getPointCount();
      if (count < 2) {
         return;
      }
      if (!this.acceptsChildren()) {
         return;
      }
      ObjectList shape = new ObjectList();

      for (int i = 0; i < this.points.count(); i++) {
         shape.addAndGetIndex(this.points.get(i));
      }

      Point2 first = (Point2) shape.get(0);
      Point2 second = (Point2) shape.get(1);
      shape.setItem(0, first);
      int lastIndex = count - 1;
      Point2 last = (Point2) shape.get(lastIndex);
      Point2 beforeLast = (Point2) shape.get(count - 2);
      shape.setItem(lastIndex, last);
      // When the shape is closed, the padded border outline is drawn if needed, then decoration
      // using the stored points, then the fill with pen kind 8 inside a saved pen, so the later
      // stroke lands on top.
      if (this.closed) {
         if (this.needsBorder()) {
            this.drawOffset(painter, (Point2[]) shape.toObjectArray(), count);
         }

         if (this.decoration.isActive()) {
            this.decoration.drawPolygon(painter, (Point2[]) this.points.toObjectArray(), count);
         }

         painter.savePen();
         painter.setPenKind(8);
         this.decoration.beginFill(painter);
         painter.drawPolygonOutline((Point2[]) shape.toObjectArray(), count);
         this.decoration.endFill(painter);
         painter.restorePaint(-1);
      }

      this.border.apply(painter);
      int previousWidth = painter.setPenMode(1);
      new TextRowLayout(this.border).drawPolyline(painter, (Point2[]) shape.toArray(new Point2[shape.size()]), count, this.closed);
      painter.setPenMode(previousWidth);
      this.border.restore(painter);
   }

   public int getPointCount() {
      return this.points.count();
   }

   public Point2 getPoint(int index) {
      // A negative index means the last point, so -1 with three points reads index 2. An index
      // still out of range returns a new (0,0) point that is not stored.
      if (index < 0) {
         index = this.points.lastIndex();
      }

      if (index >= 0 && index <= this.points.lastIndex()) {
         return (Point2) this.points.get(index);
      }

      return new Point2(0, 0);
   }

   @Override
   public Rectangle getBoundsCopy2() {
      Rectangle rect = super.getBoundsCopy2();
      // Each side is held to at least 1, so flat or single-point shapes still have area for
      // contains checks.
      if (rect.width() < 1) {
         rect.setRight(rect.left() + 1);
      }

      if (rect.heightInt() < 1) {
         rect.setBottom(rect.top() + 1);
      }

      return rect;
   }

   public boolean isSimpleLine() {
      return !this.closed && this.getPointCount() == 2;
   }

   public boolean isNearLine(Point2 start, Point2 end, Point2 point, int margin, int extra, int halfWidth) {
      Point2 lineStart = new Point2(start);
      Point2 lineEnd = new Point2(end);
      Point2 target = new Point2(point);
      Rectangle rect = TextUtil.rectFromPoints(lineStart, lineEnd);
      int width = rect.width();
      int height = rect.heightInt();
      // A side shorter than the margin counts as zero, and a thin side under twice the margin is
      // widened by the margin on each side. Near-axis lines thus get a band, and any point inside
      // it returns true.
      if (width < margin) {
         width = 0;
      }

      if (height < margin) {
         height = 0;
      }

      if (width == 0 && rect.width() < margin * 2) {
         rect.shiftLeft(-margin);
         rect.extendRight(margin);
      }

      if (height == 0 && rect.heightInt() < margin * 2) {
         rect.shiftTop(-margin);
         rect.extendBottom(margin);
      }

      if (!rect.contains(target)) {
         return false;
      }
      if (width != 0 && height != 0) {
         int dx = lineEnd.getX() - lineStart.getX();
         int dy = lineEnd.getY() - lineStart.getY();
         // Steep lines are handled with x and y swapped
         if (Math.abs(dx) < Math.abs(dy)) {
            int swap = lineStart.getX();
            lineStart.setX(lineStart.getY());
            lineStart.setY(swap);
            swap = lineEnd.getX();
            lineEnd.setX(lineEnd.getY());
            lineEnd.setY(swap);
            swap = rect.top();
            rect.setTop(rect.left());
            rect.setLeft(swap);
            swap = rect.bottom();
            rect.setBottom(rect.right());
            rect.setRight(swap);
            swap = target.x;
            target.x = target.y;
            target.y = swap;
         }

         // The swap keeps the rise no larger than the run, and the line's height at the point is
         // interpolated across the box. For line (0,0)-(100,50), point (40,22), margin 5, extra 0
         // and half-width 1: offsetY is 40*50/100 = 20, dx*dy is positive so lineY = 0 + 20 = 20,
         // and |20-22| = 2 < 6 gives true.
         int offsetY = (int) ((double) (target.x - rect.left()) * rect.heightInt() / rect.width());
         // A falling line runs from the bottom edge, a rising one from the top edge
         int lineY = (double) (lineEnd.getX() - lineStart.getX()) * (lineEnd.getY() - lineStart.getY()) < 0.0 ? rect.bottom() - offsetY : rect.top() + offsetY;
         return Math.abs(lineY - target.y) < margin + extra + halfWidth;
      }
      return true;
   }

   public void setPoint(int index, Point2 point, boolean refresh) {
      // A negative index targets the last point and an out-of-range index is ignored, so this
      // never appends. Passing refresh false lets callers make several edits and rebuild the
      // bounds once.
      if (index < 0) {
         index = this.points.lastIndex();
      }

      if (index >= 0 && index <= this.points.lastIndex()) {
         this.points.setItem(index, point);
         if (refresh) {
            this.updateBounds();
         }
      }
   }
}
