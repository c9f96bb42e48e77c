package app.grid.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import app.formula.CellValue;
import app.drawing.Point2;
import app.sheet.SheetView;
import app.ui.screen.FormView;
import app.ui.widget.callback.PanelCallback;

/**
 * Base for the container that holds a SheetView's rows; create picks the concrete type.
 */
public abstract class CellHandler implements PanelCallback {
    private final int viewTypeId = 1008;
    public SheetView document = null;
    public int rowIndex = 0;
    public abstract View getRootView();

    public int selectedIndex = -1;
    public abstract void flush();
    public abstract int getHeight();

    public boolean expanded = false;
    public boolean active = false;

    // copied into every RowView created for this handler
    public float offsetX = 0;
    public float offsetY = 0;

    public int getOffsetX() {
        return (int) offsetX;
    }

    public int getOffsetY() {
        return (int) offsetY;
    }


    public abstract void reset();
    public abstract void release();
    public abstract void commit();
    public abstract void selectRow(int position);
    public abstract int getSelectedRow();

    public abstract void attachTo(FormView activity, SheetView panel);
    public abstract void refresh();
    public abstract void invalidate();
    public abstract void dismiss();

    public abstract boolean containsName(String name);
    public abstract void setSize(int width, int height);

    public abstract boolean applyValue(String name, CellValue value);
    public abstract void putValue(String name, CellValue value);
    public abstract void setListener(Point2 point);

    public abstract void onResume();
    public abstract void onPause();

    public static void ensureAttached(FormView activity, SheetView document) {
        // The handler is attached again when it has no root view, or when no view carrying
        // rowIndex as its id is found in the host.
        if (document.dataSource.getRootView() == null || document.getHost().findViewById(document.dataSource.rowIndex) == null)
            document.dataSource.attachTo(activity, document);
    }

    public static CellHandler create(SheetView document) {
        // A dragging document gets a HeaderListView; any other document gets a NativeList.
        if (document.isDragging())
            return new HeaderListView(document);
        else
            return new NativeList(document);
    }

    /** The row a grid's touch went down on (beginSelect), or -1. */
    int touchedRow = -1;

    /**
     * The row of this handler's list under a touch given in the coordinates of the layout the
     * list sits in (as the grid hands its touches on), or -1.
     */
    int rowAt(Point2 at, MotionEvent event) {
        View root = getRootView();
        if (!(root instanceof AbsListView)) return -1;
        int x = at != null ? at.x : (int) event.getX();
        int y = at != null ? at.y : (int) event.getY();
        return ((AbsListView) root).pointToPosition(x - root.getLeft(), y - root.getTop());
    }

    /** A grid's touch went down over this list: remembers the row under it. */
    public void beginSelect(Point2 at, MotionEvent event) {
        touchedRow = rowAt(at, event);
    }

    /** A long tap: the row the touch went down on is selected. */
    public void extendSelect(Point2 at, MotionEvent event) {
        if (touchedRow >= 0) selectRow(touchedRow);
        touchedRow = -1;
    }

    /** A tap: the row is selected when the touch comes up on the row it went down on. */
    public void endSelect(Point2 at, MotionEvent event) {
        int row = rowAt(at, event);
        if (row >= 0 && row == touchedRow) selectRow(row);
        touchedRow = -1;
    }
}
