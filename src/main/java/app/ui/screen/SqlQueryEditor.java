/*
 * Turns a statement held as a token list into a runnable query over a PivotTable result, and keeps
 * that result's row selection and edited values in step with a form. writeText is the entry point.
 * It expands references, tokenizes into columnNames and rewrites :name and #name parameters
 * through rewriteStatement. It can also fill the in-memory text table from another model, array or
 * control. It then either runs the PivotTable query at once or hands it to one of three AsyncTask
 * classes. Those tasks share the editor's database, flags, running and pendingTasks fields and the
 * static FormView.runningQueryCount, which each start raises and each task's finish or cancel
 * lowers. The remaining methods work on the loaded rows: selection flags on DrawState rows,
 * copying values between rows and form variables, filtering, export, and parsing of the select and
 * FROM lists.
 */
package app.ui.screen;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.view.KeyEvent;

import app.drawing.ByteList;
import app.drawing.DrawState;
import app.file.FileManager;
import app.formula.CellValue;
import app.formula.FormulaStack;
import app.formula.NumberList;
import app.formula.ObjectList;
import app.formula.StringList;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.settings.AppSettings;
import app.settings.CharRanges;
import app.settings.CharUtils;
import app.sheet.Element;
import app.sheet.SheetView;
import app.sheet2.ArrayValue;
import app.sheet2.CacheEntry;
import app.sheet2.PivotTable;
import app.sheet2.Script;
import app.sheet2.SymbolName;
import app.sql.SqlFormatter;
import app.sql.TextDbTable;
import app.tree.Cell;
import app.host.TempFiles;
import app.device.DeviceHelper;
import app.util.TextUtils2;
import common.dialog.Progress;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A PivotTable whose token list, columnNames, is replaced by each tokenize and then rewritten in
 * place by the statement methods here, so later steps read the rewritten tokens and call order
 * matters.
 */
public class SqlQueryEditor extends PivotTable {

	/**
	 * Passes capacity to PivotTable and starts with no owner, form or task; owner and database are
	 * set later by the statement and attach methods.
	 */
	public SqlQueryEditor(int capacity) {
		super(capacity);
		fallbackCode = 1046;
		running = false;
		currentTask = null;
		pendingTasks = 0;
		sourceRow = null;
		owner = null;
		database = null;
		frozen = false;
		lastCursor = null;
		anchorRow = 0;
		maxRows = 0;
		startTime = 0;
		flags = 0;
	}

	private final int fallbackCode;
	/**
	 * Cleared on each writeText call and seeded from owner.getMinimum() when a query is started in
	 * the background.
	 */
	public int resultCount;
	/**
	 * Raised when a background query starts; each task's onCancelled lowers it.
	 */
	public boolean running;
	/**
	 * Runs the query for a "thread = N" statement without a dialog, registered under its id so
	 * hasTask, findTask and cancelTask can reach it while it runs.
	 */
	private class CancellableQueryTask extends AsyncTask<Object, String, Object> {
		
	    int taskId;
	    boolean cancelled;
		public CancellableQueryTask(int id) {
			taskId = -1;
			cancelled = false;
			taskId = id;
			// Registered before execute, so a cancel request can find the task even before
			// doInBackground starts.
			taskCache.put(id, this);
		}
		
		/**
		 * Deletes the file that taskNames holds for this id, if any; any failure is swallowed so
		 * the cancel and finish paths go on to clear the maps.
		 */
		private void clearCachedQuery() {
			try {
				String name = taskNames.get(taskId);
				if (name != null) FileManager.deleteFile(name);
			} catch (Exception e) {
			}
		}

		/**
		 * The own cancelled flag records the request even when AsyncTask.cancel returns false
		 * because the task already finished; onPostExecute checks both.
		 */
		public void cancelQuery() {
			cancelled = true;
			cancel(true);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onProgressUpdate(String... progress) {
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			// Goes to PivotTable's writeText directly, because this class's override would return
			// false at once on the empty text.
			SqlQueryEditor.super.writeText(database, "", flags);
			return null;
		}

		/**
		 * AsyncTask calls this instead of onPostExecute after a cancel, so runningQueryCount is
		 * lowered once per task either way.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			clearCachedQuery();
			taskNames.remove(taskId);
			FormView.runningQueryCount--;
			running = false;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// The finished task's id is published on the form only for a run that was not
			// cancelled.
			if (!this.isCancelled()) database.threadId = taskId;
			if (cancelled || this.isCancelled()) clearCachedQuery();
			// Removing the id makes hasTask and findTask report the query as no longer running.
			taskCache.remove(taskId);
			taskNames.remove(taskId);
			FormView.runningQueryCount--;
		}
	}
	
	/**
	 * Runs a query while a loading dialog is shown; a double back press on the dialog cancels it,
	 * and a successful run recalculates the owner grid.
	 */
	private class ProgressQueryTask extends AsyncTask<Object, String, Object> {
	    Progress progressDialog;
	    SqlQueryEditor editor;
	    /**
	     * Set by the first back release; the next release cancels the task.
	     */
	    boolean keyPressed;
	    boolean keepOpen;

		/**
		 * autoClose comes from owner.isPinned() in runCursorQuery and is stored as keepOpen, which
		 * makes the key listener swallow every back press.
		 */
		public ProgressQueryTask(Progress dlg, boolean autoClose) {
			editor = null;
			keyPressed = false;
			keepOpen = false;
			progressDialog = dlg;
			keepOpen = autoClose;
		}

		/**
		 * Detaches the key listener so no further back press reaches this task.
		 */
		public void dismissProgress() {
			progressDialog.setKeyListener(null);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null) {
				progressDialog.setKeyListener(new DialogInterface.OnKeyListener() {
					// A second back press cancels the query and dismisses the dialog.
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							// Consume back presses while the dialog must stay open.
							if (dialog == null || keepOpen == true) return true;
							
							// Only the release of the back key is acted on; the press itself
							// passes through unconsumed.
							if (event.getAction() != KeyEvent.ACTION_UP) return false;
							if (keyPressed == true) {
								try {
									dismissProgress();
									// Cancelling sends completion to onCancelled, which also
									// dismisses the dialog and lowers the counters.
									cancel(true);
									dialog.dismiss();
								} catch (Exception ex) {
								}
							}
							// The first press is consumed, so the dialog stays open for the second.
							else { keyPressed = true; return true; }
						}
						// Keys other than back, and the second back release once handled, go on to
						// the dialog's default handling.
						return false;
					}
				});
			}
		}
		
		@Override
		protected void onProgressUpdate(String... progress) {
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			// params[0] is the editor itself, passed by runCursorQuery's execute(this).
			editor = (SqlQueryEditor)params[0];
			// Checking both before and after the query lets a cancel during either step skip
			// onQueryTime and yield null.
			if (this.isCancelled()) return null;
			SqlQueryEditor.super.writeText(database, "", flags);
			if (this.isCancelled()) return null;
			// Hook for subclasses, given the editor's startTime on the background thread.
			onQueryTime(editor.startTime);
			return editor;
		}

		/**
		 * Cancelled runs close the dialog here, since AsyncTask does not call onPostExecute for
		 * them.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			pendingTasks--;
			FormView.runningQueryCount--;
			if (progressDialog != null) {
				progressDialog.setKeyListener(null);
				progressDialog.dismiss();
				progressDialog = null;
			}
			running = false;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			if (progressDialog != null) {
				progressDialog.setKeyListener(null);
				progressDialog.dismiss();
				progressDialog = null;
			}
			editor.startTime = 0;
			// Only a completed, uncancelled, non-verbose run lowers pendingTasks and recalculates
			// the owner grid.
			if (result != null && !isCancelled() && !editor.isVerbose()) {
				pendingTasks--;
				((SheetView)SqlQueryEditor.this.owner).recalculate3();
			}
			// Balances the runningQueryCount increment made in runCursorQuery.
			FormView.runningQueryCount--;
			running = false;
		}

	}
	
    /**
     * Runs a query without a dialog for an active type-75 grid owner, then recalculates and
     * repaints that grid.
     */
    private class RefreshQueryTask extends AsyncTask<Object, String, Object> {
	    SqlQueryEditor editor;

		public RefreshQueryTask(boolean autoClose) {
			editor = null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onProgressUpdate(String... progress) {
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			editor = (SqlQueryEditor)params[0];
			if (this.isCancelled()) return null;
			SqlQueryEditor.super.writeText(database, "", flags);
			if (this.isCancelled()) return null;
			return editor;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			pendingTasks--;
			FormView.runningQueryCount--;
			running = false;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// The grid's modified field is raised only for recalculate3 and cleared again before
			// the full repaint.
			if (result != null && !isCancelled() && !editor.isVerbose()) {
				pendingTasks--;
				((SheetView)SqlQueryEditor.this.owner).modified = true;
				((SheetView)SqlQueryEditor.this.owner).recalculate3();
				((SheetView)SqlQueryEditor.this.owner).modified = false;
				((SheetView)SqlQueryEditor.this.owner).paintAll(null);
			}
			FormView.runningQueryCount--;
			running = false;
		}

	}
	
    /**
     * The task started last by runCursorQuery; runInBackground does not set it.
     */
    AsyncTask currentTask;
    /** Runs this editor's queries one after another, so two never share its lists; other editors' and the app's other tasks do not wait. */
    final java.util.concurrent.Executor queryExecutor = new java.util.concurrent.ThreadPoolExecutor(0, 1, 1, java.util.concurrent.TimeUnit.SECONDS, new java.util.concurrent.LinkedBlockingQueue<Runnable>());
    /**
     * Raised by each runCursorQuery and lowered in its task's callbacks; once the count reaches 4,
     * new tasks go to AsyncTask.execute instead of queryExecutor.
     */
    int pendingTasks;
	/**
	 * While true, resolveValue skips the owner's options and reads only the form's lookup.
	 */
	public boolean frozen;

	/**
	 * Static, so a task started by one editor can be found and cancelled through any of them by
	 * its id; Hashtable synchronizes each call.
	 */
	static Hashtable<Integer,CancellableQueryTask> taskCache = new Hashtable<Integer,CancellableQueryTask>(); 

	public static boolean hasTask(int id) {
		return taskCache.get(id) != null;
	}

	/** The id of the running background query that the statement names ("thread = N"), or -1. */
	public static int findTask(String sql) {
		int id = parseThreadId(sql);
		return id >= 0 && hasTask(id) ? id : -1;
	}
	
	/**
	 * Maps a task id to a file name, which clearCachedQuery deletes when that task is cancelled.
	 */
	static Hashtable<Integer,String> taskNames = new Hashtable<Integer,String>(); 

	public static Vector<String> sharedStrings = new Vector<String>();

	/**
	 * Finds "thread" case-insensitively, even inside a longer word, and reads up to the next
	 * comma. "run thread = 12, x" yields 12 when " = 12" tokenizes to "=" and "12". Any other
	 * shape, such as a text value ("set thread = 'main'"), returns -1.
	 */
	public static int parseThreadId(String text) {
		int pos = text.toLowerCase().indexOf("thread");
		if (pos < 0) return -1;
		// 6 is the length of "thread", so the scan goes on right after the word.
		text = text.substring(pos + 6);
		for (pos = 0; pos < text.length() && text.charAt(pos) != ','; pos++) { }
		text = text.substring(0, pos);
		StringList names = new StringList();
		TextUtil.tokenizeInto(text, names);
		// Exactly two tokens are accepted, "=" and a string TextUtils2.isDigits accepts;
		// Integer.parseInt still throws for digit strings too long for an int.
		if (names.count() == 2 && names.getItem(0).equals("=") && TextUtils2.isDigits(names.getItem(1))) return Integer.parseInt(names.getItem(1).toString());
		return -1;
	}

	/**
	 * An unknown id does nothing; the task's own callbacks also remove it from the maps once it
	 * completes.
	 */
	public static void cancelTask(int id) {
		CancellableQueryTask task = taskCache.get(id);
		if (task != null) {
			task.cancelQuery();
			taskCache.remove(id);
		}
	}

	public CacheEntry lastCursor;
	/**
	 * Row where a range selection in selectRows starts; it moves to a row whenever that row ends
	 * up selected.
	 */
	public int anchorRow;
	/**
	 * Cap on selected rows for selectRows and selectAllRows; 0 or less means no cap, and passing
	 * it makes them return -1.
	 */
	public int maxRows;
	/**
	 * Milliseconds returned by runCursorQuery: the start time for a dialog run, 0 for a grid
	 * refresh run.
	 */
	public long startTime;
	/**
	 * Flags of the last background start, reused by the tasks when they call PivotTable's
	 * writeText.
	 */
	public int flags;
	public Cell sourceRow;
	public Element owner;
	/**
	 * The form the statement runs against; variables, lookups and controls are read through it.
	 */
	public FormView database;

	/**
	 * A grid with lines answers alone, even with a null value; otherwise the owner's option is
	 * copied unless frozen, and the form's lookup fills the value only while it is still null.
	 */
	public CellValue resolveValue(SheetView gridOwner, String name) {
		CellValue result = null;
		if (gridOwner != null && gridOwner.getLineCount() > 0) {
			result = gridOwner.getOption(name);
			return result;
		}

 		result = new CellValue();
		if (owner != null && !frozen) result.copyFrom(owner.getOption(name));
		if (result.isNull() && database != null) result.copyFrom(database.lookup(name));
		return result;
	}
	
	/**
	 * One more than collectMarkedRows's result, which is the list's lastIndex after filling.
	 */
	public int countMarkedRows(NumberList list) {
		return this.collectMarkedRows(list, false) + 1;
	}
	
	/**
	 * Indexes are positions in the list used: the filtered list in query mode when it has rows,
	 * else all rows. A row counts as marked when bit 0 or bit 7 (mask 129) is set.
	 */
	public int collectMarkedRows(NumberList list, boolean queryMode) {
		ObjectList source = queryMode && filteredRows.count() > 0 ? filteredRows : rows;
		list.clearAll();
		for (int i = 0; i < source.count(); i++) {
			DrawState existing = (DrawState) source.getItem(i);
			if (existing != null && (existing.flags & 129) != 0) list.addLong(i);
		}
		return list.lastIndex();
	}
	
	public int countSelectedRows() {
		return countSelectedRowsIn(false);
	}
	
	public int countSelectedRowsIn(boolean queryMode) {
		return countRowsWithFlags(queryMode, -1);
	}
	
	/** Counts the rows that have any of the given flag bits; -1 counts rows with any flag. */
	private int countRowsWithFlags(boolean queryMode, int mask) {
		// Example: mask 1 counts rows with bit 0, which is how selectAllRows counts rows already
		// selected in the active list.
		int count = 0;
		ObjectList source = queryMode && filteredRows.count() > 0 ? filteredRows : rows;
		for (int i = 0; i < source.count(); i++) {
			DrawState existing = (DrawState) source.getItem(i);
			if (existing != null && (existing.flags & mask) != 0) count++;
		}
		return count;
	}

	public int findFirstSelected() {
		return findFirstSelectedIn(false);
	}
	
	/**
	 * Returns an index within the same list collectMarkedRows would use, or -1 when no row has
	 * bits 0x81.
	 */
	public int findFirstSelectedIn(boolean queryMode) {
		ObjectList source = queryMode && filteredRows.count() > 0 ? filteredRows : rows;
		for (int i = 0; i < source.count(); i++) {
			DrawState existing = (DrawState) source.getItem(i);
			if (existing != null && (existing.flags & 129) != 0) return i;
		}
		return -1;
	}
	
	/**
	 * An unknown column gives 0.0; only marked rows add their values value.
	 */
	public double sumColumn2(String name, boolean queryMode) {
		// Each row's value is read by this column's position in its values stack.
		int columnIndex = indexOfColumn(name);
		if (columnIndex < 0) return 0.0D;

		ObjectList source = queryMode && filteredRows.count() > 0 ? filteredRows : rows;
		double total = 0.0D;
		for (int r = 0; r < source.count(); r++) {
			DrawState row = (DrawState) source.getItem(r);
			if (row != null && (row.flags & 129) != 0) {
				total += row.values.getItem(columnIndex).toDouble();
			}
		}
		return total;
	}

	/**
	 * A negative argument falls back to currentRow; an index out of range, a missing row or a row
	 * whose isVisible() is true gives -1, any other row its dashStart minus one.
	 */
	public int findPreviousRow(int ambiguousFlags) {
		int startIndex = ambiguousFlags >= 0 ? ambiguousFlags : currentRow;
		if ((startIndex < 0) || (startIndex >= rows.count())) return -1;
		DrawState row = getCell(startIndex);
		if (row == null) return -1;
		if (!row.isVisible()) return -1;
		return row.dashStart - 1;
	}

	public int getResultCount() {
		return resultCount;
	}
	
	/**
	 * True when a row after rowIndex in the active list has bits 0x81 before the first row at
	 * rowIndex's level or shallower. Example: levels 1, 2, 3 (marked), 1 give true for the first
	 * row; levels 1, 2, 1, 2 (marked) give false.
	 */
	public boolean hasLaterSelectedRow(int rowIndex) {
		if (!valid) return false;
		if ((rowIndex < 0) || (rowIndex >= rows.lastIndex()))return false;
		DrawState baseRow = (DrawState)rows.getItem(rowIndex);
		int baseLine = baseRow.level;
		ObjectList listToUse = filteredRows.count() > 0 ? filteredRows : rows;
		int baseIndex;
		// The row is found by equals in the active list, since its index there can differ from
		// rows; if it is absent, baseIndex ends at the count and the result is false.
		for (baseIndex = 0; baseIndex < listToUse.count(); baseIndex++) {
			if (((DrawState)listToUse.getItem(baseIndex)).equals(baseRow)) break;
		}
		for (int i = baseIndex + 1; i < listToUse.count(); i++) {
			DrawState row = (DrawState)listToUse.getItem(i);
			if (row == null || row.level <= baseLine) return false;
			else {
				if ((row.flags & 129) != 0) return true;
			}
		}
		return false;
	}

	/**
	 * Rejoins the current tokens so "thread = N" can be read back after rewriting.
	 */
	public int parseCurrentThread() {
		return parseThreadId(SqlFormatter.joinTokens(columnNames));
	}

	/**
	 * Replaces each "?" before the first FROM by the type-75 owner grid's names, qualified with
	 * the first FROM alias. Example: "select ? from t a" with names x and y becomes "select a.x ,
	 * a.y from t a"; a single table without alias keeps the names bare.
	 */
	public void expandFromClause() {
		int start = 1;
		for (; (start < columnNames.count()) && (TextUtil2.compareIgnoreCase(columnNames.getItem(start), "from") != 0); start++) {
			// Parenthesized groups go to SqlFormatter.skipParenthesized, and the scan continues
			// after the index it returns.
			if (columnNames.getItem(start).equals("(")) { start = SqlFormatter.skipParenthesized(columnNames, start); continue; }
			if (!columnNames.getItem(start).equals("?")) continue;
			SheetView sheetOwner = owner instanceof SheetView ? (SheetView)owner : null; 
			if ((sheetOwner == null) || (sheetOwner.getType2() != 75)) continue;
			StringList names = new StringList();
			ByteList staticFlags = new ByteList();
			sheetOwner.collectNames(names, staticFlags);
			if (names.count() < 1) continue;
			StringList fromColumns = new StringList();
			StringList fromValues = new StringList();
			StringList allowed = new StringList();
			splitColumnsAndNames(columnNames, fromColumns, fromValues, level);
			if (fromColumns.count() < 1) continue;
			String filterColumn = fromValues.getItem(0);
			// A lone table whose alias is its own name needs no prefix, so filterColumn is
			// cleared.
			if (fromColumns.count() < 2 && TextUtil2.compareIgnoreCase(filterColumn, fromColumns.getItem(0)) == 0) filterColumn = "";
			// Outside the extended form type only the names CacheEntry lists for the first table
			// are taken; an empty allowed list lets every name through.
			if (!isExtendedFormType()) CacheEntry.collectColumns(fromColumns.getItem(0), allowed, level);

			boolean allowAll = (TextUtil2.compareIgnoreCase(fromColumns.getItem(0), "_DUMMY_") == 0);
			int inserted = 0;
			for (int i = 0; i < names.count(); i++) {
				if (allowed.count() <= 0 || TextUtil.indexOfString(allowed, names.getItem(i)) >= 0) {
					String expanded = names.getItem(i);
					if (!TextUtil2.isNullOrEmpty(filterColumn)) expanded = String.format("%s.%s", filterColumn, names.getItem(i));
					// The "#" suffix is added only when the table is _DUMMY_ and the grid's flag
					// for that name is positive.
					if (allowAll && staticFlags.getByte(i) > 0) expanded = expanded + "#";
					// The first name overwrites the "?" itself; each later one is inserted after a
					// comma, and start moves past both tokens.
					if (inserted >= 1) {
						columnNames.insertAt(start, ",");
						columnNames.insertAt(start + 1, expanded);
						start += 2;
					} else {
						columnNames.setAt(start, expanded);
						start++;
					}
					inserted++;
				}

			}
			// Stepping back leaves start on the last inserted name, so the loop's increment lands
			// on the next token instead of skipping one.
			if (inserted > 0) start--;

		}
	}

	/**
	 * Rewrites outside value mode: empty values become '' or 0, and no condition is removed.
	 */
	public boolean prepareStatement(String text, int flags) {
		return rewriteStatement(text, flags, false);
	}
	
	// Replaces :name and #name parameters by their values and drops conditions whose parameter is empty.
	public boolean rewriteStatement(String text, int flags, boolean valueMode) {
		if (columnNames.count() < 1) return false;
		// For a file source each parameter is replaced by its plain text, without quoting or
		// condition removal, and the rewrite then succeeds.
		boolean censored = PivotTable.isFileSource(level);
		boolean bHasDeletedColons = false;
		// bFromClause holds from a FROM or WHERE up to the next SELECT, and bSelect行 once any
		// SELECT was seen; together they mark tokens in a select's FROM or WHERE part.
		boolean bFromClause = false, bSelect行 = false;

		for (int start = 0; start < columnNames.count(); start++) {
			boolean bDouble = false, bZeroDateNull = false;
			String theName = columnNames.getItem(start);
			if (TextUtil2.compareIgnoreCase(theName, "where") == 0 || TextUtil2.compareIgnoreCase(theName, "from") == 0) { 
					bFromClause = true; 
			} else if (TextUtil2.compareIgnoreCase(theName, "select") == 0) { 
					bFromClause = false; bSelect行 = true; 
			}
			if (flags == 0x0 && CharRanges.isInRange49To53(Script.getOperatorPrecedence(theName))) flags = 2;
			if (TextUtil2.isNullOrEmpty(theName) || !CharUtils.isParamMarker(theName.charAt(0))) continue;
						
			boolean isZeroAvailable = (theName.charAt(0) == '#');
			boolean isZeroDateNull = (flags & 0x10) != 0;
			// A doubled marker ("::name" or "##name") sets bZeroDateNull, and a tripled one also
			// sets bDouble; both clear isZeroDateNull, so only a single marker follows flag 0x10.
			if (theName.length() > 1 && theName.charAt(0) == theName.charAt(1)) {
				theName = TextUtil2.removeCharAt(theName, 0);
				if (theName.length() > 1 && theName.charAt(0) == theName.charAt(1)) {
					theName = TextUtil2.removeCharAt(theName, 0);
					isZeroDateNull = false;
					bDouble = true;
					bZeroDateNull = true;
				} else {
					isZeroDateNull = false;
					bZeroDateNull = true;
				}
			}

			// thisName is the name after the marker; a bare marker makes the whole rewrite fail.
			String thisName = TextUtil2.substringFrom(theName, 1);
			if (TextUtil2.isNullOrEmpty(thisName)) return false;
			int theseBits = Script.getOperatorPrecedence(thisName);
			// A function name followed by "(" takes its balanced argument list out of the tokens
			// into thisName, so the call is what gets parsed. Example: ":f ( a , ( b ) )" parses
			// "f ( a , ( b ) )".
			if (theseBits > 0 && (start + 1 < columnNames.count()) && columnNames.getItem(start + 1).equals("(")) {
				for (int li = 0, i = start + 1; i < columnNames.count(); ) {
					if (columnNames.getItem(i).equals("(")) li++;
					else if (columnNames.getItem(i).equals(")")) li--;
					thisName = thisName + " " + columnNames.getItem(i);
					columnNames.removeAt(i);
					if (li == 0) break;
				}
			}

			CellValue value = CellValue.parse(database, thisName);
			if (censored) { columnNames.setAt(start, value.toText()); continue; }
			// An unknown parameter in a select's FROM or WHERE fails value mode when there is no
			// form, or when the form is running and not busy.
			if (value.isNull() && bFromClause && valueMode && bSelect行 ) {
					if (database == null || database.isRunning() && !database.isBusy()) return false;
			}
			
			String thisValue = value.toText();
			// With flag 0x10 a zero date counts as empty for a single marker in value mode.
			if (valueMode && isZeroDateNull && !bDouble && TextUtils2.isZeroDate(thisValue)) thisValue = "";
			if (!TextUtil2.isNullOrEmpty(thisValue)) {
				// A value of null under precedence 104 stays unquoted, as does a numeric literal
				// for a "#" marker.
				if (theseBits != 104 || TextUtil2.compareIgnoreCase(thisValue, "null") != 0) {
					if (!isZeroAvailable || !isNumericLiteral(thisValue)) {
						thisValue = TextUtils2.escapeSingleQuotes(thisValue);
						// After LIKE the value becomes a pattern: with the star setting * turns
						// into %, a % is appended when none is present, and a doubled marker gets
						// a leading %. Example: "::n" with ab gives '%ab%'; ":n" with a*c gives
						// 'a%c'.
						if (start > 0 && !bDouble && (TextUtil2.compareIgnoreCase(columnNames.getItem(start - 1), "like") == 0)) {
							if (AppSettings.isLikeStar()) thisValue = TextUtils2.replaceAll2(thisValue, "*", "%");
							if (TextUtils2.indexOfChar(thisValue, '%') < 0) thisValue += "%";
							if (bZeroDateNull && thisValue.charAt(0) != '%') thisValue = TextUtil2.insertCharAt(thisValue, 0, '%');
						}
						thisValue = TextUtil2.insertCharAt(thisValue, 0, '\'') + "'";
					}
				} 
			} else if (valueMode) {
				// An empty value in a select's FROM or WHERE: a single marker fails the rewrite
				// unless flag 0x10 is set, a tripled marker or any marker after LIKE keeps only
				// its marker character for the removal pass, and a doubled one becomes 0 or ''.
				if (bSelect行 && bFromClause) {
					boolean afterLike = start >= 1 && TextUtil2.compareIgnoreCase(columnNames.getItem(start - 1), "like") == 0;
					if (!bZeroDateNull || bDouble || afterLike) {
						if ((!isZeroDateNull || (flags & 0x10) == 0) && !bDouble && !afterLike) return false;
						// Keep the bare marker; the condition is removed below.
						thisValue = "" + theName.charAt(0);
						bHasDeletedColons = true;
					}
					else if (isZeroAvailable) thisValue = "0";
					else thisValue = "''";
				}
				else if (isZeroAvailable) thisValue = "0";
				else thisValue = "''";
			}
			else {
				// Outside value mode an empty value becomes 0 for "#" and '' for ":".
				if (isZeroAvailable) thisValue = "0";
				else thisValue = "''";
				// In a FROM or WHERE of a statement not starting with insert or copy, "col = :x"
				// after WHERE, AND, OR or a parenthesis also matches nulls. Example: "where a =
				// :x" with x empty becomes "where (a = '' or a is null )".
				boolean checkPattern = bFromClause && TextUtil2.compareIgnoreCase(columnNames.getItem(0), "insert") != 0 && TextUtil2.compareIgnoreCase(columnNames.getItem(0), "copy") != 0;
				if (checkPattern && start > 3) { 
					if (columnNames.getItem(start - 1).equals("=") ) {
						String wordB = columnNames.getItem(start - 3);
						if (wordB.equals("(") || wordB.equals(")") || TextUtil2.compareIgnoreCase(wordB, "where") == 0 || 
						TextUtil2.compareIgnoreCase(wordB, "and") == 0 || TextUtil2.compareIgnoreCase(wordB, "or") == 0) {
							String wordA = columnNames.getItem(start - 2);
							thisValue += " or "; thisValue += wordA; thisValue += " is null )";
							wordA = TextUtil2.insertCharAt(wordA, 0, '(');
							columnNames.setAt(start - 2, wordA);
						}
					}
					
				}
			}

			// Under precedence 105, a quoted value at level flag 1 gets an N prefix, so 'ab'
			// becomes N'ab'.
			if (theseBits == 105 && thisValue.length() > 1 && CharUtils.isQuote(thisValue.charAt(0)) && thisValue.charAt(0) == thisValue.charAt(thisValue.length() - 1) && PivotTable.getLevelFlag(level) == 1) { 
				thisValue = TextUtil2.insertCharAt(thisValue, 0, 'N');
			}
			columnNames.setAt(start, thisValue);
		}
		
		// Only markers kept above need their conditions removed; without any, the rewrite is
		// finished.
		if (!bHasDeletedColons) return true;
		// Takes kept ":" markers out of || or + concatenations together with the operator next to
		// them.
		for (int i = 3; i < columnNames.count(); i++) {
			if ((columnNames.getItem(i)).charAt(0) == ':') {
				if (!columnNames.getItem(i - 1).equals("||") && !columnNames.getItem(i - 1).equals("+")) {
					while ((i + 2 < columnNames.count()) && (columnNames.getItem(i + 1).equals("||") || columnNames.getItem(i + 1).equals("+"))) {
						String tn = columnNames.getItem(i + 2);
						columnNames.removeSpan(i, 2);
						i--;
						if (CharUtils.isQuote(tn.charAt(0))) continue;
						if (tn.charAt(0) == ':') continue;
						break;
					}
				} else {
					columnNames.removeSpan((i - 1), 2);
					i -= 2;
				}
			}
		}

		// Also removes any " " placeholder tokens before the removal pass.
		removeRedundantParens();
		for (int i = 3; i < columnNames.count(); i++) {
			char cc = columnNames.getItem(i).charAt(0);	
			if (cc != ':' && cc != '#') continue;
			// Flag 0x20 keeps every condition and only fills the marker with '' or 0.
			if ((flags & 0x20) != 0) { columnNames.setAt(i, (cc == ':') ? "''" : "0"); continue; }
			String opName = columnNames.getItem(i - 1);
			String pattern = "";
					
			// For =, <, <=, !<, >= and LIKE the whole condition is removed; after NOT, or for any
			// other operator, the marker gets '' or 0 instead.
			if (opName.equals("=") || opName.equals("<") || opName.equals("<=") || opName.equals("!<") || opName.equals(">=") || !TextUtil2.differsIgnoreCase(opName, "like")) {
					if (TextUtil2.compareIgnoreCase(columnNames.getItem(i - 2), "not") == 0) { pattern = (cc != ':') ? "0" : "''"; columnNames.setAt(i, pattern); continue; }	
					// A marker right before ")" in a group opened after a plain term first loses
					// that pair of parentheses, and the same marker is looked at again. Example:
					// "where ( a = :x )" becomes "where a = :x".
					if (i < columnNames.lastIndex() && columnNames.getItem(i + 1).equals(")")) {
						int li;
						for (li = i - 2; li > 2; li--) {
							String thisName = (columnNames.getItem(li));
							if (thisName.equals("(")) break;
							if (thisName.equals(")") || TextUtil2.compareIgnoreCase(thisName, "where") == 0 || TextUtil2.compareIgnoreCase(thisName, "and") == 0 || TextUtil2.compareIgnoreCase(thisName, "or") == 0) { li = 0; break; }
							
						}
						if (li > 2) { columnNames.removeAt(i + 1); columnNames.removeAt(li); i -= 2; continue; }
					} 
					// bIsLast is true when AND or OR follows the marker; that connective is then
					// removed with the condition, otherwise the one before it goes.
					boolean bIsLast = false;
					if (i < columnNames.lastIndex()) { 
						String nn = columnNames.getItem(i + 1); 
						if (TextUtil2.compareIgnoreCase(nn, "and") == 0 || TextUtil2.compareIgnoreCase(nn, "or") == 0) bIsLast = true; 
					}
					
					int startHere, level	 = 0;
					// Walks back at depth 0 to the token after the nearest AND, OR or WHERE, or
					// stops at an unmatched "(".
					for (startHere = i - 1; startHere > 0; startHere--) {
						String thisName = (columnNames.getItem(startHere - 1));
						if (thisName.equals(")")) level++;
						else if (thisName.equals("(")) { level--; if (level < 0) break; }
						if (level == 0 && (TextUtil2.compareIgnoreCase(thisName, "and") == 0 || TextUtil2.compareIgnoreCase(thisName, "or") == 0 || TextUtil2.compareIgnoreCase(thisName, "where") == 0)) break;
					}

				if (startHere > 0 && startHere < i) {
							// The span covers the condition through the marker plus one
							// connective. Example: "where a = :x and b = 1" loses "a = :x and",
							// "where b = 1 and a = :x" loses "and a = :x", and "where a = :x"
							// loses the whole WHERE clause.
							int what = i - startHere + 2; if (!bIsLast) startHere--;
							columnNames.removeSpan(startHere, what);
					if (startHere > 0) {
						// A pair of parentheses left empty by the removal goes too.
						if (columnNames.getItem(startHere - 1).equals("(") && ((startHere < columnNames.count()) && columnNames.getItem(startHere).equals(")"))) { columnNames.removeSpan(startHere - 1, 2); }
					}
					// The " " placeholder lets removeRedundantParens unwrap the group that held
					// the removed condition; if anything was unwrapped the scan restarts at 3,
					// because indexes moved.
					columnNames.insertAt(startHere, " ");
					if (removeRedundantParens()) { i = 3; continue; }
					i = startHere;
				}
				continue;
			}
			else pattern = (cc != ':') ? "0" : "''";
			columnNames.setAt(i, pattern);

		}

		return true;
	}

	/**
	 * Accepts a sign, decimals, a leading dot and an exponent: "-1.5e3" and ".5" match, while
	 * "1,5", "" and null do not.
	 */
	private static boolean isNumericLiteral(String text) {
		return text != null && text.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");
	}

	/**
	 * Unwraps "(" … ")" after WHERE, AND, OR or "(" when the group holds exactly one comparison
	 * (Script code 26 to 39, or IS) and a " " placeholder. Every " " token is removed afterwards;
	 * the result tells whether any pair was unwrapped.
	 */
	public boolean removeRedundantParens() {
		boolean hasRemovedRedundantParens = false; 
		for (int start = 1; start < columnNames.count() - 4; start++) {
			if (!columnNames.getItem(start).equals("(")) continue;
			String thisName = columnNames.getItem(start - 1);
			if ( (TextUtil2.compareIgnoreCase(thisName, "where") == 0) || (TextUtil2.compareIgnoreCase(thisName, "and") == 0) || (TextUtil2.compareIgnoreCase(thisName, "or") == 0) || thisName.equals("(") ) {
				int nameCount	 = 0, level = 0, wc = 0, where = 0;
				for (where = start + 1; where < columnNames.count(); where++) {
					if (columnNames.getItem(where).equals("(")) level++;
					else if (columnNames.getItem(where).equals(")")) { --level; if (level < 0) break;	}
					if (columnNames.getItem(where).equals(" ")) wc++;
					int code = Script.getDefinedCode(columnNames.getItem(where));
					if ( ((code >= 26 && code < 40) || TextUtil2.compareIgnoreCase(columnNames.getItem(where), "is") == 0) && ++nameCount > 1) break;
				}
				if (nameCount == 1 && level == -1 && wc > 0 && where < columnNames.count()) {
					columnNames.removeAt(where);
					columnNames.removeAt(start);
					hasRemovedRedundantParens = true;
					// Steps back because the opening parenthesis at start was removed.
					--start;
				}
			}
		}
		for (int i = columnNames.lastIndex(); i >= 0; i--) {
			if (columnNames.getItem(i).equals(" ")) columnNames.removeAt(i);
		}
		return hasRemovedRedundantParens;
	}
	
	/**
	 * Routes the buffer's text through this class's writeText rather than PivotTable's.
	 */
	@Override
	public boolean writeBuffer(FormView theObject, StringBuffer curProc, int howMuch) {
		return writeText(theObject, curProc.toString(), howMuch);
	}

	
	@Override
	public boolean writeText(FormView theObject, String text, int flags) {

		// resultCount is cleared on each call, even for empty text.
		resultCount = 0;
		if (TextUtil2.isNullOrEmpty(text)) return false;
		// Without a form the statement goes straight to PivotTable, with no reference expansion
		// and no parameter rewriting.
		if (theObject == null) {
			TextUtil.tokenizeInto(text, columnNames);
			stripFixWhere(columnNames);
			if (!isExtendedFormType()) PivotTable.rewriteTokens(level, columnNames);
			return super.writeBuffer(theObject, null, flags);
		}
		
		database = theObject;
		if (!theObject.isShowing()) flags |= 0x1000;
		String expanded = CellValue.expandReferences(theObject, text);
		TextUtil.tokenizeInto(expanded, columnNames);
		// A "fix where" statement adds flag 0x10, which rewriteStatement reads for single markers.
		if (stripFixWhere(columnNames)) flags |= 0x10;
		if (columnNames.count() < 1) return false;
		// Non-select statements are rewritten in value mode and then dispatched: IMPORT loads,
		// "thread = N" runs as a CancellableQueryTask, and anything else runs now or in the
		// background depending on flag 0x4000.
		if (TextUtil2.compareIgnoreCase(columnNames.getItem(0), "select") != 0) {
			if (!rewriteStatement(expanded, flags, true)) {
				// A failed rewrite leaves the model valid only when flag bit 0x1 or 0x200 was
				// passed.
				valid = (flags & 0x201) != 0;
				return false;
			}
			if (TextUtil2.compareIgnoreCase(columnNames.getItem(0), "import") == 0) {
				if (columnNames.count() < 2) return false;
				boolean result = false; query = text;
								
				SqlQueryEditor aJob;
				// At level 10, IMPORT copies another model of the form found by name; resetAll
				// runs first, so a missing model leaves this one empty.
				if (level == 10 && database != null) {
					String aName = Script.expandTextValue(database, columnNames.getItem(1));
					resetAll();
					aJob = database.findObject(aName);
					if (aJob == null) return false;
					super.copyFrom(aJob);
					return true;
				}
				
				// "import data = var" loads the XML text held in form variable var.
				if (database != null && columnNames.count() > 3 && TextUtil2.compareIgnoreCase(columnNames.getItem(1), "data") == 0 && columnNames.getItem(2).equals("=")) {
					return this.loadXmlString(database.lookup(columnNames.getItem(3)).toText());
				}
				// Otherwise the second token is expanded into a path and written back into the
				// tokens before PivotTable runs the IMPORT.
				String aName = CellValue.parse(database, columnNames.getItem(1)).toText();
				aName = AppSettings.expandPath(aName);
				columnNames.setAt(1, aName);
				result = super.writeBuffer(database, null,	flags);
				query = text;
				return result;

			}
			// Bare ":" or "#" tokens left by rewriteStatement become '' and 0.
			for (int i = 0; i < columnNames.count(); i++) {
				if (columnNames.getItem(i).equals(":")) columnNames.setAt(i, "''");
				else if (columnNames.getItem(i).equals("#")) columnNames.setAt(i, "0");
			}
			
			int threadId = parseCurrentThread();
			if (threadId != -1) {
				runInBackground(threadId);
				return true;
			}

			// Without 0x4000 the statement is handed to PivotTable's writeBuffer at once on this
			// thread.
			if ((flags & 0x4000) == 0) { 
				setVerbose(false);
				return super.writeBuffer(database, new StringBuffer(), flags);
			}
			
			// owner must be set here, since its getMinimum() seeds resultCount; flags are stored
			// for the task to pass on.
			onBeforeQuery();
			this.flags = flags;
			setVerbose(false);
			resultCount = owner.getMinimum();
			startTime = runCursorQuery();
			return true;
		}
		
		StringList columns = new StringList();
		StringList values = new StringList(); 
		// Flag 0x2 gains 0x1 when the model is dirty, is of the extended form type, or its FROM
		// lists more than one table on a non-SQLite source.
		if ((flags & 0x2) != 0) {
			if (dirty || isExtendedFormType()) flags |= 0x1;
			if ((flags & 0x1) == 0) {
				if (columns.count() < 1) splitColumnsAndNames(columnNames, columns, values, level);
				if (columns.count() > 1) {
					if (PivotTable.getSourceType(level) != PivotTable.TYPE_SQLITE) { 
						flags |= 1;
					}
				}
			}
		}

		// Select statements first get their "?" expanded and then their parameters rewritten.
		expandFromClause();
		if (!rewriteStatement(expanded, flags, true)) {
			valid = ((flags & 0x201) != 0);
			// When no columns are known yet, the select list is parsed so the failed model still
			// has column names.
			if (columnCount < 1) parseQuery(null);
			return false;
		}
		
		// A stopped model whose first table is a type-79 control switches to level 9.
		if (isStopped() && PivotTable.isEnabled()) {
			if (columns.count() < 1) splitColumnsAndNames(columnNames, columns, values, level);
			if (columns.count() > 0) {
				String theName = columns.getItem(0);
				Element target = database.findControl(theName);

				if (target != null && target.getType2() == 79) {
					level = 9;
				}
			}

		}

		// 24576 is 0x6000; a WHERE moved into row marks below adds 0x800, giving 26624.
		int loadFlags = 24576;
		// For a text table source, the named control's model is loaded into its TextDbTable when
		// that table is not loaded yet or its loadId differs from the form's start time. Without
		// records, the control's startDrag runs instead, and equals(source) keeps this model from
		// loading into itself.
		if (PivotTable.isTextDb(level) && !PivotTable.isSpecialCode(level)) {
			if (columns.count() < 1) splitColumnsAndNames(columnNames, columns, values, level);
			if (columns.count() > 0) {
				String theName = columns.getItem(0);
				Element target = database.findControl(theName);
				long previous = database.getStartTime();
				if (target != null && target.getType2() == 79) {
					boolean bVerbose = false;
					if ((flags & 0x80) != 0) flags &= ~0x80;
					bVerbose = TextDbTable.isLoaded(theName);
					TextDbTable table = TextDbTable.getTable(theName, false);

					if (table != null) {
						if (!bVerbose || table.loadId != previous) {
							PivotTable source = target.getModel();
							if (!equals(source)) { 
								if (source != null && source.hasRecords()) table.load(source, 24576);
								else target.startDrag();

							}
							table.loadId = previous; 
						}

					}

				}

			}

		} else if (isStopped()) {
			if (columns.count() < 1) splitColumnsAndNames(columnNames, columns, values, level);
			boolean bResult = false;
			if (columns.count() > 0) { 
				String theName = columns.getItem(0); int pos;	
				// "name.Layout" hands this model to the named control's handleMenu and reports a
				// valid result positioned at row 0.
				if ((pos = TextUtil2.indexOfChar(theName, '.')) > 0) {
					if (TextUtil2.compareIgnoreCase(TextUtil2.substringFrom(theName, pos + 1), "Layout") == 0) {
						theName = theName.substring(0, pos);
						Element element = database.findControl(theName);
						if (element != null) { 
							element.handleMenu(this);
							valid = true;
							currentRow = 0;
							rowsChanged = true;
							return true;
						}
					}

				}

				// Another model of the form with that name is refreshed and loaded into the
				// _MEMDB_ table.
				SqlQueryEditor aJob = database.findObject(theName);
				if (aJob != null) {
					aJob.refreshRows();
					TextDbTable memTable = TextDbTable.getTable("_MEMDB_", false);
					if (memTable != null) {
						StringList sortNames = new StringList();
						// The WHERE condition, up to GROUP, ORDER or the end, moves out of the
						// statement into sortNames, which marks matching rows with 0x800 before
						// the load; the marks are cleared afterwards. Example: "select * from m
						// where x > 1 order by x" keeps "select * from m order by x".
						int way = TextUtil.indexOfString(columnNames, "where");
						if (way > 0 && aJob.valid) {
							for (;;) {
							columnNames.removeAt(way);
							if (way >= columnNames.count() 
							|| (TextUtil2.compareIgnoreCase(columnNames.getItem(way), "group") == 0 || 
							TextUtil2.compareIgnoreCase(columnNames.getItem(way), "order") == 0) ) 
							{ 
								if (sortNames.count() > 0) { aJob.refreshDuplicateFlags(database, sortNames); loadFlags = 26624; }
								
								break; 
							}
							sortNames.addAndGetIndex(columnNames.getItem(way));
							}
						}
	
						bResult = memTable.load(aJob, loadFlags);
						memTable.path = "";
						if (sortNames.count() > 0) { sortNames.clearAll(); aJob.refreshDuplicateFlags(database, sortNames); }
					}

				}

			} 
			// A failed or missing load ends the whole call with false.
			if (!bResult) return false;
		} else if (isFormTypeEleven()) {
			if (columns.count() < 1) splitColumnsAndNames(columnNames, columns, values, level);
			if (columns.count() < 1) return false;
			String theName = columns.getItem(0);
			boolean bResult = false;
			ArrayValue theArray = null;
			StringBuffer gridName;
			int offset = database == null ? -1 : TextUtil2.indexOfChar(theName, '.');
			if (offset > 0) {
				gridName = new StringBuffer();
				SheetView task = (SheetView) database.resolveItem(theName, gridName);
				if (task != null && !TextUtil2.isEmptyBuffer(gridName)) theArray = task.getRowValue(gridName.toString());
			}
			
			if (theArray == null) theArray = ArrayValue.findArray(database, theName);
			if (theArray != null) {
				TextDbTable memTable = TextDbTable.getTable("_MEMDB_", false);
				if (memTable != null) {
					bResult = memTable.loadArray(theArray);
					memTable.path = "";
				}

			}

			if (!bResult) return false;
		}

		// Tokens are rewritten for the source level except for the extended form type.
		if (!isExtendedFormType()) PivotTable.rewriteTokens(level, columnNames);
		// A type-75 owner in active mode receives the top-level ORDER BY text, up to LIMIT, as its
		// sort order. Example: "order by a desc limit 5" passes "a desc".
		if (owner != null && owner.getType2() == 75) {	
			if (((SheetView)owner).hasActiveMode()) {
				int pos = 0;	int level = 0;
				for (; pos < columnNames.count(); pos++) {
					if (columnNames.getItem(pos).equals("(")) level++;
					if (columnNames.getItem(pos).equals(")")) level--;
					if (level <= 0 && pos < columnNames.lastIndex() && TextUtil2.compareIgnoreCase(columnNames.getItem(pos), "order") == 0 && TextUtil2.compareIgnoreCase(columnNames.getItem(pos + 1), "by") == 0) { pos += 2; break; }
				}

				String orderText = "";
				for (; pos < columnNames.count() && TextUtil2.compareIgnoreCase(columnNames.getItem(pos), "limit") != 0; pos++) {
					if (!TextUtil2.isNullOrEmpty(orderText)) orderText = orderText + " ";
					orderText += columnNames.getItem(pos);
				}

				if (!TextUtil2.isNullOrEmpty(orderText)) ((SheetView)owner).applySortOrder(orderText, true);
			}
			if ((flags & 0x4000) == 0) { 
				setVerbose(false);
				return super.writeText(database, "", flags);
			}

			onBeforeQuery();
			this.flags = flags;
			setVerbose(false);
			resultCount = owner.getMinimum();
			startTime = runCursorQuery();
			return true;
		}
		// Any other owner runs the statement at once through PivotTable's writeText.
		setVerbose(false);
		return super.writeText(database, "", flags);
	}

	/**
	 * Remembers the row, then runs the statement on the row's sheet with flags 256.
	 */
	public boolean setSourceRow(Cell sourceRow, StringBuffer aStatement) {
		this.sourceRow = sourceRow;
		return executeOnTable(sourceRow.getSheet(), aStatement, 256);
	}

	/**
	 * Flags 0 lack 0x4000, so the statement runs synchronously.
	 */
	public boolean executeBuffer(FormView anEngine, StringBuffer aStatement) {
		return writeText(anEngine, aStatement.toString(), 0);
	}
	
	/**
	 * The owner is set first, because writeText's background path and expandFromClause read it.
	 */
	public boolean executeOnTable(Element owner, StringBuffer aStatement, int flags) {
		this.owner = owner;
		return writeBuffer(owner.getEngine(), aStatement, flags);
	}

	/**
	 * runningQueryCount and running are raised before the start. From Honeycomb on, the thread pool lets
	 * several of these tasks run at once.
	 */
	@TargetApi(11)
	public void runInBackground(int id) {
		// Counters are raised before the start, so they stay raised even if starting throws and
		// the failure is only logged.
		FormView.runningQueryCount++;
		running = true;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) new CancellableQueryTask(id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			else new CancellableQueryTask(id).execute("");
		}
		catch (Exception ex) {
			TempFiles.logException(ex);
		}
	} 
	
	/**
	 * An active type-75 grid owner gets a RefreshQueryTask and 0 is returned; any other owner gets
	 * a ProgressQueryTask with a loading dialog, and the start time in milliseconds is returned.
	 * The first three pending tasks run one by one on queryExecutor, later ones through
	 * AsyncTask.execute.
	 */
	@TargetApi(11)
	public long runCursorQuery() {
		// Counted before the check, so the limit includes the task being started.
		pendingTasks++;
		if (owner.getType2() == 75 && ((SheetView)owner).settings.isActive()) {
			FormView.runningQueryCount++;
			running = true;
			try {
				boolean autoClose = owner.isPinned();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && pendingTasks < 4) (currentTask = new RefreshQueryTask(autoClose)).executeOnExecutor(queryExecutor, this);
				else (currentTask = new RefreshQueryTask(autoClose)).execute(this);
			}
			catch (Exception ex) {
				TempFiles.logException(ex);
			}
			return 0;
		} else {
			FormView.runningQueryCount++;
			running = true;
			long result = System.currentTimeMillis();
			try {
				boolean autoClose = owner.isPinned();
				Progress dlg = DeviceHelper.createLoadingDialog(database, owner.getName());
				// A pinned owner makes the dialog not cancelable, and its key listener swallows
				// back presses.
				dlg.setCancelable(!autoClose);
				dlg.show();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && pendingTasks < 4) (currentTask = new ProgressQueryTask(dlg, autoClose)).executeOnExecutor(queryExecutor, this);
				else (currentTask = new ProgressQueryTask(dlg, autoClose)).execute(this);
			}
			catch (Exception ex) {
				TempFiles.logException(ex);
			}
			// Returned even when starting the task failed; that failure is only logged.
			return result;
		}
	}

	/**
	 * Empty hook for subclasses, called by writeText just before a background query starts.
	 */
	public void onBeforeQuery() {
	}

	/**
	 * Empty hook for subclasses, called on the background thread after a dialog run's query.
	 */
	public void onQueryTime(long startTime) {
	}

	public boolean setCategoryAndLevel() {
		if (database == null) return false;
		database.setVariable("_CATEGORY_", new CellValue(getCurrentRowCount() + 1));
		database.setVariable("_LEVEL_", new CellValue(this.getTotalHeight()));
		return true;
	}

	/**
	 * Leaves the model positioned by setCurrentRow(index + 1); only a call with a prefix restores
	 * currentRow.
	 */
	public boolean applyRowValues(int index) {
		return applyRowValuesWithPrefix(index, null);
	}

	/**
	 * Copies row index into form variables named after its columns, last column first. Without a
	 * prefix, public columns are skipped; with one, every column is written as prefix plus name.
	 * Example: prefix "r." sets r.qty, r._CATEGORY_ and r._LEVEL_.
	 */
	public boolean applyRowValuesWithPrefix(int index, String prefix) {
		if (!valid || index < 0 || index >= rowCount) return false;
		int sp = currentRow;	
		setCurrentRow(index + 1);
		FormulaStack theRow = getRow2(index);
		if ((theRow == null) || (theRow.count() < 1)) {
			// An empty row still restores currentRow for a call with a prefix.
			if (prefix != null) currentRow = sp;
			return false;
		}

		for (int i = columnCount - 1; i >= 0; i--) {

			// Rows shorter than the column list skip the missing columns.
			if (i >= theRow.count()) continue;
			SymbolName theCol = getColumn(i);
			String columnName;
			if (TextUtil2.isNullOrEmpty(prefix)) { 
				if (theCol.isPublic()) continue;
				columnName = theCol.name;
			} else {
				columnName = prefix + theCol.name;
			}
			database.setVariable(columnName, theRow.getItem(i));
		}

		if (TextUtil2.isNullOrEmpty(prefix)) {
			database.setVariable("_CATEGORY_", new CellValue(this.getRowLevel(index) + 1));
			database.setVariable("_LEVEL_", new CellValue(this.getTotalHeight()));
		} else {
			prefix += "_CATEGORY_";
			database.setVariable(prefix, new CellValue(getRowLevel(index) + 1));
			// Drops the 10 characters of "_CATEGORY_" so the prefix can be reused for _LEVEL_.
			prefix = prefix.substring(0, prefix.length() - 10) + "_LEVEL_";
			database.setVariable(prefix, new CellValue(this.getTotalHeight()));
		}
		if (prefix != null) currentRow = sp;
		return true;
	}

	/**
	 * True when a value of the current row matches theValue as a pattern in one of the named
	 * columns; an empty name matches every column.
	 */
	public boolean matchesAnyValue(StringList columns, String theValue) {
		FormulaStack thisRow = getCurrentRow();
		String tempName = "";
		for (int i = 0; i < columns.count(); i++) {	
			tempName = columns.getItem(i);
			for (int column = 0; column < thisRow.count(); column++) {
				SymbolName theCol = getColumn(column);
				if (TextUtil2.isNullOrEmpty(tempName) || TextUtil2.compareIgnoreCase(tempName, theCol.name) == 0) {
					if (TextUtil.matchesPattern(thisRow.getItem(column).toText(), theValue, true)) 
							return true;
				}
			}

		}

		return false;

	}

	// mode 0 clears the selection, any other mode selects all selectable rows.
	public int selectAllRows(int mode) {
		int r = 0;
		// The cap starts from the rows with bit 0 in the active list, and each new selection adds
		// one; passing maxRows returns -1, leaving the rows selected so far as they are.
		int total = maxRows > 0 ? countRowsWithFlags(true, 1) : 0;
		int added = 0;
		for (int i = 0; i < rows.count(); i++) {
			DrawState line = getCell(i);
			// Only rows whose isVisible() is false, with flag 0x100 clear and a clipLimit of at
			// least 32767, are changed.
			if (line != null && !line.isVisible()) {
				int lineFlags = line.flags;
				if ((lineFlags & 0x100) == 0 && line.clipLimit >= 32767) {
					boolean isSelected = (lineFlags & 1) != 0;
					if (mode == 0) {
						if (isSelected) line.flags = lineFlags & ~1;
					} else if (!isSelected) {
						if (maxRows > 0 && ++total > maxRows) return -1;
						line.flags = lineFlags | 1;
						added++;
					}
				}
			}
		}
		// A negative mode that selected nothing clears bit 0 on every row instead.
		if (added <= 0 && mode < 0) {
			for (; r < rows.count(); r++) {
				DrawState line = getCell(r);
				if (line != null) line.flags &= ~1;
			}
		}
		return 1;
	}

	// Marks a parent row selected when all its child rows are selected, level by level.
	public void updateParentSelection() {
		if (!valid) return;
		ObjectList source = filteredRows.count() > 0 ? filteredRows : rows;
		if (source.count() < 2) return;
		int maxLevel = 0;
		for (int i = 0; i < source.count(); i++) {
			DrawState line = (DrawState) source.getItem(i);
			if (line != null && line.level > maxLevel) maxLevel = line.level;
		}
		if (maxLevel < 1) return;
		// Deepest level first, so a parent set at one depth counts as a selected child at the
		// next.
		for (int depth = maxLevel; depth > 0; depth--) {
			int childCount = 0;
			int selectedCount = 0;
			// Scanning backwards, rows at depth are counted until their parent at depth - 1 is
			// met; the parent gets bit 0 only when every counted child has bits 0x81, and a
			// shallower row resets the counts. Example: a level-1 row followed by two level-2
			// rows, one selected, ends with bit 0 cleared.
			for (int i = source.lastIndex(); i >= 0; i--) {
				DrawState line = (DrawState) source.getItem(i);
				if (line == null) continue;
				int lineLevel = line.level;
				if (lineLevel > depth) continue;
				if (lineLevel >= depth - 1) {
					if (lineLevel != depth - 1) {
						childCount++;
						if ((line.flags & 0x81) != 0) selectedCount++;
						continue;
					}
					if (childCount < 1) continue;
					line.flags = childCount == selectedCount ? line.flags | 1 : line.flags & ~1;
				}
				childCount = 0;
				selectedCount = 0;
			}
		}
	}

	/**
	 * A plain click: no range, no toggle and no children.
	 */
	public int selectRow(Element element, int row) {
		return selectRows(element, row, false, false, false);
	}

	/**
	 * Toggle flips one row, optionally with its children, or with extend marks the range from
	 * anchorRow; without toggle every row is cleared first and then the row or range is marked. -1
	 * means maxRows would be passed.
	 */
	public int selectRows(Element element, int row, boolean extend, boolean toggle, boolean withChildren) {
		int marked = 0;
		// Only toggling counts the rows already selected against maxRows; the plain path counts
		// just the rows it marks.
		int total = maxRows > 0 ? countSelectedRowsIn(true) : 0;
		if (toggle) {
			if (extend) {
				int from = TextUtil2.min(anchorRow, row);
				int to = TextUtil2.max(anchorRow, row);
				for (; from <= to; from++) {
					DrawState line = getCell(from);
					if (line != null && !line.isVisible()) {
						int lineFlags = line.flags;
						if ((lineFlags & 0x100) == 0 && line.clipLimit >= 32767) {
							if (maxRows > 0 && ++total > maxRows) return -1;
							line.flags = lineFlags | 1;
							marked = 1;
						}
					}
				}
				if (element instanceof app.tree.TreeView) updateParentSelection();
				return marked;
			}
			DrawState line = getCell(row);
			if (line != null) {
				int lineFlags = line.flags;
				// Rows with a clipLimit below 32767 or flag 0x100 can not be toggled.
				if (line.clipLimit < 32767) return 0;
				if ((lineFlags & 0x100) != 0) return 0;
				int newFlags;
				if ((lineFlags & 1) != 0) newFlags = lineFlags & ~1;
				else {
					if (maxRows > 0 && total + 1 > maxRows) return -1;
					newFlags = lineFlags | 1;
				}
				line.flags = newFlags;
				boolean isSelected = (newFlags & 1) != 0;
				// Only a row that ends up selected becomes the new anchor.
				if (isSelected) anchorRow = row;
				if (withChildren) {
					ObjectList source = filteredRows.count() > 0 ? filteredRows : rows;
					int index;
					// Children are the rows after this one in the active list with a deeper
					// level. The first shallower or low-priority row ends them.
					for (index = 0; index < source.count() && !((DrawState) source.getItem(index)).equals(line); index++) { }
					for (int i = index + 1; i < source.count(); i++) {
						DrawState child = (DrawState) source.getItem(i);
						if (child == null || child.level <= line.level || child.clipLimit < 32767) break;
						int childFlags = child.flags;
						if ((childFlags & 0x100) == 0) child.flags = isSelected ? childFlags | 1 : childFlags & ~1;
					}
				}
				if (element instanceof app.tree.TreeView) updateParentSelection();
			}
			// The single-row toggle returns 0 whether or not the row changed.
			return 0;
		}
		int from, to;
		if (extend) {
			from = TextUtil2.min(anchorRow, row);
			to = TextUtil2.max(anchorRow, row);
		} else {
			from = row;
			to = from;
		}
		int cleared = 0;
		// Clears bit 0 on all rows; cleared records whether a row other than the target had been
		// selected.
		for (int i = 0; i < rows.count(); i++) {
			DrawState line = getCell(i);
			if (line != null) {
				int lineFlags = line.flags;
				if ((lineFlags & 1) != 0) {
					line.flags = lineFlags & ~1;
					if (i != row) cleared = 1;
				}
			}
		}
		for (int i = from; i <= to; i++) {
			DrawState line = getCell(i);
			if (line != null && !line.isVisible()) {
				int lineFlags = line.flags;
				if ((lineFlags & 0x100) == 0 && line.clipLimit >= 32767) {
					if (maxRows > 0 && ++marked > maxRows) return -1;
					line.flags = lineFlags | 1;
				}
			}
		}
		if (!extend && (getRowFlags(row) & 1) != 0) anchorRow = row;
		if (element instanceof app.tree.TreeView) updateParentSelection();
		// A single row returns cleared and a range returns 1. Example: clicking row 4 while row 2
		// was selected returns 1, and clicking the only selected row returns 0.
		return to <= from ? cleared : 1;
	}

	/**
	 * True when each named column of the current row equals its filter value, ignoring trailing
	 * spaces, and compared case-sensitively only with that setting. Unknown names are skipped,
	 * except _LEVEL_, which must equal the total height. Example: filter "ab  " matches value
	 * "ab".
	 */
	public boolean matchesFilters(StringList filterNames, StringList filterValues) {
		String tempName = "";
		int rowIndex = -1;
		int curLen = 0, tmpLen = 0;
		
		FormulaStack thisRow = getCurrentRow();
		for (int i = 0; i < filterNames.count(); i++) {
			tempName = filterNames.getItem(i);
			rowIndex = indexOfColumn(tempName);
			if (rowIndex < 0) {
				if (TextUtil2.compareIgnoreCase(tempName, "_LEVEL_") == 0) {
					if (getTotalHeight() != TextUtil2.parseIntLenient(filterValues.getItem(i))) return false;
				}
				continue;
			}

			tempName = filterValues.getItem(i);
			// curLen and tmpLen are lengths without trailing spaces; different lengths fail before
			// any comparison.
			for (curLen = filterValues.getItem(i).length(); curLen > 0 && tempName.charAt(curLen - 1) == ' '; curLen--) ;
			tempName = thisRow.getItem(rowIndex).toText();
			for (tmpLen = tempName.length(); tmpLen > 0 && tempName.charAt(tmpLen - 1) == ' '; tmpLen--) ;
			if (curLen != tmpLen) return false;
			if (AppSettings.isCaseSensitive()) {
				if (TextUtil2.comparePrefix(filterValues.getItem(i), thisRow.getItem(rowIndex).toText(),  curLen) != 0) return false;
			}
			else if (TextUtil2.prefixDiffers(filterValues.getItem(i), thisRow.getItem(rowIndex).toText(), curLen)) return false;
		}

		return true;
	}

	/**
	 * Copies form values into the current row and tracks whether they differ from a reference:
	 * colRefs for a model without results, otherwise the row's savedValues snapshot. Bit 0x10 of
	 * attemptCount, or of the row's flags, is set when a column differs. Without a grid, values
	 * are copied untracked, and the snapshot and bit are cleared.
	 */
	public boolean storeRowValues(SheetView gridOwner) {			
		if (valid && (currentRow < 0 || currentRow >= rowCount)) return false;
		FormulaStack thisRow = getCurrentRow();	
		int colValue = 0;
		if (gridOwner != null) {
			colValue = gridOwner.getLineCount();
			if (!valid) {
				// colRefs is taken from baseRow only on the first attempt.
				if (attemptCount == 0) colRefs.copyFrom(baseRow);
				int dirtyFlag = 0;
				for (int i = 0; i < columnCount; i++) {
					SymbolName theCol = getColumn(i);
					if (theCol.isPublic() || theCol.isNative()) continue;
					CellValue theValue;
					// For a name the grid with lines reports as not eligible, the row keeps its
					// own value and is only compared.
					if (colValue > 0 && !gridOwner.isNameEligible(theCol.name)) {
						if (theCol.getArrayDims() != 0 && colRefs.getItem(i).toDouble() == 0.0D && thisRow.getItem(i).toDouble() == 0.0D) continue;
						if (thisRow.getItem(i).isEqualTo(colRefs.getItem(i))) continue;
					} else {
						theValue = resolveValue(gridOwner, theCol.name);
						// A column that is zero in the form, the reference and the row counts as
						// unchanged when it is an array or the grid's row for it has any of flags
						// 0x3560.
						if (theValue.toDouble() == 0.0D && colRefs.getItem(i).toDouble() == 0.0D && thisRow.getItem(i).toDouble() == 0.0D) { 
							if (theCol.getArrayDims() != 0) continue;
							Cell rowName = gridOwner.findRow(theCol.name);
							if ( (rowName) != null && (rowName.getFlags() & 0x3560) != 0) continue;
						}
						// The row's value is replaced only when it is null or different from the
						// form's.
						if (thisRow.getItem(i).isNull() || !theValue.isEqualTo(thisRow.getItem(i))) thisRow.setItem(i, theValue);
						if (theValue.isEqualTo(colRefs.getItem(i))) continue;
					}
					dirtyFlag = 1;
				} 
				attemptCount = dirtyFlag != 0 ? attemptCount | 0x10 : attemptCount & ~0x10;
				return true;
			}

			DrawState thisLine = getCell(currentRow); if (thisLine == null) return false;
			// The first store for a row snapshots its values in savedValues; later stores set row flag
			// 0x10 against that snapshot.
			if (thisLine.savedValues == null) {
				FormulaStack colValues = new FormulaStack(); colValues.copyFrom(thisRow);
				thisLine.savedValues = colValues;
			}
			
			FormulaStack savedValues = thisLine.savedValues; 
			int dirtyFlag = 0;
			for (int i = 0; i < columnCount; i++) {
				SymbolName theCol = getColumn(i);
				if (theCol.isPublic() || theCol.isNative()) continue;
				CellValue theValue;
				if (colValue > 0 && !gridOwner.isNameEligible(theCol.name)) {
					if (theCol.getArrayDims() != 0 && savedValues.getItem(i).toDouble() == 0.0D && thisRow.getItem(i).toDouble() == 0.0D) continue;
					if (thisRow.getItem(i).isEqualTo(savedValues.getItem(i))) continue;
				} else {
					theValue = resolveValue(gridOwner, theCol.name);
					if (theValue.toDouble() == 0.0D && savedValues.getItem(i).toDouble() == 0.0D && thisRow.getItem(i).toDouble() == 0.0D) { 
						if (theCol.getArrayDims() != 0) continue;
						Cell rowName = gridOwner.findRow(theCol.name);
						if ( (rowName) != null && (rowName.getFlags() & 0x3560) != 0) continue;
					}
					if (thisRow.getItem(i).isNull() || !theValue.isEqualTo(thisRow.getItem(i))) thisRow.setItem(i, theValue);
					if (theValue.isEqualTo(savedValues.getItem(i))) continue;
				}
				dirtyFlag = 1;
			} 
			thisLine.flags = dirtyFlag != 0 ? thisLine.flags | 0x10 : thisLine.flags & ~0x10;
		} else {
			SheetView gridView = owner instanceof SheetView ? (SheetView)owner : null;
			if (gridView != null && gridView.getType2() == 75) colValue = gridView.getLineCount();
			if (valid && currentRow < rows.count()) {
				DrawState thisLine = getCell(currentRow);
				// Dropping the snapshot makes the next tracked store take a fresh one.
				if ((thisLine != null) && thisLine.savedValues != null) thisLine.savedValues = null;
			}
						
			for (int i = 0; i < columnCount; i++) {
				SymbolName theCol = getColumn(i);
				if (theCol.isPublic() || theCol.isNative()) continue; 
				if (colValue > 0 && !gridView.isNameEligible(theCol.name)) continue;
				
				CellValue theValue = resolveValue(gridView, theCol.name);
				if (thisRow.getItem(i).isNull() || !theValue.isEqualTo(thisRow.getItem(i))) thisRow.setItem(i, theValue);
			}

			if (valid && (currentRow >= 0 && currentRow < rowCount)) {
				DrawState thisLine = getCell(currentRow); 
				if (thisLine != null) thisLine.flags &= ~0x10;
			}

		}
		return true;
	}

	/**
	 * Fills row index from the form variable of each non-native column and marks it changed with
	 * 0x10.
	 */
	public boolean copyRowValues(int index) {
		FormulaStack thisRow = getRow2(index); if (thisRow == null) return false;
		for (int i = 0; i < columnCount; i++) {
			SymbolName theCol = getColumn(i); if (theCol.isNative()) continue;
			thisRow.setItem(i, database.lookup(theCol.name));
		}

		DrawState rowName = getCell(index);
		if (rowName != null) rowName.flags |= 0x10;
		return true;
	}

	/**
	 * True when real columns are known; a lone "*" column, or none, rebuilds the columns from the
	 * type-75 owner grid's names, with array names flagged 4. columns, baseRow and colRefs grow
	 * together, so they stay aligned by index.
	 */
	public boolean ensureRowsLoaded() {
		if (columnCount > 1) return true;
		if (columnCount > 0) { SymbolName theCol = getColumn(0);	if ((theCol != null) && !theCol.name.equals("*")) return true; }

		Element anElement = owner;
		if ((anElement == null) || (anElement.getType2() != 75)) return false;
		SheetView aGrid = (SheetView)anElement; 
		StringList actualColumns = new StringList(); 
		ByteList arrayFlags = new ByteList(); 
		aGrid.collectNames(actualColumns, arrayFlags);
	
		if (actualColumns.count() < 1) return false;
		// clearAll and clearIndex empty the model before the columns are added, and rebuildIndex
		// runs after them.
		clearAll(); clearIndex();
		SymbolName tempCol;
		for (int i = 0; i < actualColumns.count(); i++) {
			tempCol = new SymbolName(actualColumns.getItem(i), arrayFlags.getByte(i) != 0 ? 4 : 0);
			columns.addAndGetIndex(tempCol); baseRow.push(new CellValue()); colRefs.push(new CellValue());
			++columnCount;
		}

		rebuildIndex();
		return true;
	}

	public void freeze() {
		frozen = true;
	}
	
	/**
	 * Binds the model to an element and its form and fills baseRow from their current values,
	 * normalizing non-null array values. When valid, the current row is overwritten with baseRow
	 * and marked 0x20.
	 */
	public void attachTable(Element anElem) {
		CellValue theVal;
		if (anElem != null) {
			owner = anElem;
			database = owner.getEngine();
			SymbolName theCol = null;
			for (int i = 0; i < columnCount; ++i) {
				theCol = getColumn(i);
				// With a null grid, resolveValue reads the owner's option first and the form
				// second.
				theVal = resolveValue(null, theCol.name); if (theCol.getArrayDims() != 0 && !theVal.isNull()) theVal.normalize();
				baseRow.setItem(i, theVal);
			}
			
			// At least one row is reported, even before any result.
			if (rowCount < 1) rowCount = 1;
		}
		if (valid && currentRow >= 0 && currentRow < rows.count()) {
			getCurrentRow().copyFrom(baseRow);
			DrawState theRow = getCell(currentRow);
			if (theRow != null) theRow.flags |= 0x20;
		}
		rowsChanged = true;
	}

	public void setMaxRows(int newValue) {
		maxRows = newValue;
	}
	
	public boolean appendRow() {
		return insertRow(-1, true);
	}

	/**
	 * Builds a row where public columns, or all columns with zeroValues, take the form's value;
	 * the others are empty, and array columns get 0. An index out of range appends.
	 */
	public boolean insertRow(int index, boolean zeroValues) {	
		if (!ensureRowsLoaded()) return false;
				
		FormulaStack theRow = new FormulaStack();
		SymbolName theCol;
		CellValue value;
	
		for (int i = 0; i < columnCount; ++i) {
			theCol = getColumn(i);
			if (!zeroValues && !theCol.isPublic()) {
				if (theCol.getArrayDims() != 0) { theRow.pushInt(0); continue; }
				value = new CellValue();
			} else value = database.lookup(theCol.name);
			theRow.push(value);
		}

		if (index < 0 || index >= rowCount) index = rowCount;
		DrawState rowName = new DrawState();
		// style is set to the row count the model will have after this insert.
		rowName.values = theRow; rowName.style = rowCount + 1;
		rowName.flags |= 0x20;
		rows.insertAt(index, rowName);
		// With a filter active, the new row is also appended to the filtered list so it stays
		// visible.
		if (filteredRows.count() > 0) filteredRows.addAndGetIndex(rowName);
		// The new row becomes the current row.
		currentRow = index; ++rowCount; rowsChanged = true;
		return true;
	}

	/**
	 * Runs the statement at once through PivotTable.executeTokens after expansion and a parameter
	 * rewrite outside value mode. Flags are 1, or 9 when the form is not showing.
	 */
	public boolean loadStatement(Element anOwner, FormView theEng, String aStatement) {	
		owner = anOwner; database = theEng;	boolean result = false;
		if ((theEng != null) && !TextUtil2.isNullOrEmpty(aStatement)) {
			aStatement = CellValue.expandReferences(theEng, aStatement);
			TextUtil.tokenizeInto(aStatement, columnNames);
			if (!prepareStatement(aStatement, stripFixWhere(columnNames) ? 16 : 0)) return false;
			if (!isExtendedFormType()) PivotTable.rewriteTokens(level, columnNames);
			int flags = !theEng.isShowing() ? 9 : 1;
			result = PivotTable.executeTokens(theEng, level, columnNames, flags);
		}
		return result;
	}

	/**
	 * currentRow moves down by one when the removed row was at or before it.
	 */
	public boolean removeRow3(int index) {
		if (!removeRow(index)) return false;
		if (currentRow >= index) --currentRow;
		return true;
	}

	/**
	 * Like loadStatement, but the rewritten tokens are rejoined into text for
	 * PivotTable.executeSql, and a null statement reuses the tokens already held. Flags 0 become
	 * 7, or 15 for a form not showing; in both methods a hidden form adds bit 8.
	 */
	public boolean setStatementWithFlags(Element anOwner, FormView theEng, String aStatement, int flags) {
		owner = anOwner; database = theEng; if (theEng == null) return false;
		int prepareFlags;
		if (aStatement != null) {
			TextUtil.tokenizeInto(CellValue.expandReferences(theEng, aStatement), columnNames);
			prepareFlags = stripFixWhere(columnNames) ? 16 : 0;
		} else prepareFlags = 0;
		
		if (!prepareStatement(aStatement, prepareFlags)) return false;
		if (!isExtendedFormType()) PivotTable.rewriteTokens(level, columnNames);
		aStatement = SqlFormatter.joinTokens(columnNames);
		// An empty rejoined statement is not run.
		if (TextUtil2.isNullOrEmpty(aStatement)) return false;
		if (flags == 0x0) {
			flags = 7;
			if (!theEng.isShowing()) flags = 15;
		} 
		return PivotTable.executeSql(theEng, level, aStatement, flags);

	}

	public boolean setStatement(Element anElem, FormView theEng, String aStatement) {		
		return setStatementWithFlags(anElem, theEng, aStatement, 0);
	}

	/** Words that end a statement's FROM list. */
	static final String[] FROM_END = {"where", "group", "order", "having", "union", "limit", ")", ";"};

	/**
	 * Case-insensitive match against FROM_END.
	 */
	static boolean endsFromList(String token) {
		for (String w : FROM_END) if (TextUtil2.compareIgnoreCase(token, w) == 0) return true;
		return false;
	}

	/**
	 * The tables of the statement's FROM list (tokens as tokenizeInto gives them) into tables, and
	 * each one's alias, or its own name when it has none, into aliases.
	 */
	public void splitColumnsAndNames(StringList tokens, StringList tables, StringList aliases, int level) {
		// Example: "from a x, b as y, c where" gives tables a, b, c and aliases x, y, c. Without
		// FROM, nothing is added.
		int n = tokens.count();
		int i = 0;
		while (i < n && TextUtil2.compareIgnoreCase(tokens.getItem(i), "from") != 0) i++;
		i++;
		while (i < n) {
			String table = tokens.getItem(i);
			if (endsFromList(table)) break;
			if (table.equals(",")) { i++; continue; }
			String alias = table;
			if (i + 2 < n && TextUtil2.compareIgnoreCase(tokens.getItem(i + 1), "as") == 0) {
				alias = tokens.getItem(i + 2);
				i += 3;
			} else if (i + 1 < n && !tokens.getItem(i + 1).equals(",") && !endsFromList(tokens.getItem(i + 1))) {
				alias = tokens.getItem(i + 1);
				i += 2;
			} else {
				i++;
			}
			tables.addAndGetIndex(table);
			aliases.addAndGetIndex(alias);
		}
	}

	/** The rows of the result (print: the same rows, as the printed list shows them all). */
	public int countRows(boolean print) {
		return rowCount;
	}

	/** The rows of the result, as the native list (SheetAdapter) and the pager (PagerController: getTotalRows) count them. */
	public int countRows() {
		return rowCount;
	}

	public int getTotalRows() {
		return rowCount;
	}

	/** The rows of the result whose values are all empty. */
	public int countBlankRows(boolean print) {
		// A row that getRow2 does not return counts as blank too.
		int blank = 0;
		for (int r = 0; r < rowCount; r++) {
			FormulaStack values = getRow2(r);
			boolean empty = true;
			for (int c = 0; values != null && c < values.count() && empty; c++) empty = values.getItem(c).isEmpty();
			if (empty) blank++;
		}
		return blank;
	}

	/** The value of the named column (the last part of a qualified name) in row. */
	public CellValue cellAt(int row, app.sheet2.QualifiedName name) {
		return getCell(name.table, row);
	}

	/** Sets the named column of row to the value of an expression worked out on the form. */
	public void writeRow(int row, app.sheet2.QualifiedName name, FormulaStack value) {
		// Pads a short row with empty values up to the column, stores the value evaluated on the
		// form and marks the model dirty; an unknown row or column leaves everything as it is.
		FormulaStack values = getRow2(row);
		int column = indexOfColumn(name.table);
		if (values == null || column < 0) return;
		while (values.count() <= column) values.addAndGetIndex(new CellValue());
		values.setItem(column, value.evaluate(database, 0));
		dirty = true;
	}

	/** Appends the rows of another result, taking its columns when this one has none yet. */
	public void copyRowsFrom(SqlQueryEditor other) {
		// Each row is copied into a new DrawState, and rowCount becomes the total of existing and
		// copied rows.
		if (columns.count() < 1) {
			PivotTable.copyColumns(columns, other.columns);
			columnCount = other.columnCount;
		}
		for (int r = 0; r < other.rowCount; r++) {
			DrawState row = other.getCell(r);
			if (row != null) rows.addAndGetIndex(new DrawState(row));
		}
		rowCount = rows.count();
		valid = true;
	}

	/** Writes the result to file as text: a line of the column names, then a line per row, the values split by tabs. */
	public boolean exportTo(app.draw.canvas.DataFile file, int mode, String name, FormView form) {
		// Example: columns a and b with one row 1, 2 give the lines "a\tb" and "1\t2", each ending
		// in CRLF.
		if (file == null || !valid) return false;
		StringBuilder sb = new StringBuilder();
		for (int c = 0; c < columnCount; c++) sb.append(c > 0 ? "\t" : "").append(getColumn(c).name);
		sb.append("\r\n");
		for (int r = 0; r < rowCount; r++) {
			for (int c = 0; c < columnCount; c++) sb.append(c > 0 ? "\t" : "").append(textAt(r, c));
			sb.append("\r\n");
		}
		file.writeString(sb.toString(), sb.length());
		return true;
	}

	/** Writes the result to file as XML: an element per row (named name, "row" when empty) with an element per column. */
	public boolean writeXml(app.draw.canvas.DataFile file, int mode, String name, FormView form) {
		// Values are HTML-encoded with Android's TextUtils.htmlEncode, and FileManager writes the
		// XML header before the data element.
		if (file == null || !valid) return false;
		String tag = TextUtil2.isNullOrEmpty(name) ? "row" : name;
		FileManager.writeXmlHeader(file);
		StringBuilder sb = new StringBuilder("<data>\r\n");
		for (int r = 0; r < rowCount; r++) {
			sb.append('<').append(tag).append('>');
			for (int c = 0; c < columnCount; c++) {
				String col = getColumn(c).name;
				sb.append('<').append(col).append('>').append(android.text.TextUtils.htmlEncode(textAt(r, c)))
						.append("</").append(col).append('>');
			}
			sb.append("</").append(tag).append(">\r\n");
		}
		sb.append("</data>\r\n");
		file.writeString(sb.toString(), sb.length());
		return true;
	}

	/**
	 * Missing rows or columns read as empty text.
	 */
	private String textAt(int row, int column) {
		FormulaStack values = getRow2(row);
		return values == null || column >= values.count() ? "" : values.getItem(column).toText();
	}

	/** Stores the result as the text table target, with the columns in names (all when empty); flags as TextDbTable.loadFromTable takes them. */
	public boolean applySelectWith(FormView form, String target, int flags, int mode, StringList names) {
		// Asks TextDbTable for the target with true, where the _MEMDB_ lookups pass false; no
		// table returned means false.
		TextDbTable table = TextDbTable.getTable(target, true);
		return table != null && table.loadFromTable(this, flags, names);
	}

	/** The pieces of text between the dividers (and line ends) as the rows of one column "Text", each trimmed when trim. */
	public boolean splitRows(String text, String divider, boolean trim) {
		// Example: "a,b,\nc" with divider "," gives rows a, b, an empty one and c, since split
		// with limit -1 keeps trailing empty pieces. The divider is matched literally.
		if (TextUtil2.isNullOrEmpty(text)) return false;
		columns.clearAll();
		columns.addAndGetIndex(new SymbolName("Text"));
		ObjectList records = new ObjectList();
		for (String line : text.split("\r?\n")) {
			for (String piece : TextUtil2.isNullOrEmpty(divider) ? new String[] { line } : line.split(java.util.regex.Pattern.quote(divider), -1)) {
				FormulaStack row = new FormulaStack();
				row.pushString(trim ? piece.trim() : piece);
				records.addAndGetIndex(row);
			}
		}
		setRecords(records);
		return true;
	}

	/** Marks (0x800) the rows for which the condition in tokens (a WHERE clause's) holds; empty tokens clear the marks. */
	public void refreshDuplicateFlags(FormView form, StringList tokens) {
		// Rows that do not match lose 0x800, so the marks reflect only the last condition.
		FormulaStack condition = new FormulaStack();
		if (tokens.count() > 0) condition.tokenizeList(form, tokens, 0);
		for (int r = 0; r < rowCount; r++) {
			boolean hit = tokens.count() > 0 && resolveExpressions(form, condition, r).isTruthy();
			setRowFlags(r, hit ? getRowFlags(r) | 0x800 : getRowFlags(r) & ~0x800);
		}
	}

	/** Removes the word "fix" standing right before WHERE; true when there was one. */
	public boolean stripFixWhere(StringList tokens) {
		// Only the first "fix where" pair is removed.
		for (int i = 0; i + 1 < tokens.count(); i++) {
			if (TextUtil2.compareIgnoreCase(tokens.getItem(i), "fix") == 0 && TextUtil2.compareIgnoreCase(tokens.getItem(i + 1), "where") == 0) {
				tokens.removeAt(i);
				return true;
			}
		}
		return false;
	}

	/** Takes the rows of an XML text (its repeated elements, their child elements the columns) as the result. */
	public boolean loadXmlString(String xml) {
		// False for empty text or when the parser returns 0; the parser fills the columns.
		ObjectList records = new ObjectList();
		if (TextUtil2.isNullOrEmpty(xml) || app.sheet2.DocumentLoader.parseWithFlags(null, columns, records, false, xml) == 0) return false;
		setRecords(records);
		return true;
	}

	/**
	 * The columns of the statement's select list (an item's alias after AS, else its last word
	 * without a table prefix) with no rows; a null sql takes the statement already held.
	 */
	public void parseQuery(String sql) {
		// Example: "select a.x, count(*) as n from t" gives columns x and n. Tokens inside
		// parentheses, AS and DISTINCT are passed over, and the last remaining top-level token of
		// each item names it.
		if (sql != null) TextUtil.tokenizeInto(sql, columnNames);
		ObjectList names = new ObjectList();
		String last = null;
		int depth = 0;
		for (int i = 1; i < columnNames.count(); i++) {
			String t = columnNames.getItem(i);
			if (t.equals("(")) depth++;
			else if (t.equals(")")) depth--;
			if (depth == 0 && (t.equals(",") || TextUtil2.compareIgnoreCase(t, "from") == 0)) {
				if (last != null) names.addAndGetIndex(new SymbolName(last.substring(last.lastIndexOf('.') + 1)));
				last = null;
				if (!t.equals(",")) break;
			} else if (depth == 0 && !t.equals(")") && TextUtil2.compareIgnoreCase(t, "as") != 0 && TextUtil2.compareIgnoreCase(t, "distinct") != 0) {
				last = t;
			}
		}
		// A statement without FROM still adds its last item.
		if (last != null && TextUtil.indexOfString(columnNames, "from") < 0) names.addAndGetIndex(new SymbolName(last.substring(last.lastIndexOf('.') + 1)));
		columns.copyFrom(names);
		// An empty record list leaves the model with columns and no rows.
		setRecords(new ObjectList());
	}

	/** Shows only the rows that hold each of values in one of their columns (values are patterns, TextUtil.matchesPattern). */
	public void updateFilter(FormView form, StringList values) {
		// An empty values list shows every row that has values.
		filteredRows.clearAll();
		for (int r = 0; r < rows.count(); r++) {
			FormulaStack row = getRow2(r);
			boolean all = row != null;
			for (int v = 0; all && v < values.count(); v++) {
				boolean found = false;
				for (int c = 0; !found && c < row.count(); c++)
					found = TextUtil.matchesPattern(row.getItem(c).toText(), values.getItem(v), true);
				all = found;
			}
			if (all) filteredRows.addAndGetIndex(rows.getItem(r));
		}
	}

	/** The value of expression for row: the row's columns are the form's variables (applyRowValues); the current row stays. */
	public CellValue calculate(String expression, FormView form, Element owner, int row, int column, int mode, Object unused) {
		// applyRowValues moves currentRow, so it is saved and restored around the call; the form
		// becomes database when none is set.
		if (database == null) database = form;
		int keep = currentRow;
		applyRowValues(row);
		currentRow = keep;
		return CellValue.parse(form, expression);
	}

	/** The model's name: the first table of its statement's FROM list, "" without one. */
	public String getName() {
		// Parses the FROM list afresh on each call.
		StringList tables = new StringList();
		StringList aliases = new StringList();
		splitColumnsAndNames(columnNames, tables, aliases, level);
		return tables.count() > 0 ? tables.getItem(0) : "";
	}
}
