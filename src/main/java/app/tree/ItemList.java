/*
 * Keeps one row's ordered list of cells together with row settings (a TextStyle2 whose name is
 * loaded as a Script and whose description is evaluated as a condition) and the SheetView that
 * supplies the formula engine. Cells are built from a numeric type code by createItem or cloned by
 * copyItem, and readItems and the copy, duplicate and range methods go through these two tables.
 * Many bulk methods walk items in index order, skip null, non-Cell and merged entries, and forward
 * one lifecycle call to each cell. Structural edits (move, insert, remove, duplicate) then reset
 * each cell's row and index to its slot and shift merged cells' anchor coordinates by the same
 * amount. A view must be attached before methods that read it without a check, such as
 * needsResolve, prepareItems, readItems and the repositioning methods.
 */
package app.tree;

import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil2;
import app.file.FileManager;
import app.messages.MessageHelper;
import app.sheet.SheetView;
import app.sheet2.ChartSeries;
import app.sheet2.Script;
import app.sheet2.TextStyle;
import app.sheet2.TextStyle2;
import app.sheet2.TokenList;
import app.settings.UnitConverter;
import app.ui.screen.LoadTask;
import app.ui.screen.FormView;

public class ItemList extends UnitConverter {
   public int selectedIndex = -1;
   /**
    * Row settings: name holds the script source that prepareItems loads, description a condition
    * read by needsResolve and hasTarget, and state is written by markDirty and findRootItem.
    */
   private TextStyle2 settings = new TextStyle2();
   /**
    * Script loaded by prepareItems; null in a new list, which makes performCommand and
    * invokeAction return false.
    */
   private Script style = new Script();
   /**
    * Cells indexed by slot; entries may be null, and the structural edit methods realign each
    * cell's stored index with its slot.
    */
   public ObjectList items = new ObjectList();
   /**
    * Row last passed to moveToRow; -1 in a new list and carried over by the copy constructor and
    * copyItemRange.
    */
   public int headIndex = -1;
   private SheetView view;
   /**
    * Replaced by refreshItems only when it is given a non-negative zoom.
    */
   public int zoomLevel;
   private int mode;

   /**
    * Starts detached, with no view and no script, and zoomLevel and mode at -1; settings keeps its
    * fresh TextStyle2.
    */
   public ItemList() {
      this.view = null;
      this.style = null;
      this.zoomLevel = -1;
      this.mode = -1;
   }

   /**
    * Deep-copies settings and every cell through copyItem but shares the view and the loaded
    * script. Slots that copyItem cannot clone (null or unknown type) are dropped, so later cells
    * move down: a source with null at slot 1 puts its slot-2 cell at slot 1 here.
    */
   public ItemList(ItemList other) {
      this.view = other.view;
      this.settings = new TextStyle2(other.settings);
      this.style = other.style;
      this.zoomLevel = other.zoomLevel;

      for(int i = 0; i < other.items.count(); ++i) {
         Cell copy = copyItem((Cell)other.items.get(i));
         if (copy != null) {
            this.items.addAndGetIndex(copy);
         }
      }

      this.headIndex = other.headIndex;
      this.mode = other.mode;
   }

   /**
    * Clones by dispatching on getType, so each subclass's own copy constructor runs; null input or
    * a code outside 0 to 26 yields null. The codes are the same as in createItem.
    */
   public static Cell copyItem(Cell source) {
      if (source == null) {
         return null;
      } else {
         Cell copy;
         switch(source.getType()) {
         case 0:
            copy = new Cell(source);
            break;
         case 1:
            copy = new EditBox((EditBox)source);
            break;
         case 2:
            copy = new MaskedInputField((MaskedInputField)source);
            break;
         case 3:
            copy = new TextInput((TextInput)source);
            break;
         case 4:
            copy = new InputCell((InputCell)source);
            break;
         case 5:
            copy = new ButtonWidget((ButtonWidget)source);
            break;
         case 6:
            copy = new ChoiceGroup((ChoiceGroup)source);
            break;
         case 7:
            copy = new RadioGroup((RadioGroup)source);
            break;
         case 8:
            copy = new ButtonItem((ButtonItem)source);
            break;
         case 9:
            copy = new StayPawn((StayPawn)source);
            break;
         case 10:
            copy = new TimelineView((TimelineView)source);
            break;
         case 11:
            copy = new BarChart((BarChart)source);
            break;
         case 12:
            copy = new IconLabel((IconLabel)source);
            break;
         case 13:
            copy = new ImageElement((ImageElement)source);
            break;
         case 14:
            copy = new EditorView((EditorView)source);
            break;
         case 15:
            copy = new SimpleDataControl((SimpleDataControl)source);
            break;
         case 16:
            copy = new LabelItem((LabelItem)source);
            break;
         case 17:
            copy = new Pawn((Pawn)source);
            break;
         case 18:
            copy = new ChargePawn((ChargePawn)source);
            break;
         case 19:
            copy = new SortableColumn((SortableColumn)source);
            break;
         case 20:
            copy = new ToggleItem((ToggleItem)source);
            break;
         case 21:
            copy = new SliderItem((SliderItem)source);
            break;
         case 22:
            copy = new SpinnerItem((SpinnerItem)source);
            break;
         case 23:
            copy = new ListRowItem((ListRowItem)source);
            break;
         case 24:
            copy = new WrappedText((WrappedText)source);
            break;
         case 25:
            copy = new Divider((Divider)source);
            break;
         case 26:
            copy = new PawnGroup((PawnGroup)source);
            break;
         default:
            return null;
         }

         return copy;
      }
   }

   /**
    * Maps a stored type code to a new, empty cell of that class; any code outside 0 to 26 gives
    * null.
    */
   public static Cell createItem(int type) {
      switch(type) {
      case 0:
         return new Cell();
      case 1:
         return new EditBox();
      case 2:
         return new MaskedInputField();
      case 3:
         return new TextInput();
      case 4:
         return new InputCell();
      case 5:
         return new ButtonWidget();
      case 6:
         return new ChoiceGroup();
      case 7:
         return new RadioGroup();
      case 8:
         return new ButtonItem();
      case 9:
         return new StayPawn();
      case 10:
         return new TimelineView();
      case 11:
         return new BarChart();
      case 12:
         return new IconLabel();
      case 13:
         return new ImageElement();
      case 14:
         return new EditorView();
      case 15:
         return new SimpleDataControl();
      case 16:
         return new LabelItem();
      case 17:
         return new Pawn();
      case 18:
         return new ChargePawn();
      case 19:
         return new SortableColumn();
      case 20:
         return new ToggleItem();
      case 21:
         return new SliderItem();
      case 22:
         return new SpinnerItem();
      case 23:
         return new ListRowItem();
      case 24:
         return new WrappedText();
      case 25:
         return new Divider();
      case 26:
         return new PawnGroup();
      default:
         return null;
      }
   }

   public boolean hasBorder() {
      return this.settings.isDone();
   }

   public boolean hasShadow() {
      return this.settings.isFailed();
   }

   public boolean hasBackground() {
      return this.settings.isNone();
   }

   public boolean hasOutline() {
      return this.settings.isPending();
   }

   public boolean hasGradient() {
      return this.settings.isHidden();
   }

   /**
    * An empty description counts as true; otherwise it is parsed against the view's engine and its
    * truthiness returned, so a view must be attached.
    */
   public boolean needsResolve() {
      if (TextUtil2.isNullOrEmpty(this.settings.description)) {
         return true;
      } else {
         CellValue value = CellValue.parse(this.view.getEngine(), this.settings.description);
         return value.isTruthy();
      }
   }

   /**
    * Runs two passes over unmerged cells. The first stamps qualifying cells and updates
    * interactive cells that need recalculation or whose bind name is a known engine variable. The
    * second calls onLoad, so no cell is loaded until every cell has been updated.
    */
   public void refreshItems(int zoom) {
      if (this.view == null) {
         return;
      }

      FormView engine = this.view.getEngine();
      // A negative zoom keeps the stored level, but the argument itself is still passed to
      // acceptsValue below.
      if (zoom >= 0) {
         this.zoomLevel = zoom;
      }

      long timestamp = this.view.getTimestamp();

      int i;
      Object item;
      Cell cell;
      String bindName;
      for(i = 0; i < this.items.count(); ++i) {
         item = this.items.get(i);
         if (item != null && item instanceof Cell) {
            cell = (Cell)item;
            if (!cell.isMerged()) {
               // A view timestamp of -1 turns off stamping for the whole pass.
               if (timestamp != -1L) {
                  long code = cell.format.code;
                  // Only cells with one of these two format codes are stamped, and only while the
                  // view has an active mode, the cell is unlocked and the view accepts it at this
                  // zoom.
                  if ((code == 16777217L || code == 16777215L) && this.view.hasActiveMode() && !cell.isLocked() && this.view.acceptsValue(cell, zoom)) {
                     cell.setStamp(timestamp);
                  }
               }

               if (cell.isInteractive() && (cell.needsRecalc() || engine.hasVariable(cell.getBindName()))) {
                  cell.updateValue();
                  if (!cell.hasValue()) {
                     bindName = cell.getBindName();
                     if (!TextUtil2.isNullOrEmpty(bindName)) {
                        // When updateValue left the cell without a value, the engine's value for
                        // its bind name is bound instead.
                        cell.bindValue(engine.lookup(bindName), 1);
                     }
                  }
               }
            }
         }
      }

      for(i = 0; i < this.items.count(); ++i) {
         item = this.items.get(i);
         if (item != null && item instanceof Cell) {
            cell = (Cell)item;
            // Repeats the first pass's test against current state and loads only cells that now
            // hold a value.
            if (!cell.isMerged() && cell.isInteractive() && (cell.needsRecalc() || engine.hasVariable(cell.getBindName())) && cell.hasValue()) {
               cell.onLoad(true);
            }
         }
      }

   }

   /**
    * Keeps only the low 8 bits of the 16-bit value, so -248 (0xFF08) gives type 8. A code unknown
    * to createItem returns null and no state is read for it.
    */
   public Cell readItem(BinaryReader reader) {
      int type = reader.readSignedShort() & 255;
      Cell cell = createItem(type);
      if (cell != null) {
         cell.resetLayout();
      }
      return cell;
   }

   /**
    * Moves the inclusive span from..to so that it starts at target, counted after the span has
    * been removed. Example: A B C D E with from 1, to 2, target 3 leaves A D E once B C are
    * removed, then inserts at 3 to give A D E B C. Returns false only when from equals target.
    */
   public boolean moveItems(int from, int to, int target) {
      if (from == target) {
         return false;
      } else {
         ObjectList moved = new ObjectList();

         for(int i = from; i <= to; ++i) {
            moved.addAndGetIndex(this.items.get(i));
         }

         this.items.removeSpan(from, to - from + 1);
         this.items.insertAll(target, moved.toArray());

         for(int i = 0; i < this.items.count(); ++i) {
            Object item = this.items.get(i);
            if (item != null && item instanceof Cell) {
               Cell cell = (Cell)item;
               // The shift must be taken before setPosition overwrites the lead index; merged
               // cells move their top by the same amount.
               int shift = i - cell.getLeadIndex();
               cell.setPosition(cell.getRowIndex(), i);
               if (cell.isMerged()) {
                  cell.setMergedPosition(cell.getLeft(), cell.getTop() + shift);
               }
            }
         }

         return true;
      }
   }

   /**
    * Loads the script from settings.name, then checks each unmerged cell. A plain cell
    * (non-interactive, not type 14, no hint, no border or secondary flag) whose style has bit 2048
    * gets a cell number from the view. Any other cell must accept onFocusChange. One refusal makes
    * the result false, but the remaining cells are still visited.
    */
   public boolean prepareItems() {
      this.style = Script.loadScript(this.view.getEngine(), this.settings.name, "");
      boolean ready = true;

      for(int i = 0; i < this.items.count(); ++i) {
         Object item = this.items.get(i);
         if (item != null && item instanceof Cell) {
            Cell cell = (Cell)item;
            if (!cell.isMerged()) {
               if (!cell.isInteractive() && cell.getType() != 14 && TextUtil2.isNullOrEmpty(cell.getHint()) && !cell.hasBorderFlag() && !cell.hasSecondaryFlag()) {
                  TextStyle textStyle = new TextStyle();
                  cell.copyStyleTo(textStyle);
                  if ((textStyle.flags & 2048) != 0) {
                     this.view.setCellNumber(cell, 500, true);
                  }
               } else if (!cell.onFocusChange()) {
                  ready = false;
               }
            }
         }
      }

      return ready;
   }

   /**
    * onPrepare reaches every non-null cell, merged ones included, before the list is emptied.
    */
   public void clearItems() {
      for(int i = 0; i < this.items.count(); ++i) {
         Cell cell = (Cell)this.items.get(i);
         if (cell != null) {
            cell.onPrepare();
         }
      }

      this.items.clearAll();
   }

   /**
    * Word replacement runs on description, name and every cell; replaceWords returning null means
    * nothing changed there. Cells are still visited after a change is found, so all of them are
    * rewritten.
    */
   public boolean containsMatch(StringList from, StringList to) {
      String replaced = TokenList.replaceWords(this.settings.description, from, to);
      boolean changed = replaced != null;
      if (changed) {
         this.settings.description = replaced;
      }
      if ((replaced = TokenList.replaceWords(this.settings.name, from, to)) != null) {
         this.settings.name = replaced;
         changed = true;
      }

      for(int i = 0; i < this.items.count(); ++i) {
         if (((Cell)this.items.get(i)).containsMatch(from, to)) {
            changed = true;
         }
      }

      return changed;
   }

   public void resetItems() {
      for(int i = 0; i < this.items.count(); ++i) {
         Object item = this.items.get(i);
         if (item != null && item instanceof Cell) {
            Cell cell = (Cell)item;
            if (!cell.isMerged()) {
               cell.refreshChildren();
            }
         }
      }

   }

   public void startItems() {
      for(int i = 0; i < this.items.count(); ++i) {
         Object item = this.items.get(i);
         if (item != null && item instanceof Cell) {
            Cell cell = (Cell)item;
            if (!cell.isMerged() && cell.isInteractive()) {
               cell.restart();
            }
         }
      }

   }

   /**
    * Mode 1 also highlights each unlocked interactive cell and unhighlights locked ones; other
    * modes leave highlighting alone.
    */
   public void setItemsMode(int itemMode) {
      for(int i = 0; i < this.items.count(); ++i) {
         Object item = this.items.get(i);
         if (item != null && item instanceof Cell) {
            Cell cell = (Cell)item;
            if (!cell.isMerged() && cell.isInteractive()) {
               cell.setMode(itemMode);
               if (itemMode == 1) {
                  cell.setHighlighted(!cell.isLocked());
               }
            }
         }
      }

   }

   /**
    * Commands 32 and 33 that the script handles go to LoadTask instead of running inline, unless
    * the view's editMode is 2. Any other command runs its script block directly, with the last
    * argument true only for command 1.
    */
   public boolean performCommand(int command) {
      if (this.style == null) {
         return false;
      } else if ((command == 32 || command == 33) && this.style.hasItems(command) && this.view.editMode != 2) {
         MessageHelper.doNothing();
         LoadTask.runTask(this, command);
         return true;
      } else {
         return this.style.runBlockForForm(this.getView(), command, command == 1);
      }
   }

   /**
    * Unlike performCommand, it runs only when the script has items for the command and never hands
    * off to LoadTask.
    */
   public boolean invokeAction(int command) {
      return this.style == null ? false : (this.style.hasItems(command) ? this.style.runBlockForForm(this.getView(), command, command == 1) : false);
   }

   /**
    * Skips types 13, 21 and 22 as well as merged and non-interactive cells; the result is true in
    * every case.
    */
   public boolean applyItemsFlag(boolean flag) {
      for(int i = 0; i < this.items.count(); ++i) {
         Object item = this.items.get(i);
         if (item != null && item instanceof Cell) {
            Cell cell = (Cell)item;
            if (!cell.isMerged() && cell.isInteractive() && cell.getType() != 13 && cell.getType() != 21 && cell.getType() != 22) {
               cell.setFlag(flag);
            }
         }
      }

      return true;
   }

   /**
    * Reads and drops one 16-bit value, then the settings, a checked count, and that many cells,
    * each as a type code followed by its state. With a chart series on the view each cell gets
    * initStyle before its state is read; without one it gets resetLayout a second time. getView()
    * must already be set.
    */
   public void readItems(BinaryReader reader) {
      reader.readSignedShort();
      this.settings.readFrom(reader);
      int count = FileManager.readChecked(reader);
      ChartSeries series = this.getView().series;
      int i = 0;
      if (series != null) {
         for(; i < count; ++i) {
            Cell cell = this.readItem(reader);
            if (cell != null) {
               cell.initStyle();
               cell.setOwner(this.getView());
               cell.readState(reader);
               this.items.addAndGetIndex(cell);
            }
         }
      } else {
         for(; i < count; ++i) {
            Cell cell = this.readItem(reader);
            if (cell != null) {
               cell.resetLayout();
               cell.setOwner(this.getView());
               cell.readState(reader);
               this.items.addAndGetIndex(cell);
            }
         }
      }

   }

   /**
    * Needs at least two items. It first asks the view to change every type-19 cell after slot 0 to
    * type 1. If slot 0 holds a SortableColumn of type 19, it sets settings.state to 3, resets
    * every cell's flags and returns that cell; otherwise it returns null after the conversion has
    * already happened.
    */
   public SortableColumn findRootItem() {
      if (this.items.count() < 2) {
         return null;
      } else {
         int i;
         for(i = 1; i < this.items.count(); ++i) {
            Object item = this.items.get(i);
            if (item != null && item instanceof Cell) {
               Cell cell = (Cell)item;
               if (cell.getType() == 19) {
                  this.getView().changeCellType(cell.getRowIndex(), i, 1);
               }
            }
         }

         Object first = this.items.get(0);
         if (first != null && first instanceof SortableColumn) {
            SortableColumn root = (SortableColumn)first;
            if (root.getType() == 19) {
               this.settings.state = 3;

               for(i = 0; i < this.items.count(); ++i) {
                  Object item = this.items.get(i);
                  if (item != null && item instanceof Cell) {
                     Cell cell = (Cell)item;
                     cell.resetFlags();
                  }
               }

               return root;
            }
         }

         return null;
      }
   }

   /**
    * An out-of-range index returns false and changes nothing. The displaced cell gets onPrepare
    * only when release is true.
    */
   public boolean replaceItem(int index, Cell cell, boolean release) {
      if (index >= 0 && index < this.items.count()) {
         Cell old = (Cell)this.items.get(index);
         if (old != null && release) {
            old.onPrepare();
         }

         this.items.setAt(index, cell);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Puts the other list's cell objects, not copies, into matching slots; the result is true in
    * every case.
    */
   public boolean copyItemsFrom(ItemList other) {
      for(int i = 0; i < other.items.size(); ++i) {
         this.items.setAt(i, other.items.getItem(i));
      }

      return true;
   }

   /**
    * Sets the same view as owner of every non-null cell, so the list and its cells point to one
    * view.
    */
   public void attachView(SheetView view) {
      this.view = view;

      for(int i = 0; i < this.items.count(); ++i) {
         Cell cell = (Cell)this.items.get(i);
         if (cell != null) {
            cell.setOwner(view);
         }
      }

   }

   public void markDirty() {
      this.settings.state = 1;
   }

   /**
    * Any non-zero flag selects all cells and zero deselects them.
    */
   public void setItemsFlag(int flag) {
      this.setItemsSelected(flag != 0);
   }

   public void setItemsSelected(boolean selected) {
      for(int i = 0; i < this.items.count(); ++i) {
         Cell cell = (Cell)this.items.get(i);
         if (cell != null) {
            cell.setSelectedFlag(selected);
         }
      }

   }

   public void finishItems() {
      for(int i = 0; i < this.items.count(); ++i) {
         Object item = this.items.get(i);
         if (item != null && item instanceof Cell) {
            Cell cell = (Cell)item;
            if (!cell.isMerged()) {
               cell.reformat();
            }
         }
      }

   }

   /**
    * Keeps each cell's column index and sets the given display column; every slot must hold a
    * cell.
    */
   public void setItemsColumn(int column) {
      for(int i = 0; i < this.items.count(); ++i) {
         Cell cell = (Cell)this.items.get(i);
         cell.setDisplayColumn(cell.getColumnIndex(), column);
      }

   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   /**
    * Places every cell at the given row with its index equal to its slot. A merged cell's left
    * moves by the row shift: a cell going from row 4 to row 6 with left 4 gets left 6. While the
    * view is editing, that left snaps to the left of the cell found at the new position, if that
    * cell has a left of 0 or more.
    */
   public void repositionItems(int row) {
      boolean editing = this.view.isEditing3();

      for(int i = 0; i < this.items.count(); ++i) {
         Cell cell = (Cell)this.items.get(i);
         if (cell != null) {
            // The shift must be taken before setPosition replaces the cell's row.
            int shift = row - cell.getRowIndex();
            cell.setPosition(row, i);
            if (cell.isMerged()) {
               int left = cell.getLeft();
               int top = cell.getTop();
               int newLeft = left + shift;
               if (editing) {
                  Cell anchor = this.view.getCell(newLeft, top);
                  if (anchor != null && anchor.getLeft() >= 0) {
                     newLeft = anchor.getLeft();
                  }
               }

               cell.setMergedPosition(newLeft, top);
            }
         }
      }

   }

   /**
    * Copies settings, script, zoom, head index and mode from other, and clones slots from start up
    * to but not including end, stopping at other's size. A slot whose clone fails keeps its
    * current cell.
    */
   public void copyItemRange(ItemList other, int start, int end) {
      this.settings = new TextStyle2(other.settings);
      this.style = other.style;
      this.zoomLevel = other.zoomLevel;

      while(start < other.items.count() && start < end) {
         Cell copy = copyItem((Cell)other.items.get(start));
         if (copy != null) {
            this.items.set(start, copy);
         }

         ++start;
      }

      this.headIndex = other.headIndex;
      this.mode = other.mode;
   }

   public boolean addItem(Cell cell) {
      this.items.addAndGetIndex(cell);
      return true;
   }

   /**
    * Repositions exactly as repositionItems does, then records the row in headIndex.
    */
   public void moveToRow(int row) {
      boolean editing = this.view.isEditing3();

      for(int i = 0; i < this.items.count(); ++i) {
         Cell cell = (Cell)this.items.get(i);
         if (cell != null) {
            int shift = row - cell.getRowIndex();
            cell.setPosition(row, i);
            if (cell.isMerged()) {
               int left = cell.getLeft();
               int top = cell.getTop();
               int newLeft = left + shift;
               if (editing) {
                  Cell anchor = this.view.getCell(newLeft, top);
                  if (anchor != null && anchor.getLeft() >= 0) {
                     newLeft = anchor.getLeft();
                  }
               }

               cell.setMergedPosition(newLeft, top);
            }
         }
      }

      this.headIndex = row;
   }

   public boolean duplicateItem(int index) {
      return this.duplicateItem(index, true);
   }

   public void setSource(String source) {
      this.settings.name = source;
   }

   // Copies the item at index right behind it, or to the end when not in place; a negative index means the last item.
   public boolean duplicateItem(int index, boolean inPlace) {
      // With 5 items, -1 becomes 4; with none it becomes -1 and fails the range check below.
      if (index < 0) {
         index = this.items.count() - 1;
      }

      if (index >= 0 && index < this.items.count()) {
         int target = index + 1;
         Cell source = (Cell)this.items.get(index);
         if (source == null) {
            return false;
         }

         Cell copy = copyItem(source);
         if (copy == null) {
            return false;
         }

         if (!inPlace) {
            target = this.items.count();
         }

         if (target >= this.items.count()) {
            this.items.addAndGetIndex(copy);
         } else {
            this.items.insertAt(target, copy);
         }

         // Every cell from the insertion point on gets its index reset to its slot and takes the
         // copy's row.
         int row = copy.getRowIndex();
         for(int i = target; i < this.items.count(); ++i) {
            ((Cell)this.items.get(i)).setPosition(row, i);
         }

         copy.onAdd();
         if (copy.getType() == 7) {
            copy.setLevelIndex(0);
         }

         // In place, target minus 1 is the source slot, so a merged copy anchored there or later
         // is re-anchored at its own new slot.
         if (copy.isMerged()) {
            int left = copy.getLeft();
            if (copy.getTop() >= target - 1) {
               copy.setMergedPosition(left, target);
            }
         }

         if (inPlace) {
            copy.onShow();
         }

         return true;
      } else {
         return false;
      }
   }

   public void finishLayout() {
      for(int i = 0; i < this.items.count(); ++i) {
         Object item = this.items.get(i);
         if (item != null && item instanceof Cell) {
            Cell cell = (Cell)item;
            if (!cell.isMerged() && cell.isInteractive()) {
               cell.refreshState();
            }
         }
      }

   }

   /**
    * Returns the previous occupant, or null for an out-of-range index with nothing changed; unlike
    * replaceItem, the old cell gets no onPrepare.
    */
   public Cell swapItem(int index, Cell cell) {
      if (index >= 0 && index < this.items.count()) {
         return (Cell)this.items.set(index, cell);
      } else {
         return null;
      }
   }

   /**
    * Plain text replacement in description, name and every cell; unlike containsMatch it reports
    * no result.
    */
   public void replaceText(String from, String to) {
      StringBuffer descriptionBuffer = new StringBuffer(this.settings.description);
      StringBuffer nameBuffer = new StringBuffer(this.settings.name);
      Script.replaceInBuffer(descriptionBuffer, from, to);
      Script.replaceInBuffer(nameBuffer, from, to);
      this.settings.description = descriptionBuffer.toString();
      this.settings.name = nameBuffer.toString();

      for(int i = 0; i < this.items.count(); ++i) {
         ((Cell)this.items.get(i)).replaceText(from, to);
      }

   }

   /**
    * Inserts clones of the inclusive span from..to right after it, keeping their order: A B C with
    * from 0, to 1 becomes A B A' B' C. It returns false at the first null or uncloneable source,
    * and clones made before that stay in the list. It then realigns later cells whose lead index
    * differs from their slot.
    */
   public boolean moveRange(int from, int to, boolean show) {
      int insertIndex = to + 1;

      int i;
      for(i = from; i <= to; ++i) {
         Cell source = (Cell)this.items.get(i);
         if (source == null) {
            return false;
         }

         Cell copy = copyItem(source);
         if (copy == null) {
            return false;
         }

         // With from 0, to 1 the insert index is 2, so the clones land at 2 and 3.
         this.items.insertAt(insertIndex + i - from, copy);
         copy.onAdd();
         if (copy.getType() == 7) {
            copy.setLevelIndex(0);
         }

         if (source.needsLayout()) {
            copy.refreshLayout();
         }

         if (source.needsVersion()) {
            copy.refreshVersion();
         }

         if (show) {
            copy.onShow();
         }
      }

      for(i = insertIndex; i < this.items.count(); ++i) {
         Cell cell = (Cell)this.items.get(i);
         int row = cell.getRowIndex();
         if (i != cell.getLeadIndex()) {
            int shift = i - cell.getLeadIndex();
            cell.setPosition(row, i);
            if (cell.isMerged()) {
               // Merged cells move their top by the same shift as their index.
               cell.setMergedPosition(cell.getLeft(), cell.getTop() + shift);
            }
         }
      }

      return true;
   }

   /**
    * Trims the list to count, then puts a new type-1 cell owned by the view in each slot from 0 to
    * count minus 1, at the given row and display column.
    */
   public boolean fillItems(int row, int count, int columnIndex, int column) {
      this.items.truncateTo(count);

      for(int i = 0; i < count; ++i) {
         Cell cell = this.createItem(1);
         cell.resetLayout();
         cell.setOwner(this.view);
         cell.setPosition(row, i);
         cell.setDisplayColumn(columnIndex, column);
         this.items.setAt(i, cell);
      }

      return true;
   }

   /**
    * Removes count cells from start in this row. First, if the cell just past the span is merged
    * into an anchor in this row that lies inside the span, it copies that anchor so it can take
    * its place. Removed cells lose their view listeners and get onPrepare before the span is cut.
    */
   public void removeItems(int row, int start, int count) {
      int end = start + count;
      if (end < this.items.count()) {
         Cell next = (Cell)this.items.get(end);
         if (next != null && next.isMerged()) {
            int left = next.getLeft();
            int top = next.getTop();
            if (left == row && start <= top && top < end) {
               Cell anchor = this.getView().getCell(left, top);
               if (anchor != null) {
                  next.copyFrom(anchor);
               }
            }
         }
      }

      for(int i = start; i < end; ++i) {
         Object item = this.items.get(i);
         if (item != null && item instanceof Cell) {
            Cell removed = (Cell)item;
            this.getView().removeCellListeners(removed);
            removed.onPrepare();
         }
      }

      this.items.removeSpan(start, count);

      for(int i = start; i < this.items.count(); ++i) {
         Cell cell = (Cell)this.items.get(i);
         if (cell != null) {
            cell.setPosition(row, i);
            if (cell.isMerged()) {
               int left = cell.getLeft();
               int top = cell.getTop();
               // Tops before start stay put. Example with start 2, count 3: a top of 7 becomes 4,
               // and a top of 3 becomes 0 and is clamped to 2. If that cell is the first survivor
               // and anchored in this row, its left and top are both set to -1 instead.
               if (top >= start) {
                  int newTop = top - count;
                  if (newTop < start) {
                     if (i == start && left == row) {
                        left = -1;
                        newTop = -1;
                     } else {
                        newTop = start;
                     }
                  }

                  cell.setMergedPosition(left, newTop);
               }
            }
         }
      }

   }

   public Cell getItem(int index) {
      if (index >= 0 && index < this.items.count()) {
         return (Cell)this.items.get(index);
      } else {
         return null;
      }
   }

   public SheetView getView() {
      return this.view;
   }

   /**
    * Returns 0 for an empty list or a null first slot.
    */
   public int getFirstItemHeight() {
      if (this.items.count() < 1) {
         return 0;
      } else {
         Cell first = (Cell)this.items.get(0);
         return first != null ? first.getHeight() : 0;
      }
   }

   public Script getStyle() {
      return this.style;
   }

   /**
    * Takes the x of each unmerged cell's preferred bounds as its width; returns 0 when there are
    * none.
    */
   public int getMaxWidth() {
      int maxWidth = 0;

      for(int i = 0; i < this.items.count(); ++i) {
         Cell cell = (Cell)this.items.get(i);
         if (cell != null && !cell.isMerged()) {
            int width = cell.getPreferredBounds().x;
            if (width > maxWidth) {
               maxWidth = width;
            }
         }
      }

      return maxWidth;
   }

   public int getMode() {
      return this.mode;
   }

   public int getZoomLevel() {
      return this.zoomLevel;
   }

   public String getSource() {
      return this.settings.name;
   }

   public boolean hasTarget() {
      return !TextUtil2.isNullOrEmpty(this.settings.description);
   }

   /**
    * Counts type-14 or container cells, merged ones included, and stops as soon as it finds a
    * second.
    */
   public boolean hasMultipleFlagged() {
      int flagged = 0;

      for(int i = 0; i < this.items.count(); ++i) {
         Object item = this.items.get(i);
         if (item != null && item instanceof Cell) {
            Cell cell = (Cell)item;
            if (cell.getType() == 14 || cell.isContainer()) {
               ++flagged;
               if (flagged > 1) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   public boolean isEnabled() {
      return this.settings.isActive();
   }

   /** A row without items. */
   public boolean isEmpty() {
      return this.items.count() == 0;
   }

   /** The row's height: its tallest cell that is not merged into another. */
   public int getHeight() {
      int height = 0;
      for (int i = 0; i < this.items.count(); i++) {
         Object item = this.items.get(i);
         if (item instanceof Cell && !((Cell) item).isMerged()) {
            height = Math.max(height, ((Cell) item).getHeight());
         }
      }
      return height;
   }
}
