package app.tree;

import app.settings.AppSettings;
import app.sheet2.ArrayValue;
import app.sheet2.WidgetPainter;
import app.formula.BinaryReader;
import app.formula.CellValue;
import app.formula.TextUtil2;
import app.formula.StringList;
import app.formula.TextUtil;
import app.draw.canvas.CanvasPainter;
import d.f.a.i.image.ImageLoader;
import d.f.a.i.image.Rectangle;

/**
 * Input cell of type 17 whose text can be split on a separator, resolved part by part, and shown
 * with an anchor on its right edge.
 */
public class Pawn extends InputCell
{
  //=====================================
  //Attributes
  //=====================================
  private final int typeCode;


  //=====================================
  //Constructors
  //=====================================
  public Pawn()
  {
    super();
    typeCode = 122;
  }

  public Pawn(Pawn copy)
  {
    super(copy);
    typeCode = 122;
  }


  //=====================================
  //Public
  //=====================================
  @Override
  public int getType()
    { return 17; }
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
    // When editable, the right edge gives up three quarters of the anchor offset. The negation
    // happens before integer division, so an offset of 40 trims 30 and 41 also trims 30.
    Rectangle area = super.getContentBounds(flag);

    //Leave room for the anchor when editable
    if (getSheet().canEditCell2(this))
      area.extendRight(-getStayOffset() * 3 / 4);

    //Return with area
    return area;}


  /**
   * Insert a string into the record's text buffer.
   *
   * @param s   - String to be inserted into text buffer
   * @param flag - Passed on to the insert; when false the display is reformatted
   * @return - Result of the insert
   */
  @Override
  public boolean insertText(String s, boolean flag)
  { //If not allowed
    // Refused edits set error flag 256 and leave the buffer untouched.
    if (!isEditAllowed())
    { setErrorFlag(256);
      return false; }

    //Insert into model buffer
    boolean seen = super.insertString(s, flag);

    //Keep as is when flagged without the percent option
    if (flag && !hasPercentOption())
      return seen;

    //Reformat the display
    formatDisplay();
    // The insert result is returned whether or not the display was reformatted.
    return seen;}


  /**
   * Pass the reset on to the ancestor.
   *
   * @param flag - Reset mode
   */
  @Override
  public void resetInput(int flag)
    { super.resetInput(flag);}


  @Override
  public CellValue getValue()
    { return super.getValue(); }


  /**
   * Paint the record and its anchor.
   *
   * @param canvas - Canvas surface to draw into
   * @param area  - Background area to paint
   */
  @Override
  public void paintClipped(CanvasPainter canvas, Rectangle area)
  {  //Paint the text first
    super.paintText(canvas);
    // Text is always painted; the anchor is drawn only when both edit checks pass.
    if (!getSheet().canEdit(this))
      return;

    //Exit immediately
    if (!getSheet().canEditCell2(this))
      return;

    //Validate dimensions
    Rectangle bounds = currentBounds();

    //Draw default shapes if needed
    ImageLoader loader = AppSettings.getButtonImage(0);
    // With no button image 0, a drawn control is used at the unscaled bounds.
    if (loader == null)
    {  //Default drawn control
      WidgetPainter.drawControl(canvas, getSheet().getSelectionIndex2(), bounds, 1);
    }
    else
    {  //Prepare and scale before paint
      // Only the image path scales the bounds.
      bounds = computeScaledBounds(bounds);
      loader.draw(canvas, bounds);
    }
  }


  /**
   * Pass the commit on to the ancestor.
   */
  @Override
  public void commitDisplayValue()
    { super.commitDisplayValue(); }


  /**
   * Respond to a change in the record's focus state.
   *
   * @param state - New focus state
   * @return - Result of the ancestor
   */
  @Override
  public boolean onFocusChanged(boolean state)
    { return super.onFocusChanged(state); }

  /**
   * Test whether this element is currently unlocked.
   *
   * @return - Editable/unlocked state
   */
  @Override
  public boolean isNotLocked()
    { return ((getFlags() & 2) != 0); }

  @Override
  public void onDetachChildren()
    { super.onDetachChildren(); }


  /**
   * Refresh the event handler around making sure the editor exists.
   */
  public void refreshUi()
  { //Refresh the handler, if any
    if (editor != null)
      editor.refresh();

    //Setup the editor and show it
    ensureEditor();
    if (editor != null)
      editor.show();
  }


  /**
   * Resolve each tab separated part of the text and show the joined result.
   */
  @Override
  public boolean formatDisplay()
  { //Fall back to the ancestor when not applicable
    // Any missing condition (separator option, header height, values) falls back to the ancestor's
    // formatting.
    if (!hasSeparatorOption() ||
           !isInteractive() || getArrayValue() == null)
      return super.formatDisplay();

    //Resolve each part of the text
    ArrayValue A = buildArray(true);
    StringList list = new StringList();
    StringList items = new StringList();
    // Separators become tabs before splitting, so a tab already in the text also splits. With
    // separator ";" the text "a;b" gives the items "a" and "b".
    TextUtil.splitOnChar(TextUtil2.replaceLiteral(getText(),
      separator, "\t"), items, '\t');
    for (int i = 0; i < items.count(); i++)
       list.addAndGetIndex(A.resolveValue(items.getItem(i)));
    // Resolved parts are joined with the original separator, in the order of the items.
    inputSpec.setColor(TextUtil.joinList(list, separator));

    //Exit Immediately
    return true;
  }
}
