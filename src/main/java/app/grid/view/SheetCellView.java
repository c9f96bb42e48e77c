/*
 * Draws one row of a sheet list, either its frozen left part or its scrolled right part, from cell
 * lists that the sheet's buildRowSets makes out of the row's values. loadSync builds those lists
 * at once or takes them from the adapter's spanCache; loadAsync, used while the adapter has
 * pendingRefresh set, clears them and starts a RenderTask that builds them in the background.
 * Until lists exist, onDraw paints the adapter's cached bitmap for the row or a plain fill; once
 * they exist, or in summary mode, it paints the cells live. findMatch maps a touch point back to a
 * row and cell name.
 */
package app.grid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;

import app.device.ColorParser;
import app.draw.canvas.CanvasPainter;
import app.drawing.Point2;
import app.formula.CellValue;
import app.formula.ObjectList;
import app.host.AppHost;
import app.sheet.SheetView;
import app.sheet2.ColorPalette;
import app.tree.Cell;
import app.tree.ItemList;

import java.util.Hashtable;
import java.util.Vector;

public class SheetCellView extends RowView {
	/**
	 * True for the left, unscrolled part; it picks the bitmap map, skips the scroll shift in
	 * drawLive and is passed to buildRowSets.
	 */
	boolean frozen = false;
	boolean summaryMode = false;
	/**
	 * Key under which this view's RenderTask is kept in the adapter's rowCache.
	 */
	public int requestId = -1;
	/** The row and column the view shows, as SheetAdapter.computeViewId packs them. */
	public int imageSource = -1;
	/**
	 * The row's values as last loaded; the last one may be the IS_SUM marker that HeaderListView
	 * appends.
	 */
	public Vector cellValues = null;
	SheetAdapter pool = null;
	SheetCellView self = null;
	Bitmap snapshot = null;
	SheetCellView.RenderTask renderTask = null;
	/**
	 * Horizontal shift applied to the non-frozen part in drawLive, taken from the constructor's
	 * size argument.
	 */
	int scrollOffset;

	public SheetCellView(Context context, SheetView view, int size, boolean layout, SheetAdapter adapter) {
		super(context, view, anyHasSum(view));
		this.document = view;
		this.offsetX = this.document.dataSource.offsetX;
		this.offsetY = this.document.dataSource.offsetY;
		this.scrollOffset = size;
		this.frozen = layout;
		this.pool = adapter;
		this.rowIndex = -1;
		this.self = this;
	}

	/**
	 * Returns the width spanned by the unmerged cells of the cached rows, from the left of the
	 * first collected cell to the right of the last, in pixels; e.g. left 10 and right 250 give
	 * 240 units. One cell gives its own width, none gives 0, and collecting stops at the first
	 * null row.
	 */
	public static float computeWidth(SheetView view) {
		ObjectList cells = new ObjectList();
		Vector rows = new Vector();
		ObjectList items = view.cachedRowsAlt;

		int size = 0;
		for (int row = 0; row < items.size(); row++) {
			Vector cellRow = new Vector();
			ItemList item = (ItemList) items.getItem(row);
			if (item == null) {
				break;
			}
			for (int i = 0; i < item.items.size(); i++) {
				Cell cell = item.getItem(i);
				if (cell != null && cell.getMergeRow() == -1 && cell.getMergeColumn() == -1) {
					cellRow.add(cell);
					cells.add(cell);
				}
			}
			rows.add(cellRow);
		}
		view.sortRows(rows);
		if (cells.size() > 1) {
			int start = ((Cell) cells.getItem(0)).getCellRect().left();
			int finish = ((Cell) cells.getItem(cells.size() - 1)).getCellRect().right();
			size = finish - start;
		} else if (cells.size() == 1) {
			size = ((Cell) cells.getItem(cells.size() - 1)).getWidth();
		}
		return AppHost.toPxFloat(size);
	}

	private void drawCachedPage(Canvas canvas) {
		// The adapter's cached bitmap for this row is drawn with filtering; without a usable one,
		// the view is filled with the decoration's primary color.
		Bitmap bitmap = (frozen ? pool.leftBitmaps : pool.rightBitmaps).get(rowIndex);
		try {
			if ((bitmap != null) && (!bitmap.isRecycled())) {
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				canvas.drawBitmap(bitmap, 0, 0, new Paint());
				return;
			}
		} catch (Exception e) {
		}
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, getWidth(), getHeight());
		int color = ColorParser.resolveDefaultColor(ColorPalette.resolveColor(document.decoration.primaryColor),
				document.decoration.isFilled());
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawRect(rect, paint);
		return;
	}

	private void drawLive(Canvas canvas) {
		canvas.save();
		if (!frozen) {
			// Only the scrolled part is shifted left by scrollOffset, so frozen cells keep their
			// place.
			canvas.translate(-scrollOffset, 0);
		}
		CanvasPainter painter = new CanvasPainter(canvas);
		// The engine's drawing flag is set around painting; HeaderListView.release and flush
		// return early while it is set.
		document.getEngine().drawing = true;
		document.openHelp();
		if (summaryMode) {
			document.processRows(painter, cellValues, frozen);
		} else if (rows != null) {
			document.applyLayout(painter, rowIndex, rows, hasSum, frozen);
		}
		document.getEngine().updateLayout();
		document.getEngine().drawing = false;
		canvas.restore();
		return;
	}

	@Override
	public Vector findMatch(Point2 point) {
		Vector result = new Vector();
		// In summary mode the cached rows are searched for the first unmerged cell containing the
		// point; a null row ends the search with no match.
		if (summaryMode) {
			ObjectList items = document.cachedRowsAlt;
			for (int row = 0; row < items.size(); row++) {
				ItemList item = (ItemList) items.getItem(row);
				if (item == null) {
					return null;
				}
				for (int i = 0; i < item.items.size(); i++) {
					Cell cell = item.getItem(i);
					if (cell == null || cell.getMergeRow() != -1 || cell.getMergeColumn() != -1
							|| !cell.getBounds().contains(point)) {
						continue;
					}
					result.addElement(item);
					result.addElement(cell.getName());
					return result;
				}
			}
			return null;
		}
		if (rows == null) {
			return null;
		}
		refreshCache();
		for (int column = 0; column < rows.size(); column++) {
			Cell cell = (Cell) rows.getItem(column);
			if (cell == null || cell.getMergeRow() != -1 || cell.getMergeColumn() != -1
					|| !cell.getBounds().contains(point)) {
				continue;
			}
			// The last row holding a cell of the same name wins.
			ItemList match = null;
			// Scans from firstRow up to the parent sheet's row count, stopping at a null row; if
			// no row has the name, the result still holds a null row.
			int row = document.firstRow;
			while (row < document.parentSheet.rowCount) {
				ItemList item = (ItemList) document.rowList.getItem(row);
				if (item == null) {
					break;
				}
				for (int i = 0; i < item.items.size(); i++) {
					String name = cell.getName();
					if (name.equalsIgnoreCase(item.getItem(i).getName())) {
						match = item;
						break;
					}
				}
				row++;
			}
			result.addElement(match);
			result.addElement(cell.getName());
			return result;
		}
		return null;
	}

	void refreshCache() {
		pool.removeCachedBitmap(frozen, rowIndex);
	}

	public void setSummaryMode(boolean showSize) {
		summaryMode = showSize;
		if (showSize) {
			computeWidth(document);
		}
	}

	public void loadAsync(Vector cells, int index, int id) {
		// Without a pending refresh the lists are built at once on the calling thread.
		if (!pool.pendingRefresh) {
			loadSync(cells, index, id);
			return;
		}
		// Changing rows clears rows, so onDraw shows the cached bitmap until the task fills them.
		// Locked so that a running task cannot fill rows between the clearing and the new index.
		synchronized (this) {
			if (rowIndex != index) {
				rows = null;
			}
			cellValues = new Vector(cells);
			rowIndex = index;
		}
		snapshot = null;
		// A task already building this same row is left running; one for another row is cancelled
		// and replaced.
		SheetCellView.RenderTask task = pool.rowCache.get(requestId);
		if ((task != null) && (task.getPage() == index)) {
			return;
		}
		if (task != null) {
			task.cancel(true);
		}
		task = new RenderTask(index, id);
		task.execute("");
		((Hashtable) pool.rowCache).put(requestId, task);
		return;
	}

	public void loadSync(Vector cells, int index, int id) {
		cellValues = new Vector(cells);
		rowIndex = index;
		try {
			document.dataSource.reset();
			// A cache hit is used once and then removed; a miss builds new lists and stores them,
			// so the next load of the same index reuses them.
			SheetCellView.CellData data = pool.spanCache.get(index);
			if (data == null) {
				ObjectList[] lists = document.buildRowSets(cells, index, this, frozen, true);
				data = new SheetCellView.CellData();
				data.main = lists[0];
				data.first = lists[1];
				data.second = lists[2];
				pool.spanCache.put(index, data);
				hiddenRows = lists[0];
				// id -1 takes the first list, any other id the second.
				rows = id == -1 ? lists[1] : lists[2];
			} else {
				hiddenRows = data.main;
				rows = id == -1 ? data.first : data.second;
				pool.spanCache.remove(Integer.valueOf(index));
			}
			try {
				hasSum = false;
				// hasSum is set only when the last value starts with IS_SUMtrue; an empty vector
				// or a non-CellValue last item leaves it false through the caught exception.
				CellValue cell = (CellValue) cells.elementAt(cells.size() - 1);
				if (cell.toText().startsWith("IS_SUM")) {
					if (cell.toText().startsWith("IS_SUMtrue")) {
						hasSum = true;
					}
				}
			} catch (Exception e) {
			}
		} finally {
			// Invalidated in finally, so the data source reset above is always undone, even when
			// building throws.
			document.dataSource.invalidate();
		}
		return;
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if ((summaryMode) || (rows != null)) {
			drawLive(canvas);
			return;
		}
		drawCachedPage(canvas);
		return;
	}

	/**
	 * Lists built for one row: main becomes hiddenRows, first and second are the rows for each
	 * side, and key holds the task's tag.
	 */
	public class CellData {
		public ObjectList main;
		public ObjectList first;
		public ObjectList second;
		public String key;

		public CellData() {
			main = new ObjectList();
			first = new ObjectList();
			second = new ObjectList();
			key = null;
		}
	}

	/**
	 * page is the row index it builds for, side picks the list as in loadSync, and tag is the view
	 * id used to find the paired views in the adapter.
	 */
	public class RenderTask extends AsyncTask<String, String, Void> {
		final int page;
		final int side;
		final String tag;
		boolean cancelled = false;

		public RenderTask(int page, int side) {
			this.page = page;
			this.side = side;
			tag = "" + self.getId();
		}

		public int getPage() {
			return page;
		}

		@Override
		protected Void doInBackground(String... params) {
			// Quits at once if the view moved to another row before the task ran.
			if ((self == null) || (self.rowIndex != page)) {
				return null;
			}
			SheetCellView.CellData data;
			try {
				self.document.dataSource.reset();
				data = new SheetCellView.CellData();
				ObjectList[] lists = self.document.buildRowSets(self.cellValues, self.rowIndex, self, self.frozen,
						true);
				data.main = lists[0];
				data.first = lists[1];
				data.second = lists[2];
				data.key = tag;
				// Quits, under the lock loadAsync takes, if the view has moved to another row while
				// the lists were built, so the old row's lists do not replace the new row's.
				synchronized (self) {
					if (self.rowIndex != page) {
						return null;
					}
					self.hiddenRows = lists[0];
					self.rows = side == -1 ? lists[1] : lists[2];
				}
				try {
					self.hasSum = false;
					CellValue cell = (CellValue) self.cellValues.elementAt(self.cellValues.size() - 1);
					if (cell.toText().startsWith("IS_SUM")) {
						if (cell.toText().startsWith("IS_SUMtrue")) {
							self.hasSum = true;
						}
					}
				} catch (Exception e) {
				}
				// The right-side view registered under the same tag gets the main and second
				// lists, whichever side this task is for.
				SheetCellView cellRight = self.pool.rightViews.get(tag);
				if (cellRight != null) {
					cellRight.hiddenRows = data.main;
					cellRight.rows = data.second;
					cellRight.hasSum = self.hasSum;
				}
				// The task removes itself from rowCache, so a later loadAsync for the same row
				// starts a new task.
				self.pool.rowCache.remove(Integer.valueOf(requestId));
				View cellLeft = self.pool.leftViews.get(tag);
				// Redraw is skipped if the row changed or the task was cancelled; postInvalidate
				// is used because this runs off the UI thread.
				if ((self.rowIndex != page) || (cancelled)) {
					return null;
				}
				if (cellRight != null) {
					cellRight.postInvalidate();
				}
				if (cellLeft != null) {
					cellLeft.postInvalidate();
				}
			} finally {
				self.document.dataSource.invalidate();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void data) {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancelled = true;
		}
	}
}
