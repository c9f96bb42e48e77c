/*
 * Base element of a form page: it holds the element's live bounds and its design-time
 * contentBounds, its border, decoration and padding styling, and a styleFlags word whose bits
 * drive anchoring and stretching. State arrives through readState or readStateWith, or through
 * copyFrom in the copy constructor. The layout methods ensureBounds, snapToTarget, snapToLayout,
 * adjustBounds and alignWith compare contentBounds with a named target element and shift or resize
 * through translate, moveBy and scaleBy, which notify the document and repaint through commit.
 * Many calls pass up through getParent2(), which returns null here, so in this class those chains
 * stop at this element. Script attributes starting with '@' are read and written by property code
 * through readAttribute and applyAttribute.
 */
package app.sheet;

import android.content.Intent;
import android.view.ViewGroup;
import app.drawing.Point2;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.FormulaStack;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.text.layout.TextRowLayout;
import app.settings.AppSettings;
import app.settings.UnitConverter;
import app.sheet2.ColorPalette;
import app.sheet2.FontCache;
import app.sheet2.InputController;
import app.sheet2.LayerEffect;
import app.sheet2.LineDecoration;
import app.sheet2.MacroStore;
import app.sheet2.PivotTable;
import app.sheet2.Placement;
import app.sheet2.QualifiedName;
import app.sheet2.Script;
import app.sheet2.StyleInfo;
import app.sheet2.TextStyle;
import app.sheet2.ViewState;
import app.host.AppHost;
import app.draw.canvas.CanvasPainter;
import app.draw.canvas.DataFile;
import app.draw.canvas.PageView;
import d.f.a.i.image.Rectangle;
import app.ui.nativeview.PageHostView;
import app.ui.screen.FormView;
import app.ui.screen.SqlQueryEditor;
import app.util.TextUtils2;
import com.calralix.core.jcore.ui.ItemCollection;

public class Element {

   private final int alignFlags;


   public InputController format;

   public String label;

   /**
    * Casts page to FormView, so passing any other PageView throws ClassCastException. styleFlags
    * starts at 7 and is copied into savedStyle, which beginEdit and readState also use as the
    * baseline. The three mode fields take their defaults from control settings, falling back to 0.
    */
   public Element(PageView page) {
      this.changed = false;
      this.label = "";
      this.snapshot = new Rectangle();
      this.count = 0;
      this.bounds = new Rectangle();
      this.border = new ViewState();
      this.decoration = new LayerEffect();
      this.padding = new LineDecoration();
      this.name = "";
      this.targetName = "";
      this.tag = "";
      this.expression = "";
      this.referenceList = new StringList();
      this.contentBounds = new Rectangle();
      this.offset = new Point2();
      this.visible = true;
      this.states = new ItemCollection();
      this.baseSize = new Point2();
      this.pinned = false;
      this.restoring = false;
      // The flagN fields are single-bit masks. readState uses them to test which optional fields
      // the stream carries. drawWithBounds and drawFrames use flag1 to flag8 on drawFlags, and
      // hasFixedSize compares drawFlags with flag16.
      this.flag1 = 1;
      this.flag2 = 2;
      this.flag4 = 4;
      this.flag8 = 8;
      this.flag16 = 16;
      this.flag32 = 32;
      this.flag64 = 64;
      this.flag128 = 128;
      this.flag256 = 256;
      this.flag512 = 512;
      this.flag1024 = 1024;
      this.flag2048 = 2048;
      this.flag4096 = 4096;
      this.flag8192 = 8192;
      this.parentParams = null;
      this.hostView = null;

      this.bounds.setEmpty();
      this.contentBounds.setEmpty();

      this.alignFlags = 0;




      engine = (FormView) page;

      drawFlags = 0;
      fixedSize = 0;
      keyChar = 0;
      altKeyChar = 0;
      level = 0;
      styleFlags = 7;


      offset = new Point2(0, 0);

      dragDelta = 0;
      savedStyle = styleFlags;


      hidden = false;


      inProgress = false;
      restoring = false;
      subState = null;


      locked = false;
      baseSize = new Point2(0, 0);



      insertMode = AppSettings.readControlInt("InsertMode", 0);
      modifyMode = AppSettings.readControlInt("ModifyMode", 0);
      deleteMode = AppSettings.readControlInt("DeleteMode", 0);



      visible = true;
   }

   /**
    * Sets the same defaults as the page constructor and then lets copyFrom take geometry, styling,
    * names and modes from source. Fields that copyFrom does not touch, such as snapshot, count,
    * label, pinned, parentParams and hostView, keep these fresh values.
    */
   public Element(Element source) {
      this.alignFlags = 0;
      this.changed = false;
      this.label = "";
      this.snapshot = new Rectangle();
      this.count = 0;
      this.bounds = new Rectangle();
      this.border = new ViewState();
      this.decoration = new LayerEffect();
      this.padding = new LineDecoration();
      this.name = "";
      this.targetName = "";
      this.tag = "";
      this.expression = "";
      this.referenceList = new StringList();
      this.contentBounds = new Rectangle();
      this.offset = new Point2();
      this.visible = true;
      this.states = new ItemCollection();
      this.baseSize = new Point2();
      this.pinned = false;
      this.restoring = false;
      this.flag1 = 1;
      this.flag2 = 2;
      this.flag4 = 4;
      this.flag8 = 8;
      this.flag16 = 16;
      this.flag32 = 32;
      this.flag64 = 64;
      this.flag128 = 128;
      this.flag256 = 256;
      this.flag512 = 512;
      this.flag1024 = 1024;
      this.flag2048 = 2048;
      this.flag4096 = 4096;
      this.flag8192 = 8192;
      this.parentParams = null;
      this.hostView = null;
      copyFrom(source);
   }

   public boolean acceptDrop(DataFile source, int mode, String format) {
      return false;
   }

   public int getType2() {
      return 1;
   }

   public boolean acceptText(String text) {

      return false;
   }

   public void onChanged() {

   }

   public boolean acceptPaste(DataFile source, int mode, String clipData) {
      return false;
   }

   public int getWidth() {
      return bounds.width();
   }

   public void onSelectedChange(boolean selected) {

   }

   public StyleInfo parentParams;

   public void setEngine(FormView engine) {
      this.engine = engine;
   }

   public boolean handleAction(int actionId, FormulaStack params, StringList fields, StringList focusMode,
                               boolean restoreState) {
      return false;
   }

   public void onDetach() {

   }

   /**
    * Re-entry guard: a second call while inProgress is set returns false. Only the constructors
    * and copyFrom set the flag back to false in this class. The current styleFlags is saved so it
    * can be compared or restored later.
    */
   public boolean beginEdit(int editMode) {
      if (inProgress) {
         return false;
      }
      inProgress = true;
      savedStyle = styleFlags;
      return true;
   }

   public void onFocus(boolean resumed) {

   }

   public boolean handleLink(String linkUrl, String linkArgs, StringList extraArgs, StringList titleKind,
                             boolean moveNow) {
      return false;
   }

   public boolean canMove() {
      return true;
   }

   public void onActivityResult(int requestCode, int resultCode, Intent resultData) {

   }

   public boolean handleFlag(String flagName, boolean defaultValue, boolean enabled) {
      return false;
   }

   public boolean acceptBounds(Rectangle bounds) {
      return false;
   }

   public boolean canResize() {
      return true;
   }

   public void onVisibility(boolean visible) {

   }

   public void onEnabled(boolean enabled) {

   }

   /**
    * Fills style only from an ancestor. With no parent that has a nonzero depth, style is left as
    * the caller built it.
    */
   public void fillState(TextStyle style) {
      if (!hasParent()) {
         return;
      }
      getParent2().fillState(style);
   }

   /**
    * Selection follows resizability, and needsBorderFlag depends on the result.
    */
   public boolean isSelectable() {
      return canResize();
   }

   public void onOrder(int zOrder) {

   }

   public ViewState border;
   public LayerEffect decoration;

   public ItemCollection states;

   public boolean changed;

   /**
    * Bits 1, 2, 4 and 8 choose the extra lines that drawFrames draws. hasFixedSize is true only
    * when the whole value equals 16, which switches drawing to rounded rectangles.
    */
   public int drawFlags;

   /**
    * Corner radius for the rounded drawing mode. When it is positive, getMinSize also returns it.
    */
   public int fixedSize;

   /**
    * getLevel returns this character's code, and openHelp uses it as the palette number.
    * setKeyChar and readState set it.
    */
   public char keyChar;

   public char altKeyChar;

   /**
    * When it is at least 1, checkFits asks the engine whether the current page may show this
    * element. The check is skipped on page 0.
    */
   public int level;

   public LineDecoration padding;

   public String name;
   public FormView engine;
   boolean inProgress;
   public Point2 baseSize;
   /**
    * Bit 8 marks the element, which makes isAvailable and isSelectableNow false. 0x100 fixes the
    * width. 0x10 and 0x20 stretch width and height. 0x40 and 0x80 anchor to the right and bottom.
    * 0x400 and 0x800 place the element from a reference's right or bottom edge, or scale its
    * position with the container. Mask 0xcf0 covers the six layout bits.
    */
   public int styleFlags;
   public boolean hidden;
   public boolean restoring;
   /**
    * Native child state. isAvailable (for type 81), getSizeOffset, getOrigin and getViewHost use
    * it when it is set. copyFrom and both constructors clear it.
    */
   public GroupElement subState;
   public int savedStyle;
   public int deleteMode;
   public int count;
   public PageHostView hostView;
   /**
    * Copy of bounds taken right after a stream read, before any layout change.
    */
   public Rectangle snapshot;
   public Rectangle bounds;
   /**
    * Design-time rectangle that layout is measured from. A 0-by-0 rectangle means "not set yet",
    * and ensureBounds fills it from bounds.
    */
   public Rectangle contentBounds;
   /**
    * Name of the element this one is laid out against. When it is non-empty, setStyle and
    * readState strip the 0x400 and 0x800 bits.
    */
   public String targetName;
   public String tag;
   /**
    * Condition text for evaluateCondition. When it is empty the condition counts as true.
    */
   public String expression;
   /**
    * Gap recorded by alignWith on its first call. 0 means not recorded yet. readState loads it
    * from the stream and readStateWith does not.
    */
   public int dragDelta;
   /**
    * Distance to the target's edge, worked out by snapToTarget and applied by snapToLayout.
    */
   public Point2 offset;
   public boolean visible;
   boolean pinned;

   final int flag1;
   final int flag2;
   final int flag4;
   final int flag8;

   public int insertMode;
   public int modifyMode;

   /**
    * Names of elements that updateReferences re-aligns below or beside this one.
    */
   public StringList referenceList;
   public boolean locked;

   final int flag16;
   final int flag32;
   final int flag64;
   final int flag128;
   final int flag256;
   final int flag512;
   final int flag1024;
   final int flag2048;
   final int flag4096;
   final int flag8192;


   public void setName(String name) {
      this.name = name;

   }

   public String getTarget() {
      return targetName;
   }

   public boolean isGroup() {
      return false;
   }

   public boolean containsPoint(Point2 pos) {

      return hitTest(pos, 0);
   }

   /**
    * Refreshes contentBounds from bounds whenever the engine is not busy, or when contentBounds is
    * still 0 by 0. Each side is forced to at least 1. For example, bounds with left 10 and right
    * 10 give a contentBounds right of 11. The return value does not depend on whether the copy
    * happened.
    */
   public boolean ensureBounds() {
      if (!getEngine().isBusy() || contentBounds.width() == 0 && contentBounds.heightInt() == 0) {
         contentBounds = new Rectangle(bounds);

         if (contentBounds.width() < 1) {
            contentBounds.setRight(contentBounds.left() + 1);
         }
         if (contentBounds.heightInt() < 1) {
            contentBounds.setBottom(contentBounds.top() + 1);
         }
      }

      // any anchoring or stretching bit set
      return (styleFlags & 0xcf0) != 0;

   }

   public Rectangle getBoundsCopy() {

      return getBoundsFor(false);

   }

   public boolean isContainer() {
      return false;
   }

   public boolean hitTest(Point2 pos, int depth) {

      return hitTestScaled(pos, depth, 0);
   }



   /**
    * Null and empty commands return false before charAt is reached. Only '@'-prefixed commands are
    * routed, and params is passed to applyAttribute unchanged.
    */
   public boolean handleCommand(String command, CellValue params, int depth) {
      if (command == null) {
         return false;

      }

      if (!command.isEmpty() && command.charAt(0) == '@') {

         return applyAttribute(command, params);
      }

      return false;
   }



   /**
    * With forStyle set, a contentBounds that is non-zero in both sides replaces the live bounds.
    * Element types 75 and 78 then grow the result by the padding's point offset. The rectangle
    * returned is always a new object.
    */
   public Rectangle getBoundsFor(boolean forStyle) {
      Rectangle result = getBoundsCopy2();

      if (forStyle && contentBounds.width() != 0 && contentBounds.heightInt() != 0) {
         result = new Rectangle(contentBounds);
      }
      if (getType2() == 75 ||

              getType2() == 78)


      {

         result.growBy(padding.pointOffset);
      }

      return result;
   }

   /**
    * Grows a copy by the border width on every side, and by at least the default scale. For
    * example, a border count of 1 with a scale of 3 grows the copy by 3 on each side, so thin
    * borders still get a usable hit and repaint margin.
    */
   public Rectangle scaleBounds(Rectangle rect) {
      Rectangle transformed = new Rectangle(rect);
      int growBy = border.count;
      int scale = ShapeDrawer.getDefaultScale();
      if (growBy < scale) {
         growBy = scale;
      }

      transformed.grow(growBy, growBy);

      return transformed;
   }

   /**
    * The rectangle is widened by one unit on every side before testing. At depth 0 any element can
    * be hit. At deeper levels only type 75 answers, and every other type returns false.
    */
   public boolean hitTestScaled(Point2 pos, int depth, int state) {
      Rectangle rect = getBoundsCopy2();
      rect.grow(1, 1);

      if (depth == 0) {


         return rect.contains(pos);
      }

      if (getType2() != 75) {

         return false;
      }


      return rect.contains(pos);

   }

   /**
    * Returns false without touching anything when the style is unchanged, so callers can use the
    * result to decide whether to refresh.
    */
   public boolean setStyle(int newStyle) {
      if (styleFlags == newStyle) {
         return false;
      }

      styleFlags = newStyle;

      if (!TextUtil2.isNullOrEmpty(targetName)) {
         styleFlags &= ~0xc00;
      }


      return true;
   }

   public Point2 getBottomRight() {

      return bounds.bottomRight();
   }

   /**
    * Repaints the area from getCurrentBounds, which includes padding restoration and the border
    * margin.
    */
   public void commit() {


      commitBounds(null);

   }

   /**
    * A level of 0 falls back to the engine's palette id. Any other level is used directly as the
    * palette number.
    */
   public void openHelp() {

      int depth = getLevel();

      ColorPalette.setPalette((depth == 0) ? engine.getPaletteId() : depth);
   }

   /**
    * Records where this element sits relative to its target's contentBounds, so snapToLayout can
    * restore that relation later. A target naming this element itself is cleared first. The run
    * stops when there is no target, or when the target has no design bounds.
    */
   public void snapToTarget() {
      if (TextUtil2.isNullOrEmpty(targetName)) {
         return;
      }

      if (TextUtil2.compareIgnoreCase(targetName, getName()) == 0) {
         targetName = "";
      }

      if (TextUtil2.isNullOrEmpty(targetName)) {
         return;
      }

      if (contentBounds.width() == 0 && contentBounds.heightInt() == 0) {
         ensureBounds();
      }

      Element related = getEngine().findNamedControlNear(this, targetName);
      if (related == null) {
         return;
      }
      if (related.contentBounds.width() == 0 && related.contentBounds.heightInt() == 0) {
         return;
      }

      // The edge bits are rebuilt from scratch below. Right anchoring (0x40) is dropped when this
      // element starts at or beyond the target's right edge. For example, with the target spanning
      // 100 to 200, a left of 230 sets 0x400 and offset.x becomes 30, while a left of 150 gives
      // offset.x 50 measured from the target's left.
      styleFlags &= ~0xc00;

      Rectangle refBounds = related.contentBounds;


      if ((styleFlags & 0x40) != 0 && contentBounds.left() >= refBounds.right()) {
         styleFlags &= ~0x40;

      }

      if ((styleFlags & 0x40) != 0) {
         offset.x = contentBounds.right() - refBounds.right();
      } else {
         if (contentBounds.left() < refBounds.right()) {
            offset.x = contentBounds.left() - refBounds.left();
         } else {
            styleFlags |= 0x400;
            offset.x = contentBounds.left() - refBounds.right();
         }
      }


      // The vertical pass mirrors the horizontal one, using top and bottom, bit 0x80 for bottom
      // anchoring and 0x800 for "placed below the target".
      if ((styleFlags & 0x80) != 0 && contentBounds.top() >= refBounds.bottom()) {
         styleFlags &= ~0x80;
      }

      if ((styleFlags & 0x80) != 0) {
         offset.y = contentBounds.bottom() - refBounds.bottom();
      } else {
         if (contentBounds.top() < refBounds.bottom()) {
            offset.y = contentBounds.top() - refBounds.top();
         } else {
            styleFlags |= 0x800;
            offset.y = contentBounds.top() - refBounds.bottom();
         }
      }

   }

   public Rectangle getTransformedBounds(CanvasPainter ctx) {
      Rectangle bounds = getBoundsCopy2();
      ShapeDrawer.applyInset(ctx, bounds);
      return bounds;
   }

   /**
    * A null rect repaints the current bounds. An empty rectangle skips the repaint.
    */
   public void commitBounds(Rectangle rect) {
      Rectangle newBounds = (rect != null) ? new Rectangle(rect) : getCurrentBounds();

      if (newBounds.isEmpty()) {
         return;
      }

      engine.repaint(newBounds);
   }

   /**
    * Delegates to acceptLink, which returns true in this class.
    */
   public boolean startDrag() {
      return acceptLink(null, 0);
   }

   public boolean setParentFlag(int flagName) {
      if (!hasParent()) {
         return false;
      }

      return getParent2().setParentFlag(flagName);
   }

   /**
    * Returns null here, so fillState, setParentFlag, translate, paintTo and the other upward calls
    * in this class end at this element.
    */
   public Element getParent2() {
      return null;
   }

   public boolean isHidden() {
      return hidden;
   }


   public boolean acceptLink(String targetName, int linkAction) {

      return true;
   }

   /**
    * A value of 0 is ignored. The effective style is collected from ancestors first, and
    * properties are applied with count 255 only when the font size actually differs.
    */
   public void setBorder(int d) {
      if (d == 0) {
         return;
      }

      TextStyle ts = new TextStyle();
      fillState(ts);

      if (ts.fontSize != d) {
         ts.fontSize = d;
         applyProperties(ts, 255);
      }

   }

   public StringList getGuides() {
      return null;
   }

   public boolean canCopy() {
      return true;
   }

   public void onCopy() {

   }

   public void onChildAdded(Element child) {

   }

   public CellValue getOption(String name) {
      return createAttribute(name, -1);

   }

   /**
    * Walks to the topmost element through getParent2 and returns that element's size. With no
    * parent, this element's own size is returned.
    */
   public Point2 getOffset() {
      Element parent = getParent2();
      if (parent != null) {
         return parent.getOffset();
      }
      return getExtent();
   }

   public boolean isValidName(String name) {
      return false;
   }

   public void onCancel() {

   }

   /**
    * Null and non-'@' names return false. The rest of the name is mapped to a property code, and
    * codes not listed here return false so callers can try other handlers. Coordinates are
    * converted from dp to pixels with scaleDp, and -1 is passed for the axis a call does not set.
    */
   public boolean applyAttribute(String name, CellValue value) {
      if (name == null) {
         return false;
      }

      if (name.charAt(0) != '@') {
         return false;
      }
      int code = Script.getPropertyCode(name.substring(1));
      switch (code) {
         // Code 457 sets the bottom edge by placing the top at the value minus the height. For
         // example, a value of 100 dp at 2 pixels per dp and a height of 40 gives a top of 160.
         // Code 456 does the same for the right edge using the width.
         case 457:
            getEngine().setControlPosition(getName(), -1, ShapeDrawer.scaleDp(value.toInt()) - getHeight());

            break;
         case 456:
            getEngine().setControlPosition(getName(), ShapeDrawer.scaleDp(value.toInt()) - getWidth(), -1);
            break;


         case 464:
            count = value.toInt();

            break;

         case 317:
            deleteMode = value.toInt();

            break;
         case 289:
            this.insertMode = value.toInt();
            break;
         case 290:
            modifyMode = value.toInt();
            break;
         case 285:
            visible = value.toBoolean();

            break;

         // Codes 276 and 269 are accepted and report success without any change.
         case 276:
            break;

         case 257:
            getEngine().setVisibleByName(getName(), value.toInt());
            break;
         case 258:
            getEngine().setEnabledByName(getName(), value.toInt());
            break;
         case 259:
            getEngine().setControlPosition(getName(), ShapeDrawer.scaleDp(value.toInt()), -1);
            break;
         case 260:

            getEngine().setControlPosition(getName(), -1, ShapeDrawer.scaleDp(value.toInt()));
            break;
         case 261:
            getEngine().setControlSize(getName(), ShapeDrawer.scaleDp(value.toInt()), -1);
            break;


         case 262:
            getEngine().setControlSize(getName(), -1, ShapeDrawer.scaleDp(value.toInt()));
            break;
         case 269:
            break;
         case 270:
            getEngine().selectChildren(getName(), value.toInt());

            break;
         case 271:
            getEngine().setChildSelected(getName(), value.toInt());

            break;


         default:
            return false;

      }
      return true;
   }

   public PageView getDocument() {

      return null;
   }

   public boolean isInProgress() {

      return inProgress;
   }

   public void resetSelection() {
      refresh(false);

   }

   /**
    * Returns false when the rectangle is unchanged. When the engine holds exactly one item, the
    * new bounds are stored but onChanged is not called.
    */
   public boolean setBounds(Rectangle rect) {
      if (bounds.isSame(rect)) {
         return false;

      }

      bounds = new Rectangle(rect);

      if (getEngine().getItemCount() == 1) {
         return true;
      }

      onChanged();
      return true;
   }

   public int getLevel() {
      return (int) keyChar;
   }

   public boolean isPinned() {
      return pinned;
   }

   public void refresh(boolean reflow) {
      commit();

   }

   /**
    * The first call records the gap between this element's design bounds and pos. Later calls keep
    * the element at that gap from referenceCorner. For example, a content top of 120 against pos.y
    * 100 stores 20. With referenceCorner.y at 150 and bounds.top at 120, the move is 50, so the
    * top lands at 170.
    */
   public boolean alignWith(Point2 pos, Point2 referenceCorner) {
      if (dragDelta == 0) {
         // Positive: vertical gap below the reference, negative: horizontal gap; 1 and -1 mark a zero gap
         if (contentBounds.top() >= pos.getY()) {
            dragDelta = contentBounds.top() - pos.getY();

            if (dragDelta == 0) {
               dragDelta = 1;

            }
         } else if (contentBounds.left() >= pos.getX()) {
            dragDelta = pos.getX() - contentBounds.left();

            if (dragDelta == 0) {
               dragDelta = -1;
            }
         }

      }

      // Holds the translation, not a size. Only one axis is set, chosen by the sign of the
      // recorded gap. The stored 1 and -1 values shift by zero, so the edges line up exactly.
      Point2 size = new Point2(0, 0);

      int gap = dragDelta;
      if (gap > 0) {

         int shift = gap == 1 ? 0 : gap;
         size.y = referenceCorner.getY() - bounds.top() + shift;


      } else if (gap < 0) {

         int shift = gap == -1 ? 0 : -gap;
         size.x = referenceCorner.getX() - bounds.left() + shift;

      }

      if (size.x == 0 && size.y == 0) {
         return false;
      }

      // Committing before and after the move repaints both the old area and the new one.
      // updateReferences(false) then moves the elements this one references, without clearing the
      // engine's search history.
      commit();
      translate(size);

      commit();
      updateReferences(false);

      return true;
   }

   public void onReferences(String actuatorName, StringList pointers) {

   }

   public boolean isRestoring() {
      return restoring;
   }

   public void finishRestore() {

      restoring = false;

   }

   public void onLayout() {

   }

   public SqlQueryEditor getLayout() {
      return null;
   }

   /**
    * Tests for exact equality, so drawFlags 17 (frame line plus flag16) gives false.
    */
   public boolean hasFixedSize() {

      return drawFlags == flag16;
   }

   public void onUpdate() {

   }

   public void setModal(boolean on) { }

   public int getSpacing() {

      return 0;
   }

   /**
    * Only levels of 1 or more on a page other than 0 need the engine's permission. Everything else
    * fits.
    */
   public boolean checkFits() {

      if (level >= 1 && getEngine().getPageIndex() != 0) {
         return getEngine().isPageAllowed(level);
      }

      return true;

   }

   /**
    * Passes up to the topmost element, and nothing is refreshed at any level in this class.
    */
   public void refreshParent() {
      Element p = getParent2();
      if (p == null) {
         return;
      }

      p.refreshParent();
   }

   public void onDirty(boolean dirty) {


   }

   /** The query result that feeds this element; elements without data have none. */
   public SqlQueryEditor getModel() {
      return null;
   }

   /** Called when container takes this element into its children. */
   public void onAdopt(Element container) {
   }

   /** Called when an edit on the element is finished (the element commits what it holds). */
   public void onFinish() {
   }

   /** Called to paint with the colours of store. */
   public void onPaint(MacroStore store) {
   }

   public FormView getEngine() {
      return engine;
   }

   public boolean allowsScale() {
      return true;
   }

   public void onResize() {


   }

   /**
    * A false marked value sets bit 8, which makes isAvailable and isSelectableNow report false,
    * and true clears it. Type 81 skips the repaint. The method returns true on every path.
    */
   public boolean setMarked(String fill, boolean marked) {

      if (!marked) {

         styleFlags |= 8;

      } else {
         styleFlags &= ~8;
      }
      onSelectionChanged(marked);

      if (getType2() != 81) {
         commit();
      }

      return true;
   }

   public FontCache getScreen() {
      if (!hasParent()) {
         return null;
      }

      return getParent2().getScreen();
   }

   public boolean isGrouped() {
      return false;
   }

   public boolean trySelect() {
      return selectWith(true);
   }

   /**
    * Any non-zero value counts as true.
    */
   public boolean setIntProp(String name, int value) {

      return setFlagProp(name, value != 0);

   }

   public int getKind() {
      return 2;
   }

   public boolean isSticky() {

      return false;
   }

   /**
    * Unit ratios return at once. The rectangle is transformed around targetPos on a copy, so an
    * unchanged result leaves bounds untouched and returns false. Unlike moveBy, this method does
    * not call onChanged or commit.
    */
   public boolean scaleBy(Point2 targetPos, double ratioX, double ratioY) {
      if (ratioX == 1 && ratioY == 1) {
         return false;
      }
      Rectangle newBounds = new Rectangle(bounds);

      ShapeDrawer.transformRect(newBounds, targetPos, ratioX, ratioY, allowsScale());

      if (newBounds.isSame(bounds)) {

         return false;
      }

      bounds = new Rectangle(newBounds);

      notifyEngine();


      return true;
   }

   public boolean setFlagProp(String flagName, boolean enabled) {
      return false;

   }

   public int getHeight() {
      return bounds.heightInt();
   }

   public boolean isWidthFixed() {
      return (styleFlags & 0x100) != 0;

   }

   public boolean selectWith(boolean structure) {

      return false;
   }

   public boolean setAttribute(String attr) {

      return applyAttr(attr, true);
   }

   public String getName() {

      return name;
   }

   /**
    * Requires a parent that reports a non-zero depth. getDepthAt in this class passes the parent's
    * depth upward and returns 0 at the root.
    */
   public boolean hasParent() {
      Element parent = getParent2();
      if (parent == null) {
         return false;
      }
      return parent.getDepth() != 0;
   }

   public boolean canHandle(int keyCode) {

      return false;
   }

   public boolean applyAttr(String attr, boolean raiseEvents) {

      return false;
   }

   /**
    * Starts from a copy of bounds, lets the padding restore its extent, then adds the border or
    * scale margin from scaleBounds. commitBounds repaints this area.
    */
   public Rectangle getCurrentBounds() {
      Rectangle bounds = getBoundsCopy2();
      padding.restore(bounds);

      bounds = scaleBounds(bounds);
      return bounds;
   }

   public boolean isEditable() {

      return getEngine().isRunning();
   }

   public boolean applyKey(int keyStroke) {

      return acceptInt(keyStroke, null);

   }

   /**
    * Sets the element's size to delta, keeping the top-left corner. A delta equal to the current
    * size does nothing.
    */
   public void moveBy(Point2 delta) {

      if (getExtent().matches(delta)) {
         return;
      }

      if (getType2() != 20 && getType2() != 37) {
         bounds.setRight(bounds.left() + delta.x);
         bounds.setBottom(bounds.top() + delta.y);

         notifyEngine();


      } else {
         // Types 20 and 37 are resized by scaling about the top-left corner instead. For example,
         // a size of 100 by 50 asked to become 200 by 50 gives ratios 2.0 and 1.0.
         Point2 ext = getExtent();
         double ratioX = (double) delta.x / (double) ext.x;
         double ratioY = (double) delta.y / (double) ext.y;
         scaleBy(bounds.topLeft(), ratioX, ratioY);
      }

      onChanged();
      commit();
   }

   /**
    * The expression is parsed against the engine on every call, with no caching.
    */
   public boolean evaluateCondition() {
      if (TextUtil2.isNullOrEmpty(expression)) {

         return true;
      }

      return CellValue.parse(getEngine(), expression).isTruthy();
   }

   public boolean acceptInt(int num, String error) {

      return false;
   }

   public boolean setValue(String name, String value) {
      return setValueFlag(name, value, true);
   }

   public void onShow() {


   }

   /**
    * Returns an empty value for null or non-'@' names. For '@' names the result is reset and then
    * filled by readAttribute, so unknown codes also come back empty.
    */
   public CellValue createAttribute(String name, int drawFlags) {
      CellValue result = new CellValue();
      if (name == null) {

         return result;
      }

      if (name.charAt(0) != '@') {
         return result;
      }

      readAttribute(name, result);

      return result;
   }

   /**
    * The marked bit 8 hides the element only while allowsScale() is true. Type 81 then defers to
    * its native sub-state when it has one.
    */
   public boolean isAvailable() {
      if ((styleFlags & 8) != 0 && allowsScale()) {

         return false;
      }

      if (getType2() == 81) {
         if (subState != null) {
            return subState.isNativeReady();
         } else {

            return true;
         }
      }

      return true;
   }

   public boolean onInit() {

      return false;
   }

   public boolean setValueFlag(String value, String field, boolean initial) {
      return false;

   }

   public void onHide() {


   }

   public CellValue newAttribute(int index, QualifiedName conditionText) {
      return CellValue.empty();


   }

   /**
    * Re-lays the element out after its container changed from oldSize to newSize. It works from
    * contentBounds and the anchoring bits, and applies one translate and, when the size changes,
    * one moveBy. Without any bit in 0xcf0 nothing moves.
    */
   public void adjustBounds(Point2 oldSize, Point2 newSize) {

      if (contentBounds.width() == 0 && contentBounds.heightInt() == 0) {
         ensureBounds();
      }

      if ((styleFlags & 0xcf0) == 0) {

         return;
      }

      // The translation starts as the difference from the design position. An axis with no
      // anchoring bits therefore snaps back to its contentBounds position.
      Point2 offset = new Point2(contentBounds.left() - bounds.left(), contentBounds.top() - bounds.top());

      Point2 size = new Point2(contentBounds.width(), contentBounds.heightInt());


      // With horizontal stretch (0x10), the width scales proportionally only if this element, or
      // an element in its target chain, has 0x400. Otherwise the width grows by the container's
      // change.
      if ((styleFlags & 0x10) != 0) {

         double ratioX = 1.0;


         if (!TextUtil2.isNullOrEmpty(targetName)) {
            // follow the chain of targets, guarding against cycles
            ObjectList visited = new ObjectList();
            visited.addAndGetIndex(this);

            Element related = getEngine().findElement(targetName, null, true);

            boolean parentResized = false;
            while (related != null) {

               if (TextUtil.indexOfItem(visited, related) >= 0) {
                  break;
               }

               if ((related.styleFlags & 0x400) != 0) {
                  parentResized = true;
                  break;
               }

               if (TextUtil2.isNullOrEmpty(related.targetName)) {
                  break;
               }
               visited.addAndGetIndex(related);

               related = getEngine().findElement(related.targetName, null, true);
            }


            if (!parentResized) {
               ratioX = 1.0;
            } else {
               ratioX = (double) newSize.x / (double) oldSize.x;
            }

         } else {

            if ((styleFlags & 0x400) == 0) {
               ratioX = 1.0;
            } else {
               ratioX = (double) newSize.x / (double) oldSize.x;
            }
         }


         // For example, with a content left of 40 and width of 100, and the container growing from
         // 400 to 600: scaling gives ratio 1.5, left 60 and width 150, while the additive case
         // gives width 300. When shrinking, the additive width never goes below the design width.
         if (ratioX > 1.0) {
            offset.x = (int) (contentBounds.left() * ratioX) - bounds.left();
            size.x = (int) (size.x * ratioX);
         } else {
            size.x += newSize.x - oldSize.x;
            if (size.x < contentBounds.width()) {
               size.x = contentBounds.width();
            }

         }
      } else if ((styleFlags & 0x400) != 0) {

         // Without stretch, 0x400 moves the left edge proportionally, and only while the container
         // grows.
         double ratioX = (double) newSize.x / (double) oldSize.x;

         if (ratioX > 1.0) {
            int left = (int) (contentBounds.left() * ratioX);
            offset.x = left - bounds.left();

         }
      } else if ((styleFlags & 0x40) != 0) {

         // Right anchoring keeps the distance to the container's right edge but never moves left
         // of the design position. For example, old width 400, content left 300 and new width 500
         // give a left of 400.
         int left = newSize.x - (oldSize.x - contentBounds.left());
         if (left < contentBounds.left()) {
            left = contentBounds.left();
         }

         offset.x = left - bounds.left();

      }

      if ((styleFlags & 0x20) != 0) {

         double ratioY = 1.0;

         // Vertical stretch checks only the direct target for 0x800. It does not walk the whole
         // chain as the horizontal pass does.
         if (!TextUtil2.isNullOrEmpty(targetName)) {
            Element related = getEngine().findElement(targetName, null, true);
            if (related == null) {
               ratioY = 1.0;
            } else if ((related.styleFlags & 0x800) == 0) {
               ratioY = 1.0;
            } else {
               ratioY = (double) newSize.y / (double) oldSize.y;
            }


         } else {

            if ((styleFlags & 0x800) == 0) {
               ratioY = 1.0;
            } else {
               ratioY = (double) newSize.y / (double) oldSize.y;
            }
         }


         if (ratioY > 1.0) {
            offset.y = (int) (contentBounds.top() * ratioY) - bounds.top();
            size.y = (int) (size.y * ratioY);

         } else {
            size.y += newSize.y - oldSize.y;
            if (size.y < contentBounds.heightInt()) {
               size.y = contentBounds.heightInt();
            }

         }

      } else if ((styleFlags & 0x800) != 0) {
         double ratioY = (double) newSize.y / (double) oldSize.y;

         if (ratioY > 1.0) {
            int top = (int) (contentBounds.top() * ratioY);
            offset.y = top - bounds.top();

         }
      } else if ((styleFlags & 0x80) != 0) {

         int top = newSize.y - (oldSize.y - contentBounds.top());
         if (top < contentBounds.top()) {
            top = contentBounds.top();
         }

         offset.y = top - bounds.top();

      }

      // Both translation and size are snapped before use, so small changes may round to zero and
      // skip the move.
      ShapeDrawer.snapSizeInPlace(offset);
      ShapeDrawer.snapSizeInPlace(size);

      if (offset.x != 0 || offset.y != 0) {


         translate(offset);
      }

      // The size is applied after the translation. onDetach follows only when the size actually
      // changed.
      if (!getExtent().matches(size)) {
         moveBy(size);

         onDetach();

      }
   }

   public boolean needsBorder() {

      return false;
   }

   public void onSave() {


   }

   public boolean onKeyDown(int action) {
      if (!hasParent()) {

         return false;
      }
      return getParent2().onKeyDown(action);
   }

   public boolean isOverlay() {

      return false;
   }

   public int getStyle() {
      return styleFlags;
   }

   /**
    * Moves the element so it keeps the relation stored by snapToTarget. That relation is computed
    * first when the offset is still 0,0. The field this.offset holds the stored relation, while
    * the local offset is the move to apply.
    */
   public void snapToLayout() {

      if (TextUtil2.isNullOrEmpty(targetName)) {
         return;
      }

      if (offset.matches(new Point2(0, 0))) {
         snapToTarget();
      }

      Element related = getEngine().findNamedControlNear(this, targetName);
      if (related == null) {

         return;
      }

      Rectangle relatedBounds = related.getBoundsCopy2();
      Rectangle refBounds = related.contentBounds;

      Point2 offset = new Point2(0, 0);

      // When the target is unavailable, the walk follows its own targets until one is available.
      // relatedBounds and refBounds are then left at the last unavailable element, and an
      // unanchored element lying past that element's right or bottom edge moves into its place.
      if (!related.isAvailable()) {
         // skip unavailable targets up the chain
         while (!TextUtil2.isNullOrEmpty(related.targetName)) {

            related = getEngine().findNamedControlNear(related, related.targetName);

            if (related == null) {
               break;

            }
            if (related.isAvailable()) {
               break;
            }

            relatedBounds = related.getBoundsCopy2();
            refBounds = related.contentBounds;
         }

         if ((styleFlags & 0x40) == 0) {

            if (contentBounds.left() >= refBounds.right()) {
               offset.x = relatedBounds.left() - bounds.left();
            }
         }


         if ((styleFlags & 0x80) == 0) {
            if (contentBounds.top() >= refBounds.bottom()) {
               offset.y = relatedBounds.top() - bounds.top();
            }
         }
      } else {

         // With an available target, 0x40 lines the right edges up plus the stored offset, 0x400
         // puts the left edge that far past the target's right, and otherwise it is measured from
         // the target's left. For example, a target right of 200 with offset.x 30 and 0x400 puts
         // the left at 230.
         if ((styleFlags & 0x40) != 0) {
            offset.x = relatedBounds.right() + this.offset.x - bounds.right();

         } else if ((styleFlags & 0x400) != 0) {
            offset.x = relatedBounds.right() + this.offset.x - bounds.left();
         } else {
            offset.x = relatedBounds.left() + this.offset.x - bounds.left();

         }


         if ((styleFlags & 0x80) != 0) {

            offset.y = relatedBounds.bottom() + this.offset.y - bounds.bottom();

         } else if ((styleFlags & 0x800) != 0) {
            offset.y = relatedBounds.bottom() + this.offset.y - bounds.top();

         } else {
            offset.y = relatedBounds.top() + this.offset.y - bounds.top();
         }


      }

      if (offset.x != 0 || offset.y != 0) {

         commit();
         translate(offset);
         commit();
      }

   }

   public void setOnPaint(MacroStore y) {


   }

   public boolean acceptString(String header, int type) {

      return false;

   }

   public void onSelectionChanged(boolean selected) {

   }


   public Script getFormatter() {

      return null;

   }

   /**
    * A restore in progress blocks another. restoring stays true after this call until
    * finishRestore clears it. A missing index falls back to the entry with id 0.
    */
   public boolean applyTemplate(int index) {
      if (isRestoring()) {

         return false;
      }

      restoring = true;

      Placement state = states.findItemById(index);
      if (state == null) {
         state = states.findItemById(0);
      }
      if (state != null) {

         // Restores style, design bounds and border size from the saved placement. The element is
         // then moved to the saved origin and resized to the saved point when they differ from the
         // current values.
         styleFlags = state.span;
         contentBounds = new Rectangle(state.origin, state.point);
         setBorder(state.borderValue);

         Point2 offset = new Point2(state.origin.getX() - bounds.left(), state.origin.getY() - bounds.top());
         if (!offset.matches(new Point2(0, 0))) {

            translate(offset);

         }

         if (!state.point.matches(bounds.size())) {

            moveBy(state.point);

         }
      }

      // Also returns true when no placement was found, even though nothing was restored.
      return true;
   }

   public boolean handleCustom(String arg1) {

      return false;


   }

   public boolean handleLong(String label, long stamp) {

      return false;
   }

   public void onEvent(int event, QualifiedName data, FormulaStack data2) {
   }

   public Script getStyleFormatter() {

      return null;
   }

   /**
    * Painting here only reaches ancestors. With no parent nothing is drawn.
    */
   public void paintTo(CanvasPainter ctx) {

      Element parent = getParent2();
      if (parent == null) {

         return;
      }
      parent.paintTo(ctx);
   }

   public void onMessage(String javascript) {
   }

   public void onRelease() {
   }

   public boolean isDraggable() {

      return false;
   }

   /**
    * The width is five scale units plus the border width rounded up to half, and the height is one
    * scale unit. For example, a scale of 2 gives a height of 2 and a width of 10 plus the border
    * part.
    */
   public Point2 getHandleSize(int direction) {
      int margin = ShapeDrawer.getDefaultScale();
      int borderValue = UnitConverter.roundUpHalf(border.count);

      int handleWidth = margin * 5 + borderValue;
      return new Point2(handleWidth, margin);
   }

   /**
    * getDocument returns null in this class, so the method returns at once here. With a document
    * of non-zero duration, a normalised copy of the bounds, with its left and top shifted by one,
    * is passed to onPageReady.
    */
   public void notifyEngine() {

      PageView doc = getDocument();
      if (doc == null) {

         return;
      }

      if (doc.getDuration() == 0) {

         return;
      }

      Rectangle bounds = getBoundsCopy2();

      new ShapeDrawer(getEngine()).normalizeRect(bounds);


      bounds.shiftLeft(1);
      bounds.shiftTop(1);


      doc.onPageReady(bounds);

   }

   public boolean hitTestParent(Point2 pos, int state) {
      Element parent = getParent2();


      if (parent == null) {
         return false;
      }

      return parent.hitTestParent(pos, state);
   }

   public boolean isResizable() {

      return false;
   }

   public boolean acceptsChildren() {
      return true;
   }


   public int getModifyMode() {

      return modifyMode;
   }

   /**
    * A zero offset is ignored. Otherwise bounds shift first, then any parent is shifted by the
    * same offset, and finally the document and the onChanged hook are told.
    */
   public void translate(Point2 offset) {
      if (offset.x == 0 && offset.y == 0) {
         return;
      }

      bounds.offsetBy(offset);

      Element parent = getParent2();

      if (parent != null) {
         parent.translate(offset);
      }

      notifyEngine();

      onChanged();

   }

   public void loadState(BinaryReader stream) {
      readState(stream);
   }

   public boolean isSnappable() {

      return false;
   }


   /**
    * Requires a selectable element, both decoration bits 1 and 4 clear, and a non-zero padding
    * style. drawContent calls drawHandles only when this is true.
    */
   public boolean needsBorderFlag() {
      if (!isSelectable()) {
         return false;
      }

      if ((decoration.flags & 5) != 0) {
         return false;
      }

      return padding.style != 0;
   }

   public GroupElement getSubState() {
      return subState;
   }

   /**
    * The parent's bounds are captured before the parent handles the depth. acceptBounds returns
    * false here, so this class reports false even on success.
    */
   public boolean findAtDepth(int depth) {
      if (!hasParent()) {

         return false;
      }

      Element parent = getParent2();

      Rectangle bounds = parent.getBoundsCopy2();

      if (parent.findAtDepth(depth)) {
         return acceptBounds(bounds);

      } else {

         return false;
      }
   }

   public void loadFrom(BinaryReader stream, StyleInfo style) {
      readStateWith(stream, style);
   }

   public void onStop() {


   }

   public boolean isSelectableNow() {
      if ((getStyle() & 8) != 0) {
         return false;
      }

      return getType2() != 79 && getType2() != 54;
   }

   /**
    * Zero size when there is no sub-state or no native view.
    */
   public Point2 getSizeOffset() {
      if (getSubState() == null) {
         return new Point2(0, 0);

      }

      if (getSubState().nativeView == null) {
         return new Point2(0, 0);
      }

      return getSubState().nativeView.getSize();
   }

   public boolean findByName(String name, boolean searchAll) {
      if (!hasParent()) {

         return false;
      }

      Element parent = getParent2();

      Rectangle bounds = parent.getBoundsCopy2();

      if (parent.findByName(name, searchAll)) {
         return acceptBounds(bounds);
      }

      return false;
   }

   public void readState(BinaryReader stream) {

      // bit mask telling which parts follow in the stream
      int encTypeFlags = stream.readSignedShort();

      // Optional parts are read in a fixed stream order: bounds, border, decoration, padding,
      // drawFlags, name, styleFlags, fixedSize, targetName, tag, expression, keyChar, altKeyChar,
      // then dragDelta. This is not the order of the mask bits, so a writer must follow the same
      // sequence. Fields whose bit is clear keep their current values.
      if ((encTypeFlags & flag1) != 0) {

         FileManager.readHeader(stream, bounds);
      }

      snapshot = new Rectangle(bounds);

      // With parentParams set, border and decoration resolve their indexes against the shared
      // style tables. Otherwise they use the static and registry variants.
      if (parentParams != null) {
         if ((encTypeFlags & flag2) != 0) {
            border.loadFrom(stream, parentParams.objectData);
         }

         if ((encTypeFlags & flag4) != 0) {

            decoration.loadFrom(stream, parentParams.valueData);
         }
      } else {
         if ((encTypeFlags & flag2) != 0) {

            border.loadFromStatic(stream);
         }

         if ((encTypeFlags & flag4) != 0) {

            decoration.loadFromRegistry(stream);
         }
      }


      if ((encTypeFlags & flag8) != 0) {
         padding.readFrom(stream);

      }

      if ((encTypeFlags & flag16) != 0) {
         drawFlags = stream.readSignedShort();
      }

      if ((encTypeFlags & flag128) != 0) {
         name = FileManager.decodeStringFromStream(stream);
      }

      if ((encTypeFlags & flag32) != 0) {
         styleFlags = stream.readSignedShort();
      }


      if ((encTypeFlags & flag64) != 0) {
         fixedSize = stream.readSignedShort();


      }
      if ((encTypeFlags & flag1024) != 0) {
         targetName = FileManager.decodeStringFromStream(stream);
      }
      if ((encTypeFlags & flag256) != 0) {
         tag = FileManager.decodeStringFromStream(stream);
      }
      if ((encTypeFlags & flag4096) != 0) {
         expression = FileManager.decodeStringFromStream(stream);
      }

      if ((encTypeFlags & flag512) != 0) {
         keyChar = (char) stream.nextChar();
      }

      if ((encTypeFlags & flag2048) != 0) {
         altKeyChar = (char) stream.nextChar();
      }

      if ((encTypeFlags & flag8192) != 0) {
         dragDelta = stream.readSignedShort();
      }

      // A FileManager is created on the stream between the flagged fields and the saved
      // placements, and this order must stay in step with the written data.
      new FileManager(stream);

      states.loadItems(stream);

      // Without a target, a right anchor combined with horizontal stretch (0x50) becomes 0x410,
      // and 0xa0 becomes 0x820 the same way. With a target, 0x400 and 0x800 are cleared. The
      // result becomes the savedStyle baseline.
      if (TextUtil2.isNullOrEmpty(targetName)) {
         if ((styleFlags & 0x50) == 0x50) {
            styleFlags &= ~0x40;
            styleFlags |= 0x400;
         }

         if ((styleFlags & 0xa0) == 0xa0) {

            styleFlags &= ~0x80;
            styleFlags |= 0x800;
         }

      } else {

         styleFlags &= ~0xc00;
      }

      savedStyle = styleFlags;
   }

   /**
    * Same layout as readState, except that style must be non-null because its tables are always
    * used, and no dragDelta field follows altKeyChar. The two readers therefore expect different
    * streams when flag8192 is set.
    */
   public void readStateWith(BinaryReader stream, StyleInfo style) {

      int encTypeFlags = stream.readSignedShort();

      if ((encTypeFlags & flag1) != 0) {

         FileManager.readHeader(stream, bounds);
      }

      snapshot = new Rectangle(bounds);

      if ((encTypeFlags & flag2) != 0) {
         border.loadFrom(stream, style.objectData);
      }

      if ((encTypeFlags & flag4) != 0) {

         decoration.loadFrom(stream, style.valueData);
      }

      if ((encTypeFlags & flag8) != 0) {
         padding.readFrom(stream);

      }

      if ((encTypeFlags & flag16) != 0) {
         drawFlags = stream.readSignedShort();
      }
      if ((encTypeFlags & flag128) != 0) {
         name = FileManager.decodeStringFromStream(stream);
      }

      if ((encTypeFlags & flag32) != 0) {
         styleFlags = stream.readSignedShort();
      }


      if ((encTypeFlags & flag64) != 0) {
         fixedSize = stream.readSignedShort();


      }
      if ((encTypeFlags & flag1024) != 0) {
         targetName = FileManager.decodeStringFromStream(stream);
      }
      if ((encTypeFlags & flag256) != 0) {
         tag = FileManager.decodeStringFromStream(stream);
      }

      if ((encTypeFlags & flag4096) != 0) {
         expression = FileManager.decodeStringFromStream(stream);
      }

      if ((encTypeFlags & flag512) != 0) {
         keyChar = (char) stream.nextChar();
      }

      if ((encTypeFlags & flag2048) != 0) {
         altKeyChar = (char) stream.nextChar();
      }

      new FileManager(stream);

      states.loadItems(stream);

      if (TextUtil2.isNullOrEmpty(targetName)) {
         if ((styleFlags & 0x50) == 0x50) {
            styleFlags &= ~0x40;
            styleFlags |= 0x400;
         }

         if ((styleFlags & 0xa0) == 0xa0) {

            styleFlags &= ~0x80;
            styleFlags |= 0x800;
         }

      } else {

         styleFlags &= ~0xc00;
      }
      savedStyle = styleFlags;

   }

   public boolean isEditing() {

      return false;
   }

   /**
    * Prefers the native sub-view's position, then the host view's page offset, converting either
    * to platform units. Without either it returns 0,0.
    */
   public Point2 getOrigin() {

      if (getSubState() != null && getSubState().nativeView != null) {
         return new Point2(AppHost.toPlatformUnits(getSubState().getBoundsCopy2().left()),
                 AppHost.toPlatformUnits(getSubState().getBoundsCopy2().top()));
      }

      if (hostView != null) {
         return new Point2(AppHost.toPlatformUnits(hostView.getPageOffset().left()),
                 AppHost.toPlatformUnits(hostView.getPageOffset().top()));
      }

      return new Point2(0, 0);
   }

   public boolean acceptDropOn(Point2 pos) {

      return false;
   }

   public boolean isOverlapping(Point2 pos) {

      return false;
   }

   /**
    * The native view's parent group comes first, then the host view, then the engine's root
    * layout.
    */
   public ViewGroup getViewHost() {

      if (getSubState() != null && getSubState().nativeView != null) {

         return getSubState().nativeView.getParentGroup();
      }

      if (hostView != null) {

         return hostView;
      }

      return getEngine().getRootLayout();
   }


   public void setTooltip(String value) {


   }

   /**
    * Captures the parent's bounds before the parent applies the properties, then lets acceptBounds
    * judge them. acceptBounds returns false in this class.
    */
   public boolean applyProperties(TextStyle props, int count) {
      if (!hasParent()) {
         return false;
      }

      Element parent = getParent2();

      Rectangle bounds = parent.getBoundsCopy2();
      parent.applyProperties(props, count);

      return acceptBounds(bounds);

   }


   public boolean isBlocked() {

      return false;
   }


   /**
    * The result is reset first, so false returns leave it empty. Coordinates come back in dp
    * through unscaleDp, the inverse of applyAttribute. Codes 456 and 457 read the right and bottom
    * edges.
    */
   public boolean readAttribute(String name, CellValue result) {
      result.reset();
      if (name == null) {
         return false;
      }

      if (name.charAt(0) != '@') {
         return false;
      }
      int code = Script.getPropertyCode(name.substring(1));
      switch (code) {


         // A code can have different meanings for reading and writing. For example, 258 reads
         // canCopy() here, while applyAttribute passes 258 to setEnabledByName.
         case 258:
            result.setBool(canCopy());

            break;
         case 259:
            result.setIntValue(ShapeDrawer.unscaleDp(getBoundsCopy2().left()));

            break;

         case 260:
            result.setIntValue(ShapeDrawer.unscaleDp(getBoundsCopy2().top()));

            break;
         case 261:
            result.setIntValue(ShapeDrawer.unscaleDp(getBoundsCopy2().width()));

            break;
         case 262:
            result.setIntValue(ShapeDrawer.unscaleDp(getBoundsCopy2().heightInt()));

            break;
         case 457:
            result.setIntValue(ShapeDrawer.unscaleDp(getBoundsCopy2().bottom()));

            break;

         // Codes 263, 264, 266 and 267 are the four combinations of measureWidth's recalculate and
         // addSpacing flags. measureWidth returns 0 in this class.
         case 263:
            result.setIntValue(measureWidth(false, false));
            break;


         case 264:
            result.setIntValue(measureWidth(true, false));
            break;
         case 265:
            result.setIntValue(getEngine().selectCount(getName(), false));

            break;
         case 266:
            result.setIntValue(measureWidth(false, true));
            break;
         case 267:
            result.setIntValue(measureWidth(true, true));
            break;

         case 268:

            result.setIntValue(getEngine().selectCount(getName(), true));
            break;
         case 289:
            result.setIntValue(insertMode);
            break;
         case 290:
            result.setIntValue(modifyMode);

            break;

         case 317:
            result.setIntValue(deleteMode);

            break;
         case 464:
            result.setIntValue(count);
            break;
         case 456:
            result.setIntValue(ShapeDrawer.unscaleDp(getBoundsCopy2().right()));

            break;

         case 365:
            result.setText(getEngine().getTextOfField(getName()));
            break;


         case 276:
         case 269:
            break;


         case 285:
            result.setBool(visible);

            break;

         case 257:
            result.setBool(isAvailable());

            break;

         case 270:
            result.setBool(getEngine().hasChildrenSelected(getName()));

            break;
         case 271:
            result.setBool(getEngine().hasSelectedParent(getName()));

            break;

         default:
            return false;

      }
      return true;
   }

   public void onRead(CanvasPainter ctx) {

      drawWithBounds(ctx, null);
   }


   public boolean setProperty(String attrValue, TextStyle props, int optionIndex,
                              boolean invert) {

      return false;
   }

   public boolean isCollapsed() {
      return false;
   }

   /**
    * Without a positive fixed size, the minimum is a fifth of the shorter side. For example, 100
    * by 40 gives 8.
    */
   public int getMinSize() {
      if (fixedSize > 0) {
         return fixedSize;
      }

      return TextUtil2.min(bounds.width(), bounds.heightInt()) / 5;
   }

   /**
    * The bounds argument is not used. Drawing uses the painter-adjusted bounds. drawContent insets
    * that rectangle by half the border width, so any frame lines land inside the border.
    */
   public void drawWithBounds(CanvasPainter ctx, Rectangle bounds) {
      Rectangle transformedBounds = getTransformedBounds(ctx);

      if (!acceptsChildren()) {
         return;
      }


      drawContent(ctx, transformedBounds);

      if ((drawFlags & (flag1 | flag2 | flag4 | flag8)) != 0) {
         drawFrames(ctx, transformedBounds);
      }
   }

   /**
    * Only the low three bits of mask are passed on. Elements that cannot move refuse the change.
    */
   public boolean setPaintMode(ViewState source,
                               int mask) {
      if (!canMove()) {
         return false;
      }
      border.copyMasked(source, mask & 7);
      return true;
   }


   public boolean isAllowedName(String name) {
      return true;

   }

   public int measureWidth(boolean recalculate, boolean addSpacing) {
      return 0;
   }

   public boolean isGridSnap(boolean insertMode) {

      return false;
   }

   /**
    * For kind 0, the caller's effect is changed in place (mode 0, spacing 16) before it is merged.
    * getKind returns 2 in this class.
    */
   public void applyBorder(LayerEffect border, int mode) {

      if (!canResize()) {
         return;
      }

      if (getKind() == 0) {
         border.mode = 0;
         border.spacing = 16;

      }

      decoration.merge(border, mode);
   }

   public void onSelectAll() {


   }

   /**
    * Returns a copy, so callers may grow or shift it without changing bounds.
    */
   public Rectangle getBoundsCopy2() {
      return TextUtil.copyRect(bounds);
   }

   public boolean isVisibleAt(int cellRef) {

      return checkVisible(cellRef, false);
   }

   public void refreshLinks() {

      updateReferences(true);
   }

   /**
    * Rewrites oldName to newName in both the element's name and its text. The text goes back
    * through setValue with a null name.
    */
   public void renameReferences(String oldName, String newName) {
      StringBuffer buffer = new StringBuffer(getName());
      if (Script.replaceReference(buffer, oldName, newName)) {
         setName(buffer.toString());
      }

      StringBuffer textBuffer = new StringBuffer(getText());
      if (Script.replaceReference(textBuffer, oldName, newName)) {
         setValue(null, textBuffer.toString());
      }
   }

   /**
    * Divides by pixels per dp. For example, at a scale of 2, bounds 20,40,120,140 give
    * "10,20,60,70,60,70", with the right and bottom values written twice.
    */
   public String describeBounds() {
      Rectangle normalizedBounds = getBoundsCopy2();

      int scale = ShapeDrawer.scaleDp(1);

      return String.format("%d,%d,%d,%d,%d,%d",
              normalizedBounds.left() / scale, normalizedBounds.top() / scale,
              normalizedBounds.right() / scale, normalizedBounds.bottom() / scale,
              normalizedBounds.right() / scale, normalizedBounds.bottom() / scale);
   }


   public boolean checkVisible(int cellRef, boolean fieldName) {
      if (!hasParent()) {

         return false;
      }

      return getParent2().checkVisible(cellRef, fieldName);
   }

   /**
    * The list is copied before onLayout and the link refresh run, so both see the new references.
    */
   public void setReferences(StringList refs) {
      referenceList.copyFromStrings(refs);
      onLayout();
      refreshLinks();
   }


   /**
    * Geometry and styling objects are copied into new instances, and strings and the engine are
    * shared. hidden, inProgress and subState are reset instead of copied. referenceList and states
    * are filled in place.
    */
   public void copyFrom(Element src) {
      engine = src.engine;
      bounds = new Rectangle(src.bounds);
      contentBounds = new Rectangle(src.contentBounds);
      border = new ViewState(src.border);
      decoration = new LayerEffect(src.decoration);
      drawFlags = src.drawFlags;
      fixedSize = src.fixedSize;
      keyChar = src.keyChar;
      altKeyChar = src.altKeyChar;
      level = src.level;
      padding = new LineDecoration(src.padding);
      name = src.name;
      styleFlags = src.styleFlags;
      offset = new Point2(src.offset);
      dragDelta = src.dragDelta;
      targetName = src.targetName;
      tag = src.tag;
      expression = src.expression;
      savedStyle = src.savedStyle;
      hidden = false;
      inProgress = false;

      restoring = src.restoring;
      subState = null;

      locked = src.locked;
      baseSize = new Point2(0, 0);



      insertMode = src.insertMode;

      modifyMode = src.modifyMode;

      deleteMode = src.deleteMode;

      visible = src.visible;

      referenceList.copyFromStrings(src.referenceList);
      states.copyFrom(src.states);

   }

   public int measureHeight(boolean recalculate) {
      return 0;
   }

   public boolean isSelectedNow() {

      return checkState(false);
   }

   /**
    * Every referenced element other than this one is re-aligned. pos is the bottom-right of
    * contentBounds, and the reference corner is the live bottom-right. Names are expanded by
    * Script before lookup, and missing elements are skipped.
    */
   public void updateReferences(boolean le) {

      if (referenceList.count() < 1) {
         return;
      }

      Rectangle oldBounds = contentBounds;
      Point2 refPos = getBottomRight();

      boolean changed = false;
      for (int i = 0; i < referenceList.count(); i++) {
         String text = Script.expandTextValue(getEngine(), referenceList.getItem(i));

         Element target = getEngine().findControl(text);
         if (target == null || equals(target)) {
            continue;
         }

         boolean shifted = target.alignWith(oldBounds.bottomRight(), refPos);

         if (shifted) {
            changed = true;

         }
      }

      // The engine's search history is cleared only when le is set and at least one target
      // actually moved.
      if (changed && le) {
         getEngine().clearSearchHistory();
      }
   }


   public boolean handleRef(String fieldName, int recNum, int role, StringList fieldRoles) {

      return false;
   }

   public double getNumber(String name, boolean fullField) {

      return 0;
   }

   public boolean checkState(boolean derived) {

      return false;
   }

   public void setHidden(boolean hidden) {


      this.hidden = hidden;
   }

   public boolean handleMenu(PivotTable pivotSetting) {

      return false;
   }

   /**
    * The arguments do not affect the result. The topmost element answers, and at the root that
    * answer is three zeros.
    */
   public int[] getOffsetArray(int initialX, int initialY, int totalHeight) {
      Element parent = getParent2();
      if (parent != null) {
         return parent.getOffsetArray(0, 0, 0);
      } else {
         return new int[]{0, 0, 0};
      }
   }

   public void onPrepare() {


   }

   public void refreshFromParent() {
      if (!hasParent()) {

         return;
      }
      getParent2().refreshFromParent();
   }

   public boolean isPrintable() {

      return false;
   }

   public Point2 getExtent() {
      return bounds.size();
   }

   public boolean tryFocus(int focusMode) {

      if (!hasParent()) {
         return false;
      }

      return getParent2().tryFocus(focusMode);

   }

   public boolean setLongProp(String attrValue, long format) {
      return false;
   }

   /**
    * Bit 1 draws the diagonal from top-right to bottom-left, bit 2 the one from top-left to
    * bottom-right, bit 4 the horizontal centre line, and bit 8 the vertical centre line. The pen
    * mode is set to 1 and then restored.
    */
   public void drawFrames(CanvasPainter ctx, Rectangle bounds) {


      border.paint(ctx);
      int originalStrokeWidth = ctx.setPenMode(1);

      if ((1 & drawFlags) != 0) {

         TextRowLayout layout = new TextRowLayout(border);
         layout.drawLine(ctx, new Point2(bounds.right(), bounds.top()),
                 new Point2(bounds.left(), bounds.bottom()));

      }

      if ((drawFlags & flag2) != 0) {

         TextRowLayout layout = new TextRowLayout(border);

         layout.drawLine(ctx, new Point2(bounds.left(), bounds.top()),
                 new Point2(bounds.right(), bounds.bottom()));
      }

      if ((drawFlags & flag4) != 0) {

         int centerY = (bounds.top() + bounds.bottom()) / 2;
         TextRowLayout layout = new TextRowLayout(border);

         layout.drawLine(ctx, new Point2(bounds.left(), centerY),
                 new Point2(bounds.right(), centerY));
      }

      if ((drawFlags & flag8) != 0) {
         int center = (bounds.left() + bounds.right()) / 2;

         TextRowLayout layout = new TextRowLayout(border);
         layout.drawLine(ctx,
                 new Point2(center, bounds.top()),
                 new Point2(center, bounds.bottom()));
      }

      ctx.setPenMode(originalStrokeWidth);
      border.drawPending(ctx);

   }

   public String getText() {
      return getDefaultText(null);
   }

   public void onUnload() {

   }

   /**
    * Border style 5 first grows the rectangle by the painter's scale. In rounded mode, line styles
    * 1 to 4 only inset the rectangle and return without painting. Every path ends by insetting
    * rect by half the border width, so the caller gets the inner area. For example, a border count
    * of 4 gives an inset of 2.
    */
   public void drawContent(CanvasPainter ctx, Rectangle rect) {
      if (border.index == 5) {
         int inset = ShapeDrawer.getScale(ctx);
         rect.grow(inset, inset);
      }

      if (hasFixedSize()) {
         int lineStyle = border.index;
         if (lineStyle > 0 && lineStyle < 5) {
            int half = border.count / 2;
            rect.inset(half, half);
            return;
         }

         if (needsBorderFlag()) {
            drawHandles(ctx);
         }
         decoration.paintRounded(ctx, rect, 31, fixedSize);
      } else {
         if (needsBorderFlag()) {
            drawHandles(ctx);
         }
         // For line styles 1 to 4 the body is filled with pen kind 8 and the outline is drawn
         // separately. The early return skips the shared prepare-and-draw path below.
         decoration.paint(ctx, rect, 30);

         int lineStyle = border.index;
         if (lineStyle > 0 && lineStyle < 5) {
            ctx.savePen();
            ctx.setPenKind(8);
            decoration.apply(ctx);
            drawBody(ctx, rect);
            decoration.restore(ctx);
            ctx.restorePaint(-1);

            border.paint(ctx);
            int originalStrokeWidth = ctx.setPenMode(1);
            new TextRowLayout(border).drawBorder(ctx, rect);
            ctx.setPenMode(originalStrokeWidth);
            border.drawPending(ctx);

            int half = border.count / 2;
            rect.inset(half, half);
            return;
         }
      }

      border.prepare(ctx);
      decoration.apply(ctx);
      drawBody(ctx, rect);
      decoration.restore(ctx);
      border.drawPending(ctx);

      int half = border.count / 2;
      rect.inset(half, half);
   }

   public String getDefaultText(String fallback) {
      return TextUtils2.emptyString();
   }

   public boolean isInside(Point2 pos) {
      return false;
   }

   public void setKeyChar(int value) {

      keyChar = (char) value;
   }

   /**
    * In rounded mode the corner radius is fixedSize. It becomes a fifth of the shorter side when
    * fixedSize is 0, or when the decoration is active with mode 1. For example, 100 by 60 gives
    * 12.
    */
   public void drawBody(CanvasPainter ctx, Rectangle bounds) {


      if (hasFixedSize()) {
         int point = fixedSize;
         Point2 radius = new Point2(point, point);

         if (fixedSize == 0 ||

                 decoration.isActive() && decoration.mode == 1) {

            int avg = (TextUtil2.min(bounds.width(), bounds.heightInt()) / 5);

            radius.setX(avg);
            radius.setY(avg);
         }




         ctx.drawRoundRectFilled(bounds, radius, decoration.isFilled());

      } else {
         ctx.drawBorderWith(bounds, decoration.isFilled());

      }
   }

   public int getDepth() {

      return getDepthAt(null);
   }

   /**
    * A position outside the element gives depth 0. Otherwise the parent's depth is returned
    * unchanged, and it is 0 at the root.
    */
   public int getDepthAt(Point2 pos) {
      if (pos != null && !containsPoint(pos)) {
         return 0;
      }

      Element parent = getParent2();
      if (parent == null) {
         return 0;
      }

      return parent.getDepth();
   }

   public boolean isHit(Point2 pos) {

      return false;
   }

   public void onKeyChar(int contextType) {


   }

   /**
    * A zero offset from the padding means nothing is drawn. The padding is released on both paths.
    * Otherwise the body is drawn again at the transformed bounds, grown by the padding's point
    * offset and shifted by that offset.
    */
   public void drawHandles(CanvasPainter ctx) {

      Point2 drawOffset = padding.attachTo(ctx, border.count);

      if (drawOffset.x == 0 && drawOffset.y == 0) {
         padding.release(ctx);
         return;
      }

      Rectangle bounds = getTransformedBounds(ctx);
      bounds.growBy(padding.pointOffset);
      bounds.offsetBy(drawOffset);
      drawBody(ctx, bounds);
      padding.release(ctx);
   }

   public boolean isTouching(Point2 pos) {

      return false;
   }

   public void setLayout(SqlQueryEditor layout) {


   }

   public boolean handleKey(int direction, boolean userInitiated) {

      return handleEvent(direction, userInitiated, null);


   }

   /**
    * Passes up to the topmost element, which answers 0, and no level adds to the count.
    */
   public int getAncestorCount() {

      if (!hasParent()) {
         return 0;
      }
      return getParent2().getAncestorCount();
   }

   public boolean isOver(Point2 pos) {

      return false;
   }

   public boolean propagateText(String errorText) {
      Element parent = getParent2();

      if (parent == null) {
         return false;
      }

      return parent.propagateText(errorText);
   }

   public boolean handleEvent(int type, boolean keys, String pathLine) {


      return false;
   }

   public int getMinimum() {

      return 0;
   }

   public void onDismiss() {


   }

   public boolean handleCode(String message, int arg2) {

      return false;

   }


   /** Runs this control's script block for an event (a screen command's result); false without one. */
   public boolean runEvent(int code) {
      // With no formatter script, false is returned without firing anything.
      Script script = getFormatter();
      return script != null && script.fireEvent(this, code, false);
   }

   public boolean isStarted(int code) {
      return runEvent(code);
   }
}
