/*
 * Draws one row of a tree view inside a native list. bind sets which node and row index the view
 * shows. onDraw shifts the canvas by the tree's layout origin, so the tree's own cell rectangles
 * can be used directly. It then paints in order: the node's fill, the lines, checkbox, badge and
 * icon, the selection frame when this is the current node, and finally the node's text. The owner
 * sheet's drawing flag is set for the whole paint.
 */
package app.grid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import app.drawing.ShapeDrawer;
import app.tree.TreeNode;
import app.tree.TreeView;
import app.host.AppHost;
import app.draw.canvas.CanvasPainter;
import d.f.a.i.image.Rectangle;
import app.client.core.util.BitMath;

public class ListItemView extends View {
    private final int viewTypeId = 1014;
    TreeView sheet = null;
    public int row = 0;

    TreeNode cell = null;

    CanvasPainter graphics = new CanvasPainter();
    int offsetX = 0;
    int offsetY = 0;

    public ListItemView(Context context, TreeView treeView) {
        super(context);
        sheet = treeView;
        // Both offsets are the tree's layout origin in scaled pixels, taken once when the view is
        // built.
        offsetX = AppHost.toScaledInt(sheet.getLayoutBounds().left());
        offsetY = AppHost.toScaledInt(sheet.getLayoutBounds().top());
    }

    public void bind(TreeNode node, int position) {
        cell = node;
        row = position;
    }

    public void drawCell(CanvasPainter canvasPainter) {
        System.nanoTime();

        canvasPainter.setPenMode(1);
        // Focus belongs to the whole tree, so every row sees the same focused value and it changes
        // the selection frame style.
        boolean focused = sheet.equals(sheet.getOwnerSheet().getFocusedField());
        int border = ShapeDrawer.scaleDp(1);
        Rectangle rectangle = sheet.getCellRect(row, 0, null);
        // Rows with an empty cell rectangle draw nothing at all, not even lines or icons.
        if (rectangle.isEmpty())
            return;

        TreeNode node = (TreeNode) sheet.visibleNodes.get(row);
        if (node.fillColor != 0L) {
            // Shifts the fill 2 borders, plus 16 borders for each level below the top. Example: at
            // level 3, indent is 2, so the fill shifts 2 + 32 = 34 border units.
            int indent = node.getLevel() - 1;
            Rectangle cellRect = sheet.getCellBounds();
            cellRect.shiftLeft(2 * border);
            if (indent > 0) {
                int indentPixels = 16 * border;
                cellRect.shiftLeft(indentPixels * indent); // стартуем всегда с соотв. отступом
            }
            cellRect.extendRight(-1 * border);
            int h = sheet.getRowHeight();
            // The fill covers one row height plus the gap, so fills of next rows meet without a
            // seam.
            cellRect.setBottom(cellRect.top() + h + sheet.rowGap);
            canvasPainter.fillRect(cellRect, node.fillColor);
        }

        if (sheet.lineStyle != 0)
            sheet.drawLines(canvasPainter, row);
        sheet.drawCheckbox(canvasPainter, row);
        System.nanoTime();
        sheet.drawBadge(canvasPainter, row);
        sheet.drawIcon(canvasPainter, row);

        boolean currentRow = node.equals(sheet.getCurrentNode());
        // The frame is drawn only for the current node, and only while the tree allows selection.
        // A focused tree also gets the frame filled after growing it one border to the right and
        // bottom.
        if (currentRow && sheet.isSelectableNow()) {
            Rectangle selectionFrame = new Rectangle(rectangle);
            selectionFrame.shiftLeft(-1 * border);
            selectionFrame.extendBottom(2 * border);
            long color = BitMath.toColor(sheet.lineColor);
            ShapeDrawer.drawDoubleLine(canvasPainter, selectionFrame, color, color);
            if (focused) {
                selectionFrame.extendRight(border);
                selectionFrame.extendBottom(border);
                canvasPainter.fillRect(selectionFrame, color);
            }
        }

        // Example: text height 20 and line height 14 give an offset of 3, which centres the line.
        // Two more borders are then added to the top.
        int verticalOffset = (sheet.getTextHeight() - node.getLineHeight()) / 2; // центрируем вертикально
        node.paint(canvasPainter, rectangle.left(), rectangle.top() + verticalOffset + border + border, focused, currentRow);
    }

    @Override
    protected void onDraw(Canvas canvasPainter) {
        sheet.getOwnerSheet().drawing = true;

        canvasPainter.save();
        // Moves the canvas back by the layout origin, so cell rectangles given in sheet
        // coordinates land at the view's origin. restore at the end undoes this.
        canvasPainter.translate(-offsetX, -offsetY);

        sheet.onPrepare();

        graphics.canvas = canvasPainter;
        drawCell(graphics);

        sheet.getOwnerSheet().markDrawn();
        sheet.getOwnerSheet().drawing = false;

        canvasPainter.restore();
    }
}
