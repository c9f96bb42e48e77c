/*
 * Overlays an Android EditText on a sheet cell so that the cell's text can be edited, or only
 * viewed and scrolled, in place. The constructor inflates the edit text and stores the host in a
 * static field. showEditor, reached through showEditorDelayed, then styles the text, attaches
 * listeners and positions it in absolute coordinates from the host bounds, scroll offsets, sheet
 * margins and padding. relayout and updateLayout reposition it later from the padding,
 * editorHeight and measureOffset that showEditor saved, and container is only set by showEditor.
 * hideEditor writes the text back to the host, restores the saved data id, removes the view and
 * hides the keyboard.
 */
package com.calralix.core.jcore.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import app.drawing.Point2;
import app.settings.AppSettings;
import app.settings.KeyCodes;
import app.host.AppHost;
import app.host.TempFiles;
import app.device.ColorParser;
import d.f.a.i.image.Rectangle;
import app.messages.MessageHelper;
import app.grid.view.Sized;
import app.engine.core.layout.ScreenSize;
import app.drawing.ShapeDrawer;
import app.tree.Cell;
import app.tree.EditorView;
import app.sheet.EditableText;
import app.sheet.LayoutCursor;
import app.sheet.Paragraph;
import app.sheet.SheetView;
import app.sheet2.ColorPalette;
import app.sheet2.FontCache;
import com.zalmera.onehrdev.R;

import java.util.Vector;

/**
 * Serves as the Sized source for the sheet through getSize, which reports the host sheet's
 * pixelSize.
 */
@SuppressLint("NewApi")
public class InlineEditor implements KeyCodes, Sized {
	/**
	 * View group that holds the editor. showEditor picks it on each call, and it stays null before
	 * that, so hideEditor does nothing until the editor has been shown once.
	 */
	ViewGroup container;
	
	/**
	 * Form view size taken at construction. Its height is the full measure height, and that height
	 * minus measureOffset is the shrunk height used while the soft keyboard is open.
	 */
	public ScreenSize screenSize = null;

	public MyEditMutiText editText;
	/**
	 * Colour value resolved in showEditor. hideEditor passes it back to host.setDataId after
	 * showEditor has set the data id to 0xFFFFFFFF for the time of editing.
	 */
	long textColorValue = 0; 
	 
	/**
	 * Static, so it is shared by every instance; each construction overwrites it, and the key and
	 * text listeners always act on the most recently constructed host.
	 */
	static EditorView host;
	public boolean readOnly = false;
	Point2 margins = new Point2();
	int offsetX = 0, offsetY = 0;
	/**
	 * padding is the inset applied on each side of the editor; baseOffset is the vertical scroll
	 * offset used for the top, or 0 for an edit cell whose state kind is 1 and whose flag is
	 * false.
	 */
	int padding = 0, baseOffset;
	
	public boolean enabled = true;
	private TextWatcher textWatcher;
	/**
	 * editorHeight and editorTop are set by showEditor and reused by relayout and updateLayout.
	 * measureOffset stays 0 unless the keyboard forced a shorter editor, and every measure-height
	 * change is skipped while it is 0.
	 */
	public int editorHeight = 0, editorTop = 0, measureOffset = 0;
	
	/**
	 * For an invalid host the constructor returns early and leaves editText null, so showEditor
	 * and hideEditor both return at once for that instance.
	 */
	public InlineEditor(EditorView host) {
		
		if(host.isInvalid()) {
			MessageHelper.showReport(host);
			return;
		}
		
		PanelHelper.hidePanels();
		
		// Stored in the static pageId, which hideEditor later assigns to the sheet's activeRow.
		int pageId = host.getSheet().getEffectiveWidth();
		
		InlineEditor.host = host;
		screenSize = new ScreenSize(host.getForm().view.getWidth(), InlineEditor.host.getForm().view.getHeight());
		InlineEditor.pageId = pageId;
		
		LayoutInflater inflater = (LayoutInflater) host.getForm().getJContext().getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View editorView = inflater.inflate(R.layout.inline_editor, null);

		editText = (MyEditMutiText) editorView.findViewById(R.id.inline_edit_text);
		editText.setFallbackController(this);
		editText.setId(1579033); // fixed id used to find and remove a previously added editor
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		editText.setLayoutParams(lp);
		editText.setTypeface(TypefaceHolder.typeface);
		editText.setFocusableInTouchMode(true);
		
		readOnly = false;
		// Compact when the sheet scrolls or the host is read-only, the same conditions that put
		// showEditor into view mode.
		editText.setCompact(InlineEditor.host.getSheet().isScrollable() || InlineEditor.host.isReadOnly());
		
	}

	/**
	 * Picks the background colour for an editable cell. A select colour of 0 falls back to the
	 * sheet's locked colour, then the focus colour for key fields when keepKeyColor is 0, then the
	 * key colour, then the cell background; -1 goes straight to the cell background. For example,
	 * a select colour of 0 on a key field that is not colour-locked, with keepKeyColor 0, takes
	 * the focus colour, or the background if that colour is 0.
	 */
	private static long resolveColor(Cell cell) {
		long rootColor = cell.getSelectColor();
		if(rootColor == 0) {
			if(cell.isColorLocked()) rootColor = ColorPalette.resolveColor(cell.background.color);
			else if(cell.isKeyField() && AppSettings.getKeepKeyColor() == 0) rootColor = AppSettings.getFocusColor();
			else rootColor = AppSettings.getKeyColor();
			if(rootColor == 0) rootColor = ColorPalette.resolveColor(cell.background.color);
		} else if(rootColor == -1)
		   rootColor = ColorPalette.resolveColor(cell.background.color);
		rootColor = ColorPalette.resolveColor(rootColor);

		// With transparent selection the chosen colour is blended with the cell background, using
		// the second colour for locked cells that have one. No blending happens when the
		// background is 0xFFFFFF or already equals the chosen colour.
		if(AppSettings.isTransparentSelect()) {
			long rootColor1 = ColorPalette.resolveColor(cell.isLocked() && cell.background.hasSecondColor() ? cell.background.secondColor : cell.background.color);
			if(rootColor1 != 0xFFFFFFL && rootColor1 != rootColor) rootColor = ColorPalette.blend(rootColor, rootColor1);
		}
		
		return rootColor;
	}
	
	/**
	 * View mode (scrollable sheet, read-only host or the readOnly field) gives a scrollable
	 * display without a key listener; otherwise the editor takes multi-line input. Nothing is
	 * shown for a null host or editText, empty content or an inactive host.
	 */
	@SuppressLint("NewApi")
	private void showEditor(EditorView target) {

		if (this.host == null || editText == null)
			return;
		if(target.getContent().isEmpty())
			return;
		
		// Uses the engine content view when there is no edit cell or it has no layoutView yet, and
		// the sheet's scroll view otherwise.
		container = target.getSheet().getEditCell() == null || target.getSheet().getEditCell().layoutView == null ? target.getSheet().getEngine().getContentView() : target.getSheet().getScroll();

			
		// Removed before the isActive check, so an inactive host leaves no stale editor on screen.
		container.removeView(editText);
		
		if (!this.host.isActive()) {
			return;
		}

		this.host.getForm().setActiveSheet(this.host.getSheet());
		
		String display = this.host.getText();
		// Drops one trailing newline only, so "ab\n\n" becomes "ab\n".
		if(display.length() > 0 && display.charAt(display.length() - 1) == '\n') display = display.substring(0, display.length() - 1);

		
		
		if (this.host.getSheet().isScrollable() || this.host.isReadOnly() || readOnly) {
			try {
				// The paragraph leading is a percentage added to normal spacing: a leading of 20
				// gives a multiplier of 1.2. Any failure keeps the default spacing.
				Paragraph line = (Paragraph) ((EditableText) this.host.panel.getParent2()).lines.get(0);
				editText.setLineSpacing(0, (line.leading + 100f) / 100f);
			} catch (Exception ex) {
			}
			editText.setKeyListener(null);
			editText.setVerticalScrollBarEnabled(true);
			editText.setMaxLines(Integer.MAX_VALUE);

			Scroller scroller = new Scroller(this.host.getForm().activity);
			editText.setScroller(scroller);
			editText.setMovementMethod(new ScrollingMovementMethod());
		} else {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
					| InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			editText.setPadding(0, 0, 0, 0);
			editText.setMaxLines(Integer.MAX_VALUE);
			editText.setHorizontallyScrolling(false);
			editText.setFocusableInTouchMode(true);
			editText.setTransformationMethod(null);
			
			try {
				Paragraph line = (Paragraph) ((EditableText) this.host.panel.getParent2()).lines.get(0);
				editText.setLineSpacing(0, (line.leading + 100f) / 100f);
			} catch (Exception ex) {	}
		}

		
		// setFilters is called only when this list is not empty, so an empty list leaves any
		// filters already on the reused editText in place.
		Vector<InputFilter> filters = new Vector<InputFilter>();

		if (this.host.getMaxLength() > 0) {
			int max = this.host.getMaxLength();

			filters.add(new InputFilter.LengthFilter(max));
		}

		if (this.host.isFilteredInput()) {
			filters.add(EditTextController.hangulAlnumFilter);
		}

		InputFilter[] input = new InputFilter[filters.size()];
		filters.toArray(input);
		if (filters.size() > 0)
			editText.setFilters(input);


		// The horizontal bits are tested in the order 1 (left), 0x40 (centre), 2 (right), so the
		// first bit found wins. With none of them set, gravity has no horizontal part.
		int hFlag = this.host.panel.hAlign;

		int gravity = 0;
		if ((hFlag & 1) > 0)
			gravity = Gravity.LEFT;
		else if ((hFlag & 0x40) > 0)
			gravity = Gravity.CENTER_HORIZONTAL;
		else if ((hFlag & 2) > 0)
			gravity = Gravity.RIGHT;

		// The vertical bits are tested in the same way: 4 for top, 0x80 for centre, 8 for bottom.
		int vFlag = this.host.panel.vAlign;
		if ((vFlag & 4) != 0)
			gravity |= Gravity.TOP;
		else if ((vFlag & 0x80) != 0)
			gravity |= Gravity.CENTER_VERTICAL;
		else if ((vFlag & 8) != 0)
			gravity |= Gravity.BOTTOM;

		editText.setGravity(gravity | Gravity.AXIS_CLIP);

		if(display.equals("\n")) display = "";
		
		// Turns literal backslash-n pairs in the text into the platform line separator.
		display = display.replace("\\n", System.getProperty("line.separator"));
		editText.setText(display);
		if (this.host.isReadOnly() || readOnly) {
			// For read-only text this single reject-all filter replaces the length and character
			// filters set above.
			InputFilter[] tmp = { EditTextController.rejectAllFilter };

			editText.setFilters(tmp);
		}

		padding = 0;
		
		editText.setSelection(editText.length());

		// The first run of the first paragraph supplies the text colour in edit mode. Bit 1 of the
		// cached font's styleFlags makes the text bold.
		LayoutCursor desc = (LayoutCursor) ((Paragraph) ((EditableText) this.host.panel.getParent2()).lines.get(0)).runs.get(0);
		FontCache cached = ((EditableText) this.host.panel.getParent2()).getScreen();
		if ((cached.styleFlags & 1) != 0)
			editText.setTypeface(TypefaceHolder.typeface, Typeface.BOLD);

		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppHost.toDpTruncated(cached.height));

		ColorPalette.setPalette(this.host.getSheet().getPaletteIndex());

		int color;
		// View mode takes the host attribute colour. Edit mode takes LayoutCursor.lastTickMillis
		// unless it is -1, and the run's span colour otherwise; the same value goes into
		// textColorValue.
		if (this.host.getSheet().isScrollable() || this.host.isReadOnly() || readOnly) {
			long lockedColor = ColorPalette.resolveColor(this.host.attributes.color);
			color = (int) ColorParser.getCachedColor(lockedColor);
			textColorValue = this.host.attributes.color;
		} else {
			long lastTickColor;
			if(LayoutCursor.lastTickMillis != -1)
				lastTickColor = LayoutCursor.lastTickMillis;
			else
				lastTickColor = ColorPalette.resolveColor(desc.spanData.color);
			color = (int) ColorParser.getCachedColor(lastTickColor);
			textColorValue = (LayoutCursor.lastTickMillis != -1 ? LayoutCursor.lastTickMillis : ColorPalette.resolveColor(desc.spanData.color));
		}
		editText.setTextColor(color);
		
		this.host.setDataId(0xFFFFFFFFL);
		
		final MyEditMutiText keyboardView = editText;
		

		final EditorView host = this.host;
		RectShape sh;

		// Rounded sheets use half the scaled corner radius, so a scaled radius of 20 gives 10.
		// Cells with flag 0x10 and border style 0 use 6 scaled dp plus three times the border
		// size. Each side gets the radius only where the sheet's outer border matches the cell's
		// border on that side, and 0 otherwise.
		if  (host.getSheet().isRounded()) {
			float radius = AppHost.toScaledInt(host.getSheet().cornerRadius) / 2;
			boolean hasOuterTop = host.getSheet().getBorders().getTopBorder().matches(host.getCellBorders().getTopBorder());
			boolean hasOuterBottom = host.getSheet().getBorders().getBottomBorder().matches(host.getCellBorders().getBottomBorder());
			boolean hasOuterLeft = host.getSheet().getBorders().getLeftBorder().matches(host.getCellBorders().getLeftBorder());
			boolean hasOuterRight = host.getSheet().getBorders().getRightBorder().matches(host.getCellBorders().getRightBorder());
			
			float top = hasOuterTop ? radius : 0;
			float bottom = hasOuterBottom ? radius : 0;
			float left = hasOuterLeft ? radius : 0;
			float right = hasOuterRight ? radius : 0;
			
			float[] outerR = new float[] { top, top, bottom, bottom, right, right, left, left };
			sh = new RoundRectShape(outerR, null, null);
		} else if((host.flags & 0x10) !=0 && host.borderStyle == 0) {
			float radius = AppHost.toScaledInt(ShapeDrawer.scaleDp(6) + host.getBorderSize() * 3);
			boolean hasOuterTop = host.getSheet().getBorders().getTopBorder().matches(host.getCellBorders().getTopBorder());
			boolean hasOuterBottom = host.getSheet().getBorders().getBottomBorder().matches(host.getCellBorders().getBottomBorder());
			boolean hasOuterLeft = host.getSheet().getBorders().getLeftBorder().matches(host.getCellBorders().getLeftBorder());
			boolean hasOuterRight = host.getSheet().getBorders().getRightBorder().matches(host.getCellBorders().getRightBorder());
			
			float top = hasOuterTop ? radius : 0;
			float bottom = hasOuterBottom ? radius : 0;
			float left = hasOuterLeft ? radius : 0;
			float right = hasOuterRight ? radius : 0;
			
			float[] outerR = new float[] { top, top, bottom, bottom, right, right, left, left };
			sh = new RoundRectShape(outerR, null, null);
		} else sh = new RectShape();
		
		ShapeDrawable sharpDraw = new ShapeDrawable(sh);
		
		// View mode paints the plain cell background, and edit mode paints the selection colour
		// from resolveColor.
		if (host.getSheet().isScrollable() || this.host.isReadOnly() || readOnly) {
			sharpDraw.getPaint().setColor(ColorParser.getCachedColor(Long.valueOf(ColorPalette.resolveColor(host.background.color))));
		} else {
			sharpDraw.getPaint().setColor(ColorParser.getCachedColor(Long.valueOf(ColorPalette.resolveColor(resolveColor(host)))));
		}

		
		editText.setBackgroundDrawable(sharpDraw);

		// Half the spacing, floored after scaling, with a floor of 1 whenever spacing is positive.
		// It is taken off the width and height twice and added to the left and top once, so the
		// editor is inset on every side.
		padding = AppHost.toScaledFloorInt(host.spacing / 2);
		if (padding == 0 && host.spacing > 0)
			padding = 1;

		
		int xpad = AppHost.toScaledInt(host.getPadding());
		int ypad = AppHost.toScaledInt(host.getPadding());
		editText.setPadding(xpad, ypad, xpad, ypad);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		editText.setLayoutParams(lp);


		// While the sheet has an active mode, the scroll pane is told not to intercept until
		// ACTION_UP. Every event also goes to the session, and returning false lets the EditText
		// handle it too.
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (host.getSheet().hasActiveMode()) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						host.getSheet().scrollPane.requestDisallowIntercept(false);
					} else {
						host.getSheet().scrollPane.requestDisallowIntercept(true);
					}
				}

				host.getSheet().session.handleTouch(event);

				return false;
			}
		});


		// The focus, key and text listeners are installed only in edit mode.
		if (!this.host.getSheet().isScrollable() && !this.host.isReadOnly() && ! readOnly) {
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Focus is requested back at once. After 50 ms the soft keyboard is hidden if
					// focus was lost, or shown if it was gained.
					keyboardView.requestFocus();
					keyboardView.postDelayed(!hasFocus ? new Runnable() {

						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) host.getForm().activity.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(keyboardView.getWindowToken(), 0);

						}

					} : new Runnable() {

						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) host.getForm().activity.getSystemService(Context.INPUT_METHOD_SERVICE);

							imm.showSoftInput(keyboardView, 0);

						}

					}, 50L);
				}
			});

			// Delete, and Enter on an editable host, make the host update its height while the
			// form is locked. Returning false lets the EditText still process the key.
			editText.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					try {
						switch (keyCode) {
						case KeyEvent.KEYCODE_DEL:
							InlineEditor.host.getForm().locked = true;
							InlineEditor.host.updateHeight();
							InlineEditor.host.getForm().locked = false;
							break;
						case KeyEvent.KEYCODE_ENTER:
							if(InlineEditor.host.isEditable()) {
								InlineEditor.host.getForm().locked = true;
								InlineEditor.host.updateHeight();
								InlineEditor.host.getForm().locked = false;
							}
							break;
						}
					} catch (Exception ex) {TempFiles.logException(ex);}

					return false;
				}

			});

			// Removes the watcher from an earlier showEditor call on this instance, so repeated
			// shows don't stack watchers.
			if (textWatcher != null)
				editText.removeTextChangedListener(textWatcher);
			textWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				// Only while the sheet's isSelectPartialFlag is set, each edit is pushed to the
				// host at once under a form lock, after notifying the scroll pane if there is one.
				@Override
				public void afterTextChanged(Editable s) {
					try {
						if (InlineEditor.host.getSheet().isSelectPartialFlag) {
							String text = editText.getText().toString();
							InlineEditor.host.getForm().locked = true;
							if(InlineEditor.host.getSheet().scrollPane != null) {
								InlineEditor.host.getSheet().scrollPane.onPageEvent(InlineEditor.host, 0L);
							}
							InlineEditor.host.setText(text);
							InlineEditor.host.getForm().locked = false;
						}

					} catch (Exception ex) {
						TempFiles.logException(ex);
					}
				}
			};
			editText.addTextChangedListener(textWatcher);
		}

		// Language 1 and 2 pick an IME input mode through private options; other values set none.
		if(this.host.language != -1) {
			
			if(this.host.language == 1)
				editText.setPrivateImeOptions("defaultInputmode=korea");
			else if(this.host.language == 2)
				editText.setPrivateImeOptions("defaultInputmode=english;");
		}
		
		Rectangle drawRect = this.host.getBounds();
		drawRect.shiftLeft(this.host.getInsets().x);
		drawRect.extendRight(-this.host.getInsets().x);
		drawRect.shiftTop(this.host.getInsets().y);
		drawRect.extendBottom(-this.host.getInsets().y);

		int paddingLeft = editText.getPaddingLeft();
		int paddingTop = editText.getPaddingTop();
		int paddingRight = editText.getPaddingRight();
		int paddingBottom = editText.getPaddingBottom();
		editText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

		// The host bounds, adjusted by the insets on both axes, are scaled to screen pixels; this
		// is the rectangle the editor is placed in.
		Rect bounds = AppHost.scaleLayoutRect(drawRect).getRect();

		int width = bounds.width();
		int height = bounds.height();
		// In active mode the scroll pane's X scroll is added to the horizontal offset and its Y
		// scroll is subtracted from the vertical one.
		offsetX = (int) this.host.getForm().scrollOffsetX;
		offsetY = (int) this.host.getForm().scrollOffsetY;
		
		if (this.host.getSheet().hasActiveMode()) {
			offsetX += this.host.getSheet().scrollPane.getScrollX();
			offsetY -= this.host.getSheet().scrollPane.getScrollY();
		}
		
		if (this.host.getSheet().getEditCell() != null && this.host.getSheet().getEditCell().editState.kind == 1 && !this.host.getSheet().getEditCell().editState.flag) {
			baseOffset = 0;
		} else
			baseOffset = offsetY;

		this.host.getForm().layoutDirty = true;
		
		margins = this.host.getSheet().getMargins();
		// editorHeight starts as the bounds height minus both paddings, and editorTop as the
		// bounds top plus the margin, the base offset and the padding.
		editorHeight = height + 0 - padding * 2;
		editorTop = bounds.top + margins.y + baseOffset + padding;
		
		// with a soft keyboard the editor is limited to the height left above it
		if (!this.host.getSheet().isScrollable() && !this.host.isReadOnly() && !readOnly && this.host.getForm().keyboardMode != 0) {
			// Registers this editor as the form's active editor.
			this.host.getForm().activeEditor = this;
			int rootDepth = getAvailableHeight();
			// When the cell is taller than the space available, the editor height becomes that
			// space minus both paddings, and measureOffset records the keyboard height. Example:
			// available 500, bounds 700, padding 2 gives an editorHeight of 496.
			if(bounds.height() > rootDepth) {
				height = rootDepth - bounds.height() + bounds.height();
				height = height - padding * 2;
				editorHeight = height;
				measureOffset = this.host.getForm().keyboardHeight;
				
				editText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Acts only while enabled is false, and then relays out at the keyboard
						// height.
						if(enabled) return;
						
						InputMethodManager imm = (InputMethodManager) host.getForm().activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						InlineEditor.this.updateLayout(true);
					}
				});
				editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
				// The minimum height is set only on API 23 and later.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) editText.setMinHeight(editorHeight);
			}
		}

		// Shrinks the form's measure height by the keyboard height when showEditor forced a
		// shorter editor.
		if ( this.host.getForm().keyboardMode != 0 && measureOffset > 0) {
			this.host.getForm().setMeasureHeight(screenSize.height - measureOffset);
		}
		
		try {
			// Removes any view still holding the fixed id, so the container holds at most one
			// editor.
			View view = container.findViewById(1579033);
			if(view != null) {
				container.removeView(view);
			}
			
		} catch(Exception ex) {
			TempFiles.logException(ex);
		}
		
		// Puts the caret at the end for an enabled host and at the start otherwise.
		if(this.host.enabled) editText.setSelection(editText.length());
		else editText.setSelection(0);
		
		
		// The width loses both paddings. x is the bounds left plus the sheet margin, the scroll
		// offset and the padding; y is editorTop.
		container.addView( editText, new AbsoluteLayout.LayoutParams(width - padding * 2, 
				editorHeight,
				bounds.left + margins.x + offsetX + padding,
				editorTop));

				
		// In edit mode requestFocus fires the focus listener, which shows the soft keyboard after
		// its delay.
		if ( this.host.getSheet().isScrollable() || this.host.isReadOnly() || readOnly) editText.setSelection(0);
		else editText.requestFocus();
		
	}

	/**
	 * true sets the measure height to the screen height minus measureOffset, and false restores
	 * the full height. Both do nothing when keyboardMode or measureOffset is 0.
	 */
	private void applyMeasureHeight(boolean shrink) {
		if (shrink) {
			if ( this.host.getForm().keyboardMode != 0 && measureOffset > 0) {
				this.host.getForm().setMeasureHeight(screenSize.height - measureOffset);
			}
		} else {
			if ( this.host.getForm().keyboardMode != 0 && measureOffset > 0) {
				this.host.getForm().setMeasureHeight(screenSize.height);
			}
		}
	}

	public SheetView getPageModel() {
		return this.host.getSheet();
	}
	
	static int pageId;
	
	@Override
	public int getSize() {
		return host.getSheet().pixelSize;
	}
	
	/**
	 * Form value _ScreenH_ plus keyboardMode minus keyboardHeight; before the keyboard height is
	 * known, half the screen plus keyboardMode. Example: base 1000, mode 40, keyboard 400 gives
	 * 640; with keyboard 0 it gives 540.
	 */
	public int getAvailableHeight() {
		int base = this.host.getForm().getValue("_ScreenH_").toInt();
		int res = base + this.host.getForm().keyboardMode - this.host.getForm().keyboardHeight;
		if(this.host.getForm().keyboardHeight == 0)
			res = base / 2 + this.host.getForm().keyboardMode;
		
		return res;
	}
	
	/**
	 * Any failure to reach the input method manager counts as not accepting.
	 */
	public boolean isImeAccepting() {
		try {
			InputMethodManager imm = (InputMethodManager) host.getForm().activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			
			host.getForm().activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			
			return imm.isAcceptingText();
		} catch(Exception ex) {
			return false;
		}
	}
	
	/**
	 * Recomputes the editor position from the current scroll offsets with the same formula as
	 * showEditor. The keyboard-limited editorHeight is used only while keyboardMode is set and the
	 * IME accepts text, and the measure height is shrunk or restored to match. Errors are logged,
	 * not thrown.
	 */
	public void relayout() {

		try {
			Rectangle drawRect = this.host.getBounds();
			drawRect.shiftLeft(host.getInsets().x);
			drawRect.extendRight(-host.getInsets().x);
			drawRect.shiftTop(host.getInsets().y);
			drawRect.extendBottom(-host.getInsets().y);

			Rect bounds = AppHost.scaleLayoutRect(drawRect).getRect();

			int left = (int) this.host.getForm().scrollOffsetX;
			int top = (int) this.host.getForm().scrollOffsetY;

			if (this.host.getSheet().hasActiveMode()) {
				left += this.host.getSheet().scrollPane.getScrollX();
				top -= this.host.getSheet().scrollPane.getScrollY();
			}

			if (this.host.getSheet().getEditCell() != null && this.host.getSheet().getEditCell().editState.kind == 1 && !this.host.getSheet().getEditCell().editState.flag) {
				top = 0;
			}

			this.host.getForm().layoutDirty = true;

			Point2 offsets = this.host.getSheet().getMargins();

			int h1 = bounds.height() - padding * 2;
			if(this.host.getForm().keyboardMode != 0 && isImeAccepting()) {
				
				h1 = editorHeight;
				if (measureOffset > 0) {
					this.host.getForm().setMeasureHeight(screenSize.height - measureOffset);
				}
			} else if ( this.host.getForm().keyboardMode != 0 && measureOffset > 0) {
				this.host.getForm().setMeasureHeight(screenSize.height);
			}

			container.updateViewLayout(editText, new AbsoluteLayout.LayoutParams(bounds.width() - padding * 2, h1, bounds.left + offsets.x + left + padding, bounds.top + offsets.y + top + padding));
		} catch (Exception ex) { TempFiles.logException(ex);	}

	}
	
	
	/**
	 * Does nothing when keyboardMode is 0. withIme chooses between the keyboard-limited
	 * editorHeight with a shrunk measure height and the full cell height with the measure height
	 * restored.
	 */
	public void updateLayout(boolean withIme) {

		try {
			if (this.host.getForm().keyboardMode == 0) {
				return;
			}

			Rectangle drawRect = this.host.getBounds();
			drawRect.shiftLeft(host.getInsets().x);
			drawRect.extendRight(-host.getInsets().x);
			drawRect.shiftTop(host.getInsets().y);
			drawRect.extendBottom(-host.getInsets().y);
			
			Rect bounds = AppHost.scaleLayoutRect(drawRect).getRect();

			int left = (int) this.host.getForm().scrollOffsetX;
			int top = (int) this.host.getForm().scrollOffsetY;

			if (this.host.getSheet().hasActiveMode()) {
				left += this.host.getSheet().scrollPane.getScrollX();
				top -= this.host.getSheet().scrollPane.getScrollY();
			}

			int topOffset = this.host.getSheet().getEditCell() != null && this.host.getSheet().getEditCell().editState.kind == 1 && !this.host.getSheet().getEditCell().editState.flag ? 0 : top;

			this.host.getForm().layoutDirty = true;

			Point2 offsets = this.host.getSheet().getMargins();

			int h1 = bounds.height() - padding * 2;
			if(withIme) h1 = editorHeight;

			applyMeasureHeight(withIme);

			container.updateViewLayout(editText, new AbsoluteLayout.LayoutParams(bounds.width() - padding * 2, h1, bounds.left + offsets.x + left + padding, bounds.top + offsets.y + topOffset + padding));
		} catch (Exception ex) { TempFiles.logException(ex);	}

		
	}
	
	/**
	 * Acts only while the editor's id is still in the container. In edit mode, with the editor
	 * shown, the text is written back to the host and the sheet is refreshed. It then restores the
	 * data id, detaches the view, clears the engine's editor and keyboard state and restores the
	 * measure height.
	 */
	public void hideEditor() {

		if (host == null || editText == null)
			return;
		
		if(container == null) return;
	
		if (container.findViewById(1579033) != null) {
			if (editText.isShown() && !this.host.isReadOnly() && !this.host.getSheet().isScrollable() && !readOnly) {
				this.host.getSheet().activeRow = pageId;
				
				host.setText(editText.getText().toString());
				this.host.getSheet().refresh2(false);
			}
			
			if (host.getSheet().hasActiveMode()) {
				if (this.host.getSheet().scrollPane != null)
					this.host.getSheet().refreshViews();
			}

			host.setDataId(textColorValue);
			
			container.removeView(editText);
			
			host.getSheet().getEngine().activeEditor = null;
			host.getSheet().getEngine().keyboardOpen = false;
			
			// Keyboard hiding errors are ignored so that teardown still finishes.
			try { EditTextController.hideKeyboard(this.host.getSheet().getEngine().activity); } catch(Exception ex) {}
			
			if ( this.host.getForm().keyboardMode != 0 && measureOffset > 0) {
				applyMeasureHeight(false);
			}
		}

	}

	
	/**
	 * With an edit cell, polling starts after 100 ms and waits for the cell's layoutView; without
	 * one the editor is shown at once.
	 */
	public void showEditorDelayed(final EditorView host) {
		if (host.getSheet().getEditCell() != null) {
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				int counter = 0;
				@Override public void run() {
					// wait until the edit cell has its view, at most about 20 tries
					counter++;
					if (host.getSheet().getEditCell().layoutView != null) {
						showEditor(host);
						return;
					}
					// The counter is incremented before this test, so runs 1 to 21 happen 100 ms
					// apart. If run 21 still finds no view, nothing more is posted and the editor
					// is never shown.
					if (counter <= 20) {
						handler.postDelayed(this, 100L);
					}
				}
			}, 100L);
		} else {
			showEditor(host);
		}
		
	}

	/**
	 * Returns the static host, which is the one set by the most recently constructed editor.
	 */
	public EditorView getHost() {
		return host;
	}
}
