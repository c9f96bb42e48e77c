package app.tree;

import app.settings.AppSettings;
import app.drawing.Point2;
import app.drawing.Point2;
import app.sheet2.WidgetPainter;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.host.AppHost;
import app.messages.MessageHelper;
import app.draw.canvas.CanvasPainter;
import d.f.a.i.image.ImageLoader;
import d.f.a.i.image.Rectangle;
import app.grid.view.GridController;

/**
 * Masked input field of type 9 with a stay anchor whose press and release can show the record's
 * report.
 */
public class StayPawn extends MaskedInputField
{
	/*=====================================
	Attributes
  =====================================*/
  public boolean stayMode = false;
  /**
   * Press point in rounded dp. (0,0) means no stored point, and then the slop test is skipped.
   */
  Point2 stayBounds = new Point2();
  /**
   * True from a press until release, or while a drag stays inside the bounds; copied by the copy
   * constructor.
   */
  protected boolean stayed;


  /*=====================================
	Constructors
  =====================================*/
  public StayPawn()
  { super();
    stayed = false; }

  public StayPawn(StayPawn copy)
  { super(copy);
    stayed = copy.stayed; }


  /**
   * Get the record type.
   *
   * @return - Type code of the record
   */
  @Override
  public int getType()
    { return 9; }


  /**
   * Get the area of the host that's occupied by the record's contents.
   *
   * @param flag - Optional cue
   * @return - Text area as a rectangle
   */
  @Override
  public Rectangle getContentBounds(boolean flag)
  {  //Setup
    // Trims the full offset here, not the three quarters used by Pawn.
    Rectangle area = super.getContentBounds(flag);

    //Leave room for the anchor when editable
    if (getSheet().canEditCell2(this))
      area.extendRight(-getStayOffset());

    //Return with area
    return area;}


  @Override
  public void readState(BinaryReader reader)
    { super.readState(reader); }


  /**
   * Paint the record and its anchor.
   *
   * @param canvas - Canvas surface to draw into
   * @param area  - Background area to paint
   */
  @Override
  public void paintClipped(CanvasPainter canvas, Rectangle area)
  {  //Paint the background first
    super.paintBackground(canvas);
    if (!getSheet().canEdit(this))
      return;

    //Exit immediately
    if (!getSheet().canEditCell2(this))
      return;

    //Validate dimensions
    Rectangle bounds = getStayAnchor();

    //Pick the image and the drawn style by the record's state
    int style = (isHeld() || isFixed() || isStuck()) ? 3 : 4;
    ImageLoader loader;
    // A removable record uses image 17 and drawn style 3. Otherwise held, fixed or stuck records
    // use image 2 or style 3, and the rest use image 3 or style 4.
    int drawStyle = 3;
    if (isRemovable())
      loader = AppSettings.getButtonImage(17);
    else
    { loader = AppSettings.getButtonImage(style == 3 ? 2 : 3);
      drawStyle = style; }

    //Draw default shapes if needed
    if (loader == null)
    {  //Default drawn control
      WidgetPainter.drawControlImage(canvas, getSheet().getSelectionIndex2(),
        bounds, drawStyle, stayed);
    }
    else
    {  //Prepare and scale before paint
      bounds = computeScaledBounds(bounds);
      loader.draw(canvas, bounds);
    }
  }

  /**
   * Test whether this element is currently unlocked.
   *
   * @return - Editable/unlocked state
   */
  @Override
  public boolean isNotLocked()
    { return ((getFlags() & 2) != 0); }

  @Override
  public int getStayOffset()
  { int offset = super.getBaseOffset(isHeld() || isFixed() ||
        isStuck() || isRemovable() ? 2 : 3);
    // The offset never exceeds the height: base 48 at height 40 gives 40.
    return (offset > getHeight() ? getHeight() : offset); }


  /**
   * Get the anchor rectangle.
   *
   * @return - Dimensions as a rectangle
   */
  @Override
  public Rectangle getAnchor()
    { return super.getAnchorAt(isHeld() || isFixed() || isStuck() || isRemovable() ?
        2 : 3); }


  /**
   * Return the element's size, with the anchor's width.
   *
   * @return - Size with the anchor's width
   */
  @Override
  public Point2 getPreferredBounds()
  { //Initialize the value
    Point2 pixels = super.getPreferredBounds();

    //Width is that of the anchor
    Rectangle sees = getStayAnchor();
    pixels.x = (sees.width());
    return (pixels);
  }


  /**
   * Set a named attribute for the node's data model.
   *
   * @param name  - Attribute to be set
   * @param value - Set value for the attribute
   * @return - Whether the attribute was recognized
   */
  @Override
  public boolean readAttribute(String name, CellValue value)
  { //Ancestor can consume the attribute first
    if (super.readAttribute(name, value))
      return true;
    // The ancestor always sees the attribute first. Only names starting with '@' are considered
    // here.
    if (name == null || name.charAt(0) != '@')
      return false;

    //See if it's the stay attribute
    if (name.substring(1).equalsIgnoreCase("Stay"))
    {  //Set the data member value
      // Matched case-insensitively against "@Stay".
      stayMode = value.toBoolean();
      return true;
    }

    //Return Attribute not recognized
    return false;
  }


  /**
   * Perform the record's action.
   *
   * @return - Whether the action was performed
   */
  @Override
  public boolean activate()
  { boolean res;

    //Confirm user rights
    if (!isEditAllowed())
    { setErrorFlag(256);
      return false; }

    //Try the action
    res = canPerformAction(1);
    // The result is exactly that of canPerformAction(1).
    if (!res)
      return false;
    return true;}

  @Override
  public int onPress(Point2 position)
  {  int state = 0;

    //Ignore when not active
    if (!isInteractive())
      return (0);
    // Input is taken only when isPhantom() is true.
    if (!isPhantom())
      return (0);
    if (!isEditAllowed())
    { setErrorFlag(256);
      return (0); }

    //Start a press and remember where it began
    stayed = true;
    getSheet().dragging =
      true;
    // State 6 is both returned and set as the engine's drag mode.
    state = 6;
    getSheet().dragCell = this;
    // Stored in rounded dp, so the release compares in the same units. A release counts only
    // within TOUCH_SLOP on each axis; with a slop of 8 and a press at x 100, x 92..108 is
    // accepted.
    stayBounds.set(AppHost.toDpRounded(position.x),
      AppHost.toDpRounded(position.y));
    return (state);
  }

  @Override
  public int onRelease(Point2 position)
  {  //Ignore when not active
    if (!isInteractive())
      return (0);
    if (!isPhantom())
      return (0);

    //Finish a press begun on the record
    if (stayed)
    {   stayed = false;
        //A release that moved away from the press is ignored
        if (!stayBounds.equalsPoint(new Point2(0, 0))
          && (stayBounds.getX() - GridController.TOUCH_SLOP > AppHost.toDpRounded(position.getX())
          || AppHost.toDpRounded(position.getX()) > stayBounds.getX() + GridController.TOUCH_SLOP ||
          stayBounds.getY() - GridController.TOUCH_SLOP > AppHost.toDpRounded(position.getY()) ||
          AppHost.toDpRounded(position.getY()) > stayBounds.getY() + GridController.TOUCH_SLOP))
          return (0);

        //Show the report for a held, fixed or removable record
        if (isHeld() || isFixed() || isRemovable())
          MessageHelper.showReport(this);
    }
    // Returns 2 even when the release moved away or no press was pending.
    return (2);}

  /**
   * Get the anchor rectangle.
   *
   * @return - Dimensions as a rectangle
   */
  public Rectangle getStayAnchor()
    { return (getAnchor()); }


  /**
   * Show the report for a held, fixed or removable record.
   */
  public void refreshStay()
  {
    // Stuck records alone do not show the report.
    if (isHeld() || isFixed() || isRemovable())
      MessageHelper.showReport(this);
  }

  @Override
  public int onDrag(Point2 position)
  { int state = 0;
    //Ignore when not active
    if (!isInteractive())
      return (0);
    if (!isPhantom())
      return (0);

    //Report the drag while pressed
    if (stayed)
      state = 6;

    //Extract the attribute rectangle
    Rectangle boxed = getBoundsCopy();
    // The flag follows whether the pointer is inside the bounds; applyBounds runs only when it
    // changes.
    boolean test = (boxed.contains(position));
    if (stayed == test)
      return (state);

    //Apply the toggle
    stayed = test;
    applyBounds(boxed);
    return (state);}

	/*=====================================
	State Properties
  =====================================*/

  @Override
  public boolean isFocusable()
    { return isNotLocked(); }
  @Override
  public boolean hasSelection()
    { return isNotLocked() ? super.hasSelection(): isStayActive(); }

  /** The stay's states, as its screen record and the sheet's drag set them. */
  public boolean held;
  public boolean fixed;
  public boolean stuck;
  public boolean removable;
  public boolean stayActive;

  public boolean isHeld() { return held; }
  public boolean isFixed() { return fixed; }
  public boolean isStuck() { return stuck; }
  public boolean isRemovable() { return removable; }
  public boolean isStayActive() { return stayActive; }
}
