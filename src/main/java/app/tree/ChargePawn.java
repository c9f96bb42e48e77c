package app.tree;

import app.drawing.Point2;
import app.sheet2.WidgetPainter;
import app.formula.BinaryReader;
import app.draw.canvas.CanvasPainter;
import d.f.a.i.image.Rectangle;

/**
 * Edit box of type 18 with a charge button that activates the lookup cell on release.
 */
public class ChargePawn extends EditBox
{
  /*=====================================
	Attributes
  =====================================*/
  private final int typeCode = 111;
  /**
   * True while a press that began on the anchor stays on it.
   */
  private boolean charging = false;


  /*=====================================
	Constructors
  =====================================*/
  public ChargePawn()
    { super();}

  public ChargePawn(ChargePawn copy)
  { //Set the field values
    super(copy);
    charging = copy.charging;
  }


  /*=====================================
	Public
  =====================================*/
  @Override
  public int getType()
    { return 18; }
  public Rectangle getChargeAnchor()
    { return (getAnchor()); }

  @Override
  public void readState(BinaryReader reader)
    { super.readState(reader); }


  /**
   * Get the area of the host that's occupied by the record's contents.
   *
   * @param flag - Optional cue
   * @return - Text area as a rectangle
   */
  @Override
  public Rectangle getContentBounds(boolean flag)
  {  //Setup
    Rectangle area = super.getContentBounds(flag);

    //Return with area
    area.extendRight(-getStayOffset());
    // The offset is always trimmed here, unlike in StayPawn where this depends on edit rights.
    return area;}


  /**
   * Perform the action on the lookup cell.
   *
   * @return - Whether the action was performed
   */
  @Override
  public boolean activate()
  {  //Try to locate selector record
    Cell refer = getSheet().
      findLookupCell(getRowIndex());
    // Fails when no lookup cell matches the index.
    if (refer == null)
      return false;

    //Let the lookup cell perform it; the pawn itself, when it is that cell, activates as a plain cell
    return (getSheet().allowsEdit(refer) && (refer == this ? super.activate() : refer.activate()));
  }

  /**
   * Paint the record and its charge button.
   *
   * @param canvas - Canvas surface to draw into
   * @param area  - Background area to paint
   */
  @Override
  public void paintClipped(CanvasPainter canvas, Rectangle area)
  {  //Paint the outline of the control
    super.paintClipped(canvas, area);
    if (!getSheet().canEdit(this))
      return;

    //Update view for unlocked
    syncText();

    //Validate dimensions
    boolean test = (getSheet().isInRangeList(this));
    // Style 14 inside the range list, 10 outside.
    Rectangle inside = getChargeAnchor();

    //Style by range list membership
    int value = test ? 14:
      10;

    //Draw default shapes if needed
    WidgetPainter.drawControlImage(canvas, getSheet().getSelectionIndex2(),
      inside, value, charging);

    //Paint the border
    paintBorder(canvas);
  }


  /**
   * Test whether the record takes input.
   *
   * @return - Whether the record is usable
   */
  @Override
  public boolean isPhantom()
  {
    // Without header height this returns false before any other check.
    if (!isInteractive())
      return false;
    if (!isVisibleNow())
      return false;
    if (isReadOnlyNow())
      return false;
    if (isBusy())
      return false;
    // A zero width or height is not usable.
    return (getWidth() >= 1 && getHeight() >= 1);
  }

  @Override
  public boolean isDraggable()
    { return (true); }

  @Override
  public int onPress(Point2 position)
  {  //Ignore when not usable
    if (!isInteractive())
      return (0);
    if (!isPhantom())
      return (0);
    if (!isVisibleNow())
      return (0);
    if (!isEditAllowed())
      return (0);
    if (!getSheet().canEdit(this))
      return (0);

    //Extract the attribute rectangle
    Rectangle paint = getChargeAnchor();
    boolean test = (paint.contains(position));
    // A press outside the anchor returns 2 and starts no charge.
    if (!test)
      return 2;

    //Start charging
    charging = true;
    applyBounds(paint);
    return (6);
  }

  @Override
  public int onRelease(Point2 position)
  {  //Ignore when not usable
    if (!isInteractive())
      return (0);
    if (!isPhantom())
      return (0);
    if (!isVisibleNow())
      return (0);
    if (!isEditAllowed())
      return (0);
    if (!getSheet().canEdit(this))
      return (0);

    //Finish a pending charge
    if (charging)
    {  //Send the request to the lookup
      // Cleared first, so one press activates at most once. Content change is signalled even if
      // activate fails.
      charging = false;
      activate();
      markChanged();
    }

    //Cancel event processing
    return (0);
  }

  @Override
  public int onDrag(Point2 position)
  {  //Exit if not editable
    if (!isInteractive())
      return (0);
    // A drag is tracked only when readOnly2() is true.
    if (!getSheet().isDragging())
      return (0);
    if (!getSheet().canEdit(this))
      return (0);

    //Extract the attribute rectangle
    Rectangle paint = getChargeAnchor();
    boolean test = (paint.contains(position));
    // applyBounds runs only when the flag changes; 6 is always returned.
    if (charging != test)
    {  //Apply the toggle
      charging = test;
      applyBounds(paint);
    }

    return (6);
  }

}
