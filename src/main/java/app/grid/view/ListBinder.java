/*
 * Puts a tree view on screen as a native CustomListView and keeps it in step with the sheet.
 * attachIfNeeded creates the list, registers it on the host and the owner sheet, and stores the
 * binder on sheet.listBinder. onShow moves the list to follow the sheet's scroll and refreshes it.
 * onHide removes it, saves the first visible row in sheet.anchorIndex and clears sheet.listBinder,
 * so the next attach can restore the scroll position. Taps come back through the item click
 * listener, which hands the node, its index and the last touch-up point to the tree.
 */
package app.grid.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import app.drawing.Point2;
import app.tree.TreeNode;
import app.tree.TreeView;
import app.host.AppHost;
import app.host.TempFiles;
import app.messages.MessageHelper;
import app.ui.screen.FormView;
import app.ui.widget.callback.PanelCallback;
import app.ui.nativeview.util.IdGenerator;

import java.util.Vector;

public class ListBinder implements PanelCallback {
    private final int viewTypeId = 1012;
    public int selectedIndex = -1;

    TreeView sheet;
    CustomListView listView;
    /**
     * Holds the last touch-up point in platform units. It is reset on touch-down, so a click
     * always sees the point from the gesture that produced it.
     */
    Point2 touchPoint = new Point2();

    int viewId = 0;

    ArrayAdapter<Vector> adapter = null;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                touchPoint.reset();
            if (event.getAction() == MotionEvent.ACTION_UP)
                touchPoint = new Point2(AppHost.toPlatformUnits(event.getX()), AppHost.toPlatformUnits(event.getY()));
            // Returning false lets the list go on with its own touch handling, so item clicks
            // still fire.
            return false;
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
            try {
                MessageHelper.doNothing();
                // The list index is used directly as an index into visibleNodes, so both must have
                // the same order and length. Any failure in the lookup or the tap is logged and
                // swallowed.
                TreeNode root = (TreeNode) sheet.visibleNodes.elementAt(index);
                sheet.handleTap(root, index, touchPoint);
            } catch (Exception exception) {
                TempFiles.logException(exception);
            }
        }
    };

    private ListBinder(TreeView treeView, CustomListView customListView) {
        this.sheet = treeView;
        this.listView = customListView;
    }

    /**
     * Builds a new list each time it is called. Callers reach it only through attachIfNeeded.
     */
    private static void attach(FormView activity, TreeView sheet) {
        CustomListView panel = new CustomListView(activity.getContext(), sheet);

        Rect nativeLayout = AppHost.scaleLayoutRect(sheet.getLayoutBounds()).getRect();

        // A tree with active decoration gets its full layout applied; otherwise it only gets a
        // background.
        if (sheet.decoration.isActive())
            IdGenerator.applyLayout(sheet, panel);
        else
            panel.setBackgroundDrawable(IdGenerator.backgroundFor(sheet));

        // Hides the default selection highlight, dividers and inset scrollbar space, because
        // ListItemView draws the selection frame itself.
        panel.setSelector(android.R.color.transparent);
        panel.setDivider(null);
        panel.setScrollBarStyle(0);

        // The binder must be stored on sheet.listBinder before setupAdapter runs, because
        // setupAdapter reaches the list through sheet.listBinder.
        sheet.listBinder = new ListBinder(sheet, panel);
        // The generated id lets attachIfNeeded and onShow find this list again in the host view
        // tree.
        sheet.listBinder.viewId = IdGenerator.nextId();
        panel.setId(sheet.listBinder.viewId);

        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(nativeLayout.width(), nativeLayout.height(), nativeLayout.left, nativeLayout.top);
        sheet.getHost().addView(panel, layoutParams);

        sheet.getOwnerSheet().attachView(panel, sheet.getCellIndex());
        sheet.listBinder.setupAdapter();
        // A saved first visible row of -1 means nothing to restore. Otherwise the list scrolls
        // back to the row onHide recorded, and any failure doing so is logged.
        int topVisibleElement = sheet.anchorIndex;
        if (topVisibleElement != -1)
            try {
                sheet.listBinder.listView.setSelection(topVisibleElement);
            } catch (Exception exception) {
                TempFiles.logException(exception);
            }
    }

    public static void attachIfNeeded(FormView activity, TreeView sheet) {
        // Reattaches both when no binder exists and when the content view no longer holds the
        // stored view id, for example after the host was rebuilt.
        if (sheet.listBinder == null || sheet.getOwnerSheet().getContentView().findViewById(sheet.listBinder.viewId) == null)
            attach(activity, sheet);
    }

    @Override
    public void onShow() {
        if (sheet == null || listView == null)
            return;

        Rect nativeLayout = AppHost.scaleLayoutRect(sheet.getLayoutBounds()).getRect();

        try {
            // The vertical scroll comes from the sub-state's native view when there is one,
            // otherwise from the owner sheet's scroll offset.
            int delta = sheet.getSubState() != null ? sheet.getSubState().nativeView.getOffsetTop() : (int) sheet.getOwnerSheet().scrollOffsetY;

            // Insets the list by one pixel on each side and shifts it by the scroll. Example:
            // bounds left 10, width 300, scrollOffsetX 5 give left 16 and width 298. The layout is
            // only updated while the view is still in the host.
            if (sheet.getHost().findViewById(viewId) != null)
                sheet.getHost().updateViewLayout(listView, new AbsoluteLayout.LayoutParams(nativeLayout.width() - 2,  nativeLayout.height() - 2, (int)(1 + nativeLayout.left + sheet.getOwnerSheet().scrollOffsetX), 1 + nativeLayout.top + delta));
            notifyChanged();
        } catch (Exception exception) {
            TempFiles.logException(exception);
        }
    }

    @Override
    public void onHide() {
        if (sheet == null || listView == null)
            return;

        try {
            // Detaches from the owner sheet before removing the view from the host, and the host
            // removal is skipped when no host is left.
            sheet.getOwnerSheet().detachView(listView, sheet.getCellIndex());
            if (sheet.getHost() != null)
                sheet.getHost().removeView(listView);
            // The first visible row must be read before listBinder is cleared, so that the next
            // attach can restore it.
            sheet.anchorIndex = sheet.listBinder.listView.getFirstVisiblePosition();
            sheet.listBinder = null;
        } catch (Exception exception) {
            TempFiles.logException(exception);
        }
    }

    @Override
    public void onSelectionChanged(boolean selected) {
        if (listView == null)
            return;
        // INVISIBLE rather than GONE keeps the list's layout space while it is hidden.
        listView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    public void setupAdapter() {
        // The array adapter shares the sheet's visibleNodes, so notifyChanged is enough to show
        // changes made to that list.
        adapter = new ArrayAdapter<Vector>(sheet.getOwnerSheet().getContext(), android.R.layout.simple_list_item_1, sheet.visibleNodes);
        // CustomListView wraps this adapter, so rows are drawn as ListItemView cells rather than
        // simple_list_item_1 text rows.
        sheet.listBinder.listView.setAdapter(adapter);
        listView.setOnTouchListener(touchListener);
        listView.setOnItemClickListener(itemClickListener);

        // A cache color hint of 0 makes the list redraw its full background while scrolling.
        listView.setCacheColorHint(0);
        listView.setDivider(null);
    }

    public void notifyChanged() {
        // Does nothing until setupAdapter has run.
        if (adapter == null)
            return;
        adapter.notifyDataSetChanged();
    }
    public void invalidateList() {
        if (listView != null)
            listView.invalidate();
    }
}
