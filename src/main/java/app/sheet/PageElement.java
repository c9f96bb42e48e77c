/*
 * Models one page: a nested ElementList of child elements plus page geometry in a ViewState2
 * (size, insets and a mode that swaps width and height), a zoom level, x and y offsets and a page
 * name. Visibility, paint, template, dismiss and finish-restore callbacks go unchanged to the
 * child list. Loading reads the page header from a BinaryReader, overwrites the page size, then
 * reads the child records into the list. setEngine passes the new form on to the list as well.
 */
package app.sheet;

import app.drawing.ShapeDrawer;
import app.file.FileManager;
import app.settings.UnitConverter;
import app.sheet2.ViewState2;
import app.sheet2.StyleInfo;
import app.sheet2.Script;
import d.f.a.i.image.Rectangle;
import app.drawing.Point2;
import app.draw.canvas.PageView;
import app.sheet2.MacroStore;
import app.ui.screen.FormView;
import app.formula.BinaryReader;

public class PageElement extends Element
{
    private final int kind = 24;
    /**
     * Any value above zero makes isInProgress true; resetChangeCount clamps it down to 1.
     */
    public int changeCount;
    public ElementList elements;
    public int offsetX;
    public int offsetY;
    public String pageName;
    public ViewState2 viewState;
    public int zoomLevel;

    public PageElement(PageView pageView)
    {
        super(pageView);
        this.viewState = new ViewState2();
        this.pageName = "";
        this.elements = new ElementList();
        this.elements = new ElementList(pageView);
        this.zoomLevel = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.changeCount = 0;
        ShapeDrawer.initDensity();
    }

    public PageElement(PageElement other)
    {
        this(other, 0);
    }

    /**
     * Filter 0 copies every child; otherwise a child is copied only if its style shares a bit with
     * filter and, while the engine runs, its condition evaluates true. Example: filter 0x4 copies
     * a child with style 0x6 but not one with 0x2. Null clones are dropped.
     */
    public PageElement(PageElement other, int filter)
    {
        super(other);

        this.viewState = new ViewState2();
        this.pageName = "";
        this.elements = new ElementList();
        this.elements = new ElementList(other.engine);
        // The copy refers to the same ViewState2 object as the source page.
        this.viewState = other.viewState;
        this.zoomLevel = other.zoomLevel;
        this.pageName = other.pageName;
        this.offsetX = other.offsetX;
        this.offsetY = other.offsetY;
        this.changeCount = other.changeCount;
        ShapeDrawer.initDensity();
        int i = 0;
        while (i < other.elements.count())
        {
            Element source = (Element) other.elements.get(i);
            int j = source.getStyle();
            if (((filter == 0) || ((j & filter) != 0)) && ((!getEngine().isRunning()) || (filter == 0) || (source.evaluateCondition())))
            {
                Element copy = RecordFactory.cloneRecord(source);
                if (copy != null)
                    this.elements.addAndGetIndex(copy);
            }
            i++;
        }
    }

    @Override
    public int getType2()
    {
        return 90;
    }

    @Override
    public void setEngine(FormView engine)
    {
        super.setEngine(engine);
        this.elements.setDocument(engine);
    }

    @Override
    public void onVisibility(boolean editable)
    {
        this.elements.setAllEditable(editable);
    }

    @Override
    public boolean isInProgress()
    {
        return this.changeCount > 0;
    }

    @Override
    public void finishRestore()
    {
        this.elements.finishElements();
    }

    @Override
    public int getSpacing()
    {
        return this.zoomLevel;
    }

    @Override
    public boolean trySelect()
    {
        return selectWith(true);
    }

    @Override
    public boolean selectWith(boolean flag)
    {
        // Every child is asked, with no early exit, and the result is true if any child reported
        // true.
        boolean selected = false;
        for (int i = 0; i < this.elements.count(); i++)
        {
            Element element = (Element) this.elements.get(i);
            if (element.selectWith(flag) == true)
                selected = true;
        }
        return selected;
    }

    @Override
    public void onPaint(MacroStore macroStore)
    {
        this.elements.applyColors(macroStore);
    }

    @Override
    public Script getFormatter()
    {
        return Script.loadScript(getEngine(), this.pageName, "(Page)");
    }

    @Override
    public boolean applyTemplate(int mode)
    {
        return this.elements.applyModeToAll(mode);
    }

    @Override
    public void loadState(BinaryReader reader)
    {
        this.viewState.readFrom(reader);
        // Optional fields follow in a fixed order (zoom, name, expression, x offset, y offset),
        // each present only when its flag bit is set; the reads must keep this order to match the
        // stream.
        int flags = reader.readSignedShort();
        if ((flags & 0x4) != 0)
            this.zoomLevel = reader.readSignedShort();
        if ((flags & 0x10) != 0)
            this.pageName = FileManager.decodeStringFromStream(reader);
        if ((flags & 0x80) != 0)
            expression = FileManager.decodeStringFromStream(reader);
        if ((flags & 0x20) != 0)
            this.offsetX = reader.readSignedShort();
        if ((flags & 0x40) != 0)
            this.offsetY = reader.readSignedShort();
        // The size read from the stream is overwritten with 575 mm in both directions before the
        // child records are read.
        viewState.size.x = UnitConverter.mmToTwips(575);
        viewState.size.y = UnitConverter.mmToTwips(575);
        RecordFactory.readRecords(engine, reader, this.elements);
    }

    @Override
    public void loadFrom(BinaryReader reader, StyleInfo styleInfo)
    {
        // Same header layout as loadState; only the child records are read with the supplied
        // StyleInfo.
        this.viewState.readFrom(reader);
        int flags = reader.readSignedShort();
        if ((flags & 0x4) != 0)
            this.zoomLevel = reader.readSignedShort();
        if ((flags & 0x10) != 0)
            this.pageName = FileManager.decodeStringFromStream(reader);
        if ((flags & 0x80) != 0)
            expression = FileManager.decodeStringFromStream(reader);
        if ((flags & 0x20) != 0)
            this.offsetX = reader.readSignedShort();
        if ((flags & 0x40) != 0)
            this.offsetY = reader.readSignedShort();
        viewState.size.x = UnitConverter.mmToTwips(575);
        viewState.size.y = UnitConverter.mmToTwips(575);
        RecordFactory.readRecordsWithContext(engine, reader, this.elements, styleInfo);
    }

    public ElementList getElements()
    {
        return this.elements;
    }

    public Point2 getViewRect()
    {
        // A non-zero mode swaps the axes: a 100 by 200 size comes back as 200 by 100.
        if (this.viewState.mode == 0)
            return new Point2(this.viewState.size);
        else
            return new Point2(this.viewState.size.y, this.viewState.size.x);
    }

    public ViewState2 getViewState()
    {
        return this.viewState;
    }

    public void resetChangeCount()
    {
        // Clamps to 1 without dropping to 0, so a page already in progress stays in progress.
        if (this.changeCount > 1)
            this.changeCount = 1;
    }

    public boolean updateViewState(ViewState2 newState)
    {
        // An equal state keeps the current object and reports false; otherwise the new object is
        // stored by reference.
        if (this.viewState.sameAs(newState))
            return false;
        this.viewState = newState;
        return true;
    }

    @Override
    public void onSelectAll()
    {
        for (int i = 0; i < this.elements.count(); i++)
        {
            Object item = this.elements.getItem(i);
            // Non-Element entries are skipped.
            if ((item instanceof Element))
            {
                Element element = (Element) item;
                if (element != null)
                    element.onSelectAll();
            }
        }
    }

    @Override
    public Rectangle getBoundsCopy2()
    {
        // Starts from the insets, then sets right and bottom to the oriented size minus the right
        // and bottom insets; with width 1000 and a right inset of 50 the right edge is 950. The
        // result may then be snapped.
        Rectangle bounds = new Rectangle(this.viewState.insets);
        int i;
        int j;
        if (this.viewState.mode == 0)
        {
            i = this.viewState.size.x;
            j = this.viewState.size.y;
        } else
        {
            j = this.viewState.size.x;
            i = this.viewState.size.y;
        }
        int k = i - this.viewState.insets.right();
        int l = j - this.viewState.insets.bottom();
        bounds.setRight(k);
        bounds.setBottom(l);
        ShapeDrawer.snapRectIfEnabled(bounds);
        return bounds;
    }

    @Override
    public void onDismiss()
    {
        this.elements.refreshAll();
    }
}
