/*
 * Shows an Android text field over a form cell (a MaskedInputField), styles and filters it to
 * match that cell, and writes the typed text back into the cell. The constructor picks the parent
 * view and the kind of text view. showEditor() sets the input type, filters, colours, alignment,
 * listeners and position, then adds the view. commitEdit() pushes the final text into the cell,
 * restores its data id, removes the view and hides the keyboard. The cell, parent view, row and
 * data id are static fields, so a newly built controller replaces them for every existing instance
 * and listener.
 */
package com.calralix.core.jcore.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import app.tree.MaskedInputField;
import app.tree.WrappedText;
import app.grid.view.Sized;
import app.sheet2.Script;
import app.sheet.SheetView;
import app.sheet2.ColorPalette;
import app.settings.AppSettings;
import app.host.AppHost;
import app.host.TempFiles;
import app.device.ColorParser;
import app.draw.style.Region;
import app.drawing.ShapeDrawer;
import app.formula.CellValue;
import app.formula.TextUtil;
import app.formula.TextUtil2;
import app.drawing.Point2;
import d.f.a.i.image.Rectangle;
import com.zalmera.onehrdev.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextController implements Sized
{
  /**
   * Shared by every instance and read directly by the text watcher and focus listener, so they
   * always act on the cell of the most recently built controller.
   */
  static MaskedInputField page;
  private static ViewGroup parentView;
  /**
   * Active row of the sheet view captured in the constructor; commitEdit() and the NEXT action
   * write it back before the form handles the key.
   */
  static int mode;
  /**
   * Cell data id saved before showEditor() sets it to 0xFFFFFFFFL; commitEdit() restores it from
   * here.
   */
  public static long pageKey;
  public TextInput editText;
  public int textColor;
  public int textSize;
  /**
   * Text of the cell when the editor was last shown, before commas or zeros were stripped from it.
   */
  static String originalText="";
  boolean dirty=false;
  /**
   * Set by showEditor() for digits-only, numeric, date or masked cells; commitEdit() then compares
   * old and new text as numbers.
   */
  boolean numericMode=false;
  /**
   * True when the cell script has items for 84; each text change then starts a RefreshTask.
   */
  boolean autoSubmit=false;

  /**
   * doInBackground does nothing, so the task only defers the script call to onPostExecute, which
   * runs on the UI thread once the current text change has finished.
   */
  class RefreshTask extends AsyncTask<Void, Void, Void>
  {
    public RefreshTask()
    {
    }

    @Override
    protected Void doInBackground(Void... unused)
    {
      return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
      if (page.getScript() != null) page.getScript().runBlockForBook(page, 84, false);
    }
  }

  /**
   * Text size in pixels from the most recent showEditor() call, kept across instances.
   */
  public static int lastTextSize;

  public SheetView getPageState()
  {
    return page.getSheetView();
  }


  /**
   * Returns true only for strings of 1 to 20 characters that are all '0'. For example "000" gives
   * true, while "0.0", "" and a 21-zero string give false.
   */
  static public boolean isZeroString(String pVal)
  {
    if (pVal.length() > 20 || pVal.length()==0)return false;
    for (int n=0;n<pVal.length();n++)
    {
      if ("0".indexOf(pVal.charAt(n))==-1)return false;
    }
    return true;
  }

  /**
   * The keyboard is hidden only when the activity has a focused view, because its window token is
   * needed.
   */
  public static void hideKeyboard(Activity activity)
  {
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (activity.getCurrentFocus() != null)
    {
      imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
  }

  /**
   * Assumes the text view is attached to the parent view, or the removal does nothing;
   * commitEdit() checks this by id first.
   */
  private void removeEditView()
  {
    parentView.removeView(editText.asEditText());
  }

  /**
   * skipAlert is not read; the answer comes only from the cell's validateInput(), and a missing
   * cell always passes.
   */
  public boolean canProceed(boolean skipAlert) {
    if (page == null) {
      return true;
    }
    return page.validateInput();
  }

  /**
   * Sized implementation: reports the pixelSize of the cell's sheet view.
   */
  @Override
  public int getSize()
  {
    return page.getSheetView().pixelSize;
  }

  public void close()
  {
    closeEditor(false);
  }

  /**
   * When the host keyboard is forced, the text is committed only if force is true. In every case
   * the cell detaches its children and loses its nativeInput reference.
   */
  public void closeEditor(boolean force)
  {
    if (page == null) return;
    if (!page.isHostKeyboardForced()||force)commitEdit();
    if (page != null) {
      page.onDetachChildren();
    }
    page.nativeInput = null;
  }

  /**
   * Recomputes the same position as the end of showEditor() but with a fixed 1 pixel inset instead
   * of the spacing pad. For a 100x30 rect at left 10, top 20 with zero offsets the view becomes
   * 98x28 at (11, 21). Any exception is logged and the old layout is kept.
   */
  public void repositionEditor()
  {
    try {
      Rectangle b = page.getBounds();

    // The bounds are shrunk by the cell insets, so the editor covers only the inner area of the
    // cell.
    b.shiftLeft(page.getInsets().x);
    b.extendRight(-page.getInsets().x);
    b.shiftTop(page.getInsets().y);
    b.extendBottom(-page.getInsets().y);

      Rect md = AppHost.scaleLayoutRect(b).getRect();

    int dx=(int)page.getForm().scrollOffsetX;
    int dy=(int)page.getForm().scrollOffsetY;

      // In active mode, horizontal scroll is added and vertical scroll subtracted, taken from the
      // scroll pane if present, otherwise from the data source when the sheet is locked.
      if (page.getSheetView().hasActiveMode()) {
      if (page.getSheetView().scrollPane!=null) {
        dx += page.getSheetView().scrollPane.getScrollX();
        dy -= page.getSheetView().scrollPane.getScrollY();
      } else if(page.getSheetView().isLocked4()) {
        dx += page.getSheetView().dataSource.getOffsetX();
        dy -= page.getSheetView().dataSource.getOffsetY();
      }
    }

    // An overlay of type 1 that cannot scroll ignores vertical scroll, so the editor stays at the
    // cell's unscrolled height.
    if(page.getSheetView().getOverlay() != null && page.getSheetView().getOverlay().settings.type == 1 && !page.getSheetView().getOverlay().settings.scrollable) {
      dy = 0;
    }

    page.getForm().dirtyFlag=true;

    Point2 renderOffset = page.getSheetView().getRenderOffset();

      // Inside an overlay panel the panel's left and top insets are removed, because the view is
      // placed in overlay coordinates.
      if (page.getSheetView().getOverlay() != null && page.getSheetView().getOverlay().panel != null) {
      renderOffset.moveX(-AppHost.toScaledInt((page.getSheetView().getOverlay().getInsets().getLeft())));
    renderOffset.moveY(-AppHost.toScaledInt((page.getSheetView().getOverlay().getInsets().getTop())));
    }

    parentView.updateViewLayout(editText.asEditText(), new AbsoluteLayout.LayoutParams(
      md.width()-2,
      md.height()-2,
      (md.left+renderOffset.x+1)+dx,
      md.top+renderOffset.y+1+dy
    ));
  } catch(Exception ex) {
      TempFiles.logException(ex);
    }
  }

  /**
   * Used only for numeric cells whose max length is positive, with that length as the number of
   * decimal digits.
   */
  public class DecimalLengthFilter implements InputFilter
  {
    Pattern mPattern;

    public DecimalLengthFilter(int decimalDigits)
    {
      // For decimalDigits 3 the fraction part becomes {0,3}, so "12.345" matches and "12.3456" does
      // not. The "||" also admits an empty string, and "(\\.)?" admits a lone dot.
      mPattern = Pattern.compile("[0-9]+((\\.[0-9]{0,"+decimalDigits+"})?)||(\\.)?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
      // The pattern is tested against the text as it will stand after this edit. Returning ""
      // drops the incoming characters and null keeps them.
      Matcher m = mPattern.matcher(dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length()));
      if (!m.matches()) return "";
      return null;
    }
  }

  /**
   * Tests only the inserted characters, not the whole resulting text, and drops the whole chunk if
   * any character is outside the set.
   */
  public static InputFilter hangulAlnumFilter = new InputFilter()
  {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
      // 영문, 숫자, 한글, 일부 기호 허용
      if (!Pattern.compile("^[a-zA-Z0-9\uac00-\ud7a3\u3131-\u314e\u314f-\u3163\u318d\u119e\u11a2\u2022\u2025a\u00b7\ufe55]+$").matcher(source).matches())
        return "";

      return null;
    }
  };

  /**
   * Drops any inserted chunk that contains a character other than ASCII letters and digits; an
   * empty chunk (a deletion) passes.
   */
  public static InputFilter alphanumericFilter = new InputFilter()
  {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
      if (!Pattern.compile("^[a-zA-Z0-9]*$").matcher(source).matches())
        return "";
      return null;
    }
  };

  /**
   * Drops any inserted chunk containing a lowercase letter; showEditor() adds it for upper-case
   * cells.
   */
  public static InputFilter lowercaseFilter = new InputFilter()
  {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
      if (!Pattern.compile("[^a-z]*$").matcher(source).matches())
        return "";
      return null;
    }
  };

  /**
   * Drops any inserted chunk containing an uppercase letter; showEditor() adds it for lower-case
   * cells.
   */
  public static InputFilter uppercaseFilter = new InputFilter()
  {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
      if (!Pattern.compile("[^A-Z]*$").matcher(source).matches())
        return "";
      return null;
    }
  };

  /**
   * Checks only the inserted characters, so each typed digit is tested alone: "5" passes, "-"
   * alone or "05" is dropped, and "0" passes as the single-zero case.
   */
  public static InputFilter integerFilter = new InputFilter() {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
      if (!Pattern.compile("^(0|-?[1-9][0-9]*)$").matcher(source).matches()) {
        return "";
      }
      return null;
    }
  };

  /**
   * Treats the text as a number of cents and accepts an edit only when the result lies between the
   * bounds, or when either bound is null.
   */
  public static InputFilter currencyFilter = new InputFilter()
  {
    private BigDecimal minAmount;
    private BigDecimal maxAmount;

    private NumberFormat createFormat()
    {
      NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
      format.setMinimumFractionDigits(2);

      return format;
    }

    // The bounds may be given in either order; the check swaps them so that min 10, max 5 accepts
    // 7 just as min 5, max 10 does.
    private boolean inRange(BigDecimal min, BigDecimal max, BigDecimal value)
    {
      if (max.compareTo(min) > 0)
      {
        return value.compareTo(min) >= 0 && value.compareTo(max) <= 0;
      }
      else
      {
        return value.compareTo(max) >= 0 && value.compareTo(min) <= 0;
      }
    }

    // Strips every non-digit and divides by 100 to two places, so "1,234.5" becomes "12345" and
    // then 123.45. Text that cannot be parsed (such as no digits at all) gives 0.
    public BigDecimal parseAmount(String amount)
    {
      try
      {
        Number number = createFormat().parse(amount.replaceAll("[^\\d]",""));
        return new BigDecimal(number.doubleValue()).divide(new BigDecimal(100),2,BigDecimal.ROUND_UNNECESSARY);
      }
      catch (ParseException e)
      {
        return new BigDecimal(0);
      }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
      try
      {
        // The inserted text is appended to the end of the existing text, whatever the cursor
        // position.
        BigDecimal newVal = parseAmount(dest.toString() + source.toString());
        if (minAmount == null || maxAmount == null || inRange(minAmount, maxAmount, newVal))
        {
          return null;
        }
      }
      catch (NumberFormatException nfe)
      {
      }

      return "";
    }
  };

  /**
   * Returns "" for every edit, so no typed or pasted text is ever accepted while it is installed.
   */
  public static InputFilter rejectAllFilter = new InputFilter() {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
      return "";
    }
  };



  /**
   * Picks the editor background colour. A select colour of 0 falls back, in order, to the
   * background when the colour is locked, the focus colour for key fields whose key colour is not
   * kept, else the key colour, and finally the background if that is still 0. A select colour of
   * 0xFFFFFFFF uses the background directly.
   */
  public static long computeColor(MaskedInputField page)
  {
    long color=page.getSelectColor();

    if (color==0)
    {
      if (page.isColorLocked())
      {
        color= ColorPalette.resolveColor(page.background.color);
      }
      else if (page.isKeyField()&&AppSettings.getKeepKeyColor()==0)
      {
        color= AppSettings.getFocusColor();
      }
      else
      {
        color = AppSettings.getKeyColor();
      }

      if (color==0)
      {
        color= ColorPalette.resolveColor(page.background.color);
      }
    }
    else if (color==0xFFFFFFFF)
    {
      color= ColorPalette.resolveColor(page.background.color);
    }

    color=ColorPalette.resolveColor(color);

    // With transparent selection the colour is blended with the cell's second colour (alternate
    // rows that have one) or its main colour. No blend happens when that colour resolves to
    // 0xFFFFFF or already equals the chosen colour.
    if (AppSettings.isTransparentSelect())
    {
      long c=0;
      if (page.isAlternate()&&page.background.hasSecondColor())
      {
        c= ColorPalette.resolveColor(page.background.secondColor);
      }
      else
      {
        c= ColorPalette.resolveColor(page.background.color);
      }
      if (c!=0xFFFFFF)
        if (c!=color)
        {
          color= ColorPalette.blend(color,c);
        }
    }

    return color;
  }

  /**
   * A disabled cell returns before anything is set, leaving editText null and the static cell
   * unchanged; showEditor() then returns at once.
   */
  public EditTextController(MaskedInputField page)
  {
    if (page.isDisabled()) return;

    this.page=page;

    PanelHelper.showPanelForced(false,page.isHostKeyboardForced()==false);

    // The overlay view is used whenever an overlay with a non-null panel exists; otherwise the
    // frame's content view is the parent.
    parentView=page.getSheetView().getOverlay()!=null&&page.getSheetView().getOverlay().panel!=null&&page.getSheetView().getOverlay().panel.visible ||
      page.getSheetView().getOverlay()!=null&&page.getSheetView().getOverlay().panel!=null
      ?page.getSheetView().getOverlayView():page.getSheetView().getFrame().getContentView();
    mode=page.getSheetView().getActiveRow();

    // Type 24 cells are cast to WrappedText: a non-empty separator gives an auto-complete view, an
    // empty one a SuggestTextView, and every other type a KeyboardEditText.
    editText=page.getType()!=24?new KeyboardEditText(page.getForm().getJContext().getContext(), this):
      !((WrappedText)page).separator.isEmpty()?new SuggestAutoCompleteTextView(page.getForm().getJContext().getContext(), this):
        new SuggestTextView(page.getForm().getJContext().getContext(), this);
    // A fixed view id lets showEditor() and commitEdit() find the editor in the parent view by id
    // later.
    editText.setId(0x181818);

    pageKey=this.page.textMetrics.color;

    dirty=false;

    editText.setTypeface(TypefaceHolder.typeface);


    Script s=page.getScript();

    if (s!=null&&s.hasItems(84))
    {
      autoSubmit=true;
    }
  }

  /**
   * Only types 2, 9 and 24 that are editable get an editor; for the rest the old view has already
   * been removed and the method stops. The page parameter is read again near the end for the
   * overlay insets and the final commit.
   */
  public void showEditor(final MaskedInputField page)
  {
    if (this.page==null||editText==null) return;

    editText.setId(0x181818);

    if (this.page==null) return;
    removeEditView();

    Region r=new Region(this.page.getFontHandle());

    this.page.getSheetView().selectCell(this.page);

    int type = this.page.getType();

    if (type!=2&&type!=9&&type!=24)return;

    if (!this.page.isEditable())return;

    String value=(this.page.getContent()).asText();
    originalText=value;


    int inputType;

    // Turning suggestions off also sets the visible-password variation on top of the
    // no-suggestions flag.
    if (!this.page.suggestEnabled)
      inputType=InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
    else inputType=InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

    if (this.page.getType()==24)
    {
      if (!((WrappedText)this.page).separator.isEmpty())
      {
        inputType = editText.getInputType() | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE;
      }
      else
        inputType=editText.getInputType()|InputType.TYPE_CLASS_TEXT;
    }



    // Digits-only, numeric, date and masked cells take the numeric branch, which replaces the
    // input type outright, so the flags computed above are not used there.
    if (this.page.isDigitsOnly()||this.page.isNumeric()||this.page.isDateType()||!TextUtil2.isNullOrEmpty(this.page.getMaskText(true)))
    {
      numericMode=true;
      int commonInputType=this.page.isDigitsOnly()==true?InputType.TYPE_CLASS_NUMBER:InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL;

      editText.setPrivateImeOptions("defaultInputmode=numeric");

      editText.setInputType(commonInputType);

      // Thousands separators are removed so the numeric keyboard and filters accept the existing
      // value; "1,250" is shown as "1250".
      value=value.replaceAll(",","");


      Vector<InputFilter> filters=new Vector<InputFilter>();

      if (this.page.isDigitsOnly())
      {
        filters.add(integerFilter);
      }
      else if (this.page.isNumeric())
      {
        int precision=this.page.getMaxLength();
        if (precision > 0)
        {
          filters.add(new DecimalLengthFilter(precision));
        }
      }
      // Numeric fields use the max length as decimal precision rather than as a length cap.
      if (!(this.page.isNumeric()))
        if (this.page.getMaxLength() > 0)
          filters.add(new InputFilter.LengthFilter(this.page.getMaxLength()));

      // With a mask, input is also capped at the mask text length; a mask of length 10 adds a
      // 10-character length filter.
      if ((this.page.isDigitsOnly()||this.page.isNumeric()||this.page.isDateType())&&!TextUtil2.isNullOrEmpty(this.page.getMaskText(true)))
      {
        if (this.page.getMaskText(false).length()>0)filters.add(new InputFilter.LengthFilter(this.page.getMaskText(false).length()));
      }


      InputFilter[] filterArray = new InputFilter[filters.size()];
      filters.toArray(filterArray);
      // setFilters is called only when a filter was collected, so an empty list leaves the view's
      // current filters in place.
      if (filters.size()>0)
      {
        editText.setFilters(filterArray);
      }
    }
    else
    {
      if (this.page.isUpperCaseFlag())
      {
        inputType|=InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
      }
      // Bit 8 of the font flags adds strikethrough to the text paint.
      if ((r.flags&8)!=0)
      {
        editText.setPaintFlags(editText.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
      }

      if(this.page.inputMode==9)
      {
        inputType|=InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
      }

      editText.setInputType(inputType|InputType.TYPE_CLASS_TEXT);

      Vector<InputFilter> filters=new Vector<InputFilter>();

      if (this.page.getMaxLength()>0)
        filters.add(new InputFilter.LengthFilter(this.page.getMaxLength()));

      if (this.page.allowsKorean())
      {
        filters.add(hangulAlnumFilter);
      }

      if (this.page.isUpperCaseFlag())
      {
        filters.add(lowercaseFilter);
      }
      if (this.page.isLowerCaseFlag())
      {
        filters.add(uppercaseFilter);
      }

      if (this.page.isAlphanumeric())
      {
        filters.add(alphanumericFilter);
      }


      InputFilter[] filterArray = new InputFilter[filters.size()];
      filters.toArray(filterArray);
      if (filters.size()>0)
      {
        editText.setFilters(filterArray);
      }

      if (this.page.allowsKorean())
      {
        editText.setPrivateImeOptions("defaultInputmode=default;");
      }
      else
      {
        editText.setPrivateImeOptions("defaultInputmode=english;");
      }

    }


    // The class bits are kept and only the variation is swapped, so a numeric field becomes a
    // number-password and any other field a text-password.
    if (this.page.isPassword())
    {
      editText.setTransformationMethod(new PasswordTransformationMethod());
      int passwordClass = editText.getInputType() & InputType.TYPE_MASK_CLASS;
      editText.setInputType((editText.getInputType() & ~InputType.TYPE_MASK_VARIATION) | (passwordClass == InputType.TYPE_CLASS_NUMBER ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
    }

    // The cell's input mode overrides the IME hint chosen above; -1 and other unlisted modes keep
    // it.
    switch (this.page.inputMode) {
      case -1:
        break;
      case 1:
        editText.setPrivateImeOptions("defaultInputmode=korea;");
        break;
      case 2:
      case 9:
        editText.setPrivateImeOptions("defaultInputmode=english;");
        break;
    }

    // A cell holding just a newline, or (with hideZero) only zeros, starts with an empty editor.
    if (value.equals("\n"))
    {
      value="";
    }

    if (this.page.hideZero()&&isZeroString(value))
    {
      value="";
    }


    editText.setTextR(""+value);

    if (this.page.selectMode==0)
    {
      editText.selectAll();
    }

    if ((r.flags&1)!=0)
    {
      editText.setTypeface(TypefaceHolder.typeface, Typeface.BOLD);
    }

    textColor=ColorParser.getCachedColor(this.page.getTextColor());

    // The font region offset, converted to pixels, becomes the text size.
    textSize=AppHost.toDpTruncated(r.getOffset());
    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    lastTextSize=textSize;

    this.page.getForm().updateLayout();
    editText.setTextColor(textColor);

    PaintDrawable pd=null;

    float radius=0;

    // An opaque background gets a rounded fill whose radius is half the scaled sheet corner
    // radius, raised to at least the scaled 6 dp plus three times the border size.
    if (!this.page.background.isTransparent())
    {
      radius=AppHost.toScaledInt(this.page.getSheetView().cornerRadius)/2;

      int minRound=AppHost.toScaledInt(ShapeDrawer.scaleDp(6) +(this.page.getBorderSize() *3));

      if (radius<minRound)
      {
        radius=minRound;
      }

      pd=new PaintDrawable(ColorParser.getCachedColor(computeColor(this.page)));
      pd.setCornerRadius(radius);

      pd.getPaint().setStyle(Paint.Style.FILL);
      editText.setBackgroundDrawable(pd);
    }
    else
    {
      editText.setBackgroundColor(Color.TRANSPARENT);
      editText.setBackgroundDrawable(pd);
    }

    // Replaces the cell's data id while editing; pageKey holds the old one for commitEdit().
    this.page.setDataId(0xFFFFFFFFL);


    int pad=AppHost.toScaledInt(this.page.spacing);

    // A positive spacing that scales to 0 pixels still gets a 1 pixel pad.
    if (pad==0&&this.page.spacing>0)pad=1;

    // bits 1/0x40/2 pick left/center/right, bits 4/0x80/8 pick top/middle/bottom
    int align=Gravity.LEFT;
    // Bit 1 keeps LEFT even when other horizontal bits are set, and the vertical bits are tested
    // in the order 4, 0x80, 8. For example alignment 0x82 gives RIGHT with CENTER_VERTICAL.
    if ((this.page.alignment&1)<=0)
    {
      if ((this.page.alignment&0x40)>0)
      {
        align=Gravity.CENTER_HORIZONTAL;
      }
      else if ((this.page.alignment&2)>0)
      {
        align=Gravity.RIGHT;
      }
      else
      {
        align=Gravity.NO_GRAVITY;
      }
    }
    if ((this.page.alignment&4)!=0)
    {
      align|=Gravity.TOP;
    }
    else if ((this.page.alignment&0x80)!=0)
    {
      align|=Gravity.CENTER_VERTICAL;
    }
    else if ((this.page.alignment&8)!=0)
    {
      align|=Gravity.BOTTOM;
    }

    editText.setGravity(align);

    editText.setImeOptions(EditorInfo.IME_ACTION_DONE);

    final MaskedInputField currentPage=this.page;
    final TextInput focused=this.editText;

    // Focus is requested again on each change. The keyboard is shown or hidden after 50 ms, and
    // hiding is skipped while the host keyboard is forced.
    editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {
      @Override
      public void onFocusChange(View view, boolean hasFocus)
      {
        if (focused==null||currentPage==null) return;
        focused.requestTextFocus();
        if(!hasFocus)
        {
          if (EditTextController.page.isHostKeyboardForced()) return;

          focused.postDelayed(new Runnable()
          {
            @Override
            public void run()
            {
              ((InputMethodManager)currentPage.getForm().activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                focused.getWindowToken(), 0);
            }
          }, 50);

        }
        else
        {
          focused.postDelayed(new Runnable()
          {
            @Override
            public void run()
            {
              ((InputMethodManager)currentPage.getForm().activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(focused.asEditText(), 0);
            }
          }, 50);
        }
      }
    });

    // Enter, Done, Search and Go push type 24 text with an empty separator straight to the cell,
    // send key 13 to the form, and stop without detaching if validation fails. Next restores the
    // saved row and sends key 13 only if validation passes. Any other action is consumed with no
    // effect.
    editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      @Override
      public boolean onEditorAction(TextView textView, int action, KeyEvent event)
      {
        if (focused==null||currentPage==null) return true;
        currentPage.markChanged();

        if ((action==EditorInfo.IME_NULL&&event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER)||action==EditorInfo.IME_ACTION_DONE||action==EditorInfo.IME_ACTION_SEARCH||action==EditorInfo.IME_ACTION_GO)
        {
          if (currentPage.getType()==24&&((WrappedText)currentPage).separator.isEmpty())
            currentPage.setValue(new CellValue(focused.getText().toString()),4);
          currentPage.getForm().handleKeyEvent(13,0,0);
          if (!canProceed(false))return true;
        }
        else if (action==EditorInfo.IME_ACTION_NEXT)
        {
          currentPage.getSheetView().activeRow=mode;
          if (canProceed(false))
            currentPage.getForm().handleKeyEvent(13, 0, 0);
        }
        else return true;

        currentPage.onDetachChildren();

        return true;
      }
    });


    // Type 24 cells forward changes to the view itself; all others copy the whole text into the
    // cell on every change, with the form's updating flag set around the write.
    editText.addTextChangedListener(new TextWatcher()
    {


      @Override
      public void beforeTextChanged(CharSequence chars, int start, int count, int after)
      {
      }

      @Override
      public void onTextChanged(CharSequence chars, int start, int before, int count)
      {
        if (EditTextController.page.getType()==24)
        {
          editText.onTextChanged(chars,start,before,count);
        }
      }

      @Override
      public void afterTextChanged(final Editable text)
      {
        if (EditTextController.page.getType()==24)
        {
          editText.afterTextChanged(text);
          return;
        }

        try
        {
          EditTextController.page.markChanged();

          String pVal = editText.getText().toString();
          EditTextController.page.getForm().updating=true;
          EditTextController.page.setText(pVal);

          if (autoSubmit)
          {
            new RefreshTask().execute();
          }

          EditTextController.page.getForm().updating=false;

        }
        catch (Exception ex)
        {
          TempFiles.logException(ex);
        }
      }
    });

    // For non-24 types, Delete calls reset() on the view, and returning false lets the key go on
    // to its normal deletion.
    if (this.page.getType()!=24)
    editText.setOnKeyListenerR(new View.OnKeyListener()
    {
      @Override
      public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
      {
          if(keyCode == KeyEvent.KEYCODE_DEL)
          {
              editText.reset();
          }
          return false;
      }
    });

    Rectangle b=this.page.getBounds();

    b.shiftLeft(this.page.getInsets().x);
    b.extendRight(-this.page.getInsets().x);
    b.shiftTop(this.page.getInsets().y);
    b.extendBottom(-this.page.getInsets().y);

    this.page.getPadding();
    // The same inner padding is used on all four sides: the scaled cell padding less the spacing
    // pad.
    int leftDefaultPadding = AppHost.toScaledInt(this.page.getPadding()) - pad;
    int topDefaultPadding = AppHost.toScaledInt(this.page.getPadding()) - pad;
    int rightDefaultPadding = AppHost.toScaledInt(this.page.getPadding()) - pad;
    int bottomDefaultPadding = AppHost.toScaledInt(this.page.getPadding()) - pad;

    editText.setPadding(
        leftDefaultPadding, topDefaultPadding
        , rightDefaultPadding, bottomDefaultPadding);

    Rect md=AppHost.scaleLayoutRect(b).getRect();

    int dx=(int)this.page.getForm().scrollOffsetX;
    int dy=(int)this.page.getForm().scrollOffsetY;

    if (this.page.getSheetView().hasActiveMode()) {
      if (this.page.getSheetView().scrollPane!=null) {
        dx += this.page.getSheetView().scrollPane.getScrollX();
        dy -= this.page.getSheetView().scrollPane.getScrollY();
      } else if(this.page.getSheetView().isLocked4()) {
        dx += this.page.getSheetView().dataSource.getOffsetX();
        dy -= this.page.getSheetView().dataSource.getOffsetY();
      }
    }

    if(this.page.getSheetView().getOverlay() != null && this.page.getSheetView().getOverlay().settings.type == 1 && !this.page.getSheetView().getOverlay().settings.scrollable) {
      dy = 0;
    }

    this.page.getForm().dirtyFlag=true;

    Point2 renderOffset = this.page.getSheetView().getRenderOffset();

    if (page.getSheetView().getOverlay()!=null&&page.getSheetView().getOverlay().panel!=null)
    {
      renderOffset.moveX(-AppHost.toScaledInt((page.getSheetView().getOverlay().getInsets().getLeft())));
      renderOffset.moveY(-AppHost.toScaledInt((page.getSheetView().getOverlay().getInsets().getTop())));
    }

    // Any view already using the editor id is removed first, so the parent holds at most one
    // editor.
    try
    {
      View findEditText = parentView.findViewById(0x181818);
      if (findEditText != null)
      {
        parentView.removeView(findEditText);
      }
    }
    catch (Exception ex)
    {
      TempFiles.logException(ex);
    }

    // The view is inset by pad on every side: a 100x30 rect with pad 2 gives a 96x26 view shifted
    // 2 pixels right and down.
    parentView.addView(editText.asEditText(), new AbsoluteLayout.LayoutParams(
      md.width()-(pad*2),
      md.height()-(pad*2),
      (md.left+renderOffset.x+pad)+dx,
      md.top+renderOffset.y+dy+pad
    ));


    editText.requestTextFocus();

    // The caret is set here after the text, so it replaces the select-all applied earlier.
    if (this.page.cursorAtEnd)
    {
      editText.setSelection(editText.length());
    }
    else
    {
      editText.setSelection(0);
    }

    page.getSheetView().commit();
  }

  /**
   * Does nothing if the editor view is no longer in the parent, so a second call after a commit
   * returns early. The value is written only while the view is shown, but the data id is restored
   * and the view removed either way.
   */
  public void commitEdit()
  {
    if (editText==null||page==null) return;

    if (parentView.findViewById(0x181818)==null)
    {
      return;
    }

    if (editText.isShown())
    {

      validateRange();

      page.getForm().updating=true;
      page.getSheetView().activeRow=mode;

      page.committing=true;

      // The comparison is case-sensitive. In numeric mode, "1.0" against "1" compares equal and is not
      // submitted.
      if (!page.getText().equals(editText.getText().toString()))
      {
        try
        {
          // An entry that cannot be parsed, such as an empty string in numeric mode, throws, and
          // the fallback compares against the display text instead.
          if (!numericMode||Double.parseDouble(page.getText())!=Double.parseDouble(editText.getText().toString()))
          {
            page.setValue(new CellValue(editText.getText().toString()), 4);
          }
        }
        catch (Exception ex)
        {
          if (!page.getDisplayText().equals(editText.getText().toString()))
          {
            page.setValue(new CellValue(editText.getText().toString()), 4);
          }
        }
      }
      page.getForm().updating=false;
      page.committing=false;
    }

    page.setDataId(pageKey);

    removeEditView();

    page.getForm().redraw(true);

    if (page.getSheetView().hasActiveMode())
    {
      if (page.getSheetView().scrollPane!=null)page.getSheetView().refreshScroll();
    }

    // Failures while hiding the keyboard are ignored so the commit still completes.
    try
    {
      hideKeyboard(page.getSheetView().getFrame().activity);
    }
    catch (Exception ex)
    {

    }
  }

  /**
   * Copies the cell text into the editor only when they differ and puts the caret at the end.
   */
  public void syncText()
  {
    if (editText!=null&&page!=null)
    {
      if (!page.getText().equals(editText.getText().toString()))
      {
        editText.setTextR(page.getText());
        editText.setSelection(editText.length());
      }
    }
  }

  public MaskedInputField getPage()
  {
    return page;
  }

  /**
   * Only shows a message; the entry is neither changed nor blocked. Bounds are parsed as ints, so
   * a bound such as "1.5" throws, is logged, and skips the check. With min 10 and max 20, an entry
   * of 25 shows the between-range message.
   */
  public void validateRange()
  {
    // 숫자 범위 유효성 검사
    if(page != null) {

      if(page.isNumeric())
      {
        String min = page.getMinValue().toText();
        String max = page.getMaxValue().toText();

        Context context = page.getForm().getJContext().getContext();

        try
        {
          if(editText.getText().toString().isEmpty())
          {
            return;
          }
          else
          {
            double val;

            // The entry is parsed as a double, so a decimal entry is range-checked as well.
            val = Double.parseDouble(editText.getText().toString());

            String message = "";

            if(!min.isEmpty() && !max.isEmpty())
            {
              int minVal;
              int maxVal;

              minVal = Integer.parseInt(min);
              maxVal = Integer.parseInt(max);

              if(val < minVal || maxVal < val)
              {
                message = String.format(context.getString(R.string.rangeBetweenMessage), minVal, maxVal);
                TextUtil.drawMessageStyled(page.getForm(), message, 5121, "");
              }
            }
            else if(!min.isEmpty() && max.isEmpty())
            {
              int minVal;

              minVal = Integer.parseInt(min);

              if(val < minVal)
              {
                message = String.format(context.getString(R.string.minValueMessage), minVal);
                TextUtil.drawMessageStyled(page.getForm(), message, 5121, "");
              }
            }
            else if(min.isEmpty() && !max.isEmpty())
            {
              int maxVal;

              maxVal = Integer.parseInt(max);

              if(maxVal < val)
              {
                message = String.format(context.getString(R.string.maxValueMessage), maxVal);
                TextUtil.drawMessageStyled(page.getForm(), message, 5121, "");
              }
            }
          }
        }
        catch (Exception ex)
        {
          TempFiles.logException(ex);
        }
      }
    }
  }

  /**
   * The keyboard is requested only when the activity currently has a focused view.
   */
  public void showKeyboard()
  {
    InputMethodManager imm = (InputMethodManager)page.getForm().activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (page.getForm().activity.getCurrentFocus() != null)
    {
      imm.showSoftInput(editText.asEditText(), 0);
    }
  }
}
