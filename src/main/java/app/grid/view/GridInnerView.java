/*
 * A vertical ScrollView holds one GridContentView, sized to at least the sheet's minimum bounds,
 * and passes every touch to its GridController after the normal scroll handling. Whether touches
 * go to onTouchMulti or onTouchSingle is fixed at construction, by whether the sheet had an active
 * sheet then.
 */
package app.grid.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;
import app.drawing.Point2;
import app.drawing.Point2;
import app.sheet.SheetView;
import app.host.AppHost;
import android.view.View;
import app.view.imagebutton.CanvasOverlayView;
import app.ui.nativeview.util.IdGenerator;

public class GridInnerView extends android.widget.ScrollView implements Sized {
    private final int innerId = 1004;
    /**
     * Set through GridController.setInterceptDisallowed.
     */
    boolean touchEnabled = false;
    Point2 touchPoint = new Point2();
    View nativeElement = null;
    /**
     * Set once in the constructor when the sheet has an active sheet; it chooses the touch path in
     * onTouchEvent.
     */
    boolean hasOverlay = false;
    CanvasOverlayView overlayView = null;
    Point2 overlayModel = null;
    public SheetView model;
    Rect bounds;
    GridController controller;
    GridContentView contentView;

    public GridInnerView(Context context,SheetView sheetView, Rect bound, GridController controller) {
        super(context);
        this.model = sheetView  ;
        this.bounds = bound;
        this.controller = controller ;
        Rect innerViewBound =          AppHost.scaleLayoutRect(sheetView.getBoundsAfterRefresh(true)).getRect();
        Rect minSize =                 AppHost.scaleLayoutRect(sheetView.getMinBounds()).getRect();
        if(sheetView.decoration.isActive()){
            IdGenerator.applyBackground(sheetView,this);
        }else {
            this.setBackgroundDrawable(IdGenerator.createBackground(sheetView));
        }
        // Each side takes the larger of the refreshed and minimum bounds; for example, bounds
        // 300×800 and a minimum of 400×600 give 400×800.
        int pixelWidth = innerViewBound.width() < minSize.width()  ? minSize.width()     : innerViewBound.width();
        int pixelHeight = innerViewBound.height() < minSize.height() ? minSize.height() : innerViewBound.height();
        int currentWidth = pixelWidth + 0;
        int currentHeight = pixelHeight + 0;
        contentView = new GridContentView(context, sheetView, controller);
        contentView.setContentDescription("GridInnerView:" + sheetView.getName());
        contentView.setMinimumWidth(currentWidth);
        contentView.setMinimumHeight(currentHeight);
        contentView.measure(currentWidth, currentHeight);
        this.addView(contentView);
        if (sheetView.getActiveSheet() != null) {
            hasOverlay = true;
            overlayModel = sheetView.getScrollOffset();
        }
    }

    /**
     * Recomputes the content size from the sheet's refreshed bounds and applies it as both minimum
     * size and layout size. getLayoutParams must be non-null, which holds once the constructor has
     * added the content view.
     */
    public void refresh(){
        contentView.owner = controller;
        Rect viewBounds = AppHost.scaleLayoutRect(model.getBoundsAfterRefresh(false)).getRect();
        Rect minSize = AppHost.scaleLayoutRect(model.getMinBounds()).getRect();
        int w = viewBounds.width() < minSize.width() ? minSize.width() : viewBounds.width();
        int h = viewBounds.height() < minSize.height() ? minSize.height() : viewBounds.height();
        int totalW = w + 0;
        int totalH = h + 0;
        contentView.setMinimumWidth(totalW);
        contentView.setMinimumHeight(totalH);
        contentView.measure(totalW, totalH);

        ViewGroup.LayoutParams contentLayoutParams = contentView.getLayoutParams();
        contentLayoutParams.width = totalW;
        contentLayoutParams.height = totalH;
        contentView.setLayoutParams(contentLayoutParams);

        contentView.invalidate();
    }

    public void invalidateContent(){
        if (contentView != null) {
            contentView.invalidate();
        }
    }

    @Override public int  getSize() {return model.pixelSize;  }

    public void redrawContent() {
        if (contentView != null) {
            contentView.invalidate();
        }
    }

    public void postRedrawContent() {
        if (contentView != null) {
            contentView.postInvalidate();
        }
    }

    /**
     * super runs first so the ScrollView can scroll; the controller's result, true on both paths,
     * is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if(hasOverlay){
            return controller.onTouchMulti(event);
        }else {
            return controller.onTouchSingle(event);
        }
    }
}
