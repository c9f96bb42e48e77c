package app.sheet2;

import java.util.Hashtable;

import app.formula.CellValue;
import app.formula.FormulaStack;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.settings.AppSettings;
import app.sql.TextDbTable;
import app.ui.screen.FormView;

/**
 * A named list of values with texts, as choice controls, masks and settings use them: rows
 * (rowList, FormulaStack) under columns (columnList, SymbolName). Column 0 holds a row's value,
 * column 1 its text; further columns are named fields (Enable, TextColor, CellColor, ...).
 *
 * <p>A source is one of: a select statement ("DB&lt;id&gt;:" may name its data source, see
 * PivotTable); "~name" or "name.tsv"/".csv", a text table of the data folder (Data/name.tsv);
 * or a literal list "value=text;value=text" (or "a;b;c"). Arrays are kept by name until
 * clearAll.
 */
public class ArrayValue {
	static final Hashtable<String, ArrayValue> arrays = new Hashtable<String, ArrayValue>();

	public String name = "";
	String source = "";
	public ObjectList columnList = new ObjectList();
	public ObjectList rowList = new ObjectList();
	boolean filled;

	public ArrayValue() {
	}

	public ArrayValue(String name, String source) {
		this.name = name == null ? "" : name;
		this.source = source == null ? "" : source;
	}

	// ---- the registry ----

	public static ArrayValue find(FormView form, String name) {
		if (TextUtil2.isNullOrEmpty(name)) return null;
		return arrays.get(name.toLowerCase());
	}

	/** The array called name, made from name as a source when there is none yet. */
	public static ArrayValue findArray(FormView form, String name) {
		ArrayValue a = find(form, name);
		return a != null ? a : createFromSource(form, name);
	}

	/** Makes, fills and keeps the array of source; null for an empty source or one that loads nothing. */
	public static ArrayValue createFromSource(FormView form, String source) {
		if (TextUtil2.isNullOrEmpty(source)) return null;
		ArrayValue a = new ArrayValue(source, source);
		if (!a.fillValues(form, null, null, true)) return null;
		arrays.put(source.toLowerCase(), a);
		return a;
	}

	public static void clearAll() {
		arrays.clear();
	}

	/** With all the arrays are dropped; else they are marked to be filled again when next used. */
	public static void clearValues(boolean all) {
		if (all) {
			arrays.clear();
			return;
		}
		for (ArrayValue a : arrays.values()) a.filled = false;
	}

	// ---- filling ----

	public boolean isFilled() {
		return filled;
	}

	public String getSource() {
		return source;
	}

	/** (Re)loads the rows from the source. */
	public boolean fillValues(FormView form, PivotTable table, FormulaStack unused, boolean force) {
		if (filled && !force) return true;
		columnList.clearAll();
		rowList.clearAll();
		String s = Script.expandText(form, source).trim();
		StringBuffer sql = new StringBuffer(s);
		int id = PivotTable.idFromBuffer(form, sql, 0);
		if (TextUtil2.compareIgnoreCase(TextUtil.tokenAt(sql.toString(), 0), "select") == 0) {
			PivotTable result = table != null ? table : new PivotTable(id);
			if (sql.length() != s.length()) result.level = id;
			if (!result.writeText(form, sql.toString(), 0)) return false;
			columnList.copyFrom(result.columns);
			for (int i = 0; i < result.rowCount; i++) rowList.addAndGetIndex(result.getRow2(i));
		} else if (s.startsWith("~") || TextDbTable.hasTextExtension(s)) {
			String file = s.startsWith("~") ? s.substring(1) : s;
			if (!TextDbTable.hasTextExtension(file)) file = file + ".tsv";
			if (TextDbTable.loadFileSimple(AppSettings.resolveDataPath(file), columnList, rowList) <= 0 && rowList.count() == 0) return false;
		} else {
			for (String item : Script.splitStatements(s)) {
				FormulaStack row = new FormulaStack();
				int eq = item.indexOf('=');
				row.pushString(eq < 0 ? item : item.substring(0, eq).trim());
				row.pushString(eq < 0 ? item : item.substring(eq + 1).trim());
				rowList.addAndGetIndex(row);
			}
			columnList.addAndGetIndex(new SymbolName("Value"));
			columnList.addAndGetIndex(new SymbolName("Text"));
		}
		filled = true;
		return true;
	}

	/**
	 * Fills the rows from another source text, e.g. a suggest field's query with the typed text put
	 * in; the array's own source stays for the next query.
	 */
	public boolean runQuery(FormView form, String query, String unused, boolean force) {
		String own = source;
		source = query == null ? "" : query;
		try {
			return fillValues(form, null, null, true);
		} finally {
			source = own;
		}
	}

	// ---- reading ----

	public int size() {
		return rowList.count();
	}

	public int length() {
		return size();
	}

	public FormulaStack get(int row) {
		Object o = rowList.getItem(row);
		return o instanceof FormulaStack ? (FormulaStack) o : new FormulaStack();
	}

	CellValue at(int row, int column) {
		FormulaStack r = get(row);
		return column >= 0 && column < r.count() ? r.getItem(column) : new CellValue();
	}

	/** The index of the column called name; -1 for none. */
	public int indexOfKey(String name) {
		return PivotTable.findNameIndex(columnList, name);
	}

	public CellValue valueAt(int row) {
		return at(row, 0);
	}

	/** The row's text: column 1, or the value when there is no text column. */
	public CellValue textAt(int row) {
		return get(row).count() > 1 ? at(row, 1) : at(row, 0);
	}

	public CellValue fieldAt(int row, String column) {
		return at(row, indexOfKey(column));
	}

	public CellValue getAttribute(int row, String column) {
		return fieldAt(row, column);
	}

	public CellValue getRecord(int row) {
		return valueAt(row);
	}

	public CellValue getCell(int row) {
		return textAt(row);
	}

	public String getItem(int row) {
		return textAt(row).toText();
	}

	/** The index of the row whose value is value (ignoring case); -1 for none. */
	public int findIndex(FormView form, String value) {
		for (int i = 0; i < size(); i++) {
			if (TextUtil2.compareIgnoreCase(valueAt(i).toText(), value) == 0) return i;
		}
		return -1;
	}

	/** The row index of value: above 0 for any entry after the first (the checked state of a two-entry list). */
	public int compareWith(FormView form, String value) {
		return findIndex(form, value);
	}

	/** The text of the row whose value is value; value itself when there is none. */
	public CellValue getEntry(FormView form, String value) {
		int i = findIndex(form, value);
		return i < 0 ? new CellValue(value) : new CellValue(textAt(i));
	}

	public String format(FormView form, String value) {
		return getEntry(form, value).toText();
	}

	public String resolveValue(String value) {
		return format(null, value);
	}

	/** The text of the row whose value is key (a "Section.Key" of the settings arrays). */
	public CellValue get(String key) {
		int i = findIndex(null, key);
		return i < 0 ? new CellValue() : new CellValue(textAt(i));
	}

	/** Sets the text of key's row, adding the row when there is none. */
	public boolean set(String key, String text) {
		int i = findIndex(null, key);
		if (i < 0) {
			FormulaStack row = new FormulaStack();
			row.pushString(key);
			row.pushString(text);
			rowList.addAndGetIndex(row);
			return true;
		}
		get(i).setValue(1, new CellValue(text));
		return true;
	}

	/** Adds a row with value (and text) v. */
	public void add(CellValue v) {
		FormulaStack row = new FormulaStack();
		row.push(v);
		rowList.addAndGetIndex(row);
	}
}
