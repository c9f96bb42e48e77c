package app.grid.view;

import android.view.View;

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
}
