/*
 * Supplies row views for a sheet's native list. Each row is a Vector, and each is drawn by a
 * reused RowView that bindRow rebinds on every getView. Adapter state is written back into the
 * sheet's pageSheet, such as error and cell counts and total rows. reload sets needsRefresh so the
 * next getView refreshes the sheet layout once before binding. New row views get a running number
 * from viewCounter, and syncState sets that number back to 0.
 */
package app.grid.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.sheet.SheetView;
import app.tree.ItemList;
import app.host.AppHost;

import java.util.Vector;

public class RowAdapter extends BaseAdapter {
    private final int viewTypeId = 1007;
    private Context context = null;

    private SheetView document = null;
    /**
     * A height is cached only once it is above 0. A sum of 0 is recomputed on every call.
     */
    float cachedHeight = 0.0f;
    int viewCounter = 0;
    boolean needsRefresh = false;

    private boolean showTotals = false;

    private Vector<Vector> rows = null;

    NativeList owner = null;

    public RowAdapter(Context context, SheetView sheet, Vector<Vector> rows, NativeList owner) {
        this.context = context;
        this.rows = rows;
        this.document = sheet;
        this.owner = owner;
        // Decided once per adapter. Every RowView made here gets this value as its fitHeight.
        showTotals = RowView.anyHasSum(sheet);

        syncState();
    }

    /**
     * Sums the first-item heights of every row from the first visible index that has an outline
     * and needs resolving, then converts the sum to rounded pixels.
     */
    private float computeRowHeight() {
        if (cachedHeight > 0)
            return cachedHeight;

        int minHeight = 0;
        int i = document.getPageSheet().getFirstVisibleIndex();
        for (; i < document.getPageSheet().rowList.size(); i++) {
            ItemList row = document.getPageSheet().getItemList(i);
            if (row != null && row.hasOutline() && row.needsResolve())
                minHeight += row.getFirstItemHeight();
        }
        cachedHeight = Math.round(AppHost.toPxFloat(minHeight));
        return cachedHeight;
    }

    public Vector getRow(int position) {
        return rows.elementAt(position);
    }

    public void syncState() {
        if (owner.indexHelper != null)
            owner.indexHelper.setItems(owner.rowTitles);
        document.pageSheet.errorCount = document.errorCount;

        // Restarts the numbering that getView gives to newly created row views.
        viewCounter = 0;
    }

    public void reload() {
        // The owner is marked suspended only while counts are rewritten, and the flag is cleared
        // again at the end.
        owner.suspended = true;
        syncState();
        // Without model the cell count is 0.
        if (document.model == null)
            document.pageSheet.cellCount = 0;
        else {
            document.pageSheet.cellCount = document.model.getRowCount();
        }
        document.pageSheet.model = document.getTotalRows();
        // Defers the layout refresh to the next getView instead of doing it here.
        needsRefresh = true;
        owner.suspended = false;
    }


    public void saveState() {
        // Unlike reload, this requires model to be non-null.
        document.pageSheet.cellCount = document.model.getRowCount();
        document.pageSheet.model = document.getTotalRows();
    }

    public void setRows(Vector rows) {
        this.rows = rows;
    }

    public int getCount() {
        return rows.size();
    }

    public Object getItem(int i) {
        return rows.elementAt(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids come from the row Vector's hash, so two rows with equal contents share an id and an
        // id changes when a row's contents change.
        return getItem(i).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (needsRefresh) {
            document.refreshLayout();
            needsRefresh = false;
        }

        Vector row = (Vector) getRow(position);

        View rowView = convertView;

        RowView nativeView = null;
        // A view is created only when the list has none to recycle. A missing document then gives
        // null instead of a view.
        if (rowView == null) {
            if (document == null)
                return null;

            document.copyVisibleCells(viewCounter);

            nativeView = new RowView(context, document, showTotals);
            nativeView.setMinimumWidth(document.getMinWidth());
            nativeView.setMinimumHeight(computeRowHeight());
            // The running number is stored as the new view's selectedIndex and counts up for each
            // view created until syncState resets it.
            nativeView.selectedIndex = viewCounter++;

            rowView = nativeView;
        }

        nativeView = ((RowView) rowView);
        // Recycled and new views are both rebound here, so a row's contents never depend on the
        // view it came from.
        nativeView.bindRow(row, position);
        rowView.setId(position);

        return rowView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
