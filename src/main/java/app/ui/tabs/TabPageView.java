/*
 * Draws the elements of one tab page of a TabContainer. The constructor loads the view-history
 * page for index, and the first time an index appears in page.host.pageIds it calls beginEdit(1)
 * on each element not already in progress. onDraw shifts the canvas to the container's scaled
 * bounds and walks the page's elements in list order, skipping some by type, fixed width,
 * availability, level or a style bit. Elements outside the viewport are only dispatched, while
 * those inside are drawn directly when ViewDispatcher does not handle them and they have no
 * sub-state. updateElement repoints an existing view to another page.
 */
package app.ui.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import app.draw.canvas.CanvasPainter;
import app.host.AppHost;
import d.f.a.i.image.Rectangle;
import app.sheet.Element;
import app.sheet.ElementList;
import app.sheet.GroupElement;
import app.sheet.PageElement;
import app.tree.TabContainer;
import app.ui.nativeview.PageHostView;
import app.ui.nativeview.PanelPresenter;
import app.ui.nativeview.ViewDispatcher;
import app.ui.nativeview.util.IdGenerator;
import app.ui.screen.FormView;

public class TabPageView extends PageHostView {
    TabContainer page = null;
    CanvasPainter drawer = new CanvasPainter();
    Rect clipRect = new Rect();
    Rectangle rowBounds = new Rectangle();

    int index;

    PageElement element;
    ElementList elements;

    FormView host;

    Rectangle viewport = new Rectangle();

    public TabPageView(Context context, TabContainer page, int index) {
        super(context, page);
        this.page = page;
        this.host = page.engine;
        this.index = index;
        element = page.getEngine().getViewHistory().getView(index);
        elements = element.getElements();
        setId(IdGenerator.nextId());
        setContentDescription("CCtlTab " + page.getName() + ":" + index);
        setBackgroundDrawable(IdGenerator.createBackground(page));
        boolean found = false;
        // pageIds belongs to the host and is shared by every tab view, so elements are prepared
        // once per index; a second view for index 3 skips the preparation.
        for (Integer key : page.host.pageIds) {
            if (key == index) {
                found = true;
                break;
            }
        }
        if (!found) {
            prepareElements(index);
            page.host.pageIds.addElement(index);
        }
    }

    private void prepareElements(int index) {
        for (Element ele : (Iterable<Element>) element.getElements()) {
            // Elements already in progress are left alone, so beginEdit is not started again on
            // them.
            if (!ele.isInProgress()) {
                ele.beginEdit(1);
            } else {
                continue;
            }
        }
    }

    /**
     * TabPageFragment calls this to reuse the first tab's view for its own page; the next onDraw
     * walks the new element list.
     */
    public void updateElement(int index) {
        element = page.getEngine().getViewHistory().getView(index);
        elements = element.getElements();
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The viewport is replaced by the container's bounds on every draw, so its initial
        // Rectangle is never used for clipping.
        viewport = page.getBoundsCopy2();
        Rect clip = AppHost.scaleLayoutRect(viewport).getRect();

        canvas.save();
        canvas.translate(-clip.left, -clip.top); // Translate to screen coordinates
        drawer.canvas = canvas;
        for (int i = 0; i < elements.count(); i++) {
            Element ele = (Element) elements.getItem(i);
            if (ele.getType2() == 47 || ele.isWidthFixed())
                continue;
            if (!ele.isAvailable()) {
                // Unavailable elements of type 81 still get their panel ensured before being
                // skipped.
                if (ele.getType2() == 81) {
                    PanelPresenter.ensurePanel(host, (GroupElement) ele);
                }
                continue;
            }
            // Element must have the same level with current page.
            if (ele.level != 0 && ele.level != index) {
                continue;
            }
            if ((ele.getStyle() & 8) != 0) {
                continue;
            }
            // Elements outside the viewport are still dispatched, so any native view they own gets
            // updated, but they are not drawn and the result is ignored.
            if (!Rectangle.intersects(ele.getCurrentBounds(), viewport)) {
                ViewDispatcher.dispatchItem(host, ele);
                continue;
            }

            boolean handled = ViewDispatcher.dispatchItem(host, ele);
            if (!handled && ele.getSubState() == null) {
                ele.onPrepare();
                ele.drawWithBounds(drawer, viewport);
                // Layout is updated after each element drawn directly, not once per frame.
                host.updateLayout();
            }
        }
        canvas.restore();
    }
}
