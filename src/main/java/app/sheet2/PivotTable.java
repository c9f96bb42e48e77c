package app.sheet2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.SqliteAccess;
import app.drawing.DrawState;
import app.file.FileManager;
import app.formula.CellValue;
import app.formula.FormulaStack;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.host.TempFiles;
import app.settings.AppSettings;
import app.sql.TextDbTable;
import app.ui.screen.FormView;
import app.ui.screen.HttpPoster;

/**
 * A query result and the data sources it comes from.
 *
 * <p>An instance runs one statement against the data source "level" and holds the result:
 * columns (SymbolName), rows (DrawState: values, savedValues the values before an edit,
 * style the 1-based row number, level the row's tree level, flags its marks), a cursor
 * (currentRow) and the statement's tokens (columnNames, which SqlQueryEditor rewrites before it
 * runs them).
 *
 * <p>Data sources by id: 9 the local text database (TextDbTable: .tsv/.csv/.xml files, and the
 * in-memory table _MEMDB_), 10 query objects of the form, 11 arrays (ArrayValue); the other ids
 * are read from the settings' [Database] section (AppSettings.readDatabaseValue: MyForm.inf), entries DB&lt;id&gt;=&lt;type&gt;,&lt;url or path&gt;[,&lt;options&gt;]
 * with type server (3: the Mink server, the SQL is POSTed), http (4: url?cmd=select&amp;pos=&amp;param=&amp;sql=),
 * url (5: a file fetched from url/path), sqlite (2: an SQLite file) or text (9), and options joined
 * by '+': secure, local, encrypted, file, utf8, tab, csv, xml, tree. [Database] Default= names the
 * id that statements without one use (1 when absent). A statement names another source with a
 * leading "DB&lt;id&gt;:" (for example "DB4: select NAME from ITEMS").
 */
public class PivotTable {
	public static final int TEXT_DB = 9, OBJECTS = 10, ARRAYS = 11, MAX_ID = 101;
	public static final int TYPE_SQLITE = 2, TYPE_SERVER = 3, TYPE_HTTP = 4, TYPE_URL = 5;

	static String[] sourceSpecs;
	static int status;
	public static StringList recentNames = new StringList();

	public int level;
	public String query = "";
	public StringList columnNames = new StringList();
	public ObjectList columns = new ObjectList();
	public ObjectList rows = new ObjectList();
	public ObjectList filteredRows = new ObjectList();
	public FormulaStack baseRow = new FormulaStack();
	public FormulaStack colRefs = new FormulaStack();
	public int currentRow;
	public int rowCount;
	public int columnCount;
	public int attemptCount;
	public int position;
	public boolean valid;
	public boolean dirty;
	public boolean rowsChanged;
	public boolean isMultiRow;
	public boolean recordMode;
	public boolean autoHeader = true;
	boolean verbose = true;
	boolean stopped;

	public PivotTable() {
		this(0);
	}

	public PivotTable(int level) {
		this.level = resolveId(level);
	}

	// ---- data sources ----

	/** Rereads the source entries of the settings. */
	public static void reset() {
		sourceSpecs = null;
		status = 0;
	}

	static String spec(int id) {
		if (sourceSpecs == null) {
			String[] specs = new String[MAX_ID + 1];
			for (int i = 0; i <= MAX_ID; i++) {
				String s = AppSettings.readDatabaseValue("DB" + i);
				specs[i] = s == null ? "" : s.trim();
			}
			specs[TEXT_DB] = "text";
			sourceSpecs = specs;
		}
		return id >= 0 && id <= MAX_ID ? sourceSpecs[id] : "";
	}

	static String part(int id, int index) {
		String[] parts = spec(id).split(",", 3);
		return index < parts.length ? parts[index].trim() : "";
	}

	static boolean hasOption(int id, String option) {
		for (String o : part(id, 2).split("\\+")) {
			if (o.trim().equalsIgnoreCase(option)) return true;
		}
		return false;
	}

	/** The id itself when it is one (1 to 101), else the default source. */
	public static int resolveId(int id) {
		if (id > 0 && id <= MAX_ID) return id;
		int def = TextUtil2.parseIntLenient(AppSettings.readDatabaseValue("Default"));
		return def > 0 && def <= MAX_ID ? def : 1;
	}

	public static int getSourceType(int id) {
		id = resolveId(id);
		if (id == TEXT_DB || id == OBJECTS || id == ARRAYS) return TEXT_DB;
		String type = part(id, 0);
		if (type.equalsIgnoreCase("sqlite")) return TYPE_SQLITE;
		if (type.equalsIgnoreCase("http")) return TYPE_HTTP;
		if (type.equalsIgnoreCase("url")) return TYPE_URL;
		if (type.equalsIgnoreCase("text")) return TEXT_DB;
		return TYPE_SERVER;
	}

	/** The URL (or file path) of a source. */
	public static String getLevelText(int id) {
		return part(resolveId(id), 1);
	}

	/** The result format a source answers in: 1 tab separated, 2 comma separated, 3 xml, 4 utf-8 text. */
	public static int getContentType(int id) {
		id = resolveId(id);
		if (hasOption(id, "xml")) return 3;
		if (hasOption(id, "csv")) return 2;
		if (hasOption(id, "utf8")) return 4;
		return hasOption(id, "tab") ? 1 : 0;
	}

	public static int getLevelFlag(int id) {
		return hasOption(resolveId(id), "utf8") ? 1 : 0;
	}

	public static boolean isTextDb(int id) {
		return getSourceType(id) == TEXT_DB;
	}

	public static boolean isSqliteDb(int id) {
		return getSourceType(id) == TYPE_SQLITE;
	}

	/** Query objects and arrays: their statements run on the in-memory table _MEMDB_. */
	public static boolean isSpecialCode(int id) {
		return id == OBJECTS || id == ARRAYS;
	}

	/** True for the text database itself, whose statements name its tables (else they run on _MEMDB_). */
	public static boolean isMemoryMode(int id) {
		return resolveId(id) == TEXT_DB;
	}

	public static boolean isLocal(int id) {
		return hasOption(resolveId(id), "local");
	}

	public static boolean isSecure(int id) {
		return hasOption(resolveId(id), "secure");
	}

	public static boolean isFileSource(int id) {
		return hasOption(resolveId(id), "file");
	}

	public static boolean isEncryptedResult(int id) {
		return hasOption(resolveId(id), "encrypted");
	}

	public static boolean isTreeKind(int id) {
		return hasOption(resolveId(id), "tree");
	}

	public static boolean isEnabled() {
		return status == 0;
	}

	public static void setStatus(int value) {
		status = value;
	}

	public static void endSession() {
		status = 0;
		recentNames.clearAll();
	}

	/**
	 * Reads and removes a leading "DB&lt;id&gt;:" from sql; returns that id, or defaultId when there is
	 * none.
	 */
	public static int idFromBuffer(FormView form, StringBuffer sql, int defaultId) {
		String s = sql.toString();
		int start = 0;
		while (start < s.length() && Character.isWhitespace(s.charAt(start))) start++;
		if (s.regionMatches(true, start, "DB", 0, 2)) {
			int end = start + 2;
			while (end < s.length() && Character.isDigit(s.charAt(end))) end++;
			int colon = end;
			while (colon < s.length() && s.charAt(colon) == ' ') colon++;
			if (end > start + 2 && colon < s.length() && s.charAt(colon) == ':') {
				int id = TextUtil2.parseIntLenient(s.substring(start + 2, end));
				sql.delete(0, colon + 1);
				return resolveId(id);
			}
		}
		return resolveId(defaultId);
	}

	public static int createRequestId(FormView form, StringBuffer sql) {
		return idFromBuffer(form, sql, 0);
	}

	public static int parseTableType(FormView form, StringBuffer sql, int defaultId) {
		return idFromBuffer(form, sql, defaultId);
	}

	public static int resolveKind(FormView form, StringBuffer sql, int defaultId) {
		return idFromBuffer(form, sql, defaultId);
	}

	/** Removes the cached result tables of name (a text table or a query file) so the next read loads them again. */
	public static void resetTarget(int id, String name, FormView form) {
		if (TextUtil2.isNullOrEmpty(name)) return;
		if (isTextDb(id) || isSpecialCode(id)) TextDbTable.unloadTable(name);
		CacheEntry.removePrefix(name, resolveId(id));
	}

	/** The text database reads "==" and "!=" itself; other sources get SQL's "=" and "<>". */
	public static void rewriteTokens(int id, StringList tokens) {
		if (isTextDb(id) || isSpecialCode(id)) return;
		for (int i = 0; i < tokens.count(); i++) {
			if ("==".equals(tokens.getItem(i))) tokens.setItem(i, "=");
			else if ("!=".equals(tokens.getItem(i))) tokens.setItem(i, "<>");
		}
	}

	public static boolean executeTokens(FormView form, int id, StringList tokens, int flags) {
		return executeSql(form, id, joinTokens(tokens), flags);
	}

	/** The number of sources defined for id: 1, or 0 for an id that names none. */
	public static int countSources(int id) {
		id = resolveId(id);
		return isSpecialCode(id) || spec(id).length() > 0 ? 1 : 0;
	}

	/** Runs a statement that returns no rows. */
	public static boolean executeSql(FormView form, int id, String sql, int flags) {
		PivotTable table = new PivotTable(id);
		return table.writeText(form, sql, flags);
	}

	/** dest gets copies of the columns of src. */
	public static void copyColumns(ObjectList dest, ObjectList src) {
		dest.clearAll();
		for (int i = 0; i < src.count(); i++) dest.addAndGetIndex(new SymbolName((SymbolName) src.getItem(i)));
	}

	public static void clearItems(ObjectList list) {
		if (list != null) list.clearAll();
	}

	/** The index of the column (SymbolName) called name, ignoring case; -1 for none. */
	public static int findNameIndex(ObjectList list, String name) {
		if (list == null || name == null) return -1;
		for (int i = 0; i < list.count(); i++) {
			Object o = list.getItem(i);
			if (o instanceof SymbolName && ((SymbolName) o).name.equalsIgnoreCase(name)) return i;
		}
		return -1;
	}

	static String joinTokens(StringList tokens) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tokens.count(); i++) {
			if (i > 0) sb.append(' ');
			sb.append(tokens.getItem(i));
		}
		return sb.toString();
	}

	// ---- running a statement ----

	public boolean isExtendedFormType() {
		return level == OBJECTS;
	}

	public boolean isFormTypeEleven() {
		return level == ARRAYS;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean value) {
		verbose = value;
	}

	public boolean isStopped() {
		return stopped || status != 0;
	}

	/** Tokenizes sql (after a leading "DB&lt;id&gt;:", which switches the source) and runs it. */
	public boolean writeText(FormView form, String sql, int flags) {
		if (!TextUtil2.isNullOrEmpty(sql)) {
			StringBuffer text = new StringBuffer(sql);
			level = idFromBuffer(form, text, level);
			query = text.toString();
			TextUtil.tokenizeInto(query, columnNames);
		}
		return runStatement(form, new StringBuffer(), flags);
	}

	/**
	 * Runs the statement held in columnNames on the source. A select fills the columns and rows;
	 * any other statement reports whether it ran. An error message goes into error.
	 */
	public boolean writeBuffer(FormView form, StringBuffer error, int flags) {
		return runStatement(form, error, flags);
	}

	/** writeBuffer's work; writeText calls it directly, as SqlQueryEditor's writeBuffer takes a statement's text instead. */
	boolean runStatement(FormView form, StringBuffer error, int flags) {
		String sql = joinTokens(columnNames);
		if (sql.length() == 0) return false;
		int verb = 0; // the statement follows its options (UTF8, Thread = 1, ..., each ending at a ","), which HttpPoster strips
		for (int i = 0; i < columnNames.lastIndex() && columnNames.getItem(verb).matches("(?i)UTF8|Cookie|NoEncode|Thread|FileName|URL|Agent|NoSql"); )
			if (columnNames.getItem(i++).equals(",")) verb = i;
		boolean select = TextUtil2.compareIgnoreCase(columnNames.getItem(verb), "select") == 0;
		clearRows();
		try {
			switch (getSourceType(level)) {
			case TEXT_DB:
				if (!select) return TextDbTable.execute(sql);
				ObjectList result = TextDbTable.select(sql, columns, level);
				if (result == null) return false;
				setRecords(result);
				return true;
			case TYPE_SQLITE:
				return runSqlite(sql, select);
			case TYPE_SERVER:
				if (!select) return HttpPoster.runExecute(form, level, sql, flags);
				// fall through: a select is fetched like the other remote sources
			default: {
				ObjectList records = new ObjectList();
				if (error == null) error = new StringBuffer();
				int n = HttpPoster.sendRequest(form, level, sql, columns, records, position, error);
				if (n <= 0 && records.count() == 0 && columns.count() == 0) return false;
				setRecords(records);
				return true;
			}
			}
		} catch (RuntimeException e) {
			TempFiles.logException(e);
			if (error != null) error.append(e.getMessage());
			return false;
		}
	}

	boolean runSqlite(String sql, boolean select) {
		String path = FileManager.identityPath(SqliteAccess.pathOf(getLevelText(level)), true); // a relative path lies under the local home
		if (!select) return SqliteAccess.runStatementOnFile(null, sql, path);
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
		try (Cursor c = db.rawQuery(sql, null)) {
			for (int i = 0; i < c.getColumnCount(); i++) columns.addAndGetIndex(new SymbolName(c.getColumnName(i)));
			ObjectList records = new ObjectList();
			while (c.moveToNext()) {
				FormulaStack row = new FormulaStack();
				for (int i = 0; i < c.getColumnCount(); i++) {
					if (c.getType(i) == Cursor.FIELD_TYPE_INTEGER || c.getType(i) == Cursor.FIELD_TYPE_FLOAT) row.pushNumber(c.getDouble(i));
					else row.pushString(c.isNull(i) ? "" : c.getString(i));
				}
				records.addAndGetIndex(row);
			}
			setRecords(records);
			return true;
		} finally {
			db.close();
		}
	}

	void clearRows() {
		rows.clearAll();
		filteredRows.clearAll();
		columns.clearAll();
		rowCount = 0;
		columnCount = 0;
		currentRow = 0;
		valid = false;
	}

	/** Takes rows of values (FormulaStack, or DrawState) as the result. */
	public void setRecords(ObjectList records) {
		rows.clearAll();
		for (int i = 0; i < records.count(); i++) {
			Object o = records.getItem(i);
			DrawState row;
			if (o instanceof DrawState) row = (DrawState) o;
			else {
				row = new DrawState();
				row.values = o instanceof FormulaStack ? (FormulaStack) o : new FormulaStack();
			}
			row.style = i + 1;
			rows.addAndGetIndex(row);
		}
		rowCount = rows.count();
		columnCount = columns.count();
		currentRow = 0;
		valid = true;
		rowsChanged = false;
	}

	// ---- the result ----

	public boolean hasRecords() {
		return valid && rowCount > 0;
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public int getSize() {
		return columnCount;
	}

	public int getTotalHeight() {
		return rowCount;
	}

	public int getCurrentRowCount() {
		return currentRow;
	}

	public boolean isAtEnd() {
		return !valid || currentRow >= rowCount;
	}

	public boolean nextRow() {
		if (currentRow < rowCount) currentRow++;
		return currentRow < rowCount;
	}

	public void rewind() {
		currentRow = 0;
	}

	public void setCurrentRow(int row) {
		currentRow = row;
	}

	public int indexOfColumn(String name) {
		return findNameIndex(columns, name);
	}

	public SymbolName getColumn(int index) {
		Object o = columns.getItem(index);
		return o instanceof SymbolName ? (SymbolName) o : null;
	}

	public void fillColumnNames(StringList names) {
		names.clearAll();
		for (int i = 0; i < columns.count(); i++) names.addAndGetIndex(getColumn(i).name);
	}

	/** The row at index, or null. */
	public DrawState getCell(int index) {
		Object o = rows.getItem(index);
		return o instanceof DrawState ? (DrawState) o : null;
	}

	public FormulaStack getRow2(int index) {
		DrawState row = getCell(index);
		return row == null ? null : row.values;
	}

	public FormulaStack getCurrentRow() {
		FormulaStack row = getRow2(currentRow);
		return row == null ? new FormulaStack() : row;
	}

	/** The value of column in the current row. */
	public CellValue getRow(int column) {
		return valueAt(currentRow, column);
	}

	public CellValue getFirst() {
		return getRow(0);
	}

	CellValue valueAt(int row, int column) {
		FormulaStack values = getRow2(row);
		if (values == null || column < 0 || column >= values.count()) return new CellValue();
		return values.getItem(column);
	}

	/** The value of the named column in row (the current row when row is negative). */
	public CellValue getCell(String name, int row) {
		return valueAt(row < 0 ? currentRow : row, indexOfColumn(name));
	}

	public CellValue getValue(String name, int row) {
		return getCell(name, row);
	}

	public CellValue getValueInRow(String name, int row) {
		return getCell(name, row);
	}

	public CellValue getCellByName(String name) {
		return getCell(name, currentRow);
	}

	public CellValue getByName(String name) {
		return getCell(name, currentRow);
	}

	public CellValue getValueByName(String name) {
		return getCell(name, currentRow);
	}

	/** Sets the named column of the current row; false when there is no such column or row. */
	public boolean setValueByName(String name, CellValue value) {
		int column = indexOfColumn(name);
		FormulaStack values = getRow2(currentRow);
		if (column < 0 || values == null) return false;
		DrawState row = getCell(currentRow);
		if (row.savedValues == null) {
			row.savedValues = new FormulaStack();
			row.savedValues.copyFrom(values);
		}
		values.setValue(column, value);
		rowsChanged = true;
		return true;
	}

	public int getRowLevel(int index) {
		DrawState row = getCell(index);
		return row == null ? 0 : row.level;
	}

	public void setRowLevel(int index, int value) {
		DrawState row = getCell(index);
		if (row != null) row.level = value;
	}

	public int getRowFlags(int index) {
		DrawState row = getCell(index);
		return row == null ? 0 : row.flags;
	}

	public void setRowFlags(int index, int value) {
		DrawState row = getCell(index);
		if (row != null) row.flags = value;
	}

	/** A row has a selection mark when any flag is set (TableCursor @353). */
	public boolean hasFlagsAt(int index) {
		return getRowFlags(index) != 0;
	}

	/** Marked rows carry flag 1 or 128, as collectMarkedRows counts them. */
	public boolean isRowMarked(int index) {
		return (getRowFlags(index) & 129) != 0;
	}

	/** A row heads a group when the next row lies one level deeper (tree results: the row's level). */
	public boolean isGroupBoundary(int index) {
		return index >= 0 && index + 1 < rows.count() && getRowLevel(index + 1) > getRowLevel(index);
	}

	/** 1 when the row's group is open (its first child row is shown, flag 2), else 0. */
	public int getRowExpansion(int index) {
		DrawState child = isGroupBoundary(index) ? getCell(index + 1) : null;
		return child != null && child.isVisible() ? 1 : 0;
	}

	/** The number of rows directly under the row (one level deeper, up to the next row at its level or above). */
	public int getCellState(int index) {
		int level = getRowLevel(index);
		int count = 0;
		for (int i = index + 1; i < rows.count() && getRowLevel(i) > level; i++) {
			if (getRowLevel(i) == level + 1) count++;
		}
		return count;
	}

	/** Row texts set through a cursor's @357, kept with the row itself. */
	final java.util.WeakHashMap<DrawState, String> rowMarkers = new java.util.WeakHashMap<>();

	public void setSortDirection(int index, String text) {
		DrawState row = getCell(index);
		if (row != null) rowMarkers.put(row, text == null ? "" : text);
	}

	public String getRowMarker(int index) {
		String text = rowMarkers.get(getCell(index));
		return text == null ? "" : text;
	}

	/** Writes the named column of row, keeping the values before the edit; false without such a row or column. */
	public boolean setCellValue(String name, CellValue value, int row, app.sheet.Element owner, int flags) {
		int saved = currentRow;
		currentRow = row;
		boolean done = setValueByName(name, value);
		currentRow = saved;
		return done;
	}

	/** The source id the model was made for (createModel): a control whose select names another source makes a new model. */
	public int getMaxLevel() {
		return level;
	}

	public boolean removeRow(int index) {
		if (index < 0 || index >= rows.count()) return false;
		Object row = rows.getItem(index);
		rows.removeAt(index);
		filteredRows.removeElement(row);
		rowCount = rows.count();
		if (currentRow >= index && currentRow > 0) currentRow--;
		rowsChanged = true;
		return true;
	}

	/** The rows of only the filter's matches count; with no filter all rows do. */
	public void clearIndex() {
		filteredRows.clearAll();
	}

	public void rebuildIndex() {
		for (int i = 0; i < rows.count(); i++) getCell(i).style = i + 1;
	}

	public void clearAll() {
		clearRows();
		columnNames.clearAll();
		query = "";
	}

	public void resetAll() {
		clearAll();
		baseRow.clearAll();
		colRefs.clearAll();
		attemptCount = 0;
		dirty = false;
		rowsChanged = false;
	}

	/** Takes over other's statement and result (rows are shared). */
	public void copyFrom(PivotTable other) {
		level = other.level;
		query = other.query;
		columnNames.copyFrom(other.columnNames);
		columns.copyFrom(other.columns);
		rows.copyFrom(other.rows);
		filteredRows.clearAll();
		rowCount = other.rowCount;
		columnCount = other.columnCount;
		currentRow = 0;
		valid = other.valid;
	}

	/** Runs sql on this table's source. */
	public boolean applyDefaultSpec(FormView form, String sql) {
		return writeText(form, sql, 0);
	}

	/**
	 * Evaluates the compiled expression against row: names of columns read the row's values, other
	 * names the form's.
	 */
	public CellValue resolveExpressions(FormView form, FormulaStack expression, int row) {
		FormulaStack bound = new FormulaStack();
		bound.copyFrom(expression);
		for (int i = 0; i < bound.count(); i++) {
			if (bound.typeAt(i) != FormulaStack.TYPE_NAME) continue;
			int column = indexOfColumn(bound.getString(i));
			if (column >= 0) bound.setValue(i, valueAt(row, column));
		}
		return bound.evaluate(form, 0);
	}

	/** True when the current row holds values[i] (ignoring case) in each column names[i]. */
	public boolean matchesFilters(StringList names, StringList values) {
		if (names.count() < 1 || isAtEnd()) return false;
		for (int i = 0; i < names.count(); i++) {
			int column = indexOfColumn(names.getItem(i));
			if (column < 0) return false;
			if (TextUtil2.compareIgnoreCase(getRow(column).toText(), TextUtil2.nonNull(values.getItem(i))) != 0) return false;
		}
		return true;
	}

	/** Sets a form variable for each column, named after it, to its value in the current row. */
	public boolean copyValuesTo(FormView form) {
		if (form == null || isAtEnd()) return false;
		for (int i = 0; i < columnCount; i++) {
			SymbolName column = getColumn(i);
			if (column != null) form.setVariable(column.name, getRow(i));
		}
		return true;
	}

	public boolean refresh() {
		return refreshRows();
	}

	/** Runs the statement again. */
	public boolean refreshRows() {
		return columnNames.count() > 0 && writeBuffer(null, new StringBuffer(), 0);
	}

	public void close() {
		clearAll();
	}

	/** Adds a column of that name at the end (TreeView and TreeNode build a result from a tree). */
	public void addName(String name) {
		columns.addAndGetIndex(new SymbolName(name));
		columnCount = columns.count();
	}

	/**
	 * Appends a row from an assignment list ("name = 'Sales', kind = 1", the form's values worked
	 * out): each named column takes its value, a column not there yet is added; false when the
	 * text assigns nothing. A pivot table fills its ".Layout" result this way.
	 */
	public boolean parseSelectQuery(FormView form, String text) {
		StringList names = new StringList();
		StringList values = new StringList();
		if (!Script.parseAssignmentString(form, text, names, values)) return false;
		FormulaStack row = new FormulaStack();
		for (int i = 0; i < names.count(); i++) {
			int column = indexOfColumn(names.getItem(i));
			if (column < 0) {
				addName(names.getItem(i));
				column = columns.count() - 1;
			}
			while (row.count() <= column) row.push(new CellValue());
			row.setItem(column, CellValue.evaluate(form, values.getItem(i)));
		}
		while (row.count() < columns.count()) row.push(new CellValue());
		DrawState state = new DrawState();
		state.values = row;
		state.style = rows.count() + 1;
		insertRow(rows.count(), state);
		return true;
	}

	/** Inserts row at index (index rowCount appends it); the result then holds records. */
	public void insertRow(int index, DrawState row) {
		rows.insertAt(Math.max(0, Math.min(index, rows.count())), row);
		rowCount = rows.count();
		valid = true;
	}
}
