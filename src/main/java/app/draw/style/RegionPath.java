/*
 * A Path that the polygon, rectangle and rounded-rectangle methods fill with shapes given in
 * layout coordinates. Each method converts its shape through AppHost scaling and appends it to the
 * same path, then returns true.
 */
package app.draw.style;

import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import app.host.AppHost;
import d.f.a.i.image.Rectangle;
import app.drawing.Point2;

public class RegionPath extends Path {
    public boolean addRegionStub(int x0, int x1, int y0, int y1) {
        Log.d("lorsanix", "CRgn 구현안됨3");

        return true;
    }
    public boolean isValid() {
        return true;
    }
    public boolean addPolygon(Point2[] pts, int n, int i) {
        Point2 pt = pts[0];
        // pts[0] must be non-null; the incoming i is ignored and reused as the loop index.
        moveTo(AppHost.toDpRounded(pt.getX()), AppHost.toDpRounded(pt.getY()));
        for (i = 1; i < n; i++) {
            pt = pts[i];
            // A null entry ends the polygon early, so n is only an upper bound on the points used.
            if (pt == null)
                break;
            lineTo(AppHost.toDpRounded(pt.getX()), AppHost.toDpRounded(pt.getY()));
        }
        // Draws a line back to the first point to close the outline, so points A, B, C give
        // A-B-C-A.
        pt = pts[0];
        lineTo(AppHost.toDpRounded(pt.getX()), AppHost.toDpRounded(pt.getY()));
        return true;
    }
    public boolean addRectangle(Rectangle rect) {
        super.addRect(new RectF(AppHost.scaleLayoutRect(rect).getRect()),
                Direction.CW);
        return true;
    }
    public boolean addRoundedRect(int x0, int y0, int x1, int y1, int cx, int cy) {
        Rectangle rect = new Rectangle(x0,y0,x1,y1);
        // Corner radii are half the scaled sizes, with integer truncation: if scaling leaves 7
        // unchanged, the radius is 3, and it is used for all four corners.
        cx = AppHost.toScaledInt(cx)/2;
        cy = AppHost.toScaledInt(cy)/2;
        float[] rr = new float[] { cx,cy, cx,cy, cx,cy, cx,cy };
        super.addRoundRect(new RectF(AppHost.scaleLayoutRect(rect).getRect()),
                rr, Path.Direction.CW);
        return true;
    }
    /** Makes the region the rectangle rect; false when it is empty. */
    public boolean isValid(Rectangle rect) {
        // Because && evaluates left to right, the rectangle is appended even when its width or
        // height is zero.
        return addRectangle(rect) && rect.width() > 0 && rect.height() > 0;
    }
}
