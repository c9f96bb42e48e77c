/*
 * A horizontal scroller holding one GridContentView for a sheet. The constructor styles the
 * background from the sheet's defaults and sizes the content to the larger of the refreshed bounds
 * and the copied bounds. refreshContent re-sizes and re-attaches the content after the sheet
 * changes. Touches reach the scroller first and then the owner's onTouchSingle, which decides
 * whether they are consumed. getSize exposes the sheet's pixelSize through Sized, which BaseView
 * uses to skip zero-size children.
 */
package app.grid.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import app.drawing.Point2;
import app.host.AppHost;
import app.ui.nativeview.util.IdGenerator;
import app.sheet.SheetView;

public class GridScrollView extends HorizontalScrollView implements Sized {
    private final int id;
    GridContentView gridContent;
    Rect bounds;
    GridController owner;
    SheetView model;
    boolean initialized = false;
    Point2 lastPoint;

    public GridScrollView(Context context, SheetView sheetView, Rect rect, GridController gridController) {
        super(context);
        this.id = 1003;
        this.initialized = false;
        this.lastPoint = new Point2();
        this.model = sheetView;
        this.bounds = rect;
        this.owner = gridController;
        Rect contentDrawRect = AppHost.scaleLayoutRect(sheetView.getBoundsAfterRefresh(true)).getRect();
        Rect bg = AppHost.scaleLayoutRect(sheetView.getBoundsCopy2()).getRect();
        // When the sheet's defaults are enabled IdGenerator styles the view directly; otherwise it
        // supplies a background drawable.
        if (sheetView.defaults.isEnabled()) {
            IdGenerator.applyTo(sheetView, this);
        } else {
            setBackgroundDrawable(IdGenerator.createBackground(sheetView));
        }
        setScrollBarStyle(0);
        this.gridContent = new GridContentView(context, sheetView, gridController);
        this.gridContent.setContentDescription("HGridView:" + sheetView.getName());
        // The content is at least as large as the sheet's bounds.
        int contentWidth = contentDrawRect.width();
        int contentHeight = contentDrawRect.height();
        // For example, refreshed bounds of 300 by 100 and copied bounds of 400 by 80 give content
        // of 400 by 100.
        if (contentWidth < bg.width()) {
            contentWidth = bg.width();
        }
        if (contentHeight < bg.height()) {
            contentHeight = bg.height();
        }
        contentWidth += 0;
        contentHeight += 0;
        this.gridContent.setMinimumWidth(contentWidth);
        this.gridContent.setMinimumHeight(contentHeight);
        this.gridContent.measure(contentWidth, contentHeight);
        addView(this.gridContent);
    }

    public void refreshContent() {
        // Uses only the refreshed bounds, so unlike the constructor the content can end up smaller
        // than the copied bounds.
        Rect scaledRect = AppHost.scaleLayoutRect(this.model.getBoundsAfterRefresh(false)).getRect();
        this.gridContent.owner = this.owner;
        int w = scaledRect.width();
        int h = scaledRect.height();
        w += 0;
        h += 0;
        this.gridContent.setMinimumWidth(w);
        this.gridContent.setMinimumHeight(h);
        this.gridContent.measure(w, h);
        // The same child is removed and added again with match-parent params so that the new
        // minimum size takes effect in the next layout.
        removeAllViews();
        this.gridContent.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        addView(this.gridContent);
    }

    public void invalidateContent() {
        if (this.gridContent != null) {
            this.gridContent.invalidate();
        }
    }

    public int getSize() {
        return this.model.pixelSize;
    }

    public void invalidateAll() {
        super.invalidate();
        if (this.gridContent != null) {
            this.gridContent.invalidate();
        }
    }

    public void postInvalidateContent() {
        if (this.gridContent != null) {
            this.gridContent.postInvalidate();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The scroller still handles the event for scrolling, but its result is discarded in
        // favour of the owner's.
        super.onTouchEvent(event);
        return this.owner.onTouchSingle(event);
    }
}
