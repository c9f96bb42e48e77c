/*
 * Draws one horizontal band of a sheet's rows as a pager page. The constructor fetches the
 * view-history entry for gridIndex, attaches to the sheet or sets a background depending on
 * whether the sheet's decoration is active, and takes pageSpan, the rows per page, from the
 * painter's visiblePages. hasPage is set only when the band's first row has a cell in column 0.
 * onDraw shifts the canvas so the band's top row is at the view's top, turns the clip bounds into
 * a viewport, and has the sheet copy that band of rows into it.
 */
package app.ui.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import app.draw.canvas.CanvasPainter;
import app.host.AppHost;
import d.f.a.i.image.Rectangle;
import app.sheet.ElementList;
import app.sheet.PageElement;
import app.sheet.SheetView;
import app.ui.nativeview.PageHostView;
import app.ui.nativeview.util.IdGenerator;
import app.ui.screen.FormView;

public class GridPagerView extends PageHostView {
    SheetView page = null;
    int pageSpan = 1;

    int gridIndex;
    PageElement element;
    ElementList elements;

    FormView host;

    Rect clipRect = new Rect();
    Rectangle viewport = new Rectangle();
    CanvasPainter drawer = new CanvasPainter();

    boolean hasPage;

    public GridPagerView(Context context, SheetView page, int gridIndex) {
        super(context,  page);
        setId(IdGenerator.nextId());
        this.page = page;
        this.gridIndex = gridIndex;
        element = page.getEngine().getViewHistory().getView(gridIndex);
        elements = element.getElements();
        host = page.engine;
        setContentDescription("GridPager  " + page.getName() + ":" + gridIndex);
        if (page.decoration.isActive()){
            IdGenerator.attachToSheet(page, this);
        } else
            setBackgroundDrawable(IdGenerator.createBackground(page));

        // Example: with visiblePages 10 and gridIndex 2 the band starts at row 20, so hasPage
        // checks the cell at row 20, column 0.
        pageSpan = page.painter.visiblePages;
        Object cell = page.getCell(gridIndex * pageSpan, 0);
        if (cell!=null){
            hasPage = true;
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (this.page == null || this.hasPage == false) return;
        drawer.canvas = canvas;
        Rect clip = AppHost.scaleLayoutRect(page.getBoundsCopy2()).getRect();

        canvas.save();
        int top = 0;
        // With firstRow 1 the band's first row is 2*10+1 = 21, and its top in scaled units becomes
        // the vertical offset; if that cell is missing, top stays 0.
        if (page.getCell(gridIndex * pageSpan + page.firstRow, 0)!=null){
            top = AppHost.toScaledInt(page.getCell(gridIndex * pageSpan + page.firstRow, 0).getTop());
        }
        canvas.translate(-clip.left, -top);
        canvas.getClipBounds(clipRect);

        // The clip bounds are read after the translate, then rescaled in place and copied into
        // viewport, which limits what copyRowRange draws.
        AppHost.scaleRect(clipRect);
        viewport.setRect(clipRect);
        page.beginLayout();
        // Example: gridIndex 2, pageSpan 10, firstRow 1 gives the row range from 21 to 31.
        page.copyRowRange(drawer, viewport, gridIndex * pageSpan + page.firstRow, pageSpan * (gridIndex + 1) + page.firstRow);
        page.getEngine().updateLayout();
        // Restoring undoes the translate so later drawing on this canvas is not shifted.
        canvas.restore();
    }
}
