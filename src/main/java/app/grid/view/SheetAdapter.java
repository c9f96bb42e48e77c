/*
 * Supplies a grid widget with the cell views for one spreadsheet sheet, split into the header slot
 * (position -1) and body rows, each with a column -1 side and a column side. getView asks
 * getSpanSize which of four kinds to build: a single cell from obtainRightCell or obtainLeftCell,
 * or a vertical panel of header rows from createRightPanel or createLeftPanel. Sizes come from the
 * measure methods, which cache their results in fields until initLayout or resetLayout clears
 * them; initLayout must run before views are requested, and the constructor calls it. A shared
 * touch listener records where each tap was released, and the click handlers pass that point to
 * openCell, which finds the tapped item and selects or marks it, sometimes behind a loading
 * dialog.
 */
package app.grid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.drawing.Point2;
import app.formula.CellValue;
import app.host.AppHost;
import app.host.TempFiles;
import app.device.DeviceHelper;
import app.ui.nativeview.util.IdGenerator;
import app.sheet.SheetView;
import app.tree.Cell;
import app.tree.ItemList;

import common.dialog.Progress;

import ui.SheetGrid;
import ui.adapter.ObservableAdapter;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Adapter for spreadsheet grid.
 * Manages frozen rows/columns, cell creation, and touch handling.
 */
public class SheetAdapter extends ObservableAdapter {

	/**
	 * Id string of the last clicked view; while it is empty, invalidateSelected skips both map
	 * lookups.
	 */
	String selectedKey = "";

	/**
	 * Views keyed by the decimal string of their view id, so the previously selected view can be
	 * found and redrawn.
	 */
	HashMap<String,SheetCellView> leftViews = new HashMap<String,SheetCellView>();

	HashMap<String,SheetCellView> rightViews = new HashMap<String,SheetCellView>();

	/**
	 * Set by resetCounters and notifyDataChanged; the next getView then calls clearCaches, which
	 * clears the flag again.
	 */
	boolean dirty = false;

	/**
	 * Position of the last ACTION_DOWN in view pixels, with the side offset already added; the
	 * anchor holds the same point truncated to integers.
	 */
	Point2 touchDownPoint = new Point2();
	Point2 touchAnchor = new Point2();

	/**
	 * Reset to -1 on every touch-up.
	 */
	int activeIndex = -1;

	// mouse up position in terms of device pixels
	Point2 touchUpPoint = new Point2();

	// handle touch events
	View.OnTouchListener touchListener = new View.OnTouchListener(){

		// Both exits return false, so the view still handles the event and fires its click
		// listener; touchUpPoint is therefore set before onCellClick or onRowClick reads it.
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			// Forward all touches to the host's engine.
			if (host != null) {
				// Runs before any early return, so the engine receives every action, moves
				// included.
				host.getEngine().dispatchTouch(ev);
			}
			/**
			 * Calculate the effective pixel location of the event, keeping
			 * in mind that the content description might indicate that
			 * we are dealing with the right hand side panel.
			 */
			String sidePosition = v.getContentDescription().toString();
			// Content descriptions have the form "row|col"; only the column part after the bar is
			// kept, for example "3|0" becomes "0".
			try {
				int i = sidePosition.indexOf('|');
				sidePosition = sidePosition.substring(i + 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			float sideOffset = 0;
			// A column part of exactly "0" shifts x by the measured width in cellWidths[0]; for
			// "3|-1" the offset stays 0.
			boolean onRightSide = sidePosition.equals("0");
			if (onRightSide) {
				sideOffset = cellWidths[0];
			}
			Point2 touchPoint = new Point2(ev.getX()+sideOffset, ev.getY());
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				touchAnchor.set((int)ev.getX()+(int)sideOffset, (int)ev.getY());
				touchDownPoint.copyFrom(touchPoint);
			}
			// Down and move events stop here; only a release goes on to swipe handling and the
			// recorded tap point.
			if (ev.getAction() != MotionEvent.ACTION_UP) {
				return false;
			}
			GridController.handleSwipe(host, touchDownPoint, touchPoint);
			int cx = (int)ev.getX()+(int)sideOffset;
			int cy = (int)ev.getY();
			// Both coordinates are converted to device pixels before being stored, and openCell
			// later passes this point to findMatch.
			cx = AppHost.toDevicePixels(cx);
			cy = AppHost.toDevicePixels(cy);
			touchUpPoint.set(cx,cy);
			activeIndex = -1;
			return false;
		}
	};

	/**
	 * Each element holds one row's data; the first headerRows entries are header rows, which is
	 * why getRowData adds headerRows to a position.
	 */
	Vector<Vector> rows = new Vector<Vector>();

	SheetView host;
	Context context;

	/**
	 * Taken from host.frozenCount in initLayout, with negative values clamped to 0.
	 */
	int headerRows = 0;

	/**
	 * Spaces the ids from computeViewId one row apart by 10000, so column values below that cannot
	 * collide.
	 */
	final int idStride = 10000;

	public boolean pendingRefresh = false;
	private int bottomCellCounter;

	/**
	 * A value of -1 means not yet measured; the measure methods only reuse a value above 0, so a
	 * cached 0 is also measured again.
	 */
	private float cachedRowHeight = -1;
	public float cachedTitleHeight = -1;
	private float cachedMinHeight = -1;
	private int topCellCounter;
	private void setSelectedKey(String selectedKey) {
		this.selectedKey = selectedKey;
	}

	/**
	 * Redraws the previously selected view in both maps; callers run it before setSelectedKey so
	 * the old cell can drop its highlight.
	 */
	private void invalidateSelected(){
		if(!this.selectedKey.isEmpty()){
			SheetCellView v = leftViews.get(this.selectedKey);
			if(v != null){
				v.invalidate();
			}

			v = rightViews.get(this.selectedKey);
			if(v != null){
				v.invalidate();
			}
		}

	}
	/**
	 * initLayout dereferences host.parentSheet, so the host must be set at construction.
	 */
	public SheetAdapter(Context _context, SheetView _host, Vector<Vector> _rows) {
		super();
		this.context = _context;
		this.host = _host;
		rows = _rows;
		initLayout();
	}

	/**
	 * Shifts the row by 2 so the header row -1 still gives a positive id: row 3, col 5 gives
	 * (3+2)*10000+5 = 50005, and row -1, col -1 gives 9999.
	 */
	private int computeViewId(int r, int col) {
		r += 2;
		return r * idStride + col;
	}

	private int viewIdBase = 0;

	/**
	 * Index 0 is the width of the column -1 side and index 1 the width of the other side; -1 means
	 * unmeasured.
	 */
	public float[] cellWidths = {-1,-1};
	/**
	 * Set by initLayout to 0, or to 1 whenever the sheet's firstRow is above 0.
	 */
	private int frozenColumnCount = 0;
	/**
	 * Sums the widths of cells in the sheet's firstRow row, skipping cells whose span row or span
	 * column is not -1. The left side covers indices 0 through colWidth inclusive, and the right
	 * side runs from colWidth+1 to the end: with colWidth 2, left sums items 0, 1 and 2. The
	 * result is converted to pixels, rounded and cached. It returns 0 without caching if that row
	 * is missing or does not need resolving.
	 */
	private float measureCellSize(boolean isLeft){
		if(isLeft && cellWidths[0]!=-1) {
			return cellWidths[0];
		}
		if(!isLeft && cellWidths[1]!=-1) {
			return cellWidths[1];
		}
		ItemList it = host.getParentSheet().getRow(host.parentSheet.firstRow);
		if(it == null || !it.needsResolve()){
			return 0;
		}
		int width = host.colWidth;
		int sum = 0;
		int startIndex = width+1;
		int endIndex = width+1;
		if(!isLeft){
			startIndex = width+1;
			endIndex = it.items.count();
		} else{
			startIndex = 0;
			endIndex = width+1;
		}
		for(int j = startIndex; j < endIndex; j++){
			Cell cell = it.getItem(j);
			// skip attached cells
			if(cell!=null && cell.getSpanRow()==-1 && cell.getSpanColumn()==-1){
				sum+=cell.getWidth();
			}
		}
		if(isLeft) {
			cellWidths[0] = Math.round(AppHost.toPxFloat(sum));
			return cellWidths[0];
		}
		cellWidths[1] = Math.round(AppHost.toPxFloat(sum));
		return cellWidths[1];
	}

	/**
	 * Base height from computeWidth plus one row height per frozen row: a base of 40, frozenCount
	 * 2 and a row height of 30 give 100. It also seeds cachedMinHeight with the base.
	 */
	private float measureTitleHeight() {
		if(cachedTitleHeight>0)
			return cachedTitleHeight;
		float hh = SheetCellView.computeWidth(host);

		cachedTitleHeight = hh;
		cachedMinHeight = hh;
		cachedTitleHeight += ((int)Math.ceil((float)host.frozenCount)) * measureRowHeight();
		return cachedTitleHeight;
	}

	/**
	 * Adds the first-item heights of every row from the first visible index onward that has an
	 * outline and needs resolving, then converts the total to pixels and rounds it.
	 */
	private float measureRowHeight() {
		if(cachedRowHeight>0)
			return cachedRowHeight;
		int h = 0;
		for(int i = host.getParentSheet().getFirstVisibleIndex(); i < host.getParentSheet().rowList.size(); i++){
			ItemList it = host.getParentSheet().getRow(i);
			if(it!=null && it.hasOutline() && it.needsResolve()){
				h += it.getFirstItemHeight();
			}
		}
		cachedRowHeight = Math.round(AppHost.toPxFloat(h));
		return cachedRowHeight;
	}

	private float measureMinHeight(){
		if(cachedMinHeight>0)
			return cachedMinHeight;
		cachedMinHeight = SheetCellView.computeWidth(host);
		return cachedMinHeight;
	}

	/**
	 * The row number is the part before the bar, so "7|-1" parses as 7. The selected key is
	 * updated only after openCell, so the invalidateSelected call above affects the previous cell.
	 */
	private void onCellClick(View target, View source){
		invalidateSelected();
		host.getEngine().setActiveSheet(host);
		String sidePosition = target.getContentDescription().toString();
		int i = sidePosition.indexOf("|");
		int row = Integer.parseInt(sidePosition.substring(0,i));

		openCell(target, source, row, false);
		setSelectedKey(source.getId()+"");
	}

	/**
	 * Blocks grid input while a match is looked up at touchUpPoint. findMatch yields the item at
	 * index 0 and its text at index 1, or null. Items styled with flag 32 or 33, when
	 * host.errorCount is not 2, get a loading dialog and a PageLoadTask started after 300 ms.
	 * Other items are marked or selected at once. The finally block re-enables input even if an
	 * exception is thrown; in the dialog case this happens before the delayed task runs.
	 */
	private void openCell(View target, View source, final int row, boolean _useDialog) {
		setGridInteractive(false);

		host.getEngine().setActiveSheet(host);
		// Only the in-grid path scrolls to the row and publishes it to the engine as _ROWNO_; the
		// dialog path leaves the scroll position alone.
		if(!_useDialog) {
			host.scrollToRow2(row);
			host.getEngine().setVariable("_ROWNO_", new CellValue(row));
		}

		Vector truples = ((SheetCellView)source).findMatch(touchUpPoint);
		// No match under the tap: restore input and reselect the host's current row, then stop.
		if(truples==null) {
			setGridInteractive(true);
			selectGridRow();
			return;
		}

		ItemList item = (ItemList)truples.elementAt(0);
		final String text = (String)truples.elementAt(1);
		host.setCellId(text);
		try {
			if (item.getStyle()!=null && (item.getStyle().hasFlag(32) || item.getStyle().hasFlag(33))
					&& host.errorCount != 2){
				final Progress progress = DeviceHelper.createLoadingDialog(host.getEngine(),host.getName());
				final SheetView hostSheet = host;
				progress.show();
				final boolean useDialog = _useDialog;
				final ItemList item2 = item;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						new PageLoadTask(progress, text, hostSheet, item2, useDialog, touchUpPoint).execute(row);
					}
				},300);
			}else{ 
				if(_useDialog) {
					host.markCell(item, text);
				} else {
					host.selectCell(row, text, true, item, touchUpPoint);
				} 
			}
		} finally { 
			setGridInteractive(true);
		}
		
		selectGridRow();
	}

	/**
	 * A cast or lookup failure is printed and ignored, so selection continues even without a
	 * SheetGrid root.
	 */
	private void setGridInteractive(boolean interactive) {
		try { 
			SheetGrid dataSource = (SheetGrid)host.dataSource.getRootView();
			dataSource.setInteractive(interactive);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/** Selects the host's selected row in the grid again. */
	private void selectGridRow() {
		try { 
			SheetGrid dataSource = (SheetGrid)host.dataSource.getRootView();
			dataSource.selectRow(host.selectedRow);
		} catch (Exception e) {
			TempFiles.logException(e);
		}
	}

	/**
	 * Same flow as onCellClick, but the row comes from the panel's loop index rather than the
	 * content description.
	 */
	private void onRowClick(View target, View source, int row){
		invalidateSelected();
		host.getEngine().setActiveSheet(host);
		this.openCell(target, source, row, false);
		setSelectedKey(source.getId()+"");
	}

	/**
	 * Opens with the dialog flag, so openCell marks the cell instead of selecting it and does not
	 * scroll; the previous selection is not invalidated here.
	 */
	private void onHeaderClick(View target, View source, int row){
		host.getEngine().setActiveSheet(host);
		this.openCell(target, source, row, true);
		setSelectedKey(source.getId()+"");
	}

	/**
	 * Shifts every cell of the rows before the first visible index by the top-left of the first
	 * such row's first cell, moving that cell to the origin. The offset is taken from that first
	 * row only and applied to all later rows.
	 */
	private void alignRowsToOrigin(){
		if(host==null){
			return;
		}
		boolean flag = true;
		int offsetX = 0;
		int offsetY = 0;
		for(int i = 0; i < host.getParentSheet().getFirstVisibleIndex(); i++){
			ItemList row = host.getParentSheet().getRow(i);
			if(flag){
				offsetX = ((Cell) row.items.itemAt(0)).getBounds().getLeft();
				offsetY = ((Cell) row.items.itemAt(0)).getBounds().getTop();
				flag = false;
			}
			Iterator iterator = row.items.iterator();
			while(iterator.hasNext()){
				((Cell) iterator.next()).getBounds().offset(-offsetX, -offsetY);
			}
		}
	}

	/**
	 * Applies the same origin shift to rows from the first visible index to the end, then repeats
	 * it for the rows before that index.
	 */
	private void alignAllRows(){
		if(host==null){
			return;
		}
		boolean flag = true;
		int offsetX = 0;
		int offsetY = 0;
		for(int i = host.getParentSheet().getFirstVisibleIndex(); i < host.getParentSheet().rowList.size(); i++){
			ItemList row = host.getParentSheet().getRow(i);
			if(flag){
				offsetX = ((Cell)row.items.itemAt(0)).getBounds().getLeft();
				offsetY = ((Cell)row.items.itemAt(0)).getBounds().getTop();
				flag = false;
			}
			Iterator iterator = row.items.iterator();
			while(iterator.hasNext()){
				((Cell) iterator.next()).getBounds().offset(-offsetX, -offsetY);
			}
		}
		alignRowsToOrigin();
	}

	/**
	 * Builds a new view only when the caller has none to recycle, giving it id viewIdBase+row and
	 * the next bottom counter value as its request id. Null row data switches the view to summary
	 * mode. Otherwise it loads asynchronously unless the view's description already equals
	 * "row|col" for this position.
	 */
	public View obtainLeftCell(int row, int col, View target, Vector rowData) {
		if(target == null){
			if(host==null){
				return null;
			}
			target = new SheetCellView(context, host, (int) cellWidths[0], false, this);
			int id = viewIdBase+row;
			target.setId(id);
			rightViews.put("" + id, (SheetCellView)target);
			((SheetCellView)target).imageSource = computeViewId(row,col);
			((SheetCellView)target).requestId = bottomCellCounter;
			bottomCellCounter++;
			target.setOnTouchListener(touchListener);
		}
		if (rowData == null) {
			((SheetCellView)target).setSummaryMode(true);
		}
		else {
			((SheetCellView)target).setSummaryMode(false);
			// getView sets the description after this call, so a recycled view still describes its
			// previous position here and is reloaded only when that differs.
			if(target.getContentDescription() != null &&
					target.getContentDescription().equals("" + row + "|" +col)){ 
				// already loaded for this position
			} else{ 
				((SheetCellView)target).loadAsync(rowData, row, col);
			} 
		}
		
		return target;
	}

	public View obtainRightCell(int row, int col, View target, Vector rowData) {
		if(target == null){
			if(host == null){
				return null;
			}
			// Each newly created view first makes the host copy its visible rows and reset its
			// rows, passing the current top counter.
			host.copyVisibleRows(topCellCounter);
			host.resetRows();
			target = new SheetCellView(context, host, (int) cellWidths[0], true, this);
			int id = viewIdBase+row;
			target.setId(id);
			leftViews.put("" + id, (SheetCellView)target);
			((SheetCellView)target).imageSource = computeViewId(row,col);
			((SheetCellView)target).requestId = topCellCounter;
			topCellCounter++;
			target.setOnTouchListener(touchListener);
		} 
		if (rowData == null) {
			((SheetCellView)target).setSummaryMode(true);
		}
		else {
			((SheetCellView)target).setSummaryMode(false);
			if(target.getContentDescription() != null &&
				target.getContentDescription().equals("" + row + "|" +col)){
			  	 // already loaded for this position
			} else {  
                 ((SheetCellView)target).loadAsync(rowData, row, col);  
            } 
			
		}
		return target;
	}

	// return a root view containing all left cells
	public View createLeftPanel(View view) {
		// Stacks the header slot (i = -1) and each header row into a vertical layout. Header data
		// may be null, but the loop stops at the first missing body row, so headerRows 2 yields at
		// most three cells.
		host.cloneRows(true);
		final LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		for(int i = -1; i < headerRows; i++){
			Vector rowData = getVisibleRow(i);
			if (i!=-1 && rowData == null) {
				break;
			}
			 // When the minimum height is 0, the row passed on is shifted by one, so i = -1
			 // becomes row 0.
			 int row = (int)measureMinHeight()==0?i + 1: i;
			final View cell = obtainLeftCell(row, 0, null, rowData);
			
			// Every cell uses the row height, except the header slot, which uses the minimum
			// height when that is nonzero.
			int height = (int)measureRowHeight();
			if(i == -1 && measureMinHeight()!= 0){
				height = (int)measureMinHeight();
			}
			ll.addView(cell, (int)cellWidths[1], height);
			// The column part "0" makes the shared touch listener add cellWidths[0] to taps on
			// these cells.
			cell.setContentDescription("" + i + "|0");
			final int index = i;
			
			// With a frozen column, the header slot opens in dialog mode; every other cell uses
			// the row handler.
			if(frozenColumnCount>0 && i==-1){
				cell.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						onHeaderClick(v,cell,index);
					}
					
				});
			}else{
				cell.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v) {
						onRowClick(v,cell,index);
					}
					
				});
			}
		}
		return ll;
	}

	// return a root view containing all right cells
	public View createRightPanel(View view) {
		// Mirrors createLeftPanel with column -1 and width cellWidths[0]; the "|-1" descriptions
		// leave the touch offset at 0.
		host.cloneRows(false);
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		for(int i = -1; i < headerRows; i++){
			Vector rowData = getVisibleRow(i);
			if (i!=-1 && rowData == null) {
				break;
			}
			int row = (int)measureMinHeight()==0?i + 1:i;
			final View cell = obtainRightCell(row, -1, null, rowData);
			int height = (int)measureRowHeight();
			if(i == -1 && measureMinHeight()!= 0){
				height = (int)measureMinHeight();
			}
			ll.addView(cell, (int)cellWidths[0], height);
			cell.setContentDescription("" + i + "|-1");
			final int index = i;
			
			if(frozenColumnCount>0 && i==-1){
				cell.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v) {
						onHeaderClick(v,cell,index);
					}
					
				});
			}else{
				cell.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v) {
						onRowClick(v,cell,index);
					}
					
				});
			}
		}
		return ll;
	}

	/**
	 * Setting dirty makes the next getView clear all caches.
	 */
	public void resetCounters() {
		topCellCounter = 0;
		bottomCellCounter = 0;
		dirty = true;
	}

	public void setRows(Vector _rows) {
		this.rows = _rows;
	}

	/**
	 * Counts body rows only: 12 rows with 2 header rows give 10.
	 */
	@Override
	public int getRowCount() {
		if (rows.size() == 0) {
			return 0;
		}
		return rows.size() - headerRows;
	}

	@Override
	public int getColumnCount(){
		// A single column slot is reported whenever there is data or a frozen column.
		if(frozenColumnCount!= 0 || rows.size() != 0){
			return 1;
		}
		return 0;
	}

	@Override
	public int getRowHeight(int position){
		if(frozenColumnCount!= 0 || rows.size() != 0){
			// Position -1 gets the title height, which includes the frozen rows; every other
			// position gets the row height.
			return (int) ((position == -1)? this.measureTitleHeight():this.measureRowHeight());
		}
		return 0;
	}

	@Override
	public int getColumnWidth(int position){
		if(frozenColumnCount != 0 || rows.size() != 0){
			// Position -1 gets the left-side width; every other position gets the right-side
			// width.
			return (int) ((position == -1)? this.measureCellSize(true):this.measureCellSize(false));
		}
		return 0;
	}

	/**
	 * Allocates or returns a previous view  
	 */
	@Override
	public View getView(int position, int columnIndex,View target, ViewGroup targetGroup) {
		// Caches are cleared before any view is built, so cells from this pass do not reuse stale
		// contents.
		if(dirty){
			this.clearCaches();
		}

		// The request for the header panel at column -1 empties the span cache.
		if(position == -1 && columnIndex == -1){
			spanCache.clear();
		}

		int spanSize = getSpanSize(position, columnIndex);
		View row = target;
		switch ( spanSize ) { 
		case 0: { // right cell
			Vector rowData = getRowData(position); 
			// Converts the body position into an absolute index into rows, matching getRowData.
			final int r = position + headerRows; 
			row = obtainRightCell(r, columnIndex, row, rowData);
			// Written after obtain, so the next obtain call for this view can tell whether it is
			// already loaded at this position.
			row.setContentDescription("" + r + "|" + columnIndex);
			final View innerRow = row; 
			row.setOnClickListener(new View.OnClickListener(){  

				@Override
				public void onClick(View v) { 
					onCellClick(v,innerRow); 
				} 
			}); 
			break;
		} case 1: { // left cell
			Vector rowData = getRowData(position); 
			final int r = position + headerRows; 
			row = obtainLeftCell(r, columnIndex, row, rowData);  
			row.setContentDescription("" + r + "|" + columnIndex);
			final View innerRow = row; 
			row.setOnClickListener(new View.OnClickListener(){  

				@Override
				public void onClick(View v) {
					onCellClick(v,innerRow); 
				} 
			}); 
			break;
		} case 2: { // right panel
			row = createRightPanel(row);
			break;
		} case 3: { // left panel
			row = createLeftPanel(row);
			break;
		} default:
			throw new RuntimeException("wtf?");
		}

		return row;
	}

	Hashtable<Integer,SheetCellView.CellData> spanCache = new Hashtable<Integer,SheetCellView.CellData>();

	/**
	 * Maps the request to a view kind: body and column -1 gives 0, body and another column gives
	 * 1, header and column -1 gives 2, header and another column gives 3.
	 */
	@Override
	public int getSpanSize(final int position, final int col) {
		int result = 1;
		if(position != -1){ 
			if (col == -1) { 
				result = 0;
			} else { 
				result = 1;
			}
		} else { 
			if (col == -1) {
				result = 2;
			} else { 
				result = 3;
			} 
		}
		return result;
	}

	@Override
	public void notifyDataChanged(){
		// Rebuilds the layout, then refreshes the row total and data model and scrolls back to the
		// selected row. Exceptions from that refresh are dropped so that observers are still
		// notified.
		int pos = host.focusRow2;
		int sel = host.selectedRow;
		this.initLayout();
		try {
			host.parentSheet.totalRows = host.model.countRows();
			host.parentSheet.model = host.currentDataSource();
			// A title height of 0 fails the above-0 test, so the title height is measured again.
			cachedTitleHeight = 0;
			host.scrollToRow2(sel);
			dirty = true;
		} catch (Exception e) {
		}
		super.notifyDataChanged();
	}

	@Override
	public int getViewTypeCount() {
		if (( frozenColumnCount == 0 ) && ( rows.size() == 0 )) {
			return 0;
		}
		// Four kinds, matching span sizes 0 to 3.
		return 4;
	}

	// Caching

	Hashtable<Integer,Bitmap> leftBitmaps = new Hashtable<Integer,Bitmap>();
	Hashtable<Integer,Bitmap> rightBitmaps = new Hashtable<Integer,Bitmap>();
	Hashtable<Integer,SheetCellView.RenderTask> rowCache = new Hashtable<Integer,SheetCellView.RenderTask>();
	int lastBitmapKey = -1;

	/**
	 * Returns null for any index outside rows, which the obtain methods turn into summary mode.
	 */
	public Vector getRowData(int position) {
		int p = position + headerRows;
		if ( ( rows.size() > p ) && ( p >= 0) ) {
			Vector rowData = rows.elementAt(p);
			return rowData;
		}
		return null;
	}

	public Vector getVisibleRow(int position) {
		// With a frozen column, the header slot has no data. Without one, positions shift up by
		// one, so -1 reads rows[0].
		if(frozenColumnCount > 0 && position == -1){
			return null;
		}
		if(frozenColumnCount == 0){
			position = position + 1;
		}
		if ( ( rows.size() > position ) && ( position >= 0) ) {
			Vector rowData = rows.elementAt(position);
			return rowData;
		}
		return null;
	}

	// ******************************************
	// Setup/Cleanup logic 
	// ******************************************

	public void initLayout() {
		// Row height is reset to 0, which the above-0 test treats as unmeasured. A positive
		// firstRow is collapsed to one frozen column, and both sides have their rows cloned. Ids
		// start one stride below a fresh IdGenerator id.
		this.cachedRowHeight=0f;
		topCellCounter = 0;
		bottomCellCounter = 0;
		this.frozenColumnCount = host.parentSheet.firstRow;
		if (this.frozenColumnCount>0) {
			frozenColumnCount = 1;
			host.cloneRows(false);
			host.cloneRows(true);
		}
		 headerRows = host.frozenCount;
		if (headerRows < 0) {
			headerRows = 0;
		}
		viewIdBase = IdGenerator.nextId() - idStride;

		alignAllRows();
	}

	public void removeCachedBitmap(boolean left, int ref) {
		// This removes the entry under ref from the table for the given side.
		Integer k = Integer.valueOf(ref);
		// Remembers the removed key in lastBitmapKey for either side.
		if(left){
			leftBitmaps.remove(k);
		} else {
			rightBitmaps.remove(k);
		}
		lastBitmapKey = ref;
	}

	/**
	 * Runs initLayout first, then marks every size unmeasured so the next getRowHeight or
	 * getColumnWidth call recomputes it.
	 */
	public void resetLayout() {
		this.initLayout();
		cellWidths[0] = -1;
		cellWidths[1] = -1;
		cachedRowHeight=-1f;
		cachedTitleHeight=-1f;
		cachedMinHeight=-1f;
		host.clearSortedCells();
	}

	/**
	 * Clears both flags, has the host reset its contents and empties the bitmap and render caches.
	 */
	public void clearCaches() {
		dirty = false;
		pendingRefresh = false;
		host.resetContents();
		this.leftBitmaps.clear();
		this.rightBitmaps.clear();
		rowCache.clear();
	}
	
	/**
	 * The background step only returns the row number it was given. onPostExecute then marks or
	 * selects the cell on the UI thread and dismisses the loading dialog once.
	 */
	private class PageLoadTask  extends AsyncTask<Integer, String, Integer>{
		Progress loader;

		String text = "";
		SheetView host = null;
		ItemList cell = null;
		boolean useDialog = false;
		Point2 point = null;
		public PageLoadTask(Progress loader,String text,SheetView host,ItemList cellItem,boolean useDialog,Point2 touchUpPoint){
			this.loader = loader;
			this.text = text;
			this.host = host;
			this.cell = cellItem;
			this.useDialog = useDialog;
			this.point = touchUpPoint;
		}

		protected Integer doInBackground(Integer... params) {
			// Hands the row number through unchanged, so it arrives as result in onPostExecute.
			return params[0];
		}

		protected void onProgressUpdate(String... values) {

		}

		// Called once the background computation is finished
		protected void onPostExecute(Integer result) {
			// Dialog mode marks the item; otherwise the tapped text is selected, with an empty
			// string passed through as is.
			if(useDialog) {
				host.markCell(cell, text);
			} else {
				if (!text.isEmpty()) {
					host.selectCell(result, text, true, cell, point);
				} else {
					host.selectCell(result, "", true, cell, point);
				}
			}
			if (loader != null) {
				loader.dismiss();
				loader = null;
			}
		}

		protected void onCancelled() {
		}

		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground
			super.onPreExecute();
		}

	}
	

}
