package app.sheet;

import app.draw.canvas.CanvasPainter;
import app.draw.canvas.PageView;
import app.drawing.ByteList;
import app.drawing.Point2;
import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil2;
import app.grid.view.CellHandler;
import app.grid.view.GridController;
import app.grid.view.RowView;
import app.grid.view.SheetCellView;
import app.host.AppHost;
import app.sheet2.ChartSeries;
import app.sheet2.DiagramNode;
import app.sheet2.Script;
import app.sheet2.TextStyle;
import app.tree.Cell;
import app.tree.InputCell;
import app.tree.ItemList;
import app.ui.nativeview.PagerController;
import app.ui.screen.FormView;
import app.ui.screen.SqlQueryEditor;
import d.f.a.i.image.Rectangle;
import java.util.Vector;

/**
 * The grid element of a screen (record type 75, and 76 for its list form): a sheet of rows
 * (rowList, ItemList rows of app.tree cells). The screen file gives its title rows (the first
 * firstRow rows) and the rows of one record (templateRows); the grid's select (block 1 of its script)
 * fills it with a copy of the record rows for each record read, below the title rows. The rows
 * are drawn, or shown natively by a CellHandler list (dataSource, which binds one record at a
 * time to the template, applyValues), a
 * GridController (scrollPane) or a pager (painter). Its script (the section named by scriptName)
 * gets the grid's events: OnLoad 39, OnSelect 31, OnClick 32, OnData 37 (records were read),
 * OnValidate 20 (a cell's new value; may refuse it), BeforeSave 17, OnPage 87.
 */
public class SheetView extends Element {
   // ----- template rows and the sheet's shape
   public ObjectList rowList = new ObjectList();
   /** Rows of the title (header) area: the first frozenCount rows of rowList. */
   public ObjectList cachedRowsAlt = new ObjectList();
   public int rowCount;
   public int columnCount;
   /** Index of the first record row: the title rows stand above it. */
   public int firstRow;
   /** The record's rows as the screen file gives them (copied for each record read). */
   public ObjectList templateRows = new ObjectList();
   /** The first record shown (the list's scroll position, in records). */
   public int topRecord;
   public int frozenCount;
   public int colWidth = 80;
   public int totalRows;
   public int cellCount;
   public int errorCount;
   public int pixelSize;
   public int radiusUnits;
   public int styleId;
   public int controlType;
   public int changeLimit = Integer.MAX_VALUE;
   public int widthLimit;
   public int checkColumn = -1;
   public int frozenColumns;
   public int paletteIndex;
   public int cornerRadius;
   /** The row an edit box's Next key goes back to. */
   public int activeRow = -1;
   /** An edit box hands its text to the cell while it is typed (option 256), not when it closes. */
   public boolean isSelectPartialFlag;
   public long popupColor = 0xFFFFFFE0L;
   public long lockedColor = 0xFFE0E0E0L;
   public long hoverColor = 0xFFD0E8FFL;
   public String scriptName = "";
   public String sortText = "";
   public String cellId = "";
   public StringList sortKeys = new StringList();
   public StringList hintTexts = new StringList();
   public ByteList hiddenColumns = new ByteList();

   // ----- data
   public CellHandler dataSource;
   public SqlQueryEditor model;
   public SheetView pageSheet;
   public SheetView parentSheet;
   public SheetView parentView2;
   public PivotTable renderer;
   public ChartSeries series;
   public Vector currentRecord;
   public ObjectList markedRows = new ObjectList();

   // ----- views
   public GridController scrollPane;
   public PagerController painter;
   public FormView formHost;
   public AppHost host;
   public Rectangle imageSource = new Rectangle();
   public TextStyle textStyle = new TextStyle();
   public Settings settings = new Settings();
   public Theme theme = new Theme();
   public Settings defaults = settings;
   public Object mainState;

   // ----- selection, scrolling and editing state
   public int selectedRow = -1;
   public int selectedColumn = -1;
   public int anchorRow = -1;
   public int savedRow = -1;
   public int focusRow2 = -1;
   public int anchorIndex;
   public int editStage = -1;
   public int editMode;
   public int pendingCount;
   /** The native list's position: x the first row's top, y the first visible row. */
   public Point2 selection = new Point2();
   public Point2 hScroll = new Point2();
   public Point2 scrollOffset = new Point2();
   public boolean modified;
   public boolean dirty;
   public boolean ascending;
   public boolean multiTouch;
   public boolean hasFooter;
   public boolean wrapAll;
   public boolean rendering;
   public boolean calculating;
   public boolean editing;
   public boolean dragging;
   public boolean initializedOnce;
   public Cell activeCell;
   public Cell lastCell;
   public Cell hoverCell;
   public Cell dragCell;
   /** The button cell held down in this grid: InputController sets it on press (handleDrop) and clears it on release. */
   public Cell detailLevel;

   public void handleDrop(Point2 point, Cell button) {
      detailLevel = button;
   }
   public CellValue pendingValue = new CellValue();
   public CellValue filterValue = new CellValue();
   public int lastVisibleRow = -1;
   public long timestamp = System.currentTimeMillis();
   Script script;

   /** The grid's options from the screen file (the option flags and the view kind). */
   public static class Settings {
      public int viewType;
      public String title = "";
      public int flags;

      public boolean isActive() {
         return (flags & 1) != 0;
      }

      public boolean isSilent() {
         return (flags & 2) != 0;
      }

      public boolean isEnabled() {
         return (flags & 4) != 0;
      }
   }

   /** The list's look: a background image drawn behind the rows, when one is named. */
   public static class Theme {
      public String backgroundImage = "";

      public boolean hasBackgroundImage() {
         return !TextUtil2.isNullOrEmpty(backgroundImage);
      }
   }

   public SheetView(PageView page) {
      super(page);
      this.formHost = getEngine();
      this.host = getEngine() != null ? getEngine().host : null;
   }

   public SheetView(SheetView other) {
      super(other);
      this.formHost = other.formHost;
      this.host = other.host;
      copyFormatFrom(other);
      this.paletteIndex = other.paletteIndex;
      this.frozenColumns = other.frozenColumns;
      this.cornerRadius = other.cornerRadius;
      this.isSelectPartialFlag = other.isSelectPartialFlag;
      this.model = other.model;
      this.parentSheet = other.parentSheet;
      this.renderer = other.renderer;
      this.series = other.series;
      this.expression = other.expression;
   }

   @Override
   public int getType2() {
      return 75;
   }

   // ===== reading the screen file

   /**
    * After the element's own state: a mask (1 script section, 2 style id, 4 frozen rows, 8 column
    * width, 16 option flags, 32 view type (0 drawn on the page, else a native view; 2 a native list
    * of the records, CellHandler), 64 title, 128 background image, 256 a chart series:
    * its name and value column, 512 palette, 1024 frozen columns, 2048 corner radius), then the
    * rows, each an ItemList (ItemList.readItems).
    */
   @Override
   public void loadState(BinaryReader stream) {
      super.loadState(stream);
      int mask = stream.readSignedShort();
      if ((mask & 1) != 0) scriptName = FileManager.decodeString(stream);
      if ((mask & 2) != 0) styleId = stream.readSignedShort();
      if ((mask & 4) != 0) frozenCount = stream.readSignedShort();
      if ((mask & 8) != 0) colWidth = stream.readSignedShort();
      if ((mask & 16) != 0) settings.flags = stream.readSignedShort();
      if ((mask & 32) != 0) settings.viewType = stream.readSignedShort();
      if ((mask & 64) != 0) settings.title = FileManager.decodeString(stream);
      if ((mask & 128) != 0) theme.backgroundImage = FileManager.decodeString(stream);
      if ((mask & 256) != 0) series = new ChartSeries(FileManager.decodeString(stream), FileManager.decodeString(stream));
      if ((mask & 512) != 0) paletteIndex = stream.readSignedShort();
      if ((mask & 1024) != 0) frozenColumns = stream.readSignedShort();
      if ((mask & 2048) != 0) cornerRadius = stream.readSignedShort();
      isSelectPartialFlag = (settings.flags & 256) != 0;
      int rows = FileManager.readChecked(stream);
      rowList.clearAll();
      for (int i = 0; i < rows; i++) {
         ItemList row = new ItemList();
         row.attachView(this);
         row.readItems(stream);
         rowList.addAndGetIndex(row);
      }
      firstRow = Math.min(frozenCount, rowList.count());
      saveTemplate();
      layoutCells(false);
      // The file's layout (title rows and one record's rows), by which the native list and pager lay a record out.
      parentSheet = new SheetView(this);
      if (settings.viewType == 2 && styleId != 64) showAsList();
   }

   /** The records are shown by a native list (ViewDispatcher: CellHandler), a record laid out as the file's layout. */
   void showAsList() {
      pageSheet = parentSheet;
      dataSource = CellHandler.create(this);
   }

   /** The rows below the title rows are the record's layout. */
   void saveTemplate() {
      templateRows.clearAll();
      for (int r = firstRow; r < rowList.count(); r++) {
         ItemList copy = new ItemList((ItemList) rowList.getItem(r));
         copy.attachView(this);
         templateRows.addAndGetIndex(copy);
      }
   }

   /**
    * The records of the data source as rows: the title rows stay, and each record gets a copy of
    * the record rows, placed below the record before, whose cells take the record's values (a
    * cell the column of its field name).
    */
   public void fillRecords() {
      if (model == null) return;
      ObjectList header = new ObjectList();
      for (int r = 0; r < firstRow && r < rowList.count(); r++) header.addAndGetIndex(rowList.getItem(r));
      rowList.clearAll();
      rowList.appendAll(header);
      for (int i = 0; i < model.rowCount; i++) {
         app.formula.FormulaStack record = model.getRow2(i);
         for (int t = 0; t < templateRows.count(); t++) {
            ItemList row = new ItemList((ItemList) templateRows.getItem(t));
            row.attachView(this);
            for (int k = 0; k < row.items.count(); k++) {
               Cell c = row.getItem(k);
               if (c != null) c.applyOffset(new Point2(0, i * recordHeight()));
               if (record == null) continue;
               int col = c == null ? -1 : app.sheet2.PivotTable.findNameIndex(model.columns, c.getFieldName());
               if (col >= 0 && col < record.count()) c.setValue(new CellValue(record.getItem(col)), 0);
            }
            rowList.addAndGetIndex(row);
         }
      }
      layoutCells(false);
      // A native list shows each record's rows at its list row's corner.
      if (dataSource != null) dataSource.setListener(new Point2());
      // A pager over the grid counts its pages again and shows the first.
      if (painter != null) painter.reset();
   }

   /** Takes over the template rows and the options of another sheet (each row copied). */
   public void copyFormatFrom(SheetView other) {
      if (other == null || other == this) return;
      rowList.clearAll();
      for (int i = 0; i < other.rowList.count(); i++) {
         ItemList copy = new ItemList((ItemList) other.rowList.getItem(i));
         copy.attachView(this);
         rowList.addAndGetIndex(copy);
      }
      templateRows.clearAll();
      for (int i = 0; i < other.templateRows.count(); i++) {
         ItemList copy = new ItemList((ItemList) other.templateRows.getItem(i));
         copy.attachView(this);
         templateRows.addAndGetIndex(copy);
      }
      firstRow = other.firstRow;
      scriptName = other.scriptName;
      styleId = other.styleId;
      frozenCount = other.frozenCount;
      colWidth = other.colWidth;
      settings.flags = other.settings.flags;
      settings.viewType = other.settings.viewType;
      settings.title = other.settings.title;
      theme.backgroundImage = other.theme.backgroundImage;
      sortKeys.copyFromStrings(other.sortKeys);
      hiddenColumns.copyFrom(other.hiddenColumns);
      layoutCells(false);
   }

   public void loadFromTemplate(PivotTable template) {
      if (template != null && template.activeCube != null) copyFormatFrom(template.activeCube);
      renderer = template;
   }

   public void attachTo(PivotTable table) {
      renderer = table;
   }

   public void saveSnapshot() {
      snapshot = new Rectangle(bounds);
   }

   public void resetView() {
      selectedRow = -1;
      selectedColumn = -1;
      anchorRow = savedRow = focusRow2 = -1;
      activeCell = null;
      editing = false;
      resetScroll();
   }

   // ===== rows and cells

   public ItemList getItemList(int row) {
      Object o = row >= 0 && row < rowList.count() ? rowList.getItem(row) : null;
      return o instanceof ItemList ? (ItemList) o : null;
   }

   public ItemList getItemAt(int row) {
      return getItemList(row);
   }

   public ItemList findItemList(int row) {
      return getItemList(row);
   }

   public ItemList getRowAt(int row) {
      return getItemList(row);
   }

   public ItemList getRow(int row) {
      return getItemList(row);
   }

   public Cell getCell(int row, int column) {
      ItemList r = getItemList(row);
      if (r == null) return null;
      for (int i = 0; i < r.items.count(); i++) {
         Cell c = r.getItem(i);
         if (c != null && c.getColumnIndex() == column) return c;
      }
      return null;
   }

   /** The cell that leads the merged area (row, column) lies in. */
   public Cell getResolvedCell(int row, int column) {
      return resolveCell2(getCell(row, column));
   }

   public Cell resolveCell2(Cell cell) {
      if (cell == null || !cell.isMerged()) return cell;
      Cell lead = getCell(cell.getMergeRow(), cell.getMergeColumn());
      return lead != null ? lead : cell;
   }

   /** A cell of the selected record's first row by its column (of the first record when none is). */
   public Cell getCellByIndex(int column) {
      return getCell(firstRow + Math.max(selectedRow, 0) * Math.max(templateRows.count(), 1), column);
   }

   public Cell cellAt(Point2 point) {
      if (point == null) return null;
      Point2 p = adjustForHeaders(point);
      ObjectList cells = allCells();
      for (int i = 0; i < cells.count(); i++) {
         Cell c = (Cell) cells.getItem(i);
         if (c.isVisible() && c.getBounds().contains(c.getRowIndex() < frozenCount ? point : p)) return c;
      }
      return null;
   }

   public Cell findCellByCriteria(Point2 point) {
      return cellAt(point);
   }

   /**
    * A press on the grid (InputController.onPress): the grid takes the focus and the cell under
    * the point that takes input becomes the selected one and is entered (an edit cell opens its
    * editor). False when no such cell is there.
    */
   @Override
   public boolean isInside(Point2 point) {
      Cell cell = cellAt(point);
      if (cell == null || !cell.isInteractive()) return false;
      if (getEngine() != null) getEngine().setFocusedElement(this);
      selectCell(cell);
      cell.onEnter();
      return true;
   }

   /** The first cell of that name in the rows, else in the record's rows of the screen. */
   public Cell findCellByText(String name, boolean ignoreCase) {
      if (name == null) return null;
      ObjectList cells = allCells();
      cells.appendAll(cellsOf(templateRows));
      for (int i = 0; i < cells.count(); i++) {
         Cell c = (Cell) cells.getItem(i);
         String n = c.getName();
         if (ignoreCase ? TextUtil2.compareIgnoreCase(n, name) == 0 : name.equals(n)) return c;
      }
      return null;
   }

   public Cell findRow(String name) {
      return findCellByText(name, true);
   }

   public boolean isNameEligible(String name) {
      return findRow(name) != null;
   }

   public ItemList getRowByKey(String key) {
      ObjectList cells = allCells();
      for (int i = 0; i < cells.count(); i++) {
         Cell c = (Cell) cells.getItem(i);
         if (TextUtil2.compareIgnoreCase(c.getCellKey(), key) == 0) return getItemList(c.getRowIndex());
      }
      return null;
   }

   /** The first cell of a row that takes input (a lookup or filter field), or null. */
   public Cell findLookupCell(int row) {
      ItemList r = getItemList(row);
      for (int i = 0; r != null && i < r.items.count(); i++) {
         Cell c = r.getItem(i);
         if (c != null && c.isInputEnabled() && !c.isReadOnly()) return c;
      }
      return null;
   }

   /** The index of the template row holding the cell of a column; -1 for none. */
   public int findRowIndex(int column) {
      ObjectList cells = allCells();
      for (int i = 0; i < cells.count(); i++) {
         Cell c = (Cell) cells.getItem(i);
         if (c.getColumnIndex() == column) return c.getRowIndex();
      }
      return -1;
   }

   public boolean ownsCell(Cell cell) {
      return cell != null && allCells().contains(cell);
   }

   public boolean ownsCell(InputCell cell) {
      return ownsCell((Cell) cell);
   }

   /** The cells in reading order, row by row. */
   ObjectList allCells() {
      return cellsOf(rowList);
   }

   static ObjectList cellsOf(ObjectList rows) {
      ObjectList out = new ObjectList();
      for (int r = 0; r < rows.count(); r++) {
         Object o = rows.getItem(r);
         if (!(o instanceof ItemList)) continue;
         ItemList row = (ItemList) o;
         for (int i = 0; i < row.items.count(); i++) {
            if (row.getItem(i) != null) out.addAndGetIndex(row.getItem(i));
         }
      }
      return out;
   }

   /** The cells of a record's rows (the record rows follow the title rows, record by record). */
   ObjectList recordCells(int record) {
      ObjectList rows = new ObjectList();
      int per = Math.max(templateRows.count(), 1);
      for (int r = firstRow + record * per; r < firstRow + (record + 1) * per && r < rowList.count(); r++) rows.addAndGetIndex(rowList.getItem(r));
      return cellsOf(rows);
   }

   public Cell getPrevious(Cell cell, boolean wrap) {
      ObjectList cells = allCells();
      int i = cells.indexOf(cell);
      if (i > 0) return (Cell) cells.getItem(i - 1);
      return wrap && cells.count() > 0 ? (Cell) cells.getItem(cells.count() - 1) : null;
   }

   public Cell getNext(Cell cell, boolean wrap) {
      ObjectList cells = allCells();
      int i = cells.indexOf(cell);
      if (i >= 0 && i + 1 < cells.count()) return (Cell) cells.getItem(i + 1);
      return wrap && cells.count() > 0 ? (Cell) cells.getItem(0) : null;
   }

   /** The cells' names, with 1 in staticFlags for a read-only one. */
   public void collectNames(StringList names, ByteList staticFlags) {
      ObjectList cells = allCells();
      for (int i = 0; i < cells.count(); i++) {
         Cell c = (Cell) cells.getItem(i);
         if (TextUtil2.isNullOrEmpty(c.getName())) continue;
         names.addAndGetIndex(c.getName());
         if (staticFlags != null) staticFlags.addValue(c.isReadOnly() ? 1 : 0);
      }
   }

   public int getLineCount() {
      return rowList.count();
   }

   /** Records one screen of the grid shows: the height below the title rows over a record's. */
   public int getVisibleRows() {
      int record = recordHeight();
      return record <= 0 ? 1 : Math.max(1, (bounds.heightInt() - getRowTop(firstRow)) / record);
   }

   int recordHeight() {
      int h = 0;
      for (int t = 0; t < templateRows.count(); t++) h += heightOf((ItemList) templateRows.getItem(t));
      return h;
   }

   /** Records read (one when there is no source: the screen's own record rows). */
   public int visibleRowCount() {
      return model != null ? model.rowCount : (templateRows.count() > 0 ? 1 : 0);
   }

   /** More records stand at the source than are read. */
   public boolean hasVisibleItems() {
      return totalRows > visibleRowCount();
   }

   /** The first row that is not a title row. */
   public int getFirstVisibleIndex() {
      return firstRow;
   }

   public int getLastColumn() {
      return firstRow;
   }

   public void findLastVisibleRow() {
      int bottom = bounds.heightInt() + scrollOffset.y;
      lastVisibleRow = -1;
      for (int r = 0; r < rowList.count(); r++) {
         if (getRowTop(r) <= bottom) lastVisibleRow = r;
      }
   }

   public int getRowTop(int row) {
      int top = 0;
      for (int r = 0; r < row && r < rowList.count(); r++) top += rowHeight(r);
      return top;
   }

   int rowHeight(int row) {
      return heightOf(getItemList(row));
   }

   static int heightOf(ItemList r) {
      int h = 0;
      for (int i = 0; r != null && i < r.items.count(); i++) {
         Cell c = r.getItem(i);
         if (c != null && !c.isMerged()) h = Math.max(h, c.getHeight());
      }
      return h;
   }

   public int sumColumnWidths() {
      ItemList r = getItemList(frozenCount < rowList.count() ? frozenCount : 0);
      int w = 0;
      for (int i = 0; r != null && i < r.items.count(); i++) {
         Cell c = r.getItem(i);
         if (c != null && !isColumnHidden(c.getColumnIndex())) w += c.getWidth();
      }
      return w;
   }

   public int getMinWidth() {
      return sumColumnWidths();
   }

   /** The row of the cell being edited; -1 for none. */
   public int getEffectiveWidth() {
      return activeCell != null ? activeCell.getRowIndex() : -1;
   }

   public int getMergedHeight(Cell cell) {
      if (cell == null) return 0;
      int h = 0;
      for (int r = cell.getRowIndex(); r < cell.getRowIndex() + Math.max(1, cell.getSpanRow()); r++) h += rowHeight(r);
      return Math.max(h, cell.getHeight());
   }

   /** The lead column and the column and row spans of the cell at (row, column). */
   public int[] getSpanInfo(int column, int row, int flags) {
      Cell c = getCell(row, column);
      return c == null ? new int[] {column, 1, 1} : new int[] {c.getLeadIndex(), c.getSpanColumn(), c.getSpanRow()};
   }

   public boolean isColumnHidden(int column) {
      return column >= 0 && column < hiddenColumns.byteCount() && hiddenColumns.getByte(column) != 0;
   }

   public void setFrozenCount(int count) {
      frozenCount = Math.max(0, count);
      cachedRowsAlt.clearAll();
      for (int r = 0; r < frozenCount && r < rowList.count(); r++) cachedRowsAlt.addAndGetIndex(rowList.getItem(r));
   }

   /** Ties the cells to their rows and to this sheet, and measures the rows. */
   public void layoutCells(boolean refresh) {
      int top = 0;
      columnCount = 0;
      for (int r = 0; r < rowList.count(); r++) {
         ItemList row = getItemList(r);
         if (row == null) continue;
         row.attachView(this);
         for (int i = 0; i < row.items.count(); i++) {
            Cell c = row.getItem(i);
            if (c == null) continue;
            c.setRowIndex(r);
            if (c.getWidth() <= 0) c.resize(colWidth, c.getHeight());
            if (refresh) c.refreshLayout();
         }
         columnCount = Math.max(columnCount, row.items.count());
         top += rowHeight(r);
      }
      rowCount = rowList.count();
      setFrozenCount(frozenCount);
      pixelSize = top;
      // A locked grid is shown whole, as drawn.
      imageSource = new Rectangle(bounds.left(), bounds.top(), bounds.left() + Math.max(bounds.width(), sumColumnWidths()), bounds.top() + top);
   }

   public void moveRow(Cell cell, int index) {
      if (cell == null) return;
      ItemList row = getItemList(cell.getRowIndex());
      if (row == null || index < 0 || index >= rowList.count()) return;
      rowList.removeAt(cell.getRowIndex());
      rowList.insertAt(index, row);
      layoutCells(false);
      modified = true;
   }

   public void changeCellType(int row, int column, int type) {
      ItemList r = getItemList(row);
      if (r == null) return;
      for (int i = 0; i < r.items.count(); i++) {
         Cell old = r.getItem(i);
         if (old == null || old.getColumnIndex() != column) continue;
         Cell fresh = ItemList.createItem(type);
         if (fresh == null) return;
         fresh.copyFrom(old);
         fresh.setOwner(this);
         r.replaceItem(i, fresh, true);
         return;
      }
   }

   public void removeCellListeners(Cell cell) {
      if (activeCell == cell) activeCell = null;
      if (lastCell == cell) lastCell = null;
      if (hoverCell == cell) hoverCell = null;
      if (dragCell == cell) dragCell = null;
   }

   public void removeCellEntry(Cell cell) {
      ItemList row = cell == null ? null : getItemList(cell.getRowIndex());
      if (row == null) return;
      removeCellListeners(cell);
      row.items.remove(cell);
      modified = true;
   }

   // ===== the data source

   public SqlQueryEditor getDataSource() {
      return model;
   }

   public SqlQueryEditor currentDataSource() {
      return model;
   }

   public SqlQueryEditor getTotalRows() {
      return model;
   }

   public app.sheet2.PivotTable getPivotTable() {
      return model;
   }

   /** The grid's records are its data model (FormView.findObject, fillValues). */
   @Override
   public SqlQueryEditor getModel() {
      return model;
   }

   /** The query the grid's select runs in, bound to the grid and its form. */
   public void prepareQuery() {
      if (model == null) model = new SqlQueryEditor(0);
      model.owner = this;
      model.database = getEngine();
   }

   /** Runs the grid's select; the rows read make the records, and OnData runs. */
   public boolean executeQuery(int flags, int start) {
      // A script that refreshes the grid from OnData does not run the select again.
      StringBuffer sql = new StringBuffer();
      // The select is block 1 of the grid's script, as the data controls read theirs; an empty one runs nothing.
      if (calculating || script() == null || !script().getTextFromForm(this, 1, sql) || TextUtil2.isEmptyBuffer(sql)) return false;
      // A sort the grid was given (applySort) replaces the select's ORDER BY.
      int at = sql.toString().toLowerCase(java.util.Locale.ROOT).lastIndexOf(" order by ");
      if (sortText.length() > 0 && at >= 0) sql.setLength(at);
      if (sortText.length() > 0) sql.append(" order by ").append(sortText);
      // "DB<id>: select ..." names the source; a model of another source is made anew, as the data controls do.
      int id = app.sheet2.PivotTable.idFromBuffer(getEngine(), sql, model == null ? 0 : model.level);
      if (model != null && model.getMaxLevel() != id) getEngine().releaseModel(model);
      if (model == null || model.getMaxLevel() != id) model = getEngine().createModel(id);
      prepareQuery();
      calculating = true;
      try {
         boolean ok = model.executeOnTable(this, sql, flags);
         totalRows = model.rowCount;
         cellCount = totalRows;
         topRecord = Math.max(0, Math.min(start, totalRows - 1));
         fillRecords();
         fire(37);
         return ok;
      } finally {
         calculating = false;
      }
   }

   /** The rows again from the records read, and the views redrawn. */
   public void refreshData() {
      fillRecords();
      refreshCaches();
   }

   /** Runs the grid's select again and redraws. */
   public void requery() {
      executeQuery(0, topRecord);
      refreshCaches();
   }

   /** The query ran in the background and its rows arrived: they become the grid's records. */
   public void recalculate3() {
      totalRows = model != null ? model.rowCount : 0;
      cellCount = totalRows;
      fillRecords();
      refreshCaches();
      if (!calculating) fire(37);
   }

   /**
    * A record's values into the template cells, as the native list gives them (NativeList.refreshData):
    * one value for each template cell whose field name is a column, in the cells' order.
    */
   public void applyValues(Vector row) {
      currentRecord = row;
      if (row == null || model == null) return;
      ObjectList cells = cellsOf(templateRows);
      for (int i = 0, k = 0; i < cells.count(); i++) {
         Cell c = (Cell) cells.getItem(i);
         int col = app.sheet2.PivotTable.findNameIndex(model.columns, c.getFieldName());
         if (col < 0 || k >= row.size()) continue;
         Object v = row.elementAt(k++);
         c.setValue(v instanceof CellValue ? (CellValue) v : new CellValue(String.valueOf(v)), 0);
      }
   }

   /** The selected record's (name, value) pairs as an array, for a script's array functions. */
   public app.sheet2.ArrayValue getRowValue(String name) {
      app.sheet2.ArrayValue out = new app.sheet2.ArrayValue(name, "");
      ObjectList cells = recordCells(Math.max(selectedRow, 0));
      for (int i = 0; i < cells.count(); i++) {
         Cell c = (Cell) cells.getItem(i);
         app.formula.FormulaStack r = new app.formula.FormulaStack();
         r.pushString(c.getName());
         r.push(new CellValue(c.getValue()));
         out.rowList.addAndGetIndex(r);
      }
      return out;
   }

   /** Fills the record's cells and splits them into hidden ([0]) and shown ([1]) ones; a list's row view gets its record's rows. */
   public ObjectList[] pasteCells(Vector row, int position, RowView view, boolean fill) {
      if (fill) applyValues(row);
      ObjectList hidden = new ObjectList();
      ObjectList shown = new ObjectList();
      ObjectList cells = view != null ? recordCells(position) : cellsOf(templateRows);
      for (int i = 0; i < cells.count(); i++) {
         Cell c = (Cell) cells.getItem(i);
         (c.isVisible() && !isColumnHidden(c.getColumnIndex()) ? shown : hidden).addAndGetIndex(c);
      }
      return new ObjectList[] {hidden, shown};
   }

   /** As pasteCells, the shown cells split into the frozen columns ([1]) and the others ([2]). */
   public ObjectList[] buildRowSets(Vector row, int position, SheetCellView view, boolean frozen, boolean fill) {
      ObjectList[] parts = pasteCells(row, position, null, fill);
      ObjectList left = new ObjectList();
      ObjectList right = new ObjectList();
      for (int i = 0; i < parts[1].count(); i++) {
         Cell c = (Cell) parts[1].getItem(i);
         (c.getColumnIndex() < getFrozenColumns() ? left : right).addAndGetIndex(c);
      }
      return new ObjectList[] {parts[0], left, right};
   }

   /** Columns that stay when the grid scrolls sideways. */
   int getFrozenColumns() {
      return frozenColumns;
   }

   /** Orders each row's cells left to right. */
   public void sortRows(Vector rows) {
      for (int i = 0; i < rows.size(); i++) {
         Object o = rows.elementAt(i);
         if (!(o instanceof Vector)) continue;
         java.util.Collections.sort((Vector<Object>) o, new java.util.Comparator<Object>() {
            public int compare(Object a, Object b) {
               return ((Cell) a).getBounds().left() - ((Cell) b).getBounds().left();
            }
         });
      }
   }

   public void copyVisibleRows(int count) {
      rowCount = Math.min(Math.max(count, 0), rowList.count());
   }

   public void copyVisibleCells(int count) {
      cellCount = Math.max(count, 0);
   }

   /** Keeps the filled values (keep) or empties the template cells for the next record. */
   public void cloneRows(boolean keep) {
      if (keep) return;
      ObjectList cells = allCells();
      for (int i = 0; i < cells.count(); i++) ((Cell) cells.getItem(i)).clearValue();
      currentRecord = null;
   }

   /** Back to the screen's own rows: the title rows and one empty record. */
   public void resetRows() {
      totalRows = 0;
      cellCount = 0;
      topRecord = 0;
      while (rowList.count() > firstRow) rowList.removeAt(rowList.count() - 1);
      for (int t = 0; t < templateRows.count(); t++) {
         ItemList row = new ItemList((ItemList) templateRows.getItem(t));
         row.attachView(this);
         rowList.addAndGetIndex(row);
      }
      cloneRows(false);
      layoutCells(false);
   }

   public void resetContents() {
      resetRows();
      resetView();
      markedRows.clearAll();
   }

   public void clearSortedCells() {
      sortKeys.clearAll();
      sortText = "";
   }

   public void refreshCaches() {
      timestamp = System.currentTimeMillis();
      dirty = false;
      if (dataSource != null) dataSource.refresh();
   }

   /** The cells laid out again (a native list's adapter asks for it before it binds a record). */
   public void refreshLayout() {
      layoutCells(true);
   }

   public void reloadColumns() {
      layoutCells(true);
   }

   /** The first showing: the rows are laid out, their cells take their default values and OnLoad runs, once. */
   public void initialize() {
      if (initializedOnce) return;
      initializedOnce = true;
      layoutCells(false);
      for (int r = 0; r < rowList.count(); r++) if (getItemList(r) != null) getItemList(r).startItems();
      fire(39);
   }

   public void initialized() {
      initializedOnce = true;
   }

   public long getTimestamp() {
      return timestamp;
   }

   // ===== the script's view of the grid

   /**
    * A name of the grid: the value of the selected record's cell of that name, else the selected
    * record's column of that name in the query, else the screen's own cell, else the element's
    * option.
    */
   @Override
   public CellValue getOption(String name) {
      int record = Math.max(selectedRow, 0);
      ObjectList cells = recordCells(record);
      for (int i = 0; i < cells.count(); i++) {
         Cell c = (Cell) cells.getItem(i);
         if (TextUtil2.compareIgnoreCase(c.getName(), name) == 0) return new CellValue(c.getValue());
      }
      if (model != null && record < model.rowCount) {
         int col = app.sheet2.PivotTable.findNameIndex(model.columns, name);
         app.formula.FormulaStack row = model.getRow2(record);
         if (col >= 0 && row != null && col < row.count()) return new CellValue(row.getItem(col));
      }
      Cell c = findCellByText(name, true);
      return c != null ? new CellValue(c.getValue()) : super.getOption(name);
   }

   /** @RecordCount, @RowCount, @Index and @Text (the selected cell's name) of the grid. */
   @Override
   public boolean readAttribute(String name, CellValue result) {
      int code = name != null && name.startsWith("@") ? Script.getPropertyCode(name.substring(1)) : 0;
      switch (code) {
         case 263:
            result.setIntValue(totalRows);
            return true;
         case 264:
            result.setIntValue(visibleRowCount());
            return true;
         case 352:
            result.setIntValue(selectedRow);
            return true;
         case 365:
            result.copyFrom(new CellValue(cellId));
            return true;
         default:
            return super.readAttribute(name, result);
      }
   }

   /** @Refresh runs the grid's select again, @Reset empties it, @Index selects a record. */
   @Override
   public boolean applyAttribute(String name, CellValue value) {
      int code = name != null && name.startsWith("@") ? Script.getPropertyCode(name.substring(1)) : 0;
      switch (code) {
         case 269:
            requery();
            return true;
         case 276:
            resetContents();
            return true;
         case 352:
            selectCell(value.toInt(), "", false, null, null);
            scrollToRow2(value.toInt());
            return true;
         default:
            return super.applyAttribute(name, value);
      }
   }

   /** The grid's methods for the script: Refresh, Clear, Sort(column). */
   @Override
   public boolean handleCommand(String command, CellValue params, int depth) {
      if (TextUtil2.compareIgnoreCase(command, "Refresh") == 0) {
         requery();
         return true;
      }
      if (TextUtil2.compareIgnoreCase(command, "Clear") == 0) {
         resetContents();
         return true;
      }
      if (TextUtil2.compareIgnoreCase(command, "Sort") == 0) {
         applySort(params.toText(), true);
         return true;
      }
      return super.handleCommand(command, params, depth);
   }

   // ===== sorting

   /**
    * Records the grid's order as its query gives it ("a desc, b"): a key is a column name, with a
    * leading '-' when it sorts down. replace drops the keys there were. The query is not run.
    */
   public void applySortOrder(String order, boolean replace) {
      if (replace) sortKeys.clearAll();
      for (String part : order.split(",")) {
         String[] words = part.trim().split("\\s+");
         if (words.length == 0 || words[0].length() == 0) continue;
         boolean down = words.length > 1 && TextUtil2.compareIgnoreCase(words[1], "desc") == 0;
         sortKeys.addAndGetIndex(down ? "-" + words[0] : words[0]);
      }
      sortText = order;
   }

   /**
    * Sorts by a column (a title tapped): the same column again turns the direction round. The
    * select runs with the new order (executeQuery), again at once when requery is set.
    */
   public void applySort(String name, boolean requery) {
      boolean down = findSortPriority(name) > 0;
      sortKeys.clearAll();
      sortKeys.addAndGetIndex(down ? "-" + name : name);
      sortText = name + (down ? " desc" : "");
      if (requery) requery();
   }

   public void setSortKeys(StringList keys) {
      sortKeys.copyFromStrings(keys);
   }

   public StringList getArguments() {
      return sortKeys;
   }

   /** 1-based place of a column among the sort keys, negative when it sorts down; 0 for none. */
   public int findSortPriority(String name) {
      for (int i = 0; i < sortKeys.count(); i++) {
         String k = sortKeys.getItem(i);
         boolean down = k.startsWith("-");
         if (TextUtil2.compareIgnoreCase(down ? k.substring(1) : k, name) == 0) return down ? -(i + 1) : i + 1;
      }
      return 0;
   }

   // ===== the script

   Script script() {
      if (script == null && !TextUtil2.isNullOrEmpty(scriptName)) script = Script.findScriptForForm(this, scriptName);
      return script;
   }

   public Script getScript() {
      return script();
   }

   public Script getEventHandler() {
      return script();
   }

   @Override
   public Script getFormatter() {
      return script();
   }

   boolean fire(int code) {
      return script() != null && script().fireEvent(this, code, false);
   }

   boolean allowedBy(Cell cell, int code) {
      return script() == null || script().runIfValid(cell, code);
   }

   // ===== selection

   public int getSelectedIndex() {
      return selectedColumn;
   }

   /** The first record shown (a pager's position). */
   public int getSelectionIndex() {
      return topRecord;
   }

   public int getActiveRow() {
      return activeRow;
   }

   public int getPosition() {
      return selectedRow;
   }

   public void setPosition(int row) {
      selectedRow = row;
   }

   public int getIndex() {
      return selectedRow;
   }

   /** The state a cell's check/radio image shows: 1 when its row is selected, else 0. */
   public int getSelectionIndex2() {
      return selectedRow >= 0 ? 1 : 0;
   }

   public Cell getActiveCell2() {
      return activeCell;
   }

   public Cell getActiveItem() {
      return activeCell;
   }

   public Cell getFocusedCell() {
      return activeCell;
   }

   public Cell getActiveNode() {
      return activeCell;
   }

   public Cell getLastCell() {
      return lastCell;
   }

   public void selectCell(Cell cell) {
      // a masked box left with its editor open (Done/Next, a tap elsewhere) commits it before the next cell's editor takes the editor's shared state
      if (activeCell != cell && activeCell instanceof app.tree.EditBox && ((app.tree.EditBox) activeCell).nativeInput != null) activeCell.onDetachChildren();
      if (activeCell != null && activeCell != cell) activeCell.setActive(false);
      if (cell != null) {
         lastCell = activeCell != null ? activeCell : lastCell;
         cell.setActive(true);
         selectedColumn = cell.getColumnIndex();
      }
      activeCell = cell;
   }

   /**
    * A row of the native list was tapped: the row becomes the selection, _ROWNO_ and _CELL_ tell
    * the script which, and OnClick (a cell named) or OnSelect runs.
    */
   public void selectCell(int row, String name, boolean fireEvent, ItemList item, Point2 point) {
      selectedRow = row;
      focusRow2 = row;
      cellId = name == null ? "" : name;
      Cell c = TextUtil2.isNullOrEmpty(name) ? null : findCellByText(name, true);
      selectCell(c);
      FormView form = getEngine();
      if (form != null) {
         form.setVariable("_ROWNO_", new CellValue(row));
         form.setVariable("_CELL_", new CellValue(cellId));
      }
      if (fireEvent) fire(TextUtil2.isNullOrEmpty(name) ? 31 : 32);
   }

   public void selectCell(Integer row, String name, boolean fireEvent, ItemList item, Point2 point) {
      selectCell(row == null ? -1 : row.intValue(), name, fireEvent, item, point);
   }

   public void setCellId(String id) {
      cellId = id == null ? "" : id;
   }

   public void updateCellId(Cell cell) {
      setCellId(cell.getCellKey());
   }

   /** Marks (or, with an empty text, unmarks) a row for the script's multi-row commands. */
   public void markCell(ItemList row, String text) {
      if (TextUtil2.isNullOrEmpty(text)) markedRows.remove(row);
      else if (!markedRows.contains(row)) markedRows.addAndGetIndex(row);
   }

   public boolean isInRangeList(Cell cell) {
      return markedRows.contains(getItemList(cell.getRowIndex()));
   }

   public int getCheckColumn() {
      return checkColumn;
   }

   public int getCheckState(Cell cell) {
      return isInRangeList(cell) ? 1 : 0;
   }

   public int getDropDownState(Cell cell) {
      return cell.canShowPopup() ? (cell == activeCell && editing ? 2 : 1) : 0;
   }

   /**
    * The column the grid's records are grouped by, whose cells draw as the group's caption
    * (EditBox.drawEditor compares it with the cell's column); -1: this grid groups none.
    */
   public int getFocusState(Cell cell) {
      return -1;
   }

   public int getCellStatus(Cell cell) {
      if (cell == activeCell) return editing ? 2 : 1;
      return cell.getRowIndex() == selectedRow ? 1 : 0;
   }

   public boolean validateSelection() {
      return selectedRow < visibleRowCount() && (script() == null || script().checkEvent(this, 31));
   }

   public void saveOptions() {
      savedRow = selectedRow;
      anchorIndex = Math.max(selectedColumn, 0);
   }

   public void clearHighlight() {
      ObjectList cells = allCells();
      for (int i = 0; i < cells.count(); i++) ((Cell) cells.getItem(i)).setHighlighted(false);
      hoverCell = null;
   }

   public void clearCellEmphasis() {
      clearHighlight();
   }

   public boolean isCellHovered(Cell cell) {
      return cell == hoverCell;
   }

   public boolean isCellHit() {
      return hoverCell != null;
   }

   // ===== editing

   public static final int MODE_BROWSE = 0;
   public static final int MODE_EDIT = 1;
   public static final int MODE_LOCKED = 2;
   public static final int MODE_FILTER = 3;

   public boolean cellsEditable = true;

   public boolean isCellsEditable() {
      return cellsEditable;
   }

   public void setCellsEditable(boolean on) {
      cellsEditable = on;
   }

   public int getEditMode(Cell cell) {
      return editMode;
   }

   public boolean isInteractiveMode() {
      return editMode == MODE_EDIT;
   }

   public boolean isPreviewMode() {
      return editMode == MODE_BROWSE;
   }

   public boolean isFilterMode() {
      return editMode == MODE_FILTER;
   }

   public boolean isLocked() {
      return locked || editMode == MODE_LOCKED;
   }

   public boolean isEditing2() {
      return editing;
   }

   public boolean isEditing3() {
      return editing;
   }

   public void updateEditFlag() {
      editing = editMode == MODE_EDIT && activeCell != null;
   }

   public boolean allowsInput() {
      return !isLocked() && editMode != MODE_BROWSE;
   }

   public boolean allowsEdit(Cell cell) {
      return cell != null && allowsInput() && !cell.isReadOnly() && !cell.isLocked();
   }

   public boolean canEdit(Cell cell) {
      return allowsEdit(cell);
   }

   public boolean canEditCell(Cell cell) {
      return allowsEdit(cell) && cellsEditable;
   }

   public boolean canEditCell2(Cell cell) {
      return canEditCell(cell);
   }

   public boolean acceptsValue(Cell cell, int code) {
      return allowsEdit(cell);
   }

   public boolean acceptsCell(Cell cell) {
      return !isLocked() && cell.isVisible();
   }

   public boolean canCommit() {
      return !calculating && editMode != MODE_LOCKED;
   }

   public boolean isCellEnabled(Cell cell) {
      return !isLocked() && cell.isEnabled();
   }

   public boolean isReadOnlyFlag(Cell cell) {
      return isLocked() || cell.isReadOnly();
   }

   public boolean isSelectableTarget(Cell cell) {
      return cell.isSelectable() && !isLocked();
   }

   public boolean isHiddenTarget(Cell cell) {
      return isColumnHidden(cell.getColumnIndex());
   }

   /** A cell is live once its record is bound; a grid without a query (a form's grid) is live as read. */
   public boolean isProcessed(Cell cell) {
      return currentRecord != null || model == null || cell.getRowIndex() < frozenCount;
   }

   /** A title-row cell: tapping it sorts by its column. */
   public boolean isCollapsibleCell(Cell cell) {
      return cell.getRowIndex() < frozenCount;
   }

   public boolean canMergeUp(Cell cell) {
      Cell above = getCell(cell.getRowIndex() - 1, cell.getColumnIndex());
      return above != null && above.getValue().compareWith(cell.getValue()) == 0;
   }

   public boolean canShowCell(Cell cell) {
      return isCellVisible(cell);
   }

   public boolean isCellVisible(Cell cell) {
      return cell != null && cell.isVisible() && !isColumnHidden(cell.getColumnIndex())
            && (lastVisibleRow < 0 || cell.getRowIndex() <= lastVisibleRow);
   }

   public boolean isCellVisible() {
      return isCellVisible(activeCell);
   }

   public boolean isVisibleFor(Cell cell) {
      return isCellVisible(cell);
   }

   public boolean canPaint(Cell cell) {
      return !rendering || isCellVisible(cell);
   }

   public boolean canSaveRow(Cell cell, boolean ask) {
      return allowedBy(cell, 17);
   }

   public CellValue getWorkValue() {
      return pendingValue;
   }

   public void setPendingValue(CellValue value) {
      pendingValue = new CellValue(value);
   }

   public boolean hasPendingWork(Cell cell) {
      return cell == activeCell && !pendingValue.isEmpty();
   }

   public void setFilter(CellValue value) {
      filterValue = new CellValue(value);
      editMode = value.isEmpty() ? MODE_BROWSE : MODE_FILTER;
   }

   /** A cell's new value: OnValidate may refuse it; the form's variable of the cell's name follows. */
   public void registerChange(Cell cell, CellValue value) {
      if (!allowedBy(cell, 20)) return;
      cell.setValue(value);
      syncActiveValue(cell);
      modified = true;
      dirty = true;
   }

   public void updateValue(Cell cell, String text) {
      registerChange(cell, new CellValue(text));
   }

   public void updateNode(Cell cell, CellValue value) {
      registerChange(cell, value);
   }

   public void notifyChanged(Cell cell) {
      modified = true;
      dirty = true;
      if (script() != null) script().notifyChange(cell, 20, false);
   }

   public void onCellEdited(Cell cell) {
      notifyChanged(cell);
   }

   public void notifyModIdChange(Cell cell) {
      notifyChanged(cell);
   }

   public void notifyApplied(Cell cell) {
      syncActiveValue(cell);
   }

   public void notifyEdit(Cell cell, boolean started) {
      editing = started;
      if (started) selectCell(cell);
   }

   public void finishEdit(Cell cell) {
      if (cell == activeCell && !pendingValue.isEmpty()) registerChange(cell, pendingValue);
      pendingValue = new CellValue();
      editing = false;
   }

   public void commitNode(Cell cell) {
      finishEdit(cell);
   }

   public void notifyDetach(Cell cell) {
      removeCellListeners(cell);
   }

   public void finishEditing() {
      if (activeCell != null) finishEdit(activeCell);
      editing = false;
   }

   public boolean commitEdit3() {
      if (activeCell == null) return true;
      if (!allowedBy(activeCell, 20)) return false;
      finishEdit(activeCell);
      return true;
   }

   public void closeCursor(boolean commit, boolean clear) {
      if (commit) commitEdit3();
      editing = false;
      if (clear) selectCell((Cell) null);
   }

   /** The form's variable named as the cell holds the cell's value. */
   public void syncActiveValue(Cell cell) {
      FormView form = getEngine();
      if (form != null && cell != null && !TextUtil2.isNullOrEmpty(cell.getName())) form.setVariable(cell.getName(), cell.getValue());
   }

   public void applyValueToCell(Cell cell, int state) {
      registerChange(cell, new CellValue(state));
   }

   /** Every cell of a radio group (same name) takes the group's value. */
   public void resetNodes(Cell group) {
      ObjectList cells = allCells();
      for (int i = 0; i < cells.count(); i++) {
         Cell c = (Cell) cells.getItem(i);
         if (c != group && TextUtil2.compareIgnoreCase(c.getName(), group.getName()) == 0) c.setValue(group.getValue());
      }
   }

   /** After a value went into a screen variable (RadioGroup): the cells bound to variables take them, then repaint. */
   public void refreshAll() {
      for (int r = 0; r < rowList.count(); r++) ((ItemList) rowList.getItem(r)).refreshItems(-1);
      ObjectList cells = allCells();
      for (int i = 0; i < cells.count(); i++) ((Cell) cells.getItem(i)).refresh();
   }

   public void refreshLinked(Cell cell) {
      ObjectList cells = allCells();
      for (int i = 0; i < cells.count(); i++) {
         Cell c = (Cell) cells.getItem(i);
         if (c != cell && TextUtil2.compareIgnoreCase(c.getName(), cell.getName()) == 0) c.refresh();
      }
   }

   public void setCellComment(Cell cell, CellValue value) {
      cell.setHint(value.toText());
   }

   /** Commits the cell after delay ms (0: at once), through the main thread. */
   public void scheduleTimer(final Cell cell, int delay, boolean commit) {
      Runnable r = new Runnable() {
         public void run() {
            if (commit) syncActiveValue(cell);
            cell.refresh();
         }
      };
      if (delay <= 0) r.run();
      else new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(r, delay);
   }

   public void setCellNumber(Cell cell, int delay, boolean commit) {
      scheduleTimer(cell, delay, commit);
   }

   public int updateMaxLength(String text) {
      widthLimit = Math.max(widthLimit, text.length());
      return widthLimit;
   }

   public int getChangeLimit() {
      return changeLimit;
   }

   public boolean isCalculating() {
      return calculating;
   }

   public boolean isBusy() {
      return calculating || rendering;
   }

   public boolean isCompareMode() {
      return (settings.flags & 16) != 0;
   }

   public boolean isCustomMode() {
      return (settings.flags & 32) != 0;
   }

   public boolean isLowerCaseFlag() {
      return (settings.flags & 64) != 0;
   }

   public boolean hasShadow() {
      return (settings.flags & 128) != 0;
   }

   public boolean isWorkbookReady() {
      return model != null && !calculating;
   }

   public boolean ownerNeedsEditor() {
      return settings.viewType == 0;
   }

   public int getControlType() {
      return controlType;
   }

   public int getStyleId() {
      return styleId;
   }

   public int getFlags() {
      return styleFlags;
   }

   public boolean hasAttribute(int code) {
      return script() != null && script().hasEvent(code);
   }

   public int getTabIndex() {
      return anchorIndex;
   }

   public String getHintText(int index) {
      return index > 0 && index <= hintTexts.count() ? hintTexts.getItem(index - 1) : "";
   }

   /** The title cell of a cell's column (from the frozen title rows). */
   public String getLabelFor(Cell cell) {
      for (int r = 0; r < frozenCount; r++) {
         Cell t = getCell(r, cell.getColumnIndex());
         if (t != null && t != cell) return t.getText();
      }
      return cell.getLabel();
   }

   /** The sort mark after a title: up or down by the column's sort key. */
   public String getSuffixFor(Cell cell) {
      int p = findSortPriority(cell.getFieldName());
      return p > 0 ? " \u25B2" : p < 0 ? " \u25BC" : "";
   }

   public String getCellText(Cell cell) {
      return cell.getDisplayText();
   }

   public ItemList getHeader() {
      return cachedRowsAlt.count() > 0 ? (ItemList) cachedRowsAlt.getItem(0) : null;
   }

   public long getPopupColor() {
      return popupColor;
   }

   public long getDefaultLockedColor() {
      return lockedColor;
   }

   public long getDefaultHoverColor() {
      return hoverColor;
   }

   public int getWidthLimit() {
      return widthLimit > 0 ? widthLimit : bounds.right();
   }

   public boolean isSkipLayout() {
      return rendering;
   }

   // ===== views, scrolling and the form

   /** The grid's interaction state as the marquee reads it: mode 1 while a cell is edited. */
   public static class State {
      public int mode;
      public boolean locked;
   }

   public State state = new State();
   /** Set while a tap is replayed on the active grid. */
   public boolean selected;

   public FormView getHost() {
      return getEngine();
   }

   public FormView getFormView() {
      return getEngine();
   }

   public FormView getForm() {
      return getEngine();
   }

   /** The layout the grid's native views go in: the form's content layout. */
   public android.view.ViewGroup getContainer() {
      return getEngine() == null ? null : getEngine().getContentView();
   }

   /** True when the grid's native views go above the form's drawn elements (option 8). */
   public boolean getLayer() {
      return (settings.flags & 8) != 0;
   }

   public boolean getCellList() {
      return getLayer();
   }

   public boolean getCellList3() {
      return getLayer();
   }

   /** The grid when its native list (CellHandler) takes its selection, as a native grid view (GridController) hands it on. */
   public SheetView getActiveSheet() {
      return isLocked4() ? this : null;
   }

   public SheetView getActiveElement() {
      state.mode = editing ? 1 : 0;
      state.locked = isLocked();
      return hasActiveMode() ? this : null;
   }

   public SheetView getParentSheet() {
      return parentSheet;
   }

   public SheetView getPageSheet() {
      return pageSheet != null ? pageSheet : this;
   }

   public SheetView getOwnerSheet() {
      return parentSheet != null ? parentSheet : this;
   }

   /** A native view kind is chosen (list, pager or scroll grid), so the grid is shown by views. */
   public boolean hasActiveMode() {
      return settings.viewType != 0;
   }

   public boolean isLocked3() {
      return locked;
   }

   public boolean isLocked4() {
      return dataSource != null;
   }

   public boolean isDragging() {
      return dragging;
   }

   public boolean isScalable() {
      return allowsScale();
   }

   public SheetView getScaler() {
      return allowsScale() ? this : null;
   }

   public void applyScale() {
      layoutCells(true);
   }

   public Point2 getScrollOffset() {
      return scrollOffset;
   }

   /** Cells of the frozen title rows do not scroll. */
   public Point2 getScrollOffset(Cell cell) {
      return cell.getRowIndex() < frozenCount ? new Point2(0, 0) : new Point2(scrollOffset);
   }

   public Point2 getOffsetPoint() {
      return new Point2(scrollOffset);
   }

   /** Shows the records from the given one on. */
   public void setScrollOffset(int record) {
      topRecord = Math.max(0, record);
      scrollOffset.y = recordHeight() * topRecord;
      scrollToRow2(topRecord);
      fire(87);
   }

   public void resetScroll() {
      scrollOffset.set(0, 0);
      selection.set(0, 0);
   }

   public void resetViewport() {
      resetScroll();
      refreshCaches();
   }

   /** A point of the form into the sheet's content: the title rows stay, the rest scrolls. */
   public Point2 adjustForHeaders(Point2 point) {
      int titleBottom = bounds.top() + getRowTop(frozenCount);
      return point.y < titleBottom ? new Point2(point) : new Point2(point.x + scrollOffset.x, point.y + scrollOffset.y);
   }

   public void scrollToRow2(int row) {
      selection.set(0, Math.max(row, 0));
      anchorRow = row;
      if (dataSource != null) dataSource.selectRow(row);
   }

   public void scrollToRow2(Integer row) {
      scrollToRow2(row == null ? 0 : row.intValue());
   }

   public void scrollToCursor() {
      if (selectedRow >= 0) scrollToRow2(selectedRow);
   }

   public boolean isScrollable() {
      return pixelSize > bounds.heightInt() || visibleRowCount() > getVisibleRows();
   }

   /** A copy: the callers change it. */
   public Rectangle getBounds() {
      return new Rectangle(bounds);
   }

   public Rectangle getBoundsAfterRefresh(boolean content) {
      ensureBounds();
      return content ? new Rectangle(bounds.left(), bounds.top(), bounds.left() + Math.max(bounds.width(), sumColumnWidths()),
            bounds.top() + Math.max(bounds.heightInt(), pixelSize)) : new Rectangle(bounds);
   }

   public Rectangle getMinBounds() {
      return new Rectangle(bounds.left(), bounds.top(), bounds.left() + sumColumnWidths(), bounds.top() + getRowTop(frozenCount));
   }

   /** The area below the title rows, where the records scroll. */
   public Rectangle getSelectionArea() {
      Rectangle r = new Rectangle(bounds);
      r.setTop(bounds.top() + getRowTop(frozenCount));
      return r;
   }

   public Rectangle createBounds() {
      Rectangle r = new Rectangle(bounds.left(), bounds.top(), bounds.left(), bounds.top());
      ObjectList cells = allCells();
      for (int i = 0; i < cells.count(); i++) r.unionWith(((Cell) cells.getItem(i)).getBounds());
      return r;
   }

   public void paintAll(Rectangle area) {
      FormView form = getEngine();
      if (form != null) form.repaint(area != null ? area : bounds);
   }

   public void beginLayout() {
      rendering = true;
      layoutCells(false);
      rendering = false;
   }

   public void beginPaint() {
      findLastVisibleRow();
   }

   /** Paints a record's shown cells, each at its place in the row's height. */
   public void layoutCells(CanvasPainter painter, int row, ObjectList cells, boolean sum, int height) {
      Rectangle clip = new Rectangle(0, 0, Math.max(sumColumnWidths(), bounds.width()), height);
      for (int i = 0; i < cells.count(); i++) {
         Cell c = (Cell) cells.getItem(i);
         if (c != null && canPaint(c)) c.paint(painter, clip);
      }
   }

   /** Paints the template rows from (inclusive) to end (exclusive) that meet the viewport. */
   public void copyRowRange(CanvasPainter painter, Rectangle viewport, int from, int end) {
      for (int r = Math.max(from, 0); r < end && r < rowList.count(); r++) {
         ItemList row = getItemList(r);
         for (int i = 0; row != null && i < row.items.count(); i++) {
            Cell c = row.getItem(i);
            if (c != null && canPaint(c) && Rectangle.intersects(c.getBounds(), viewport)) c.paint(painter, viewport);
         }
      }
   }

   public void applyLayout(CanvasPainter painter, int row, ObjectList cells, boolean sum, boolean frozen) {
      layoutCells(painter, row, cells, sum, pixelSize);
   }

   /** The summary rows: each record of cellValues filled and painted in turn. */
   public void processRows(CanvasPainter painter, Vector rows, boolean frozen) {
      for (int i = 0; i < rows.size(); i++) {
         Object r = rows.elementAt(i);
         if (!(r instanceof Vector)) continue;
         ObjectList[] parts = buildRowSets((Vector) r, i, null, frozen, true);
         applyLayout(painter, i, frozen ? parts[1] : parts[2], false, frozen);
      }
   }

   /** A grid that no native view shows (view type 0) is drawn on the page: its body, then its cells. */
   @Override
   public void drawWithBounds(CanvasPainter painter, Rectangle area) {
      initialize();
      super.drawWithBounds(painter, area);
      drawContent2(painter, area != null ? area : bounds);
   }

   public void drawContent2(CanvasPainter painter, Rectangle area) {
      beginPaint();
      ObjectList cells = allCells();
      for (int i = 0; i < cells.count(); i++) {
         Cell c = (Cell) cells.getItem(i);
         if (canPaint(c)) c.paint(painter, area);
      }
   }

   public void drawLabel(CanvasPainter painter, int column, int x) {
      Cell title = getCell(0, column);
      if (title != null) painter.drawTextSimple(x, bounds.top(), title.getText());
   }

   public void applyCellStyle(int row, String name, boolean active, ItemList item) {
      Cell c = findCellByText(name, true);
      if (c != null) c.setHighlighted(active && row == selectedRow);
   }

   // ===== dragging cells

   public int getMoveDirection(Point2 now, Point2 down) {
      return Math.abs(now.x - down.x) >= Math.abs(now.y - down.y) ? 1 : 2;
   }

   public void tryMoveCell(Point2 now, Point2 down) {
      dragging = true;
      if (dragCell == null) dragCell = cellAt(down);
      hScroll.copyFrom(now);
   }

   /** Drops the dragged cell's row at the row under the point. */
   public void releaseHandle(Point2 point) {
      if (dragCell != null) {
         Cell target = cellAt(point);
         if (target != null && target.getRowIndex() != dragCell.getRowIndex()) moveRow(dragCell, target.getRowIndex());
      }
      dragCell = null;
      dragging = false;
   }

   // ===== gestures of the list

   /** The native list's gestures for the script: a fling at the end loads the next page (OnPage). */
   public class Gestures {
      public void onFlingDetected() {
         if (hasVisibleItems()) {
            topRecord += getVisibleRows();
            fire(87);
         }
      }

      /** Every touch of the list: where it went down, and whether more than one finger is on it. */
      public void handleTouch(android.view.MotionEvent event) {
         if (event.getActionMasked() == android.view.MotionEvent.ACTION_DOWN) hScroll.set((int) event.getX(), (int) event.getY());
         multiTouch = event.getPointerCount() > 1;
      }

      public void onGesture(String direction) {
         FormView form = getEngine();
         if (form != null) form.setVariable("_GESTURE_", new CellValue(direction));
         fire(87);
      }
   }

   /** The grid's touch handler, which the native list and the edit boxes hand their touches to. */
   public final Gestures session = new Gestures();

   public Gestures getGestureHandler() {
      return session;
   }

   // ===== the native panel and the edit boxes on it

   public static class OverlaySettings {
      /** 1: the panel stays in place when the form scrolls (the grid scrolls its own rows). */
      public int type;
      public boolean scrollable;
   }

   public static class Panel {
      public final android.view.ViewGroup view;
      public final boolean visible;

      Panel(android.view.ViewGroup view) {
         this.view = view;
         this.visible = view.isShown();
      }
   }

   /** The native panel that shows the grid (its GridController's view); edit boxes go on it. */
   public class Overlay {
      public final OverlaySettings settings = new OverlaySettings();
      public final Panel panel;

      Overlay(android.view.ViewGroup view) {
         panel = view == null ? null : new Panel(view);
         settings.type = hasActiveMode() ? 1 : 0;
         settings.scrollable = isScrollable();
      }

      /** Where the grid's content starts inside its bounds (its content area), in layout units. */
      public Rectangle getInsets() {
         if (contentBounds.isEmpty()) return new Rectangle();
         return new Rectangle(contentBounds.left() - bounds.left(), contentBounds.top() - bounds.top(),
               bounds.right() - contentBounds.right(), bounds.bottom() - contentBounds.bottom());
      }
   }

   public Overlay getOverlay() {
      return scrollPane == null ? null : new Overlay(scrollPane.isBlocked());
   }

   public android.view.ViewGroup getOverlayView() {
      return scrollPane == null ? null : scrollPane.isBlocked();
   }

   public android.view.ViewGroup getScroll() {
      return getOverlayView();
   }

   public FormView getFrame() {
      return getEngine();
   }

   /** The cell being edited, and the native view its edit box goes on. */
   public static class EditState {
      /** 1: the cell is in a title row, which does not scroll with the records. */
      public int kind;
      public boolean flag;
   }

   public class EditCell {
      public final Cell cell;
      public final android.view.View layoutView;
      public final EditState editState = new EditState();

      EditCell(Cell cell) {
         this.cell = cell;
         this.layoutView = dataSource != null ? dataSource.getRootView() : getOverlayView();
         editState.kind = cell.getRowIndex() < firstRow ? 1 : 0;
         editState.flag = isScrollable();
      }
   }

   public EditCell getEditCell() {
      return activeCell == null || !hasActiveMode() ? null : new EditCell(activeCell);
   }

   /** Pixels from the grid's native panel to the form: an edit box on the panel moves by these. */
   Point2 panelOffset() {
      if (scrollPane == null) return new Point2(0, 0);
      android.graphics.Rect r = AppHost.scaleLayoutRect(getSelectionArea()).getRect();
      return new Point2(-r.left, -r.top);
   }

   public Point2 getRenderOffset() {
      return panelOffset();
   }

   /** As getRenderOffset, when the edit box goes on the panel (a cell is edited there). */
   public Point2 getMargins() {
      EditCell edit = getEditCell();
      return edit != null && edit.layoutView != null ? panelOffset() : new Point2(0, 0);
   }

   /** The four edges of an area; an edit box rounds the corners where its cell's edges meet the grid's. */
   public static class Borders {
      final Rectangle area;

      public Borders(Rectangle area) {
         this.area = new Rectangle(area);
      }

      public Point2 getTopBorder() {
         return new Point2(0, area.top());
      }

      public Point2 getBottomBorder() {
         return new Point2(0, area.bottom());
      }

      public Point2 getLeftBorder() {
         return new Point2(area.left(), 0);
      }

      public Point2 getRightBorder() {
         return new Point2(area.right(), 0);
      }
   }

   public Borders getBorders() {
      return new Borders(bounds);
   }

   public int getPaletteIndex() {
      return paletteIndex;
   }

   public boolean isRounded() {
      return cornerRadius > 0;
   }

   /** An edit box closed: the cells are drawn again, reflowed when asked. */
   public void refresh2(boolean reflow) {
      refresh(reflow);
      refreshCaches();
   }

   public void refreshViews() {
      if (scrollPane != null && getEngine() != null) GridController.refreshGridView(getEngine(), this);
      refreshCaches();
   }

   public void refreshScroll() {
      if (scrollPane != null) scrollPane.scrollToRow(Math.max(selectedRow, 0));
   }

   public void onDone() {
      refreshCaches();
      fire(37);
   }

   @Override
   public void onFinish() {
      finishEditing();
   }

   public void acceptModel(DiagramNode node) {
      settings.title = node.title;
      selectedRow = node.index;
   }

   public void setProtection(DiagramNode node) {
      locked = node.kind != 0;
   }

   /** The date ranges of the sheet's timeline cells (TimelineView). */
   public app.tree.DateBinner dateBinner = new app.tree.DateBinner();
   /** The marker lines the timeline cells draw across their dates. */
   public ObjectList lineMarkers = new ObjectList();

   public app.tree.DateBinner getDateBinner() {
      return dateBinner;
   }

   public ObjectList getLineMarkers() {
      return lineMarkers;
   }

   /** The template of that name (case ignored): a group control of the form, whose children a PawnGroup clones; null without one. */
   public app.sheet2.NamedEntry findTemplate(String name) {
      Element group = getEngine() == null ? null : getEngine().findControl(name);
      if (!(group instanceof GroupElement)) {
         return null;
      }
      app.sheet2.NamedEntry entry = new app.sheet2.NamedEntry();
      entry.name = group.getName();
      entry.body.copyFrom(((GroupElement) group).children);
      return entry;
   }

   /** The form's row window for this grid (FormView.firstRow..lastRow, 0 = the whole grid): false when it holds no row of the grid. */
   public boolean setGridSize(int first, int last) {
      return last <= 0 || (first <= last && first < Math.max(rowList.count(), 1));
   }
}
