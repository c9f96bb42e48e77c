/*
 * Wraps another ListAdapter so a tree view's list shows its nodes as ListItemView rows. Count,
 * items, ids, view types, enabled state and data set observers all pass straight to the wrapped
 * adapter. Only getView is replaced: it makes or reuses a ListItemView and binds it to the wrapped
 * item at that position.
 */
package app.grid.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import app.tree.TreeNode;
import app.tree.TreeView;
import app.host.AppHost;

public class WrappingListAdapter implements ListAdapter {
    private final int viewTypeId = 1013;

    private Context context = null;
    private ListAdapter wrapped = null;
    private TreeView sheet = null;

    public WrappingListAdapter(Context context, ListAdapter wrapped, TreeView owner) {
        // The one-argument constructor leaves context and sheet null. getView then returns null
        // for any new row, so only this constructor can produce views.
        this(wrapped);
        this.context = context;
        this.wrapped = wrapped;
        this.sheet = owner;
    }

    public WrappingListAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
    }

    public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

    public int getCount() {
        return wrapped.getCount();
    }

    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    /**
     * Wrapped views are never used. Each item must be a TreeNode, or the cast fails.
     */
    public View getView(int position, View currentView, ViewGroup parent) {
        if (currentView == null) {
            if (sheet == null)
                return null;
            ListItemView row = new ListItemView(context, sheet);
            ((ListItemView)row).bind((TreeNode)wrapped.getItem(position), position);

            // Sets a minimum size from the tree's measured width and row height, scaled to pixels.
            // This is done only when the view is first made.
            row.setMinimumWidth(AppHost.toScaledInt(sheet.measureWidth(false, false)));
            row.setMinimumHeight(AppHost.toScaledInt(sheet.getRowHeight()));

            // The view tags itself, so a recycled view can be found and rebound through getTag.
            row.setTag(row);
            currentView = row;
        } else
            ((ListItemView)currentView.getTag()).bind((TreeNode)wrapped.getItem(position), position);

        // Sets the view id to the row position on every bind, so the id follows the position
        // rather than the node.
        currentView.setId(position);
        return currentView;
    }

    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    public boolean isEmpty() {
        return wrapped.isEmpty();
    }

    public boolean isEnabled(int position) {
        return wrapped.isEnabled(position);
    }

    /**
     * Observers are registered on the wrapped adapter, so notifyDataSetChanged there refreshes the
     * list holding this wrapper.
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        wrapped.registerDataSetObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrapped.unregisterDataSetObserver(observer);
    }
}
