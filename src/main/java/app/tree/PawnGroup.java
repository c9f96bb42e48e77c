package app.tree;

import app.drawing.Point2;
import app.sheet.Element;
import app.sheet.RecordFactory;
import app.sheet.SheetView;
import app.drawing.Point2;
import app.sheet2.NamedEntry;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.ObjectList;
import app.draw.canvas.CanvasPainter;
import app.draw.style.RegionPath;
import d.f.a.i.image.Rectangle;

/**
 * Group of type 26 whose children are cloned from the template named by its text, with a height
 * that follows them.
 */
public class PawnGroup extends EditBox
{
  /*=====================================
	Attributes
  =====================================*/
	private final int typeCode;
  /**
   * The group owns these records; they are always clones, never the template's own records.
   */
  private ObjectList children;
  /**
   * True only during setBusy. It makes setContent rebuild the children even when the text is
   * unchanged.
   */
  private boolean syncing;


  /*=====================================
	Constructors
  =====================================*/
  public PawnGroup()
  {
    super();
    typeCode = 110;
    children = new ObjectList();
    syncing = false;
  }

  /**
   * Children are cloned from the copy, not shared with it.
   */
  PawnGroup(PawnGroup copy)
  { //Set default control settings
    super(copy);
    typeCode = 110;
    children = new ObjectList();
    syncing = false;

    //Append all the children
    addChildren(copy.children);
  }


  /*=====================================
	Public
  =====================================*/
  @Override
  public boolean setBusy(boolean busy)
  { syncing = true;
    // Any setContent reached from the ancestor call reloads the children.
    boolean res = super.setBusy(busy);
    syncing = false;
    return res;
  }

  /**
   * Plain value updates always use mode 1.
   */
  @Override
  public void setValue(CellValue value)
    { setValueMode(value, 1); }

  @Override
  public void setValueMode(CellValue value, int mode)
    { super.setValueMode(value, mode); }

  /**
   * Get the record type.
   *
   * @return - Type code of the record
   */
  @Override
  public int getType()
    { return 26; }

  /**
   * Store the associated model with the view.
   *
   * @param model - Element to be displayed
   */
  @Override
  public void attachToSheet(SheetView model)
  { //Attach this record
    super.attachToSheet(model);

    //Bind the children to the model's engine
    RecordFactory.applyAll(children, model.getEngine());
  }

  @Override
  public void onDestroy()
  { //Reset the children
    // Emptying the text drops the children before the ancestor tears down.
    resetInput(0);

    //Finish with the ancestor
    super.onDestroy();
  }

  @Override
  public void requestRepaint()
    { setActive(true); }

  @Override
  public boolean isVisible()
    { return (true); }

  @Override
  public boolean isDraggable()
    { return (true); }

  @Override
  public boolean isNotLocked()
    { return (false); }

  @Override
  public boolean isPhantom()
    { return false; }

  @Override
  public boolean isBusy()
    { return super.isBusy(); }

  @Override
  public int getHeightDelta()
  {  //Height needed by the children
    Rectangle children = getChildBounds();
    // Children height plus the frame, where the frame is the outer height minus the inner height.
    // Children 120, height 150 and inner 130 give 140; a merged height of 100 then returns 40.
    int delta = children.heightInt() + (getHeight() - getInnerBounds().heightInt());

    //Return the computed result
    int pixels = getSheet().getMergedHeight(this);
    // Never negative: returns 0 once the merged height covers the need.
    return (pixels >= delta ? 0: (delta - pixels));
  }

  @Override
  public void setSize(int width, int height)
  { //Update the height if items exist
    // The caller's height is replaced only when all four conditions hold; width always passes
    // through.
    if (children.count() > 0 && !isFrozen() && isInteractive() && canAddChildren())
    { height = getChildBounds().heightInt() +
        (getHeight() - getInnerBounds().heightInt());
    }

    //Call ancestor to finish
    super.setSize(width, height);
  }

  @Override
  public boolean canAddChildren()
  { //Not while the sheet is locked
    // A locked sheet wins over active mode.
    if (getSheet().isLocked4())
      return false;

    //Always in active mode
    if (getSheet().hasActiveMode())
      return true;

    //Analyze dimensions
    return hasRoom();
  }

  public void adjustHeight()
  {  //Stop if children can't be added
    if (!canAddChildren())
      return;

    //Find the owning rows
    ItemList rows = getSheet().getItemAt(getRowIndex());
    // Without owning rows nothing is resized.
    if (rows == null)
      return;

    //Height needed by the children
    int required = getChildBounds().heightInt() +
             (getHeight() - getInnerBounds().heightInt());

    //Compare with the current height
    if (isInteractive())
    {  //Keep the minimum
      // dirtyFlag acts as the minimum height.
      if (required < minHeight)
        required = minHeight;

      //Nothing to do if unchanged
      int height = getHeight();
      if (height == required)
        return;

      //Don't shrink in active mode
      if (height > required && getSheet().hasActiveMode())
      {
        // In active mode a shrink is skipped only when several rows are flagged; growth always
        // proceeds.
        if (rows.hasMultipleFlagged())
          return;
      }
    }

    //Force minimum
    int value = rows.getMaxWidth();
    // The rows' max width is also a lower bound.
    if (value > required)
      required = value;

    //Apply the result
    rows.setItemsColumn(required);
    getSheet().finishEditing();
  }

  @Override
  public void shiftChildren(Point2 delta)
  {  //Only when there is a move
    // A zero move touches neither the column names nor the children.
    if (delta.x != 0 || delta.y != 0)
    {  //Move the column names along
      bounds.offsetBy(delta);

      //Move all contents
      for (int i = 0; i < children.count(); i++)
      {
        Element view = (Element)children.getItem(i);
        if (view != null)
          view.translate(delta);
      }
    }
  }

  @Override
  public void setActive(boolean flag)
  {  //Leave to the ancestor when not requested, frozen or empty
    Rectangle inner;

     // A false flag, a frozen group or an empty group goes to the ancestor with false.
     if (!flag || isFrozen() || children.count() < 1)
    { super.setActive(false);
      return; }

    //Offset of the contents to the inner area
    inner = getInnerBounds();
    Rectangle work = getChildBounds();
    // Moves the children's union so its top-left meets the inner top-left. Inner (10,20) and union
    // (4,25) give a delta of (6,-5).
    Point2 delta = new Point2(
      (inner.left()) - work.left(),
      (inner.top()) - work.top()
    );

    //Move each child
    for (int i = 0; i < children.count(); i++)
    {  //Translate the record to new area
       Element view = (Element)children.getItem(i);
       if (view != null)
        view.translate(delta);
    }
  }

  @Override
  public int onPress(Point2 pos)
  {  //Look for a child that takes the press, last first
    // Painting runs first to last, so later children lie on top and get the press first.
    for (int i = children.lastIndex(); i >= 0; i--)
    {
      Element view = (Element)children.getItem(i);

      //Test for disqualification
      if (view.getType2() == 79)
        continue;
      if (view.getType2() == 54)
        continue;
      if (view.getType2() == 59)
        continue;
      if (!view.isAvailable())
        continue;
      if (view.getType2() == 44)
        continue;
      if (view.getType2() == 20)
        continue;
      if (view.getType2() == 81)
        continue;

      //Skip children with a sub state
      if (view.getSubState() != null)
        continue;

      //Test hit-testing
      if (!view.hitTest(pos, 0))
        continue;

      //Done when the child accepts it
      if (view.acceptDropOn(pos))
        return (0);
    }

    //No child took the press
    addFlag(32);
    // Returns 0 either way; attach state 32 is set only when no child accepted.
    return (0);
  }

  public Rectangle getChildBounds()
  {  //Setup default limits
    // An empty list yields a zero rectangle.
    Rectangle limits = new Rectangle(0, 0, 0, 0);
    Rectangle inPoints;

    //Process each child
    for (int i = 0; i < children.count(); i++)
    {
       Element view = (Element)children.getItem(i);

       //Add the child's bounds to the union
       inPoints = view.getCurrentBounds();
       limits.setUnion(limits, inPoints);
    }

    //Return the union rectangle
    return (limits);
  }


  @Override
  public void setContent(String source)
  {  //Store for sameness checks
    // The previous text is kept to detect a change.
    String str = text;

    //Update displayed name
    super.setContent(source);
    // Rebuilds only on a real text change, or always while syncing.
    if (syncing || !text.equals(str))
    {   //Drop the old children
      clearChildren();

      //Load the children from a matching template
      if (!text.isEmpty())
      {  //Try to find a matching item template
        // No matching template leaves the group empty.
        NamedEntry unit = getSheet().
          findTemplate(text);
        if (unit != null)
          addChildren(unit.body);

        //Initialize the children
        if (children.count() > 0)
        {  //Bind the children to the engine
          // Children are bound to the engine before each begins editing.
          RecordFactory.applyAll(children,
            getFormView());
          requestRepaint();

          //Prepare children each
          for (int i = 0; i < children.count(); i++)
          {  //Begin editing the element
            Element view = (Element)children.getItem(i);
            view.beginEdit(1);
          }}
      }

      //Adjust for new size restriction
      adjustHeight();
      // Runs even when the new text is empty, so the height follows the cleared list.
      markChanged();
    }
  }

  public void addChildren(ObjectList items)
  {  //Reset the children
    // Replaces the current children. Template items are cloned, and null clones are dropped.
    clearChildren();

    //Process each item
    for (int i = 0; i < items.count(); i++)
    {  //Confirm the item
       Element view =
         (Element)items.getItem(i);

       //Clone the record from template
       view = RecordFactory.cloneRecord(view);

        //Keep the clone
        if (view != null)
          children.addAndGetIndex(view);
    }
  }

  public void clearChildren()
  {  //Visit each child before emptying the list
    for (int i = 0; i < children.count(); i++)
    {
       Element view = (Element)children.getItem(i);
    }
    children.clear();
  }

  @Override
  public void resetInput(int flag)
  {  //Set to empty text
    // Clearing goes through setContent so children are dropped and the height is refitted.
    setContent("");

    //Refresh the layout
      refreshLayout();
  }

  @Override
  public void readState(BinaryReader reader)
  { super.readState(reader);
    // The record is closed after the ancestor reads its part.
    reader.endRecord();
  }

  @Override
  public int onRelease(Point2 pos)
    { return super.onRelease(pos); }

  @Override
  public int onDrag(Point2 pos)
    { return super.onDrag(pos); }


  @Override
  public void paintClipped(CanvasPainter canvas, Rectangle area)
  {  //Paint the outline of the list
    super.paintBorder(canvas);

    //When list is empty
    if (children.count() < 1)
      return;

    //Shape the area to record
    Rectangle inner = getInnerBounds();
    // Painting is limited to the overlap of the inner area and the requested area.
    inner.intersectWith(inner, area);

    //Clip to the inner area
    RegionPath toptList = new RegionPath();
    area = new Rectangle(inner);

    //Provide internal contents to path
    if (!toptList.addRectangle(area))
      return;
    canvas.pushClip(area);

    //Save the painter settings
    canvas.savePen();
    canvas.clipPathRegion(toptList);

    //Paint each child
    for (int i = 0; i < children.count(); i++)
    {
       Element view =
         (Element)children.getItem(i);

      //Skip unavailable children
      if (!view.isAvailable())
        continue;

      //Skip children with style flag 8
      if ((view.getStyle() & 8) != 0)
        continue;

      //Paint only children within the inner area
      area = view.getCurrentBounds();
      Rectangle work = new Rectangle();
      // Only children overlapping the inner area are drawn, each clipped to it.
      if (work.intersectWith(area, inner))
      {
        view.openHelp();
        view.drawWithBounds(canvas, inner);
      }
    }

    //Reset the layer
    canvas.restorePaint(-1);

    getSheet().initialized();
  }

  @Override
  public boolean onFocusChange()
  { super.onFocusChange();
    return (true);
  }

  /** A frozen group keeps its height when children come and go. */
  public boolean frozen;
  /** The smallest height the group keeps. */
  public int minHeight;

  public boolean isFrozen()
    { return frozen; }

  /** Room for children: the group has a width and a height. */
  public boolean hasRoom()
    { return getWidth() >= 1 && getHeight() >= 1; }
}
