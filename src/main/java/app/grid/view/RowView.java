/*
 * Draws one sheet row in the native list. bindRow pastes the row's values into the sheet, which
 * returns hidden and visible cells for this view. It can size the view to the visible cells' span
 * and checks whether the row is a sum row. onDraw then has the sheet lay out and paint the visible
 * cells. findMatch turns a point in the row into the matching sheet row and the text of the cell
 * hit.
 */
package app.grid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import app.drawing.Point2;
import app.formula.CellValue;
import app.formula.ObjectList;
import app.sheet.SheetView;
import app.tree.Cell;
import app.tree.ItemList;
import app.host.AppHost;
import app.draw.canvas.CanvasPainter;

import java.util.Vector;

public class RowView extends View {
    private final int viewTypeId = 1009;
    public SheetView document = null;
    public int rowIndex = 0;

    public int selectedIndex = -1;


    /**
     * When true, bindRow sets the minimum height from the bound cells' vertical span.
     */
    public boolean fitHeight = false;
    float minHeight = 0.0f;

    boolean hasSum = false;

    float offsetX = 0;
    float offsetY = 0;

    public ObjectList rows = null;
    public ObjectList hiddenRows = null;


    public RowView(Context context, SheetView sheet, boolean fitHeight) {
        super(context);
        this.document = sheet;
        CellHandler dataSource = sheet.dataSource;
        // The scroll offsets are copied from the sheet's data source once when the view is built,
        // and are not updated afterwards.
        offsetX = dataSource.offsetX;
        offsetY = dataSource.offsetY;

        this.fitHeight = fitHeight;
    }

    /**
     * Finds whether any resolvable outlined row from the first visible one has a cell with a sum.
     * An exception while scanning one row skips the rest of that row's items.
     */
    public static boolean anyHasSum(SheetView document) {
        int i = document.getPageSheet().getFirstVisibleIndex();
        for (; i < document.getPageSheet().rowList.size(); i++) {
            ItemList row = document.getPageSheet().getItemList(i);
            if (row != null && row.hasOutline() && row.needsResolve())
                try {
                    for (int j = 0; j < row.items.size(); j++) {
                        Cell cell = (Cell) row.items.getItem(j);
                        if (cell.hasSum())
                            return true;
                    }
                } catch (Exception ignored) {
                }
        }

        return false;
    }

    /**
     * Looks for the first cell with no start row or column whose bounds contain the point. It
     * returns null when there are no cells or no cell is hit, and otherwise returns a Vector
     * holding the matching row and the cell's text.
     */
    public Vector findMatch(Point2 point) {
        Vector result = new Vector();
        ItemList matchingRow = null;
        if (rows == null)
            return null;
        for (int i = 0; i < rows.size(); i++) {
            Cell cell = (Cell) rows.getItem(i);
            if (cell == null || cell.getStartRow() != -1 || cell.getStartColumn() != -1 || !cell.getBounds().contains(point))
                continue;
            // Scans sheet rows from firstRow and stops at the first null row. An empty cell text
            // matches the first row it reaches. Otherwise the first row with an item equal to the
            // text, ignoring case, is used. The row stays null when none matches.
            for (int j = document.firstRow; j < document.pageSheet.rowCount; j++) {
                ItemList row = (ItemList) document.rowList.getItem(j);
                if (row == null)
                    break;

                if (cell.getTextValue().isEmpty()) {
                    matchingRow = row;
                    break;
                }

                for (int k = 0; k < row.items.size(); k++)
                    if (cell.getTextValue().equalsIgnoreCase(row.getItem(k).getTextValue())) {
                        matchingRow = row;
                        break;
                    }
                if (matchingRow != null)
                    break;
            }
            result.addElement(matchingRow);
            result.addElement(cell.getTextValue());
            return result;
        }

        return null;
    }

    public void bindRow(Vector row, int position) {
        rowIndex = position;
        document.dataSource.reset();

        document.ascending = true;
        // ascending is true only while pasteCells runs. Slot 0 of the result holds the hidden
        // cells and slot 1 the visible ones.
        ObjectList[] visibleCells = document.pasteCells(row, position, this, true);
        document.ascending = false;
        hiddenRows = visibleCells[0];
        rows = visibleCells[1];

        if (fitHeight) {
            int height = 0;
            // Example: first cell top 10 and last cell bottom 70 give a height of 60. A single
            // cell uses its own height, and no cells give 0.
            if (rows.size() > 1)
                height = (((Cell) rows.getItem(rows.size() - 1)).getCellRect().bottom() - ((Cell) rows.getItem(0)).getCellRect().top());
            else if (rows.size() == 1) {
                height = ((Cell) rows.getItem(rows.size() - 1)).getHeight();
            }
            setMinimumHeight(AppHost.toPxFloat(height));
        }

        try {
            hasSum = false;
            // The row's last element is the sum marker. An empty row or an element that is not a
            // CellValue throws, and the row then stays a non-sum row.
            CellValue marker = (CellValue) row.elementAt(row.size() - 1);
            if (marker.toText().startsWith("IS_SUM") && marker.toText().startsWith("IS_SUMtrue")) {
                hasSum = true;
            }
        } catch (Exception ignored) {
        } finally {
            // The data source is invalidated even when the marker check throws.
            document.dataSource.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CanvasPainter canvasPainter = new CanvasPainter(canvas);
        // The owner sheet's rendering flag is set only for the span of this paint.
        document.getOwnerSheet().rendering = true;

        document.beginPaint();
        if (rows != null)
            document.layoutCells(canvasPainter, rowIndex, rows, hasSum, AppHost.toDevicePixels(getHeight()));
        document.getOwnerSheet().findLastVisibleRow();
        document.getOwnerSheet().rendering = false;
    }

    /**
     * Keeps the float value as well, since the platform's minimum height only takes whole pixels.
     */
    public void setMinimumHeight(float minHeight) {
        super.setMinimumHeight((int) minHeight);
        this.minHeight = minHeight;
    }
}
