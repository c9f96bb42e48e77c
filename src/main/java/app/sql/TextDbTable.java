/*
 * Keeps a static registry of in-memory tables whose columns and rows come from .xml, .tsv or .csv
 * work files, from loaded documents, from arrays or from pivot tables, and runs a small SQL subset
 * against them. select and execute tokenize a statement, find or load the table through getTable,
 * then call queryRows, insertRow, update or deleteRows, which test WHERE expressions row by row
 * through evalRow. Text loading runs parseHeader to detect encoding and CSV versus delimited
 * format, then parseRecords to turn the header line into column descriptors and each later line
 * into a row, honouring end, more, status and nested-table marker lines. Column lists are
 * published to CacheEntry under kind 9 after most loads. The per-instance sort fields are shared
 * state that compareRows reads, so queryRows fills them before each sort and fold.
 */
package app.sql;

import android.util.Log;

import app.draw.canvas.DataFile;
import app.drawing.DrawState;
import app.file.FileManager;
import app.formula.CellValue;
import app.formula.FileOpenFlags;
import app.formula.FormulaStack;
import app.formula.NumberList;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.formula.TsvReader;
import app.host.TempFiles;
import app.settings.AppSettings;
import app.settings.CharUtils;
import app.sheet2.ArrayValue;
import app.sheet2.CacheEntry;
import app.sheet2.DocumentLoader;
import app.sheet2.PivotTable;
import app.sheet2.SymbolName;
import app.sheet2.Target;
import app.api.SqlFacade;
import app.ui.screen.FormView;
import app.ui.screen.HttpPoster;
import app.util.TextUtils2;

/**
 * Each instance holds one table: SymbolName column descriptors, FormulaStack rows and the result
 * of its last query, plus flags that decide whether SQL may change it and whether save does
 * anything.
 */
public class TextDbTable {
    /**
     * Process-wide list of open tables, looked up by case-insensitive name; entries leave it only
     * through the unload methods.
     */
    public static ObjectList tables = new ObjectList();

    /**
     * Probed in this order by the constructor; its loop bound of 3 matches the length of this
     * array.
     */
    static String[] suffixes = {
        ".xml",
        ".tsv",
        ".csv",
    };

    /**
     * Stored without a .xml/.tsv/.csv extension; the part before the first '.' or ':' picks the
     * source and the tail from that separator is passed on to the document parser.
     */
    public String name = "";
    /**
     * Resolved work-file path; stays empty when a loaded document, an array or nested text
     * supplies the data, and then save cannot write.
     */
    public String path = "";

    /**
     * Column descriptors in row order; flag 4 marks a numeric column, set from a trailing '#' in a
     * header or by aggregates.
     */
    public ObjectList columns = new ObjectList();

    /**
     * One FormulaStack per record, holding one value per column in the order of columns.
     */
    ObjectList rows = new ObjectList();

    /**
     * Output of the most recent queryRows; the same list object is cleared and refilled by each
     * query, so a caller's earlier reference changes too.
     */
    public ObjectList resultRows = new ObjectList();

    /**
     * Output-column indexes that compareRows compares, in priority order.
     */
    NumberList sortColumns = new NumberList();

    /**
     * Parallel to sortColumns: the aggregate code of each key; a non-zero units digit makes
     * compareRows compare the key as a number.
     */
    NumberList sortDirections = new NumberList();

    /**
     * Parallel to sortColumns: non-zero makes that key descending in compareRows.
     */
    NumberList sortFlags = new NumberList();

    /**
     * Start time of the form current at construction, or 0; unloadByDatabase removes only tables
     * whose value equals the given form's start time, so 0 keeps a table until unloadAll.
     */
    public long loadId;

    /**
     * Set by insertRow, update, deleteRows and some loadFromTable calls; save clears it.
     */
    public boolean dirty;

    /**
     * When true, insertRow, update and deleteRows refuse with false and save does nothing.
     */
    public boolean readOnly;

    /**
     * When true the column list came from another source's list, so clearRows empties it without
     * calling PivotTable.clearItems on the descriptors.
     */
    public boolean noHeader;

    /**
     * Set when rows were parsed from an XML document; getTable reloads such a table once its rows
     * are empty, queryRows drops the rows after each query, and save skips it.
     */
    public boolean autoLoad;

    /**
     * Performs the full source lookup.
     */
    public TextDbTable(String name) {
        this(name, false);
    }

    /**
     * Strips a text extension and resolves path. For "orders" with no loaded document, orders.xml,
     * orders.tsv and orders.csv are probed in that order and the first one found wins, otherwise
     * orders.tsv is used; for "orders.csv" the name becomes "orders" and the path is resolved from
     * "orders.csv" directly.
     */
    public TextDbTable(String name, boolean skipSourceLookup) {
        String baseName;
        this.name = name;

        FormView currentForm = FormView.getInstance();

        loadId = currentForm != null ? currentForm.getStartTime() : 0L;

        dirty = false;

        readOnly = false;

        noHeader = false;

        autoLoad = false;

        // Each accepted extension is four characters including the dot, so cutting four characters
        // leaves the bare name.
        if (hasTextExtension(name)) {
            this.name = this.name.substring(0, this.name.length() - 4);
        }

        // Used by loadFromText for nested tables, which leave path empty.
        if (skipSourceLookup) {
            return;
        }

        baseName = this.name;

        // Only a separator after the first character counts, so "sales:x" gives base "sales" while
        // a leading '.' is kept.
        int separator = TextUtils2.indexOfAnyString(baseName, ".:");
        if (separator > 0) {
            baseName = baseName.substring(0, separator);
        }

        // A document already loaded under the base name serves this table, so path stays empty and
        // reload reads from that document.
        if (DocumentLoader.findLoaded(baseName) != null) {
            return;
        }

        // Uses the name as given, extension included, so the named file is used even if it does
        // not exist yet.
        if (hasTextExtension(name)) {
            path = AppSettings.resolveWorkFile(name);
            return;
        }

        int index = 0;
        while (true) {
            // path is reassigned on each pass; the loop stops at the first suffix whose path type
            // is non-zero or after all three are tried.
            if (index >= 3 || FileManager.getPathType(path = AppSettings.resolveWorkFile(baseName + suffixes[index])) != 0) {
                break;
            }
            index++;
        }

        // No existing file: a new table defaults to a .tsv path.
        if (index >= 3) {
            path = AppSettings.resolveWorkFile(baseName + ".tsv");
        }
    }

    /**
     * Opens the file in mode 32, lets loadRows fill columns and rows, and closes it; returns 0
     * when the file cannot be opened, otherwise the loadRows result.
     */
    public static int loadFile(String path, ObjectList columns, ObjectList rows, int headerMode, int decodeMode, boolean parsed, boolean withHeader, boolean splitColumns) {
        DataFile file = new DataFile();
        if (!file.openFile(path, 32, new FileOpenFlags())) {
            return 0;
        }
        int result = loadRows(file, columns, rows, headerMode, decodeMode, parsed, withHeader, splitColumns);
        file.onClose();
        return result;
    }

    public static int loadSimple(String path, ObjectList columns, ObjectList rows) {
        return TextDbTable.loadEx(path, columns, rows, 0);
    }

    public static int loadEx(String path, ObjectList columns, ObjectList rows, int flags) {
        TextUtil2.lengthOf(path);
        Log.w("formhost", "CTextDB.LoadEx none");
        return 0;
    }

    /**
     * A null form makes unloadByDatabase match every table.
     */
    public static void unloadAll() {
        TextDbTable.unloadByDatabase(null);
    }

    /**
     * Saves and removes every table whose loadId equals the form's start time, or every table when
     * form is null; save's result is ignored and the table is removed anyway.
     */
    public static void unloadByDatabase(FormView form) {
        long formLoadId = form != null ? form.getStartTime() : 0L;

        int index = 0;
        while (index < tables.count()) {
            TextDbTable table = (TextDbTable)tables.get(index);
            if (form == null || table.loadId == formLoadId) {
                table.save();
                tables.removeAt(index);
                // Removal shifts later entries down, so the index steps back to revisit the same
                // slot after the increment.
                --index;
            }
            ++index;
        }
    }

    public static void unloadTable(String name) {
        TextDbTable.unloadTableNamed(name, false);
    }

    /**
     * Removes every table whose name before its first '.' equals the given name, ignoring case, so
     * "sales.x" is dropped by "sales"; it saves first only when preserveStatus is true.
     */
    public static void unloadTableNamed(String name, boolean preserveStatus) {
        int index = 0;
        while (index < tables.count()) {
            TextDbTable table = (TextDbTable)tables.get(index);
            String tableName = table.name;
            int dotPosition = TextUtil2.indexOfChar(tableName, '.');
            if (dotPosition >= 0) {
                tableName = tableName.substring(0, dotPosition);
            }

            if (TextUtil2.compareIgnoreCase(tableName, name) == 0) {
                if (preserveStatus) {
                    table.save();
                }
                tables.removeAt(index);
                --index;
            }
            ++index;
        }
    }

    /**
     * Parses "select <exprs> from <table> [where ...] [group by ...] [order by ...]" and returns
     * the table's resultRows, or null on any parse error, an unknown table or _DUMMY_;
     * selectedColumns receives the result column descriptors.
     */
    public static synchronized ObjectList select(String sql, ObjectList selectedColumns, int mode) {
        TextDbTable table;
        String cleanSql = TextUtil.stripCommentsEx(sql, false, false);
        StringList tokens = new StringList();
        TextUtil.tokenizeInto(cleanSql, tokens);
        // Fewer than four tokens cannot hold select, an expression, from and a table name.
        if (tokens.count() < 4) {
            return null;
        }
        if (TextUtil2.compareIgnoreCase(tokens.getItem(0), "select") != 0) {
            return null;
        }
        int index = 1;
        StringList selectExprs = new StringList();
        StringList whereTokens = new StringList();
        StringList groupTokens = new StringList();
        StringList orderTokens = new StringList();
        // Every token before "from" belongs to the select list, commas included.
        while (index < tokens.count() && TextUtil2.compareIgnoreCase(tokens.getItem(index), "from") != 0) {
            selectExprs.addAndGetIndex(tokens.getItem(index));
            ++index;
        }
        // The pre-increment steps past "from" onto the table name; the check on index - 1 fails
        // when no "from" was found. For "select a from t where x = 1" the scan stops at 2 and the
        // table token is "t".
        if (++index < tokens.count() && TextUtil2.compareIgnoreCase(tokens.getItem(index - 1), "from") == 0) {
            String tableName = TextUtils2.unquote(tokens.getItem(index));
            if (TextUtil2.compareIgnoreCase(tableName, "_DUMMY_") == 0) {
                return null;
            }
            // When mode is not a memory mode the query runs against the _MEMDB_ table whatever
            // name followed FROM.
            if (!PivotTable.isMemoryMode(mode)) {
                tableName = "_MEMDB_";
            }
            // Any word after the table other than where, group or order means a join, a second
            // table or a subquery, which is reported and rejected.
            if (++index < tokens.count() && TextUtil2.compareIgnoreCase(tokens.getItem(index), "where") != 0 && TextUtil2.compareIgnoreCase(tokens.getItem(index), "group") != 0 && TextUtil2.compareIgnoreCase(tokens.getItem(index), "order") != 0) {
                TextUtil.drawMessageFormat(null, "Invalid SQL!!!\\nThe TEXT-DB is not support join or sub-query\\n%s", cleanSql, 5123);
                return null;
            }
            if (index < tokens.count() && TextUtil2.compareIgnoreCase(tokens.getItem(index), "where") == 0) {
                // WHERE tokens run up to a group or order keyword or the end.
                while (++index < tokens.count() && TextUtil2.compareIgnoreCase(tokens.getItem(index), "group") != 0 && TextUtil2.compareIgnoreCase(tokens.getItem(index), "order") != 0) {
                    whereTokens.addAndGetIndex(tokens.getItem(index));
                }
            }
            if (index < tokens.count() && TextUtil2.compareIgnoreCase(tokens.getItem(index), "group") == 0) {
                // Adding 2 skips "group" and the word after it, taken to be "by".
                index += 2;
                while (index < tokens.count() && TextUtil2.compareIgnoreCase(tokens.getItem(index), "order") != 0) {
                    groupTokens.addAndGetIndex(tokens.getItem(index));
                    ++index;
                }
            }
            if (index < tokens.count() && TextUtil2.compareIgnoreCase(tokens.getItem(index), "order") == 0) {
                // After skipping "order by", only tokens starting with a name character or made of
                // digits are kept, so commas drop out while "desc" stays for queryRows.
                index += 2;
                while (index < tokens.count()) {
                    if (CharUtils.isNameChar(tokens.getItem(index).charAt(0)) || TextUtils2.isDigits(tokens.getItem(index))) {
                        orderTokens.addAndGetIndex(tokens.getItem(index));
                    }
                    ++index;
                }
            }
            try {
                // getTable loads the table from its source if it is not open yet.
                table = TextDbTable.getTable(tableName);
                if (table == null) {
                    return null;
                }
            } catch (Exception e) {
                TempFiles.logException(e);
                table = null;
            }
            ObjectList tableColumns = table.columns;
            index = 0;
            // Expand "*" into the table's column names separated by commas
            while (index < selectExprs.count()) {
                // Only a "*" that is the first select item or follows a token
                // SqlFormatter.isListBoundary accepts is expanded. With columns id and name, ["*"]
                // becomes ["id", ",", "name"].
                if (selectExprs.getItem(index).equals("*") && (index < 1 || SqlFormatter.isListBoundary(selectExprs.getItem(index - 1)))) {
                    selectExprs.removeAt(index);
                    int columnIndex = 0;
                    while (columnIndex < tableColumns.count()) {
                        SymbolName column = new SymbolName((SymbolName)tableColumns.get(columnIndex));
                        int insertIndex = index + 1;
                        selectExprs.insertAt(index, column.name);
                        if (columnIndex < tableColumns.lastIndex()) {
                            index = insertIndex + 1;
                            selectExprs.insertAt(insertIndex, ",");
                        } else {
                            index = insertIndex;
                        }
                        ++columnIndex;
                    }
                    // index now points past the last inserted name; stepping back cancels the
                    // loop's increment so scanning resumes right after it.
                    --index;
                }
                ++index;
            }
        } else {
            TextUtil.drawMessageFormat(null, "Invalid SQL!!!\\n%s", cleanSql, 5123);
            return null;
        }
        return table.queryRows(selectedColumns, selectExprs, whereTokens, groupTokens, orderTokens);
    }

    /**
     * Builds a kind-9 cache entry describing only the columns of a source, without keeping rows;
     * tries a loaded document, then an .xml work file, then the header line of a .tsv or .csv
     * file, and returns null if none yields columns.
     */
    public static CacheEntry readTable(String sourcePath) {
        String baseName;
        String columnSpec;

        int separator = TextUtils2.indexOfAnyString(sourcePath, ".:");
        if (separator > 0) {
            // The tail from the separator on is handed to the document parsers as the column spec.
            columnSpec = TextUtil2.substringFrom(sourcePath, separator);
            baseName = sourcePath.substring(0, separator);
        } else {
            columnSpec = "";
            baseName = sourcePath;
        }
        DocumentLoader loader = DocumentLoader.findLoaded(baseName);
        if (loader != null) {
            ObjectList columns = new ObjectList();
            // A zero result from parseInto falls through to the file lookups instead of failing.
            if (loader.parseInto(columns, new ObjectList(), true, columnSpec) != 0) {
                CacheEntry entry = CacheEntry.addFromList(sourcePath, 9, columns);
                // The descriptors were only needed to build the entry, so they are cleared after
                // it is added.
                PivotTable.clearItems(columns);
                return entry;
            }
        }
        String xmlPath = AppSettings.resolveWorkFile(baseName + ".xml");
        if (FileManager.getPathType(xmlPath) != 0) {
            ObjectList columns = new ObjectList();
            if (DocumentLoader.parseFull(xmlPath, columns, new ObjectList(), true, null, columnSpec) == 0) {
                return null;
            }
            CacheEntry entry = CacheEntry.addFromList(sourcePath, 9, columns);
            PivotTable.clearItems(columns);
            return entry;
        }
        String textPath = AppSettings.resolveWorkFile(baseName + ".tsv");
        // The .tsv file is preferred; the .csv path is tried only when no .tsv exists, and null
        // results when neither does.
        if (FileManager.getPathType(textPath) == 0 && FileManager.getPathType(textPath = AppSettings.resolveWorkFile(baseName + ".csv")) == 0) {
            return null;
        }
        DataFile file = new DataFile();
        if (!file.open(textPath, 32)) {
            return null;
        }
        // With header mode 0, parseHeader returns [bomType, format, row separator, field
        // separator]; format 2 means CSV was guessed from the first line.
        int[] headerInfo = TextDbTable.parseHeader(file, 0, '\n', '\t');
        int delimiterFlags = headerInfo[1];
        char delimiter = (char) headerInfo[2];
        char delimiterReplacement = (char) headerInfo[3];
        TsvReader reader = new TsvReader(file, delimiter);
        // Only the header line is read before the file is closed.
        boolean ok = FileManager.nextLine(reader, delimiter);
        file.onClose();
        if (!ok) {
            return null;
        }
        String lastLine = FileManager.lastLine;
        // The header is turned into tab-separated text: commas become tabs for CSV, and a non-tab
        // field separator such as '\b' is replaced by tabs.
        if (delimiterFlags == 2) {
            lastLine = TextUtils2.replaceAll2(lastLine, ",", "\t");
        }
        if (delimiterReplacement != '\t') {
            lastLine = lastLine.replace(delimiterReplacement, '\t');
        }
        return CacheEntry.addFromLine(sourcePath, 9, lastLine);
    }

    /**
     * Runs INSERT, UPDATE or DELETE against a table. Syntax errors set result code 4 and a missing
     * table or a refused change sets 7, both returning false; a statement starting with any other
     * word returns true without doing anything.
     */
    public static boolean execute(String sql) {
        StringList insertSource = new StringList();
        StringList existingTokens = new StringList();
        StringList rowValues = new StringList();
        TextUtil.tokenizeInto(sql, insertSource);
        if (insertSource.count() < 2) {
            SqlFacade.setResultCode(4);
            return false;
        }
        if (TextUtil2.compareIgnoreCase(insertSource.getItem(0), "insert") == 0) {
            if (TextUtil2.compareIgnoreCase(insertSource.getItem(1), "into") == 0) {
                // Dropping the optional "into" leaves the table name at position 1 in every case.
                insertSource.removeAt(1);
            }
            if (insertSource.count() < 2) {
                SqlFacade.setResultCode(4);
                return false;
            }
            String insertTableName = insertSource.getItem(1);
            boolean headerPart = false;
            int index = 2;
            // Join multi-word column names inside the parentheses into one token
            while (index < insertSource.count()) {
                String token = insertSource.getItem(index);
                if (token.equals("(")) {
                    headerPart = true;
                } else if (token.equals(")")) {
                    headerPart = false;
                } else if (headerPart && !token.equals(",")) {
                    int nextIndex = index + 1;
                    String nextToken = insertSource.getItem(nextIndex);
                    if (!nextToken.equals(",") && !nextToken.equals(")")) {
                        // Each pass removes the token it appended, so nextIndex keeps pointing at
                        // the following unconsumed token until a comma or ")" is reached.
                        while (index < insertSource.lastIndex()) {
                            nextToken = insertSource.getItem(nextIndex);
                            if (nextToken.equals(",") || nextToken.equals(")")) {
                                break;
                            }
                            token = token + " " + nextToken;
                            insertSource.removeAt(nextIndex);
                        }
                        insertSource.setString(index, token);
                    }
                }
                ++index;
            }
            // Words before "values" become column names and words after it become values;
            // punctuation is dropped and a null value becomes the empty literal ''.
            boolean isColumnListPart = true;
            index = 2;
            while (index < insertSource.count()) {
                String token = insertSource.getItem(index);
                if (token.equals("(") || token.equals(")") || token.equals(",")) {
                    // skip punctuation
                } else if (TextUtil2.compareIgnoreCase(token, "values") == 0) {
                    isColumnListPart = false;
                } else if (isColumnListPart) {
                    existingTokens.addAndGetIndex(token);
                } else if (TextUtil2.compareIgnoreCase(token, "null") == 0) {
                    rowValues.addAndGetIndex("''");
                } else {
                    rowValues.addAndGetIndex(token);
                }
                ++index;
            }
            // An INSERT without any value is reported as invalid.
            if (rowValues.count() >= 1) {
                TextDbTable insertedTable = TextDbTable.getTable(insertTableName);
                if (insertedTable == null) {
                    SqlFacade.setResultCode(7);
                    return false;
                }
                if (!insertedTable.insertRow(existingTokens, rowValues)) {
                    SqlFacade.setResultCode(7);
                    return false;
                }
                return true;
            }
            TextUtil.drawMessageFormat(null, "Invalid SQL!!!\\n%s", sql, 5123);
            SqlFacade.setResultCode(4);
            return false;
        }
        else if (TextUtil2.compareIgnoreCase(insertSource.getItem(0), "update") == 0) {
            // "update t set c = v" is the shortest form accepted, six tokens with "set" third.
            if (insertSource.count() < 6 || TextUtil2.compareIgnoreCase(insertSource.getItem(2), "set") != 0) {
                TextUtil.drawMessageFormat(null, "Invalid SQL!!!\\n%s", sql, 5123);
                SqlFacade.setResultCode(4);
                return false;
            }
            String updateTableName = insertSource.getItem(1);
            StringList setNames = new StringList();
            StringList setValues = new StringList();
            StringList whereTokens = new StringList();
            // Reads name = value pairs up to "where"; each value collects its tokens with a space
            // before each. For "update t set a = b + 1 where id = 3", names are [a], values [" b +
            // 1"] and the condition [id, =, 3].
            int index = 3;
            while (index < insertSource.count()) {
                if (TextUtil2.compareIgnoreCase(insertSource.getItem(index), "where") == 0) {
                    index++;
                    while (index < insertSource.count()) {
                        whereTokens.addAndGetIndex(insertSource.getItem(index));
                        index++;
                    }
                    break;
                }
                String columnName = insertSource.getItem(index);
                setNames.addAndGetIndex(columnName);
                index++;
                if (index < insertSource.count() && insertSource.getItem(index).equals("=")) {
                    index++;
                    String value = "";
                    while (index < insertSource.count() && !insertSource.getItem(index).equals(",")) {
                        if (TextUtil2.compareIgnoreCase(insertSource.getItem(index), "where") == 0) {
                            // Backing up one token lets the increment after the value land on
                            // "where" again, so the outer loop sees it and collects the condition.
                            index--;
                            break;
                        }
                        value = value + " " + insertSource.getItem(index);
                        index++;
                    }
                    // An empty value means "=" was followed directly by a comma, "where" or the
                    // end of the statement.
                    if (TextUtil2.isNullOrEmpty(value)) {
                        TextUtil.drawMessageFormat(null, "Invalid SQL!!!\\n%s", sql, 5123);
                        SqlFacade.setResultCode(4);
                        return false;
                    }
                    if (TextUtil2.compareIgnoreCase(value, "null") == 0) {
                        value = "''";
                    }
                    setValues.addAndGetIndex(value);
                    index++;
                } else {
                    TextUtil.drawMessageFormat(null, "Invalid SQL!!!\\n%s", sql, 5123);
                    SqlFacade.setResultCode(4);
                    return false;
                }
            }
            TextDbTable updatedTable = TextDbTable.getTable(updateTableName);
            if (updatedTable == null) {
                SqlFacade.setResultCode(7);
                return false;
            }
            if (!updatedTable.update(setNames, setValues, whereTokens)) {
                SqlFacade.setResultCode(7);
                return false;
            }
            return true;
        }
        else if (TextUtil2.compareIgnoreCase(insertSource.getItem(0), "delete") == 0) {
            // Dropping the optional "from" leaves the table name at position 1.
            if (TextUtil2.compareIgnoreCase(insertSource.getItem(1), "from") == 0) {
                insertSource.removeAt(1);
            }
            if (insertSource.count() < 2) {
                SqlFacade.setResultCode(4);
                return false;
            }
            String deleteTableName = insertSource.getItem(1);
            boolean stopReached;
            // Drop everything up to and including "where", leaving the condition
            while (insertSource.count() > 0) {
                stopReached = TextUtil2.compareIgnoreCase(insertSource.getItem(0), "where") == 0;
                insertSource.removeAt(0);
                if (stopReached) {
                    break;
                }
            }
            TextDbTable deletedTable = TextDbTable.getTable(deleteTableName);
            if (deletedTable == null) {
                SqlFacade.setResultCode(7);
                return false;
            }
            if (!deletedTable.deleteRows(insertSource)) {
                SqlFacade.setResultCode(7);
                return false;
            }
            return true;
        }
        // Statements other than insert, update or delete are accepted silently.
        return true;
    }

    public static TextDbTable getTable(String name) {
        return TextDbTable.getTable(name, true);
    }

    /**
     * Returns the registered table of that name, reloading an autoLoad table whose rows are empty;
     * otherwise creates one, loads it when allowLoad is set (always for a name with a text
     * extension) and registers it even if the load failed.
     */
    public static TextDbTable getTable(String name, boolean allowLoad) {
        TextDbTable existingTable = null;

        // Null is checked first so isNullOrEmpty is never reached with null.
        if (name == null || TextUtil2.isNullOrEmpty(name)) {
            return null;
        }
        if (TextUtil2.compareIgnoreCase(name, "_DUMMY_") == 0) {
            return null;
        }

        String tableName = name;

        // The lookup uses the bare name, while the constructor below still receives the name with
        // its extension so it resolves that exact file.
        if (TextDbTable.hasTextExtension(name)) {
            tableName = tableName.substring(0, tableName.length() - 4);
            allowLoad = true;
        }

        int index = 0;
        while (index < tables.count()) {
            TextDbTable table = (TextDbTable)tables.get(index);
            if (TextUtil2.compareIgnoreCase(table.name, tableName) == 0) {
                // queryRows drops an autoLoad table's rows after each query, so the next lookup
                // reads them again.
                if (table.autoLoad && table.rows.count() < 1) {
                    table.reload();
                }
                return table;
            }
            ++index;
        }

        existingTable = new TextDbTable(name);
        if (allowLoad) {
            existingTable.reload();
            // A zero loadId keeps this table out of reach of unloadByDatabase for a specific form.
            existingTable.loadId = 0L;
        }

        tables.addAndGetIndex(existingTable);
        return existingTable;
    }

    /**
     * Detects the text encoding and layout and returns [bomType, format, row separator, field
     * separator]. Input header mode 4 or 7 picks the hint given to detectBom, 8 forces a UTF-8
     * check, and 2 fixes CSV and skips the scan; otherwise format comes back as 1 for delimited
     * text or 2 for CSV.
     */
    public static int[] parseHeader(DataFile file, int headerMode, char fieldSep, char fileSep) {
        int[] array = new int[4];

        boolean needSaveUTF8 = false;

        int bomType = FileManager.detectBom(file, headerMode == 4 ? 2 : (headerMode == 7 ? 1 : 0));
        if (headerMode == 8) {
            needSaveUTF8 = true;
            headerMode = 0;
        }

        if (headerMode != 2) {
            // The whole file is read into one buffer sized by getLength, so memory use grows with
            // file size.
            char[] buf = new char[(int)file.getLength()];
            int textSize = file.read(buf, (int)file.getLength());
            if (needSaveUTF8) {
                // Check whether the multi-byte sequences are valid UTF-8
                boolean bUTF8 = true;
                int p = 0;
                while (p < textSize - 4) {
                    if (((byte)buf[p] & 0x80) != 0) {
                        int n = 0;
                        if ((buf[p] & 0x40) != 0) {
                            ++n;
                        }
                        if ((buf[p] & 0x20) != 0) {
                            ++n;
                        }
                        if ((buf[p] & 0x10) != 0) {
                            ++n;
                        }
                        int next = 1;
                        while (next <= n) {
                            if (((byte)buf[p + next] & 0xC0) != 0x80) {
                                break;
                            }
                            ++next;
                        }
                        if (next <= n) {
                            bUTF8 = false;
                            break;
                        }
                        p += n;
                    }
                    ++p;
                }
                bomType = bUTF8 ? 2 : 0;
            }
            String text = new String(buf);
            // A form feed anywhere switches the row separator to '\f', and a backspace anywhere
            // switches the field separator to '\b', both forcing delimited format 1.
            if (bomType == 1) {
                if (TextUtils2.indexOfChar(text, '\f') >= 0) {
                    headerMode = 1;
                    fieldSep = '\f';
                }
                if (TextUtils2.indexOfChar(text, '\b') >= 0) {
                    headerMode = 1;
                    fileSep = '\b';
                }
            } else {
                if (TextUtil2.indexOfCharArray(buf, '\f') != 0) {
                    headerMode = 1;
                    fieldSep = '\f';
                }
                if (TextUtil2.indexOfCharArray(buf, '\b') != 0) {
                    headerMode = 1;
                    fileSep = '\b';
                }
            }
            // Only the first line is examined: "id,name" has commas and no tab, so it is taken as
            // CSV (2); "id\tname" gives 1.
            if (headerMode == 0) {
                // Guess CSV from the first line when it has commas but no tabs
                int lineEnd = TextUtil2.indexOfChar(text, fieldSep);
                if (lineEnd >= 0) {
                    text = text.substring(0, lineEnd);
                }
                if (TextUtils2.indexOfChar(text, '\t') < 0 && TextUtils2.indexOfChar(text, ',') >= 0) {
                    headerMode = 2;
                } else {
                    headerMode = 1;
                }
            }
        }
        array[0] = bomType;
        array[1] = headerMode;
        array[2] = fieldSep;
        array[3] = fileSep;
        return array;
    }

    /**
     * Matches the extension reported by getFileExtension, dot included, against .xml, .tsv or .csv
     * ignoring case.
     */
    public static boolean hasTextExtension(String name) {
        String suffix = FileManager.getFileExtension(name);
        if (TextUtil2.compareIgnoreCase(suffix, ".xml") == 0) {
            return true;
        }
        if (TextUtil2.compareIgnoreCase(suffix, ".tsv") == 0) {
            return true;
        }
        return TextUtil2.compareIgnoreCase(suffix, ".csv") == 0;
    }

    /**
     * Compares whole registered names ignoring case; no extension or separator is stripped from
     * the argument.
     */
    public static boolean isLoaded(String name) {
        if (name == null || TextUtil2.isNullOrEmpty(name)) {
            return false;
        }

        int index = 0;
        while (index < tables.count()) {
            if (TextUtil2.compareIgnoreCase(((TextDbTable)tables.get(index)).name, name) == 0) {
                return true;
            }
            ++index;
        }
        return false;
    }

    /**
     * Decides whether a token starts a name: extended characters, ASCII letters and '_' qualify,
     * digits and punctuation do not.
     */
    static boolean isIdentChar(char c) {
        if (CharUtils.isExtendedChar(c)) {
            return true;
        }
        if (CharUtils.isAsciiLetter(c)) {
            return true;
        }
        return c == '_';
    }

    /**
     * Requires SqlFormatter.isIdentifier and, for characters below 0x7F, an identifier character
     * or '$'; characters from 0x7F upward are accepted. Null and empty give false.
     */
    static boolean isIdentifier(String s) {
        if (s != null) {
            if (TextUtil2.isNullOrEmpty(s)) {
                return false;
            }
            if (!SqlFormatter.isIdentifier(s)) {
                return false;
            }
            int idx = 0;
            while (idx < s.length()) {
                if (s.charAt(idx) < '\u007F' && !CharUtils.isIdentifierChar(s.charAt(idx)) && s.charAt(idx) != '$') {
                    return false;
                }
                idx++;
            }
            return true;
        }
        return false;
    }

    /**
     * Detects the layout with parseHeader, then either reads headerless lines itself or hands the
     * records to parseRecords. An exception thrown by parseRecords leaves the result at 0.
     */
    public static int loadRows(DataFile file, ObjectList columns, ObjectList rows, int headerMode, int decodeMode, boolean parsed, boolean withHeader, boolean splitColumns) {
        int[] array = TextDbTable.parseHeader(file, headerMode, '\n', '\t');
        int result = 0;

        int bomType = array[0];
        int format = array[1];
        char fieldSep = (char)array[2];
        char fileSep = (char)array[3];

        TsvReader reader = new TsvReader(file, fieldSep);
        FormulaStack row;
        // Existing columns are cleared and renamed col1, col2 and so on; without splitColumns each
        // non-empty line is a single value under col1.
        if (!withHeader) {
            // Without a header every line becomes a row under generated "colN" names
            PivotTable.clearItems(columns);
            SymbolName column = new SymbolName(String.format("col%d", 1));
            columns.addAndGetIndex(column);
            boolean endOfFile = false;
            while (!endOfFile) {
                endOfFile = !FileManager.nextLine(reader, fieldSep);
                if (TextUtil2.isNullOrEmpty(FileManager.lastLine)) continue;
                if (splitColumns) {
                    StringList splitted = new StringList();
                    TextUtil.splitOnCharFull(FileManager.lastLine, splitted, '\t', true, AppSettings.isTrimData());
                    // Columns grow to the widest line seen so far: a line "a" then a line "b\tc"
                    // gives col1, then col2 on the second line, and earlier rows are passed to
                    // truncateTo with the new width.
                    if (columns.count() < splitted.count()) {
                        int columnIndex = columns.count();
                        while (columnIndex < splitted.count()) {
                            column = new SymbolName(String.format("col%d", columnIndex + 1));
                            columns.addAndGetIndex(column);
                            ++columnIndex;
                        }
                        int rowIndex = 0;
                        while (rowIndex < rows.count()) {
                            row = (FormulaStack)rows.get(rowIndex);
                            if (row.count() < columns.count()) {
                                row.truncateTo(columns.count());
                            }
                            ++rowIndex;
                        }
                    }
                    splitted.truncateTo(columns.count());
                    row = new FormulaStack();
                    int cell = 0;
                    while (cell < splitted.count()) {
                        row.pushString(splitted.getItem(cell));
                        ++cell;
                    }
                    rows.addAndGetIndex(row);
                    continue;
                }
                row = new FormulaStack();
                row.pushString(FileManager.lastLine);
                rows.addAndGetIndex(row);
            }
            // The headerless path reports success even when no line was read.
            return 1;
        }
        try {
            result = TextDbTable.parseRecords(file.getName(), reader, columns, rows, format, decodeMode, bomType, fieldSep, fileSep, parsed);
        }
        catch (Exception exception) {
            // empty catch block
        }
        return result;
    }

    /**
     * Loads a nested table named by text from the same reader: finds or registers a table of that
     * name with no source lookup, resets it, parses the following lines into it and publishes its
     * columns to the cache when parsing succeeded. A line "{{{+orders+}}}" loads "orders".
     */
    public static int loadFromText(String text, TsvReader reader, int format, int decode, int encoding, char rowSep, char fieldSep) {
        if (!TextUtil2.isNullOrEmpty(text = TextUtils2.normalizeString(text))) {
            TextDbTable table = null;
            int idx = 0;
            while (idx < tables.count()) {
                table = (TextDbTable) tables.getItem(idx);
                if (TextUtil2.compareIgnoreCase(table.name, text) == 0) {
                    break;
                }
                idx++;
            }
            // table is null when the registry is empty, and idx reaches the count when no name
            // matched.
            if (table == null || idx >= tables.count()) {
                table = new TextDbTable(text, true);
                tables.addAndGetIndex(table);
            }
            table.reset();
            int loaded = TextDbTable.parseLoad(text, reader, table.columns, table.rows, format, decode, encoding, rowSep, fieldSep);
            if (loaded != 0) {
                CacheEntry.addFromList(text, 9, table.columns);
            }
            return loaded;
        }
        return 0;
    }

    /**
     * Parses without the SQLite-format rules, so column names get identifier cleanup and extra
     * values are dropped.
     */
    public static int parseLoad(String name, TsvReader reader, ObjectList columns, ObjectList records, int format, int decoding, int bomType, char fieldSep, char fileSep) {
        return TextDbTable.parseRecords(name, reader, columns, records, format, decoding, bomType, fieldSep, fileSep, false);
    }

    /**
     * Reads the header line into columns and every following line into records. Returns 0 when
     * there is no header or the header holds a marker, 2 at a "--- More ---" line, and 1 at "---
     * EOF ---", after a nested table, or at the end of input.
     */
    public static int parseRecords(
        String original,
        TsvReader reader,
        ObjectList columns,
        ObjectList records,
        int format,
        int decoding,
        int bomType,
        char fieldSep,
        char fileSep,
        boolean isSQLiteFormat
    ) {
        boolean hasHeader = FileManager.nextLine(reader, fieldSep);

        // A status line or a nested table marker in the header line ends this table
        int headerLength = TextUtil2.lengthOf(FileManager.lastLine);
        // Every position of the header line is tried: a "--- [STATUS]" marker closed by "---" sets
        // the query text, and a "{{{+name+}}}" marker loads the nested table; either way the
        // header counts as missing and 0 is returned. An unclosed marker lets the scan go on.
        for (int pos = 0; pos < headerLength; pos++) {
            if (!TextUtil2.prefixDiffers(FileManager.lastLine.length() > pos ? FileManager.lastLine.substring(pos) : FileManager.lastLine, "--- [STATUS]", 12)) {
                String status = FileManager.lastLine.length() > pos + 12 ? FileManager.lastLine.substring(pos + 12) : FileManager.lastLine;
                int end = TextUtil2.indexOfString(status, "---");
                if (end < 0) {
                    continue;
                }
                // For "--- [STATUS] 3 rows ---" the text between the marker and the closing
                // dashes, normalized, becomes the query text.
                SqlFacade.setQueryText(TextUtils2.normalizeString(status.substring(0, end)));
            } else {
                if (TextUtil2.prefixDiffers(FileManager.lastLine.substring(pos), "{{{+", 4)) {
                    continue;
                }
                String nested = FileManager.lastLine.substring(pos + 4);
                int end = TextUtil2.indexOfString(nested, "+}}}");
                if (end < 0) {
                    continue;
                }
                TextDbTable.loadFromText(nested.substring(0, end), reader, format, decoding, bomType, fieldSep, fileSep);
            }
            hasHeader = false;
            break;
        }
        if (!hasHeader) {
            return 0;
        }
        StringList tokens = new StringList();
        String headerLine = FileManager.lastLine;

        // CSV headers are tokenized with trimming; other headers are split on the field separator.
        if (format == 2) {
            TextUtil.tokenizeTrimmed(headerLine, tokens);
        } else {
            TextUtil.splitOnCharFlagged(headerLine, tokens, fileSep, true);
        }

        // When the header width equals the current column count, the existing descriptors are kept
        // and only renamed, so flags loaded earlier, for example from the cache in reload,
        // survive.
        if (tokens.count() == columns.count()) {
            int i = 0;
            while (i < tokens.count()) {
                SymbolName column = (SymbolName)columns.get(i);
                String name = tokens.getItem(i);
                int length = name.length();
                // A trailing '#' marks a numeric column
                if (length > 0 && name.charAt(length - 1) == '#') {
                    name = name.substring(0, length - 1);
                    column.flags |= 4;
                }
                // Outside SQLite format, a name that is not an identifier is retokenized and
                // rebuilt with SqlFormatter.joinTail, and blanked if still not an identifier; a
                // qualifier up to the last dot is removed, so "t.id" becomes "id".
                if (!isSQLiteFormat) {
                    if (!TextUtil2.isNullOrEmpty(name) && !TextDbTable.isIdentifier(name)) {
                        StringList nameTokens = new StringList();

                        TextUtil.tokenizeInto(name, nameTokens);

                        if (nameTokens.count() > 1) {
                            name = SqlFormatter.joinTail(nameTokens, nameTokens.lastIndex());
                        }

                        if (!TextDbTable.isIdentifier(name)) {
                            name = "";
                        }
                    }
                    int dot = TextUtil2.lastIndexOfChar(name, '.');
                    if (dot >= 0) {
                        name = TextUtil2.removeRange(name, 0, dot + 1);
                    }
                }
                // An empty or blanked name leaves the column's previous name in place.
                if (!TextUtil2.isNullOrEmpty(name) && TextUtil2.compareIgnoreCase(name, column.name) != 0) {
                    column.name = name;
                }
                ++i;
            }
        } else {
            // When the width differs the list is rebuilt, reusing an old descriptor of the same
            // name, ignoring case, so its flags carry over.
            int i = 0;
            ObjectList oldColumns = new ObjectList();
            while (i < columns.count()) {
                oldColumns.addAndGetIndex((SymbolName)columns.get(i));
                ++i;
            }

            columns.clearAll();
            i = 0;

            while (i < tokens.count()) {
                String columnName = tokens.getItem(i);
                int columnFlags;
                int length = columnName.length();

                if (length > 0 && columnName.charAt(length - 1) == '#') {
                    columnName = columnName.substring(0, length - 1);
                    columnFlags = 4;
                } else {
                    columnFlags = 0;
                }

                if (!isSQLiteFormat) {
                    if (!TextUtil2.isNullOrEmpty(columnName) && !TextDbTable.isIdentifier(columnName)) {
                        StringList nameTokens = new StringList();

                        TextUtil.tokenizeInto(columnName, nameTokens);

                        if (nameTokens.count() > 1) {
                            columnName = SqlFormatter.joinTail(nameTokens, nameTokens.lastIndex());
                        }
                    }

                    int dot = TextUtil2.lastIndexOfChar(columnName, '.');
                    if (dot >= 0) {
                        columnName = TextUtil2.removeRange(columnName, 0, dot + 1);
                    }
                }

                // Reuse an existing column of the same name, or the first one for an empty name
                SymbolName column;
                // An empty header cell consumes the first unused old descriptor but adds no
                // column, so that header position produces no column.
                if (!TextUtil2.isNullOrEmpty(columnName) || oldColumns.count() <= 0) {
                    column = null;
                    int oldIndex = 0;
                    while (oldIndex < oldColumns.count()) {
                        SymbolName candidate = (SymbolName)oldColumns.get(oldIndex);
                        if (TextUtil2.compareIgnoreCase(candidate.name, columnName) == 0) {
                            oldColumns.removeAt(oldIndex);
                            column = candidate;
                            break;
                        }
                        ++oldIndex;
                    }
                } else {
                    column = (SymbolName)oldColumns.get(0);
                    oldColumns.removeAt(0);
                }

                if (!TextUtil2.isNullOrEmpty(columnName)) {
                    if (column == null) {
                        column = new SymbolName(columnName);
                    }
                    column.flags |= columnFlags;
                    columns.addAndGetIndex(column);
                }
                i++;
            }

            // Old descriptors no header name claimed are cleared.
            PivotTable.clearItems(oldColumns);
        }
        boolean endOfFile = false;
        while (!endOfFile) {
            // After nextLine reports the end, the line left in lastLine is still examined before
            // the loop stops.
            if (!FileManager.nextLine(reader, fieldSep)) {
                endOfFile = true;
            }
            if (TextUtil2.isNullOrEmpty(FileManager.lastLine)) continue;
            // A line starting with '-' that matches none of the markers is parsed as ordinary
            // data.
            if (FileManager.lastLine.charAt(0) == '-') {
                if (!TextUtil2.prefixDiffers(FileManager.lastLine, "--- EOF ---", 11)) {
                    return 1;
                }
                if (!TextUtil2.prefixDiffers(FileManager.lastLine, "--- More ---", 12)) {
                    return 2;
                }
                // A closed status line sets the query text and is not stored as a row.
                if (!TextUtil2.prefixDiffers(FileManager.lastLine, "--- [STATUS]", 12)) {
                    String status = FileManager.lastLine.substring(12);
                    int end = TextUtil2.indexOfString(status, "---");
                    if (end >= 0) {
                        SqlFacade.setQueryText(TextUtils2.normalizeString(status.substring(0, end)));
                        continue;
                    }
                }
            } else if (!TextUtil2.prefixDiffers(FileManager.lastLine, "{{{+", 4)) {
                String nested = FileManager.lastLine.substring(4);
                int end = TextUtil2.indexOfString(nested, "+}}}");
                if (end >= 0) {
                    TextDbTable.loadFromText(nested.substring(0, end), reader, format, decoding, bomType, fieldSep, fileSep);
                    return 1;
                }
            }
            // Lines consisting of the literal text \n or \r\n, backslashes included, are skipped.
            if (TextUtil2.compareStrings(FileManager.lastLine, "\\n") == 0 || TextUtil2.compareStrings(FileManager.lastLine, "\\r\\n") == 0) continue;
            StringList columnValues = new StringList();
            // With fewer than two columns the whole line is one value, so separators inside it are
            // kept.
            if (columns.count() < 2) {
                columnValues.addAndGetIndex(FileManager.lastLine);
            } else if (format == 2) {
                TextUtil.tokenizeCsv(FileManager.lastLine, columnValues, false);
            } else {
                TextUtil.splitOnCharFull(FileManager.lastLine, columnValues, fileSep, true, AppSettings.isTrimData());
            }
            // A non-zero decoding mode decodes each non-empty value with HttpPoster.decodeString,
            // passing whether UTF-8 was detected (bomType 2).
            if (decoding != 0) {
                int valueIndex = 0;
                while (valueIndex < columnValues.count()) {
                    if (!TextUtil2.isNullOrEmpty(columnValues.getItem(valueIndex))) {
                        columnValues.setString(valueIndex, HttpPoster.decodeString(decoding, columnValues.getItem(valueIndex), bomType == 2));
                    }
                    ++valueIndex;
                }
            }
            // In SQLite format extra values add unnamed columns; otherwise truncateTo drops values
            // beyond the column count.
            if (isSQLiteFormat && columns.count() < columnValues.count()) {
                int extra = columns.count();
                while (extra < columnValues.count()) {
                    columns.addAndGetIndex(new SymbolName(""));
                    ++extra;
                }
            }
            columnValues.truncateTo(columns.count());
            FormulaStack record = new FormulaStack();
            int columnIndex = 0;
            while (columnIndex < columns.count()) {
                CellValue value = new CellValue();
                // Columns whose getArrayDims is 0 keep text; others parse a number leniently, and
                // an empty value leaves the default CellValue.
                if (((SymbolName)columns.get(columnIndex)).getArrayDims() == 0) {
                    value = new CellValue(columnValues.getItem(columnIndex));
                } else if (!TextUtil2.isNullOrEmpty(columnValues.getItem(columnIndex))) {
                    value = new CellValue(TextUtil2.parseDoubleLenient(columnValues.getItem(columnIndex)));
                }
                record.push(value);
                ++columnIndex;
            }
            records.addAndGetIndex(record);
        }
        return 1;
    }

    /**
     * Expects a header line, with default format and decoding.
     */
    public static int loadFileSimple(String path, ObjectList columns, ObjectList rows) {
        return TextDbTable.loadFile(path, columns, rows, 0, 0, false, true, false);
    }

    /**
     * Expects a header line; format and decodeMode go to parseHeader and parseRecords.
     */
    public static int loadFileRange(String path, ObjectList columns, ObjectList rows, int format, int decodeMode) {
        return TextDbTable.loadFile(path, columns, rows, format, decodeMode, false, true, false);
    }

    /**
     * Evaluates an expression against one row: a copy of the expression has each name token (type
     * 2) replaced by the row's value of that column, or by an empty value when no column matches,
     * so the caller's expression stays unchanged for the next row.
     */
    public CellValue evalRow(FormulaStack row, FormulaStack expression) {
        System.nanoTime();
        FormulaStack bound = new FormulaStack();
        bound.copyFrom(expression);
        int index = 0;
        // Replace column references with the row's values
        while (index < bound.count()) {
            if (bound.typeAt(index) == 2) {
                int columnIndex = this.indexOfColumn(bound.getString(index));
                if (columnIndex >= 0) {
                    bound.setValue(index, row.get(columnIndex));
                } else {
                    bound.setItem(index, CellValue.empty());
                }
            }
            ++index;
        }
        return bound.evaluate(null, 0);
    }

    /**
     * Rewrites tokens in place so the expression evaluator understands them: "null" becomes '',
     * "is" becomes "=", and "is not" or "not is" becomes "!=". [a, is, not, null] becomes [a, !=,
     * ''].
     */
    public void normalizeOperators(StringList tokens) {
        int index = 0;
        while (index < tokens.count()) {
            String replacement;
            String token = tokens.getItem(index);
            if (TextUtil2.compareIgnoreCase(token, "null") == 0) {
                replacement = "''";
            } else {
                if (TextUtil2.compareIgnoreCase(token, "is") != 0) {
                    ++index;
                    continue;
                }
                boolean negated = false;
                if (index > 0 && TextUtil2.compareIgnoreCase(tokens.getItem(index - 1), "not") == 0) {
                    // The preceding "not" is removed and index steps back so "is", now at that
                    // slot, is the token replaced.
                    --index;
                    tokens.removeAt(index);
                    negated = true;
                }
                if (index < tokens.lastIndex() && TextUtil2.compareIgnoreCase(tokens.getItem(index + 1), "not") == 0) {
                    negated = true;
                    tokens.removeAt(index + 1);
                }
                replacement = negated ? "!=" : "=";
            }
            tokens.setString(index, replacement);
            ++index;
        }
    }

    /**
     * Empties columns, rows and results and clears readOnly and autoLoad; name, path, dirty and
     * loadId are kept.
     */
    public void reset() {
        this.clearRows();
        this.resultRows.clearAll();
        this.rows.clearAll();
        this.readOnly = false;
        this.autoLoad = false;
    }

    /**
     * Clears only the column list, not the rows, and clears noHeader afterwards.
     */
    public void clearRows() {
        if (!this.isNoHeader()) {
            PivotTable.clearItems(this.columns);
        }
        this.columns.clearAll();
        this.noHeader = false;
    }

    /**
     * Returns true when the table is clean, read-only or autoLoad, and false when a change cannot
     * go anywhere because path is empty. Otherwise it clears dirty and deletes the file only when
     * the table has neither columns nor rows.
     */
    public boolean save() {
        if (!this.dirty || this.readOnly || this.autoLoad) return true;
        if (TextUtil2.isNullOrEmpty(this.path)) {
            return false;
        }
        this.dirty = false;
        if (this.columns.count() >= 1 || this.rows.count() >= 1) return true;
        FileManager.deleteFile(this.path);
        return true;
    }

    /**
     * Runs a tokenized SELECT against the rows held in memory.
     *
     * <p>Rows are filtered by the WHERE tokens, projected onto the select
     * expressions, grouped and aggregated, then sorted by the ORDER BY tokens.</p>
     *
     * @param outColumns column descriptors of the result; columns fed by sum, count or avg get flag 4.
     * @param selectTokens tokenized SELECT expression list, including aggregate
     *                     function names and aliases.
     * @param whereTokens tokenized WHERE expression used to filter source rows.
     * @param groupByTokens GROUP BY column names.
     * @param orderByTokens ORDER BY column names or 1-based output column positions.
     * @return {@link #resultRows}, or null for an empty select expression or
     *         an empty result without aggregates.
     */
    public ObjectList queryRows(ObjectList outColumns, StringList selectTokens, StringList whereTokens, StringList groupByTokens, StringList orderByTokens) {
        // The list returned by an earlier query is emptied here, since the same object is reused.
        this.resultRows.clearAll();
        ObjectList inputRows = new ObjectList();
        FormulaStack whereExpr = new FormulaStack();
        // The condition is rewritten and compiled once; an empty condition keeps every row.
        this.normalizeOperators(whereTokens);
        whereExpr.tokenizeList(null, whereTokens, 0);

        // Filter the stored rows
        for (int i = 0; i < this.rows.count(); ++i) {
            FormulaStack row = (FormulaStack) this.rows.elementAt(i);
            if (whereExpr.count() <= 0 || this.evalRow(row, whereExpr).isTruthy()) {
                inputRows.addAndGetIndex(row);
            }
        }

        StringList outNames = new StringList();
        ObjectList projectionExprs = new ObjectList();
        NumberList colRefs = new NumberList();
        NumberList projectionAggCodes = new NumberList();
        NumberList projectionSortFlags = new NumberList();
        NumberList joinRefs = new NumberList();

        // Parse the SELECT expression list
        boolean groupByRequested = false;
        // Each select item runs up to a comma outside parentheses, and "as" is skipped. "sum (
        // price ) as total" gives tokens [sum, (, price, ), total] and code 11.
        for (int i = 0; i < selectTokens.count(); ++i) {
            String token = selectTokens.getItem(i);
            if (TextUtil2.compareIgnoreCase(token, "distinct") == 0) {
                groupByRequested = true;
                continue;
            }
            if (TextUtil2.compareIgnoreCase(token, "all") == 0) {
                continue;
            }
            StringList shadowTokens = new StringList();
            int aggType = 0;
            int parenDepth = 0;
            int j = i;
            while (j < selectTokens.count()) {
                String subToken = selectTokens.getItem(j);
                if (TextUtil2.compareIgnoreCase(subToken, "as") == 0) {
                    ++j;
                    continue;
                }
                if (subToken.equals("(")) {
                    ++parenDepth;
                } else if (subToken.equals(")")) {
                    --parenDepth;
                }
                if (parenDepth < 1 && subToken.equals(",")) {
                    break;
                }
                shadowTokens.addAndGetIndex(subToken);
                // Tens digit: aggregate function; units digit: numeric value
                if (aggType % 10 < 1) {
                    int next = j + 1;
                    if (next < selectTokens.count() && selectTokens.getItem(next).equals("(")) {
                        int functionType = this.aggregateType(subToken);
                        if (functionType > 0) {
                            // A numeric-column code found after an aggregate keeps the aggregate's
                            // tens digit.
                            if (aggType >= 10) {
                                functionType = functionType % 10 + aggType / 10 * 10;
                            }
                            aggType = functionType;
                        }
                    }
                }
                ++j;
            }
            // j sits on the comma, so the loop's own increment moves past it to the next item.
            i = j;
            int tokenCount = shadowTokens.count();
            if (tokenCount < 1) {
                return null;
            }
            String exprText = shadowTokens.getItem(tokenCount - 1);
            // A trailing name after the expression is its alias
            if (tokenCount > 1 && TextDbTable.isIdentChar(exprText.charAt(0))) {
                shadowTokens.truncateTo(tokenCount - 1);
            }
            int distinctFlag;
            // Removing the last token and the first two leaves the argument: [sum, (, price, )]
            // becomes [price]. DISTINCT inside sum, count or avg (codes below 40) sets the
            // distinct flag passed to aggregate.
            if (aggType / 10 > 0) {
                // Keep only the aggregate's argument
                shadowTokens.removeAt(shadowTokens.lastIndex());
                shadowTokens.removeSpan(0, 2);
                if (shadowTokens.count() > 0 && TextUtil2.compareIgnoreCase(shadowTokens.getItem(0), "distinct") == 0) {
                    distinctFlag = aggType < 40 ? 1 : 0;
                    shadowTokens.removeAt(0);
                } else {
                    distinctFlag = 0;
                }
                if (shadowTokens.count() < 1) {
                    shadowTokens.addAndGetIndex(exprText);
                }
                // Any aggregate cancels the grouping a SELECT DISTINCT asked for.
                groupByRequested = false;
            } else {
                distinctFlag = 0;
            }
            // When the output name does not start like a name, the first name-like token is used;
            // "sum ( price )" with no alias ends up named "price".
            if (!TextDbTable.isIdentChar(exprText.charAt(0))) {
                for (int k = 0; k < shadowTokens.count(); ++k) {
                    String token2 = shadowTokens.getItem(k);
                    if (TextDbTable.isIdentChar(token2.charAt(0))) {
                        exprText = token2;
                        break;
                    }
                }
            }
            outNames.addAndGetIndex(exprText);
            // The output descriptor copies the table column of the same name when there is one,
            // keeping its flags.
            outColumns.addAndGetIndex(this.findColumn(exprText) != null ? new SymbolName(this.findColumn(exprText)) : new SymbolName(exprText));
            FormulaStack columnExpr = new FormulaStack();
            columnExpr.tokenizeList(null, shadowTokens, 0);
            projectionExprs.addAndGetIndex(columnExpr);
            projectionAggCodes.addLong(aggType);
            projectionSortFlags.addLong(distinctFlag);
            int columnRef;
            // A single token naming a column stores its 1-based index so projection copies the
            // value directly; 0 means the expression is evaluated.
            if (shadowTokens.count() == 1 && (columnRef = this.indexOfColumn(shadowTokens.getItem(0))) >= 0) {
                ++columnRef;
            } else {
                columnRef = 0;
            }
            colRefs.addLong(columnRef);
            if (aggType > 0 && aggType < 40) {
                for (int k = 0; k < outColumns.count(); ++k) {
                    SymbolName symbolName = (SymbolName) outColumns.get(k);
                    if (TextUtil2.compareIgnoreCase(symbolName.name, exprText) == 0) {
                        symbolName.flags |= 4;
                        break;
                    }
                }
            }
        }

        // Append GROUP BY and ORDER BY columns that are not selected
        int outNameCount = outNames.count();
        boolean appendMappingRows = false;
        for (int i = 0; i < groupByTokens.count(); ++i) {
            String groupName = groupByTokens.getItem(i);
            if (CharUtils.isNameChar(groupName.charAt(0)) && TextUtil.indexOfString(outNames, groupName) < 0) {
                SymbolName groupColumn = this.findColumn(groupName);
                if (groupColumn != null) {
                    outNames.addAndGetIndex(groupName);
                    FormulaStack groupExpr = new FormulaStack();
                    groupExpr.tokenizeText(null, groupName);
                    projectionExprs.addAndGetIndex(groupExpr);
                    // The column's getArrayDims fills the aggregate-code slot, and its units digit
                    // later tells compareRows whether to compare numerically.
                    projectionAggCodes.addLong(groupColumn.getArrayDims());
                    projectionSortFlags.addLong(0L);
                    colRefs.addLong(this.indexOfColumn(groupName) + 1);
                    appendMappingRows = true;
                }
            }
        }
        for (int i = 0; i < orderByTokens.count(); ++i) {
            String orderName = orderByTokens.getItem(i);
            if (CharUtils.isNameChar(orderName.charAt(0)) && TextUtil2.compareIgnoreCase(orderName, "desc") != 0 && TextUtil.indexOfString(outNames, orderName) < 0) {
                SymbolName orderColumn = this.findColumn(orderName);
                if (orderColumn == null) {
                    // ORDER BY names that match no column are dropped from the token list.
                    orderByTokens.removeAt(i);
                    --i;
                } else {
                    outNames.addAndGetIndex(orderName);
                    FormulaStack orderExpr = new FormulaStack();
                    orderExpr.tokenizeText(null, orderName);
                    projectionExprs.addAndGetIndex(orderExpr);
                    projectionAggCodes.addLong(orderColumn.getArrayDims());
                    projectionSortFlags.addLong(0L);
                    colRefs.addLong(this.indexOfColumn(orderName) + 1);
                    appendMappingRows = true;
                }
            }
        }

        // Project the filtered rows into result rows
        for (int i = 0; i < inputRows.count(); ++i) {
            FormulaStack inputRow = (FormulaStack) inputRows.getItem(i);
            FormulaStack outRow = new FormulaStack();
            for (int j = 0; j < outNames.count(); ++j) {
                int referencedColumn = colRefs.getInt(j) - 1;
                if (referencedColumn >= 0 && referencedColumn < this.columns.count() && referencedColumn < inputRow.count()) {
                    outRow.push(inputRow.getItem(referencedColumn));
                    continue;
                }
                outRow.push(this.evalRow(inputRow, (FormulaStack) projectionExprs.get(j)));
            }
            this.resultRows.addAndGetIndex(outRow);
        }

        for (int i = 0; i < this.resultRows.count(); ++i) {
            DrawState drawState = new DrawState();
            try {
                drawState.values = (FormulaStack) this.resultRows.getItem(i);
                drawState.style = i + 1;
            } catch (Exception exception) {
                TempFiles.logException(exception);
            }
        }

        // An empty result is still returned when an aggregate is selected
        boolean justAggregate;
        boolean hasResults;
        if (this.resultRows.count() < 1) {
            int i;
            for (i = 0; i < projectionAggCodes.count() && projectionAggCodes.getInt(i) / 10 <= 0; ++i) {
            }
            hasResults = i < projectionAggCodes.count();
            justAggregate = true;
        } else {
            justAggregate = false;
            hasResults = true;
        }

        if (!justAggregate) {
            // Group keys: GROUP BY columns, or every column for DISTINCT
            if (groupByTokens.count() > 0) {
                for (int i = 0; i < groupByTokens.count(); ++i) {
                    String groupName = groupByTokens.getItem(i);
                    if (!CharUtils.isNameChar(groupName.charAt(0))) continue;
                    int outIndex = TextUtil.indexOfString(outNames, groupName);
                    if (outIndex >= 0) {
                        joinRefs.addLong(outIndex);
                    }
                }
            }
            this.sortColumns.clearAll();
            this.sortDirections.clearAll();
            this.sortFlags.clearAll();
            // Group keys sort ascending; without GROUP BY keys, DISTINCT uses every output column
            // as a key.
            if (joinRefs.count() > 0) {
                for (int i = 0; i < joinRefs.count(); ++i) {
                    int outIndex = joinRefs.getInt(i);
                    this.sortColumns.addLong(outIndex);
                    this.sortDirections.addLong(projectionAggCodes.getInt(outIndex));
                    this.sortFlags.addLong(0L);
                }
            } else if (groupByRequested) {
                for (int i = 0; i < outNames.count(); ++i) {
                    this.sortColumns.addLong(i);
                    this.sortDirections.addLong(projectionAggCodes.getInt(i));
                    this.sortFlags.addLong(0L);
                }
            }

            // Sort by the group keys, then fold each run of equal rows into one
            if (this.sortColumns.count() > 0) {
                TextUtil2.sortRows(this.resultRows, this.sortColumns, this.sortDirections, this.sortFlags);
                int next;
                for (int start = 0; start < this.resultRows.count(); start = next) {
                    FormulaStack base = (FormulaStack) this.resultRows.get(start);
                    int end;
                    next = end = start + 1;
                    while (end < this.resultRows.count() && this.compareRows(base, this.resultRows.get(end)) == 0) {
                        ++end;
                    }
                    if (!this.aggregate(start, end, projectionAggCodes, projectionSortFlags)) {
                        for (int r = end - 1; r > start; --r) {
                            this.resultRows.removeAt(r);
                        }
                    }
                }
            } else {
                // Without group keys, any aggregate folds every row into one; otherwise aggregate
                // returns false and the rows stay.
                this.aggregate(0, this.resultRows.count(), projectionAggCodes, projectionSortFlags);
            }

            // ORDER BY
            this.sortColumns.clearAll();
            this.sortDirections.clearAll();
            this.sortFlags.clearAll();
            // Digits are 1-based output positions, names are looked up among the outputs, and
            // "desc" makes the key before it descending; "order by 2 desc" gives sortColumns [1]
            // with flag 1.
            if (orderByTokens.count() > 0) {
                for (int i = 0; i < orderByTokens.count(); ++i) {
                    String orderName = orderByTokens.getItem(i);
                    int outIndex;
                    if (TextUtil2.isDigit(orderName.charAt(0))) {
                        outIndex = TextUtil2.parseIntLenient(orderName) - 1;
                    } else {
                        if (!CharUtils.isNameChar(orderName.charAt(0))) {
                            continue;
                        }
                        if (TextUtil2.compareIgnoreCase(orderName, "desc") == 0) {
                            int last = this.sortFlags.count() - 1;
                            if (last >= 0) {
                                this.sortFlags.setIntAt(last, 1);
                            }
                            continue;
                        }
                        outIndex = TextUtil.indexOfString(outNames, orderName);
                    }
                    if (outIndex >= 0 && outIndex < outNames.count()) {
                        this.sortColumns.addLong(outIndex);
                        this.sortDirections.addLong(projectionAggCodes.getInt(outIndex));
                        this.sortFlags.addLong(0L);
                    }
                }
            }
            if (this.sortColumns.count() > 0) {
                TextUtil2.sortRows(this.resultRows, this.sortColumns, this.sortDirections, this.sortFlags);
            }

            // Drop the appended GROUP BY / ORDER BY columns
            if (appendMappingRows) {
                for (int i = 0; i < this.resultRows.count(); ++i) {
                    FormulaStack row = (FormulaStack) this.resultRows.get(i);
                    row.truncateTo(outNameCount);
                }
            }
        }

        projectionExprs.clearAll();

        // Rows parsed from XML are not kept between queries; getTable reloads them on the next
        // lookup.
        if (this.autoLoad) {
            Log.w("formhost", "Delete xml");
            this.rows.clearAll();
        }
        // An empty result without aggregates returns null rather than the empty list.
        if (!hasResults) return null;
        return this.resultRows;
    }

    /**
     * Rebuilds the column descriptors from a cached entry's Target list, marking flag 4 where
     * isShort is non-zero; rows are untouched, and a null entry leaves the columns empty and
     * returns false.
     */
    public boolean loadFromResult(CacheEntry cacheEntry) {
        this.clearRows();
        if (cacheEntry == null) {
            return false;
        }
        ObjectList columns = cacheEntry.getColumns();
        int idx = 0;
        while (idx < columns.count()) {
            Target target = (Target)columns.getItem(idx);
            SymbolName column = new SymbolName();
            column.name = target.label;
            if (target.isShort() != 0) {
                column.flags = 4;
            }
            this.columns.addAndGetIndex(column);
            idx++;
        }
        return true;
    }

    /**
     * Seeds columns from the cached descriptor list, so parseRecords can keep their flags when the
     * header width matches, then parses from a loaded document, an .xml path or a text file and
     * republishes the columns. Returns false when the source fails or when there is neither a
     * document nor a path.
     */
    public boolean reload() {
        this.clearRows();
        CacheEntry cacheEntry = CacheEntry.findTable(this.name, 9);
        this.loadFromResult(cacheEntry);
        String tableName = this.name;
        int separator = TextUtils2.indexOfAnyString(tableName, ".:");
        if (separator > 0) {
            tableName = tableName.substring(0, separator);
        }
        DocumentLoader xmlDocument = DocumentLoader.findLoaded(tableName);
        String cacheStamp = "";
        if (xmlDocument != null) {
            separator = TextUtils2.indexOfAnyString(this.name, ".:");
            String stamp = cacheStamp;
            if (separator > 0) {
                stamp = TextUtil2.substringFrom(this.name, separator);
            }
            // The tail from the separator in name selects what the document parser reads; a zero
            // result means failure.
            if (xmlDocument.parseInto(this.columns, this.rows, false, stamp) == 0) {
                return false;
            }
            this.autoLoad = true;
        } else if (TextUtil2.isNullOrEmpty(this.path)) {
            return false;
        } else {
            // The last four characters of path decide between XML and text parsing.
            String suffix = TextUtil2.suffix(this.path, 4);
            if (TextUtil2.compareIgnoreCase(suffix, ".xml") == 0) {
                separator = TextUtils2.indexOfAnyString(this.name, ".:");
                String stampedTable = cacheStamp;
                if (separator > 0) {
                    stampedTable = TextUtil2.substringFrom(this.name, separator);
                }
                if (DocumentLoader.parseFull(this.path, this.columns, this.rows, false, null, stampedTable) == 0) {
                    return false;
                }
                this.autoLoad = true;
            } else if (TextDbTable.loadFileSimple(this.path, this.columns, this.rows) == 0) {
                return false;
            }
        }
        CacheEntry.addFromList(this.name, 9, this.columns);
        this.dirty = false;
        return true;
    }

    /**
     * Wraps array data as a read-only table without a file: the array's row objects are added
     * themselves, and when the array has no columns, names fld0, fld1 and so on are generated from
     * the first row's width, so a three-value row gives fld0 to fld2.
     */
    public boolean loadArrayValue(ArrayValue array) {
        ObjectList rowList;
        this.reset();
        this.path = "";
        this.columns.copyFrom(array.columnList);
        this.readOnly = true;
        this.noHeader = true;
        int idx = 0;
        rowList = array.rowList;
        while (idx < rowList.count()) {
            FormulaStack row = (FormulaStack)rowList.get(idx);
            this.rows.addAndGetIndex(row);
            idx++;
        }
        if (this.columns.count() < 1 && this.rows.count() > 0) {
            this.noHeader = false;
            int n = ((FormulaStack)this.rows.get(0)).count();
            idx = 0;
            while (idx < n) {
                String columnName = String.format("fld%d", idx);
                this.columns.addAndGetIndex(new SymbolName(columnName));
                idx++;
            }
        }
        // Only the _MEMDB_ table publishes its columns to the cache here.
        if (TextUtil2.compareIgnoreCase(this.name, "_MEMDB_") == 0) {
            CacheEntry.addFromList(this.name, 9, this.columns);
        }
        this.dirty = false;
        this.loadId = 0L;
        return true;
    }

    /**
     * For each row matching the condition, every SET value is tokenized and evaluated against that
     * row, so "price * 2" uses the row's current price; all values are computed before any is
     * assigned. Unknown SET columns are ignored, and a table without rows returns true unchanged.
     */
    public boolean update(StringList setColumns, StringList setValues, StringList whereTokens) {
        if (this.isReadOnly()) {
            return false;
        }
        if (this.rows.count() < 1) {
            return true;
        }
        FormulaStack whereExpression = new FormulaStack();
        this.normalizeOperators(whereTokens);
        whereExpression.tokenizeList(null, whereTokens, 0);
        int idx = 0;
        while (idx < this.rows.count()) {
            int index;
            FormulaStack row = (FormulaStack)this.rows.get(idx);
            if (this.evalRow(row, whereExpression).isTruthy()) {
                FormulaStack evaluatedValues = new FormulaStack();
                evaluatedValues.loadFrom(setValues);
                index = 0;
                while (index < evaluatedValues.count()) {
                    FormulaStack tokenizedValue = new FormulaStack();
                    tokenizedValue.tokenizeText(null, evaluatedValues.getString(index));
                    evaluatedValues.setItem(index, this.evalRow(row, tokenizedValue));
                    ++index;
                }
                index = 0;
                while (index < setColumns.count()) {
                    int columnIndex = this.indexOfColumn(setColumns.getItem(index));
                    if (columnIndex >= 0) {
                        row.setValue(columnIndex, evaluatedValues.get(index));
                    }
                    ++index;
                }
            }
            ++idx;
        }
        this.dirty = true;
        return true;
    }

    /**
     * Folds resultRows from startRowIndex up to endRowIndex into the first of them and removes the
     * rest; returns false, leaving the rows alone, when no code has a non-zero tens digit. Columns
     * without an aggregate keep the first row's value.
     */
    public boolean aggregate(int startRowIndex, int endRowIndex, NumberList aggregateTypes, NumberList distinctFlags) {
        int firstAggregate = 0;
        while (firstAggregate < aggregateTypes.count() && aggregateTypes.getIntOrZero(firstAggregate) / 10 <= 0) {
            ++firstAggregate;
        }
        if (firstAggregate >= aggregateTypes.count()) {
            return false;
        }
        FormulaStack base = (FormulaStack)this.resultRows.get(startRowIndex);
        int column = 0;
        while (column < aggregateTypes.count()) {
            double numberTotal;
            int row;
            // 1 sum, 2 count, 3 avg, 4 min, 5 max
            int function = aggregateTypes.getIntOrZero(column) / 10;
            int numeric = aggregateTypes.getIntOrZero(column) % 10;
            // Without DISTINCT, count is the run length; avg of 2, 4 and 9 is 15 / 3 = 5.
            int distinct = distinctFlags.getInt(column);
            int distinctCount = endRowIndex - startRowIndex;
            if (function == 1 || function == 2 || function == 3) {
                if (distinct != 0) {
                    FormulaStack distinctRows = new FormulaStack();
                    row = startRowIndex;
                    while (row < endRowIndex) {
                        distinctRows.pushNumber(((FormulaStack)this.resultRows.get(row)).getItem(column).toDouble());
                        ++row;
                    }
                    // After normalize, a value is counted only when it differs from the one before
                    // it, so duplicates are skipped only when they sit next to each other.
                    distinctRows.normalize();
                    numberTotal = 0.0;
                    distinctCount = 0;
                    row = 0;
                    while (row < distinctRows.count()) {
                        if (row == 0 || distinctRows.getItem(row).toDouble() != distinctRows.getItem(row - 1).toDouble()) {
                            numberTotal += distinctRows.getItem(row).toDouble();
                            ++distinctCount;
                        }
                        ++row;
                    }
                } else if (function == 1 || function == 3) {
                    row = startRowIndex;
                    numberTotal = 0.0;
                    while (row < endRowIndex) {
                        numberTotal += ((FormulaStack)this.resultRows.get(row)).getItem(column).toDouble();
                        ++row;
                    }
                } else {
                    numberTotal = 0.0;
                }
            } else {
                numberTotal = 0.0;
            }
            if (function == 1) {
                base.setNumberAt(column, numberTotal);
            } else if (function == 2) {
                base.setIntAt(column, distinctCount);
            } else if (function == 3) {
                // The count is checked for zero before dividing, giving 0 for an average over
                // nothing.
                base.setNumberAt(column, distinctCount > 0 ? numberTotal / (double)distinctCount : 0.0);
            } else if (function == 4) {
                CellValue cellValue = base.getItem(column);
                // A non-zero units digit compares min and max as numbers; otherwise CellValue
                // ordering is used and the original value kept.
                if (numeric != 0) {
                    double minNumber = cellValue.toDouble();
                    row = startRowIndex + 1;
                    while (row < endRowIndex) {
                        double rowNumber = ((FormulaStack)this.resultRows.get(row)).getItem(column).toDouble();
                        if (rowNumber < minNumber) {
                            minNumber = rowNumber;
                        }
                        ++row;
                    }
                    base.setNumberAt(column, minNumber);
                } else {
                    row = startRowIndex + 1;
                    while (row < endRowIndex) {
                        CellValue rowValue = ((FormulaStack)this.resultRows.get(row)).getItem(column);
                        if (cellValue.isGreaterThan(rowValue)) {
                            cellValue = rowValue;
                        }
                        ++row;
                    }
                    base.setItem(column, cellValue);
                }
            } else if (function == 5) {
                CellValue cellValue = base.getItem(column);
                if (numeric != 0) {
                    double maxNumber = cellValue.toDouble();
                    row = startRowIndex + 1;
                    while (row < endRowIndex) {
                        double rowNumber = ((FormulaStack)this.resultRows.get(row)).getItem(column).toDouble();
                        if (rowNumber > maxNumber) {
                            maxNumber = rowNumber;
                        }
                        ++row;
                    }
                    base.setNumberAt(column, maxNumber);
                } else {
                    row = startRowIndex + 1;
                    while (row < endRowIndex) {
                        CellValue rowValue = ((FormulaStack)this.resultRows.get(row)).getItem(column);
                        if (cellValue.isLessThan(rowValue)) {
                            cellValue = rowValue;
                        }
                        ++row;
                    }
                    base.setItem(column, cellValue);
                }
            }
            ++column;
        }
        for (int row = endRowIndex - 1; row > startRowIndex; --row) {
            this.resultRows.removeAt(row);
        }
        return true;
    }

    /**
     * Compares two rows key by key in sortColumns order and returns at the first difference:
     * numerically when the key's code has a non-zero units digit, otherwise with compareAlt,
     * reversed for descending keys; 0 means equal on every key.
     */
    int compareRows(Object left, Object right) {
        FormulaStack leftRow = (FormulaStack)left;
        FormulaStack rightRow = (FormulaStack)right;
        int index = 0;
        while (index < this.sortColumns.count()) {
            int columnIndex = this.sortColumns.getInt(index);
            boolean descending = this.sortFlags.getInt(index) != 0;
            CellValue leftValue = leftRow.getItem(columnIndex);
            CellValue rightValue = rightRow.getItem(columnIndex);
            if (this.sortDirections.getInt(index) % 10 != 0) {
                double leftNumber = leftValue.toDouble();
                double rightNumber = rightValue.toDouble();
                if (descending) {
                    if (leftNumber > rightNumber) {
                        return -1;
                    }
                    if (leftNumber < rightNumber) {
                        return 1;
                    }
                } else {
                    if (leftNumber < rightNumber) {
                        return -1;
                    }
                    if (leftNumber > rightNumber) {
                        return 1;
                    }
                }
            } else {
                int compareResult = leftValue.compareAlt(rightValue);
                if (descending) {
                    if (compareResult > 0) {
                        return -1;
                    }
                    if (compareResult < 0) {
                        return 1;
                    }
                } else {
                    if (compareResult < 0) {
                        return -1;
                    }
                    if (compareResult > 0) {
                        return 1;
                    }
                }
            }
            ++index;
        }
        return 0;
    }

    /**
     * Copies every column of the pivot table.
     */
    public boolean load(PivotTable table, int format) {
        return this.loadFromTable(table, format, null);
    }

    /**
     * Fills this table from a pivot table. Format bits: 0x4000 read-only, adding the source rows
     * themselves; 0x2000 no header, taking its column list; 0x400 needs state flag 0x81; 0x100
     * excludes flag 2; without 0x200 clipLimit must reach 32767; 0x800 needs flag 0x800; 0x1000
     * marks dirty. selectedColumns limits columns by name, and no match returns false.
     */
    public boolean loadFromTable(PivotTable table, int format, StringList selectedColumns) {
        FormulaStack sourceRows;
        int sourceIdx = 0;
        this.reset();
        this.readOnly = (format & 0x4000) != 0;
        this.noHeader = (format & 0x2000) != 0;
        int checkColumns;
        if (this.isNoHeader()) {
            this.columns.copyFrom(table.columns);
            checkColumns = 0;
        } else if (selectedColumns != null && selectedColumns.count() > 0) {
            PivotTable.clearItems(this.columns);
            int columnIdx = 0;
            while (columnIdx < table.columns.count()) {
                SymbolName sourceName = new SymbolName((SymbolName)table.columns.getItem(columnIdx));
                if (TextUtil.indexOfString(selectedColumns, sourceName.name) >= 0) {
                    this.columns.addAndGetIndex(sourceName);
                }
                columnIdx++;
            }
            if (this.columns.count() < 1) {
                return false;
            }
            checkColumns = 1;
        } else {
            PivotTable.copyColumns(this.columns, table.columns);
            checkColumns = 0;
        }
        CacheEntry.addFromList(this.name, 9, this.columns);
        // The pivot table's rows are refreshed before they are read.
        table.refreshRows();
        if (table.recordMode) {
            int rowCount = table.getRowCount();
            int row = 0;
            while (row < rowCount) {
                DrawState state = table.getCell(row);
                if (state != null && ((format & 0x400) == 0 || (state.flags & 0x81) != 0) && ((format & 0x100) == 0 || (state.flags & 2) == 0)
                        && ((format & 0x200) != 0 || state.clipLimit >= 32767) && ((format & 0x800) == 0 || (state.flags & 0x800) != 0)) {
                    if (this.isReadOnly()) {
                        this.rows.addAndGetIndex(state.values);
                    } else {
                        FormulaStack projectedRow;
                        if (checkColumns != 0) {
                            projectedRow = new FormulaStack();
                            int column = 0;
                            while (column < table.columns.count()) {
                                if (TextUtil.indexOfString(selectedColumns, ((SymbolName)table.columns.getItem(column)).name) >= 0) {
                                    projectedRow.push(state.values.getItem(column));
                                }
                                column++;
                            }
                        } else {
                            projectedRow = new FormulaStack();
                            projectedRow.copyFrom(state.values);
                        }
                        this.rows.addAndGetIndex(projectedRow);
                    }
                }
                row++;
            }
        } else {
            // Outside record mode the table contributes its single baseRow.
            sourceRows = table.baseRow;
            if (this.isReadOnly()) {
                this.rows.addAndGetIndex(sourceRows);
            } else if (checkColumns != 0) {
                FormulaStack projectedRow = new FormulaStack();
                while (sourceIdx < table.columns.count()) {
                    if (TextUtil.indexOfString(selectedColumns, ((SymbolName)table.columns.getItem(sourceIdx)).name) >= 0) {
                        projectedRow.push(sourceRows.getItem(sourceIdx));
                    }
                    sourceIdx++;
                }
                this.rows.addAndGetIndex(projectedRow);
            } else {
                FormulaStack copiedRow = new FormulaStack();
                copiedRow.copyFrom(sourceRows);
                this.rows.addAndGetIndex(copiedRow);
            }
        }
        if ((format & 0x1000) != 0) {
            this.dirty = true;
        }
        return true;
    }

    /**
     * With no condition every row is removed; once the table has no rows its columns and its
     * cached entries by name prefix are cleared and true is returned. Otherwise matching rows are
     * removed and the table marked dirty; read-only tables return false.
     */
    public boolean deleteRows(StringList whereTokens) {
        if (this.isReadOnly()) {
            return false;
        }
        if (whereTokens.count() < 1) {
            this.rows.clearAll();
            this.dirty = true;
        }
        if (this.rows.count() < 1) {
            this.clearRows();
            CacheEntry.removePrefix(this.name, 9);
            return true;
        }
        FormulaStack expression = new FormulaStack();
        this.normalizeOperators(whereTokens);
        expression.tokenizeList(null, whereTokens, 0);
        int idx = 0;
        while (idx < this.rows.count()) {
            FormulaStack row = (FormulaStack)this.rows.get(idx);
            if (this.evalRow(row, expression).isTruthy()) {
                this.rows.removeAt(idx);
                --idx;
            }
            ++idx;
        }
        this.dirty = true;
        return true;
    }

    /**
     * A table without columns takes them from the INSERT column list. Values are matched by column
     * name when a list is given, else by position; columns without a value get an empty CellValue.
     * With columns [id, name], "(name) values ('x')" stores an empty id and 'x'.
     */
    public boolean insertRow(StringList insertColumns, StringList insertValues) {
        if (this.isReadOnly()) {
            return false;
        }
        FormulaStack row = new FormulaStack();
        if (this.columns.count() < 1) {
            int idx = 0;
            while (idx < insertColumns.count()) {
                SymbolName column = new SymbolName(insertColumns.getItem(idx));
                this.columns.addAndGetIndex(column);
                ++idx;
            }
            CacheEntry.addFromList(this.name, 9, this.columns);
        }
        int columnIndex = 0;
        while (columnIndex < this.columns.count()) {
            int insertIndex;
            CellValue parsedValue = new CellValue();
            if (insertColumns.count() > 0) {
                insertIndex = TextUtil.indexOfString(insertColumns, ((SymbolName)this.columns.getItem(columnIndex)).name);
                if (insertIndex >= 0 && insertIndex < insertValues.count()) {
                    parsedValue = CellValue.parseWithFlags(null, insertValues.getItem(insertIndex), 65);
                }
            } else if (insertValues.count() > columnIndex) {
                parsedValue = CellValue.parseWithFlags(null, insertValues.getItem(columnIndex), 65);
            }
            row.push(parsedValue);
            ++columnIndex;
        }
        this.rows.addAndGetIndex(row);
        this.dirty = true;
        return true;
    }

    /**
     * Returns the index of the first column whose name matches ignoring case, or -1.
     */
    public int indexOfColumn(String columnName) {
        int idx = 0;
        while (idx < this.columns.count()) {
            SymbolName column = this.getColumn(idx);
            if (column != null && TextUtil2.compareIgnoreCase(column.name, columnName) == 0) {
                return idx;
            }
            ++idx;
        }
        return -1;
    }

    /**
     * Out-of-range indexes give null rather than throwing.
     */
    public SymbolName getColumn(int columnIndex) {
        if (columnIndex < 0 || columnIndex >= this.columns.count()) {
            return null;
        }
        return (SymbolName)this.columns.getItem(columnIndex);
    }

    public SymbolName findColumn(String columnName) {
        int idx = 0;
        while (idx < this.columns.count()) {
            SymbolName column = this.getColumn(idx);
            if (TextUtil2.compareIgnoreCase(column.name, columnName) == 0) {
                return column;
            }
            ++idx;
        }
        return null;
    }

    /**
     * Returns the code queryRows uses: tens digit 1 sum, 2 count, 3 avg, 4 min, 5 max; units digit
     * 1 marks a numeric value. A numeric column name gives 1, anything else 0.
     */
    public int aggregateType(String functionName) {
        if (!CharUtils.isAsciiLetter(functionName.charAt(0))) {
            return 0;
        }
        if (TextUtil2.compareIgnoreCase(functionName, "sum") == 0) {
            return 11;
        }
        if (TextUtil2.compareIgnoreCase(functionName, "count") == 0) {
            return 21;
        }
        if (TextUtil2.compareIgnoreCase(functionName, "avg") == 0) {
            return 31;
        }
        if (TextUtil2.compareIgnoreCase(functionName, "min") == 0) {
            return 40;
        }
        if (TextUtil2.compareIgnoreCase(functionName, "max") == 0) {
            return 50;
        }
        SymbolName symbolRef = this.findColumn(functionName);
        if (symbolRef != null && symbolRef.getArrayDims() != 0) {
            return 1;
        }
        return 0;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public boolean isNoHeader() {
        return this.noHeader;
    }

    public boolean loadArray(ArrayValue array) {
        return this.loadArrayValue(array);
    }

    /**
     * Removes the named tables without saving them.
     */
    public static void release(String name) {
        TextDbTable.unloadTable(name);
    }
}
