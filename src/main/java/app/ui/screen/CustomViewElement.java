/*
 * Sheet element that hosts a native Android view supplied by the activity. loadState reads the
 * view name, asks the activity, cast to CustomViewCallback, for a GaugeHost, attaches this element
 * to it and gives the gauge's view a fresh id. The first drawWithBounds call adds that view to the
 * view host using AbsoluteLayout params from the scaled bounds, offset by getOrigin. Later onShow
 * calls move it with updateViewLayout, and onHide removes it and dismisses the gauge. Attribute
 * tags starting with '@' are forwarded to the gauge, and activity results reach it as
 * "@requestCode" set to the result code.
 */
package app.ui.screen;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import app.draw.canvas.CanvasPainter;
import app.draw.canvas.PageView;
import app.file.FileManager;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.host.AppHost;
import app.host.CustomViewCallback;
import app.host.TempFiles;
import d.f.a.i.image.Rectangle;
import app.drawing.Point2;
import app.sheet.Element;
import app.ui.nativeview.util.IdGenerator;
import app.ui.widget.callback.PanelCallback;

public class CustomViewElement extends Element implements PanelCallback {

    private final int typeCode = 13;
    public String viewName = "";
    GaugeHost customView;
    public View layoutView;
    int viewId = 0;
    boolean addedToView = false;
    Intent resultIntent = null;

    public CustomViewElement(PageView page) {
        super(page);
    }

    public CustomViewElement(CustomViewElement ele) {
        super(ele);
    }

    @Override
    public int getType2() {
        return 61;
    }

    @Override
    public void onSelectionChanged(boolean flag) {
    }

    @Override
    public void onSelectedChange(boolean flag) {
        onShow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The intent is kept for getResultIntent; e.g. requestCode 5 and resultCode -1 call
        // setValue("@5", "-1").
        resultIntent = data;
        customView.setValue("@" + requestCode, "" + resultCode);
    }

    @Override
    public boolean applyAttribute(String pcTag, CellValue value) {
        TempFiles.logMessage("======== SetProperty");
        // The base class gets the first chance, and only tags it does not handle and that start
        // with '@' go to the gauge; false is returned even after forwarding.
        if (super.applyAttribute(pcTag, value)) return true;
        if (pcTag != null && pcTag.charAt(0) == '@' && customView != null) {
            customView.setValue(pcTag, value.toText());
            return false;
        }
        return false;
    }

    @Override
    public void onShow() {
        TempFiles.logMessage("======== updateview");
        Rect rl = AppHost.scaleLayoutRect(getBoundsCopy()).getRect();
        try {
            // The view is only moved when it is currently in the host, found by viewId; otherwise
            // nothing happens here and the next draw adds it through addViewToLayout.
            if (layoutView != null && getViewHost().findViewById(viewId) != null) {
                try {
                    TempFiles.logMessage("======== updateview2 " + rl.top);
                    Point2 root = getOrigin();
                    // Positions are relative to the origin: bounds left 150, top 300 with origin
                    // (100, 200) place the view at x 50, y 100.
                    AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(rl.width(), rl.height(), rl.left - root.x, rl.top - root.y);
                    getViewHost().updateViewLayout(layoutView, params);
                } catch (Exception e) {
                    TempFiles.logException(e);
                }

            }
        } catch (Exception e) {
            TempFiles.logException(e);
        }
    }

    @Override
    public void onHide() {
        if (layoutView == null)
            return;

        try {
            getViewHost().removeView(layoutView);
            customView.dismiss();
            // Clearing the flag makes the next drawWithBounds add the view again.
            addedToView = false;
        } catch (Exception e) {
            TempFiles.logException(e);
        }
    }

    @Override
    public boolean applyTemplate(int iType) {
        boolean ret = super.applyTemplate(iType);
        Rect rect = AppHost.scaleLayoutRect(getBoundsCopy()).getRect();
        TempFiles.logMessage("load  " + rect.top);
        return ret;
    }

    @Override
    public void loadState(BinaryReader reader) {
        super.loadState(reader);
        int flags;
        // Bit 0 of the flags says a view name follows; without it viewName keeps its current
        // value.
        flags = reader.readSignedShort();
        if ((flags & 1) != 0) {
            viewName = FileManager.decodeString(reader);
        }
        try {
            // Any failure here is logged and can leave layoutView null, and addViewToLayout and
            // onHide then return at once.
            customView = (GaugeHost)((CustomViewCallback)engine.activity).GetCustomView(viewName, getName());
            customView.attach(this);
            layoutView = customView.getView();
            viewId = IdGenerator.nextId();
            layoutView.setId(viewId);
        } catch (Exception e) {
            TempFiles.logException(e);
        }
    }

    public Intent getResultIntent(){
        return resultIntent;
    }

    public void addViewToLayout() {
        if (layoutView == null)
            return;
        // A view already in the host is only repositioned, so it is never added twice.
        if (getViewHost() != null && getViewHost().findViewById(viewId) != null) {
            onShow();
            return;
        }
        Rect posRect = AppHost.scaleLayoutRect(getBoundsCopy()).getRect();
        if (getViewHost() != null) {
            Point2 root = getOrigin();
            try {
                // A view can have only one parent, and addView throws if it is still attached
                // elsewhere, so it is detached first.
                if (layoutView.getParent() != null) {
                    ViewGroup p = (ViewGroup) layoutView.getParent();
                    p.removeView(layoutView);
                }
            } catch (Exception e) {
            }
            // The gauge receives its size as "width|height", e.g. "200|80".
            customView.setValue("size", posRect.width() + "|" + posRect.height());
            TempFiles.logMessage("======== addView " + posRect.top);
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(posRect.width(), posRect.height(), posRect.left - root.x, posRect.top - root.y);
            getViewHost().addView(layoutView, params);
        }
        // The flag is set even when there is no view host, so later draws do not call this again
        // until onHide clears it.
        addedToView = true;
    }

    @Override
    public boolean readAttribute(String key, CellValue dest) {
        if (super.readAttribute(key, dest)) return true;
        if (key != null && key.charAt(0) == '@') {
            if (customView != null) {
                // '@' keys that the base class does not resolve are answered by the gauge's
                // resolve, but the method still returns false.
                dest.setString(customView.resolve(key));
                return false;
            }
        }
        return false;
    }

    @Override
    public void drawWithBounds(CanvasPainter fn, Rectangle clip) {
        // Nothing is painted on the canvas; drawing only makes sure the native view has been
        // placed.
        if (!addedToView){
            addViewToLayout();
        }
    }

}
