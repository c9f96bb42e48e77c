/*
 * Shows a sheet's pivot-table rows in a scrolling list. refreshData matches the parent sheet's
 * layout cells to pivot columns to build visibleIndices and positionByName, copies each pivot row
 * into rowData with a trailing IS_SUM marker, and passes rowData to a RowAdapter. dismiss builds
 * the LoadMoreListView, adapter and listeners once, and attachTo places the list in the sheet
 * container, inside a SwipeRefreshLayout when expanded. The touch listener records in-row tap
 * positions, which click and long-click handlers pass to RowView.findMatch to find the item under
 * the finger. Refresh and load-more run through AsyncTasks whose onPostExecute calls refreshData
 * on the UI thread, and the updating, reloading and suspended flags coordinate them.
 */
package app.grid.view;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import common.dialog.Progress;
import app.drawing.DrawState;
import app.drawing.Point2;
import app.formula.CellValue;
import app.formula.ObjectList;
import app.sheet.SheetView;
import app.sheet2.PivotTable;
import app.sheet2.SymbolName;
import app.tree.Cell;
import app.tree.ItemList;
import app.host.AppHost;
import app.host.TempFiles;
import app.device.DeviceHelper;
import d.f.a.i.image.Rectangle;
import app.ui.nativeview.util.IdGenerator;
import app.ui.screen.FormView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class NativeList extends CellHandler
{
  private final int baseId = 1000 + 6;

  /**
   * Created by dismiss, so it stays null until then and many methods return early while it is
   * null.
   */
  private LoadMoreListView listView;

  /**
   * Maps a pivot column name to the position of its value in each row vector. refreshData rebuilds
   * it unless a load-more reload is in progress, and putValue acts only on names found here.
   */
  public HashMap<String, Integer> positionByName = new HashMap<String, Integer>();

  /**
   * Set by LoadMoreTask's background work and cleared in its onPostExecute. While it is set,
   * refreshData also schedules a one-second Timer that clears it and active.
   */
  public boolean updating = false;

  RowAdapter adapter = null;

  /**
   * Pixel top of the first visible child, saved with scrollPosition so putValue can restore the
   * exact offset.
   */
  int savedTop;

  /**
   * While true, release and flush do nothing. reset and LoadMoreTask set it, and invalidate and
   * refreshData clear it.
   */
  boolean suspended = false;

  boolean finished = false;

  SideIndex indexHelper = null;

  private boolean indexEnabled = false;

  /**
   * A list position waiting to be restored, where -1 means none. The runnable posted by
   * refreshData consumes it once.
   */
  int scrollPosition = -1;

  /**
   * Pivot column indices in the order the layout cells appear. flush reuses it, so refreshData
   * must have filled it first.
   */
  Vector<Integer> visibleIndices;

  /**
   * True from LoadMoreTask's background step until the next refreshData. That call then keeps the
   * previous column mapping and updates the adapter in place instead of resetting it.
   */
  boolean reloading = false;

  /**
   * Filled by buildCellPoints and read by setListener to wrap cell offsets once per record.
   */
  int[] gridSize = new int[2];

  /**
   * Per layout cell, topLeftPoints holds the right/bottom corner and bottomRightPoints the
   * left/top corner, both in rounded dp relative to the first cell. Entry i pairs with itemNames
   * entry i.
   */
  Vector<Point2> topLeftPoints = new Vector<Point2>();
  Vector<Point2> bottomRightPoints = new Vector<Point2>();
  Vector<String> itemNames = new Vector<String>();

  /**
   * One vector per pivot row holding the visible column values followed by an IS_SUM CellValue.
   * The adapter receives it through its constructor and setRows.
   */
  Vector<Vector> rowData = new Vector<Vector>();
  /**
   * Text of the first value of each pivot row, kept parallel to rowData.
   */
  Vector<String> rowTitles = new Vector<String>();

  FormView hostContainer;

  SwipeRefreshLayout refreshLayout;

  /**
   * rowIndex gets a fresh id, later used as the view id that attachTo and onShow look up in the
   * container.
   */
  public NativeList(SheetView sheet)
  {
    document = sheet;
    hostContainer = document.getFormView();
    rowIndex = IdGenerator.newId();

    this.offsetX = AppHost.toPxFloat(sheet.getBounds().left());
    this.offsetY = AppHost.toPxFloat(sheet.getBounds().top());
  }

  /**
   * Used by onPause. It reloads and syncs the adapter, zeroes its counters, then sets it again so
   * the list rebuilds every row view.
   */
  private void resetAdapter()
  {
    adapter.reload();
    adapter.syncState();
    adapter.viewCounter = 0;
    adapter.cachedHeight = 0;
    listView.setAdapter(adapter);
  }

  /**
   * Without a host container or list, it returns and refreshLayout stays null. A pull gesture
   * calls document.startDrag.
   */
  private void setupRefresh()
  {
    if (hostContainer == null) return;
    if (listView == null) return;
    refreshLayout = new SwipeRefreshLayout(hostContainer.activity);

    refreshLayout
        .setColorSchemeResources(
            android.R.color.holo_blue_bright,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_red_light);

    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh()
      {
        document.startDrag();
      }
    });

    // Only logs moves. Returning false lets the events reach the list inside.
    refreshLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent)
      {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE)
        {
          Log.i("INFO", "MOVE");
        }
        return false;
      }
    });
  }

  /**
   * doInBackground just passes the sheet through, so refreshData runs in onPostExecute on the UI
   * thread after any loading dialog is already showing.
   */
  private class RefreshTask extends AsyncTask<SheetView, String, SheetView>
  {

    Progress progress;

    public RefreshTask(Progress p)
    {
      progress = p;
    }

    @Override
    protected SheetView doInBackground(SheetView... sheets)
    {
      return sheets[0];
    }

    @Override
    protected void onPostExecute(SheetView sheet)
    {
      // Exceptions from refreshData are logged, and the pull-to-refresh spinner is always
      // stopped.
      if (sheet != null)
        try
        {
          refreshData(true);
        } catch (Exception ex)
        {
          TempFiles.logException(ex);
        } finally
        {
          if (refreshLayout != null) refreshLayout.setRefreshing(false);
        }

      if (progress != null)
      {
        progress.dismiss();
        progress = null;
      }
    }

    @Override
    protected void onProgressUpdate(String... text)
    {
    }

    @Override
    protected void onCancelled()
    {

    }

    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
    }
  }

  /**
   * Fires event 6 on the sheet, rebuilds rowData from the pivot table, and pushes it to the
   * adapter. keepPosition chooses a full adapter reset followed by restoring scrollPosition.
   */
  private void refreshData(boolean keepPosition)
  {
    if (document.getEventHandler() != null)
      document.getEventHandler().fireEvent(document, 6, false);

    if (updating)
    {
      Timer t = new Timer();
      t.schedule(new TimerTask() {
        @Override
        public void run()
        {
          active = false;
          updating = false;
        }
      }, 1000);
    }

    rowData.removeAllElements();
    rowTitles.removeAllElements();
    suspended = false;

    // With an empty pivot table, the adapter is reloaded and set again so the list shows nothing,
    // and the column mapping is left as it was.
    PivotTable table = document.getPivotTable();
    if (table.rows.count() == 0)
    {
      if (adapter != null)
      {
        adapter.reload();
        listView.setAdapter(adapter);
      }
      return;
    }

    if (listView == null) return;

    // Each layout cell is matched case-insensitively to the first pivot column with the same name.
    // For example, cells Name, Qty with columns [Id, Qty, Name] give visibleIndices [2, 1] and
    // positionByName {Name: 0, Qty: 1}. A null row ends the scan.
    if (!reloading)
    {
      visibleIndices = new Vector<Integer>();
      positionByName = new HashMap<String, Integer>();
      int pos = 0;
      for (int row = document.getParentSheet().getFirstVisibleIndex(); row < document.getParentSheet().rowList.size(); row++)
      {
        ItemList item = document.getParentSheet().getRow(row);
        if (item == null) break;
        for (int i = 0; i < item.items.size(); i++)
        {
          Cell currentCell = item.getItem(i);
          for (int f = 0; f < table.columns.size(); f++)
          {
            String fieldName = ((SymbolName) table.columns.getItem(f)).name;
            if (fieldName.equalsIgnoreCase(currentCell.getFieldName()))
            {
              visibleIndices.addElement(f);

              positionByName.put(fieldName, pos);
              pos++;
              break;
            }
          }
        }
      }
    }

    if (table.rows.count() == 0)
    {
      if (adapter != null)
      {
        adapter.reload();
        listView.setAdapter(adapter);
      }
      return;
    }

    // With visibleIndices [2, 1], a pivot row [7, Bob, 3] becomes [3, Bob, IS_SUM marker]. A row
    // that matched no columns gets no marker, and its title always comes from value 0.
    for (int row = 0; row < table.rows.count(); row++)
    {
      Vector rowItems = new Vector();
      DrawState rowItem = (DrawState) table.rows.getItem(row);

      for (Integer idx : visibleIndices)
        rowItems.addElement(rowItem.values.getItem(idx));

      if (rowItems.size() > 0)
        rowItems.addElement(new CellValue("IS_SUM" + rowItem.isVisible()));

      rowTitles.addElement(rowItem.values.getItem(0).toText());
      rowData.addElement(rowItems);
    }

    // A multi-row table gets no load-more listener. Otherwise, reaching the end sets active and
    // starts a LoadMoreTask.
    finished = table.isMultiRow;
    listView.setOnLoadMoreListener(finished ? null : new LoadMoreListView.OnLoadMoreListener() {
      @Override
      public void onLoadMore()
      {
        active = true;
        new LoadMoreTask().execute();
      }
    });

    // A load-more reload updates rows in place and keeps the scroll. keepPosition re-sets the
    // adapter, which resets the scroll, then restores scrollPosition. The default only swaps rows
    // and notifies the adapter.
    if (reloading)
    {
      reloading = false;
      adapter.setRows(rowData);
      adapter.saveState();
      adapter.notifyDataSetChanged();
    } else if (keepPosition)
    {
      adapter.reload();
      listView.setAdapter(adapter);
      listView.requestLayout();
      if (scrollPosition > -1)
      {
        // Posted so the selection is applied after the layout pass. scrollPosition is cleared so
        // the restore happens once.
        listView.post(new Runnable() {
          @Override
          public void run()
          {
            if (scrollPosition > -1)
            {
              listView.setSelection(scrollPosition);
              scrollPosition = -1;
            }
          }
        });
      }
    } else
    {
      adapter.setRows(rowData);
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Background work waits 500 ms, sets updating, reloading and suspended, and checks whether the
   * workbook is ready. onPostExecute refreshes caches only when it is ready, then reruns
   * refreshData, which consumes reloading, and stops the footer indicator.
   */
  private class LoadMoreTask extends AsyncTask<Void, Void, Boolean>
  {

    @Override
    protected Boolean doInBackground(Void... voids)
    {
      boolean success = false;
      try
      {
        updating = true;
        Thread.sleep(500);

        // A cancelled task returns before setting reloading and suspended.
        if (isCancelled()) return false;

        reloading = true;
        suspended = true;
        success = document.isWorkbookReady();
      } catch (InterruptedException ignored)
      {
      }

      return success;
    }

    @Override
    protected void onPostExecute(Boolean success)
    {
      if (success) document.refreshCaches();

      refreshData(true);

      listView.finishLoading();
      updating = false;
      super.onPostExecute(success);
    }

    @Override
    protected void onCancelled()
    {
      listView.finishLoading();
    }
  }

  /**
   * Like RefreshTask, the background step only passes the row position along. The selection runs
   * in onPostExecute so the loading dialog is already on screen.
   */
  private class ItemSelectTask extends AsyncTask<Integer, String, Integer>
  {
    Progress progress = null;
    String itemName = "";
    ItemList item = null;
    Point2 point = null;

    public ItemSelectTask(Progress progress, String itemName, SheetView sheet, ItemList item, Point2 point)
    {
      this.progress = progress;
      this.itemName = itemName;
      this.item = item;
      this.point = point;
    }

    @Override
    protected Integer doInBackground(Integer... positions)
    {
      return positions[0];
    }

    @Override
    protected void onPostExecute(Integer position)
    {
      try
      {
        // A failure while applying values is logged, and the scroll and selection still happen.
        document.applyValues(rowData.elementAt(position));
      } catch (Exception ex)
      {
        TempFiles.logException(ex);
      }
      document.scrollToRow2(position);

      if (!itemName.isEmpty())
        document.selectCell(position, itemName, true, item, point);
      else
        document.selectCell(position, "", true, item, point);

      if (progress != null)
      {
        progress.dismiss();
        progress = null;
      }
    }

    @Override
    protected void onProgressUpdate(String... text)
    {
    }

    @Override
    protected void onCancelled()
    {

    }

    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
    }
  }

  /**
   * Raw point of the last ACTION_DOWN, paired with the ACTION_UP point to detect swipes.
   */
  Point2 downPoints = new Point2();

  /**
   * X and in-row Y, in raw pixels, recorded at ACTION_DOWN. The long-click handler converts them
   * to device pixels.
   */
  Point2 lastTouch = new Point2();

  /**
   * Device-pixel position inside the touched row, passed to RowView.findMatch by both click
   * handlers.
   */
  Point2 clickPoint = new Point2();

  /**
   * Always returns false so the ListView still performs its own clicks and scrolling.
   */
  View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
      if (indexEnabled && indexHelper != null)
      {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP)
          indexHelper.resetTouch();

        indexHelper.handleTouch(motionEvent);
      }

      Point2 currentEventPoint = new Point2(motionEvent.getX(), motionEvent.getY());

      if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
      {
        int yTap = (int) motionEvent.getY();

        ListView lv = (ListView) view;
        View firstChild = lv.getChildAt(0);
        if (firstChild == null) return false;
        // Rows are treated as tall as the first visible child. Returning when that height is 0
        // avoids a modulo by zero.
        int actualHeight = firstChild.getHeight();

        if (actualHeight == 0) return false;

        // y position inside the touched row
        int mod = (yTap - firstChild.getTop()) % actualHeight;
        // For example, a first child with top -30 and height 100 and a tap at y 250 give (250 +
        // 30) % 100 = 80.
        lastTouch.set((int) motionEvent.getX(), mod);
        downPoints.copyFrom(currentEventPoint);
        if (indexEnabled && indexHelper != null)
          indexHelper.onRelease();
      }

      if (motionEvent.getAction() == MotionEvent.ACTION_UP)
      {

        // The swipe check runs on every release, whether or not the tap hits a cell.
        GridController.handleSwipe(document, downPoints, currentEventPoint);
        int xTap = (int) motionEvent.getX();
        int yTap = (int) motionEvent.getY();

        // Reset on each release, then set to the index of the first stored cell rectangle whose
        // corners enclose the tap.
        hitIndex = -1;

        ListView lv = (ListView) view;
        View firstChild = lv.getChildAt(0);
        if (firstChild == null) return false;
        int actualHeight = firstChild.getHeight();

        if (actualHeight == 0) return false;

        int mod = (yTap - firstChild.getTop()) % actualHeight;
        clickPoint.set(AppHost.toDevicePixels(xTap), AppHost.toDevicePixels(mod));

        int hidx = 0;
        for (int i = 0; i < topLeftPoints.size(); i++)
        {
          Point2 p1 = topLeftPoints.elementAt(i);
          Point2 p2 = bottomRightPoints.elementAt(i);
          if (p1.getX() > xTap && p1.getY() > mod && p2.getX() <= xTap && p2.getY() < mod)
          {
            hitIndex = hidx;
            return false;
          }
          hidx++;
        }

      }
      return false;
    }
  };

  /**
   * Saves the scroll position, focuses the sheet, records the row in editStage and _ROWNO_, then
   * finds the item under clickPoint. Items without style flag 0x20 or 0x21, or any item when
   * errorCount is 2, are selected at once. Other items get a loading dialog and an ItemSelectTask.
   */
  private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int rowIndex, long id)
    {
      try
      {
        // The clicked row view's parent is the list itself.
        ListView yy = (ListView) view.getParent();
        scrollPosition = yy.getFirstVisiblePosition();

        View v = yy.getChildAt(0);
        savedTop = (v == null) ? 0 : v.getTop();

        document.getFormView().setFocusedView(document);
        document.editStage = rowIndex;

        document.getFormView().setVariable("_ROWNO_", new CellValue(rowIndex));
        yy.invalidateViews();

        RowView container = (RowView) view;
        Vector itemInfo = container.findMatch(clickPoint);
        // A tap outside every item stops here, after the row bookkeeping is done.
        if (itemInfo == null) return;

        ItemList item = (ItemList) itemInfo.elementAt(0);
        String itemName = (String) itemInfo.elementAt(1);
        document.setCellId(itemName);

        boolean styled = item.getStyle() != null && (item.getStyle().hasFlag(0x20) || item.getStyle().hasFlag(0x21));
        if (!styled || document.errorCount == 2)
        {
          if (!styled)
          {
            // For an unstyled item, its first cell is activated before the selection.
            Cell itemCell = item.getItem(0);
            itemCell.activate();
          }
          document.scrollToRow2(rowIndex);
          if (!itemName.isEmpty())
            document.selectCell(rowIndex, itemName, true, item, clickPoint);
          else
            document.selectCell(rowIndex, "", true, item, clickPoint);

        } else
        {
          document.scrollToRow2(rowIndex);

          Progress progress = DeviceHelper.createLoadingDialog(document.getFormView(), document.getName());

          SheetView sheetRef = document;
          progress.show();
          // The 10 ms delay lets the dialog draw before the task's UI-thread work begins.
          Handler h = new Handler();
          h.postDelayed(new Runnable() {
            @Override
            public void run() {
              new ItemSelectTask(progress, itemName, sheetRef, item, clickPoint).execute(rowIndex);
            }
          }, 10);
        }
      } catch (Exception ex)
      {
        TempFiles.logException(ex);
      }
    }
  };

  /**
   * Pull-to-refresh is enabled only when position 0 is showing and its top is not scrolled above
   * the edge. Otherwise a downward swipe scrolls the list. visibleItemCount is checked before
   * getChildAt(0) is read.
   */
  public void updateRefreshEnabled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    if (firstVisibleItem == 0 &&
        visibleItemCount > 0 &&
        listView.getChildAt(0).getTop() >= 0)
    {
      if (refreshLayout != null)
        refreshLayout.setEnabled(true);
    } else
    {
      if (refreshLayout != null)
        refreshLayout.setEnabled(false);
    }
  }

  /**
   * onScroll publishes the first visible position as _SCROLLPOS_. onScrollStateChanged stores
   * (pixel top, first position) in document.selection, which attachTo later reads back with
   * setSelectionFromTop. Errors such as a list with no children are ignored.
   */
  AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
      updateRefreshEnabled(view, firstVisibleItem, visibleItemCount, totalItemCount);
      document.getFormView().setVariable("_SCROLLPOS_", new CellValue(firstVisibleItem));
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, int scrollState)
    {
      try
      {
        if (indexEnabled && indexHelper != null)
          indexHelper.onListScrollState(view,scrollState);

        document.selection.copyFrom(new Point2(view.getChildAt(0).getTop(), view.getFirstVisiblePosition()));
      } catch (Exception ex)
      {

      }
    }
  };

  /**
   * Uses the press position from lastTouch, applies the row's values and the item's cell style
   * instead of selecting it, and returns true to consume the press so no item click follows.
   */
  AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, int rowIndex, long id)
    {
      int xTap = lastTouch.getX();
      int yTap = lastTouch.getY();
      try
      {
        View v = listView.getChildAt(0);
        scrollPosition = listView.getFirstVisiblePosition();
        savedTop = (v == null) ? 0 : v.getTop();
        document.editStage = rowIndex;

        listView.invalidateViews();

        // With no visible child, the row bookkeeping is done but the press is not consumed.
        if (v == null) return false;

        // A long press fires before ACTION_UP, so clickPoint still holds the previous completed
        // tap. It is set from lastTouch, recorded on this press's ACTION_DOWN.
        clickPoint.set(AppHost.toDevicePixels(xTap), AppHost.toDevicePixels(yTap));

        RowView container = (RowView) view;
        Vector itemInfo = container.findMatch(clickPoint);
        if (itemInfo == null) return false;
        ItemList item = (ItemList) itemInfo.elementAt(0);
        String itemName = (String) itemInfo.elementAt(1);
        document.scrollToRow2(rowIndex);

        document.applyValues(rowData.elementAt(rowIndex));

        if (!itemName.isEmpty())
        {
          document.applyCellStyle(rowIndex, itemName, true, item);
        }
      } catch (Exception ex)
      {
        TempFiles.logException(ex);
      }

      return true;
    }
  };

  /**
   * Walks layout rows from the first visible index and takes the first row's first cell as origin.
   * For example, with an origin of (40, 100), a cell spanning 40..140 by 100..130 stores (dp 100,
   * dp 30) and (0, 0). gridSize counts the rows and sums each row's first item height.
   */
  private void buildCellPoints()
  {
    if (document == null) return;

    topLeftPoints.setSize(0);
    itemNames.setSize(0);
    bottomRightPoints.setSize(0);

    gridSize = new int[2]; // [0]: rows, [1]: accumulated row height

    int originX = 0;
    int originY = 0;
    boolean isFirst = true;

    for (int row = document.getParentSheet().getFirstVisibleIndex(); row < document.getParentSheet().rowList.size(); row++)
    {
      ItemList rowItem = document.getParentSheet().getRow(row);

      if (isFirst)
      {
        originX = ((Cell) rowItem.items.getItem(0)).getRect().left();
        originY = ((Cell) rowItem.items.getItem(0)).getRect().top();
        isFirst = false;
      }
      for (Cell c : (Iterable<Cell>) rowItem.items)
      {
        Rectangle r = c.getRect();
        topLeftPoints.addElement(new Point2(AppHost.toDpRounded(r.right() - originX), AppHost.toDpRounded(r.bottom() - originY)));
        bottomRightPoints.addElement(new Point2(AppHost.toDpRounded(r.left() - originX), AppHost.toDpRounded(r.top() - originY)));
        itemNames.addElement(c.getFieldName());
      }
      gridSize[0]++;
      gridSize[1] += rowItem.getFirstItemHeight();
    }
  }


  /**
   * Re-applies the sheet's scale, then moves the root view to the scaled bounds minus the scroll
   * offset. This happens only when a view with id rowIndex is already in the container.
   */
  @Override
  public void onShow()
  {
    if (document == null) return;
    if (getRootView() == null) return;

    Rect r = AppHost.scaleLayoutRect(document.getBounds()).getRect();

    try
    {
      if (document.getScaler() != null)
        document.getScaler().applyScale();
      else
      {
        float ratio = document.getFormView().scrollOffsetY;
      }
      app.drawing.Point2 off = document.getScrollOffset();
      if (document.getContainer().findViewById(rowIndex) != null)
      {
        document.getContainer().updateViewLayout(getRootView(), new AbsoluteLayout.LayoutParams(r.width(), r.height(), r.left - off.x, r.top - off.y));
      }

      if (indexEnabled && indexHelper != null)
        indexHelper.updateLayout(document.getContainer(), r,off);

    } catch (Exception ex)
    {
      TempFiles.logException(ex);
    }
  }

  /**
   * Releases the root view from the form layer, takes it out of the container and detaches the
   * side index. Errors are logged.
   */
  @Override
  public void onHide()
  {
    if (document == null) return;

    if (getRootView() == null) return;

    try
    {
      document.getFormView().releaseViews(getRootView(), document.getLayer());
      if (document.getContainer() != null)
        document.getContainer().removeView(getRootView());

      if (indexEnabled && indexHelper != null)
        indexHelper.detachFrom(document.getContainer());

    } catch (Exception ex)
    {
      TempFiles.logException(ex);
    } finally
    {
      // savedRow records the selection at hide time. attachTo compares it with selectedRow, so
      // it jumps to selectedRow only if the selection changed while hidden. Otherwise it restores
      // the pixel position saved in selection.
      document.savedRow = document.selectedRow;
    }
  }

  @Override
  public void setSize(int x, int y)
  {

  }

  /**
   * Does nothing if a view with id rowIndex is already attached. When expanded, the list moves
   * from any previous parent into a new refresh layout with ids rowIndex and rowIndex + 1.
   * Otherwise the list is added directly. In both cases the position is the sheet bounds offset by
   * both scroll offsets.
   */
  @Override
  public void attachTo(FormView formView, SheetView sheet)
  {
    if (sheet.getContainer().findViewById(rowIndex) != null) return;

    Rect r = AppHost.scaleRectCeil(sheet.getBounds()).getRect();
    app.drawing.Point2 off = sheet.getScrollOffset();

    if (expanded)
    {
      setupRefresh();
      refreshLayout.setId(rowIndex);
      listView.setId(rowIndex + 1);

      ViewGroup oldHost = (ViewGroup) listView.getParent();
      if (oldHost != null)
        oldHost.removeView(listView);

      refreshLayout.addView(listView);
      sheet.getContainer().addView(refreshLayout, new AbsoluteLayout.LayoutParams(r.width() + 1, r.height(), r.left - off.x + (int) formView.scrollOffsetX, r.top - off.y + (int) formView.scrollOffsetY));
      sheet.getFormView().bringViewsToFront(listView, sheet.getLayer());
    } else
    {
      try
      {
        // Creates the list if it does not exist yet.
        if (listView == null) dismiss();
        if (listView.getParent() != null) ((ViewGroup) listView.getParent()).removeView(getRootView());
      } catch (Exception ex)
      {

      }

      if (adapter != null)
      {
        adapter.reload();
        listView.setAdapter(adapter);
      }

      sheet.getContainer().addView(listView, new AbsoluteLayout.LayoutParams(r.width() + 1, r.height(), r.left - off.x + (int) formView.scrollOffsetX, r.top - off.y + (int) formView.scrollOffsetY));
      sheet.getFormView().bringViewsToFront(listView, sheet.getLayer());

      // A selection that changed while hidden wins. Otherwise the saved (pixel top, position) pair
      // is restored, and (0, 0) is left as the top.
      if (sheet.selectedRow != -1 && sheet.savedRow != sheet.selectedRow)
        listView.setSelection(sheet.selectedRow);
      else
      {
        if (sheet.selection != null && !sheet.selection.equalsPoint(new Point2(0, 0)))
        {
          listView.setSelectionFromTop(sheet.selection.getY(), sheet.selection.getX());
        }
      }
    }

    if (indexEnabled)
    {
      // A new side index is created on every attach.
      indexHelper = new SideIndex(hostContainer.activity, listView);
      indexHelper.attachTo(sheet.getContainer(), r,off);
    }

    if (sheet.rowList.count() == 0)
      sheet.resetScroll();

  }

  /**
   * Shows the root view when highlighted and hides it otherwise, changing it only when the current
   * visibility differs. The side index follows the same state.
   */
  @Override
  public void onSelectionChanged(boolean highlight)
  {
    if (getRootView() == null) return;

    if (highlight && getRootView().getVisibility() == View.INVISIBLE)
      getRootView().setVisibility(View.VISIBLE);
    else if (!highlight && getRootView().getVisibility() == View.VISIBLE)
      getRootView().setVisibility(View.INVISIBLE);

    if (indexEnabled && indexHelper != null)
      indexHelper.setIndexVisible(highlight);
  }

  /**
   * Clears the rows and notifies the adapter so the list empties at once. With an active data
   * source and no refresh layout, a loading dialog is shown and the task starts 5 ms later.
   * Otherwise the task runs without a dialog, and RefreshTask stops the pull spinner when done.
   */
  @Override
  public void refresh()
  {
    if (adapter == null) return;

    scrollPosition = -1;
    rowData.removeAllElements();
    rowTitles.removeAllElements();
    adapter.notifyDataSetChanged();

    if (document.dataSource.active && refreshLayout == null)
    {
      SheetView sheet = document;
      Progress progress = DeviceHelper.createLoadingDialog(sheet.getFormView(), document.getName());
      progress.show();
      Handler h = new Handler();
      h.postDelayed(new Runnable() {
        @Override
        public void run() {
          RefreshTask task = new RefreshTask(progress);
          task.execute(sheet);
        }
      }, 5);
    } else
    {
      RefreshTask task = new RefreshTask(null);
      task.execute(document);
    }
  }

  /**
   * Lets release and flush act again.
   */
  @Override
  public void invalidate()
  {
    suspended = false;
  }

  /**
   * Makes release and flush return without work.
   */
  @Override
  public void reset()
  {
    suspended = true;
  }

  /**
   * Clears focus, and -1 marks that no row is being edited.
   */
  @Override
  public void commit()
  {
    document.getFormView().setFocusedView(null);
    document.editStage = -1;
  }

  /**
   * Records the row as selected and anchor, and queues it as the position to restore. A dirty
   * document stops before scrolling. A row that is off screen is jumped to, and after 100 ms the
   * resulting (pixel top, position) pair is stored in selection.
   */
  @Override
  public void selectRow(int row)
  {
    document.selectedRow = row;
    document.anchorRow = row;
    document.getFormView().setFocusedView(document);

    scrollPosition = row;
    savedTop = 0;
    if (document.dirty) return;
    if (adapter != null && listView != null)
    {
      if (!listView.isItemVisible(row))
      {
        if (scrollPosition > -1) listView.setSelection(scrollPosition);
        listView.postDelayed(new Runnable() {
          @Override
          public void run()
          {
            try
            {
              document.selection.copyFrom(new Point2(listView.getChildAt(0).getTop(), listView.getFirstVisiblePosition()));
            } catch (Exception ex) { }
          }
        }, 100);
      }
    }
  }

  /**
   * Builds the list once. buildCellPoints must run before setListener, because setListener reads
   * the gridSize it fills.
   */
  @Override
  public void dismiss()
  {
    if (listView == null)
    {
      listView = new LoadMoreListView(hostContainer.getContext(), document);
      listView.setContentDescription(document.getName() + " NativeGrid");

      listView.setCacheColorHint(0);
      if (document.theme.hasBackgroundImage())
        IdGenerator.applyBackground(document, listView);
      else
        listView.setBackgroundDrawable(IdGenerator.createBackground(document));

      listView.setDivider(null);
      listView.setScrollBarStyle(ListView.SCROLLBARS_INSIDE_OVERLAY);

      listView.setContentDescription("JNativeList " + document.getName());
      listView.setId(rowIndex);
      adapter = new RowAdapter(document.getFormView().getContext(), document, rowData, this);
      listView.setAdapter(adapter);
      listView.setSelector(new ColorDrawable(0));
      buildCellPoints();
      setListener(document.getScrollOffset());
      listView.setDividerHeight(0);

      listView.setOnItemClickListener(itemClickListener);
      listView.setOnTouchListener(touchListener);
      listView.setOnScrollListener(null);
      listView.setOnScrollListener(scrollListener);
      listView.setOnItemLongClickListener(longClickListener);
    }
  }

  /**
   * Accepts any field name.
   */
  @Override
  public boolean containsName(String fieldName)
  {
    return true;
  }


  /**
   * Drops the first character and anything from a dot past index 0, so "_index.x" becomes "index".
   * Only animation, ispulldown and index are handled, and every other name returns false.
   * ispulldown takes effect at the next attachTo.
   */
  @Override
  public boolean applyValue(String propName, CellValue v)
  {
    String value = propName.substring(1);
    if (propName.indexOf(".") > 0) {
      value = propName.substring(1, propName.indexOf("."));
    }

    if (value.equalsIgnoreCase("animation")) {
      selectedIndex = v.toInt();
      return true;
    }

    if (value.equalsIgnoreCase("ispulldown")) {
      expanded = v.toBoolean();
      return true;
    }

    if (value.equalsIgnoreCase("index")) {
      indexEnabled = v.toBoolean();
      return true;
    }

    return false;
  }

  /**
   * Shifts the cells of each layout row from the first visible index so the first record's first
   * cell sits at the origin. Each time i reaches a multiple of gridSize[0], p moves up by
   * gridSize[1] more. With gridSize [2, 60], rows 0–1 use p, rows 2–3 use p moved up 60, and so
   * on.
   */
  @Override
  public void setListener(app.drawing.Point2 offset)
  {
    app.drawing.Point2 p = new app.drawing.Point2();
    ObjectList cells = document.rowList;
    if (cells == null || cells.size() == 0) return;
    int first = document.getFirstVisibleIndex(); // the records' rows follow the title rows, which keep their place

    for (int i = 0; i < cells.size() - first; i++)
    {
      try
      {
        if (gridSize[0] != 0 && i != 0)
          if (i % gridSize[0] == 0)
            p.moveY(-gridSize[1]);
      } catch (Exception ex)
      {
        ex.printStackTrace();
      }
      ItemList rowItem = (ItemList) cells.getItem(first + i);
      for (int j = 0; j < rowItem.items.size(); j++)
      {
        Cell cell = (Cell) rowItem.items.getItem(j);

        // p is set from the very first cell before any moveY, because moveY is skipped for i == 0.
        // The first record's first cell lands at (0,0).
        if (i == 0 && j == 0)
          p.set(-cell.bounds.left(), -cell.bounds.top());

        cell.applyOffset(p);
      }
    }
  }

  @Override
  public int getSelectedRow()
  {
    if (listView == null) return 0;
    return listView.getScrollX();
  }

  @Override
  public int getHeight()
  {
    if (listView == null) return 0;
    return listView.getScrollY();
  }

  /**
   * Acts only for a name in positionByName. It re-sets rows and the adapter, then restores the
   * saved position and pixel top.
   */
  @Override
  public void putValue(String variable, CellValue value)
  {
    if (adapter == null) return;
    try
    {
      if (positionByName.get(variable) != null)
      {
        adapter.setRows(rowData);
        adapter.reload();
        listView.setAdapter(adapter);
        if (scrollPosition >= 0)
          listView.setSelectionFromTop(scrollPosition, savedTop);
      }
    } catch (Exception ex)
    {
      TempFiles.logException(ex);
    }
  }

  /**
   * The refresh layout once it exists, otherwise the bare list.
   */
  @Override
  public View getRootView()
  {
    if (refreshLayout != null) return refreshLayout;
    return listView;
  }

  /**
   * Index of the cell hit by the last tap release, or -1 if there was none.
   */
  int hitIndex = -1;

  /**
   * selectedRow and anchorRow are saved before refreshData and written back afterward, so the
   * reload leaves them as they were.
   */
  @Override
  public void onResume()
  {
    int row = document.selectedRow;
    int anchor = document.anchorRow;
    refreshData(false);
    document.selectedRow = row;
    document.anchorRow = anchor;
  }

  @Override
  public void onPause()
  {
    if (listView != null) resetAdapter();
  }

  /**
   * Skipped while suspended or while the form loads. Otherwise the visible rows are redrawn, and
   * errors are printed.
   */
  @Override
  public void release()
  {
    if (suspended || document.getFormView().loading) return;

    if (listView == null) return;
    PivotTable table = document.getPivotTable();
    if (table == null) return;

    if (listView != null)
    {
      try
      {
        listView.invalidateVisibleItems();
      } catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Rebuilds rowData the same way refreshData does, but reuses the existing visibleIndices, then
   * redraws only the selected row. Errors are logged.
   */
  @Override
  public void flush()
  {
    if (suspended || document.getFormView().loading) return;

    PivotTable table = document.getPivotTable();

    try
    {
      rowData.removeAllElements();
      rowTitles.removeAllElements();

      for (int row = 0; row < table.rows.count(); row++)
      {
        Vector rowItems = new Vector();
        DrawState rowItem = (DrawState) table.rows.getItem(row);
        for (Integer idx : visibleIndices)
          rowItems.addElement(rowItem.values.getItem(idx));

        if (rowItems.size() > 0)
          rowItems.addElement(new CellValue("IS_SUM" + rowItem.isVisible()));

        rowTitles.addElement(rowItem.values.getItem(0).toText());
        rowData.addElement(rowItems);
      }

      adapter.setRows(rowData);
      listView.invalidateItem(document.selectedRow);
    } catch (Exception ex)
    {
      TempFiles.logErrorMessage(ex);
    }
  }
}
