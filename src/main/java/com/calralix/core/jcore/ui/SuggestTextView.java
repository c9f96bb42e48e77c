/*
 * An auto-complete field whose dropdown entries come from a query held in the session's
 * arrayValue. If that query's source lacks the marker suggestKey, the field runs in local mode:
 * one background load fills the list, and the AutoCompleteTextView's own filtering narrows it as
 * the user types. Otherwise each edit starts a delayed background lookup. The lookup substitutes
 * the typed text into the source, reruns the query and shows the results through HighlightAdapter,
 * which colours every match of the typed text. Picking a row can hand it to a script. Lifecycle
 * calls go to the controller or the inline fallback, as in the keyboard field.
 */
package com.calralix.core.jcore.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Scroller;
import android.widget.TextView;

import app.formula.CellValue;
import app.formula.FormulaStack;
import app.formula.ObjectList;
import app.formula.TextUtil2;
import app.sheet.SheetView;
import app.sheet2.ArrayValue;
import app.sheet2.SymbolName;
import app.tree.WrappedText;
import app.util.TextUtils2;
import com.zalmera.onehrdev.R;

public class SuggestTextView extends android.widget.AutoCompleteTextView implements TextInput
{
   
   Context context; 
   WrappedText session;
   /**
    * Marker built as "::" + session name + "_suggest"; a session named "city" gives
    * "::city_suggest". Whether the source contains it decides local or remote mode.
    */
   String suggestKey;
   String lastText = "";
   public final String suggestSuffix = "_suggest";
   public EditTextController controller;
   public InlineEditor fallbackController;
   
   public SuggestTextView(Context context, EditTextController controller)
   {
      super(context);
      
      this.controller = controller;
      fallbackController = null;
      
      this.context = context;
      // The session comes from the static EditTextController.page, not from the controller
      // argument. That page must therefore be a non-null WrappedText before this constructor runs,
      // since getName is called on it right away.
      this.session = (WrappedText) EditTextController.page;
      
      suggestKey = "::" + session.getName() + suggestSuffix;
   
      this.setImeOptions(EditorInfo.IME_ACTION_DONE); 
      this.setSingleLine();
      setContentDescription("MyAutoCompleteTextView " + session.getName());
   
      // below render the suggest list starts when one character entered
      this.setThreshold(1);
      
      this.setVerticalScrollBarEnabled(true);
      
      this.setScroller(new Scroller(context));
      
      // Touches are also passed to the form. Returning false keeps the field's own touch handling,
      // such as cursor placement and focus.
      this.setOnTouchListener(new View.OnTouchListener() {
         public boolean onTouch(View v, MotionEvent e) {
        	 
        	 session.getForm().dispatchTouch(e);
   
            return false;
         }
      });
      
      // Field initializers run before this body, so useLocal starts false and suggestions starts
      // as an empty array. In local mode the dropdown is empty until InitialLoadTask delivers
      // rows.
      if (session.arrayValue.getSource().indexOf(suggestKey) == -1)
    	  useLocal = true;
      
      if (useLocal)
      {
    	  adapter = new FullWidthAdapter(context, R.layout.dropdown_item, suggestions);
          // The raw source is used, because in local mode it contains no marker to substitute.
          new InitialLoadTask().execute(session.arrayValue.getSource());
      }
      else
         adapter = new HighlightAdapter(context, R.layout.dropdown_item, suggestions);
      
      this.setAdapter(adapter);
      
      this.setOnItemClickListener(itemClickListener);
   }
   
   /**
    * Replaces every occurrence of the marker with the text of controller.editText, single quotes
    * escaped by TextUtils2. This text is read from the controller's field, not from this view.
    */
   private String substituteKey(String source) {
      return source.replace(suggestKey, TextUtils2.escapeSingleQuotes(controller.editText.getText().toString()));
   }
   
   /**
    * Runs the source against the session's form and returns column 0 of each row as a string. It
    * returns an empty array when there are no columns, or when the first column is named errCode
    * (in any letter case), which marks an error result.
    */
   private String[] parseSuggestions(String source) 
            {
            session.arrayValue.runQuery(session.getForm(), source, "", true);
            ObjectList rows = session.arrayValue.rowList;
                     
            if (session.arrayValue.columnList.size() != 0)
            {
               SymbolName sym = (SymbolName) session.arrayValue.columnList.getItem(0);
               if (!sym.name.equalsIgnoreCase("errCode"))
               {
                  String[] varNames = new String[rows.size()];
                  for (int i = 0; i < rows.size(); i++)
                     varNames[i] = ((FormulaStack) rows.getItem(i)).getString(0);
                  return varNames;
               }
            }
            
            return new String[0];
            }
   
   private String[] loadSuggestions(String key)
   {
      ArrayValue list = session.arrayValue;
      
      // A missing arrayValue yields no suggestions rather than an exception.
      if (list == null) return new String[0];
            
      return parseSuggestions(substituteKey(list.getSource()));
   }
   
   /**
    * Each call builds a new HighlightAdapter. query is set before setAdapter because getView reads
    * it to decide what to highlight.
    */
   private void showSuggestions(String[] list, String current)
   {
      adapter = new HighlightAdapter(context, R.layout.dropdown_item, list);
      query = current;
      this.setAdapter(adapter);
      
      adapter.notifyDataSetChanged();
   }
   
   /**
    * Remote lookup. It waits 500 ms on a worker thread so that rapid typing produces few queries,
    * then loads. A task that has been cancelled never updates the dropdown, so only the newest
    * text's results appear.
    */
   private class SuggestTask extends AsyncTask<String, Void, String[]>
   {
      boolean cancelled = false;
      String query;
      
      public SuggestTask(String query)
      {
         // The leading-trimmed text is used only for highlighting; the query itself takes its text
         // from controller.editText.
         this.query = TextUtil2.trimLeading(query);
         this.cancelled = false;
      }
      
       @Override
       protected String[] doInBackground(String... params)
       {
           try
           {
              SystemClock.sleep(500);
              return loadSuggestions(params[0]);
           }
           catch (Exception e)
           {
               e.printStackTrace();
               // A null result marks a failed load. onPostExecute ignores it, so the previous
               // suggestions stay.
               return null;
           }
       }

       public void cancel()
       {
         cancelled = true;
         super.cancel(true);
       }
       
       @Override
       protected void onPostExecute(String collection[])
       {
           if (collection == null) return;
           // Both the AsyncTask flag and the task's own flag are checked, so a result arriving
           // after cancel() is dropped.
           if (!this.isCancelled() && !cancelled)
           {
              showSuggestions(collection, query);
              // The reference is cleared only after results are actually shown.
              suggestTask = null;
           }
       }

       @Override
       protected void onProgressUpdate(Void... values)
       {
       }
   }
   
   /**
    * One-time load for local mode. It runs the unmodified source in the background, then swaps in
    * an adapter holding the full list on the UI thread.
    */
   private class InitialLoadTask extends AsyncTask<String, Void, String[]>
   {
       @Override
       protected String[] doInBackground(String... params)
       {
           try
           {
              return parseSuggestions(params[0]);
           }
           catch (Exception e)
           {
               e.printStackTrace();
               return null;
           }
       }

       @Override
       protected void onPostExecute(String collection[])
       {
           if (collection == null) return;
           adapter = new FullWidthAdapter(context, R.layout.dropdown_item, collection);
           setAdapter(adapter);
           adapter.notifyDataSetChanged();
       }

       @Override
       protected void onProgressUpdate(Void... values)
       {
       }
   }
   
   
   class FullWidthAdapter extends ArrayAdapter<String>
   {
      public FullWidthAdapter(Context context, int resource, String[] objects)
      {
         super(context, resource, objects);
      }

      @Override
      public View getView(int position, View convertView, android.view.ViewGroup parent)
      {
         View result = super.getView(position, convertView, parent);
         
         try
         {
            TextView view = (TextView) result;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // FILL_PARENT is the older name for MATCH_PARENT, so each row spans the dropdown's
            // width.
            params.width = ViewGroup.LayoutParams.FILL_PARENT;
            view.setLayoutParams(params);
         }
         catch (Exception e)
         {
            // row is not a TextView or has no layout params yet
         }
         
         return result;
      }
   };
   
   SuggestTask suggestTask;
   
   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count)
   {
      
      // Local mode never queries here; the adapter's filter does the narrowing.
      if (session != null && !useLocal)
      {
         String text = s.toString();
         // Whitespace-only text starts no lookup and keeps the current list.
         if (text.trim().length() == 0) return;
      
         // Skip lookup while the last character is a bare Hangul consonant.
         if (consonants.indexOf(text.substring(text.length() -1)) >= 0) return;
         
         // check if the typed text is not equal to last typed
         if (!text.equals(lastTyped))
         {
            // The pending lookup is cancelled so that a slower, older result cannot replace the
            // newer one.
            if (suggestTask != null) suggestTask.cancel();
            
            String source = session.arrayValue.getSource();
            
            // The raw text is stored, leading spaces included, so "a" and " a" count as different
            // entries and each triggers a lookup.
            lastTyped = s.toString();
            suggestTask = new SuggestTask(text);
      
            suggestTask.execute(source);
         }
      }
      
   }
   
   boolean useLocal = false;
   
   
   /**
    * Renders each item as HTML, with every occurrence of the current query wrapped in a font
    * colour tag.
    */
   class HighlightAdapter extends FullWidthAdapter
   {
     private String[] items;
     int layoutId;
  
     public HighlightAdapter(Context context, int textFieldId,
             String[] items) {
    
         super(context, textFieldId, items);
    
         this.items = items;
         this.layoutId = textFieldId;
     }
    
     private String escapeHtml(String value)
     {
        return value.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
     }
     
    
     @Override
     public View getView(int position, View convertView, ViewGroup parent)
     {
         // Only new rows go through FullWidthAdapter.getView; recycled rows already carry its
         // width setting.
         if(convertView == null) {
             convertView = super.getView(position, convertView, parent);
         }
    
         TextView textView = (TextView) convertView;
    
         String item = getItem(position);
         // The query is escaped as well, so typed characters such as < show as text and not as
         // markup.
         String target = "<font color=#EB5E1E>" + escapeHtml(query) + "</font>";
         StringBuilder sb = new StringBuilder();

         int pos = item.indexOf(query);
         

         try
         {
            if (pos > -1)
            {
               String temp = item;
               while (pos > -1)
               {
                  sb.append(escapeHtml(temp.substring(0, pos)) + target);
                  temp = temp.substring(pos + query.length());
                  pos = temp.indexOf(query);
               }
      
               sb.append(escapeHtml(temp));
            }
            else
               sb.append(escapeHtml(item));
         }
         catch (Exception e)
         {
            // Whatever was built is discarded, and the row falls back to the plain escaped item.
            sb.setLength(0);
            sb.append(escapeHtml(item));
         }
    
         
         textView.setText(Html.fromHtml(sb.toString()), TextView.BufferType.SPANNABLE);
    
         return convertView;
     }
  }
   
   String suggestions[] = new String[0];
   
   FullWidthAdapter adapter;
   
   String query;
   String consonants = "ㄱㄴㄷㄹㅁㅂㅅㅇㅈㅊㅋㅌㅍㅎㄲㄸㅃㅆㅉ";
   String pending = "";
   String lastTyped = "";
   
   AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
   {
       @Override
       public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
          // Reads the row's displayed text, which is the item with any highlight markup already
          // removed by Html.fromHtml.
          String name = ((TextView)view).getText().toString();
          sendSelection(name);
          
        }
   };
   
   private void sendSelection(String name) 
                         {
      
      // Acts only when the session kind and the script event match these codes. The chosen text is
      // stored in the form variable _MOBILE_ before the script block runs, so the block can read
      // it.
      if (session.getKind() == 24 && (session.getScript() != null && session.getScript().hasEvent(43416))) {
        
         session.getForm().setVariable("_MOBILE_", new CellValue(name));
         session.getScript().runBlockForBook(session, 43416, false);
      }
   
   }

@Override
public void afterTextChanged(Editable s) {
	
	
}
@Override
public void addTextChangedListener(TextWatcher watcher) {
	super.addTextChangedListener(watcher);
}
@Override
public void setTypeface(Typeface name, int style) {
	super.setTypeface(name, style);
}
@Override
public void setTypeface(Typeface tf) {
	super.setTypeface(tf);
	
}
@Override
public void setTextSize(float size) {
	super.setTextSize(size);
	
}
@Override
public void setTextColor(int color) {
	super.setTextColor(color);
	
}

@Override
public void setOnEditorActionListener (TextView.OnEditorActionListener l) {
	super.setOnEditorActionListener(l);
}

@Override
public void setOnKeyListener(View.OnKeyListener l) {
	super.setOnKeyListener(l);
	
}
@Override
public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
	super.setOnFocusChangeListener(l);
	
}
@Override
public void setInputType(int type) {
	super.setInputType(type);
	
}
@Override
public void setSelection(int index) {
	super.setSelection(index);
	
}

@Override
public void setGravity(int gravity) {
	super.setGravity(gravity);
	
}
@Override
public void setBackgroundDrawable(Drawable d) {
	super.setBackgroundDrawable(d);
	
}
@Override
public void setTransformationMethod(PasswordTransformationMethod method) {
	super.setTransformationMethod(method);
	
}
@Override
protected void onDetachedFromWindow() {
	// Same write-back as the keyboard field: the static page gets pageKey back as its data id, and
	// the inline host gets the fallback's colour as both its colour and its data id.
	if (controller != null && EditTextController.page != null)
		EditTextController.page.setDataId(EditTextController.pageKey);

	if (fallbackController != null && InlineEditor.host != null)
	{
		InlineEditor.host.attributes.color = fallbackController.textColorValue;
		InlineEditor.host.setDataId(InlineEditor.host.attributes.color);
	}
	
	super.onDetachedFromWindow();
}

@Override
public IBinder getWindowToken() {
	return super.getWindowToken();
}
@Override
public void setId(int id) {
	super.setId(id);
}

@Override
public void setOnKeyListenerR(android.view.View.OnKeyListener l) {
	super.setOnKeyListener(l);
}

@Override
public boolean isShown() {
	return super.isShown();
}
@Override
public void setBackgroundColor(int color) {
	super.setBackgroundColor(color);
	
}
@Override
public void setPrivateImeOptions(String imeOptions) {
	super.setPrivateImeOptions(imeOptions);
	
}
@Override
public void setImeOptions(int imeOptions) {
	super.setImeOptions(imeOptions);
	
}
@Override
public EditText asEditText() {
	return this;
}

@SuppressWarnings("deprecation")
@Override
public void setTextSize(int unit, float size)
{
	super.setTextSize(unit, size);
	
}
@Override
public void setTextR(CharSequence text)
{
	super.setText(text);
}

@Override
public void setText(CharSequence text, TextView.BufferType type)
{
	super.setText(text, type);
}

@Override
public boolean postDelayed(Runnable action, long delayMillis)
{
	return super.postDelayed(action, delayMillis);
}
@Override
public void setPadding(int left, int top, int right, int bottom)
{
	super.setPadding(left, top, right, bottom);
}
@Override
public boolean requestTextFocus()
{
	return super.requestFocus();
}
@Override
public int getInputType()
{
	return super.getInputType();
}
@Override
public Editable getText()
{
	return super.getText();
}
@Override
public int length()
{
	return super.length();
}
@Override
public void setFilters(InputFilter[] filters)
{
	super.setFilters(filters);
}
@Override
public void setPaintFlags(int flags)
{
}
@Override
public int getPaintFlags()
{
	return 0;
}
@Override
public void setFocusableInTouchMode(boolean focusable)
{
	super.setFocusableInTouchMode(focusable);
}


@Override
public boolean onKeyPreIme(int keyCode, KeyEvent event) {
	
	// Releasing Back closes the controller and then dispatches the event normally. The press and
	// all other keys use default pre-IME handling.
	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event
	.getAction() == KeyEvent.ACTION_UP)
	{
		if (controller != null)
			controller.close();
	}
	else
		return super.onKeyPreIme(keyCode, event);
	
	return super.dispatchKeyEvent(event);
}

@Override
public void reset()
{
	
}

@Override
public void refresh(boolean saveState, boolean noMenu)
{
	if (isShown() && controller != null && controller.getPage() != null)
   {
       // Page children are detached only when noMenu is set or the controller agrees to proceed
       // with saveState. The controller is closed in either case.
       if (noMenu || controller.canProceed(saveState))
       {
      	 EditTextController.page.onDetachChildren();
       } 
       
       controller.close();
   }
	else if (isShown() && fallbackController != null && fallbackController.getHost() != null)
	{
		InlineEditor.host.onDetachChildren();
	}
}

@Override
public void handleEvent(SheetView state)
{
	// On a matching state the page's children are detached first, and then the controller is
	// closed.
	if (isShown() && controller != null && controller.getPage() != null && state.equals(controller.getPageState()))
        {
		         EditTextController.page.onDetachChildren();
		         controller.close();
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
	// Repositions the editor or lays out the inline editor again; no popup is closed here.
	if (isShown() && controller != null && controller.getPage() != null)
         controller.repositionEditor();
	else if (isShown() && fallbackController != null && fallbackController.getHost() != null)
	{
		fallbackController.relayout();
	}
	
}

}
