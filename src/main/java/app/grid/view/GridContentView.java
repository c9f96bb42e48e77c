/*
 * Draws a SheetView into this view. onDraw shifts the canvas by the sheet's scaled bounds so that
 * sheet coordinates land at the view's top-left, turns the canvas clip into a scaled visible
 * region, and has the sheet draw only that region through a CanvasPainter.
 */
package app.grid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import app.host.AppHost;
import app.draw.canvas.CanvasPainter;
import d.f.a.i.image.Rectangle;
import app.sheet.SheetView;

public class GridContentView extends View {
    private final int id;
    Rect clipRect;
    CanvasPainter canvasWrapper;
    GridController owner;
    int padding;
    SheetView dataSource;
    Rectangle visibleRegion;

    public GridContentView(Context context, SheetView sheetView, GridController gridController) {
        super(context);
        id = 1002;
        padding = AppHost.toDevicePixels(0);
        clipRect = new Rect();
        visibleRegion = new Rectangle();
        canvasWrapper = new CanvasPainter();
        dataSource = sheetView;
        owner = gridController;
    }

    protected void onDraw(Canvas canvas) {
        if (dataSource != null) {
            // The wrapper is pointed at the canvas of each draw pass, so the sheet always paints
            // into the current canvas.
            canvasWrapper.canvas = canvas;
            Rect canvasBounds = AppHost.scaleLayoutRect(dataSource.getBoundsCopy2()).getRect();
            canvas.save();
            canvas.translate(-canvasBounds.left, -canvasBounds.top);
            clipRect.right += padding;
            clipRect.bottom += padding;
            // The clip is read after translation, so clipRect holds the visible area in sheet
            // coordinates.
            canvas.getClipBounds(clipRect);
            AppHost.scaleRect(clipRect);
            visibleRegion.setRect(clipRect);

            dataSource.initialize();
            dataSource.drawContent2(canvasWrapper, visibleRegion);
            // Reported only after drawContent2 returns, so the engine is told once the frame is
            // drawn.
            dataSource.getEngine().markDrawn();

            // Restoring undoes the translation before the caller draws anything else on the
            // canvas.
            canvas.restore();
        }
    }
}
