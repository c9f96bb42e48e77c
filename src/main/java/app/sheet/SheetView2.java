/*
 * Shows records from a SqlQueryEditor as a calendar-style grid of EntryTable cells, kept row-major
 * in cells, whose width and height hold a date key and a time key. populateCells builds the cells
 * and their keys, ensureLayoutReady spreads them evenly over the element's box, layoutCells pads
 * and links entries that run on from cell to cell, and drawWithBounds clips, then paints borders,
 * fills and each cell's entries. activeIndex is shared state: it names the picked record, and
 * through getSpacing it also switches the split modes and the grid's size. The selection fields
 * hold keys that findCellAt matches against cells.
 */
package app.sheet;

import app.ui.screen.SqlQueryEditor;
import app.api.SqlFacade;
import app.draw.canvas.CanvasPainter;
import app.draw.canvas.DataFile;
import app.draw.canvas.PageView;
import app.draw.style.RegionPath;
import d.f.a.i.image.Rectangle;
import app.drawing.DateTime;
import app.drawing.Point2;
import app.drawing.ShapeDrawer;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.FormulaStack;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.drawing.Point2;
import app.sheet2.CalendarUtil;
import app.sheet2.ColorPalette;
import app.sheet2.EvalContext;
import app.sheet2.FontCache;
import app.sheet2.QualifiedName;
import app.sheet2.PivotTable;
import app.sheet2.Script;
import app.sheet2.TextStyle;
import app.util.TextUtils2;

public class SheetView2 extends Element {
  public EmptyMarker owner;
  private final int minCellWidth = 30;
  /**
   * Inset of every entry inside its cell: x from both the left and the right edge, y above the
   * first line, as ensureLayoutReady uses it.
   */
  public Point2 dimensions = new Point2();
  /**
   * getName and setName read and write the string at position activeIndex here, with negative
   * positions counting from the end, and getDefaultText looks keys up in it.
   */
  public StringList selection = new StringList();
  /**
   * Filled by populateCells with getRowCount() times getColumnCount() cells. Every loop that
   * indexes it as row * cols + col relies on those counts still matching, and they depend on
   * activeIndex and cellFlags.
   */
  public ObjectList cells = new ObjectList();
  public final int modeSingle = 1;
  public final int modeMulti = 2;
  /**
   * Selection corners as cell keys. X values compare with a cell's width (a date key) and Y values
   * with its height (a time key, -1 in the all-day row). Start and end may come in either order,
   * as getCellSpan and the min/max getters sort them.
   */
  public int selectionEndX;
  public int selectionStartX;
  public int selectionEndY;
  public int selectionStartY;
  /**
   * Month key that populateCells turns into day 1 of the month (baseWidth * 100 + 1). Property 578
   * reads and writes it.
   */
  public int baseWidth;
  /**
   * Bit flags: 0x01 and 0x04 select the horizontal and vertical split, and 0x02 the frozen header
   * row. The split bits count only while isSplitActive, and 0x02 only with a frozen pane.
   * onKeyDown updates the flags, and each new cell copies them into matchFlags.
   */
  public int cellFlags;
  /**
   * Returned by both getFormatter and getStyleFormatter, so a null check on getStyleFormatter also
   * guards the workbook calls that follow it.
   */
  public Script workbook;
  /**
   * Record source. While it is null, every model-backed call answers false or an empty CellValue.
   * onSelectAll releases it and setLayout replaces it.
   */
  public SqlQueryEditor sheetModel;
  /**
   * Set by locateTarget when a point falls on a cell's clip box, and read back as property 583.
   */
  public boolean dirty;
  /**
   * When true, the next ensureLayoutReady recomputes cell and entry bounds. onChanged sets it and
   * then relays out at once.
   */
  public boolean layoutPending;
  /**
   * Scroll distance in dp. adjustCellBounds moves data rows up by its scaled value while the
   * header rows stay.
   */
  public int scrollOffset;
  /**
   * Record row of the picked entry, -1 for none. getSpacing returns it, so it also decides
   * isSplitActive, hasFrozenPane and getName, and through them the row and column counts.
   */
  public int activeIndex;
  /**
   * Text style for the grid's entries. The height of "0" in its font sets the line height in
   * ensureLayoutReady, and applyProperties changes it.
   */
  public TextStyle contentCursor;
  /** The grid's bounds on the canvas while it draws (its cells clip to them). */
  public Rectangle viewBounds = new Rectangle();

  public SheetView2(PageView page) {
    super(page);
    DateTime now = DateTime.now();
    // today as yyyymmdd
    int date = (now.year() * 10000 + now.month() * 100 + now.dayOfMonth());
    // Start and end are collapsed onto today's key, with time 0.
    selectionStartX = selectionEndX = date;
    selectionStartY = selectionEndY = 0;
    // date / 100 drops the last two digits, leaving year * 100 + month as long as the low part stays
    // under 100.
    baseWidth = selectionStartX / 100;
    // 0x05 sets the horizontal (0x01) and vertical (0x04) split bits. With activeIndex -1 below,
    // isSplitActive is false, so neither split is active until an entry is picked.
    cellFlags = 5;
    // Both insets become 2dp at the device's scale.
    dimensions.x = dimensions.y = ShapeDrawer.scaleDp(2);
    workbook = null;
    sheetModel = null;
    dirty = false;
    // True so the first ensureLayoutReady lays the grid out. cells is still empty at that point,
    // so that call also populates it.
    layoutPending = true;
    scrollOffset = 0;
    activeIndex = -1;
    contentCursor = new TextStyle();
  }

  public SheetView2(SheetView2 other) {
    super(other);
    EmptyMarker sourceOwner = other.owner;
    selectionStartX = other.selectionStartX;
    selectionEndX = other.selectionEndX;
    selectionStartY = other.selectionStartY;
    selectionEndY = other.selectionEndY;
    baseWidth = other.baseWidth;
    cellFlags = other.cellFlags;
    // The TextStyle is the same object as well, so styling one view's contentCursor through
    // applyProperties styles both.
    contentCursor = other.contentCursor;
    // The Point2 object is shared with other, not duplicated, so changing one view's dimensions
    // changes both.
    dimensions = other.dimensions;
    workbook = other.workbook;
    sheetModel = other.sheetModel;
    // Transient state starts fresh: no pick, no scroll, and layout due, so the copy lays itself
    // out on first use.
    dirty = false;
    layoutPending = true;
    scrollOffset = 0;
    activeIndex = -1;
    selection.copyFrom(other.selection);
    // Each cell goes through EntryTable's copy constructor into this view's own list, so the two
    // views hold distinct EntryTable objects.
    for (int i = 0; i < other.cells.count(); i++) {
      EntryTable copy = new EntryTable((EntryTable) other.cells.item(i));
      cells.addAndGetIndex(copy);
    }
  }

  @Override
  public int getType2() {
    return 58;
  }

  @Override
  public boolean acceptText(String statement) {
    if (sheetModel == null) {
      return false;
    }
    statement = TextUtils2.normalizeString(statement);
    if (TextUtil2.isEmpty(statement)) {
      return false;
    }
    // refreshRows may move currentRow. It is restored afterwards only if the load left at least
    // savedRow + 1 rows: with savedRow 5 and 3 rows after the load, the row the load set is kept.
    int savedRow = sheetModel.currentRow;
    sheetModel.refreshRows();
    boolean handled = sheetModel.loadStatement(this, getEngine(), statement);
    if (savedRow < sheetModel.rowCount) {
      sheetModel.currentRow = savedRow;
    }
    return handled;
  }

  @Override
  public void onChanged() {
    // Marks the layout stale and recomputes it at once, so callers that change entries or style
    // see fresh bounds before their commit().
    layoutPending = true;
    ShapeDrawer sd = new ShapeDrawer(getEngine());
    ensureLayoutReady(sd);
  }

  /**
   * Bit 0x02 takes effect only while hasFrozenPane is true. Otherwise data starts at row 1 and
   * only row 0 keeps its place.
   */
  public boolean isHeaderRowFrozen() {
    if (hasFrozenPane()) {
      return (cellFlags & 0x02) != 0;
    }
    return false;
  }

  @Override
  public boolean acceptDrop(DataFile file, int flags, String txt) {
    SqlQueryEditor model = sheetModel;
    if (model == null) {
      return false;
    }
    return model.exportTo(file, flags, txt, getEngine());
  }

  @Override
  public boolean acceptPaste(DataFile file, int flags, String txt) {
    if (sheetModel == null && !startDrag()) {
      return false;
    }
    return sheetModel.writeXml(file, flags, txt, getEngine());
  }

  /**
   * Applies only under a frozen pane with an empty selection list. The row that stays unlocked is
   * 2 under a vertical split and 1 otherwise. Row 0 is always locked, and with either split active
   * so are rows past 1. For example, under a vertical split rows 0 and 3 are locked and rows 1 and
   * 2 are not; with no split only row 0 is.
   */
  public boolean isCellLocked(EntryTable tbl) {
    if (hasFrozenPane()) {
      int frozenRow = isVerticalSplit() ? 2 : 1;
      if (!isIndexValid() && tbl.originX != frozenRow) {
        if ((isVerticalSplit() || isHorizontalSplit()) && 1 < tbl.originX) {
          return true;
        }
        if (tbl.originX == 0) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean handleAction(int dir, FormulaStack mgr, StringList search, StringList replace, boolean frst) {
    // The result code stays 2 unless a match is found, which sets it to 0 at the end.
    SqlFacade.setResultCode(2);
    if (sheetModel == null || !sheetModel.hasRecords()) {
      return false;
    }
    int num = sheetModel.getRowCount();
    if (num < 1) {
      return false;
    }
    sheetModel.refreshRows();
    int row = sheetModel.currentRow;
    int st = row;
    // Backward search starts from currentRow, or from past the last row when none is current,
    // steps down and wraps to num - 1. With no current row it stops after testing row 0; otherwise
    // it stops after coming back round to the start row.
    if (dir == -1) {
      if (st < 0) {
        st = num;
      }
      while (true) {
        st--;
        if (st < 0) {
          st = num - 1;
        }
        // currentRow is moved onto each candidate before it is tested, and set to -1 when the
        // search gives up.
        sheetModel.currentRow = st;
        boolean flag = false;
        // With expressions in mgr, a row matches when they evaluate true for it. Otherwise search
        // and replace go to the model's filter match.
        if (mgr.count() > 0) {
          CellValue ev = sheetModel.resolveExpressions(getEngine(), mgr, st);
          flag = ev.toBoolean();
        } else {
          flag = sheetModel.matchesFilters(search, replace);
        }
        if (flag) {
          break;
        }
        if (st == row) {
          sheetModel.currentRow = -1;
          return false;
        }
        if (row < 0) {
          if (st == 0) {
            sheetModel.currentRow = -1;
            return false;
          }
        }
      }
    } else {
      // Forward search starts before row 0 when dir is 0 or nothing is current, scanning each row
      // once and stopping at num - 1. Otherwise it starts after the current row and wraps: with 5
      // rows and row 3 current, it tests 4, 0, 1, 2 and then 3 before giving up.
      if (row < 0 || dir == 0) {
        st = -1;
      } else {
        st = row;
      }
      while (true) {
        st++;
        if (st >= num) {
          st = 0;
        }
        sheetModel.currentRow = st;
        boolean flag = false;
        if (mgr.count() > 0) {
          CellValue ev = sheetModel.resolveExpressions(getEngine(), mgr, st);
          flag = ev.toBoolean();
        } else {
          flag = sheetModel.matchesFilters(search, replace);
        }
        if (flag) {
          break;
        }
        if (st == row && dir != 0) {
          sheetModel.currentRow = -1;
          return false;
        }
        if (st == num - 1) {
          if (dir == 0 || row < 0) {
            sheetModel.currentRow = -1;
            return false;
          }
        }
      }
    }
    // The found row is shown by selecting the cell that holds its entry.
    selectSlot(sheetModel.currentRow, frst);
    SqlFacade.setResultCode(0);
    return true;
  }

  @Override
  public boolean beginEdit(int typ) {
    // Editing needs a valid name as well as the base class's consent.
    return super.beginEdit(typ) && isValidName(getName());
  }

  @Override
  public void onFocus(boolean focused) {
    super.onFocus(focused);
    // An invalid name is replaced by the workbook's name. Only a valid name lets a focus gain
    // rebuild a grid that has fewer than 3 cells.
    if (!isValidName(getName())) {
      setName(getStyleFormatter().getName());
    } else {
      if (focused) {
        int cellCount = cells.count();
        if (cellCount < 3) {
          populateCells();
        }
      }
    }
    if (focused) {
      ensureLayoutReady(new ShapeDrawer(getEngine()));
    }
  }

  /**
   * The split bits are ignored until an entry is picked (activeIndex >= 0). The same holds for
   * isHorizontalSplit below.
   */
  public boolean isVerticalSplit() {
    return isSplitActive() && (cellFlags & 0x04) != 0;
  }

  public boolean isHorizontalSplit() {
    return isSplitActive() && (cellFlags & 0x01) != 0;
  }

  /**
   * A cell counts only with a non-zero date key and at least one entry. populateCells gives dates
   * only to cells past row 0 and column 0, so header cells never count.
   */
  public boolean hasContent(EntryTable cb) {
    return cb != null && cb.width != 0 && cb.items.count() > 0;
  }

  @Override
  public void fillState(TextStyle ct) {
    ct.merge(contentCursor);
  }

  @Override
  public String getName() {
    // With an empty selection list there is no name. Otherwise activeIndex picks the position:
    // counted from the front when it is 0 or more (null past the end), and from the back when it
    // is negative. So with 4 strings and activeIndex -1, the last one is returned.
    return isIndexValid() ? (getSpacing() >= 0) ? ((getSpacing() >= selection.count()) ? null : selection.item(getSpacing())) : selection.item(selection.count() + getSpacing()) : null;
  }

  @Override
  public void setName(String name) {
    // The name is kept in selection where getName reads it.
    int i = getSpacing() >= 0 ? getSpacing() : selection.count() + getSpacing();
    // Positions outside the list leave it unchanged, so setName never grows the list.
    if (isIndexValid() && i >= 0 && i < selection.count()) {
      selection.setString(i, name);
    }
  }

  public boolean isFrozenGrid() {
    // A pinned grid with any flag bit set counts as frozen, even when no split is active.
    return isPinned() && cellFlags != 0;
  }

  /**
   * Scans cells in order for the first content cell holding an entry for record rowIndex and
   * collapses the selection onto that cell's keys. The check after the inner loop carries its
   * break out of the outer loop.
   */
  public boolean selectSlot(int rowIndex, boolean flag) {
    int i = 0;
    for (i = 0; i < cells.count(); i++) {
      EntryTable cel = (EntryTable) cells.item(i);
      if (!hasContent(cel)) {
        continue;
      }
      ObjectList itr = cel.items;
      int j = 0;
      for (j = 0; j < itr.count(); j++) {
        TextBuffer tb = (TextBuffer) itr.item(j);
        if (tb != null && tb.lastIndex == rowIndex) {
          selectionStartX = cel.width;
          selectionEndX = cel.width;
          selectionStartY = cel.height;
          selectionEndY = cel.height;
          break;
        }
      }
      if (j < itr.count()) {
        break;
      }
    }
    // When no entry belongs to the row, the selection is left as it was and the commit and key are
    // skipped.
    if (i >= cells.count()) {
      return false;
    }
    // The move is committed before the model's values are copied to the engine and key 32 is
    // applied.
    commit();
    if (sheetModel != null) {
      sheetModel.copyValuesTo(getEngine());
    }
    applyKey(32);
    return true;
  }

  @Override
  public boolean handleCommand(String command, CellValue value, int k) {
    // Names starting with '@' are properties, handled as applyAttribute calls. Anything else
    // becomes an entry in the selected cell.
    if (command != null && !command.isEmpty() && command.charAt(0) == '@') {
      return applyAttribute(command, value);
    }
    // The selected cell is found by its keys, so a selection that no current cell carries returns
    // false.
    EntryTable et = findCellAt(selectionStartX, selectionStartY);
    if (et == null) {
      return false;
    }
    boolean flag = value.isNumeric();
    // The entry is stored under activeIndex and command, with whether the value is numeric passed
    // along with k.
    et.findOrAdd(value, command, activeIndex, flag, k);
    // Relayout comes before the commit so the new entry already has bounds.
    onChanged();
    commit();
    return true;
  }

  public void resetCells() {
    for (int i = 0; i < cells.count(); i++) {
      EntryTable tbl = (EntryTable) cells.item(i);
    }
    cells.clearAll();
  }

  public void relayoutAll() {
    // onFocus(true) rebuilds a grid with fewer than 3 cells when the name is valid, and always
    // relays out.
    onFocus(true);
  }

  public void layoutCells(boolean flag) {
    // Each cell's links are dropped first. With flag false that is the whole job, and the grid is
    // committed unlinked.
    for (int i = 0; i < cells.count(); i++) {
      EntryTable et = (EntryTable) cells.item(i);
      if (et == null) { continue; }
      et.invalidate();
    }
    if (!flag) {
      commit();
      return;
    }
    int rw = getRowCount();
    int cl = getColumnCount();
    // Under a frozen pane, each data column (from column 1, rows from the first data row down) is
    // padded so that entries sharing a next target line up.
    if (hasFrozenPane()) {
      int col = 0;
      for (col = 1; col < cl; col++) {
        int startRow = 0;
        if (isHeaderRowFrozen()) {
          startRow = 2;
        } else {
          startRow = 1;
        }
        // Holds the distinct next targets of the column's entries, in first-seen order.
        ObjectList items = new ObjectList();
        for (int i = startRow; i < rw; i++) {
          // Cells are stored row-major, so column col of row i is at cl * i + col.
          EntryTable cb = (EntryTable) cells.item(cl * i + col);
          if (!hasContent(cb)) {
            continue;
          }
          ObjectList nbs = cb.items;
          for (int j = 0; j < nbs.count(); j++) {
            TextBuffer tbuf = (TextBuffer) nbs.item(j);
            if (tbuf != null) {
              TextBuffer ntb = tbuf.next;
              if (ntb != null) {
                int position = TextUtil.indexOfItem(items, ntb);
                if (position < 0) {
                  items.addAndGetIndex(tbuf.next);
                }
              }
            }
          }
        }
        // pad each cell so that linked entries share the same position
        for (int j = 0; j < items.count(); j++) {
          TextBuffer tbuf = (TextBuffer) items.item(j);
          // For example, with cell A = [x→T] and B = [y, z→T], T sits at position 0 in A and 1 in
          // B. max is then 1, and one blank goes in front of x, giving A = [blank, x]. A cell with
          // no entry for T is left alone, and an entry that is T itself counts the same as one
          // pointing at it.
          int max = 0;
          for (int i = startRow; i < rw; i++) {
            EntryTable cb = (EntryTable) cells.item(cl * i + col);
            if (!hasContent(cb)) {
              continue;
            }
            ObjectList sts = cb.items;
            int k = 0;
            for (k = 0; k < sts.count(); k++) {
              TextBuffer stb = (TextBuffer) sts.item(k);
              if (stb != null) {
                if (stb == tbuf || stb.next == tbuf) {
                  break;
                }
              }
            }
            if (k >= sts.count()) {
              continue;
            }
            if (k > max) {
              max = k;
            }
          }
          for (int i = startRow; i < rw; i++) {
            EntryTable cb = (EntryTable) cells.item(cl * i + col);
            if (!hasContent(cb)) {
              continue;
            }
            ObjectList sts = cb.items;
            int k = 0;
            for (k = 0; k < sts.count(); k++) {
              TextBuffer stb = (TextBuffer) sts.item(k);
              if (stb != null) {
                if (stb == tbuf || stb.next == tbuf) {
                  break;
                }
              }
            }
            if (k >= sts.count()) {
              continue;
            }
            // Blanks are inserted at k, pushing the matched entry down to position max.
            while (k < max) {
              TextBuffer nb = new TextBuffer(cb.originX, cb.originY, 0, 0);
              cb.items.insertAt(k, nb);
              k++;
            }
          }
        }
        // pad the tails so that these cells end up with the same entry count
        for (int j = 0; j < items.count(); j++) {
          TextBuffer tbuf = (TextBuffer) items.item(j);
          int max = 0;
          for (int i = startRow; i < rw; i++) {
            EntryTable cb = (EntryTable) cells.item(cl * i + col);
            if (!hasContent(cb)) {
              continue;
            }
            ObjectList sts = cb.items;
            int k = 0;
            for (k = 0; k < sts.count(); k++) {
              TextBuffer stb = (TextBuffer) sts.item(k);
              if (stb != null) {
                if (stb == tbuf || stb.next == tbuf) {
                  break;
                }
              }
            }
            if (k >= sts.count()) {
              continue;
            }
            // Here max is the longest entry count among the cells that hold T, not a position:
            // with counts 2 and 4, the shorter cell gets two blanks at its end.
            if (sts.count() > max) {
              max = sts.count();
            }
          }
          for (int i = startRow; i < rw; i++) {
            EntryTable cb = (EntryTable) cells.item(cl * i + col);
            if (!hasContent(cb)) {
              continue;
            }
            ObjectList sts = cb.items;
            int k = 0;
            for (k = 0; k < sts.count(); k++) {
              TextBuffer stb = (TextBuffer) sts.item(k);
              if (stb != null) {
                if (stb == tbuf || stb.next == tbuf) {
                  break;
                }
              }
            }
            if (k >= sts.count()) {
              continue;
            }
            int l = sts.count();
            while (l < max) {
              TextBuffer nb = new TextBuffer(cb.originX, cb.originY, 0, 0);
              cb.items.addAndGetIndex(nb);
              l++;
            }
          }
        }
      }
    }
    // Runs only when a sideways row exists past row 0: the frozen row 1, or rows 1 through rw - 1
    // under a vertical split. Column 0 is left out of each line.
    if ((isVerticalSplit() || isHeaderRowFrozen()) && 1 < (isHeaderRowFrozen() ? 2 : rw)) {
      // The rows whose entries run sideways (the frozen row, or every row under a vertical split)
      // are padded as the columns are above.
      for (int i = 1; i < (isHeaderRowFrozen() ? 2 : rw); i++) {
        ObjectList line = new ObjectList();
        for (int j = 1; j < cl; j++) {
          line.addAndGetIndex(cells.item(i * cl + j));
        }
        padLinked(line);
      }
    }
    if (isVerticalSplit()) {
      // Every row is aligned as the frozen row is below, left to right, before any is stretched.
      for (int i = 1; i < rw; i++) {
        for (int j = 1; j < cl - 1; j++) {
          EntryTable db = (EntryTable) cells.item(i * cl + j);
          EntryTable dn = (EntryTable) cells.item(i * cl + j + 1);
          if (hasContent(db) && hasContent(dn)) {
            // copyCache runs for every neighbour pair before any syncCache, so each syncCache call
            // sees all pairs already copied.
            dn.copyCache(db, false);
          }
        }
      }
      for (int i = 1; i < rw; i++) {
        for (int j = 1; j < cl - 1; j++) {
          EntryTable db = (EntryTable) cells.item(i * cl + j);
          EntryTable dn = (EntryTable) cells.item(i * cl + j + 1);
          if (hasContent(db) && hasContent(dn)) {
            dn.syncCache(db, true);
          }
        }
      }
    }
    // The frozen row 1 (cells cl + 1 onward) gets the same two passes.
    if (isHeaderRowFrozen()) {
      for (int j = 1; j < cl - 1; j++) {
        EntryTable db = (EntryTable) cells.item(cl + j);
        EntryTable dn = (EntryTable) cells.item(cl + j + 1);
        if (hasContent(db) && hasContent(dn)) {
          dn.copyCache(db, false);
        }
      }
      for (int j = 1; j < cl - 1; j++) {
        EntryTable db = (EntryTable) cells.item(cl + j);
        EntryTable dn = (EntryTable) cells.item(cl + j + 1);
        if (hasContent(db) && hasContent(dn)) {
          dn.syncCache(db, true);
        }
      }
    }
    // Each column's data rows pass their caches down, top to bottom, to the cell below, with true
    // unlike the sideways passes.
    for (int col = 1; col < cl; col++) {
      int startRow = 0;
      if (isHeaderRowFrozen()) {
        startRow = 2;
      } else {
        startRow = 1;
      }
      while (startRow < rw - 1) {
        EntryTable db = (EntryTable) cells.item(startRow * cl + col);
        startRow++;
        EntryTable dn = (EntryTable) cells.item(startRow * cl + col);
        if (hasContent(db) && hasContent(dn)) {
          dn.copyCache(db, true);
        }
      }
    }
    // Then syncCache runs over the same pairs, again only after every copy.
    for (int col = 1; col < cl; col++) {
      int startRow = 0;
      if (isHeaderRowFrozen()) {
        startRow = 2;
      } else {
        startRow = 1;
      }
      while (startRow < rw - 1) {
        EntryTable db = (EntryTable) cells.item(startRow * cl + col);
        startRow++;
        EntryTable dn = (EntryTable) cells.item(startRow * cl + col);
        if (hasContent(db) && hasContent(dn)) {
          dn.syncCache(db, true);
        }
      }
    }
    // Any cell still reporting isCached gets invalidateAll(false), and the whole grid is committed
    // once.
    for (int col = 0; col < cells.count(); col++) {
      EntryTable cb = (EntryTable) cells.item(col);
      if (cb == null) {
        continue;
      }
      if (cb.isCached()) {
        cb.invalidateAll(false);
      }
    }
    commit();
  }

  /**
   * Pads the line's cells with blank entries so that an entry linked on (next) to the same target
   * stands at the same position in each, and those cells end with the same entry count.
   */
  private void padLinked(ObjectList line) {
    // Targets are collected across the whole line, first-seen, skipping cells without content.
    ObjectList targets = new ObjectList();
    for (int i = 0; i < line.count(); i++) {
      EntryTable cb = (EntryTable) line.item(i);
      for (int k = 0; hasContent(cb) && k < cb.items.count(); k++) {
        TextBuffer tb = (TextBuffer) cb.items.item(k);
        if (tb != null && tb.next != null && TextUtil.indexOfItem(targets, tb.next) < 0) {
          targets.addAndGetIndex(tb.next);
        }
      }
    }
    // Positions are recomputed in the second pass, after the first has inserted its blanks.
    for (int pass = 0; pass < 2; pass++) {
      for (int t = 0; t < targets.count(); t++) {
        int max = 0;
        // Step 0 only measures the largest position (pass 0) or count (pass 1) among the cells
        // holding the target. Step 1 inserts blanks until each of those cells reaches it. max
        // restarts at 0 for each target.
        for (int step = 0; step < 2; step++) {
          for (int i = 0; i < line.count(); i++) {
            EntryTable cb = (EntryTable) line.item(i);
            int k = 0;
            while (hasContent(cb) && k < cb.items.count() && !linksTo((TextBuffer) cb.items.item(k), (TextBuffer) targets.item(t))) {
              k++;
            }
            if (!hasContent(cb) || k >= cb.items.count()) {
              continue;
            }
            // The first pass lines the entries up, the second evens out the tails.
            int at = pass == 0 ? k : cb.items.count();
            if (step == 0) {
              max = TextUtil2.max(max, at);
            }
            for (; step == 1 && at < max; at++) {
              // In pass 0 blanks go at k, pushing the linked entry along; in pass 1 they go at the
              // end. Each blank gets the cell's origin and zero size.
              cb.items.insertAt(pass == 0 ? k : cb.items.count(), new TextBuffer(cb.originX, cb.originY, 0, 0));
            }
          }
        }
      }
    }
  }

  private static boolean linksTo(TextBuffer tb, TextBuffer target) {
    return tb != null && (tb == target || tb.next == target);
  }

  /**
   * A hit on a cell's more button (its clip box, as render draws it) marks the view dirty and
   * leaves activeIndex at -1, so nothing is picked.
   */
  public boolean locateTarget(Point2 pt) {
    activeIndex = -1;
    dirty = false;
    // Any content cell's clip box, scrolled as drawn, takes priority over entries.
    for (int k = 0; k < cells.count(); k++) {
      EntryTable cb = (EntryTable) cells.item(k);
      if (!hasContent(cb)) {
        continue;
      }
      Rectangle bd = adjustCellBounds(cb, cb.clip);
      if (bd.contains(pt)) {
        dirty = true;
        break;
      }
    }
    if (dirty) {
      return false;
    }
    // Entries are tested from the last cell backwards, so a later cell wins where areas overlap.
    // Only entries tied to a record (lastIndex >= 0) count.
    for (int k = cells.lastIndex(); k >= 0; k--) {
      EntryTable cb = (EntryTable) cells.item(k);
      if (!hasContent(cb)) {
        continue;
      }
      ObjectList ol = cb.items;
      for (int i = 0; i < ol.count(); i++) {
        TextBuffer tb = (TextBuffer) ol.item(i);
        if (tb != null) {
          if (tb.lastIndex >= 0) {
            // Entry bounds are relative to the cell, so they are first moved by the cell's
            // top-left. The hit area is the entry clipped to the cell's span for this entry's
            // index (see getSpanBounds), both scrolled.
            Rectangle brd = new Rectangle(tb.bounds);
            brd.offsetPoint(cb.bounds.topLeft());
            Rectangle span = getSpanBounds(cb, i);
            Rectangle shifted = adjustCellBounds(cb, brd);
            if (shifted.intersectWith(shifted, adjustCellBounds(cb, span)) && shifted.contains(pt)) {
              activeIndex = tb.lastIndex;
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  @Override
  public boolean acceptLink(String targetName, int linkAction) {
    // The grid is rebuilt and relaid out before anything is checked, so even a refused link leaves
    // it repopulated.
    relayoutAll();
    populateCells();
    onChanged();
    if (TextUtil2.isEmpty(getName())) {
      return false;
    }
    // This also rules out a null workbook for the calls below.
    if (getStyleFormatter() == null) {
      return false;
    }
    StringBuffer sb = new StringBuffer();
    // The text for code 1 is read into sb, and block 25 runs only when some text came back.
    boolean found = workbook.getTextFromForm(this, 1, sb);
    if (!found) {
      return false;
    }
    if (!TextUtil2.isEmptyBuffer(sb)) {
      workbook.runBlockForForm(this, 25, false);
      getEngine();
      return true;
    }
    return false;
  }

  public void populateCells() {
    // Holiday data is loaded before the old cells are dropped.
    CalendarUtil.loadHolidays(getEngine());
    resetCells();
    int rw = getRowCount();
    int cl = getColumnCount();
    // Cells are created row by row, so cells.item(i * cl + j) is row i, column j. Each keeps
    // cellFlags as matchFlags.
    for (int i = 0; i < rw; i++) {
      for (int j = 0; j < cl; j++) {
        EntryTable cb = new EntryTable(i, j, 0, 0);
        cb.matchFlags = cellFlags;
        cells.addAndGetIndex(cb);
      }
    }
    // Past row 0 and column 0 a cell's width is its date, its height its hour (hhmmss), or -1 in the
    // all-day row under a frozen header row; the month's 6 weeks start on the Sunday before its 1st,
    // as CalendarView's days do, and a week on the Sunday before the selected date.
    boolean month = !isHorizontalSplit() && !hasFrozenPane();
    // The month view starts from day 1 of baseWidth's month; the week and day views start from the
    // selected date.
    int first = month ? baseWidth * 100 + 1 : selectionStartX;
    // Only grids wider than 2 columns (week or month) move back to the start of the week. The
    // 2-column day view keeps the selected date.
    if (cl > 2) {
      first = CalendarUtil.addDays(first, -CalendarUtil.weekday(first));
    }
    int hr = isHeaderRowFrozen() ? 2 : 1;
    for (int k = 0; k < cells.count(); k++) {
      EntryTable cb = (EntryTable) cells.item(k);
      if (cb.originX > 0 && cb.originY > 0) {
        // Month cells count days across rows of 7: row 2, column 3 gives first + (2 - 1) * 7 + 3 -
        // 1 = first + 9. Week and day cells take their day from the column alone.
        cb.width = CalendarUtil.addDays(first, month ? (cb.originX - 1) * 7 + cb.originY - 1 : cb.originY - 1);
        // Hour rows count from the first data row hr: with hr 1, row 5 gets (5 - 1) * 10000 =
        // 40000. Month cells get time 0.
        cb.height = month ? 0 : (cb.originX < hr ? -1 : (cb.originX - hr) * 10000);
      }
    }
  }

  @Override
  public boolean canCopy() {
    // Copying is allowed when there is no selection list; otherwise only under a valid name.
    return (!isIndexValid() || isValidName(getName()));
  }

  public boolean canCopyField(String name) {
    return canCopy();
  }

  @Override
  public boolean applyAttribute(String name, CellValue value) {
    // Base-class properties take precedence. The rest are '@' names turned into codes by
    // Script.getPropertyCode, the same codes readAttribute answers.
    if (super.applyAttribute(name, value)) {
      return true;
    }
    if (name == null || name.charAt(0) != '@') {
      return false;
    }
    int code = Script.getPropertyCode(name.substring(1));
    // Setting the date collapses both X corners and derives the month key from it as the date
    // divided by 100. Under a frozen pane the grid is rebuilt through isResizable, whose result is
    // not used.
    if (code == 576) {
      int pos = value.toInt();
      selectionEndX = selectionStartX = pos;
      baseWidth = selectionStartX / 100;
      if (hasFrozenPane()) {
        isResizable();
      }
      commit();
      return true;
    }
    if (code == 577) {
      int pos = value.toInt();
      selectionEndY = selectionStartY = pos;
      commit();
      return true;
    }
    // The month key is set directly without touching the selection, and the grid is rebuilt only
    // under a vertical split.
    if (code == 578) {
      baseWidth = value.toInt();
      if (isVerticalSplit()) {
        isResizable();
      }
      return true;
    }
    if (code == 341) {
      scrollOffset = value.toInt();
      commit();
      return true;
    }
    // Goes through onKeyChar, so it changes activeIndex and with it the split modes and the grid's
    // size.
    if (code == 352) {
      onKeyChar(value.toInt());
      return true;
    }
    // Relinks (true) or unlinks (false) the entries, as layoutCells does.
    if (code == 408) {
      layoutCells(value.toBoolean());
      return true;
    }
    return false;
  }

  @Override
  public SqlQueryEditor getModel() {
    return sheetModel instanceof SqlQueryEditor ? sheetModel : null;
  }

  @Override
  public boolean hasFixedSize() {
    return super.hasFixedSize();
  }

  @Override
  public int getSpacing() {
    // Returning activeIndex makes the picked record double as the spacing that isSplitActive and
    // getName use.
    return activeIndex;
  }

  @Override
  public boolean acceptInt(int code, String text) {
    // The null check stands for workbook, which getStyleFormatter returns.
    if (getStyleFormatter() == null) {
      return false;
    }
    return workbook.runBlockForForm(this, code, false);
  }

  @Override
  public CellValue createAttribute(String name, int params) {
    // '@' names are read as properties first. A name readAttribute does not know falls through and
    // is looked up as an entry.
    if (name != null && name.charAt(0) == '@') {
      CellValue result = new CellValue();
      if (readAttribute(name, result)) {
        return result;
      }
    }
    EntryTable cel = findCellAt(selectionStartX, selectionStartY);
    // Without a matching entry for activeIndex in the selected cell, the model's cell for that
    // record is used. No model, or no pick, gives an empty value.
    if (cel == null || !cel.containsItem(activeIndex, name)) {
      return sheetModel != null ? ((activeIndex >= 0) ? sheetModel.getCell(name, activeIndex) : new CellValue()) : new CellValue();
    }
    return cel.findPlacement(activeIndex, name);
  }

  @Override
  public boolean setValueFlag(String label, String expression, boolean flg) {
    // Needs both a picked record and a model. The expression is calculated for activeIndex, its
    // boolean flag is set to flg, and the result is stored in the selected cell's entries as
    // setValueAs does.
    if (activeIndex >= 0 && sheetModel != null) {
      CellValue ans = sheetModel.calculate(expression, getEngine(), this, activeIndex, -1, 0, null);
      ans.setBool(flg);
      return setValueAs(ans, label);
    } else {
      return false;
    }
  }

  @Override
  public CellValue newAttribute(int row, QualifiedName name) {
    if (sheetModel == null) {
      return new CellValue();
    }
    return sheetModel.cellAt(row, name);
  }

  @Override
  public boolean onKeyDown(int i) {
    // a flag group left empty in i keeps the current bits of that group
    if ((i & 0x43) == 0) {
      i |= (cellFlags & 0x43);
    }
    // The 0x8c group works the same way: a value with none of those bits keeps the old ones. For
    // example, cellFlags 0x05 and i 0x02 keep 0x02 in the first group and add 0x04 back from the
    // second, giving 0x06 with 0x01 dropped. Bits outside both groups come from i alone.
    cellFlags = (i & 0x8c) == 0 ? i | (cellFlags & 0x8c) : i;
    return true;
  }

  @Override
  public boolean acceptString(String label, int flags) {
    // Only entries of the selected cell change, and the grid is committed without a relayout.
    EntryTable cel = findCellAt(selectionStartX, selectionStartY);
    if (cel == null) {
      return false;
    }
    ObjectList ol = cel.items;
    for (int i = 0; i < ol.count(); i++) {
      TextBuffer nb = (TextBuffer) ol.item(i);
      if (nb == null) {
        continue;
      }
      // && binds tighter than ||. A null or empty name styles every entry of the cell, otherwise
      // only entries for activeIndex with that label. Only the 0x43 bits of flags are kept.
      if (label == null || TextUtil2.isEmpty(label) || nb.lastIndex == activeIndex && TextUtil2.compare(label, nb.label) == 0) {
        nb.style.flags = flags & 0x43;
      }
    }
    commit();
    return true;
  }

  @Override
  public Script getFormatter() {
    return workbook;
  }

  @Override
  public boolean handleLong(String label, long stamp) {
    // Stamps the entries that acceptString would style, chosen by the same label and activeIndex
    // rule.
    EntryTable cel = findCellAt(selectionStartX, selectionStartY);
    if (cel == null) {
      return false;
    }
    ObjectList ol = cel.items;
    for (int i = 0; i < ol.count(); i++) {
      TextBuffer nb = (TextBuffer) ol.item(i);
      if (nb == null) {
        continue;
      }
      if (label == null || TextUtil2.isEmpty(label) || nb.lastIndex == activeIndex && TextUtil2.compare(label, nb.label) == 0) {
        nb.stamp = stamp;
      }
    }
    commit();
    return true;
  }

  @Override
  public void onEvent(int row, QualifiedName name, FormulaStack values) {
    if (sheetModel != null) {
      sheetModel.writeRow(row, name, values);
    }
  }

  @Override
  public Script getStyleFormatter() {
    return workbook;
  }

  @Override
  public boolean isDraggable() {
    // isDraggable, isEditing and isBlocked share one gate: movable, copyable, engine mode 9 and a
    // workbook. They differ only in the workbook.hasItems code: 4, 3 and 30.
    return canMove() && canCopy() && getEngine().getMode() == 9 && workbook != null && workbook.hasItems(4);
  }

  @Override
  public boolean isResizable() {
    // Rebuilds the grid as a side effect: cells are recreated for the current keys and counts,
    // relaid out and committed. The answer only says whether the model has at least one row and
    // one column.
    resetCells();
    populateCells();
    onChanged();
    commit();
    return sheetModel != null && sheetModel.getColumnCount() >= 1 && sheetModel.getRowCount() >= 1;
  }

  @Override
  public void loadState(BinaryReader ins) {
    super.loadState(ins);
  }

  @Override
  public boolean isEditing() {
    return canMove() && canCopy() && getEngine().getMode() == 9 && workbook != null && workbook.hasItems(3);
  }

  public void ensureLayoutReady(CanvasPainter canvasPainter) {
    if (!layoutPending) {
      return;
    }
    // Cleared before the early returns, so a grid too small to lay out is not retried until
    // onChanged marks it again.
    layoutPending = false;
    int count = cells.count();
    if (count < 1) {
      populateCells();
    }
    int row = getRowCount();
    int col = getColumnCount();
    // Fewer than 2 rows or columns, or fewer than 3 rows with a frozen header row, leave the old
    // bounds in place.
    if (row < 2 || col < 2) {
      return;
    }
    if (isHeaderRowFrozen()) {
      if (row < 3) {
        return;
      }
    }
    int xs = ShapeDrawer.scaleDp(1);
    Rectangle bd = getBoundsCopy2();
    // An even grid over the element's box; a cell's entries stack from its top, a line each, inset
    // by dimensions.
    int cw = bd.width() / col;
    // Integer division drops the remainder: an 805-wide box with 8 columns gives 100 per column
    // and leaves 5 unused on the right.
    int rh = bd.height() / row;
    // A line is the height of "0" in the grid's font plus 1dp.
    int lh = FontCache.get(contentCursor.fontFamily, contentCursor.fontSize, contentCursor.flags).measureText("0").y + xs;
    for (int k = 0; k < cells.count(); k++) {
      EntryTable cb = (EntryTable) cells.item(k);
      // originY is the column and sets x; originX is the row and sets y. For example, column 3
      // starts at left + 3 * cw.
      int l = bd.left() + cb.originY * cw;
      int t = bd.top() + cb.originX * rh;
      cb.bounds.set(l, t, l + cw, t + rh);
      for (int i = 0; i < cb.items.count(); i++) {
        TextBuffer tb = (TextBuffer) cb.items.item(i);
        if (tb != null) {
          // Entry bounds are relative to the cell (locateTarget adds the cell's top-left), so in a
          // cell shorter than its entries, the later lines fall below it.
          tb.bounds.set(dimensions.x, dimensions.y + i * lh, cw - dimensions.x, dimensions.y + (i + 1) * lh);
        }
      }
    }
  }

  @Override
  public boolean isOverlapping(Point2 mouse) {
    // Only a movable, copyable grid takes a point inside the element's bounds.
    if (canMove() && canCopy()) {
      if (!canCopy()) {
        return false;
      }
      if (bounds.contains(mouse)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean applyProperties(TextStyle style, int mask) {
    // contentCursor sets the line height, so the grid is relaid out before the commit.
    contentCursor.copyMasked(style, mask);
    onChanged();
    commit();
    return true;
  }

  public long getCellSpan(int x, int y) {
    // Keys within the selection box, bounds included and corners in either order, get the
    // selection color: start 12 and end 9 cover 9 through 12. Zero means no selection fill, and
    // drawWithBounds then falls back to the cell's serial.
    int startX = TextUtil2.min(selectionStartX, selectionEndX);
    int endX = TextUtil2.max(selectionStartX, selectionEndX);
    if (x >= startX && x <= endX) {
      int startY = TextUtil2.min(selectionStartY, selectionEndY);
      int endY = TextUtil2.max(selectionStartY, selectionEndY);
      if (y >= startY && y <= endY) {
        return ColorPalette.getSelectedColor();
      }
    }
    return 0;
  }

  @Override
  public boolean isBlocked() {
    return canMove() && canCopy() && getEngine().getMode() == 9 && workbook != null && workbook.hasItems(30);
  }

  @Override
  public boolean readAttribute(String name, CellValue result) {
    // Mirrors applyAttribute's codes. 576 and 577 report the end corner, not the start, and 579 to
    // 582 report the linked extents from getMinWidth, getMinHeight, getMaxWidth and getMaxHeight.
    if (super.readAttribute(name, result)) {
      return true;
    }
    if (name == null || name.charAt(0) != '@') {
      return false;
    }
    int code = Script.getPropertyCode(name.substring(1));
    if (code == 341) {
      result.setIntValue(scrollOffset);
      return true;
    }
    if (code == 352) {
      result.setIntValue(getActiveIndex());
      return true;
    }
    if (code == 408) {
      // Whether entries run on from cell to cell, as layoutCells(true) links them.
      boolean linked = false;
      for (int i = 0; i < cells.count(); i++) {
        linked |= cells.item(i) != null && ((EntryTable) cells.item(i)).isCached();
      }
      result.setBool(linked);
      return true;
    }
    if (code == 576) {
      result.setIntValue(selectionEndX);
      return true;
    }
    if (code == 577) {
      result.setIntValue(selectionEndY);
      return true;
    }
    if (code == 578) {
      result.setIntValue(baseWidth);
      return true;
    }
    if (code == 579) {
      result.setIntValue(getMinWidth());
      return true;
    }
    if (code == 580) {
      result.setIntValue(getMinHeight());
      return true;
    }
    if (code == 581) {
      result.setIntValue(getMaxWidth());
      return true;
    }
    if (code == 582) {
      result.setIntValue(getMaxHeight());
      return true;
    }
    if (code == 583) {
      result.setBool(dirty);
      return true;
    }
    return false;
  }

  @Override
  public boolean setProperty(String label, TextStyle style, int mask, boolean flg) {
    // Copies the masked style fields into the entries chosen as acceptString chooses them, then
    // relays out before the commit.
    EntryTable cel = findCellAt(selectionStartX, selectionStartY);
    if (cel == null) {
      return false;
    }
    ObjectList ol = cel.items;
    for (int i = 0; i < ol.count(); i++) {
      TextBuffer nb = (TextBuffer) ol.item(i);
      if (nb == null) {
        continue;
      }
      if (label == null || TextUtil2.isEmpty(label) || nb.lastIndex == activeIndex && TextUtil2.compare(label, nb.label) == 0) {
        nb.style.copyMasked(style, mask);
      }
    }
    onChanged();
    commit();
    return true;
  }

  /** The grid names its selection: selection holds key and text pairs. */
  public boolean isIndexValid() {
    return selection.count() > 0;
  }

  /**
   * Sets the entries of the selected cell to value, as setProperty styles them: all of them for an
   * empty label, otherwise those of activeIndex with that label.
   */
  public boolean setValueAs(CellValue value, String label) {
    EntryTable cel = findCellAt(selectionStartX, selectionStartY);
    if (cel == null) {
      return false;
    }
    // Each matching entry gets its own new CellValue built from value.
    for (int i = 0; i < cel.items.count(); i++) {
      TextBuffer nb = (TextBuffer) cel.items.item(i);
      if (nb != null && (TextUtil2.isEmpty(label) || nb.lastIndex == activeIndex && TextUtil2.compare(label, nb.label) == 0)) {
        nb.content = new CellValue(value);
      }
    }
    onChanged();
    commit();
    return true;
  }

  public int getActiveIndex() {
    return activeIndex;
  }

  @Override
  public void drawWithBounds(CanvasPainter sc, Rectangle textDisplayBounds) {
    // Hidden grids are skipped only when they are movable.
    if (canMove() && isHidden()) {
      return;
    }
    Rectangle bd = getTransformedBounds(sc);
    viewBounds = bd;
    int headerRows = 1;
    int xs = ShapeDrawer.scaleDp(1);
    // When only part of the canvas is redrawn, the grid draws only if its box, shrunk by 4dp on
    // each side, meets that part.
    if (textDisplayBounds != null) {
      Rectangle r2 = new Rectangle(bd);
      int df = 4 * xs;
      r2.shrink(df, df);
      if (!r2.intersectWith(r2, textDisplayBounds)) {
        return;
      }
    }
    super.drawWithBounds(sc, textDisplayBounds);
    RegionPath rp = new RegionPath();
    Rectangle clipBounds = new Rectangle(bd);
    // Fixed-size grids clip to a rounded box 1dp inside top and bottom, with a corner radius from
    // getMinSize passed through onRange; others clip to the snapped box. If the path cannot be
    // built, nothing more is drawn, and the pen is not yet saved.
    if (hasFixedSize()) {
      clipBounds.insetTop(xs);
      clipBounds.insetBottom(xs);
      int inc = getMinSize();
      Point2 rd = new Point2(inc, inc);
      sc.snapRect(clipBounds);
      sc.onRange(rd);
      if (!rp.addRoundedRect(clipBounds.left(), clipBounds.top(), clipBounds.right(), clipBounds.bottom(), rd.x, rd.x)) {
        return;
      }
    } else {
      sc.snapRect(clipBounds);
      if (!rp.addRectangle(clipBounds)) {
        return;
      }
    }
    sc.savePen();
    sc.clipPathRegion(rp);
    // Layout is brought up to date under the clip, before any bounds are read.
    ensureLayoutReady(sc);
    CalendarUtil.loadHolidays(getEngine());
    int row = getRowCount();
    int col = getColumnCount();
    if (isHeaderRowFrozen()) {
      headerRows = 2;
    }
    // headerBottom is the y just below the header rows. Data cells scrolled above it are clipped so they
    // don't cover the header.
    int headerBottom = sumRowHeights(headerRows);
    // First pass, grid lines: each cell draws its own top edge (rows after 0) and left edge
    // (columns after 0), scrolled, pushed below the header and cut at the element's bottom.
    border.begin(sc);
    for (int i = 0; i < row; i++) {
      for (int j = 0; j < col; j++) {
        EntryTable b = (EntryTable) cells.item(i * col + j);
        if (b == null) {
          continue;
        }
        Rectangle bdr = adjustCellBounds(b, b.bounds);
        if (i >= headerRows && bdr.top() < headerBottom) {
          bdr.setTop(headerBottom);
        }
        if (bdr.bottom() > bounds.bottom()) {
          bdr.setBottom(bounds.bottom());
        }
        // A linked cell (isCached) leaves out its top line under a horizontal split.
        if (i > 0 && (i < headerRows || bdr.top() >= headerBottom) && (!b.isCached() || !isHorizontalSplit())) {
          sc.setLastPoint(bdr.left(), bdr.top());
          sc.drawLineTo(bdr.right(), bdr.top());
        }
        if (j > 0 && bdr.bottom() > bdr.top()) {
          // A linked cell leaves out its left line under a vertical split or when isCellLocked
          // holds.
          if (!b.isCached() || !isVerticalSplit() && !isCellLocked(b)) {
            sc.setLastPoint(bdr.left(), bdr.top());
            sc.drawLineTo(bdr.left(), bdr.bottom());
          }
        }
      }
    }
    border.end(sc);
    // Second pass, fills: each sits 1dp inside the sides where a border is drawn, and data rows
    // start 1dp under headerBottom so the separator line stays visible.
    for (int i = 0; i < cells.count(); i++) {
      EntryTable b = (EntryTable) cells.item(i);
      if (b == null) {
        continue;
      }
      // The selection color comes first, then the cell's serial. A cell with neither is not
      // filled.
      long fillColor = getCellSpan(b.width, b.height);
      if (fillColor == 0) {
        fillColor = b.serial;
      }
      if (fillColor == 0) {
        continue;
      }
      Rectangle bdr = adjustCellBounds(b, b.bounds);
      if (!b.isCached() || !isVerticalSplit() && !isCellLocked(b)) {
        bdr.insetLeft(xs);
      }
      if (!b.isCached() || !isHorizontalSplit()) {
        bdr.insetRight(xs);
      }
      if (b.originX >= headerRows) {
        if (bdr.top() < (headerBottom + xs)) {
          bdr.setTop(headerBottom + xs);
        }
      }
      if (bdr.bottom() > bounds.bottom()) {
        bdr.setBottom(bounds.bottom());
      }
      if (bdr.top() < bdr.bottom()) {
        sc.fillRect(bdr, ColorPalette.toColor(fillColor));
      }
    }
    // Third pass: each cell renders its own entries over the fills.
    for (int i = 0; i < cells.count(); i++) {
      EntryTable b = (EntryTable) cells.item(i);
      if (b != null) {
        b.render(this, sc, textDisplayBounds);
      }
    }
    sc.setColorValue(-1);
    sc.resetPaint();
    sc.setPenKind(5);
    border.begin(sc);
    // The frozen header gets a separator 1dp above headerBottom across the full width, drawn in
    // the same border pass as drawBody.
    if (isHeaderRowFrozen()) {
      int lineY = headerBottom - xs;
      sc.setLastPoint(bd.left(), lineY);
      sc.drawLineTo(bd.right(), lineY);
    }
    drawBody(sc, bd);
    border.end(sc);
    sc.restorePaint(-1);
  }

  /**
   * Without a vertical split this is simply the end date. With one, the later date's cell is
   * followed rightward through its linked cells and the last one's date is returned, or the date
   * itself when no content cell carries it.
   */
  public int getMaxWidth() {
    if (!isVerticalSplit()) {
      return selectionEndX;
    }
    int max;
    if (selectionStartX > selectionEndX) {
      max = selectionStartX;
    } else {
      max = selectionEndX;
    }
    EntryTable et = findNeighborCell(max, (selectionStartX > selectionEndX) ? selectionStartY : selectionEndY, 1);
    if (et != null) {
      return et.width;
    }
    return max;
  }

  @Override
  public int measureWidth(boolean fromright, boolean minimum) {
    // Counts come from the model: blank rows when fromright, otherwise rows, with minimum passed
    // through.
    if (sheetModel == null) {
      return 0;
    }
    return (fromright) ? sheetModel.countBlankRows(minimum) : sheetModel.countRows(minimum);
  }

  @Override
  public boolean isGridSnap(boolean forWrite) {
    // Needs the editing gate and a workbook, and block 17 must pass before key 30 is applied.
    // checkState does the same with block 18 and key 3.
    if (!isEditing() || workbook == null) {
      return false;
    }
    if (!workbook.runIfValidForForm(this, 17)) {
      return false;
    }
    return applyKey(30);
  }

  /**
   * There is no time range under a vertical split. Otherwise the later time's cell is followed
   * downward through its linked cells and its time taken. The all-day value -1 is returned
   * unchanged.
   */
  public int getMaxHeight() {
    if (isVerticalSplit()) {
      return 0;
    }
    int max = selectionStartY;
    if (max <= selectionEndY) {
      max = selectionEndY;
    }
    EntryTable et = findNeighborCell(selectionStartX, max, 1);
    if (et != null) {
      max = et.height;
    }
    if (hasFrozenPane()) {
      // An hour row ends an hour after it starts.
      return max < 0 ? max : max + 10000;
    }
    return max;
  }

  @Override
  public void onSelectAll() {
    // Closes the model's records if any are open, hands the model back to the engine and forgets
    // it. Model-backed calls then answer false or empty until setLayout supplies a new model.
    if (sheetModel == null) {
      return;
    }
    if (sheetModel.hasRecords()) {
      sheetModel.close();
    }
    getEngine().releaseModel(sheetModel);
    sheetModel = null;
  }

  public Rectangle getSpanBounds(EntryTable cb, int how) {
    if (cb == null) {
      return new Rectangle(0, 0, 0, 0);
    }
    // rt is the cell's own bounds object, not a copy, so extending it moves cb.bounds too.
    final Rectangle rt = cb.bounds;
    if (!hasContent(cb)) {
      return rt;
    }
    // oj is the row and oi the column.
    final int oj = cb.originX;
    final int oi = cb.originY;
    final int rw = getRowCount();
    final int cl = getColumnCount();
    // Spans run down the column, except under a vertical split or for a cell in the frozen row 1,
    // where they run across the row.
    if (!isVerticalSplit() && (!isHeaderRowFrozen() || oj != 1)) {
      for (int j = oj + 1; j < rw; j++) {
        EntryTable et = (EntryTable) cells.item(j * cl + oi);
        if (!hasContent(et)) {
          break;
        }
        // A neighbour whose cached origin equals this cell's origin always extends the span.
        // Otherwise how decides: -1 stops; below -1, any entry pointing back at this cell extends
        // it and the scan goes on; 0 or more needs the entry at that index to point back. The scan
        // ends at the first cell without content.
        if (et.cachedX != cb.originX || et.cachedY != cb.originY) {
          if (how == -1) {
            break;
          }
          ObjectList ol = et.items;
          if (how < 0) {
            int k = 0;
            for (k = 0; k < ol.count(); k++) {
              TextBuffer tb = (TextBuffer) ol.item(k);
              if (tb == null) {
                continue;
              }
              if (tb.rowIndex == cb.originX && tb.colIndex == cb.originY) {
                rt.setBottom(et.bounds.bottom());
                break;
              }
            }
            if (k >= ol.count()) {
              break;
            }
            continue;
          } else {
            if (how >= ol.count()) {
              break;
            }
            TextBuffer tb = (TextBuffer) ol.item(how);
            if (tb == null || tb.rowIndex != cb.originX || tb.colIndex != cb.originY) {
              break;
            }
          }
        }
        rt.setBottom(et.bounds.bottom());
      }
      return rt;
    } else {
      for (int j = oi + 1; j < cl; j++) {
        EntryTable et = (EntryTable) cells.item(oj * cl + j);
        if (!hasContent(et)) {
          break;
        }
        if (et.cachedX != cb.originX || et.cachedY != cb.originY) {
          if (how == -1) {
            break;
          }
          ObjectList ol = et.items;
          if (how < 0) {
            int k = 0;
            for (k = 0; k < ol.count(); k++) {
              TextBuffer tb = (TextBuffer) ol.item(k);
              if (tb == null) {
                continue;
              }
              if (tb.rowIndex == cb.originX && tb.colIndex == cb.originY) {
                rt.extendRight(et.bounds.right());
                break;
              }
            }
            if (k >= ol.count()) {
              break;
            }
            continue;
          } else {
            if (how >= ol.count()) {
              break;
            }
            TextBuffer tb = (TextBuffer) ol.item(how);
            if (tb == null || tb.rowIndex != cb.originX || tb.colIndex != cb.originY) {
              break;
            }
          }
        }
        rt.extendRight(et.bounds.right());
      }
      return rt;
    }
  }

  /**
   * Linear search for the first cell with both keys, or null when the keys are not on the current
   * grid.
   */
  public EntryTable findCellAt(int j, int i) {
    for (int k = 0; k < cells.count(); k++) {
      EntryTable cb = (EntryTable) cells.item(k);
      if (cb == null) {
        continue;
      }
      if (cb.width == j && cb.height == i) {
        return cb;
      }
    }
    return null;
  }

  /**
   * Uses scrolled bounds, as drawn, and the first cell in row-major order wins.
   */
  public EntryTable findCellByPoint(Point2 pt) {
    for (int k = 0; k < cells.count(); k++) {
      EntryTable cb = (EntryTable) cells.item(k);
      if (cb == null) {
        continue;
      }
      Rectangle cr = adjustCellBounds(cb, cb.bounds);
      if (cr.contains(pt)) {
        return cb;
      }
    }
    return null;
  }

  @Override
  public boolean handleRef(String field, int dir, int cm, StringList slt) {
    // An empty field falls back to the grid's name. Without open records, the pivot target is
    // reset with the original field and false is returned.
    String target = TextUtil2.isEmpty(field) ? getName() : field;
    if (sheetModel != null && sheetModel.hasRecords()) {
      return sheetModel.applySelectWith(getEngine(), target, dir, cm, slt);
    }
    PivotTable.resetTarget(cm, field, getEngine());
    return false;
  }

  @Override
  public boolean checkState(boolean fd) {
    if (!isEditing() || workbook == null) {
      return false;
    }
    if (!workbook.runIfValidForForm(this, 18)) {
      return false;
    }
    return applyKey(3);
  }

  /**
   * row and col are matched against a cell's width and height. The first content cell with both is
   * returned as it is when not linked. A linked cell is traced back (d < 0) to the first unlinked
   * cell before it, or forward (d > 0) to the last linked cell after it; d 0 returns it. Tracing
   * runs along the row under a vertical split, otherwise up or down the column.
   */
  public EntryTable findNeighborCell(int row, int col, int d) {
    int rw = getRowCount();
    int cl = getColumnCount();
    for (int i = 0; i < rw; i++) {
      int j = 0;
      while (j < cl) {
        int rowStart = i * cl;
        EntryTable b = (EntryTable) cells.item(rowStart + j);
        if (!hasContent(b) || b.width != row || b.height != col) {
          j++;
          continue;
        }
        if (!b.isCached()) {
          return b;
        }
        if (d < 0) {
          if (isVerticalSplit()) {
            j--;
            while (j >= 0) {
              EntryTable ce = (EntryTable) cells.item(rowStart + j);
              if (!hasContent(ce)) {
                return b;
              }
              if (!ce.isCached()) {
                return ce;
              }
              j--;
              b = ce;
            }
            return b;
          }
          // Upward tracing never tests row 0. For example, in a column where rows 3 and 4 are
          // linked and row 2 is not, starting at 4 moves to 3 and then returns row 2, the unlinked
          // head.
          i--;
          while (i > 0) {
            EntryTable ce = (EntryTable) cells.item(i * cl + j);
            if (!hasContent(ce)) {
              return b;
            }
            if (!ce.isCached()) {
              return ce;
            }
            i--;
            b = ce;
          }
          return b;
        }
        // Forward tracing returns the last linked cell, stopping before a cell that is empty or
        // unlinked.
        if (d > 0) {
          if (isVerticalSplit()) {
            j++;
            while (j < cl) {
              EntryTable ce = (EntryTable) cells.item(rowStart + j);
              if (!hasContent(ce) || !ce.isCached()) {
                return b;
              }
              j++;
              b = ce;
            }
            return b;
          }
          i++;
          while (i < rw) {
            EntryTable ce = (EntryTable) cells.item(i * cl + j);
            if (!hasContent(ce) || !ce.isCached()) {
              return b;
            }
            i++;
            b = ce;
          }
        }
        return b;
      }
    }
    return null;
  }

  public boolean isSplitActive() {
    return getSpacing() >= 0;
  }

  public int getColumnCount() {
    // The hour or week column and a week's 7 days, or one day's column.
    if (isHorizontalSplit()) {
      return 8;
    }
    // The 2-column day view appears only with a picked entry and the horizontal bit clear.
    if (!isSplitActive()) {
      return 8;
    }
    return 2;
  }

  @Override
  public boolean setLongProp(String label, long stamp) {
    EntryTable cel = findCellAt(selectionStartX, selectionStartY);
    if (cel == null) {
      return false;
    }
    // An empty label sets the cell's serial, the fill drawWithBounds falls back to, and returns
    // without a commit. Otherwise the matching entries of activeIndex are stamped.
    if (label == null || TextUtil2.isEmpty(label)) {
      cel.serial = stamp;
      return true;
    }
    ObjectList ol = cel.items;
    for (int i = 0; i < ol.count(); i++) {
      TextBuffer nb = (TextBuffer) ol.item(i);
      if (nb == null) {
        continue;
      }
      if (nb.lastIndex == activeIndex && TextUtil2.compare(label, nb.label) == 0) {
        nb.stamp = stamp;
      }
    }
    commit();
    return true;
  }

  public int getRowCount() {
    // The header row (and the all-day row when frozen) over 24 hour rows, or over a month's 6 weeks.
    if (isHorizontalSplit()) {
      // For example, 26 rows with the header row frozen and 25 without.
      return (isHeaderRowFrozen() ? 2 : 1) + 24;
    }
    if (hasFrozenPane()) {
      return (isHeaderRowFrozen() ? 2 : 1) + 24;
    }
    return 7;
  }

  @Override
  public String getText() {
    // Default text for a null key.
    return getDefaultText(null);
  }

  /**
   * Only data rows scroll. Rows above the first data row (row 2 when the header row is frozen,
   * else row 1) keep their place. A copy is returned: drawing shifts and insets it, not the cell's own bounds.
   */
  public Rectangle adjustCellBounds(EntryTable cb, Rectangle rt) {
    rt = new Rectangle(rt);
    if (scrollOffset > 0 && cb != null && !rt.isEmpty()) {
      int row = isHeaderRowFrozen() ? 2 : 1;
      if (cb.originX >= row) {
        rt.offset(0, -ShapeDrawer.scaleDp(scrollOffset));
      }
    }
    return rt;
  }

  @Override
  public String getDefaultText(String key) {
    // Returns the text stored after key in selection, or the model's name when that text is empty.
    int i = TextUtil.indexOfString(selection, key);
    if (i < 0) {
      return null;
    }
    String text = selection.item(i + 1);
    if (!TextUtil2.isEmpty(text)) {
      return text;
    }
    if (sheetModel == null) {
      return null;
    }
    return sheetModel.getName();
  }

  @Override
  public boolean isInside(Point2 pt) {
    // A hit on a dated cell collapses the selection onto it, picks the entry under the point and
    // puts the engine in mode 8. isOver extends the selection only in mode 8, and isHit returns
    // mode 8 to mode 9.
    if (!isOverlapping(pt)) {
      return false;
    }
    EntryTable cell = findCellByPoint(pt);
    int width = (cell == null) ? 0 : cell.width;
    if (width == 0) {
      return false;
    }
    selectionEndX = cell.width;
    selectionStartX = cell.width;
    selectionStartY = selectionEndY = cell.height;
    commit();
    locateTarget(pt);
    getEngine().setFocusedElement(this);
    getEngine().setMode(8);
    return true;
  }

  /**
   * Mirror of getMaxWidth: the earlier date's cell is traced back to the head of its links.
   */
  public int getMinWidth() {
    if (!isVerticalSplit()) {
      return selectionStartX;
    }
    int min;
    if (selectionStartX > selectionEndX) {
      min = selectionEndX;
    } else {
      min = selectionStartX;
    }
    EntryTable et = findNeighborCell(min, ((selectionStartX > selectionEndX) ? selectionEndY : selectionStartY), -1);
    if (et != null) {
      return et.width;
    }
    return min;
  }

  @Override
  public boolean isHit(Point2 pt) {
    // Always reports a hit. Key 32 is applied only when isOver accepted the point.
    boolean over = isOver(pt);
    if (getEngine().getMode() == 8) {
      getEngine().setMode(9);
    }
    if (over) {
      applyKey(32);
    }
    return true;
  }

  @Override
  public void onKeyChar(int ch) {
    // Changing activeIndex also changes the modes and grid counts derived from getSpacing.
    activeIndex = ch;
  }

  /**
   * Mirror of getMaxHeight, tracing the earlier time upward, with no adjustment to the end of the
   * row.
   */
  public int getMinHeight() {
    if (isVerticalSplit()) {
      return 0;
    }
    int min = selectionStartY;
    if (min > selectionEndY) {
      min = selectionEndY;
    }
    EntryTable et = findNeighborCell(selectionStartX, min, -1);
    if (et != null) {
      return et.height;
    }
    return min;
  }

  @Override
  public void setLayout(SqlQueryEditor m) {
    sheetModel = m;
  }

  /**
   * Returns an absolute y, not a height. For example, top 100 with rows of 20 and 24 and count 2
   * gives 144. Heights are taken from column 0, and count is capped at the row count.
   */
  public int sumRowHeights(int count) {
    int rw = getRowCount();
    int cl = getColumnCount();
    if (count >= rw) {
      count = rw;
    }
    int y = bounds.top();
    for (int i = 0; i < count; i++) {
      EntryTable b = (EntryTable) cells.item(i * cl);
      if (b == null) {
        continue;
      }
      y += b.bounds.getHeight();
    }
    return y;
  }

  @Override
  public int getAncestorCount() {
    // Reports the flag bits.
    return cellFlags;
  }

  @Override
  public boolean isOver(Point2 pt) {
    // Acts only in mode 8 and on a dated cell. With a frozen header, crossing between the all-day
    // row (negative time) and the hour rows answers true without moving the end corner. Without a
    // vertical split, moving to another unlocked date column does the same. Otherwise the end
    // corner follows the cell and is committed.
    if (!isOverlapping(pt)) {
      return false;
    }
    if (getEngine().getMode() != 8) {
      return false;
    }
    boolean how = false;
    EntryTable cell = findCellByPoint(pt);
    if (cell != null && cell.width != 0) {
      how = true;
      if (isHeaderRowFrozen()) {
        if (selectionStartY < 0 && cell.height >= 0) {
          return true;
        }
        if (selectionStartY >= 0 && cell.height < 0) {
          return true;
        }
      }
      if (!isVerticalSplit() && !isCellLocked(cell) && cell.width != selectionStartX) {
        return true;
      }
      selectionEndX = cell.width;
      selectionEndY = cell.height;
      commit();
    }
    return how;
  }

  /**
   * A frozen pane comes either from a pinned grid with flags set or from a picked entry.
   */
  public boolean hasFrozenPane() {
    return isFrozenGrid() || isSplitActive();
  }
}
