/*
 * Shows a header list beside a sheet, with one adapter row per pivot-table row holding the values
 * of the pivot columns whose names match the sheet's visible cells. dismiss builds the list view
 * and its SheetAdapter over the rows vector, attachTo adds it to the sheet's view host at the
 * sheet's scaled bounds, and onShow and onHide move or remove it. refresh starts LoadTask, whose
 * onPostExecute runs rebuildRows on the UI thread and then restores the position that selectRow
 * and setSize record in pendingRow and pendingColumn. flush refills the rows from the pivot table
 * with the column indexes the last rebuildRows found.
 */
package app.grid.view;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.AbsoluteLayout;

import app.device.DeviceHelper;
import app.drawing.DrawState;
import app.formula.CellValue;
import app.formula.TextUtil2;
import app.ui.nativeview.util.IdGenerator;
import app.host.AppHost;
import app.host.TempFiles;
import app.sheet.SheetView;
import app.sheet2.PivotTable;
import app.sheet2.Script;
import app.sheet2.SymbolName;
import app.tree.Cell;
import app.tree.ItemList;
import app.ui.screen.FormView;
import common.dialog.Progress;
import app.drawing.Point2;
import ui.GridListView;
import ui.adapter.ObservableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

// Fixed header list shown beside a sheet, filled from the sheet's pivot table rows.
public class HeaderListView extends CellHandler {
	/**
	 * Created by dismiss on first use; several methods skip their work while it is still null.
	 */
	GridListView headerList;
	ObservableAdapter headerAdapter;
	/**
	 * Pivot column positions, one per matching visible cell in the order met; set by rebuildRows
	 * and reused as is by flush.
	 */
	Vector<Integer> columnIndexes;
	/**
	 * Maps an upper-cased pivot column name to its position within each row's values; a name
	 * matched twice keeps its later position.
	 */
	public HashMap<String, Integer> columnIndexByName = new HashMap<>();
	Vector<Vector> rows = new Vector<>();
	ArrayList<Integer> rowIndexes = new ArrayList<Integer>();
	/**
	 * -1 means nothing pending; when pendingColumn is also -1, the next LoadTask rebuild resets
	 * the list's position instead of restoring one.
	 */
	int pendingRow = -1;
	int pendingColumn = -1;

	/**
	 * Runs formatter block 6 first, then rebuilds every row from the pivot table. Each row holds
	 * the pivot values of the matched columns in the order the visible cells were met. Example:
	 * cells matching pivot columns 3 and 1 give [values[3], values[1], IS_SUMtrue].
	 */
	private void rebuildRows(boolean flag) {
		Script script = document.getFormatter();
		if (script != null) {
			document.getFormatter().runBlockForForm(document, 6, false);
		}

		rows.removeAllElements();
		rowIndexes = new ArrayList<Integer>();
		PivotTable ptd = document.getPivotTable();
		// With no pivot rows the adapter is still told to redraw, now from the emptied rows
		// vector.
		if (ptd.rows.count() == 0) {
			if (headerAdapter != null) {
				headerAdapter.notifyDataChanged();
			}
			return;
		}
		// Without a list view nothing is filled, so rows stays empty until dismiss has created the
		// view.
		if (headerList == null) {
			return;
		}
		columnIndexes = new Vector<>();

		// Scans every sheet row from the first visible one on, matching each cell by name,
		// ignoring case, against the pivot columns; only the first matching column is taken per
		// cell.
		int startIndex = document.getParentSheet().getFirstVisibleIndex();
		int count = 0;
		while (startIndex < document.getParentSheet().rowList.size()) {
			ItemList cellRow = document.getParentSheet().getRowAt(startIndex);
			if (cellRow == null) {
				break;
			}
			for (int index = 0; index < cellRow.items.size(); index++) {
				Cell cell = cellRow.getItem(index);
				for (int pivotImdex = 0; pivotImdex < ptd.columns.size(); pivotImdex++) {
					SymbolName row = (SymbolName) ptd.columns.getItem(pivotImdex);
					if (row.name.equalsIgnoreCase(cell.getName())) {
						columnIndexes.addElement(pivotImdex);
						columnIndexByName.put(row.name.toUpperCase(), count);
						count++;
						break;
					}
				}
			}
			startIndex++;
		}
		if (ptd.rows.count() == 0) {
			if (headerAdapter != null) {
				headerAdapter.notifyDataChanged();
			}
			return;
		}
		for (int i = 0; i < ptd.rows.count(); i++) {
			Vector row = new Vector();
			DrawState dr = (DrawState) ptd.rows.getItem(i);
			for (Integer idx : columnIndexes) {
				row.addElement(dr.values.getItem(idx));
			}
			// A row gets the IS_SUM marker only when at least one column matched;
			// SheetCellView.loadSync reads it back from the last value to set hasSum.
			if (row.size() > 0) {
				boolean isSum = dr.isVisible();
				row.addElement(new CellValue("IS_SUM" + isSum));
			}
			rows.addElement(row);
			rowIndexes.add(i);
		}
		headerAdapter.notifyDataChanged();
		// flag is true when no pending position exists, so the list position is reset rather than
		// restored.
		if (flag) {
			headerList.resetPosition();
		}
	}

	/**
	 * doInBackground only hands the sheet through, so the task defers the rebuild to onPostExecute
	 * on the UI thread and then dismisses the progress dialog.
	 */
	private class LoadTask extends AsyncTask<SheetView, String, SheetView> {
		Progress progress;

		public LoadTask(Progress progress) {
			this.progress = progress;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SheetView doInBackground(SheetView... params) {
			return params[0];
		}

		@Override
		protected void onProgressUpdate(String... text) {
		}

		@Override
		protected void onPostExecute(SheetView result) {
			if (result != null) {
				try {
					// The position is reset only when neither pending value was set; otherwise
					// restorePosition receives both, and both are cleared so a later refresh does
					// not reuse them.
					HeaderListView.this.rebuildRows(HeaderListView.this.pendingRow == -1
							&& HeaderListView.this.pendingColumn == -1);
					HeaderListView.this.headerList.restorePosition(HeaderListView.this.pendingRow,
							HeaderListView.this.pendingColumn);
					HeaderListView.this.pendingRow = -1;
					HeaderListView.this.pendingColumn = -1;
				} catch (Exception e2) {
					TempFiles.logException(e2);
				}
			}
			// Runs after the try block, so a failed rebuild still closes the dialog; the silent
			// path in refresh passes null here.
			if (this.progress != null) {
				this.progress.dismiss();
				this.progress = null;
			}
		}

		@Override
		protected void onCancelled() {
		}
	}

	public HeaderListView(SheetView sheet) {
		this.document = sheet;
		// This id is later set on the list view, so attachTo and onShow can find the view in the
		// host with findViewById.
		this.rowIndex = IdGenerator.nextId();
	}

	@Override
	public View getRootView() {
		return headerList;
	}

	@Override
	public void release() {
		{
			// Does nothing while the engine is drawing; SheetCellView.drawLive sets this flag
			// around its painting.
			if (document.getEngine().drawing) {
				return;
			}
		}
		if (headerList != null) {
			try {
				headerList.showRow(document.selectedRow);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void flush() {
		if (document.getEngine().drawing)
			return;
		// Rebuilds rows as rebuildRows does, but keeps the earlier column indexes and hands the
		// rows to the adapter through setRows.
		PivotTable ptd = document.getPivotTable();
		rows.removeAllElements();
		rowIndexes = new ArrayList<Integer>();
		try {
			for (int i = 0; i < ptd.rows.count(); i++) {
				Vector row = new Vector();
				DrawState dr = (DrawState) ptd.rows.getItem(i);
				for (Integer idx : columnIndexes) {
					row.addElement(dr.values.getItem(idx));
				}
				if (row.size() > 0) {
					boolean isSum = dr.isVisible();
					row.addElement(new CellValue("IS_SUM" + isSum));
				}
				rows.addElement(row);
				rowIndexes.add(i);
			}
		} catch (Exception e) {
			TempFiles.logException(e);
		}
		((SheetAdapter) headerAdapter).setRows(rows);
		headerList.showRow(document.selectedRow);
	}

	@Override
	public int getSelectedRow() {
		return headerList.getScrollOffsetX();
	}

	@Override
	public int getHeight() {
		return headerList.getScrollOffsetY();
	}

	@Override
	public void onShow() {
		if (document != null && headerList != null) {
			// Sheet bounds are scaled to layout pixels and placed relative to the sheet origin,
			// e.g. left 120 with origin x 20 gives x 100.
			Rect rectScaled = AppHost.scaleLayoutRect(document.getBoundsCopy2()).toRect();
			try {
				if (document.getSubState() != null) {
					document.getSubState().notifyNativeLayout();
				} else {
					float scale = document.getEngine().scrollOffsetY;
				}
				// The layout is only updated while the list is still in the host under its id.
				if (document.getViewHost().findViewById(rowIndex) != null) {
					Point2 origin = document.getOrigin();
					AbsoluteLayout.LayoutParams lx = new AbsoluteLayout.LayoutParams(rectScaled.width(),
							rectScaled.height(), rectScaled.left - origin.x, rectScaled.top - origin.y);
					document.getViewHost().updateViewLayout(headerList, lx);
					headerList.setVisibleHeight(rectScaled.height());
				}
			} catch (Exception e) {
				TempFiles.logException(e);
			}
		}
	}

	@Override
	public void putValue(String index, CellValue value) {
	}

	@Override
	public void onHide() {
		try {
			if (document != null && headerList != null) {
				// The view is detached from the engine first, then removed from the host when one
				// exists.
				document.getEngine().detachView(headerList, document.isWidthFixed());
				if (document.getViewHost() != null) {
					document.getViewHost().removeView(headerList);
				}
			}
		} catch (Exception ex) {
			TempFiles.logException(ex);
		}
	}

	@Override
	public void attachTo(FormView screen, SheetView sheet) {
		// Returns early when a view with this id is already in the host, so repeated calls add the
		// list once.
		if (sheet.getViewHost().findViewById(rowIndex) != null) {
			return;
		}
		try {
			if (headerList == null)
				dismiss();
			// An Android view can have only one parent, so the list is taken out of any earlier
			// parent before addView.
			if (headerList.getParent() != null) {
				((ViewManager) headerList.getParent()).removeView(headerList);
			}
			Rect rect = AppHost.scaleLayoutRect(sheet.getBoundsCopy2()).toRect();
			Point2 origin = sheet.getOrigin();
			offsetX = rect.left - origin.x;
			offsetY = rect.top - origin.y;
			// Unlike onShow, the position here adds the screen's scroll offsets, e.g. left 100,
			// origin x 0 and scrollOffsetX 30 give x 130.
			sheet.getViewHost().addView(headerList, new AbsoluteLayout.LayoutParams(rect.width(), rect.height(),
					rect.left - origin.x + (int) screen.scrollOffsetX, rect.top - origin.y + (int) screen.scrollOffsetY));
		} catch (Exception ignored) {
			TempFiles.logException(ignored);
		}
	}

	@Override
	public void onSelectionChanged(boolean height) {
		if (headerList == null) {
			return;
		}
		// INVISIBLE hides the list but keeps its space in the layout.
		if (height) {
			headerList.setVisibility(ViewGroup.VISIBLE);
		} else {
			headerList.setVisibility(ViewGroup.INVISIBLE);
		}
	}

	@Override
	public void refresh() {
		// A silent sheet skips the loading dialog; either way the rows are rebuilt when LoadTask
		// finishes.
		if (document.settings.isSilent()) {
			LoadTask af = new LoadTask(null);
			af.execute(document);
			return;
		}
		Progress pr = DeviceHelper.createLoadingDialog(document.getEngine(), document.getName());
		pr.show();
		LoadTask af = new LoadTask(pr);
		af.execute(document);
	}

	@Override
	public void invalidate() {
		// invalidate clears the sheet's modified flag and reset sets it; neither touches the list
		// itself.
		document.modified = false;
	}

	@Override
	public void reset() {
		document.modified = true;
	}

	@Override
	public void commit() {
	}

	@Override
	public void selectRow(int row) {
		// Kept as pendingRow so the next LoadTask rebuild restores this row.
		pendingRow = row;
		document.selectedRow = row;
		document.focusRow2 = row;
		document.getEngine().setFocusedView(document);
		// While the sheet is dirty only the selection is recorded and no scrolling happens.
		if (document.dirty)
			return;
		if ((headerAdapter != null) && (headerList != null)) {
			if (!headerList.isRowVisible(row)) {
				// The offset assumes every row is as tall as row 0, e.g. row 5 with height 40
				// gives 200; the resulting scroll position is stored in _SCROLLPOS_.
				int pisition = row * headerAdapter.getRowHeight(0);
				headerList.scrollTo(headerList.getScrollOffsetX(), pisition);
				document.getEngine().setVariable("_SCROLLPOS_", new CellValue(headerList.getScrollPosition()));
			}
		}
	}

	@Override
	public void dismiss() {
		// Builds the list view only once; later calls do nothing. The background comes from the
		// decoration when it is active, otherwise from a drawable built for the sheet.
		if (headerList == null) {
			headerList = new GridListView(document.getEngine().context);
			headerList.setDocument(document);
			if (document.decoration.isActive()) {
				IdGenerator.applyBackground(document, headerList);
			} else {
				Drawable background = IdGenerator.createBackground(document);
				headerList.setBackgroundDrawable(background);
			}
			headerList.setId(rowIndex);
			headerList.setContentDescription(document.getName() + " FixHeaderList");
			headerAdapter = new SheetAdapter(document.getEngine().context, document, rows);
			headerList.setAdapter(headerAdapter);
		}
	}

	@Override
	public void setListener(Point2 point) {
	}

	@Override
	public boolean containsName(String name) {
		// Any non-empty name counts as contained; the adapter is also told to redraw.
		if (TextUtil2.isNullOrEmpty(name)) {
			return false;
		}
		headerAdapter.notifyDataChanged();
		return true;
	}

	@Override
	public void setSize(int height, int viewtype) {
		try {
			SheetAdapter adapter = (SheetAdapter) headerAdapter;
			int width = (int) adapter.cellWidths[0];
			int width2 = width;
			// viewtype is used as a count among unmerged visible cells and saved as pendingColumn
			// for the next LoadTask.
			this.pendingColumn = viewtype;
			int startIndex = document.getParentSheet().getFirstVisibleIndex();
			int count = 0;
			while (startIndex < document.getParentSheet().rowList.size()) {
				ItemList itemlist = document.getParentSheet().getRowAt(startIndex);
				if (itemlist == null) {
					break;
				}
				for (int index = 0; index < itemlist.items.size(); index++) {
					Cell cell = itemlist.getItem(index);
					if (cell != null && cell.getMergeRow() == -1 && cell.getMergeColumn() == -1) {
						// The matching cell is scrolled to just past the first column, e.g. cell x
						// 300, sheet x 50, scale 1 and width 80 give scrollX 170; exceptions are
						// swallowed.
						if (count == viewtype) {
							int offset = AppHost
									.toScaledInt(cell.getBounds().getX() - document.getBoundsCopy2().getX());
							headerList.scrollTo(offset - width2, headerList.getScrollY());
							return;
						}
						count++;
					}
				}
				startIndex++;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean applyValue(String orig, CellValue value) {
		// The key is the text after the first character, cut at the first dot, e.g. "#Swip.on"
		// gives "Swip"; only Swip, ignoring case, is handled and sets expanded.
		String key = orig.substring(1);
		int index = orig.indexOf(".");
		if (index > 0) {
			key = orig.substring(1, index);
		}
		if (key.equalsIgnoreCase("Swip")) {
			expanded = value.toBoolean();
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		rebuildRows(false);
	}

	@Override
	public void onPause() {
		// Assumes the adapter is the SheetAdapter that dismiss creates.
		SheetAdapter adapterPl = (SheetAdapter) headerAdapter;
		adapterPl.resetLayout();
		headerAdapter.notifyDataChanged();
	}
}
