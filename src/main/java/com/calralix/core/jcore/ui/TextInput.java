/*
 * The common surface shared by the keyboard and suggestion fields, so editor code can drive either
 * without knowing which class it holds. Most methods copy TextView or EditText signatures, which
 * the widgets satisfy by inheriting or forwarding. handleEvent, reset, dismissPopup and refresh
 * carry editor lifecycle. asEditText, requestTextFocus, setTextR and setOnKeyListenerR give access
 * to the underlying view under names of their own.
 */
package com.calralix.core.jcore.ui;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import app.sheet.SheetView;

public interface TextInput
{
   /**
    * An interface constant, so it is always null.
    */
   public final static EditTextController defaultAdapter = null;
   
	public void handleEvent(SheetView state);
	public void reset();
	public void dismissPopup();
	
	public boolean postDelayed(Runnable action, long delayMillis);
	/**
	 * No widget declares this; it is satisfied by TextView.selectAll.
	 */
	public void selectAll();
	public void setPaintFlags(int flags);
	public void setBackgroundColor(int color);
	public void setBackgroundDrawable(Drawable d);
	public void setTextSize(int unit, float size);
	public int getPaintFlags();
	public IBinder getWindowToken();
	
	public void setGravity(int gravity);
	public int getInputType();
	public void setPadding(int left, int top, int right, int bottom);
	public void setTextColor(int color);
	public void setFilters(InputFilter[] filters);
	public void setTypeface(Typeface tf);
	
	
	public void setImeOptions(int imeOptions);
	public void setInputType(int type);
	public void setTextR(CharSequence text);
	
	public EditText asEditText();
	public boolean requestTextFocus();
	public void addTextChangedListener(TextWatcher watcher);
	/**
	 * saveState and noMenu steer whether the editor saves and how it closes; each widget decides
	 * how much of this it honours.
	 */
	public void refresh(boolean saveState, boolean noMenu);
	
	Editable getText();
	int length();
	
	public void afterTextChanged(Editable s);
	public void onTextChanged(CharSequence s, int start, int before, int count) ;
	public void setPrivateImeOptions(String option);
	
	public void setId(int id);
	public void setOnFocusChangeListener(android.view.View.OnFocusChangeListener l);
	public void setOnKeyListenerR(android.view.View.OnKeyListener l);
	public boolean isShown();
	public void setOnEditorActionListener (TextView.OnEditorActionListener l);
	public void setTypeface(Typeface typeface, int style);
	public void setTransformationMethod(PasswordTransformationMethod obscureit);
	public void setSelection(int i);
	
}
