/*
 * An EditText that serves as one of the TextInput widgets and hands its editor lifecycle to one of
 * two controllers: an EditTextController held in adapter, or an InlineEditor held in
 * fallbackController. refresh, handleEvent and dismissPopup act only while the view is shown. Each
 * of them tries the adapter path first, when the adapter has a page, and otherwise the inline
 * path, when the inline editor has a host. When the view leaves its window it writes its state
 * back into the static page or host objects. Releasing Back before the IME sees the key closes the
 * adapter.
 */
package com.calralix.core.jcore.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.host.TempFiles;
import app.sheet.SheetView;

public class KeyboardEditText extends EditText implements TextInput
{
	/**
	 * Primary controller. When it is non-null and its page is non-null, it takes precedence over
	 * fallbackController in every lifecycle method.
	 */
	public EditTextController adapter;
	public InlineEditor fallbackController;

	/**
	 * Inflation constructor. It leaves both controllers null, so the lifecycle methods do nothing
	 * until setFallbackController is called or a field is assigned.
	 */
	public KeyboardEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public KeyboardEditText(Context context, EditTextController controller) 
	{
		super(context);
		adapter = controller;
		fallbackController = null;
	}

	/**
	 * Hides the soft keyboard using the window token of whichever view currently has focus. If no
	 * view has focus, nothing happens. Exceptions are logged and not rethrown.
	 */
	public static void hideKeyboard(Activity activity)
	{
		try
		{
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		      if (activity.getCurrentFocus() != null) imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
		catch (Exception e)
		{
         TempFiles.logException(e);
		}
	}
	
	/**
	 * Intentionally empty: TextInput requires this method, but text changes are not acted on in
	 * this class.
	 */
	@Override
	public void afterTextChanged(Editable s)
	{
   
	}
	
	@Override
	public void addTextChangedListener(TextWatcher watcher)
	{
		super.addTextChangedListener(watcher);
	}
	
	
	@Override
	protected void onDetachedFromWindow()
	{
		// Both reads use static fields of EditTextController, not the adapter instance. This
		// restores pageKey as the shared page's data id before detaching.
		if (adapter != null && EditTextController.page != null)
			EditTextController.page.setDataId(EditTextController.pageKey);
		
		if (fallbackController != null && InlineEditor.host != null)
		{
			// The fallback's text colour is stored on the shared host, and that same colour value
			// then becomes the host's data id.
			InlineEditor.host.attributes.color = fallbackController.textColorValue;
			InlineEditor.host.setDataId(InlineEditor.host.attributes.color);
		}
		
   	super.onDetachedFromWindow();
	}
	
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{	
   	// Only the release of Back is intercepted. The press and every other key go to normal pre-IME
   	// handling. On release the adapter is closed first, and then the event is dispatched as an
   	// ordinary key event whose result is returned.
   	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
   	{
   		if (adapter != null)
   			adapter.close();
   	}
   	else
   		return super.onKeyPreIme(keyCode, event);
		
		return super.dispatchKeyEvent(event);
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
	
	@Override
	public void refresh(boolean saveState, boolean noMenu)
	{
      // Only noMenu is passed on to closeEditor; saveState plays no part in this class.
      if (isShown() && adapter != null && adapter.getPage() != null)
         {
            	 adapter.closeEditor(noMenu);
         }
      else if (isShown() && fallbackController != null && fallbackController.getHost() != null)
   	{
   		// This detaches the children of the static InlineEditor.host, not of the object returned
   		// by getHost(), which is only tested for null.
   		InlineEditor.host.onDetachChildren();
   	}
	}
	
	
	@Override
	public void reset()
	{
		
	}
		
	@Override
	public void handleEvent(SheetView state)
   {
	      // The adapter is closed only when the incoming state equals its page state. The inline
	      // host is detached only when the state equals the fallback's page model.
	      if (isShown() && adapter != null && adapter.getPage() != null && state.equals(adapter.getPageState()))
	         {
			    	  adapter.close();
	         }
      else if (isShown() && fallbackController != null && fallbackController.getHost() != null)
   	{
   		if (state.equals(fallbackController.getPageModel()))
   		{
   			InlineEditor.host.onDetachChildren();
   		}
   	}
   }
	
	@Override
	public void dismissPopup()
	{
		
		// Nothing is dismissed here: the active editor is repositioned, or the inline editor is
		// laid out again.
		if (isShown() && adapter != null && adapter.getPage() != null)
         adapter.repositionEditor();
		else if (isShown() && fallbackController != null && fallbackController.getHost() != null)
		{
			fallbackController.relayout();
		}
		
	}

	/**
	 * Returns the view itself, so callers that hold only a TextInput can reach the full EditText
	 * API.
	 */
	@Override
	public EditText asEditText()
	{
		return this;
	}

	/**
	 * Maps onto View.requestFocus; the result says whether focus was taken.
	 */
	@Override
	public boolean requestTextFocus()
	{
		return super.requestFocus();
	}
	
	@Override
	public void setId(int id) {
		super.setId(id);
	}
	
	@Override
	public void setImeOptions(int options) {
		super.setImeOptions(options);
	}
	
	@Override
	public void setInputType(int type) {
		super.setInputType(type);
	}
	
	@Override
	public void setOnEditorActionListener (TextView.OnEditorActionListener l) {
		super.setOnEditorActionListener(l);
	}
	
	/**
	 * A second name for setOnKeyListener; it registers the same single key listener.
	 */
	@Override
	public void setOnKeyListenerR(android.view.View.OnKeyListener l) {		
		super.setOnKeyListener(l);
	}
	
	@Override
	public void setPrivateImeOptions(String options) {
		super.setPrivateImeOptions(options);
	}
	
	/**
	 * A second name for the one-argument setText.
	 */
	@Override
	public void setTextR(CharSequence text) {
		super.setText(text);		
	}
	
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
	}
	
	@Override
	public Editable getText()
	{
		return super.getText();
	}
	
	@Override
	public IBinder getWindowToken() {
		return super.getWindowToken();
	}
	
	@Override
	public boolean isShown() {
		return super.isShown();
	}
	
	@Override
	public int length()
	{
		return super.length();
	}

	@Override
	public void setOnKeyListener(OnKeyListener l) {
		super.setOnKeyListener(l);
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		super.setOnFocusChangeListener(l);
	}

	@Override
	public void setFocusableInTouchMode(boolean focusable) {
		super.setFocusableInTouchMode(focusable);
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}
	
	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
	}

	@Override
	public void setGravity(int gravity) {
		super.setGravity(gravity);
	}

	@Override
	public void setFilters(InputFilter[] filters) {
		super.setFilters(filters);
	}

	@Override
	public void setSelection(int index) {
		super.setSelection(index);
	}

	@Override
	public void setTypeface(Typeface typeface, int style) {
		super.setTypeface(typeface, style);
	}

	@Override
	public void setTypeface(Typeface tf) {
		super.setTypeface(tf);
	}

	@Override
	public void setPaintFlags(int flags) {
		super.setPaintFlags(flags);
	}

	@Override
	public int getPaintFlags() {
		return super.getPaintFlags();
	}

	@Override
	public void setTextSize(int unit, float size)
	{
		super.setTextSize(unit, size);		
	}

	@Override
	public void setTextSize(float size)
	{
		super.setTextSize(size);		
	}

	@Override
	public int getInputType()
	{
		return super.getInputType();
	}

	@Override
	public boolean postDelayed(Runnable action, long delayMillis)
	{
		return super.postDelayed(action, delayMillis);
	}

	@Override
	public void setBackgroundDrawable(Drawable d)
	{
		super.setBackgroundDrawable(d);
	}

	@Override
	public void setTextColor(int color)
	{
		super.setTextColor(color);
	}

	@Override
	public void setTransformationMethod(PasswordTransformationMethod method)
	{
		super.setTransformationMethod(method);		
	}
	
	/**
	 * Switches to inline editing. Clearing adapter makes every adapter-first branch fail, so only
	 * the fallback branches run.
	 */
	public void setFallbackController(InlineEditor controller)
	{
		this.fallbackController = controller;
		this.adapter = null;
	}
}
