/*
 * A ListView that shows the visible nodes of a tree view. Its size is the tree's visible node
 * count. Every touch goes to the owning sheet before the list handles it. Any adapter set on it is
 * wrapped in a WrappingListAdapter, so each row is drawn as a tree cell.
 */
package app.grid.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.tree.TreeView;

public class CustomListView extends ListView implements Sized {
    private final int viewTypeId = 1015;
    TreeView sheet = null;

    public CustomListView(Context context, TreeView treeView) {
        super(context);
        this.sheet = treeView;
    }

    @Override
    public int getSize() {
        return sheet.visibleNodes.size();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The owner sheet sees every touch first, but only the list's own handling decides the
        // returned value.
        sheet.getOwnerSheet().dispatchTouch(event);

        return super.onTouchEvent(event);
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
    }
    @Override
    public void setAdapter(ListAdapter adapter) {
        // The tree is passed in so the wrapper can build ListItemView rows, whatever views the
        // given adapter would make.
        super.setAdapter(new WrappingListAdapter(this.getContext(), adapter, sheet));
    }
}
