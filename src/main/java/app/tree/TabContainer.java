/*
 * Models a tab strip on a page: it keeps a list of TabRenderer tabs, lays them out along one edge,
 * draws them with scroll arrows when they overflow, and turns clicks into page switches through
 * the engine. loadState fills the settings, colors and tabs from a BinaryReader in a fixed order.
 * Mutators set the needsLayout dirty flag, and layoutTabs clears it when it recomputes offsets and
 * widths; drawWithBounds and several setters call layoutTabs. The half-open window [firstVisible,
 * lastVisible) limits which tabs are hit-tested and drawn, and the arrow clicks and
 * ensureTabVisible move it. Scripts reach single tabs with "id.@prop" keys and the container with
 * "@prop" keys, and container keys go to the superclass first.
 */
package app.tree;

import app.draw.canvas.CanvasPainter;
import app.draw.canvas.PageView;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil2;
import d.f.a.i.image.Rectangle;
import app.settings.AppSettings;
import app.sheet.Element;
import app.sheet2.ColorPalette;
import app.sheet2.Script;
import app.sheet2.TextStyle;
import app.ui.nativeview.PagerLayout;
import app.util.TextUtils2;

public class TabContainer extends Element {
   /**
    * Tab list addressed by position; positions are what selectedIndex and the visible window hold,
    * while each tab's own index field holds its engine page.
    */
   public ObjectList tabs;
   /**
    * Receives the raw value passed to selectByValue when no host is attached; starts at -1.
    */
   public int pendingIndex;
   public int indicator;
   /**
    * Set to the low four bits of the stored flags. Values 1 and 2 turn scrolling off and place the
    * background beside the first tab. Value 8 places the arrows and background relative to the
    * first tab's top. Any other value uses its bottom.
    */
   public int alignment;
   /**
    * Fixed tab width in units of the default scale, used only by the uniform-width layout; below
    * 13 units the widest tab wins.
    */
   public int tabWidthUnits;
   /**
    * Cleared by the hidden flag on load; onFocus toggles it and re-fits the bounds.
    */
   public boolean visible2;
   /**
    * When set, isInside ignores clicks, and show, hide and copy events are forwarded to host.
    */
   public boolean stacked;
   public int layoutIndex;
   public String text;
   public long selectedTextColor;
   public long unselectedFrameColor;
   public TextStyle style;
   /**
    * Slots 0 to 3 are filled, in order, by the unselected fill, unselected accent, selected fill
    * and selected accent flags in loadState.
    */
   public long tabColors[];
   /**
    * Slot 0 is set to 1 by the unselected mark flag and slot 1 by the selected mark flag; both
    * start at 0.
    */
   public int marks[];
   /**
    * Position in tabs of the chosen tab, or -1 for none; drawWithBounds paints this tab last.
    */
   public int selectedIndex;
   /**
    * Start of the visible window; the arrows change it by one at a time.
    */
   public int firstVisible;
   /**
    * Exclusive end of the visible window, set by layoutTabs; the tab at lastVisible - 1 may be
    * only partly shown.
    */
   public int lastVisible;
   /**
    * Dirty flag consumed by layoutTabs; setting it alone does not move any tab.
    */
   public boolean needsLayout;
   /**
    * Optional pager that receives show, hide, invalidate and page-select calls; each use is
    * guarded against null.
    */
   public PagerLayout host;
   public boolean frozen;
   private final int slotCount;
   /**
    * The flag bits of loadState: each marks a stored value or a setting.
    */
   final int hiddenFlag;
   final int tabWidthFlag;
   final int unselectedMarkFlag;
   final int selectedMarkFlag;
   final int unselectedFillFlag;
   final int unselectedAccentFlag;
   final int selectedFillFlag;
   final int selectedAccentFlag;
   final int selectedTextColorFlag;
   final int unselectedFrameColorFlag;
   final int stackedFlag;


   /**
    * The color defaults match the ones loadState falls back to when a color flag is absent: slots
    * 0 and 1 get paletteColor2, slots 2 and 3 get paletteColor1.
    */
   public TabContainer(PageView page) {
      super(page);
      this.slotCount = 4;
      this.indicator = 1;
      this.layoutIndex = -1;
      this.frozen = false;
      this.text = "";
      this.style = new TextStyle();
      this.tabColors = new long[4];
      this.marks = new int[2];
      this.tabs = new ObjectList();
      this.hiddenFlag = 16;
      this.tabWidthFlag = 32;
      this.unselectedMarkFlag = 64;
      this.selectedMarkFlag = 128;
      this.unselectedFillFlag = 256;
      this.unselectedAccentFlag = 512;
      this.selectedFillFlag = 1024;
      this.selectedAccentFlag = 2048;
      this.selectedTextColorFlag = 4096;
      this.unselectedFrameColorFlag = 8192;
      this.stackedFlag = 16384;
      this.pendingIndex = -1;
      this.alignment = 4;
      this.tabWidthUnits = 0;
      this.visible2 = true;
      this.stacked = false;
      this.selectedIndex = -1;
      this.firstVisible = 0;
      this.lastVisible = 0;
      this.needsLayout = true;
      this.selectedTextColor = 16777221L;
      this.unselectedFrameColor = 16777220L;
      this.tabColors[1] = Defaults2.paletteColor2;
      this.tabColors[0] = Defaults2.paletteColor2;
      this.tabColors[3] = Defaults2.paletteColor1;
      this.tabColors[2] = Defaults2.paletteColor1;
      this.marks[1] = 0;
      this.marks[0] = 0;
   }

   /**
    * Copies the display settings and deep-copies every non-null tab, re-owned by this container.
    * The window is reset to empty with needsLayout set, so the first draw rebuilds it.
    * pendingIndex, layoutIndex, indicator and frozen take their defaults instead of the source
    * values.
    */
   public TabContainer(TabContainer other) {
      super(other);
      this.slotCount = 4;
      this.indicator = 1;
      this.layoutIndex = -1;
      this.frozen = false;
      this.text = "";
      this.style = new TextStyle();
      this.tabColors = new long[4];
      this.marks = new int[2];
      this.tabs = new ObjectList();
      this.hiddenFlag = 16;
      this.tabWidthFlag = 32;
      this.unselectedMarkFlag = 64;
      this.selectedMarkFlag = 128;
      this.unselectedFillFlag = 256;
      this.unselectedAccentFlag = 512;
      this.selectedFillFlag = 1024;
      this.selectedAccentFlag = 2048;
      this.selectedTextColorFlag = 4096;
      this.unselectedFrameColorFlag = 8192;
      this.stackedFlag = 16384;
      this.pendingIndex = -1;
      this.alignment = other.alignment;
      this.tabWidthUnits = other.tabWidthUnits;
      this.visible2 = other.visible2;
      this.stacked = other.stacked;
      this.text = other.text;
      // style starts as a fresh TextStyle, so after the merge it holds what other.style carries.
      this.style.merge(other.style);
      this.selectedTextColor = other.selectedTextColor;
      this.unselectedFrameColor = other.unselectedFrameColor;
      TextUtil2.copyLongs(this.tabColors, other.tabColors, other.tabColors.length);
      TextUtil2.copyInts(this.marks, other.marks, other.marks.length);
      this.selectedIndex = other.selectedIndex;
      this.firstVisible = 0;
      this.lastVisible = 0;
      this.needsLayout = true;

      // Null entries in the source are skipped, so the copy's positions close up over them.
      for (int i = 0; i < other.tabs.count(); i++) {
         TabRenderer tab = other.getTab(i);
         if (tab != null) {
            TabRenderer copy = new TabRenderer(tab);
            copy.setOwner(this);
            this.tabs.addAndGetIndex(copy);
         }
      }
   }

   @Override
   public int getType2() {
      return 47;
   }

   @Override
   public void onChanged() {
      // Relayout is deferred; nothing is recomputed until the next layoutTabs call.
      this.needsLayout = true;
   }

   /**
    * Returns null for an empty list or any index out of range, so callers may probe -1 or
    * lastVisible without their own bounds check.
    */
   public TabRenderer getTab(int index) {
      if (this.tabs.count() < 1) {
         return null;
      } else {
         return index >= 0 && index < this.tabs.count() ? (TabRenderer)this.tabs.get(index) : null;
      }
   }

   /**
    * Case-insensitive lookup of the first tab with a matching id; a null or empty id finds
    * nothing.
    */
   public TabRenderer findTab(String tabId) {
      if (tabId != null && !TextUtil2.isNullOrEmpty(tabId)) {
         for (int i = 0; i < this.tabs.count(); i++) {
            TabRenderer tab = this.getTab(i);
            if (tab != null && TextUtil2.compareIgnoreCase(tab.tabId, tabId) == 0) {
               return tab;
            }
         }

         return null;
      } else {
         return null;
      }
   }

   /**
    * A hit test that also acts on the click. A click on an arrow scrolls the window by one tab,
    * and a click on a tab selects it and switches the engine page. It returns true when the point
    * was consumed. It ignores every click when allowsScale is true and canCopy is false, or when
    * the strip is stacked.
    */
   @Override
   public boolean isInside(Point2 pt) {
      if (this.allowsScale() && !this.canCopy()) {
         return false;
      } else if (this.stacked) {
         return false;
      } else {
         if (this.needsScrolling()) {
            Rectangle leftBounds = new Rectangle();
            Rectangle rightBounds = new Rectangle();
            this.computeArrowBounds(leftBounds, rightBounds);
            // The click counts as consumed even at the left end, where firstVisible is already 0
            // and nothing scrolls.
            if (leftBounds.contains(pt)) {
               if (this.firstVisible > 0) {
                  this.firstVisible--;
                  this.needsLayout = true;
                  this.commit();
               }

               return true;
            }

            if (rightBounds.contains(pt)) {
               if (this.canScrollForward()) {
                  this.firstVisible++;
                  this.needsLayout = true;
                  this.commit();
               }

               return true;
            }
         }

         // Only tabs in the visible window can be hit.
         for (int i = this.firstVisible; i < this.lastVisible; i++) {
            TabRenderer tab = this.getTab(i);
            if (tab != null && tab.canSelect() && tab.canClick()) {
               int prevIndex = this.selectedIndex;
               Rectangle tabRect = tab.getBounds();
               // While more tabs lie ahead, a tab's hit area is cut at getAvailableSpace, so the
               // part hidden under the 29dp arrow area cannot select it.
               if (this.canScrollForward()) {
                  int maxRight = this.getAvailableSpace();
                  if (tabRect.right() > maxRight) {
                     tabRect.setRight(maxRight);
                  }
               }

               if (tabRect.contains(pt)) {
                  this.selectedIndex = i;
                  this.needsLayout = true;
                  this.getEngine().invalidate();
                  // The page to open is the larger of the tab's index and scrollOffset. Example:
                  // index 2 with scrollOffset 5 opens page 5, and index 3 with scrollOffset -1
                  // opens page 3.
                  int pageIndex = TextUtil2.max(tab.index, tab.scrollOffset);
                  if (this.allowsScale()) {
                     if (pageIndex < 0) {
                        pageIndex = 0;
                     }

                     // The page changes only if it differs from the current one, unless the
                     // TabMultiClick setting is nonzero, in which case a click on the current page
                     // repeats the switch.
                     if (pageIndex != this.getEngine().getCurrentPage() || AppSettings.readIntSetting("TabMultiClick") != 0) {
                        // The element is hidden while showPage runs and shown again afterward,
                        // whatever showPage returns.
                        this.setHidden(true);
                        boolean ok = this.getEngine().showPage(pageIndex, true);
                        this.setHidden(false);
                        // A refused switch restores the previous selection and reports the click
                        // as not consumed.
                        if (!ok) {
                           this.selectedIndex = prevIndex;
                           this.needsLayout = true;
                           return false;
                        }

                        this.ensureTabVisible(this.selectedIndex);
                        tab.activate();
                     }
                  } else {
                     // An index outside the page count falls back to page 0. Example: index 7 with
                     // 3 pages opens page 0.
                     if (pageIndex < 0 || pageIndex >= this.getEngine().getPageCount()) {
                        pageIndex = 0;
                     }

                     if (pageIndex != this.getEngine().getActivePage()) {
                        this.setHidden(true);
                        this.getEngine().setActivePage(pageIndex);
                        this.setHidden(false);
                        this.ensureTabVisible(this.selectedIndex);
                     }
                  }

                  return true;
               }
            }
         }

         return false;
      }
   }

   @Override
   public boolean isSelectable() {
      return false;
   }

   @Override
   public boolean acceptInt(int keyCode, String target) {
      if (target != null && !TextUtil2.isNullOrEmpty(target)) {
         TabRenderer tab = this.findTab(target);
         if (tab != null && tab.tabManager != null) {
            return tab.tabManager.runBlockForForm(this, keyCode, false);
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   @Override
   public boolean handleFlag(String target, boolean state, boolean exclusive) {
      if (target != null && !TextUtil2.isNullOrEmpty(target)) {
         TabRenderer tab = this.findTab(target);
         if (tab != null) {
            if (tab.enabled != state) {
               tab.enabled = state;
               this.syncScrollPosition();
            }

            return true;
         } else {
            return false;
         }
      } else {
         this.onFocus(state);
         return true;
      }
   }

   @Override
   public boolean setValueFlag(String target, String value, boolean exclusive) {
      if (target != null && !TextUtil2.isNullOrEmpty(target)) {
         TabRenderer tab = this.findTab(target);
         return tab == null ? false : tab.setUrl(value);
      } else {
         return false;
      }
   }

   @Override
   public boolean setValue(String target, String value) {
      return this.setValueFlag(target, value, false);
   }

   @Override
   public boolean isValidName(String target) {
      if (target != null && !TextUtil2.isNullOrEmpty(target)) {
         TabRenderer tab = this.findTab(target);
         return tab == null ? false : tab.canSelect();
      } else {
         return this.canCopy();
      }
   }

   @Override
   public String getDefaultText(String target) {
      if (target != null && !TextUtil2.isNullOrEmpty(target)) {
         TabRenderer tab = this.findTab(target);
         return tab != null ? tab.url : TextUtils2.emptyString();
      } else {
         return TextUtils2.emptyString();
      }
   }

   @Override
   public void onCopy() {
      if (this.stacked && this.host != null) {
         this.host.onHide();
      }
   }

   @Override
   public void onPrepare() {
      if (this.host != null) {
         this.host.invalidateViews();
      }
   }

   @Override
   public void onShow() {
      if (this.stacked && this.host != null) {
         this.host.onShow();
      }
   }

   @Override
   public void onHide() {
      if (this.stacked && this.host != null) {
         this.host.onHide();
      }
   }

   @Override
   public void onFocus(boolean hasFocus) {
      if (this.visible2 != hasFocus) {
         this.visible2 = hasFocus;
         this.syncScrollPosition();
      }
   }

   @Override
   public void onSelectedChange(boolean selected) {
      this.onShow();
   }

   @Override
   public void onRelease() {
      for (int i = 0; i < this.tabs.count(); i++) {
         TabRenderer tab = this.getTab(i);
         if (tab != null && tab.refreshTitle()) {
            this.needsLayout = true;
         }
      }
   }

   @Override
   public boolean beginEdit(int editMode) {
      if (!super.beginEdit(editMode)) {
         return false;
      } else if (editMode == 8) {
         return true;
      } else {
         for (int i = 0; i < this.tabs.count(); i++) {
            TabRenderer tab = this.getTab(i);
            if (tab != null) {
               tab.reloadUrl();
               if (tab.refreshTitle()) {
                  this.needsLayout = true;
               }
            }
         }

         return true;
      }
   }

   @Override
   public void commit() {
      super.commit();
   }

   /**
    * The read order is fixed: flags, style, then the optional values in the order tested, then the
    * path, the tab count and the tabs. Skipping a read shifts every later field. Example: flags
    * 548 (512+32+4) give alignment 4, read tabWidthUnits, keep the default for tabColors[0] and
    * read tabColors[1].
    */
   @Override
   public void loadState(BinaryReader reader) {
      super.loadState(reader);
      int flags = reader.readInt();
      this.style.read(reader);
      // low bits hold the alignment, the higher bits mark optional stored values
      this.alignment = flags & 15;
      if ((flags & this.hiddenFlag) != 0) {
         this.visible2 = false;
      }

      if ((flags & this.stackedFlag) != 0) {
         this.stacked = true;
      }

      if ((flags & this.tabWidthFlag) != 0) {
         this.tabWidthUnits = reader.readInt();
      }

      // The selected text color defaults to the color style.read has just loaded, which is why the
      // style is read before any optional value.
      this.selectedTextColor = this.style.color;
      if ((flags & this.selectedTextColorFlag) != 0) {
         this.selectedTextColor = reader.readLong();
      }

      // The frame color defaults to the decoration's primary color.
      this.unselectedFrameColor = this.decoration.primaryColor;
      if ((flags & this.unselectedFrameColorFlag) != 0) {
         this.unselectedFrameColor = reader.readLong();
      }

      this.tabColors[0] = Defaults2.paletteColor2;
      if ((flags & this.unselectedFillFlag) != 0) {
         this.tabColors[0] = reader.readLong();
      }

      // tabColors[1] and [3] default to the value just settled for [0] and [2]. Each pair must
      // therefore be handled in this order.
      this.tabColors[1] = this.tabColors[0];
      if ((flags & this.unselectedAccentFlag) != 0) {
         this.tabColors[1] = reader.readLong();
      }

      this.tabColors[2] = Defaults2.paletteColor1;
      if ((flags & this.selectedFillFlag) != 0) {
         this.tabColors[2] = reader.readLong();
      }

      this.tabColors[3] = this.tabColors[2];
      if ((flags & this.selectedAccentFlag) != 0) {
         this.tabColors[3] = reader.readLong();
      }

      // The two mark flags consume no data; they only set a slot to 1 and never clear it.
      if ((flags & this.unselectedMarkFlag) != 0) {
         this.marks[0] = 1;
      }

      if ((flags & this.selectedMarkFlag) != 0) {
         this.marks[1] = 1;
      }

      // The path and the tab records follow the optional values. Each tab is owned by this
      // container before readFields runs, and the tabs are appended to the current list, which is
      // not cleared here.
      this.text = new FileManager(reader).getPath();
      int count = FileManager.readCount(reader);

      for (int i = 0; i < count; i++) {
         TabRenderer tab = new TabRenderer();
         tab.setOwner(this);
         tab.readFields(reader);
         this.tabs.addAndGetIndex(tab);
      }

      // Applies the stored path as the icon of every tab. If the expanded path resolves to type 0,
      // setTextValue returns false and the tabs keep their icons; needsLayout is set in either
      // case.
      this.setTextValue(null, this.text);
      this.needsLayout = true;
   }

   @Override
   public boolean isOverlapping(Point2 pt) {
      if (!this.allowsScale()) {
         return false;
      } else if (!this.canCopy()) {
         return false;
      } else {
         if (this.needsScrolling()) {
            Rectangle leftBounds = new Rectangle();
            Rectangle rightBounds = new Rectangle();
            this.computeArrowBounds(leftBounds, rightBounds);
            if (leftBounds.contains(pt)) {
               return true;
            }

            if (rightBounds.contains(pt)) {
               return true;
            }
         }

         for (int i = 0; i < this.tabs.count(); i++) {
            TabRenderer tab = this.getTab(i);
            if (tab != null && tab.canSelect() && tab.canClick() && tab.getBounds().contains(pt)) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public void fillState(TextStyle target) {
      target.merge(this.style);
   }

   @Override
   public boolean applyProperties(TextStyle attrs, int mask) {
      this.style.copyMasked(attrs, mask);
      return true;
   }

   @Override
   public boolean setMarked(String target, boolean marked) {
      if (target != null && !TextUtil2.isNullOrEmpty(target)) {
         TabRenderer tab = this.findTab(target);
         if (tab != null && tab.clickable != marked) {
            tab.clickable = marked;
            this.needsLayout = true;
            this.layoutTabs();
            this.commit();
            return true;
         } else {
            return false;
         }
      } else {
         return super.setMarked(null, marked);
      }
   }

   @Override
   public CellValue getOption(String key) {
      return this.createAttribute(key, -1);
   }

   @Override
   public CellValue createAttribute(String name, int type) {
      if (name != null && name.charAt(0) == '@') {
         CellValue result = new CellValue();
         if (this.readAttribute(name, result)) {
            return result;
         }
      }

      CellValue value = new CellValue();

      for (int i = 0; i < this.tabs.count(); i++) {
         TabRenderer tab = this.getTab(i);
         if (tab != null && TextUtil2.compareIgnoreCase(tab.tabId, name) == 0) {
            value = new CellValue(tab.label);
            return value;
         }
      }

      this.readAttribute(name, value);
      return value;
   }

   @Override
   public boolean handleCommand(String command, CellValue arg, int flags2) {
      if (command != null && !command.isEmpty() && command.charAt(0) == '@') {
         return this.applyAttribute(command, arg);
      } else {
         for (int i = 0; i < this.tabs.count(); i++) {
            TabRenderer tab = this.getTab(i);
            if (tab != null && TextUtil2.compareIgnoreCase(tab.tabId, command) == 0) {
               if ((flags2 & 256) != 0 && !TextUtil2.isNullOrEmpty(tab.label)) {
                  return true;
               }

               tab.label = arg.toText();
               this.needsLayout = true;
               this.syncScrollPosition();
               return true;
            }
         }

         return this.applyAttribute(command, arg);
      }
   }

   @Override
   public boolean readAttribute(String key, CellValue out) {
      if (key != null && key.charAt(0) == '@') {
         return super.readAttribute(key, out) ? true : false;
      } else {
         int dotIndex = TextUtils2.indexOfChar(key, '.');
         if (key != null && dotIndex > 0 && key.charAt(dotIndex + 1) == '@') {
            String tabId = key.substring(0, dotIndex);
            TabRenderer tab = null;

            int index;
            for (index = 0; index < this.tabs.count(); index++) {
               tab = this.getTab(index);
               if (tab != null && TextUtil2.compareIgnoreCase(tab.tabId, tabId) == 0) {
                  break;
               }
            }

            // When no id matches, the loop leaves tab pointing at the last tab it examined, so
            // index < count is what confirms a real match.
            if (tab != null && index < this.tabs.count()) {
               String propName = key.substring(dotIndex + 2);
               int propCode = Script.getPropertyCode(propName);
               // Code 257 reports canClick, 258 canSelect, 374 and 545 the icon path, and 544 the
               // tab's page index; any other code is not handled.
               switch(propCode) {
                  case 257:
                     out.setBool(tab.canClick());
                     return true;
                  case 258:
                     out.setBool(tab.canSelect());
                     return true;
                  case 374:
                     out.setText(tab.iconPath);
                     return true;
                  case 544:
                     out.setIntValue(tab.index);
                     return true;
                  case 545:
                     out.setText(tab.iconPath);
                     return true;
                  default:
                     return false;
               }
            } else {
               return false;
            }
         } else {
            return false;
         }
      }
   }

   @Override
   public boolean applyAttribute(String attrName, CellValue value) {
      if (attrName != null && attrName.charAt(0) == '@') {
         if (!super.applyAttribute(attrName, value)) {
            int propCode = Script.getPropertyCode(attrName.substring(1));
            switch(propCode) {
               case 374:
                  this.setTabText(null, value);
                  return true;
               case 544:
                  if (this.stacked) {
                     this.selectByValue(value);
                  } else {
                     this.getEngine().showPage(value.toInt(), true);
                  }

                  return true;
               case 545:
                  this.setTabText(null, value);
                  return true;
               default:
                  if (attrName.substring(1).equalsIgnoreCase("indicator")) {
                     this.indicator = value.toInt();
                     return true;
                  }

                  return false;
            }
         } else {
            return true;
         }
      } else {
         // Per-tab keys use the same "id.@prop" split as readAttribute. Code 257 goes to
         // setTabFlag, which sets clickable, and 258 goes to setCheckedFromValue, which sets
         // enabled. 374 and 545 set that tab's icon. Code 544 has no per-tab meaning.
         int dotIndex = TextUtils2.indexOfChar(attrName, '.');
         if (attrName != null && dotIndex > 0 && attrName.charAt(dotIndex + 1) == '@') {
            String tabId = attrName.substring(0, dotIndex);
            TabRenderer tab = null;

            int index;
            for (index = 0; index < this.tabs.count(); index++) {
               tab = this.getTab(index);
               if (tab != null && TextUtil2.compareIgnoreCase(tab.tabId, tabId) == 0) {
                  break;
               }
            }

            if (tab != null && index < this.tabs.count()) {
               String propertyKey = attrName.substring(dotIndex + 2);
               int propCode = Script.getPropertyCode(propertyKey);
               switch(propCode) {
                  case 257:
                     this.setTabFlag(tabId, value);
                     return true;
                  case 258:
                     this.setCheckedFromValue(tabId, value);
                     return true;
                  case 374:
                     this.setTabText(tabId, value);
                     return true;
                  case 545:
                     this.setTabText(tabId, value);
                     return true;
                  default:
                     return false;
               }
            } else {
               return false;
            }
         } else {
            return false;
         }
      }
   }

   @Override
   public void onRead(CanvasPainter painter) {
      this.drawWithBounds(painter, null);
   }

   /**
    * Alignments 1 and 2 never scroll, and neither does a strip with fewer than two tabs. Otherwise
    * the method finds the first and last clickable positions. If the window covers both, scrolling
    * is needed only when the last clickable tab extends past the element's right edge; if either
    * lies outside the window, it is needed. Example: 3 clickable tabs with window [0, 3) leave the
    * answer to tab 2's right edge.
    */
   public boolean needsScrolling() {
      if (this.alignment != 1 && this.alignment != 2) {
         if (this.tabs.count() < 2) {
            return false;
         } else {
            int left;
            for (left = 0; left < this.tabs.count(); left++) {
               TabRenderer tab = this.getTab(left);
               if (tab != null && tab.canClick()) {
                  break;
               }
            }

            int right;
            // This scan stops at position 0 without testing it, so right ends at 0 even when tab 0
            // is not clickable.
            for (right = this.tabs.lastIndex(); right > 0; right--) {
               TabRenderer tab = this.getTab(right);
               if (tab != null && tab.canClick()) {
                  break;
               }
            }

            if (this.firstVisible <= left && this.lastVisible > right) {
               TabRenderer tab = this.getTab(right);
               return tab == null ? false : tab.getBounds().right() > this.bounds.right();
            } else {
               return true;
            }
         }
      } else {
         return false;
      }
   }

   /**
    * Both arrow boxes are size wide, with the right box flush with the element's right edge and
    * the left box just before it. Example: with a scale of 2, size is 26, so the boxes span
    * [right-52, right-26] and [right-26, right]. Both stay empty when there is no first tab.
    */
   public void computeArrowBounds(Rectangle leftRect, Rectangle rightRect) {
      leftRect.setEmpty();
      rightRect.setEmpty();
      int scale = ShapeDrawer.scaleDp(1);
      int size = 13 * scale;
      TabRenderer refTab = this.getTab(0);
      if (refTab == null) {
         return;
      }

      Rectangle contentRect = this.getBoundsCopy2();
      Rectangle refBounds = refTab.getBounds();
      // Alignment 8 gives square boxes 4dp below the first tab's top. Otherwise the boxes are
      // twice as tall as wide and end 4dp above the first tab's bottom.
      if (this.alignment == 8) {
         contentRect.setLeft(contentRect.right() - size);
         contentRect.setTop(refBounds.top() + 4 * scale);
         contentRect.setBottom(contentRect.top() + size);
      } else {
         contentRect.setLeft(contentRect.right() - size);
         contentRect.setBottom(refBounds.bottom() - 4 * scale);
         contentRect.setTop(contentRect.bottom() - 2 * size);
      }

      leftRect.setRectFrom(contentRect);
      rightRect.setRectFrom(contentRect);
      leftRect.offset(-size, 0);
   }

   /**
    * Right limit for tab content. When scrolling, 29dp are reserved, which covers the 26dp of
    * arrows plus a 3dp gap.
    */
   public int getAvailableSpace() {
      Rectangle bounds = this.getBoundsCopy2();
      if (this.needsScrolling()) {
         bounds.extendRight(-ShapeDrawer.scaleDp(29));
      }

      return bounds.right();
   }

   /**
    * Does nothing unless needsLayout is set, and clears the flag before any early return. Tabs
    * that are not clickable are skipped in every pass and get no offset.
    */
   public void layoutTabs() {
      if (this.needsLayout) {
         this.needsLayout = false;
         if (this.tabs.count() < 1) {
            return;
         }

         // Bits 1, 2 and 64 select uniform widths with the whole list in the window. Example: with
         // scale 2 and tabWidthUnits 0, the minimum is 26; if the widest tab measures 80, every
         // tab gets 80, at offsets 10, 90 and 170.
         if ((this.alignment & 67) != 0) {
            this.firstVisible = 0;
            this.lastVisible = this.tabs.count();
            int scale = ShapeDrawer.getDefaultScale();
            int tabWidth = this.tabWidthUnits * scale;
            int minWidth = 13 * scale;
            if (tabWidth < minWidth) {
               tabWidth = minWidth;

               for (int i = 0; i < this.tabs.count(); i++) {
                  TabRenderer tab = this.getTab(i);
                  if (tab != null && tab.canClick()) {
                     boolean isSelected = i == this.selectedIndex;
                     int computedWidth = tab.computeWidth(isSelected);
                     if (computedWidth > tabWidth) {
                        tabWidth = computedWidth;
                     }
                  }
               }
            }

            int offset = 5 * scale;

            for (int i = 0; i < this.tabs.count(); i++) {
               TabRenderer tab = this.getTab(i);
               if (tab != null && tab.canClick()) {
                  tab.setOffset(offset);
                  tab.setTabWidth(tabWidth);
                  offset += tabWidth;
               }
            }
         } else {
            // The first pass places every clickable tab at its own measured width from 5 units on,
            // so runningWidth ends at the right edge of the last tab.
            int scale = ShapeDrawer.getDefaultScale();
            int offset = 5 * scale;
            int runningWidth = offset;

            for (int i = 0; i < this.tabs.count(); i++) {
               TabRenderer tab = this.getTab(i);
               if (tab != null && tab.canClick()) {
                  tab.setOffset(runningWidth);
                  boolean isSelected = i == this.selectedIndex;
                  int computedWidth = tab.computeWidth(isSelected);
                  tab.setTabWidth(computedWidth);
                  runningWidth += computedWidth;
               }
            }

            // The 4-unit margin is added before deciding whether everything fits. Example: at
            // scale 1 with width 300, an end of 290 gives 290 + 4 - 300 = -6 ≤ 0, so everything
            // fits and the window starts at 0.
            int extraSpace = runningWidth - this.getWidth();
            extraSpace += 4 * scale;
            this.lastVisible = this.tabs.count();
            if (extraSpace <= 0) {
               this.firstVisible = 0;
            } else {
               // tabs do not fit: lay out from the first visible one until the arrow area is reached
               int limit = this.getWidth() - 29 * scale;

               // The second pass restarts at 5 units from firstVisible and stops at the first
               // clickable tab whose start has reached width - 29 units. A tab that starts just
               // before the limit can still run past it; isClippedTab reports that case. Tabs
               // before firstVisible keep their first-pass offsets.
               for (this.lastVisible = this.firstVisible; this.lastVisible < this.tabs.count(); this.lastVisible++) {
                  TabRenderer tab = this.getTab(this.lastVisible);
                  if (tab != null && tab.canClick()) {
                     if (offset >= limit) {
                        break;
                     }

                     tab.setOffset(offset);
                     boolean isSelected = this.lastVisible == this.selectedIndex;
                     int computedWidth = tab.computeWidth(isSelected);
                     tab.setTabWidth(computedWidth);
                     offset += computedWidth;
                  }
               }

            }
         }

         // Runs only once the window is settled, so only visible clickable tabs are touched.
         for (int i = this.firstVisible; i < this.lastVisible; i++) {
            TabRenderer tab = this.getTab(i);
            if (tab != null && tab.canClick()) {
               tab.setIconPath(tab.iconPath);
            }
         }
      }
   }

   /**
    * Returns 1 only when scrolling is active and the tab at a valid index ends beyond
    * getAvailableSpace; otherwise 0.
    */
   public int isClippedTab(int index) {
      if (index >= 0 && index < this.tabs.count()) {
         if (!this.needsScrolling()) {
            return 0;
         } else {
            TabRenderer tab = this.getTab(index);
            if (tab != null && tab.getBounds().right() > this.getAvailableSpace()) {
               return 1;
            } else {
               return 0;
            }
         }
      } else {
         return 0;
      }
   }

   /**
    * More tabs lie ahead when the window stops short of the list, or when its last tab is clipped.
    * With lastVisible at 0, the probe of position -1 returns 0.
    */
   public boolean canScrollForward() {
      return this.lastVisible < this.tabs.count() ? true : this.isClippedTab(this.lastVisible - 1) != 0;
   }

   /**
    * Only acts while scrolling. The tab at lastVisible - 1 counts as not fully shown, because it
    * may be clipped.
    */
   public void ensureTabVisible(int index) {
      if (this.needsScrolling()) {
         if (this.firstVisible > index || index >= this.lastVisible - 1) {
            if (index >= this.lastVisible - 1) {
               // The forward search moves firstVisible up one step at a time, re-laying out each
               // time, until the index lies inside the window or its right edge fits in the
               // available space. It commits if it stopped before the end of the list.
               while (this.firstVisible < this.tabs.count()) {
                  this.needsLayout = true;
                  this.layoutTabs();
                  if (this.firstVisible <= index && index < this.lastVisible - 1) {
                     break;
                  }

                  TabRenderer tab = this.getTab(index);
                  if (tab == null) {
                     return;
                  }

                  if (tab.getBounds().right() <= this.getAvailableSpace()) {
                     break;
                  }

                  this.firstVisible++;
               }

               if (this.firstVisible < this.tabs.count()) {
                  this.commit();
                  return;
               }
            }

            // Reached when the index lies before the window or the forward search ran off the end;
            // the scan then restarts from 0 with the same stop tests.
            for (this.firstVisible = 0; this.firstVisible < this.tabs.count(); this.firstVisible++) {
               this.needsLayout = true;
               this.layoutTabs();
               if (this.firstVisible <= index && index < this.lastVisible - 1) {
                  break;
               }

               TabRenderer tab = this.getTab(index);
               if (tab == null) {
                  return;
               }

               if (tab.getBounds().right() <= this.getAvailableSpace()) {
                  break;
               }
            }

            this.commit();
         }
      }
   }

   /**
    * layoutTabs runs before anything is drawn, so offsets and the window are current. The selected
    * tab is drawn last so that it overlaps its neighbors.
    */
   @Override
   public void drawWithBounds(CanvasPainter painter, Rectangle clip) {
      if (this.tabs.count() < 1) {
         super.drawWithBounds(painter, clip);
      } else {
         this.layoutTabs();
         int activeIndex = this.selectedIndex;
         // A selection outside the window is drawn as no selection.
         if (activeIndex < this.firstVisible || activeIndex >= this.lastVisible) {
            activeIndex = -1;
         }

         for (int i = this.firstVisible; i < this.lastVisible; i++) {
            if (i != activeIndex) {
               TabRenderer tab = this.getTab(i);
               if (tab != null && tab.canClick()) {
                  Rectangle tabRect = tab.getBounds();
                  // Tabs other than the selected one are drawn only when their rectangle meets the
                  // clip.
                  if (tabRect.intersectWith(tabRect, clip)) {
                     tab.draw(painter, false);
                  }
               }
            }
         }

         if (activeIndex >= 0) {
            TabRenderer activeTab = this.getTab(activeIndex);
            if (activeTab != null && activeTab.canClick()) {
               activeTab.draw(painter, true);
            }
         } else {
            // With no visible selection, the area beyond the first tab's edge on the side set by
            // alignment is filled with paletteColor1 inside the decoration.
            TabRenderer firstTab = this.getTab(0);
            if (firstTab == null) {
               return;
            }

            Rectangle bgRect = this.getBoundsCopy2();
            Rectangle firstTabRect = firstTab.getBounds();
            if (this.alignment == 1) {
               bgRect.setLeft(firstTabRect.right());
            } else if (this.alignment == 2) {
               bgRect.setRight(firstTabRect.left());
            } else if (this.alignment == 8) {
               bgRect.setBottom(firstTabRect.top());
            } else {
               bgRect.setTop(firstTabRect.bottom());
            }

            ShapeDrawer.applyInset(painter, bgRect);
            this.decoration.apply(painter);
            painter.savePen();
            painter.setColorValue(ColorPalette.resolveColor(Defaults2.paletteColor1));
            painter.fillRectDefault(bgRect);
            painter.restorePaint(-1);
            this.decoration.restore(painter);
         }

         // The arrows' state follows the same tests isInside uses before it scrolls: firstVisible
         // > 0 for the left arrow and canScrollForward for the right one.
         if (this.needsScrolling()) {
            Rectangle leftRect = new Rectangle();
            Rectangle rightRect = new Rectangle();
            this.computeArrowBounds(leftRect, rightRect);
            if (!leftRect.isEmpty()) {
               ShapeDrawer.drawTriangle(painter, leftRect, 1, this.firstVisible > 0);
            }

            if (!rightRect.isEmpty()) {
               ShapeDrawer.drawTriangle(painter, rightRect, 2, this.canScrollForward());
            }
         }
      }
   }

   /**
    * Resizes the element so that it ends at the first tab's computed bounds on the side set by
    * alignment. Alignment 1 moves the right edge, 2 the left, 8 the top, and any other value the
    * bottom. The result is committed through commitBounds.
    */
   public void syncScrollPosition() {
      if (this.tabs.count() < 1) {
         return;
      }

      TabRenderer refTab = this.getTab(0);
      Rectangle refBounds = refTab.computeBounds(true);
      Rectangle dstRect = this.getBoundsCopy2();
      if (this.alignment == 1) {
         dstRect.setRight(refBounds.right());
      } else if (this.alignment == 2) {
         dstRect.setLeft(refBounds.left());
      } else if (this.alignment == 8) {
         dstRect.setTop(refBounds.top());
      } else {
         dstRect.setBottom(refBounds.bottom());
      }

      this.commitBounds(dstRect);
   }

   /**
    * Deletes the tab's engine page when its index is below the page count, then removes the tab
    * and shifts down the page indices above it. Example: with pages 0, 1 and 2, removing the tab
    * of page 1 leaves pages 0 and 1.
    */
   public boolean removeTab(int index) {
      TabRenderer tab = this.getTab(index);
      if (tab == null) {
         return false;
      } else {
         int tabIndex = tab.index;
         if (tabIndex < this.getEngine().getPageCount()) {
            this.getEngine().deletePage(tabIndex);
         }

         this.tabs.removeAt(index);

         for (int i = 0; i < this.tabs.count(); i++) {
            TabRenderer curTab = this.getTab(i);
            if (curTab != null && curTab.index > tabIndex) {
               curTab.index--;
            }
         }

         this.onChanged();
         return true;
      }
   }

   /**
    * Refuses when fewer than two tabs remain. With ids, each id is expanded through
    * Script.expandTextValue, and the method returns the result of removing the first tab that
    * matches, so later ids are not processed.
    */
   public boolean removeTabs(StringList ids) {
      if (this.tabs.count() < 2) {
         return false;
      } else {
         boolean removed = false;
         if (ids.count() > 0) {
            for (int i = 0; i < ids.count(); i++) {
               String id = Script.expandTextValue(this.getEngine(), ids.getItem(i));

               for (int j = 0; j < this.tabs.count(); j++) {
                  TabRenderer tab = this.getTab(j);
                  if (tab != null && TextUtil2.compareIgnoreCase(tab.tabId, id) == 0) {
                     return this.removeTab(j);
                  }
               }
            }
         } else {
            // Without ids, tabs flagged selected are removed from the end backward, so the
            // positions still to visit stay valid. The loop stops once a single tab is left.
            for (int j = this.tabs.lastIndex(); j >= 0; j--) {
               TabRenderer tab = this.getTab(j);
               if (tab != null && tab.selected) {
                  if (this.removeTab(j)) {
                     removed = true;
                  }

                  if (this.tabs.count() < 2) {
                     return removed;
                  }
               }
            }
         }

         return removed;
      }
   }

   /**
    * With a host, a 1-based value selects a 0-based page; example: 3 selects page 2. Without a
    * host, the raw value waits in pendingIndex.
    */
   public void selectByValue(CellValue target) {
      if (this.host != null) {
         this.layoutIndex = -1;
         int i = target.toInt();
         this.host.selectPage(i - 1);
      } else {
         this.pendingIndex = target.toInt();
         this.layoutIndex = -1;
      }
   }

   public void renameReferences(String oldPath, String newPath) {
      // Every tab's url gets the same old-to-new path replacement after the superclass has applied
      // it to its own references.
      super.renameReferences(oldPath, newPath);
      int i = 0;

      while (i < this.tabs.count()) {
         TabRenderer tab = this.getTab(i);
         tab.replaceInUrl(oldPath, newPath);
         i++;
      }
   }

   public void freeze() {
      this.frozen = true;
   }

   /**
    * tabId is matched against each tab's page index, not its position. On a match the tab is
    * selected, scrollPos is stored when allowsScale is true, and with notify the tab is scrolled
    * into view and _TABID_ is set to "name.tabId".
    */
   public boolean selectTabById(int tabId, int scrollPos, boolean notify) {
      if (this.isHidden()) {
         return false;
      } else {
         int minIndex = 32767;

         for (int i = 0; i < this.tabs.count(); i++) {
            TabRenderer tab = this.getTab(i);
            if (tab != null) {
               int tabRecordIndex = tab.index;
               if (tabRecordIndex == tabId) {
                  if (i != this.selectedIndex) {
                     this.selectedIndex = i;
                     this.needsLayout = true;
                     this.getEngine().invalidate();
                  }

                  if (this.allowsScale()) {
                     tab.scrollOffset = scrollPos;
                  }

                  if (notify) {
                     this.ensureTabVisible(this.selectedIndex);
                     String tabRef = String.format("%s.%s", this.getName(), tab.getTabId());
                     this.getEngine().setVariable("_TABID_", new CellValue(tabRef));
                  }

                  return true;
               }

               if (tabRecordIndex < minIndex) {
                  minIndex = tabRecordIndex;
               }
            }
         }

         // With no match, the selection is cleared only when the requested page lies below every
         // tab's page. Example: tabs on pages 2, 3 and 4 clear it for page 1 but keep it for page
         // 6. With no non-null tabs, minIndex stays 32767.
         if (tabId < minIndex) {
            if (this.selectedIndex >= 0) {
               this.getEngine().invalidate();
            }

            this.selectedIndex = -1;
            this.needsLayout = true;
            if (notify) {
               this.getEngine().setVariable("_TABID_", new CellValue());
            }
         }

         return false;
      }
   }

   /**
    * Needs at least one existing tab. The seed is the last tab, or the one named by newId. The new
    * tab gets the seed's id with its suffix incremented until no tab uses it, so newId names the
    * seed, not the new tab.
    */
   public TabRenderer addTab(String newId, String label) {
      if (this.tabs.count() < 1) {
         return null;
      } else {
         TabRenderer seedTab = (TabRenderer)this.tabs.get(this.tabs.lastIndex());
         if (newId != null && !TextUtil2.isNullOrEmpty(newId)) {
            seedTab = this.findTab(newId);
         }

         if (seedTab == null) {
            return null;
         } else {
            String nextId = seedTab.tabId;

            do {
               nextId = Script.incrementSuffix(nextId);
            } while (this.findTab(nextId) != null);

            TabRenderer tab;
            // With newId the new tab copies the seed; without it the tab starts blank and only the
            // generated id and the label link it to the strip.
            if (newId != null && !TextUtil2.isNullOrEmpty(newId)) {
               tab = new TabRenderer(seedTab);
            } else {
               tab = new TabRenderer();
            }

            tab.owner = this;
            tab.tabId = nextId;
            tab.refreshTitle();
            if (label != null && !TextUtil2.isNullOrEmpty(label)) {
               tab.label = label;
            }

            // The selected mark is what removeTabs uses when called without ids.
            tab.selected = true;
            this.tabs.addAndGetIndex(tab);
            this.onChanged();
            this.commit();
            return tab;
         }
      }
   }

   public boolean setTabText(String tabId, CellValue value) {
      String r = value.toText();
      return this.setTextValue(tabId, r);
   }

   /**
    * A non-empty path is expanded and resolved first. If its type is 0, the method returns false
    * and no tab changes. An empty path is applied as is. A tab id targets one tab and no id
    * targets all. Success re-lays out and re-fits the bounds.
    */
   public boolean setTextValue(String tabId, String r) {
      if (!TextUtil2.isNullOrEmpty(r)) {
         r = AppSettings.expandPath(r);
         r = AppSettings.resolveButtonImage(r);
         if (FileManager.getPathType(r) == 0) {
            return false;
         }
      }

      if (tabId != null && !TextUtil2.isNullOrEmpty(tabId)) {
         TabRenderer tab = this.findTab(tabId);
         if (tab == null) {
            return false;
         } else {
            tab.setIconPath(r);
         }
      } else {
         for (int i = 0; i < this.tabs.count(); i++) {
            TabRenderer tab = this.getTab(i);
            if (tab != null) {
               tab.setIconPath(r);
            }
         }
      }

      this.needsLayout = true;
      this.layoutTabs();
      this.syncScrollPosition();
      return true;
   }

   /**
    * Turns the value into a boolean and routes it to handleFlag, which sets the tab's enabled
    * field.
    */
   public boolean setCheckedFromValue(String tabId, CellValue value) {
      return this.handleFlag(tabId, value.toBoolean(), false);
   }

   /**
    * Turns the value into a boolean and routes it to setMarked, which sets the tab's clickable
    * field.
    */
   public boolean setTabFlag(String tabId, CellValue value) {
      boolean flagValue = value.toBoolean();
      return this.setMarked(tabId, flagValue);
   }
}
