/*
 * A view that paints the children of one group element onto its own canvas. onDraw translates the
 * canvas by the group's scaled top-left corner, reads and scales the clip bounds, and then walks
 * the children through updateChildren. Each eligible child is first offered to ViewDispatcher.
 * Children that intersect the given bounds and are refused by the dispatcher are drawn with the
 * shared CanvasPainter. computeScrollOffset and computeOffsetFor share offsetX and offsetY, so the
 * second returns whatever is already stored unless its own conditions overwrite it.
 */
package app.view.imagebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import app.draw.canvas.CanvasPainter;
import app.formula.ObjectList;
import app.host.AppHost;
import d.f.a.i.image.Rectangle;
import app.sheet.Element;
import app.sheet.GroupElement;
import app.ui.nativeview.PageHostView;
import app.ui.nativeview.ViewDispatcher;

public class CanvasOverlayView extends PageHostView {

    public GroupElement layout = null;
    int offsetX = 0;
    int offsetY = 0;
    CanvasPainter painter = new CanvasPainter();
    Rect clipRect = new Rect();
    Rectangle dirtyBounds = new Rectangle();
    /**
     * Built from 0, 0, 100000, 100000; onDraw passes this fixed rectangle, not dirtyBounds, to
     * updateChildren.
     */
    Rectangle fullBounds = new Rectangle(0, 0, 100000, 100000);

    public CanvasOverlayView(Context context, GroupElement groupElement) {
        super(context, groupElement);

        layout = groupElement;
    }

    public int[] computeScrollOffset() {
        int[] offsets;
        offsets = new int[2];

        // Offsets are the negated top-left of the layout bounds, so a group at left 40, top 10
        // yields {-40, -10}; the fields keep them for computeOffsetFor.
        offsetX = -layout.getBoundsCopy().getRect().left;
        offsetY = -layout.getBoundsCopy().getRect().top;

        offsets[0] = offsetX;
        offsets[1] = offsetY;

        return offsets;
    }

    public int[] computeOffsetFor(PressableImageButton button) {
        int[] offsets = new int[2];
        // The masks 67 and 140 select two disjoint bit groups of props.offset; each shift below
        // needs its group to equal one exact value and props.width to be one of two values.
        int styleRecord = layout.props.offset;
        int horizontalFlags = styleRecord & 67;
        int verticalFlags = styleRecord & 140;
        int dx = layout.props.width;

        // With a null button, or when neither condition holds, the offsets stored by an earlier
        // call are returned unchanged.
        if (button != null) {
            if (verticalFlags == 8 && (dx == 4 || dx == 3)) {
                // The image height is converted with toPlatformUnits before negating, so an
                // imageHeight of 30 gives -toPlatformUnits(30).
                offsetY = -AppHost.toPlatformUnits(button.imageHeight);

            }

            if (horizontalFlags == 2 && (dx == 2 || dx == 1)) {
                offsetX = -AppHost.toPlatformUnits(button.imageWidth);
            }
        }

        offsets[0] = offsetX;
        offsets[1] = offsetY;

        return offsets;
    }

    public void updateChildren(CanvasPainter painter, Rectangle dirtyBounds) {
        ObjectList children = layout.children;

        for (int i = 0; i < children.count(); i++) {
            Element mChild = (Element) children.getItem(i);

            // Only children that have a sub-state and report both available and fitting are
            // handled; others are skipped silently.
            if (mChild.subState != null && mChild.isAvailable() && mChild.checkFits()) {

                Rectangle mChildFrame = mChild.getCurrentBounds();

                // A child outside the bounds is still handed to the dispatcher but is never
                // painted here, whatever the dispatcher returns.
                if (!Rectangle.intersects(mChildFrame, dirtyBounds)) {
                    ViewDispatcher.dispatchItemTo(mChild.getEngine(), mChild, mChild.getSubState());
                } else if (!ViewDispatcher.dispatchItemTo(mChild.getEngine(), mChild, mChild.getSubState())) {

                    // Reached only when the dispatcher returns false for an intersecting child;
                    // openHelp runs before the child paints itself.
                    mChild.openHelp();

                    mChild.drawWithBounds(painter, dirtyBounds);
                }

            }
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The painter draws onto whichever canvas this call supplies, so it is reassigned on every
        // draw.
        painter.canvas = canvas;

        Rect layoutSize = AppHost.scaleLayoutRect(layout.getBoundsCopy()).getRect();

        // save and restore bracket the translation so it does not carry over to later drawing on
        // the same canvas.
        canvas.save();

        canvas.translate(-layoutSize.left, -layoutSize.top);

        clipRect.set(0, 0, 0, 0);

        // The clip bounds are scaled by AppHost and kept in dirtyBounds; the child pass below uses
        // fullBounds instead.
        canvas.getClipBounds(clipRect);
        AppHost.scaleRect(clipRect);

        dirtyBounds.set(0, 0, 0, 0);
        dirtyBounds.setRect(clipRect);

        updateChildren(painter, fullBounds);

        canvas.restore();

    }

}
