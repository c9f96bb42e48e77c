/*
 * Keeps the ordered collection of Element objects for one FormView and runs document-wide work
 * over them: finishing a newly drawn element, hit-testing a point, merging bounds, painting, and
 * passing lifecycle callbacks to each item. Index order is stacking order: painting walks from
 * index 0 upward, while each hit test walks from the last index down, so the element added last is
 * found first. The list shrinks through removeElement and clearElements, and applyAction discards
 * rejected elements through removeElement. The document must be set, by constructor or
 * setDocument, before applyAction, findBestElement, layoutElements or getTopElement run, since
 * they call into it.
 */
package app.sheet;

import app.settings.UnitConverter;
import app.sheet2.ViewState;
import app.sheet2.TextStyle;
import d.f.a.i.image.Rectangle;
import app.drawing.Point2;
import app.draw.canvas.PageView;
import app.sheet2.MacroStore;
import app.sheet2.LineDecoration;
import app.sheet2.LayerEffect;
import app.draw.canvas.CanvasPainter;
import app.formula.ObjectList;
import app.ui.screen.FormView;
import app.ui.screen.PageLoader;
import app.ui.nativeview.PanelPresenter;
import app.ui.nativeview.ViewDispatcher;

import java.util.Iterator;

public class ElementList extends ObjectList
{
    /**
     * The form this list belongs to; it is held by reference, and the copy constructor passes the
     * same one on.
     */
    public FormView document;

    public ElementList()
    {
    }

    public ElementList(PageView pageView)
    {
        // The PageView passed here must actually be a FormView, or the cast throws
        // ClassCastException.
        this.document = (FormView) pageView;
    }

    public ElementList(ElementList other)
    {
        this.document = other.document;
        // Deep copy: the document reference is shared, but each item is cloned through
        // RecordFactory and appended in the same order.
        Iterator iterator = other.iterator();
        while (true)
        {
            if (iterator.hasNext())
            {
                Element element = (Element) iterator.next();
                addElement(RecordFactory.cloneRecord(element));
            }
            else
                return;
        }
    }

    /** The element at index, or null. */
    @Override
    public Element getItem(int index)
    {
        Object o = super.getItem(index);
        // Anything from the base lookup that is not an Element comes back as null instead of
        // throwing.
        return o instanceof Element ? (Element) o : null;
    }

    @Override
    public Element get(int index)
    {
        // Unlike getItem, this cast throws ClassCastException when the slot holds a non-Element.
        return (Element) super.get(index);
    }

    /**
     * Finishes a newly drawn element for a tool action: it is rejected if too small or if a
     * required setup step fails, otherwise it gets default styling, focus and a commit. Returns
     * the element, or null after removing it from this list.
     */
    public Element applyAction(int action, Element element)
    {
        this.document.setFocusedElement(null);
        // Duplicate points are dropped before the bounds are measured, so the size check below
        // sees the cleaned outline.
        if (element.getType2() == 20)
            ((PolylineShape) element).removeDuplicatePoints();
        Rectangle bounds = element.getBoundsCopy2();
        // Text actions 10 and 11 skip the size test; for other actions an element smaller than the
        // twip size of 3 points in both width and height is discarded.
        if ((action != 10) && (action != 11))
        {
            int i = Math.abs(bounds.width());
            int j = Math.abs(bounds.heightInt());
            int k = UnitConverter.intPointsToTwips(3);
            if ((i < k) && (j < k))
            {
                removeElement(element, true);
                return null;
            }
        }
        // actions 13..16 are handled as action 12 with a padding style
        int m;
        // Trace: action 13 becomes 28, so m is 15; action 16 gives m 18. Every other action leaves
        // m at 0, so the padding style is touched only for these four.
        if ((13 <= action) && (action <= 16))
        {
            action += 15;
            m = action - 13;
            action = 12;
        }
        else
            m = 0;
        if (action == 12)
        {
            // A type-10 record is created as the container and linked both ways; if creation
            // returns null the element is discarded.
            Element container = RecordFactory.createRecord(this.document, 10);
            if (container == null)
            {
                removeElement(element, true);
                return null;
            }
            element.onAdopt(container);
            container.onChildAdded(element);
            // The printable check runs only after the container link is made.
            if (!element.isPrintable())
            {
                removeElement(element, true);
                return null;
            }
            // Only reached for actions 13 to 16, which require the element to be an AlignedPanel.
            if (m > 0)
                ((AlignedPanel) element).padding.style = m;
        } else if ((action == 75) || (action == 76))
        {
            // Actions 75 and 76 require a SheetView; it is sized to the document's first and last
            // row, and a false result discards it.
            SheetView sheetView = (SheetView) element;
            if (!sheetView.setGridSize(this.document.firstRow, this.document.lastRow))
            {
                removeElement(element, true);
                return null;
            }
        } else if ((action == 10) || (action == 11))
        {
            // Text actions size the EditableText to the measured bounds before the printable
            // check; action 11 also turns on scaling.
            EditableText editableText = (EditableText) element;
            editableText.setBounds(bounds);
            if (!editableText.isPrintable())
            {
                removeElement(element, true);
                return null;
            }
            if (action == 11)
                editableText.enableScaling();
        }
        // Default styles are built fresh on every call, so nothing carries over between created
        // elements.
        TextStyle textStyle = new TextStyle();
        ViewState viewState = new ViewState();
        LayerEffect layerEffect = new LayerEffect();
        viewState.color = 0x1000004;
        layerEffect.primaryColor = 0x1000001;
        if ((action == 50) || (action == 57))
        {
            viewState.index = 5;
            layerEffect.flags = 1;
        }
        // Action 12 here also covers 13 to 16, which were remapped above.
        if ((action == 11) || (action == 12))
            layerEffect.flags = (layerEffect.flags | 0x1);
        else if ((action == 47) || (action == 58))
            layerEffect.secondaryColor = 0x1000002;
        // Elements of type 75 get none of this default styling; action 75 below sets paint mode
        // and border separately.
        if (element.getType2() != 75)
        {
            element.applyProperties(textStyle, -9);
            element.setPaintMode(viewState, 255);
            element.applyBorder(layerEffect, 255);
        }
        if (action == 11)
            element.setParentFlag(0);
        if (action == 75)
        {
            viewState.index = 5;
            layerEffect.flags = (layerEffect.flags | 0x1);
            element.setPaintMode(viewState, 255);
            element.applyBorder(layerEffect, 255);
        }
        if (action == 48)
        {
            LineDecoration lineDecoration = new LineDecoration();
            lineDecoration.style = 4;
            element.padding.merge(lineDecoration);
        }
        // These actions select the element and commit at once, before the general commit below.
        if ((action == 79) || (action == 54) || (action == 59) || (action == 68) || (action == 69) || (action == 62))
        {
            element.trySelect();
            element.commit();
        }
        // Focus moves to the element only after all styling, and the element is committed again.
        this.document.setFocusedView(element);
        element.commit();
        return element;
    }

    public Element findElement(Point2 point)
    {
        return findBestElement(point, 0, 0);
    }

    public Element findElementAt(Point2 point, int mode)
    {
        return findBestElement(point, 0, mode);
    }

    /**
     * Returns the element hit by point, trying up to three passes from the last index down. While
     * the document runs, pass one wants engine tag 1 items of type 81 or with a changed sub-state,
     * pass two wants width-fixed items without a sub-state, and pass three non-width-fixed items
     * without a sub-state. When not running, only pass three runs, checking just mode, the scaled
     * hit and selectability.
     */
    public Element findBestElement(Point2 point, int tolerance, int mode)
    {
        Element element;
        int i;
        if (this.document.isRunning())
        {
            for (i = lastIndex(); i >= 0; i--)
            {
                element = (Element) getItem(i);
                // Because && binds tighter than ||, mode 1 requires both a SheetView and
                // hasActiveMode; other modes accept any element. Pass two below applies no mode
                // test.
                if (((mode != 1) || ((element instanceof SheetView)) && (((SheetView) element).hasActiveMode())) && (element.getType2() != 79) && (element.getType2() != 54) && (element.getType2() != 59) && (element.isAvailable()) && (element.checkFits()) && (element.hitTest(point, tolerance)) && (element.isSelectableNow()) && (element.getType2() != 44) && (element.getType2() != 20) && (element.getEngine().tag == 1) && ((element.getType2() == 81) || ((element.getSubState() != null) && (element.getSubState().changed)))) {
                    return element;
                }
            }
            for (i = lastIndex(); i >= 0; i--)
            {
                element = (Element) getItem(i);
                if ((element.getType2() != 79) && (element.getType2() != 54) && (element.getType2() != 59) && (element.isAvailable()) && (element.checkFits()) && (element.isWidthFixed()) && (element.hitTestScaled(point, tolerance, mode)) && (element.isSelectableNow()) && (element.getType2() != 44) && (element.getType2() != 20) && (element.getType2() != 81) && (element.getSubState() == null)) {
                    return element;
                }
            }
        }
        for (i = lastIndex(); i >= 0; i--)
        {
            element = (Element) getItem(i);
            if (((mode != 1) || ((element instanceof SheetView)) && (((SheetView) element).hasActiveMode())) && ((!this.document.isRunning()) || ((element.getType2() != 79) && (element.getType2() != 54) && (element.getType2() != 59) && (element.isAvailable()) && (element.checkFits()) && (!element.isWidthFixed()) && (element.getType2() != 44) && (element.getType2() != 20) && (element.getType2() != 81) && (element.getSubState() == null))) && (element.hitTestScaled(point, tolerance, mode)) && (element.isSelectableNow())) {
                return element;
            }
        }
        return null;
    }

    public int indexOfElement(Element element)
    {
        // RecordFactory.indexOfFrom gets a start of -1; removeElement treats a negative result as
        // not found.
        return indexOfElementFrom(element, -1);
    }

    public int indexOfElementFrom(Element element, int start)
    {
        return RecordFactory.indexOfFrom(this, element, start);
    }

    public Element findTopElement(Point2 point)
    {
        for (int i = lastIndex(); i >= 0; i--)
        {
            Element element = (Element) getItem(i);
            // Like pass one of findBestElement without the mode, engine tag or changed checks: any
            // type-81 item or item with a sub-state whose area contains the point.
            if ((element.getType2() != 79) && (element.getType2() != 54) && (element.getType2() != 59) && (element.isAvailable()) && (element.checkFits()) && (element.containsPoint(point)) && (element.isSelectableNow()) && ((element.getType2() == 81) || (element.getSubState() != null)))
                return element;
        }
        return null;
    }

    public Rectangle computeBounds()
    {
        return computeBoundsOf(false);
    }

    /**
     * Types 79, 54, 59, 81 and anything with a sub-state are left out. The accumulator starts as a
     * zero rectangle at 0,0, which is what an empty list returns.
     */
    public Rectangle computeBoundsOf(boolean flag)
    {
        Rectangle bounds = new Rectangle(0, 0, 0, 0);
        for (int i = 0; i < count(); i++)
        {
            Element element = (Element) getItem(i);
            if ((element.getType2() != 79) && (element.getType2() != 54) && (element.getType2() != 59) && (element.getType2() != 81) && (element.getSubState() == null))
                bounds.setUnion(bounds, element.getBoundsFor(flag));
        }
        return bounds;
    }

    public Element getTopElement()
    {
        return this.document.getFocusedField();
    }

    public Rectangle computeVisibleBounds()
    {
        return computeBoundsFiltered(false);
    }

    /**
     * With filter false every element counts; with true the same exclusions as computeBoundsOf
     * apply. computeBoundsFlagged below differs only in requiring a non-null sub-state.
     */
    public Rectangle computeBoundsFiltered(boolean filter)
    {
        Rectangle bounds = new Rectangle(0, 0, 0, 0);
        for (int i = 0; i < count(); i++)
        {
            Element element = (Element) getItem(i);
            if ((!filter) || ((element.getType2() != 79) && (element.getType2() != 54) && (element.getType2() != 59) && (element.getType2() != 81) && (element.getSubState() == null)))
                bounds.setUnion(bounds, element.getBoundsCopy2());
        }
        return bounds;
    }

    public Rectangle computeBoundsFlagged(boolean filter)
    {
        Rectangle bounds = new Rectangle(0, 0, 0, 0);
        for (int i = 0; i < count(); i++)
        {
            Element element = (Element) getItem(i);
            if ((!filter) || ((element.getType2() != 79) && (element.getType2() != 54) && (element.getType2() != 59) && (element.getType2() != 81) && (element.getSubState() != null)))
                bounds.setUnion(bounds, element.getBoundsCopy2());
        }
        return bounds;
    }

    /**
     * Returns true whatever each element's applyTemplate reports.
     */
    public boolean applyModeToAll(int mode)
    {
        for (int i = 0; i < count(); i++)
        {
            Element element = (Element) getItem(i);
            if (element != null)
                element.applyTemplate(mode);
        }
        return true;
    }

    public void applyOffset(Point2 offset)
    {
        // A zero offset skips the loop entirely.
        if ((offset.x != 0) || (offset.y != 0))
            for (int i = 0; i < count(); i++)
            {
                Element element = (Element) getItem(i);
                if (element != null)
                    element.translate(offset);
            }
    }

    /**
     * Handles one group per call: only elements whose isWidthFixed equals fixed are considered.
     * Unavailable items are skipped, type 81 first getting its panel ensured, as are items failing
     * checkFits or with style bit 0x8.
     */
    public void layoutElements(CanvasPainter painter, Rectangle clip, boolean fixed)
    {
        Rectangle area = new Rectangle(clip);
        for (int i = 0; i < count(); i++)
        {
            Element element = (Element) getItem(i);
            if (element.isWidthFixed() != fixed)
                continue;
            if (!element.isAvailable())
            {
                if (element.getType2() == 81)
                    PanelPresenter.ensurePanel(this.document, (GroupElement) element);
                continue;
            }
            if ((!element.checkFits()) || ((element.getStyle() & 0x8) != 0))
                continue;
            // Elements outside the clip are still dispatched to ViewDispatcher but never drawn.
            if (!Rectangle.intersects(element.getCurrentBounds(), area))
            {
                ViewDispatcher.dispatchItem(this.document, element);
                continue;
            }
            // Drawing happens only when the dispatcher returns false and the element has no
            // sub-state; layout is updated after each draw.
            if (!ViewDispatcher.dispatchItem(this.document, element))
                if (element.getSubState() == null)
                {
                    element.openHelp();
                    element.drawWithBounds(painter, area);
                    this.document.updateLayout();
                }
        }
        // The focused field is painted last, above the rest, only on the fixed pass, only when
        // this is the document's current list by equals, and only in mode 2 or 5.
        if (!fixed)
            return;
        if (getTopElement() == null)
            return;
        if (!equals(this.document.getElementList()))
            return;
        int j = this.document.getMode();
        if ((j != 2) && (j != 5))
            return;
        Element top = getTopElement();
        if (top != null)
            top.paintTo(painter);
    }

    public void refreshAll()
    {
        for (int i = 0; i < count(); i++)
        {
            Element element = (Element) getItem(i);
            if (element != null)
                element.onDismiss();
        }
    }

    public void setAllEditable(boolean editable)
    {
        for (int i = 0; i < count(); i++)
        {
            Element element = (Element) getItem(i);
            if (element != null)
                element.onVisibility(editable);
        }
    }

    public boolean removeElement(Element element, boolean release)
    {
        // Returns false and changes nothing when the element is absent; release only adds a
        // PageLoader call after removal.
        int i = indexOfElement(element);
        if (i >= 0)
        {
            removeAt(i);
            if (release)
                PageLoader.containsElement(element);
            return true;
        }
        return false;
    }

    public void clearElements(boolean release)
    {
        for (int i = 0; i < count(); i++)
        {
            Element element = (Element) getItem(i);
            // With release set, items PageLoader.containsElement accepts are removed one by one,
            // with i stepped back so the shifted item is not skipped; setSize(0) then empties the
            // list either way.
            if ((element != null) && (release) && (PageLoader.containsElement(element)))
            {
                removeAt(i);
                i--;
            }
        }
        setSize(0);
    }

    public void finishElements()
    {
        for (int i = 0; i < count(); i++)
        {
            Element element = (Element) getItem(i);
            if (element != null)
                element.finishRestore();
        }
    }

    public void applyColors(MacroStore macroStore)
    {
        for (int i = 0; i < count(); i++)
        {
            Element element = (Element) getItem(i);
            if (element != null)
                element.onPaint(macroStore);
        }
    }

    public void setDocument(FormView formView)
    {
        // The new form is also pushed to every item through RecordFactory.applyAll.
        this.document = formView;
        RecordFactory.applyAll(this, formView);
    }

    public void reset()
    {
    }
}
