/*
 * Runs a pivot-table element that arranges field descriptors in five lists (unplaced fields, rows,
 * columns, data, filters) and keeps name=value filter settings in calcItems. loadState reads
 * flag-gated strings and switches, then rebuildFromAttributes parses layoutSpec into the lists and
 * recalcLayout measures the areas. beginEdit(8) copies the named source view into activeCube and
 * applies a stored template. Pointer handling picks an item in isInside, checks it in canMoveItem
 * and moves it in moveItem. Most edits set dirty and, with autoRefresh, call startDrag, which
 * reaches acceptLink and rebuildCube to query the source, build the pivot view and write command
 * lines into resultLines. Script properties named with '@' go through applyAttribute and
 * readAttribute, which share the same property codes.
 */
package app.sheet;

import app.draw.canvas.CanvasPainter;
import app.draw.canvas.DataFile;
import app.draw.canvas.PageView;
import d.f.a.i.image.ImageLoader;
import d.f.a.i.image.Rectangle;
import app.draw.style.RegionPath;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.settings.AppSettings;
import app.settings.CharUtils;
import app.settings.KeyCodes;
import app.settings.NoOpHooks;
import app.sheet2.DiagramNode;
import app.sheet2.FontCache;
import app.sheet2.Script;
import app.sheet2.Setting;
import app.sheet2.SymbolName;
import app.sheet2.Target;
import app.sheet2.TextStyle;
import app.tree.Cell;
import app.ui.screen.SqlQueryEditor;
import app.util.TextUtils2;
import app.drawing.Point2;

public class PivotTable extends Element implements KeyCodes {
   private final int defaultLimit = 33;
   /**
    * Name of the view that findView resolves in beginEdit, acceptLink and rebuildCube; rebuildCube
    * also stores it on the result's DiagramNode.
    */
   public String sourceName = "";
   /**
    * When non-empty, acceptLink calls validateHeaders during a refresh.
    */
   public String filterExpr = "";
   /**
    * Either a 1-based number, which rebuildFromAttributes turns into selectedIndex, or an image
    * file name that it resolves into backgroundImage.
    */
   public String layoutFile = "";
   /**
    * Semicolon-separated "kind=name,source,style,level,rank,locked,extra" entries that parseLayout
    * turns into items of the field, row, column and data lists.
    */
   public String layoutSpec = "";
   /**
    * Row, column and data titles; the first two fall back to built-in texts when empty. An empty
    * dataTitle also hides fieldItems from locateItem, findItemForRect and findDropTarget.
    */
   public String rowTitle = "";
   public String columnTitle = "";
   public String dataTitle = "";
   /**
    * Sort labels passed to formatSortLabel: the "First" ones for the first row or column level,
    * the "Next" ones for later levels. Property codes 533 to 536 set them.
    */
   public String rowFirstLabel = "";
   public String rowNextLabel = "";
   public String columnFirstLabel = "";
   public String columnNextLabel = "";
   /**
    * Font and style for field items: recalcLayout measures item text with it, and parseLayout,
    * parseFieldList and applyProperties merge it into each item's margin.
    */
   public TextStyle filterState = new TextStyle();
   /**
    * Font used to measure columnTitle; the copy constructor makes the copy point to the same
    * object as the source.
    */
   public TextStyle layoutState = new TextStyle();
   /**
    * Size of one item box: the largest item text plus padding, or the background image size scaled
    * by dp.
    */
   public Point2 rowAreaSize = new Point2();
   /**
    * Size of the column title text plus 4 dp of width; findDropTarget also uses its height to
    * place the empty row area.
    */
   public Point2 columnAreaSize = new Point2();
   /**
    * Null unless rebuildFromAttributes finds an existing file for layoutFile.
    */
   public ImageLoader backgroundImage = new ImageLoader();
   /**
    * Item picked up by isInside and moved by moveItem; moveItem clears it, and also repoints it
    * while following linked items.
    */
   public Annotation dragItem;
   /**
    * Item highlighted under the pointer in editor mode; clearPendingDrop repaints its area and
    * clears it.
    */
   public Annotation dropItem;
   /**
    * Command lines written by rebuildCube, such as CrossTab, Sort, group, sum and SetExpand. They
    * are cleared on every successful build.
    */
   public StringList resultLines = new StringList();
   public String lastText = "";
   /**
    * Unplaced fields (area 3 in locateItem and findDropTarget); rowItems is area 1 and columnItems
    * area 2.
    */
   public ObjectList fieldItems = new ObjectList();
   public ObjectList rowItems = new ObjectList();
   public ObjectList columnItems = new ObjectList();
   public ObjectList dataItems = new ObjectList();
   public ObjectList filterItems = new ObjectList();
   /**
    * Setting objects holding name/value filters; hasDataField checks their names and
    * updateFilterSelection sends their values to pivotEngine.
    */
   public ObjectList calcItems = new ObjectList();
   /**
    * Template name that loadTitle returns; beginEdit applies it. layoutSource starts equal to it
    * and then tracks the template chosen through property 327.
    */
   public String layoutText = "";
   public String layoutSource = "";
   /**
    * PivotField templates that applyTemplate searches by name and handleMenu turns into name
    * queries; loadTitle passes this list to findPivotName.
    */
   public ObjectList fieldDefs = new ObjectList();
   /**
    * Named single-bit values; loadState tests the same bit values as literals.
    */
   final int flagBit1 = 1;
   final int flagBit2 = 2;
   final int flagBit4 = 4;
   final int flagBit8 = 8;
   final int flagBit16 = 16;
   final int flagBit32 = 32;
   final int flagBit64 = 64;
   final int flagBit128 = 128;
   final int flagBit256 = 256;
   final int flagBit512 = 512;
   final int flagBit1024 = 1024;
   final int flagBit2048 = 2048;
   final int flagBit4096 = 4096;
   final int flagBit8192 = 8192;
   final int flagBit16384 = 16384;
   final int flagBit32768 = 32768;
   final int optionOne = 1;
   final int optionTwo = 2;
   /**
    * When true, column items are laid out and hit-tested horizontally in findDropTarget, and the
    * empty row area moves down by 32 dp.
    */
   public boolean showHeaders = false;
   /**
    * When true, edits refresh the pivot at once through startDrag.
    */
   public boolean autoRefresh = true;
   /**
    * Summary mode: true for modes 1 and 2 of setMode. It turns on sort labels in CrossTab and
    * switches the rows-only output from one group line to per-level sum lines.
    */
   public boolean isEnabled = false;
   /**
    * Adds a ">" prefix to the level labels in sum lines.
    */
   public boolean showTotals = true;
   /**
    * Appends "expand" to CrossTab row and column parts and produces a SetExpand line for two or
    * more rows.
    */
   public boolean expandSets = false;
   /**
    * Mode 2 of setMode: reverses the level order of sum lines and drops the default "top" flag
    * from sort labels.
    */
   public boolean sortDescending = false;
   /**
    * Adds "moreThanOne" to sort labels and sum-line modes. loadState clears it through extra flag
    * bit 2.
    */
   public boolean moreThanOneMode = true;
   /**
    * Follows focus through onFocus; canCopy, isValidName and pointer hit tests return false while
    * it is false.
    */
   public boolean enabled = true;
   /**
    * Zero-based index taken from a numeric layoutFile; -1 otherwise.
    */
   public int selectedIndex = -1;
   /**
    * Snapshot copy of the source view made by beginEdit(8). Several refresh paths run only while
    * it is set.
    */
   public SheetView activeCube;
   /**
    * Query engine created once by rebuildCube with createModel(9); it holds the copied source rows
    * and the filters.
    */
   public SqlQueryEditor pivotEngine;
   /**
    * Cursor saved by isInside when a drag starts and restored by isHit.
    */
   public int pendingCursor;
   /**
    * Property 540: bits matched against area codes in canMoveItem to block moves between areas; 0
    * disables the check.
    */
   public int hideMask;
   /**
    * Property 538: how many items rows or columns must keep when an item is dragged out; below 1
    * means no limit.
    */
   public int maxItems;
   /**
    * Set by every edit; acceptLink rebuilds only while it is true and clears it afterwards.
    */
   public boolean dirty;
   /**
    * Set by moveItem after a successful move.
    */
   public boolean forceRebuild;

   public PivotTable(PageView view) {
      super(view);
      this.rowAreaSize = new Point2(0, 0);
      this.columnAreaSize = new Point2(0, 0);
      this.selectedIndex = -1;
      this.backgroundImage = null;
      this.activeCube = null;
      this.pivotEngine = null;
      this.dragItem = null;
      this.dropItem = null;
      this.pendingCursor = 0;
      this.maxItems = 0;
      this.hideMask = 0;
      this.dirty = true;
      this.forceRebuild = false;
      this.layoutState.flags = 1;
      // Default titles come from the text table, the same ids recalcLayout falls back to.
      this.rowTitle = TextUtil.getText(6288);
      this.columnTitle = TextUtil.getText(6289);
      this.dataTitle = TextUtil.getText(6290);
      throw null;
   }

   public PivotTable(PivotTable source) {
      // Copies the settings and the contents of the item lists, and resets runtime state (cube,
      // engine, drag, drop, cursor) so the copy starts dirty and builds its own data.
      super(source);
      this.sourceName = source.sourceName;
      this.filterExpr = source.filterExpr;
      this.layoutFile = source.layoutFile;
      this.layoutSpec = source.layoutSpec;
      this.rowTitle = source.rowTitle;
      this.columnTitle = source.columnTitle;
      this.dataTitle = source.dataTitle;
      this.showHeaders = source.showHeaders;
      this.autoRefresh = source.autoRefresh;
      this.isEnabled = source.isEnabled;
      this.showTotals = source.showTotals;
      this.expandSets = source.expandSets;
      this.sortDescending = source.sortDescending;
      this.moreThanOneMode = source.moreThanOneMode;
      this.enabled = source.enabled;
      this.rowAreaSize = new Point2(source.rowAreaSize);
      this.columnAreaSize = new Point2(source.columnAreaSize);
      this.selectedIndex = source.selectedIndex;
      // filterState is merged into this object's own fresh style, while layoutState below is
      // shared with the source.
      this.filterState.merge(source.filterState);
      this.layoutState = source.layoutState;
      this.rowFirstLabel = source.rowFirstLabel;
      this.columnFirstLabel = source.columnFirstLabel;
      this.rowNextLabel = source.rowNextLabel;
      this.columnNextLabel = source.columnNextLabel;
      this.activeCube = null;
      this.pivotEngine = null;
      this.dragItem = null;
      this.dropItem = null;
      this.pendingCursor = 0;
      this.maxItems = source.maxItems;
      this.hideMask = 0;
      this.dirty = true;
      this.forceRebuild = false;
      // Item lists are refilled through copyAll; the Setting filters go through Setting.copyAll.
      Annotation.copyAll(source.fieldItems, this.fieldItems);
      Annotation.copyAll(source.rowItems, this.rowItems);
      Annotation.copyAll(source.columnItems, this.columnItems);
      Annotation.copyAll(source.dataItems, this.dataItems);
      Annotation.copyAll(source.filterItems, this.filterItems);
      Setting.copyAll(source.calcItems, this.calcItems);
      this.backgroundImage = null;
      // A background image is copied with ImageLoader's copy constructor only when the source has
      // one.
      if (source.backgroundImage != null) {
         this.backgroundImage = new ImageLoader(source.backgroundImage);
      }

      this.rowItems.count();
      throw null;
   }

   @Override
   public boolean acceptDrop(DataFile file, int mode, String name) {
      SqlQueryEditor engine = this.pivotEngine;
      if (engine == null) {
         return false;
      } else {
         return engine.exportTo(file, mode, name, this.getEngine());
      }
   }

   @Override
   public int getType2() {
      // Constant type code reported for every pivot element.
      return 52;
   }

   /**
    * Builds a quoted label plus mode words for a CrossTab sort part. Defaults come from
    * moreThanOneMode and !sortDescending, and the words "moreThanOne", "top" or "left" in spec
    * switch them on. Other words form the label. Example: spec "Total top" with moreThanOneMode
    * false and sortDescending true gives label "Total" and top=true, so the result is "'Total'
    * top".
    */
   public String formatSortLabel(String spec, boolean next, String key) {
      boolean moreThanOne = this.moreThanOneMode;
      boolean top = !this.sortDescending;
      String label = "";
      if (!TextUtil2.isNullOrEmpty(spec)) {
         StringList tokens = new StringList();
         TextUtil.splitBySpace(spec, tokens);
         // once a quoted token has been taken, further words are ignored
         int quoted = 0;

         for(int i = 0; i < tokens.count(); ++i) {
            String token = tokens.getItem(i);
            // Commas are skipped; keyword checks run before the quoted check, so keywords still
            // count after a quoted token.
            if (!token.equals(",")) {
               if (TextUtil2.compareIgnoreCase(token, "moreThanOne") == 0) {
                  moreThanOne = true;
               } else if (TextUtil2.compareIgnoreCase(token, "top") == 0 || TextUtil2.compareIgnoreCase(token, "left") == 0) {
                  top = true;
               } else if (quoted == 0) {
                  // A token starting with a quote is unquoted and ends the label.
                  if (CharUtils.isQuote(token.charAt(0))) {
                     token = TextUtils2.unquote(token);
                     quoted = 1;
                  }

                  if (!TextUtil2.isNullOrEmpty(label)) {
                     label = label + " ";
                  }

                  label = label + token;
               }
            }
         }

         // Example: label "Sum {=key}" with key "Region" becomes "Sum {=Region}". Without a key or
         // without the placeholder, the label is kept as written.
         if (key != null && !TextUtil2.isNullOrEmpty(key) && TextUtil2.indexOfString(label, "{=key}") >= 0) {
            String keyRef = String.format("{=%s}", key);
            label = TextUtil2.replaceLiteral(label, "{=key}", keyRef);
         }
      }

      // An empty spec, or one holding only keywords and commas, falls back to text id 6238 for
      // later levels or 6229 for the first.
      if (TextUtil2.isNullOrEmpty(label)) {
         short textId;
         if (next) {
            textId = 6238;
         } else {
            textId = 6229;
         }

         label = TextUtil.getText(textId);
      }

      // The output is always the label in single quotes and a space, then "moreThanOne " and/or
      // "top", for example "'Total' moreThanOne top".
      label = String.format("'%s' ", label);
      if (moreThanOne) {
         label = label + "moreThanOne";
         label = label + " ";
      }

      if (top) {
         label = label + "top";
      }

      return label;
   }

   @Override
   public boolean acceptPaste(DataFile file, int mode, String name) {
      SqlQueryEditor engine = this.pivotEngine;
      if (engine == null) {
         return false;
      } else {
         return engine.writeXml(file, mode, name, this.getEngine());
      }
   }

   /**
    * Case-insensitive match of a name against the Setting filters in calcItems; null entries are
    * skipped and false is returned when nothing matches.
    */
   public boolean hasDataField(String name) {
      for(int i = 0; i < this.calcItems.count(); ++i) {
         Setting setting = (Setting)this.calcItems.get(i);
         if (setting != null && TextUtil2.compareIgnoreCase(setting.name, name) == 0) {
            return true;
         }
      }

      return false;
   }

   @Override
   public boolean beginEdit(int mode) {
      if (!super.beginEdit(mode)) {
         return false;
      } else if (mode != 8) {
         return true;
      } else if (this.activeCube != null) {
         return true;
      } else if (TextUtil2.isNullOrEmpty(this.sourceName)) {
         return true;
      } else {
         SheetView source = this.getEngine().findView(this.sourceName);
         if (source == null) {
            return false;
         } else {
            // The cube is a copy of the source view; the source itself is left as it was.
            this.activeCube = new SheetView(source);
            if (this.activeCube == null) {
               return false;
            } else {
               this.activeCube.saveSnapshot();
               this.activeCube.parentView2 = this.activeCube;
               // loadTitle supplies layoutText and fieldDefs, so the stored template can be
               // applied to the lists before they are measured.
               this.loadTitle();
               if (!TextUtil2.isNullOrEmpty(this.layoutText)) {
                  this.applyTemplate(this.layoutText);
               }

               this.recalcLayout();
               return true;
            }
         }
      }
   }

   @Override
   public void onFocus(boolean focused) {
      this.enabled = focused;
   }

   public boolean hasPendingDrag() {
      return this.dragItem != null;
   }

   public void clearPendingDrop() {
      // Repaints the highlighted item's page-space area before forgetting it, because afterwards
      // the item is no longer known. Does nothing when there is no highlight.
      Annotation item = this.dropItem;
      if (item != null) {
         Rectangle area = this.getItemBounds(item);
         this.getEngine().repaint(area);
         this.dropItem = null;
      }

   }

   public boolean isAutoRefresh() {
      return this.autoRefresh;
   }

   @Override
   public void fillState(TextStyle style) {
      style.merge(this.filterState);
   }

   @Override
   public boolean isSelectable() {
      return true;
   }

   public boolean isShowTotals() {
      return this.showTotals;
   }

   /**
    * Recomputes the area sizes from the item texts and titles; called after every change to the
    * lists, fonts, size or scale.
    */
   public void recalcLayout() {
      // Empty row or column titles fall back to the built-in texts; dataTitle is only normalized,
      // so it may stay empty.
      if (TextUtil2.isNullOrEmpty(this.rowTitle)) {
         this.rowTitle = TextUtil.getText(6288);
      }

      if (TextUtil2.isNullOrEmpty(this.columnTitle)) {
         this.columnTitle = TextUtil.getText(6289);
      }

      this.dataTitle = TextUtils2.normalizeString(this.dataTitle);
      // Only row, column and unplaced items are measured; data and filter items do not affect the
      // box size.
      ObjectList items = new ObjectList();
      items.copyFrom(this.rowItems);
      items.appendAll(this.columnItems);
      items.appendAll(this.fieldItems);
      FontCache font = FontCache.get(this.filterState.fontFamily, this.filterState.fontSize, this.filterState.flags);
      this.rowAreaSize = new Point2(0, 0);

      // Width and height are maximized separately: texts measuring 40x12 and 70x14 give 70x14.
      for(int i = 0; i < items.count(); ++i) {
         Point2 textSize = font.measureText(((Annotation)items.getItem(i)).source);
         if (textSize.x > this.rowAreaSize.x) {
            this.rowAreaSize.x = textSize.x;
         }

         if (textSize.y > this.rowAreaSize.y) {
            this.rowAreaSize.y = textSize.y;
         }
      }

      // Padding of 32 dp across and 12 dp down: at scale 2 a 70x14 text gives a 134x38 box.
      int scale = ShapeDrawer.scaleDp(1);
      this.rowAreaSize.x += scale * 32;
      this.rowAreaSize.y += scale * 12;
      // A background image replaces the measured size entirely with the image size times the dp
      // scale.
      if (this.backgroundImage != null) {
         this.rowAreaSize = this.backgroundImage.getSize();
         this.rowAreaSize.x *= scale;
         this.rowAreaSize.y *= scale;
      }

      // The column area is the column title size plus 4 dp of width; its height is kept as the
      // title height.
      Point2 titleSize = FontCache.get(this.layoutState.fontFamily, this.layoutState.fontSize, this.layoutState.flags).measureText(this.columnTitle);
      this.columnAreaSize = titleSize;
      this.columnAreaSize.x += scale * 4;
      int titleHeight = this.columnAreaSize.y;
      boolean headers = this.showHeaders;
      if (!this.allowsScale()) {
         throw null;
      }

      this.ensureBounds();
      headers = this.showHeaders;
      this.rowItems.count();
      int areaHeight = this.rowAreaSize.y;
      if (!this.showHeaders) {
         this.columnItems.count();
         areaHeight = this.rowAreaSize.y;
      }

      this.fieldItems.count();
      areaHeight = this.rowAreaSize.y;
      throw null;
   }

   public boolean setProperty(String name, CellValue value, int flags) {
      // Only names starting with '@' reach applyAttribute; other names and the flags argument are
      // ignored and give false.
      return name != null && name.charAt(0) == '@' ? this.applyAttribute(name, value) : false;
   }

   public int loadTitle() {
      // Returns 0 and changes nothing when the engine has no layout name. Otherwise it asks
      // PivotField for this element's template name, using the element's index in the engine and
      // fieldDefs, and sets layoutText and layoutSource to it.
      String layoutName = this.getEngine().getLayoutName();
      if (TextUtil2.isNullOrEmpty(layoutName)) {
         return 0;
      } else {
         this.layoutText = PivotField.findPivotName(AppSettings.getLayoutFile(layoutName), layoutName, this.getEngine().indexOfElement(this), this.fieldDefs);
         this.layoutSource = this.layoutText;
         return 1;
      }
   }

   /**
    * Moves named fields from available into target. Example spec "Region,1,0;Amount,0,2" looks up
    * Region, then Amount, case-insensitively. Each match is copied with a fresh margin from
    * filterState (flags 0) and the level and rank read leniently from the second and third parts.
    * The match is removed from available so a later list cannot claim it. Names with no match are
    * skipped. Returns whether target ends up non-empty.
    */
   public boolean parseFieldList(ObjectList target, String spec, ObjectList available) {
      StringList entries = new StringList();
      TextUtil.splitOnChar(spec, entries, ';');
      boolean found;
      if (entries.count() < 1) {
         found = false;
      } else {
         for(int i = 0; i < entries.count(); ++i) {
            StringList parts = new StringList();
            TextUtil.splitOnChar(entries.getItem(i), parts, ',');
            // Only name, level and rank are read; extra comma parts are dropped.
            parts.truncateTo(3);
            String fieldName = parts.getItem(0);
            if (!TextUtil2.isNullOrEmpty(fieldName)) {
               for(int j = 0; j < available.count(); ++j) {
                  Annotation candidate = (Annotation)available.getItem(j);
                  if (candidate != null && TextUtil2.compareIgnoreCase(candidate.name, fieldName) == 0) {
                     Annotation copy = new Annotation(candidate);
                     copy.margin = new TextStyle();
                     copy.margin.merge(this.filterState);
                     copy.margin.flags = 0;
                     copy.level = TextUtil2.parseIntLenient(parts.getItem(1));
                     copy.rank = TextUtil2.parseIntLenient(parts.getItem(2));
                     target.addAndGetIndex(copy);
                     available.removeAt(j);
                     break;
                  }
               }
            }
         }

         found = target.count() > 0;
      }

      return found;
   }

   /**
    * Replaces the row, column, data and unplaced lists with the layout of the PivotField named
    * templateName, drawing from the fields now placed. Names not found leave their field where the
    * template put it, or back among unplaced fields. Returns false, with nothing changed, when the
    * name is unknown or the template matches no field.
    */
   public boolean applyTemplate(String templateName) {
      PivotField template = null;

      int index;
      for(index = 0; index < this.fieldDefs.count(); ++index) {
         template = (PivotField)this.fieldDefs.getItem(index);
         if (TextUtil2.compareIgnoreCase(template.name, templateName) == 0) {
            break;
         }
      }

      boolean found;
      // The loop leaves template holding the last entry even when no name matched, so index must
      // also be checked.
      if (template != null && index < this.fieldDefs.count()) {
         // Rows, columns, data and unplaced items form one pool; filterItems are not part of it
         // and stay as they are.
         ObjectList previous = new ObjectList();
         ObjectList available = new ObjectList();
         previous.copyFrom(this.rowItems);
         previous.appendAll(this.columnItems);
         previous.appendAll(this.dataItems);
         previous.appendAll(this.fieldItems);
         available.copyFrom(previous);
         ObjectList rows = new ObjectList();
         ObjectList columns = new ObjectList();
         ObjectList data = new ObjectList();
         ObjectList fields = new ObjectList();
         // Sections claim fields from the shared pool in the order rows, columns, data, fields, so
         // a name listed in two sections lands in the earlier one.
         found = this.parseFieldList(rows, template.row, available);
         if (this.parseFieldList(columns, template.column, available)) {
            found = true;
         }

         if (this.parseFieldList(data, template.data, available)) {
            found = true;
         }

         if (this.parseFieldList(fields, template.field, available)) {
            found = true;
         }

         if (!found) {
            return false;
         }

         // A template without data fields keeps copies of the current data items.
         if (data.count() < 1) {
            for(int i = 0; i < this.dataItems.count(); ++i) {
               Annotation item = (Annotation)this.dataItems.getItem(i);
               data.addAndGetIndex(new Annotation(item));
            }
         }

         this.rowItems.copyFrom(rows);
         this.columnItems.copyFrom(columns);
         this.dataItems.copyFrom(data);
         this.fieldItems.copyFrom(fields);
         ObjectList placed = new ObjectList();
         placed.copyFrom(this.rowItems);
         placed.appendAll(this.columnItems);
         placed.appendAll(this.dataItems);
         placed.appendAll(this.fieldItems);

         // Walks backwards so removals do not shift entries still to be checked. Whatever previous
         // item is not placed by name gets appended to the unplaced list, so no field is lost.
         for(int i = previous.lastIndex(); i >= 0; --i) {
            Annotation item = (Annotation)previous.getItem(i);

            for(int j = 0; j < placed.count(); ++j) {
               Annotation other = (Annotation)placed.getItem(j);
               if (TextUtil2.compareIgnoreCase(item.name, other.name) == 0) {
                  previous.removeAt(i);
                  break;
               }
            }
         }

         this.fieldItems.appendAll(previous);
         // The template's filter text is parsed into calcItems.
         Setting.parseList(template.filter, this.calcItems);
         int summaryType = template.summaryType;
         // summaryType 0 gives summaries on and ascending, 1 gives summaries on and descending,
         // and 2 or more turns summaries off.
         this.isEnabled = summaryType < 2;
         this.sortDescending = summaryType == 1;
         this.expandSets = template.expanded;
         found = true;
      } else {
         found = false;
      }

      return found;
   }

   @Override
   public boolean startDrag() {
      return this.acceptLink(null, 0);
   }

   /**
    * Completes a drag at point: moves dragItem, and the items linked to it through style, into the
    * drop slot, then refreshes. Area codes are 1 rows, 2 columns and 3 unplaced fields. Returns
    * false when canMoveItem refuses, the item or target cannot be found, the slot is the item's
    * own, or the move is a reorder within the unplaced list.
    */
   public boolean moveItem(Point2 point) {
      if (!this.canMoveItem(point)) {
         return false;
      } else {
         int[] location = this.locateItem(this.dragItem, 0, 0);
         int fromArea = location[1];
         int fromIndex = location[2];
         if (location[0] == 0) {
            return false;
         } else {
            location = this.findDropTarget(point, fromArea, fromIndex, 0, 0);
            int toArea = location[1];
            int toIndex = location[2];
            if (location[0] == 0) {
               return false;
            } else if (fromArea == toArea && fromIndex == toIndex) {
               return false;
            } else if (fromArea == toArea && fromArea == 3) {
               return false;
            } else {
               ObjectList sourceList;
               // Any area other than 1 or 2 maps to the unplaced list.
               if (fromArea == 1) {
                  sourceList = this.rowItems;
               } else if (fromArea == 2) {
                  sourceList = this.columnItems;
               } else {
                  sourceList = this.fieldItems;
               }

               ObjectList targetList;
               if (toArea == 1) {
                  targetList = this.rowItems;
               } else if (toArea == 2) {
                  targetList = this.columnItems;
               } else {
                  targetList = this.fieldItems;
               }

               // Removing first shifts later slots in the same list down by one. Example: moving
               // row 1 to slot 4 (below row 3) inserts at 3, which is just after the former row 3.
               sourceList.removeAt(fromIndex);
               if (fromArea == toArea && toIndex > fromIndex) {
                  --toIndex;
               }

               // The post-increment makes each linked item land right after the one before it.
               targetList.insertAt(toIndex++, this.dragItem);
               StringList visited = new StringList();

               // items linked to the moved one follow it into the new list
               while(!TextUtil2.isNullOrEmpty(this.dragItem.style)) {
                  // style holds the name of the next linked item; visited stops the chain from
                  // looping back to a name already moved.
                  visited.addAndGetIndex(this.dragItem.name);

                  int i;
                  for(i = 0; i < sourceList.count(); ++i) {
                     Annotation linked = (Annotation)sourceList.get(i);
                     if (TextUtil.indexOfString(visited, linked.name) < 0 && TextUtil2.compareIgnoreCase(linked.name, this.dragItem.style) == 0) {
                        this.dragItem = linked;
                        // When the linked item sat before the previous source slot, the insertion
                        // point is stepped back once.
                        if (i < fromIndex) {
                           --toIndex;
                        }

                        fromIndex = i;
                        break;
                     }
                  }

                  // The chain ends when no unvisited item in the source list carries the linked
                  // name.
                  if (i >= sourceList.count()) {
                     break;
                  }

                  sourceList.removeAt(fromIndex);
                  if (fromArea == toArea && toIndex > fromIndex) {
                     --toIndex;
                  }

                  targetList.insertAt(toIndex++, this.dragItem);
               }

               // The drag ends and the lists are marked changed; with autoRefresh the pivot is
               // rebuilt before commit.
               this.dragItem = null;
               this.dirty = true;
               this.forceRebuild = true;
               this.recalcLayout();
               if (this.autoRefresh) {
                  this.startDrag();
               }

               this.commit();
               return true;
            }
         }
      }
   }

   @Override
   public boolean acceptLink(String name, int mode) {
      if (!this.dirty) {
         return true;
      } else {
         SheetView source = this.getEngine().findView(this.sourceName);
         if (source == null) {
            return true;
         } else if (mode == 2 && !source.canCopy()) {
            return true;
         } else {
            // Focus is remembered and restored because the rebuild may replace views.
            Element focused = this.getEngine().getFocusedElement();
            if (this.activeCube != null) {
               this.rebuildCube();
            }

            if (!TextUtil2.isNullOrEmpty(this.filterExpr)) {
               this.validateHeaders();
            }

            // dirty is cleared whatever rebuildCube returned, so a failed build is not retried
            // until the next edit.
            this.dirty = false;
            this.updateFieldSelection();
            this.commit();
            // Links are refreshed only when the cube has any flag in mask 3312.
            if (this.activeCube != null && (this.activeCube.getFlags() & 3312) != 0) {
               this.getEngine().refreshLinks();
            }

            if (focused != null) {
               this.getEngine().setFocusedElement(focused);
            }

            this.getEngine().notifyChanged(this);
            this.getEngine().refreshLayout();
            this.getEngine().invalidate();
            return true;
         }
      }
   }

   /**
    * Sends filter values to the pivot engine. It needs an engine and at least one Setting. Only
    * enabled settings whose name matches a field in any of the five lists count. A setting whose
    * value is a zero date is removed instead, and i steps back to revisit the shifted slot.
    * Returns false when nothing was removed and no value was collected.
    */
   public boolean updateFilterSelection() {
      if (this.pivotEngine != null && this.calcItems.count() >= 1) {
         ObjectList allItems = new ObjectList();
         allItems.appendAll(this.fieldItems);
         allItems.appendAll(this.rowItems);
         allItems.appendAll(this.columnItems);
         allItems.appendAll(this.dataItems);
         allItems.appendAll(this.filterItems);
         StringList filters = new StringList();
         boolean removed = false;

         for(int i = 0; i < this.calcItems.count(); ++i) {
            Setting setting = (Setting)this.calcItems.get(i);
            if (setting.enabled && this.indexOfField(allItems, setting.name) >= 0) {
               if (TextUtils2.isZeroDate(setting.value)) {
                  this.calcItems.removeAt(i);
                  removed = true;
                  --i;
               } else {
                  filters.addAndGetIndex(setting.value);
               }
            }
         }

         if (!removed && filters.count() < 1) {
            return false;
         } else {
            // The engine's index is cleared before the new filter values are applied.
            this.pivotEngine.clearIndex();
            this.pivotEngine.updateFilter(this.getEngine(), filters);
            return true;
         }
      } else {
         return false;
      }
   }

   @Override
   public boolean canCopy() {
      return this.enabled;
   }

   public boolean hasFieldEditor(Annotation item) {
      // True for any non-null item once an engine exists.
      return item == null ? false : this.pivotEngine != null;
   }

   @Override
   public boolean isValidName(String name) {
      return this.canCopy();
   }

   @Override
   public boolean applyAttribute(String name, CellValue value) {
      if (super.applyAttribute(name, value)) {
         return true;
      } else {
         if (name != null && name.charAt(0) == '@') {
            int code = Script.getPropertyCode(name.substring(1));
            switch (code) {
               case 327:
                  this.reloadLayout(value.toText());
                  return true;
               case 528:
                  this.setAutoRefresh(value.toBoolean());
                  return true;
               case 529:
                  this.setRowVisibility(value.toText());
                  return true;
               case 530:
                  // Rows are set from names, pulling fields out of the column list when named;
                  // code 531 does the reverse.
                  this.moveFields(value.toText(), this.rowItems, this.columnItems);
                  return true;
               case 531:
                  this.moveFields(value.toText(), this.columnItems, this.rowItems);
                  return true;
               case 532:
                  this.moveToDataFields(value.toText());
                  return true;
               case 533:
                  this.setFieldText(533, value.toText());
                  return true;
               case 534:
                  this.setFieldText(534, value.toText());
                  return true;
               case 535:
                  this.setFieldText(535, value.toText());
                  return true;
               case 536:
                  this.setFieldText(536, value.toText());
                  return true;
               case 537:
                  this.setMode(value.toInt());
                  return true;
               case 538:
                  // maxItems and hideMask only gate pointer moves, so they are stored without
                  // marking dirty or refreshing.
                  this.maxItems = value.toInt();
                  return true;
               case 540:
                  this.hideMask = value.toInt();
                  return true;
               default:
                  return false;
            }
         } else {
            return false;
         }
      }
   }

   public boolean validateHeaders() {
      // Accepts every header; acceptLink calls it when filterExpr is set.
      return true;
   }

   /**
    * Builds the pivot view from the source view named sourceName and returns whether a view was
    * produced. On the first run it creates the engine and loads rows. With no row or column fields
    * it shows a plain copy of the cube. Otherwise it builds a pivot through the page engine and
    * writes matching command lines into resultLines.
    */
   public boolean rebuildCube() {
      if (TextUtil2.isNullOrEmpty(this.sourceName)) {
         return false;
      } else {
         SheetView source = this.getEngine().findView(this.sourceName);
         if (source == null) {
            return false;
         } else {
            // The engine is made once; later calls reuse its rows and skip the loading and pruning
            // below.
            if (this.pivotEngine == null) {
               if (source.model == null) {
                  return false;
               }

               this.pivotEngine = this.getEngine().createModel(9);
               if (this.pivotEngine == null) {
                  return false;
               }

               // A source whose model is not valid runs its query first, with this element as
               // renderer.
               if (!source.model.valid) {
                  source.prepareQuery();
                  source.renderer = this;
                  source.executeQuery(0, 0);
               }

               source.copyFormatFrom(this.activeCube);
               this.pivotEngine.copyRowsFrom(source.model);
               this.pivotEngine.level = 9;
               this.updateFilterSelection();
               // The non-short-circuit | makes every list get pruned even after one reports a
               // removal; any removal triggers a relayout.
               if (this.removeUnknownFields(this.rowItems) | this.removeUnknownFields(this.columnItems) | this.removeUnknownFields(this.fieldItems) | this.removeUnknownFields(this.dataItems) | this.removeUnknownFields(this.filterItems)) {
                  this.recalcLayout();
               }
            }

            // With a cube but no row or column fields, the source view is replaced by a fresh
            // snapshot copy of the cube, which is reset and attached to this element.
            if (this.activeCube != null && this.rowItems.count() < 1 && this.columnItems.count() < 1) {
               SheetView copy = new SheetView(this.activeCube);
               copy.saveSnapshot();
               if (!this.getEngine().replaceView(source, copy)) {
                  return false;
               } else {
                  this.activeCube.copyFormatFrom(copy);
                  copy.resetView();
                  copy.renderer = this;
                  copy.attachTo(this);
                  copy.isResizable();
                  if (this.getEngine().getFocusedElement().equals(copy)) {
                     this.getEngine().setCursor(4);
                  }

                  return true;
               }
            } else {
               // Only data items that are both visible and unlocked take part; without any the
               // build stops with false.
               ObjectList dataFields = new ObjectList();

               for(int i = 0; i < this.dataItems.count(); ++i) {
                  Annotation item = (Annotation)this.dataItems.get(i);
                  if (item.isVisible() && item.isUnlocked()) {
                     dataFields.addAndGetIndex(item);
                  }
               }

               if (dataFields.count() < 1) {
                  return false;
               } else {
                  // Key fields come first (rows, then columns), and keyCount marks where the data
                  // fields begin.
                  ObjectList allFields = new ObjectList();
                  allFields.copyFrom(this.rowItems);
                  allFields.appendAll(this.columnItems);
                  int keyCount = allFields.count();
                  allFields.appendAll(dataFields);
                  ObjectList symbols = new ObjectList();
                  ObjectList targets = new ObjectList();

                  for(int i = 0; i < allFields.count(); ++i) {
                     Annotation field = (Annotation)allFields.getItem(i);
                     SymbolName symbol = new SymbolName(field.name);
                     // For data fields, a numeric cell found for the name in the cube sets bit 4
                     // on the symbol.
                     if (i >= keyCount) {
                        Cell cell = this.activeCube.findCellByText(field.name, true);
                        if (cell != null && cell.isNumeric()) {
                           symbol.flags |= 4;
                        }
                     }

                     symbols.addAndGetIndex(symbol);
                     Target target = new Target();
                     target.label = field.name;
                     target.hostOverride = field.source;
                     targets.addAndGetIndex(target);
                  }

                  // viewArea refers to source.bounds itself, so widening it to cover the content
                  // also changes the source's bounds. Example: bounds right 300 and content right
                  // 420 give right 420. The result later gets its own copy.
                  Rectangle contentArea = source.contentBounds;
                  Rectangle viewArea = source.bounds;
                  if (viewArea.right() < contentArea.right()) {
                     viewArea.setRight(contentArea.right());
                  }

                  if (viewArea.bottom() < contentArea.bottom()) {
                     viewArea.setBottom(contentArea.bottom());
                  }

                  // Position is read before the build so the result can take the source's place.
                  int position = source.getPosition();
                  SheetView result = this.getEngine().buildPivotView(symbols, targets, this.rowItems, this.columnItems, source, false);
                  app.sheet2.PivotTable.clearItems(symbols);

                  for(int i = 0; i < targets.count(); ++i) {
                     Target target = (Target)targets.get(i);
                  }

                  if (result == null) {
                     return false;
                  } else {
                     this.resultLines.clearAll();
                     String command;
                     // CrossTab branch, used whenever there are column fields. Data summaries map
                     // level 1 avg, 2 count, 3 min, 4 max, 5 stddev, and anything else to no
                     // prefix, so Amount at level 0 and Qty at level 2 give "CrossTab Amount,
                     // count=Qty, ".
                     if (this.columnItems.count() > 0 && dataFields.count() > 0) {
                        String header = "CrossTab" + ' ';

                        for(int i = 0; i < dataFields.count(); ++i) {
                           Annotation field = (Annotation)dataFields.get(i);
                           String summary;
                           switch (field.level) {
                              case 1:
                                 summary = "avg";
                                 break;
                              case 2:
                                 summary = "count";
                                 break;
                              case 3:
                                 summary = "min";
                                 break;
                              case 4:
                                 summary = "max";
                                 break;
                              case 5:
                                 summary = "stddev";
                                 break;
                              default:
                                 summary = "";
                           }

                           if (!TextUtil2.isNullOrEmpty(summary)) {
                              summary = summary + "=";
                           }

                           header = header + summary;
                           header = header + field.name;
                           header = header + ", ";
                        }

                        // Each row adds "row = name ", then "asc " for level 1 or "desc " for
                        // other positive levels, then the optional sort label, "expand" and extra
                        // sort, followed by ", ". Example: Region at level 1 adds "row = Region
                        // asc , ".
                        if (this.rowItems.count() > 0) {
                           for(int i = 0; i < this.rowItems.count(); ++i) {
                              Annotation row = (Annotation)this.rowItems.get(i);
                              String part = header + String.format("row = %s ", row.name);
                              if (row.level > 0) {
                                 part = part + ((row.level == 1 ? "asc" : "desc") + " ");
                              }

                              if (this.isEnabled) {
                                 // Later levels receive the previous row's name as key and the
                                 // "Next" label; the first level gets no key and the "First"
                                 // label.
                                 String key = i > 0 ? ((Annotation)this.rowItems.get(i - 1)).name : null;
                                 part = part + this.formatSortLabel(i > 0 ? this.rowNextLabel : this.rowFirstLabel, i > 0, key);
                              }

                              if (this.expandSets) {
                                 part = part + " ";
                                 part = part + "expand";
                              }

                              if (!TextUtil2.isNullOrEmpty(row.extra)) {
                                 part = part + String.format(" sort = %s", row.extra);
                              }

                              header = part + ", ";
                           }
                        }

                        String columns = "";

                        // Columns are joined with ", ". Their order word is asc for level 1, desc
                        // for level 2 and None otherwise; the part ends without a separator, so
                        // the whole command is one line.
                        for(int i = 0; i < this.columnItems.count(); ++i) {
                           Annotation column = (Annotation)this.columnItems.get(i);
                           if (i > 0) {
                              columns = columns + ", ";
                           }

                           columns = columns + String.format("column = %s ", column.name);
                           String order = column.level == 1 ? "asc" : (column.level == 2 ? "desc" : "None");
                           columns = columns + (order + " ");
                           if (this.isEnabled) {
                              String key = i > 0 ? ((Annotation)this.columnItems.get(i - 1)).name : null;
                              columns = columns + this.formatSortLabel(i > 0 ? this.columnNextLabel : this.columnFirstLabel, i > 0, key);
                           }

                           if (this.expandSets) {
                              columns = columns + " ";
                              columns = columns + "expand";
                           }

                           if (!TextUtil2.isNullOrEmpty(column.extra)) {
                              columns = columns + String.format(" sort = %s", column.extra);
                           }
                        }

                        command = header + columns;
                        this.resultLines.addAndGetIndex(command);
                     } else if (this.rowItems.count() > 0) {
                        // Rows-only branch. The Sort line lists rows with a positive level, using
                        // extra in place of the name when set, and adds " desc" above level 1.
                        // Example: Region at level 1, and City at level 2 with extra CityCode,
                        // give "Sort Region, CityCode desc". It is added only when some row is
                        // sorted.
                        String sort = "Sort" + ' ';
                        int sorted = 0;

                        for(int i = 0; i < this.rowItems.count(); ++i) {
                           Annotation row = (Annotation)this.rowItems.get(i);
                           if (row.level > 0) {
                              if (sorted != 0) {
                                 sort = sort + ", ";
                              }

                              sort = sort + (TextUtil2.isNullOrEmpty(row.extra) ? row.name : row.extra);
                              if (row.level > 1) {
                                 sort = sort + " desc";
                              }

                              sorted = 1;
                           }
                        }

                        if (sorted != 0) {
                           this.resultLines.addAndGetIndex(sort);
                        }

                        // With summaries off, one group line is produced; here an unknown level
                        // means sum. Example: rows Region and City with Amount at level 0 and Qty
                        // at level 2 give "group key = Region City, sum=Amount, count=Qty".
                        if (!this.isEnabled && dataFields.count() > 0) {
                           String group = "group key =";

                           for(int i = 0; i < this.rowItems.count(); ++i) {
                              Annotation key = (Annotation)this.rowItems.get(i);
                              group = group + " ";
                              group = group + key.name;
                           }

                           group = group + ", ";

                           for(int i = 0; i < dataFields.count(); ++i) {
                              Annotation field = (Annotation)dataFields.get(i);
                              String summary;
                              switch (field.level) {
                                 case 1:
                                    summary = "avg";
                                    break;
                                 case 2:
                                    summary = "count";
                                    break;
                                 case 3:
                                    summary = "min";
                                    break;
                                 case 4:
                                    summary = "max";
                                    break;
                                 case 5:
                                    summary = "stddev";
                                    break;
                                 default:
                                    summary = "sum";
                              }

                              if (!TextUtil2.isNullOrEmpty(summary)) {
                                 summary = summary + "=";
                              }

                              String entry = summary + field.name;
                              if (i > 0) {
                                 group = group + ", ";
                              }

                              group = group + entry;
                           }

                           this.resultLines.addAndGetIndex(group);
                        }

                        // With summaries on, one sum line per row level. The level runs 0 upward,
                        // or from the last row down when sortDescending, and the key lists the
                        // rows before that level. _RowID_ is always level+1 in both branches.
                        // Example with rows Region and City, ascending: the second line starts
                        // "sum key = Region , City = '...', mode = top, _RowID_ = 2, ".
                        if (this.isEnabled && dataFields.count() > 0) {
                           for(int i = 0; i < this.rowItems.count(); ++i) {
                              int level;
                              if (this.sortDescending) {
                                 level = this.rowItems.lastIndex() - i;
                              } else {
                                 level = i;
                              }

                              String line = "sum" + ' ';
                              if (level > 0) {
                                 String keys = line + "key = ";

                                 for(int k = 0; k < level; ++k) {
                                    keys = keys + ((Annotation)this.rowItems.get(k)).name;
                                    keys = keys + " ";
                                 }

                                 line = keys + ", ";
                              }

                              Annotation levelField = (Annotation)this.rowItems.get(level);
                              String labelText = TextUtil.getText(level > 0 ? 6238 : 6229);
                              String prefix = this.isShowTotals() ? ">" : "";
                              String labelPart = String.format("%s = '%s%s', ", levelField.name, prefix, labelText);
                              // The mode part is left out only when moreThanOneMode is false and
                              // sortDescending is true.
                              if (this.moreThanOneMode || !this.sortDescending) {
                                 String mode = labelPart + "mode = ";
                                 if (this.moreThanOneMode) {
                                    mode = mode + "moreThanOne";
                                    mode = mode + " ";
                                 }

                                 if (!this.sortDescending) {
                                    mode = mode + "top";
                                 }

                                 labelPart = mode + ", ";
                              }

                              line = line + labelPart;
                              if (this.sortDescending) {
                                 ++level;
                              } else {
                                 level = i + 1;
                              }

                              line = line + String.format("_RowID_ = %d, ", level);

                              for(int j = 0; j < dataFields.count(); ++j) {
                                 Annotation field = (Annotation)dataFields.get(j);
                                 String summary;
                                 switch (field.level) {
                                    case 1:
                                       summary = "avg";
                                       break;
                                    case 2:
                                       summary = "count";
                                       break;
                                    case 3:
                                       summary = "min";
                                       break;
                                    case 4:
                                       summary = "max";
                                       break;
                                    case 5:
                                       summary = "stddev";
                                       break;
                                    default:
                                       summary = "sum";
                                 }

                                 if (!TextUtil2.isNullOrEmpty(summary)) {
                                    summary = summary + "=";
                                 }

                                 String entry = summary + field.name;
                                 if (j > 0) {
                                    line = line + ", ";
                                 }

                                 line = line + entry;
                              }

                              this.resultLines.addAndGetIndex(line);
                           }
                        }

                        // SetExpand names every row field and needs at least two of them.
                        if (this.expandSets && this.rowItems.count() > 1) {
                           command = "SetExpand" + ' ';

                           for(int i = 0; i < this.rowItems.count(); ++i) {
                              Annotation field = (Annotation)this.rowItems.get(i);
                              if (i > 0) {
                                 command = command + ", ";
                              }

                              command = command + field.name;
                           }

                           this.resultLines.addAndGetIndex(command);
                        }
                     }

                     // The result takes a node naming its source, with title and index from the
                     // cube and flag bits 4101 added. It then takes the saved content bounds, a
                     // copy of the widened view bounds and the source's position before loading
                     // this element's template.
                     DiagramNode node = new DiagramNode();
                     result.acceptModel(node);
                     node.name = this.sourceName;
                     node.title = this.activeCube.settings.title;
                     node.index = this.activeCube.getIndex();
                     node.flags |= 4101;
                     result.setProtection(node);
                     result.contentBounds = contentArea;
                     result.bounds = new Rectangle(viewArea);
                     result.setPosition(position);
                     result.loadFromTemplate(this);
                     return true;
                  }
               }
            }
         }
      }
   }

   public void clearAllFields() {
      // Empties the five item lists; the Setting filters in calcItems stay.
      Annotation.clearAll(this.fieldItems);
      Annotation.clearAll(this.rowItems);
      Annotation.clearAll(this.columnItems);
      Annotation.clearAll(this.dataItems);
      Annotation.clearAll(this.filterItems);
   }

   public void setAutoRefresh(boolean refresh) {
      // Turning it on refreshes at once; turning it off only stores the flag.
      this.autoRefresh = refresh;
      if (refresh) {
         this.startDrag();
      }

   }

   /**
    * Sets data-item visibility from a token list. A data item is visible exactly when its name
    * appears, and locked when the token right after its name is "Hide", ignoring case. Example
    * "Amount Hide Qty": Amount visible and locked, Qty visible and unlocked, every other data item
    * hidden. Only items whose state changes mark dirty.
    */
   public void setRowVisibility(String spec) {
      StringList tokens = new StringList();
      Script.tokenize(spec, tokens);

      for(int i = 0; i < this.dataItems.count(); ++i) {
         Annotation item = (Annotation)this.dataItems.get(i);
         int position = TextUtil.indexOfString(tokens, item.name);
         boolean visible;
         if (position >= 0) {
            visible = true;
         } else {
            visible = false;
         }

         ++position;
         boolean hidden;
         if (position < tokens.count() && TextUtil2.compareIgnoreCase(tokens.getItem(position), "Hide") == 0) {
            hidden = true;
         } else {
            hidden = false;
         }

         if (item.visible != visible || item.locked != hidden) {
            item.setVisible(visible);
            item.setLocked(hidden);
            this.dirty = true;
         }
      }

      // The refresh also runs when dirty was already set by an earlier edit.
      if (this.autoRefresh && this.dirty && this.activeCube != null) {
         this.startDrag();
      }

   }

   /**
    * Rebuilds target from the named fields in token order. Each name is looked up in other, then
    * among unplaced fields, then in filterItems, and taken out of that list; unknown names are
    * skipped. With no tokens, all target items go back to the unplaced list. Old target items are
    * first returned there, so naming them again restores them.
    */
   public void moveFields(String spec, ObjectList target, ObjectList other) {
      StringList tokens = new StringList();
      Script.tokenize(spec, tokens);
      if (tokens.count() < 1) {
         if (target.count() < 1) {
            return;
         } else {
            this.fieldItems.appendAll(target);
            target.clearAll();
            this.dirty = true;
            this.recalcLayout();
            if (this.autoRefresh && this.dirty && this.activeCube != null) {
               this.startDrag();
            }

         }
      } else {
         ObjectList previous = new ObjectList();
         previous.copyFrom(target);
         int previousCount = target.count();
         this.fieldItems.appendAll(target);
         target.clearAll();

         for(int i = 0; i < tokens.count(); ++i) {
            int index = this.indexOfField(other, tokens.getItem(i));
            Annotation item;
            if (index >= 0) {
               item = (Annotation)other.get(index);
               target.addAndGetIndex(item);
               other.removeAt(index);
               // previous tracks whether the old order survives: its head is dropped each time the
               // next placed item equals it. Example: old [A,B] with "B A" leaves [B], so the
               // lists count as changed; "A B" empties it.
               if (previous.count() <= 0 || !previous.get(0).equals(item)) {
                  continue;
               }
            } else {
               index = this.indexOfField(this.fieldItems, tokens.getItem(i));
               if (index >= 0) {
                  item = (Annotation)this.fieldItems.get(index);
                  target.addAndGetIndex(item);
                  this.fieldItems.removeAt(index);
                  if (previous.count() <= 0 || !previous.get(0).equals(item)) {
                     continue;
                  }
               } else {
                  index = this.indexOfField(this.filterItems, tokens.getItem(i));
                  if (index < 0) {
                     continue;
                  }

                  item = (Annotation)this.filterItems.get(index);
                  target.addAndGetIndex(item);
                  this.filterItems.removeAt(index);
                  if (previous.count() <= 0 || !previous.get(0).equals(item)) {
                     continue;
                  }
               }
            }

            previous.removeAt(0);
         }

         // A change is detected when an old item was not matched in order or the count differs;
         // only then is the layout marked and measured.
         if (previous.count() > 0 || previousCount != target.count()) {
            this.dirty = true;
            this.recalcLayout();
         }

         if (this.autoRefresh && this.dirty && this.activeCube != null) {
            this.startDrag();
         }

      }
   }

   public void updateFieldSelection() {
      // Sets each item's selected flag from whether a Setting filter with its name exists.
      this.updateSelectionFlags(this.fieldItems);
      this.updateSelectionFlags(this.rowItems);
      this.updateSelectionFlags(this.columnItems);
      this.updateSelectionFlags(this.dataItems);
      this.updateSelectionFlags(this.filterItems);
   }

   public void updateSelectionFlags(ObjectList items) {
      for(int i = 0; i < items.count(); ++i) {
         Annotation item = (Annotation)items.getItem(i);
         item.selected = this.hasDataField(item.name);
      }

   }

   @Override
   public boolean scaleBy(Point2 origin, double scaleX, double scaleY) {
      // An identity scale is skipped, and relayout and commit run only when the base class applied
      // the scale.
      if (!(scaleX == 1.0D && scaleY == 1.0D) && super.scaleBy(origin, scaleX, scaleY)) {
         this.recalcLayout();
         this.commit();
         return true;
      } else {
         return false;
      }
   }

   /**
    * Appends items parsed from a layout spec. Entries split on ';', and each needs a kind of at
    * least one character before '='. Up to seven comma parts give name, source, style (the linked
    * item's name), level, rank, locked (non-zero) and extra. Kinds "field", "row", "column"/"col"
    * and "data" match case-insensitively; other kinds are dropped, so filterItems are never filled
    * here. Example: "row=Region,Region name,,1" adds row Region with level 1.
    */
   public void parseLayout(String spec) {
      if (spec != null && !TextUtil2.isNullOrEmpty(spec)) {
         StringList entries = new StringList();
         TextUtil.splitOnChar(spec, entries, ';');
         if (entries.count() >= 1) {
            for(int i = 0; i < entries.count(); ++i) {
               StringList parts = new StringList();
               String entry = entries.getItem(i);
               int separator = TextUtil2.indexOfChar(entry, '=');
               if (separator >= 1) {
                  TextUtil.splitOnCharFlagged(TextUtil2.substringFrom(entry, separator + 1), parts, ',', true);
                  String kind = entry.substring(0, separator);
                  Annotation item = new Annotation();
                  parts.truncateTo(7);
                  item.name = parts.getItem(0);
                  item.source = parts.getItem(1);
                  item.style = parts.getItem(2);
                  item.level = TextUtil2.parseIntLenient(parts.getItem(3));
                  item.rank = TextUtil2.parseIntLenient(parts.getItem(4));
                  item.locked = TextUtil2.parseIntLenient(parts.getItem(5)) != 0;
                  item.extra = parts.getItem(6);
                  item.selected = this.hasDataField(item.name);
                  item.margin.merge(this.filterState);
                  item.margin.flags = 0;
                  ObjectList target;
                  if (TextUtil2.compareIgnoreCase(kind, "field") == 0) {
                     target = this.fieldItems;
                  } else if (TextUtil2.compareIgnoreCase(kind, "row") == 0) {
                     target = this.rowItems;
                  } else if (TextUtil2.compareIgnoreCase(kind, "column") != 0 && TextUtil2.compareIgnoreCase(kind, "col") != 0) {
                     if (TextUtil2.compareIgnoreCase(kind, "data") != 0) {
                        continue;
                     }

                     target = this.dataItems;
                  } else {
                     target = this.columnItems;
                  }

                  target.addAndGetIndex(item);
               }
            }

         }
      }
   }

   /**
    * Mode 0 turns summaries off, 1 turns them on ascending and 2 on descending. The current mode
    * counts as 1 whenever summaries are on, so asking for 1 then changes nothing and keeps
    * sortDescending as it was.
    */
   public void setMode(int mode) {
      boolean summaries = this.isEnabled;
      int current;
      if (summaries) {
         boolean descending = this.sortDescending;
         current = 1;
      } else {
         current = 0;
      }

      if (mode != current) {
         this.isEnabled = mode > 0;
         this.sortDescending = mode > 1;
         this.dirty = true;
         if (this.autoRefresh && this.activeCube != null) {
            this.startDrag();
         }

      }
   }

   public void setFieldText(int code, String text) {
      // Codes 533 to 536 pick the row-first, column-first, row-next and column-next label. Any
      // code marks dirty and may refresh.
      switch (code) {
         case 533:
            this.rowFirstLabel = text;
            break;
         case 534:
            this.columnFirstLabel = text;
            break;
         case 535:
            this.rowNextLabel = text;
            break;
         case 536:
            this.columnNextLabel = text;
      }

      this.dirty = true;
      if (this.autoRefresh && this.activeCube != null) {
         this.startDrag();
      }

   }

   @Override
   public void moveBy(Point2 size) {
      // Nothing happens when the extent already matches; otherwise resize, relayout and commit.
      if (!this.getExtent().matches(size)) {
         super.moveBy(size);
         this.recalcLayout();
         this.commit();
      }
   }

   /**
    * Rebuilds filterItems from the named fields, pulling each from rows, columns, then unplaced
    * fields. Old filter items go back to the unplaced list first, and the same head-matching check
    * as moveFields decides whether the lists changed. No relayout follows.
    */
   public void moveToDataFields(String spec) {
      StringList tokens = new StringList();
      Script.tokenize(spec, tokens);
      ObjectList previous = new ObjectList();
      previous.copyFrom(this.filterItems);
      int previousCount = this.filterItems.count();
      this.fieldItems.appendAll(this.filterItems);
      this.filterItems.clearAll();

      for(int i = 0; i < tokens.count(); ++i) {
         int index = this.indexOfField(this.rowItems, tokens.getItem(i));
         Annotation item;
         if (index >= 0) {
            item = (Annotation)this.rowItems.get(index);
            this.filterItems.addAndGetIndex(item);
            this.rowItems.removeAt(index);
            if (previous.count() <= 0 || !previous.get(0).equals(item)) {
               continue;
            }
         } else {
            index = this.indexOfField(this.columnItems, tokens.getItem(i));
            if (index >= 0) {
               item = (Annotation)this.columnItems.get(index);
               this.filterItems.addAndGetIndex(item);
               this.columnItems.removeAt(index);
               if (previous.count() <= 0 || !previous.get(0).equals(item)) {
                  continue;
               }
            } else {
               index = this.indexOfField(this.fieldItems, tokens.getItem(i));
               if (index < 0) {
                  continue;
               }

               item = (Annotation)this.fieldItems.get(index);
               this.filterItems.addAndGetIndex(item);
               this.fieldItems.removeAt(index);
               if (previous.count() <= 0 || !previous.get(0).equals(item)) {
                  continue;
               }
            }
         }

         previous.removeAt(0);
      }

      if (previous.count() > 0 || previousCount != this.filterItems.count()) {
         this.dirty = true;
      }

      if (this.autoRefresh && this.dirty && this.activeCube != null) {
         this.startDrag();
      }

   }

   @Override
   public CellValue getOption(String name) {
      return this.createAttribute(name, -1);
   }

   public void reloadLayout(String layoutName) {
      // Switches the layout template when scaling is allowed. The name already in use, compared
      // ignoring case, ends the call at once. An empty name reapplies the current layoutSource.
      // Otherwise the template is applied and measured, filters are re-sent, dirty is set and the
      // element refreshes and commits.
      if (this.allowsScale()) {
         if (layoutName != null && !TextUtil2.isNullOrEmpty(layoutName)) {
            if (TextUtil2.compareIgnoreCase(this.layoutSource, layoutName) == 0) {
               return;
            }

            this.layoutSource = layoutName;
         }

         if (!TextUtil2.isNullOrEmpty(this.layoutSource)) {
            this.applyTemplate(this.layoutSource);
            this.recalcLayout();
         }

         this.updateFilterSelection();
         this.dirty = true;
         if (this.autoRefresh && this.dirty && this.activeCube != null) {
            this.startDrag();
         }

         this.commit();
      }
   }

   @Override
   public CellValue createAttribute(String name, int index) {
      // '@' names are read through readAttribute; other names and unknown codes give
      // CellValue.empty().
      if (name != null && name.charAt(0) == '@') {
         CellValue value = new CellValue();
         if (this.readAttribute(name, value)) {
            return value;
         }
      }

      return CellValue.empty();
   }

   public void swapRowsAndColumns() {
      // Rows are copied aside first because rowItems is overwritten before columns take the old
      // rows.
      ObjectList rows = new ObjectList();
      rows.copyFrom(this.rowItems);
      this.rowItems.copyFrom(this.columnItems);
      this.columnItems.copyFrom(rows);
      this.dirty = true;
      this.recalcLayout();
      if (this.autoRefresh && this.dirty && this.activeCube != null) {
         this.startDrag();
      }

   }

   public int getFlags() {
      // Serializes every unplaced, row, column and data item with its kind; the concatenated
      // string is never null, so the result is 1.
      String text = "" + this.joinFieldTexts(this.fieldItems, "field");
      text = text + this.joinFieldTexts(this.rowItems, "row");
      text = text + this.joinFieldTexts(this.columnItems, "column");
      return text + this.joinFieldTexts(this.dataItems, "data") != null ? 1 : 0;
   }

   @Override
   public void translate(Point2 offset) {
      // A zero offset is not passed on.
      if (offset.x != 0 || offset.y != 0) {
         super.translate(offset);
      }

   }

   @Override
   public void loadState(BinaryReader reader) {
      super.loadState(reader);
      int flags = reader.readSignedShort();
      this.filterState.readFrom(reader);
      if ((flags & 2048) != 0) {
         this.layoutState.readFrom(reader);
      }

      if ((flags & 1) != 0) {
         this.sourceName = FileManager.decodeStringFromStream(reader);
      }

      if ((flags & 8192) != 0) {
         this.filterExpr = FileManager.decodeStringFromStream(reader);
      }

      if ((flags & 2) != 0) {
         this.layoutSpec = FileManager.decodeStringFromStream(reader);
      }

      if ((flags & 32) != 0) {
         this.layoutFile = FileManager.decodeStringFromStream(reader);
      }

      if ((flags & 256) != 0) {
         this.rowTitle = FileManager.decodeStringFromStream(reader);
      }

      if ((flags & 512) != 0) {
         this.columnTitle = FileManager.decodeStringFromStream(reader);
      }

      if ((flags & 1024) != 0) {
         this.dataTitle = FileManager.decodeStringFromStream(reader);
      }

      // Switches are cleared first so a missing bit means false: 4 headers, 8 auto refresh, 64
      // summaries, 16 totals, 4096 expand, 16384 descending. moreThanOneMode is not reset here.
      this.sortDescending = false;
      this.expandSets = false;
      this.showTotals = false;
      this.isEnabled = false;
      this.autoRefresh = false;
      this.showHeaders = false;
      if ((flags & 4) != 0) {
         this.showHeaders = true;
      }

      if ((flags & 8) != 0) {
         this.autoRefresh = true;
      }

      if ((flags & 64) != 0) {
         this.isEnabled = true;
      }

      if ((flags & 16) != 0) {
         this.showTotals = true;
      }

      if ((flags & 4096) != 0) {
         this.expandSets = true;
      }

      if ((flags & 16384) != 0) {
         this.sortDescending = true;
      }

      // Bit 15 survives widening a negative short to int, so the 32768 test still works. An extra
      // short follows in which bit 2 clears moreThanOneMode and bit 1 adds filter lines.
      if ((flags & 32768) != 0) {
         int extraFlags = reader.readSignedShort();
         if ((extraFlags & 2) != 0) {
            this.moreThanOneMode = false;
         }

         if ((extraFlags & 1) != 0) {
            StringList lines = new StringList();
            FileManager.readLines(reader, lines);

            // Each "name=value" line becomes an enabled Setting: "Region=North" gives name Region,
            // value North. Lines with '=' first or missing are skipped.
            for(int i = 0; i < lines.count(); ++i) {
               String line = lines.getItem(i);
               int separator = TextUtil2.indexOfChar(line, '=');
               if (separator >= 1) {
                  Setting setting = new Setting();
                  setting.name = TextUtil2.prefix(line, separator);
                  setting.value = TextUtil2.substringFrom(line, separator + 1);
                  setting.enabled = true;
                  this.calcItems.addAndGetIndex(setting);
               }
            }
         }
      }

      new FileManager(reader);
      // The lists are rebuilt from the strings just read, then measured.
      this.rebuildFromAttributes();
      this.recalcLayout();
   }

   /**
    * Drops items whose name is not a column of the engine. Walking backwards keeps unvisited slots
    * stable. Without an engine, or with an engine that has no rows, nothing is removed and the
    * result is false.
    */
   public boolean removeUnknownFields(ObjectList items) {
      SqlQueryEditor engine = this.pivotEngine;
      if (engine == null) {
         return false;
      } else if (engine.getRowCount() < 1) {
         return false;
      } else {
         boolean removed = false;

         for(int i = items.lastIndex(); i >= 0; --i) {
            Annotation item = (Annotation)items.getItem(i);
            if (this.pivotEngine.indexOfColumn(item.name) < 0) {
               items.removeAt(i);
               removed = true;
            }
         }

         return removed;
      }
   }

   @Override
   public boolean isOverlapping(Point2 point) {
      if (!this.allowsScale()) {
         return false;
      } else if (!this.canCopy()) {
         return false;
      } else {
         boolean withEditor = false;
         if (this.pivotEngine != null) {
            withEditor = true;
         }

         if (withEditor && (NoOpHooks.zero(1) & 128) != 0) {
            withEditor = false;
         }

         Annotation item = this.findItemForRect(point, withEditor);
         if (item == null) {
            return false;
         } else if (withEditor && this.dropItem != null) {
            return true;
         } else {
            return this.isMoveAllowed(item);
         }
      }
   }

   @Override
   public boolean applyProperties(TextStyle style, int mask) {
      // Copies the masked style parts into filterState, pushes it into every item's margin in all
      // five lists, then relayouts.
      this.filterState.copyMasked(style, mask);
      ObjectList items = new ObjectList();
      items.copyFrom(this.rowItems);
      items.appendAll(this.columnItems);
      items.appendAll(this.dataItems);
      items.appendAll(this.filterItems);
      items.appendAll(this.fieldItems);

      for(int i = 0; i < items.count(); ++i) {
         Annotation item = (Annotation)items.getItem(i);
         if (item != null) {
            item.margin.merge(this.filterState);
         }
      }

      this.recalcLayout();
      return true;
   }

   /**
    * Whether an item may be picked up. Without a limit, or for unplaced items, yes; for rows or
    * columns the list must hold more than maxItems. Example: maxItems 2 with two rows gives false,
    * with three gives true. An item found nowhere gives false.
    */
   public boolean isMoveAllowed(Annotation item) {
      if (item == null) {
         return false;
      } else if (this.maxItems < 1) {
         return true;
      } else {
         int[] location = this.locateItem(item, 0, 0);
         int area = location[1];
         int index = location[2];
         if (location[0] == 0) {
            return false;
         } else if (area != 1 && area != 2) {
            return true;
         } else {
            return (area == 1 ? this.rowItems : this.columnItems).count() > this.maxItems;
         }
      }
   }

   @Override
   public boolean readAttribute(String name, CellValue value) {
      if (super.readAttribute(name, value)) {
         return true;
      } else {
         if (name != null && name.charAt(0) == '@') {
            int code = Script.getPropertyCode(name.substring(1));
            switch (code) {
               case 327:
                  value.setText(this.layoutSource);
                  return true;
               case 528:
                  value.setBool(this.autoRefresh);
                  return true;
               case 529:
                  value.setText(this.joinNames(this.dataItems));
                  return true;
               case 530:
                  value.setText(this.joinNames(this.rowItems));
                  return true;
               case 531:
                  value.setText(this.joinNames(this.columnItems));
                  return true;
               case 532:
                  value.setText(this.joinNames(this.filterItems));
                  return true;
               case 533:
                  value.setText(this.formatRowLabel(this.rowFirstLabel));
                  return true;
               case 534:
                  value.setText(this.formatRowLabel(this.columnFirstLabel));
                  return true;
               case 535:
                  value.setText(this.formatColumnLabel(this.rowNextLabel, true));
                  return true;
               case 536:
                  value.setText(this.formatColumnLabel(this.columnNextLabel, true));
                  return true;
               case 537:
                  value.setIntValue(this.getModeValue());
                  return true;
               case 538:
                  value.setIntValue(this.maxItems);
                  return true;
               case 540:
                  value.setIntValue(this.hideMask);
                  return true;
               default:
                  return false;
            }
         } else {
            return false;
         }
      }
   }

   @Override
   public void onRead(CanvasPainter painter) {
      // Draws with no clip rectangle.
      this.drawWithBounds(painter, null);
   }

   /**
    * Checks a drop before moveItem runs it. hideMask bits are compared with area codes: with mask
    * 1, moving a row (1) to unplaced (3) is blocked because 1&1 equals 1, while a column (2) to
    * unplaced passes because 2&1 and 3&1 differ from 2 and 3. Moves within one area, and from the
    * unplaced list, ignore maxItems.
    */
   public boolean canMoveItem(Point2 point) {
      Annotation item = this.dragItem;
      if (item == null) {
         return false;
      } else {
         int[] location = this.locateItem(item, 0, 0);
         int fromArea = location[1];
         int fromIndex = location[2];
         if (location[0] == 0) {
            return false;
         } else {
            location = this.findDropTarget(point, fromArea, fromIndex, 0, 0);
            int toArea = location[1];
            int toIndex = location[2];
            int mask = this.hideMask;
            if (location[0] == 0) {
               return false;
            } else if (mask > 0 && fromArea != toArea && (fromArea == (mask & fromArea) || toArea == (mask & toArea))) {
               return false;
            } else if (mask > 0 && fromArea != toArea && (fromArea == mask || toArea == mask)) {
               return false;
            } else if (fromArea == toArea && fromIndex == toIndex) {
               return false;
            } else if (fromArea == toArea && fromArea == 3) {
               return false;
            } else if (this.maxItems < 1) {
               return true;
            } else if (fromArea != 1 && fromArea != 2 || fromArea == toArea) {
               return true;
            } else {
               // Leaving rows or columns counts the item and its linked chain. Example: maxItems
               // 1, rows [A,B] with A linked to B gives 2-2=0, so the move is refused.
               ObjectList list = fromArea == 1 ? this.rowItems : this.columnItems;
               ObjectList chain = new ObjectList();
               Annotation link = this.dragItem;

               // count the moved item together with the items linked to it
               while(link != null && TextUtil.indexOfItem(chain, link) < 0) {
                  chain.addAndGetIndex(link);
                  // The loop also ends when an item links to nothing, to a name absent from the
                  // list, or back to an item already counted.
                  if (TextUtil2.isNullOrEmpty(link.style)) {
                     break;
                  }

                  int index = this.indexOfField(list, link.style);
                  if (index < 0) {
                     break;
                  }

                  link = (Annotation)list.getItem(index);
               }

               return list.count() - chain.count() >= this.maxItems;
            }
         }
      }
   }

   @Override
   public void drawWithBounds(CanvasPainter painter, Rectangle clip) {
      super.drawWithBounds(painter, clip);
      RegionPath path = new RegionPath();
      Rectangle area = this.getBoundsCopy2();
      // Nothing is drawn when the element's bounds do not meet the clip.
      if (!area.intersectWith(area, clip)) {
         return;
      }

      painter.pushClip(area);
      if (path.addRectangle(area)) {
         painter.savePen();
         painter.clipPathRegion(path);
         this.bounds.topLeft();
         throw null;
      }
   }

   public void clearDataHighlights() {
      // Sets a page variable for each unplaced field's name to empty text.
      for(int i = 0; i < this.fieldItems.count(); ++i) {
         Annotation item = (Annotation)this.fieldItems.get(i);
         this.getEngine().setVariable(item.name, new CellValue(""));
      }

   }

   @Override
   public int measureWidth(boolean blankRows, boolean filtered) {
      SqlQueryEditor engine = this.pivotEngine;
      if (engine == null) {
         return 0;
      } else {
         return blankRows ? engine.countBlankRows(filtered) : engine.countRows(filtered);
      }
   }

   public boolean addFieldEditor(String query) {
      // Builds a query editor of kind 9 with a "name" entry, runs handleMenu on it, then loads the
      // query for this element; always returns true.
      SqlQueryEditor editor = new SqlQueryEditor(9);
      editor.addName("name");
      this.handleMenu(editor);
      editor.loadStatement(this, this.getEngine(), query);
      return true;
   }

   public int indexOfField(ObjectList items, String name) {
      // Case-insensitive lookup of the first item with that name; -1 when none.
      for(int i = 0; i < items.count(); ++i) {
         if (TextUtil2.compareIgnoreCase(((Annotation)items.getItem(i)).name, name) == 0) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Maps a point to a drop slot as {found, area, insertion index}, skipping the dragged item's
    * own slot. Each row item gets a band 8 dp above it meaning "before i" and one below meaning
    * "after i". Column items use the same bands, except that with showHeaders they lie to the left
    * and right, and the last one reaches the width of an item box.
    */
   public int[] findDropTarget(Point2 point, int area, int index, int flags, int options) {
      int[] result = new int[3];
      int gap = ShapeDrawer.scaleDp(8);

      for(int i = 0; i < this.rowItems.count(); ++i) {
         if (area != 1 || index != i) {
            Annotation item = (Annotation)this.rowItems.get(i);
            if (!item.bounds.isEmpty()) {
               Rectangle box = this.getItemBounds(item);
               if (area != 1 || index != i - 1) {
                  box.shiftTop(-gap);
                  if (box.contains(point)) {
                     result[0] = 1;
                     result[1] = 1;
                     result[2] = i;
                     return result;
                  }
               }

               box.setTop(box.bottom());
               if (area != 1 || index != i + 1) {
                  box.extendBottom(gap);
                  throw null;
               }

               if (box.contains(point)) {
                  result[0] = 1;
                  result[1] = 1;
                  result[2] = i + 1;
                  return result;
               }
            }
         }
      }

      if (this.showHeaders) {
         for(int i = 0; i < this.columnItems.count(); ++i) {
            if (area != 2 || index != i) {
               Rectangle box = this.getItemBounds((Annotation)this.columnItems.get(i));
               if (area != 2 || index != i - 1) {
                  box.shiftLeft(-gap);
                  if (box.contains(point)) {
                     result[0] = 1;
                     result[1] = 2;
                     result[2] = i;
                     return result;
                  }
               }

               box.setLeft(box.right());
               if (area != 2 || index != i + 1) {
                  box.extendRight(gap);
                  if (i == this.columnItems.lastIndex()) {
                     box.setRight(box.left() + this.rowAreaSize.x);
                  }
               }

               if (box.contains(point)) {
                  result[0] = 1;
                  result[1] = 2;
                  result[2] = i + 1;
                  return result;
               }
            }
         }
      } else {
         for(int i = 0; i < this.columnItems.count(); ++i) {
            if (area != 2 || index != i) {
               Annotation item = (Annotation)this.columnItems.get(i);
               if (!item.bounds.isEmpty()) {
                  Rectangle box = this.getItemBounds(item);
                  if (area != 2 || index != i - 1) {
                     box.shiftTop(-gap);
                     if (box.contains(point)) {
                        result[0] = 1;
                        result[1] = 2;
                        result[2] = i;
                        return result;
                     }
                  }

                  box.setTop(box.bottom());
                  if (area != 2 || index != i + 1) {
                     box.extendBottom(gap);
                     throw null;
                  }

                  if (box.contains(point)) {
                     result[0] = 1;
                     result[1] = 2;
                     result[2] = i + 1;
                     return result;
                  }
               }
            }
         }
      }

      // The unplaced list is a target only when the drag does not come from it and dataTitle is
      // non-empty.
      if (area != 3 && !TextUtil2.isNullOrEmpty(this.dataTitle)) {
         int i = 0;
         while(i < this.fieldItems.count()) {
            Annotation item = (Annotation)this.fieldItems.get(i);
            if (item.bounds.isEmpty()) {
               ++i;
               continue;
            }

            Rectangle box = this.getItemBounds(item);
            box.shiftTop(-gap);
            if (!box.contains(point)) {
               box.setTop(box.bottom());
               box.extendBottom(gap);
               throw null;
            }

            result[0] = 1;
            result[1] = 3;
            result[2] = i;
            return result;
         }
      }

      // An empty row list still takes drops: a box of item size, 4 dp shorter, placed 8 dp in and
      // below the column title (32 dp lower with headers) gives row slot 0.
      int unit = ShapeDrawer.scaleDp(1);
      int left = this.bounds.left();
      int margin = unit * 8;
      int x = left + margin;
      int baseY = this.bounds.top() + margin + this.columnAreaSize.y;
      int y = this.showHeaders ? baseY + unit * 32 : baseY;
      Point2 size = new Point2(this.rowAreaSize);
      size.y -= unit * 4;
      if (area == 1 || this.rowItems.count() >= 1 || !new Rectangle(new Point2(x, y), size).contains(point)) {
         throw null;
      }

      result[0] = 1;
      result[1] = 1;
      result[2] = 0;
      return result;
   }

   /**
    * Finds an item by identity, not by name, as {found, area, index}; unplaced items count only
    * while dataTitle is non-empty, and {0,-1,-1} means not found.
    */
   public int[] locateItem(Annotation item, int flags, int options) {
      int[] result = new int[3];

      for(int i = 0; i < this.rowItems.count(); ++i) {
         if ((Annotation)this.rowItems.get(i) == item) {
            result[0] = 1;
            result[1] = 1;
            result[2] = i;
            return result;
         }
      }

      for(int i = 0; i < this.columnItems.count(); ++i) {
         if ((Annotation)this.columnItems.get(i) == item) {
            result[0] = 1;
            result[1] = 2;
            result[2] = i;
            return result;
         }
      }

      if (TextUtil2.isNullOrEmpty(this.dataTitle)) {
         result[0] = 0;
         result[1] = -1;
         result[2] = -1;
         return result;
      }

      for(int i = 0; i < this.fieldItems.count(); ++i) {
         if ((Annotation)this.fieldItems.get(i) == item) {
            result[0] = 1;
            result[1] = 3;
            result[2] = i;
            return result;
         }
      }

      result[0] = 0;
      result[1] = -1;
      result[2] = -1;
      return result;
   }

   @Override
   public boolean handleRef(String name, int flags, int mode, StringList names) {
      // An empty name uses the element's own name. With records in the engine the select runs with
      // flag bits 512 and 1024 cleared; otherwise the target is reset and false returned.
      String target = TextUtil2.isNullOrEmpty(name) ? this.getName() : name;
      SqlQueryEditor engine = this.pivotEngine;
      if (engine != null && engine.hasRecords()) {
         return this.pivotEngine.applySelectWith(this.getEngine(), target, flags & ~1536, mode, names);
      } else {
         app.sheet2.PivotTable.resetTarget(mode, name, this.getEngine());
         return false;
      }
   }

   public Annotation findItemAt(Point2 point) {
      // Plain hit test without editor highlighting.
      return this.findItemForRect(point, false);
   }

   @Override
   public boolean handleMenu(app.sheet2.PivotTable engine) {
      for(int i = 0; i < this.fieldDefs.count(); ++i) {
         String query = String.format("name = '%s'", ((PivotField)this.fieldDefs.get(i)).name);
         engine.parseSelectQuery(this.getEngine(), query);
      }

      return true;
   }

   /**
    * Returns the first row, column or unplaced item (unplaced only with a dataTitle) whose page
    * bounds contain the point, or null. Every path clears the old highlight.
    */
   public Annotation findItemForRect(Point2 point, boolean withEditor) {
      ObjectList items = new ObjectList();
      items.copyFrom(this.rowItems);
      items.appendAll(this.columnItems);
      if (!TextUtil2.isNullOrEmpty(this.dataTitle)) {
         items.appendAll(this.fieldItems);
      }

      for(int i = 0; i < items.count(); ++i) {
         Annotation item = (Annotation)items.getItem(i);
         if (this.getItemBounds(item).contains(point)) {
            // Moving onto a different item first clears the old item's highlight.
            if (withEditor && this.dropItem != null && this.dropItem != item) {
               this.clearPendingDrop();
            }

            if (withEditor) {
               // In editor mode the item's bounds, grown 2 dp on each side, must also contain the
               // point.
               Rectangle box = item.applyBounds(this.getBoundsCopy2().topLeft());
               int grow = ShapeDrawer.scaleDp(2);
               box.grow(grow, grow);
               if (box.contains(point)) {
                  // dropItem is set before clearPendingDrop so the repaint covers this item; it is
                  // set again because clearPendingDrop nulls it.
                  this.dropItem = item;
                  this.clearPendingDrop();
                  this.dropItem = item;
                  return item;
               }
            }

            this.clearPendingDrop();
            return item;
         }
      }

      this.clearPendingDrop();
      return null;
   }

   /**
    * Resets the lists from layoutSpec and resolves layoutFile. A numeric value "3" gives
    * selectedIndex 2. A name is looked up first as a file under the local home, image folder and
    * company id, then directly under the image folder, then through resolveButtonImage. When none
    * of these is an existing file (path type 1), the element keeps no image.
    */
   public void rebuildFromAttributes() {
      this.clearAllFields();
      this.commit();
      this.parseLayout(this.layoutSpec);
      this.backgroundImage = null;
      this.selectedIndex = -1;
      if (!TextUtil2.isNullOrEmpty(this.layoutFile)) {
         if (TextUtils2.isNumeric(this.layoutFile)) {
            this.selectedIndex = TextUtil2.parseIntLenient(this.layoutFile) - 1;
         } else {
            String companyDir = AppSettings.getRawCompanyId();
            // The image folder defaults to "Image" when no button folder is configured.
            String imageDir = AppSettings.buttonDir;
            if (TextUtil2.isNullOrEmpty(imageDir)) {
               imageDir = "Image";
            }

            boolean noCompanyDir = TextUtil2.isNullOrEmpty(companyDir);
            String path = "";
            if (!noCompanyDir) {
               String companyPath = String.format("%s\\%s\\%s\\%s", AppSettings.getLocalHome(), imageDir, companyDir, this.layoutFile);
               if (FileManager.getPathType(companyPath) == 1) {
                  path = companyPath;
               }
            }

            if (TextUtil2.isNullOrEmpty(path)) {
               path = String.format("%s\\%s\\%s", AppSettings.getLocalHome(), imageDir, this.layoutFile);
            }

            if (FileManager.getPathType(path) != 1) {
               path = AppSettings.resolveButtonImage(this.layoutFile);
            }

            if (FileManager.getPathType(path) != 1) {
               return;
            }

            this.backgroundImage = ImageLoader.fromPath(path);
         }

      }
   }

   /**
    * Space-joins the names of visible items only: A visible, B hidden and C visible give "A C".
    */
   public String joinNames(ObjectList items) {
      String names = "";

      for(int i = 0; i < items.count(); ++i) {
         Annotation item = (Annotation)items.getItem(i);
         if (item.isVisible()) {
            if (!TextUtil2.isNullOrEmpty(names)) {
               names = names + " ";
            }

            names = names + item.name;
         }
      }

      return names;
   }

   @Override
   public boolean isInside(Point2 point) {
      if (!this.allowsScale()) {
         return false;
      } else if (!this.canCopy()) {
         return false;
      } else {
         this.dragItem = this.findItemAt(point);
         if (this.dragItem == null) {
            return false;
         } else {
            Rectangle box = this.dragItem.applyBounds(this.getBoundsCopy2().topLeft());
            int grow = ShapeDrawer.scaleDp(2);
            box.grow(grow, grow);
            if (this.pivotEngine != null && box.contains(point)) {
               boolean changed = this.hasFieldEditor(this.dragItem);
               this.dragItem = null;
               this.clearPendingDrop();
               if (changed) {
                  this.dirty = true;
                  this.lastText = "";
                  if (this.autoRefresh) {
                     this.startDrag();
                  }
               }

               return true;
            } else {
               this.clearPendingDrop();
               if (!this.isMoveAllowed(this.dragItem)) {
                  this.dragItem = null;
                  return false;
               } else {
                  this.pendingCursor = this.getEngine().getCursor();
                  this.getEngine().setCursor(7);
                  return true;
               }
            }
         }
      }
   }

   public Rectangle getItemBounds(Annotation item) {
      // Item bounds are relative to the element; adding its top-left gives page coordinates.
      Rectangle box = item.getBounds();
      box.offsetPoint(this.bounds.topLeft());
      return box;
   }

   @Override
   public boolean isHit(Point2 point) {
      this.moveItem(point);
      this.getEngine().setCursor(this.pendingCursor);
      this.pendingCursor = 0;
      return true;
   }

   String joinFieldTexts(ObjectList items, String kind) {
      // Concatenates each item's serialized form tagged with the given kind.
      String text = "";

      for(int i = 0; i < items.count(); ++i) {
         text = text + ((Annotation)items.getItem(i)).serialize(kind);
      }

      return text;
   }

   public int getModeValue() {
      // Returns 1 whenever summaries are on, whatever sortDescending holds, so a stored mode 2
      // reads back as 1.
      boolean summaries = this.isEnabled;
      int mode = 1;
      if (summaries) {
         boolean descending = this.sortDescending;
      } else {
         mode = 0;
      }

      return mode;
   }

   public String formatRowLabel(String spec) {
      // Label form used for the first level: no key and the first-level fallback text.
      return this.formatSortLabel(spec, false, null);
   }

   public String formatColumnLabel(String spec, boolean next) {
      // Label form with a chosen level flag and no key.
      return this.formatSortLabel(spec, next, null);
   }
}
