/*
 * Wraps at most one child element in a padded frame and keeps that child placed inside it by
 * horizontal and vertical alignment bits. Edits that change size or content end by calling
 * relayout, which runs acceptBounds to move the child with computeChildBounds, grow the panel with
 * growToFit and commit the area to repaint; several first call updateChildLayout, which sizes the
 * child to the padded interior. A non-null background turns off padding, growth, moving and
 * resizing. The sizeChanged flag, set when the panel grows to fit its child, decides whether
 * vertical alignment is applied and whether the panel may shrink again.
 */
package app.sheet;

import app.drawing.Point2;
import app.draw.canvas.CanvasPainter;
import app.draw.canvas.PageView;
import d.f.a.i.image.Rectangle;
import app.ui.screen.FormView;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.settings.AppSettings;
import app.settings.UnitConverter;
import app.sheet2.FontCache;
import app.sheet2.LayerEffect;
import app.sheet2.TextStyle;
import app.sheet2.ViewState;
import app.tree.Cell;

public class AlignedPanel extends Element {
   private final int kind = 14;
   /**
    * Point in page coordinates: when not (0,0), getCurrentBounds stretches to include it, and
    * setBounds and translate carry it along with the panel when padding.mode is 15 or more.
    */
   public Point2 minSize;
   public Cell background;
   public Element child;
   /**
    * Bit flags read by computeChildBounds: bit 64 splits the spare width evenly, bit 2 puts the
    * child against the right padding, and otherwise the child sits at the left padding.
    */
   public int hAlign;
   /**
    * Bit flags: 128 splits the spare height evenly, 8 puts the child against the bottom padding,
    * and otherwise it stays at the top padding.
    */
   public int vAlign;
   public int paddingX;
   public int paddingY;
   /**
    * Set when growToFit enlarges the panel; while it is set, vertical alignment is skipped (unless
    * there is a background) and growToFit may also shrink the panel back to the child's height.
    */
   public boolean sizeChanged;

   public AlignedPanel(PageView view) {
      super(view);
      this.minSize = new Point2();
      this.background = null;
      this.child = null;
      // Default alignment: hAlign 1 has neither bit 64 nor bit 2, so the child is placed at the
      // left, and vAlign 128 places it in the middle.
      this.hAlign = 1;
      this.vAlign = 128;
      this.paddingX = UnitConverter.intPointsToTwips(2);
      this.paddingY = UnitConverter.intPointsToTwips(2);
      this.minSize = new Point2(0, 0);
      this.sizeChanged = false;
   }

   /**
    * Copies deeply: the background and the child are cloned, and the cloned child is told through
    * onChildAdded that this panel now holds it.
    */
   public AlignedPanel(AlignedPanel other) {
      super(other);
      this.minSize = new Point2();
      this.background = other.background != null ? new Cell(other.background) : null;
      this.child = null;
      if (other.child != null) {
         this.child = RecordFactory.cloneRecord(other.child);
         this.child.onChildAdded(this);
      }

      this.hAlign = other.hAlign;
      this.vAlign = other.vAlign;
      this.paddingX = other.paddingX;
      this.paddingY = other.paddingY;
      this.minSize = new Point2(other.minSize);
      this.sizeChanged = other.sizeChanged;
   }

   @Override
   public int getType2() {
      return 70;
   }

   @Override
   public void setEngine(FormView form) {
      super.setEngine(form);
      if (this.child != null) {
         this.child.setEngine(form);
      }
   }

   /**
    * Moving, like resizing in canResize, is allowed only while there is no background.
    */
   @Override
   public boolean canMove() {
      return this.background == null;
   }

   /**
    * Repositions the child, grows the panel, then commits the area that needs repainting; returns
    * true only when growToFit changed the height. When previous is given and the child's top and
    * bottom match it, nothing is done; relayout passes null, so this check never stops it.
    */
   @Override
   public boolean acceptBounds(Rectangle previous) {
      if (this.child == null) {
         return false;
      } else {
         Rectangle childBounds = this.child.getBoundsCopy2();
         if (previous != null && childBounds.top() == previous.top() && childBounds.bottom() == previous.bottom()) {
            return false;
         } else {
            Rectangle oldBounds = this.getCurrentBounds();
            Rectangle dirty = this.computeChildBounds();
            boolean grown = this.growToFit();
            if (grown) {
               Rectangle newBounds = this.getCurrentBounds();
               // When frames are drawn or the background has flags set, the whole old and new
               // bounds are repainted.
               if (this.drawFlags != 0) {
                  dirty.setUnion(oldBounds, newBounds);
                  this.commitBounds(dirty);
                  return grown;
               }

               if (this.background != null && this.background.getFlags() != 0) {
                  dirty.setUnion(oldBounds, newBounds);
                  this.commitBounds(dirty);
                  return grown;
               }

               // Otherwise only a band around the moved bottom edge is added: it starts four times
               // the vertical padding plus the border count and one point above the lower of the
               // two old and new bottoms.
               int extra = this.getPadding().y * 4;
               if (newBounds.bottom() > oldBounds.bottom()) {
                  newBounds.setTop(oldBounds.bottom() - extra - this.border.count - UnitConverter.intPointsToTwips(1));
                  dirty.setUnion(dirty, newBounds);
               } else if (newBounds.bottom() < oldBounds.bottom()) {
                  oldBounds.setTop(newBounds.bottom() - extra - this.border.count - UnitConverter.intPointsToTwips(1));
                  dirty.setUnion(dirty, oldBounds);
               }
            }

            // The dirty area is widened to the panel's full current width, or the background's if
            // wider, and extended three points down before it is committed.
            if (!dirty.isEmpty()) {
               Rectangle current = this.getCurrentBounds();
               if (this.background != null) {
                  Rectangle backgroundBounds = this.background.getBounds();
                  if (current.left() > backgroundBounds.left()) {
                     current.setLeft(backgroundBounds.left());
                  }

                  if (current.right() < backgroundBounds.right()) {
                     current.setRight(backgroundBounds.right());
                  }
               }

               dirty.setLeft(current.left());
               dirty.setRight(current.right());
               dirty.setBottom(dirty.bottom() + UnitConverter.intPointsToTwips(3));
               this.commitBounds(dirty);
            }

            return grown;
         }
      }
   }

   @Override
   public boolean canResize() {
      return this.background == null;
   }

   /**
    * Names starting with '@' are panel attributes; any other command goes to the child, and fails
    * when there is none.
    */
   @Override
   public boolean handleCommand(String name, CellValue value, int index) {
      if (name != null && !name.isEmpty() && name.charAt(0) == '@') {
         return this.applyAttribute(name, value);
      } else {
         return this.child != null ? this.child.handleCommand(name, value, index) : false;
      }
   }

   /**
    * Acts only when hasParent is true; the child's result is returned after the panel is realigned
    * with sizeChanged cleared.
    */
   @Override
   public boolean setParentFlag(int flag) {
      if (!this.hasParent()) {
         return false;
      } else {
         boolean result = this.child.setParentFlag(flag);
         this.sizeChanged = false;
         this.relayout();
         return result;
      }
   }

   @Override
   public Element getParent2() {
      return this.child;
   }

   /**
    * The new bounds go through Element.setBounds, and the child is laid out again only if they
    * were taken.
    */
   @Override
   public boolean setBounds(Rectangle newBounds) {
      // A minSize coordinate lying exactly on an old edge follows that edge, e.g. with old left
      // 100, new left 150 and minSize.x 100, minSize.x becomes 150.
      if (this.padding.mode >= 15 && newBounds != null) {
         if (this.minSize.x == this.bounds.left()) {
            this.minSize.x = newBounds.left();
         }

         if (this.minSize.x == this.bounds.right()) {
            this.minSize.x = newBounds.right();
         }

         if (this.minSize.y == this.bounds.top()) {
            this.minSize.y = newBounds.top();
         }

         if (this.minSize.y == this.bounds.bottom()) {
            this.minSize.y = newBounds.bottom();
         }
      }

      if (!super.setBounds(newBounds)) {
         return false;
      } else {
         if (this.child != null) {
            this.updateChildLayout();
            this.relayout();
         }

         return true;
      }
   }

   @Override
   public void refresh(boolean full) {
      super.refresh(full);
      if (this.child != null) {
         this.child.refresh(full);
      }

      // The child keeps its text and style; the panel is only fitted to it again.
      this.relayout();
   }

   /**
    * Identity factors return false at once. Otherwise, after Element scales the bounds, the area
    * is enlarged to at least getMinimumSize, reapplied and the child laid out again; sizeChanged
    * is cleared so relayout realigns vertically too.
    */
   @Override
   public boolean scaleBy(Point2 origin, double scaleX, double scaleY) {
      if (scaleX == 1.0 && scaleY == 1.0) {
         return false;
      } else if (!super.scaleBy(origin, scaleX, scaleY)) {
         return false;
      } else if (this.child == null) {
         return false;
      } else {
         Rectangle area = this.getBoundsCopy2();
         Point2 minimum = this.getMinimumSize();
         if (area.width() < minimum.x) {
            area.setRight(area.left() + minimum.x);
         }

         if (area.heightInt() < minimum.y) {
            area.setBottom(area.top() + minimum.y);
         }

         this.setBounds(area);
         this.updateChildLayout();
         if (this.child.getType2() == 10) {
            this.child.scaleBy(origin, 1.0, 1.0);
         }

         this.sizeChanged = false;
         return this.relayout();
      }
   }

   /**
    * Sizes the panel from its top-left corner to the child's extent plus padding on both sides,
    * measuring a text child (type 10) with getContentSize(true). The bounds are written directly,
    * not through setBounds.
    */
   @Override
   public boolean selectWith(boolean flag) {
      if (this.child == null) {
         return false;
      } else {
         Point2 size = this.child.getExtent();
         if (this.child.getType2() == 10) {
            EditableText text = (EditableText)this.child;
            size = text.getContentSize(true);
         }

         Point2 inset = this.getPadding();
         size.x += inset.x * 2;
         size.y += inset.y * 2;
         this.bounds.setRight(this.bounds.left() + size.x);
         this.bounds.setBottom(this.bounds.top() + size.y);
         this.updateChildLayout();
         if (this.child.getType2() == 10) {
            this.child.scaleBy(this.bounds.topLeft(), 1.0, 1.0);
         }

         this.sizeChanged = false;
         this.relayout();
         return true;
      }
   }

   /**
    * When minSize is not (0,0), the area is stretched to contain that point and then enlarged on
    * every side by the default handle width plus one scaled dp.
    */
   @Override
   public Rectangle getCurrentBounds() {
      Rectangle area = super.getCurrentBounds();
      if (!this.minSize.equalsPoint(new Point2(0, 0))) {
         if (this.minSize.x < area.left()) {
            area.setLeft(this.minSize.x);
         }

         if (this.minSize.x > area.right()) {
            area.setRight(this.minSize.x);
         }

         if (this.minSize.y < area.top()) {
            area.setTop(this.minSize.y);
         }

         if (this.minSize.y > area.bottom()) {
            area.setBottom(this.minSize.y);
         }

         int handle = ShapeDrawer.defaultSize().x;
         int margin = handle + ShapeDrawer.scaleDp(1);
         area.grow(margin, margin);
      }

      return area;
   }

   /**
    * Resizes only: the top-left corner stays put, and nothing happens if the extent already equals
    * size.
    */
   @Override
   public void moveBy(Point2 size) {
      if (!this.getExtent().matches(size)) {
         this.setBounds(new Rectangle(this.bounds.topLeft(), size));
      }
   }

   /**
    * '@' names are first read from the panel itself; if that fails, or the name has no '@', the
    * child answers, or an empty value is returned when there is no child.
    */
   @Override
   public CellValue createAttribute(String name, int index) {
      if (name != null && name.charAt(0) == '@') {
         CellValue value = new CellValue();
         if (this.readAttribute(name, value)) {
            return value;
         }
      }

      return this.child != null ? this.child.createAttribute(name, index) : CellValue.empty();
   }

   @Override
   public boolean onKeyDown(int flags) {
      // Flags equal to the current combined alignment from getAncestorCount mean no change, so
      // false is returned without a relayout.
      if (flags == this.getAncestorCount()) {
         return false;
      } else {
         // split the flags into vertical and horizontal alignment bits
         int vertical = flags & 140;
         int horizontal = flags & 0xc043;
         if (vertical != 0) {
            this.vAlign = vertical;
         }

         if (horizontal != 0) {
            // Clears the low eight bits and bits 10, 11 and 31 before adding the new horizontal
            // bits, e.g. hAlign 1 and flags 2 give horizontal 2 and then hAlign 2; a vertical
            // value replaces vAlign outright.
            this.hAlign &= 0x7ffff300;
            this.hAlign |= horizontal;
            if (this.hasParent()) {
               this.child.onKeyDown(this.hAlign);
            }
         }

         this.sizeChanged = false;
         this.relayout();
         return true;
      }
   }

   /**
    * Per axis, the result is the larger of the base handle size and the content size plus twice
    * the padding; the content is the child's own handle size, or one measured line when there is
    * no child.
    */
   @Override
   public Point2 getHandleSize(int mode) {
      Point2 size = super.getHandleSize(mode);
      Point2 contentSize;
      if (this.child != null) {
         contentSize = this.child.getHandleSize(mode);
      } else {
         // without a child, reserve the height of one line of default text
         TextStyle style = new TextStyle();
         contentSize = FontCache.getOrCreate(style.fontFamily, style.fontSize, style.flags, 1.0, 1.0, 0).measureText(TextUtil.charToString(' '));
         int lineSpace = AppSettings.getLineSpace();
         // The line-space setting adds a share of the measured height, scaled over 100.
         contentSize.y += TextUtil2.scaledRatio(contentSize.y, lineSpace, 100);
      }

      Point2 inset = this.getPadding();
      contentSize.x += inset.x * 2;
      contentSize.y += inset.y * 2;
      if (contentSize.x > size.x) {
         size.x = contentSize.x;
      }

      if (contentSize.y > size.y) {
         size.y = contentSize.y;
      }

      return size;
   }

   @Override
   public void translate(Point2 offset) {
      if (this.padding.mode >= 15) {
         this.minSize.x += offset.x;
         this.minSize.y += offset.y;
      }

      super.translate(offset);
   }

   /**
    * Reads in a fixed order that must match the stream: flag word, then alignment (bit 2),
    * paddingX (16), paddingY (32), minSize (256) and last the child record (1). Without bit 2 the
    * alignment is 5, which the masks split into vAlign 4 and hAlign 1.
    */
   @Override
   public void loadState(BinaryReader reader) {
      super.loadState(reader);
      int flags = reader.readSignedShort();
      int align;
      if ((flags & 2) != 0) {
         align = reader.readSignedShort();
      } else {
         align = 5;
      }

      this.vAlign = align & 140;
      this.hAlign = align & 0xc043;
      if ((flags & 16) != 0) {
         this.paddingX = reader.readSignedShort();
      }

      if ((flags & 32) != 0) {
         this.paddingY = reader.readSignedShort();
      }

      if ((flags & 256) != 0) {
         this.minSize = reader.readList();
      }

      // Cleared first so that a stream without a child record leaves no child from before.
      this.child = null;
      if ((flags & 1) != 0) {
         this.child = RecordFactory.readRecord(this.engine, reader);
         if (this.child != null) {
            this.child.loadState(reader);
            this.child.onChildAdded(this);
         }
      }
   }

   /**
    * The needed height is the child's height plus twice the vertical padding, e.g. a 200 child
    * with padding 40 needs 280, so a 250-high panel grows to 280 and sets sizeChanged. A taller
    * panel shrinks to the needed height only while sizeChanged is already set; the width is never
    * changed here.
    */
   public boolean growToFit() {
      if (this.getBackground() != null) {
         return false;
      } else if (this.child == null) {
         return false;
      } else {
         Rectangle childBounds = this.child.getBoundsCopy2();
         Point2 inset = this.getPadding();
         int needed = childBounds.heightInt() + inset.y * 2;
         if (needed > this.bounds.heightInt()) {
            this.bounds.setBottom(this.bounds.top() + needed);
            this.sizeChanged = true;
            return true;
         } else {
            if (this.isSizeChanged() && needed != this.bounds.heightInt()) {
               this.bounds.setBottom(this.bounds.top() + needed);
               return true;
            }

            return false;
         }
      }
   }

   /**
    * Moves the child to its aligned spot and returns the union of its current bounds before and
    * after the move as the area to repaint, or an empty rectangle when it did not move.
    */
   public Rectangle computeChildBounds() {
      Rectangle childBounds = this.child.getBoundsCopy2();
      Point2 inset = this.getPadding();
      int offsetX = inset.x;
      int offsetY = inset.y;
      // Example: width 100 and child width 60 with bit 64 give offset 20; with bit 2 and padding
      // 10 the offset is 30. The offset used is never less than the padding.
      if ((this.hAlign & 64) != 0) {
         offsetX = (this.getWidth() - childBounds.width()) / 2;
      } else if ((this.hAlign & 2) != 0) {
         offsetX = this.getWidth() - childBounds.width() - inset.x;
      }

      // Vertical alignment is skipped once growToFit has set sizeChanged and there is no
      // background, leaving the child at the top padding.
      if (this.getBackground() != null || !this.isSizeChanged()) {
         if ((this.vAlign & 128) != 0) {
            offsetY = (this.getHeight() - childBounds.heightInt()) / 2;
         } else if ((this.vAlign & 8) != 0) {
            offsetY = this.getHeight() - childBounds.heightInt() - inset.y;
         }
      }

      int targetLeft = this.bounds.left() + TextUtil2.max(inset.x, offsetX);
      int targetTop = this.bounds.top() + TextUtil2.max(inset.y, offsetY);
      Point2 shift = new Point2(targetLeft - childBounds.left(), targetTop - childBounds.top());
      childBounds.setEmpty();
      if (shift.x != 0 || shift.y != 0) {
         childBounds = this.child.getCurrentBounds();
         this.child.translate(shift);
         childBounds.setUnion(childBounds, this.child.getCurrentBounds());
      }

      return childBounds;
   }

   @Override
   public void onRead(CanvasPainter painter) {
      this.drawWithBounds(painter, null);
   }

   public boolean relayout() {
      return this.acceptBounds(null);
   }

   /**
    * Nothing is drawn without a background; with one, the child is drawn and then the frames, when
    * any of the low four drawFlags bits are set, so the frames lie over the child.
    */
   @Override
   public void drawWithBounds(CanvasPainter painter, Rectangle clip) {
      if (this.background == null) {
         return;
      }

      Rectangle area = this.getTransformedBounds(painter);
      if (this.canMove()) {
         this.drawContent(painter, area);
      }

      if (this.child != null) {
         this.child.drawWithBounds(painter, clip);
      }

      if ((this.drawFlags & 15) != 0) {
         this.drawFrames(painter, area);
      }
   }

   @Override
   public boolean setPaintMode(ViewState state, int mode) {
      if (this.child != null) {
         this.child.setPaintMode(state, mode);
      }

      return super.setPaintMode(state, mode);
   }

   public Cell getBackground() {
      return this.background;
   }

   @Override
   public void applyBorder(LayerEffect effect, int mode) {
      if (this.child != null) {
         this.child.applyBorder(effect, mode);
      }

      super.applyBorder(effect, mode);
   }

   public String getText() {
      return this.child != null && this.child.getType2() == 10 ? ((EditableText)this.child).getText() : "";
   }

   /**
    * Padding is zero with a background, and with a child for which isGroup is false; otherwise
    * paddingX and paddingY apply, both raised to the larger of the two when the child is not text
    * (type 10), e.g. 40 and 20 become 40 and 40.
    */
   public Point2 getPadding() {
      Point2 inset = new Point2(0, 0);
      if (this.getBackground() != null) {
         return inset;
      } else {
         if (this.child != null && !this.child.isGroup()) {
            return inset;
         } else {
            inset.x = this.paddingX;
            inset.y = this.paddingY;
            if (this.child != null && this.child.getType2() != 10) {
               inset.x = inset.y = TextUtil2.max(inset.x, inset.y);
            }

            return inset;
         }
      }
   }

   /**
    * Returns the text child's getLineHeight value, or 0 when there is no child or it is not text.
    */
   public int getLineCount() {
      if (this.child != null && this.child.getType2() == 10) {
         EditableText text = (EditableText)this.child;
         if (text != null) {
            return text.getLineHeight();
         }
      }

      return 0;
   }

   public Point2 getMinimumSize() {
      return this.getHandleSize(0);
   }

   /**
    * Only a text child that is not single-line makes this false.
    */
   public boolean isFinished() {
      if (this.child == null) {
         return true;
      } else if (this.child.getType2() != 10) {
         return true;
      } else {
         return ((EditableText)this.child).isSingleLine();
      }
   }

   public boolean isSizeChanged() {
      return this.sizeChanged;
   }

   /**
    * A text child that reports itself unprintable is dropped and false is returned. Otherwise the
    * text is restyled with a default style, set to auto size, realigned with hAlign, and the panel
    * is enlarged to its minimum size before layout; any other child is only laid out again.
    */
   @Override
   public boolean isPrintable() {
      if (this.child == null) {
         return false;
      } else {
         if (this.child.getType2() == 10) {
            EditableText text = (EditableText)this.child;
            if (!text.isPrintable()) {
               this.child = null;
               return false;
            }

            text.deleteOrMerge(new TextStyle(), 255, false);
            text.enableAutoSize();
            text.onKeyDown(this.hAlign);
            Rectangle area = this.getBoundsCopy2();
            Point2 minimum = this.getMinimumSize();
            if (area.width() < minimum.x) {
               area.setRight(area.left() + minimum.x);
            }

            if (area.heightInt() < minimum.y) {
               area.setBottom(area.top() + minimum.y);
            }

            this.setBounds(area);
            this.updateChildLayout();
            this.relayout();
         } else {
            this.updateChildLayout();
         }

         return true;
      }
   }

   /**
    * Without a background, the panel first grows to the child's mode-2 handle size plus padding,
    * through Element.setBounds so that this class's setBounds does not start layout again. The
    * child then gets the panel area shrunk by the padding on each side.
    */
   public void updateChildLayout() {
      if (this.child == null) {
         return;
      }

      Rectangle area = this.getBoundsCopy2();
      Point2 inset = this.getPadding();
      if (this.getBackground() == null) {
         Point2 needed = this.child.getHandleSize(2);
         needed.x += inset.x * 2;
         needed.y += inset.y * 2;
         boolean resized = false;
         if (area.width() < needed.x) {
            area.setRight(area.left() + needed.x);
            resized = true;
         }

         if (area.heightInt() < needed.y) {
            area.setBottom(area.top() + needed.y);
            resized = true;
         }

         if (resized) {
            super.setBounds(area);
         }
      }

      area.grow(-inset.x, -inset.y);
      this.child.setBounds(area);
   }

   /**
    * Replaces the child; a child that is not text gets horizontal bit 64 and vertical bit 128, so
    * it is placed in the middle both ways, and sizeChanged is cleared.
    */
   @Override
   public void onAdopt(Element element) {
      if (this.child != null) {
         this.child = null;
      }

      this.child = element;
      if (element != null && element.getType2() != 10) {
         this.hAlign = 64;
         this.vAlign = 128;
         this.sizeChanged = false;
      }
   }

   public void setBackground(Cell background) {
      this.background = background;
   }

   /**
    * Builds a new text child that carries the old child's style (taken by fillState) and the
    * panel's hAlign, then adopts it, lays it out and commits. Text that does not end in a newline
    * gets one, e.g. "ab" becomes "ab\n" and "" becomes "\n".
    */
   public boolean setText(String text) {
      TextStyle style = new TextStyle();
      if (this.child != null) {
         if (this.child.getType2() == 10) {
            ((EditableText)this.child).setCaretIndex(0);
         }

         this.child.fillState(style);
      }

      Rectangle area = this.getBoundsCopy2();
      int length = text.length();
      if (length < 1 || text.charAt(length - 1) != '\n') {
         text = text + "\n";
      }

      EditableText editor = new EditableText(this.engine, area, text);
      editor.onChildAdded(this);
      editor.deleteOrMerge(style, 255, false);
      editor.enableAutoSize();
      editor.onKeyDown(this.hAlign);
      this.onAdopt(editor);
      this.updateChildLayout();
      this.relayout();
      this.commit();
      this.sizeChanged = false;
      return true;
   }

   /**
    * The child's value is used when hasParent is true and that value is non-zero, otherwise
    * hAlign; vAlign is always ORed in.
    */
   @Override
   public int getAncestorCount() {
      int childFlags = this.hasParent() ? this.child.getAncestorCount() : 0;
      return (childFlags == 0 ? this.hAlign : childFlags) | this.vAlign;
   }

   /**
    * Returns false without a child; otherwise the child takes the text, then the panel is laid out
    * again and committed.
    */
   @Override
   public boolean propagateText(String text) {
      if (this.child == null) {
         return false;
      } else {
         this.child.propagateText(text);
         this.relayout();
         this.commit();
         this.sizeChanged = false;
         return true;
      }
   }
}
