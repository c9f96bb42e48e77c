/*
 * A multi-token autocomplete field whose suggestions come from running the query text held in
 * appState.arrayValue. If that source lacks tokenMarker, one InitialLoadTask runs the source
 * unchanged and the list stays fixed. Otherwise each edit starts a SuggestTask that puts the last
 * typed token where the marker was, runs the query and shows the rows with the token highlighted.
 * Picking a row can run a script block on the form. Tasks and the view share prefixText,
 * suffixText, lastQuery, currentTask and the single arrayValue, which every lookup runs its query
 * on.
 */
package com.calralix.core.jcore.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Scroller;
import android.widget.TextView;

import app.formula.CellValue;
import app.formula.FormulaStack;
import app.formula.ObjectList;
import app.formula.TextUtil2;
import app.sheet.SheetView;
import app.sheet2.ArrayValue;
import app.sheet2.SymbolName;
import app.tree.Cell;
import app.tree.EditorView;
import app.tree.WrappedText;
import app.util.TextUtils2;
import com.zalmera.onehrdev.R;

/**
 * Implements TextInput so host editors can drive it like their other inputs; most overrides below
 * just forward to the platform widget.
 */
public class SuggestAutoCompleteTextView extends MultiAutoCompleteTextView implements TextInput {
   /**
    * Empty array used as the first adapter contents until a task delivers results.
    */
   String[] items;
   FullWidthAdapter suggestionAdapter;
   public final String suggestSuffix;
   Context context;
   final String jamoSet;
   WrappedText appState;
   public EditTextController host;
   public InlineEditor secondaryHost;
   /**
    * Source text before the marker, cached by buildQuery on first use; an empty value means the
    * source has not been split yet.
    */
   String prefixText;
   /**
    * Source text after the marker, cached together with prefixText.
    */
   String suffixText;
   /**
    * Full field text recorded when the last lookup started.
    */
   String lastQuery;
   /**
    * Substring coloured in each SuggestAdapter row, set from the finished task's trimmed token.
    */
   String highlightText;
   /**
    * True in initial-load mode; onTextChanged skips every lookup while it is set, and nothing here
    * clears it.
    */
   boolean loading;
   /**
    * Lookup in flight; replaced when a new query differs and cleared only by a result that was not
    * cancelled.
    */
   SuggestTask currentTask;
   String tokenMarker;
   AdapterView.OnItemClickListener itemClickListener;

   public SuggestAutoCompleteTextView(Context context, EditTextController host) {
      super(context);
      this.items = new String[0];
      this.suggestSuffix = "_suggest";
      this.jamoSet = "ㄱㄴㄷㄹㅁㅂㅅㅇㅈㅊㅋㅌㅍㅎㄲㄸㅃㅆㅉ";
      this.prefixText = "";
      this.suffixText = "";
      this.lastQuery = "";
      this.loading = false;
      this.tokenMarker = "";
      this.itemClickListener = new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Takes the tapped row's displayed text, so the highlight markup is dropped by
            // toString.
            String selection = ((TextView)view).getText().toString();
            SuggestAutoCompleteTextView.this.onSuggestionPicked(selection);
         }
      };
      this.host = host;
      this.secondaryHost = null;
      this.context = context;
      // Reads the static page, which must already be a WrappedText or the cast throws.
      this.appState = (WrappedText)EditTextController.page;
      // For a field named city the marker is "::city_suggest".
      this.tokenMarker = "::" + this.appState.getName() + "_suggest";
      // A comma separator uses the platform CommaTokenizer; any other separator uses
      // SeparatorTokenizer's single character.
      this.setTokenizer(this.appState.separator.equals(",") ? new CommaTokenizer() : new SeparatorTokenizer());
      this.setContentDescription("MyAutoCompleteMultiTextView " + this.appState.getName());
      // The dropdown may filter after a single typed character.
      this.setThreshold(1);
      this.setVerticalScrollBarEnabled(true);
      this.setScroller(new Scroller(context));
      this.setOnTouchListener(new OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            SuggestAutoCompleteTextView.this.appState.getForm().dispatchTouch(event);
            // Returning false lets the widget still handle the touch for cursor and selection
            // after the form has seen it.
            return false;
         }
      });
      // Without the marker in the query, all suggestions are loaded once up front
      if(this.appState.arrayValue.getSource().indexOf(this.tokenMarker) == -1) {
         this.loading = true;
      }

      if(this.loading) {
         this.suggestionAdapter = new FullWidthAdapter(context, R.layout.suggestion_item, this.items);
         (new InitialLoadTask()).execute(new String[]{this.appState.arrayValue.getSource()});
      } else {
         // Query mode starts with an empty highlighting adapter; showSuggestions replaces it with
         // each result.
         this.suggestionAdapter = new SuggestAdapter(context, R.layout.suggestion_item, this.items);
      }

      this.setAdapter(this.suggestionAdapter);
      this.setOnItemClickListener(this.itemClickListener);
   }

   /**
    * Returns the text after the last separator character, leading blanks trimmed: with "," the
    * text "a, bc" yields "bc". Without a separator lastIndexOf gives -1, so the whole text is
    * returned trimmed. A separator at index 0 returns the rest untrimmed.
    */
   private String lastToken(String text) {
      int lastDelimIndex = text.lastIndexOf(this.appState.separator.charAt(0));
      if(lastDelimIndex < -1) {
         return text;
      } else if(lastDelimIndex == 0) {
         return text.substring(lastDelimIndex + 1);
      } else {
         return lastDelimIndex == text.length()?"":TextUtil2.trimLeading(text.substring(lastDelimIndex + 1));
      }
   }

   /**
    * Precondition: text contains tokenMarker, otherwise substring receives -1 and throws; query
    * mode is only entered when the marker was found. With source "WHERE c LIKE '::city_suggest%'"
    * and typed "a, Seo", the result is "WHERE c LIKE 'Seo%'", the token first passing through
    * escapeSingleQuotes.
    */
   private String buildQuery(String text) {
      if(this.prefixText.equals("")) {
         int index = text.indexOf(this.tokenMarker);
         this.prefixText = text.substring(0, index);
         this.suffixText = text.substring(index + this.tokenMarker.length());
      }

      // The token is read from host.editText, not from this view's own text.
      return this.prefixText + TextUtils2.escapeSingleQuotes(this.lastToken(this.host.editText.getText().toString())) + this.suffixText;
   }

   /**
    * The query argument is not read; buildQuery derives the token itself. Without an arrayValue an
    * empty list is returned.
    */
   private String[] fetchSuggestions(String query) {
      return this.appState.arrayValue == null?new String[0]:this.parseResults(this.buildQuery(this.appState.arrayValue.getSource()));
   }

   private void showSuggestions(String[] data, String queryText) {
      // A new adapter is built for every result set instead of refilling the current one.
      this.suggestionAdapter = new SuggestAdapter(this.context, R.layout.suggestion_item, data);
      this.highlightText = queryText;
      this.setAdapter(this.suggestionAdapter);
      this.suggestionAdapter.notifyDataSetChanged();
   }

   private void onSuggestionPicked(String suggestion) {
      // Acts only for type 24 with a script that handles event 43416; the pick is stored in the
      // form variable _MOBILE_ before the block runs so the block can read it.
      if(this.appState.getType() == 24) {
         if(this.appState.getScript() != null) {
            if(this.appState.getScript().hasEvent(43416)) {
               this.appState.getForm().setVariable("_MOBILE_", new CellValue(suggestion));
               this.appState.getScript().runBlockForBook(this.appState, 43416, false);
            }
         }
      }
   }

   /**
    * Runs the query on the shared arrayValue and reads its columnList and rowList afterwards. It
    * returns an empty array when there are no columns or the first column is named errCode in any
    * case. Otherwise each row's first value becomes one suggestion, in row order. It is called
    * from both background tasks.
    */
   private String[] parseResults(String query) {
      WrappedText appState = this.appState;
      appState.arrayValue.runQuery(appState.getForm(), query, "", true);
      ArrayValue data = this.appState.arrayValue;
      ObjectList fsList = data.rowList;
      if(this.appState.arrayValue.columnList.size() == 0) {
         return new String[0];
      } else if(((SymbolName)this.appState.arrayValue.columnList.getItem(0)).name.equalsIgnoreCase("errCode")) {
         return new String[0];
      } else {
         String[] result = new String[fsList.size()];

         for(int i = 0; i < fsList.size(); ++i) {
            FormulaStack item = (FormulaStack)fsList.getItem(i);
            result[i] = item.getString(0);
         }

         return result;
      }
   }

   @Override
   public void dismissPopup() {
      if(this.isShown() && this.host != null && this.host.getPage() != null) {
         this.host.repositionEditor();
      } else if(this.isShown() && this.secondaryHost != null && this.secondaryHost.getHost() != null) {
         this.secondaryHost.relayout();
      }
   }

   @Override
   public void addTextChangedListener(TextWatcher watcher) {
      super.addTextChangedListener(watcher);
   }

   @Override
   public void afterTextChanged(Editable s) {
   }

   @Override
   public void handleEvent(SheetView sheet) {
      if(this.isShown() && this.host != null && this.host.getPage() != null && sheet.equals(this.host.getPageState())) {
         EditTextController.page.refresh();
         this.host.close();
      } else if(this.isShown() && this.secondaryHost != null && this.secondaryHost.getHost() != null && sheet.equals(this.secondaryHost.getPageModel())) {
         InlineEditor.host.refresh();
      }

   }

   @Override
   public void refresh(boolean upContextNode, boolean needsRefresh) {
      if(this.isShown() && this.host != null && this.host.getPage() != null) {
         if(needsRefresh || this.host.canProceed(upContextNode)) {
            EditTextController.page.refresh();
         }

         this.host.close();
      } else if(this.isShown() && this.secondaryHost != null && this.secondaryHost.getHost() != null) {
         InlineEditor.host.refresh();
      }

   }

   @Override
   public void reset() {
   }

   @Override
   public EditText asEditText() {
      return this;
   }

   @Override
   public boolean requestTextFocus() {
      return super.requestFocus();
   }

   @Override
   public int getInputType() {
      return super.getInputType();
   }

   @Override
   public Editable getText() {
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
   public int length() {
      return super.length();
   }

   @Override
   protected void onDetachedFromWindow() {
      if(this.host != null && EditTextController.page != null) {
         EditTextController.page.setDataId(EditTextController.pageKey);
      }

      if(this.secondaryHost != null && InlineEditor.host != null) {
         EditorView editorView = InlineEditor.host;
         // A chained assignment stores textColorValue in attributes.color and passes that same
         // value to setDataId.
         editorView.setDataId(editorView.attributes.color = this.secondaryHost.textColorValue);
      }

      super.onDetachedFromWindow();
   }

   @Override
   public boolean onKeyPreIme(int keyCode, KeyEvent event) {
      if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
         if(this.host != null) {
            this.host.close();
         }

         return super.dispatchKeyEvent(event);
      } else {
         return super.onKeyPreIme(keyCode, event);
      }
   }

   @Override
   public void onTextChanged(CharSequence text, int start, int before, int count) {
      if(this.appState != null) {
         if(!this.loading) {
            String query = text.toString();
            // Splits on the whole separator string, whereas lastToken and SeparatorTokenizer use
            // only its first character.
            if(query.lastIndexOf(this.appState.separator) > -1) {
               query = query.substring(query.lastIndexOf(this.appState.separator) + 1);
            }

            // Blank tokens, such as just after a separator, start no lookup.
            if(query.trim().length() == 0) {
               return;
            }

            // No lookup while the last character is a bare Hangul consonant
            if(this.jamoSet.indexOf(query.substring(query.length() - 1)) >= 0) {
               return;
            }

            // A differing query cancels the previous task first, so only the newest result can
            // reach the dropdown.
            if(!this.lastQuery.equals(query)) {
               if(this.currentTask != null) {
                  this.currentTask.cancelSearch();
               }

               String sourceQueryText = this.appState.arrayValue.getSource();
               this.lastQuery = text.toString();
               this.currentTask = new SuggestTask(query);
               this.currentTask.execute(new String[]{sourceQueryText});
            }
         }

      }
   }

   @Override
   public boolean postDelayed(Runnable action, long delayMillis) {
      return super.postDelayed(action, delayMillis);
   }

   @Override
   public void setBackgroundColor(int color) {
      super.setBackgroundColor(color);
   }

   @Override
   public void setBackgroundDrawable(Drawable d) {
      super.setBackgroundDrawable(d);
   }

   @Override
   public void setFilters(InputFilter[] filters) {
      super.setFilters(filters);
   }

   @Override
   public void setFocusableInTouchMode(boolean focusable) {
      super.setFocusableInTouchMode(focusable);
   }

   @Override
   public void setGravity(int gravity) {
      super.setGravity(gravity);
   }

   @Override
   public void setId(int i) {
      super.setId(i);
   }

   @Override
   public void setImeOptions(int imeOptions) {
      super.setImeOptions(imeOptions);
   }

   @Override
   public void setInputType(int type) {
      super.setInputType(type);
   }

   @Override
   public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
      super.setOnEditorActionListener(l);
   }

   @Override
   public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
      super.setOnFocusChangeListener(l);
   }

   @Override
   public void setOnKeyListener(View.OnKeyListener l) {
      super.setOnKeyListener(l);
   }

   /**
    * Interface variant that maps to the plain key listener setter.
    */
   @Override
   public void setOnKeyListenerR(View.OnKeyListener l) {
      super.setOnKeyListener(l);
   }

   @Override
   public void setPadding(int left, int top, int right, int bottom) {
      super.setPadding(left, top, right, bottom);
   }

   @Override
   public void setPrivateImeOptions(String type) {
      super.setPrivateImeOptions(type);
   }

   @Override
   public void setSelection(int index) {
      super.setSelection(index);
   }

   @Override
   public void setText(CharSequence text, TextView.BufferType type) {
      super.setText(text, type);
   }

   @Override
   public void setTextColor(int color) {
      super.setTextColor(color);
   }

   /**
    * Interface variant that maps to the single-argument setText.
    */
   @Override
   public void setTextR(CharSequence text) {
      super.setText(text);
   }

   @Override
   public void setTextSize(float size) {
      super.setTextSize(size);
   }

   @Override
   public void setTextSize(int unit, float size) {
      super.setTextSize(unit, size);
   }

   @Override
   public void setTransformationMethod(PasswordTransformationMethod method) {
      super.setTransformationMethod(method);
   }

   @Override
   public void setTypeface(Typeface tf) {
      super.setTypeface(tf);
   }

   @Override
   public void setTypeface(Typeface tf, int style) {
      super.setTypeface(tf, style);
   }

   /**
    * Stretches every row to its parent's width, -1 being MATCH_PARENT.
    */
   class FullWidthAdapter extends ArrayAdapter<String> {
      public FullWidthAdapter(Context context, int textViewResourceId, String[] objects) {
         super(context, textViewResourceId, objects);
      }

      public View getView(int position, View convertView, ViewGroup parent) {
         View v = super.getView(position, convertView, parent);

         try {
            TextView e = (TextView)v;
            ViewGroup.LayoutParams params = e.getLayoutParams();
            params.width = -1;
            e.setLayoutParams(params);
         } catch (Exception ignored) {
            ;
         }

         return v;
      }
   }

   /**
    * Runs the source query once, with no token spliced in; a failure is printed and shown as an
    * empty list.
    */
   class InitialLoadTask extends AsyncTask<String, Void, String[]> {
      protected String[] doInBackground(String... params) {
         try {
            return SuggestAutoCompleteTextView.this.parseResults(params[0]);
         } catch (Exception ex) {
            ex.printStackTrace();
            return null;
         }
      }

      protected void onProgressUpdate(Void... values) {
      }

      protected void onPostExecute(String[] result) {
         SuggestAutoCompleteTextView.this.suggestionAdapter = SuggestAutoCompleteTextView.this.new FullWidthAdapter(SuggestAutoCompleteTextView.this.context, R.layout.suggestion_item, result == null ? new String[0] : result);
         SuggestAutoCompleteTextView.this.setAdapter(SuggestAutoCompleteTextView.this.suggestionAdapter);
         SuggestAutoCompleteTextView.this.suggestionAdapter.notifyDataSetChanged();
      }
   }

   /**
    * Shows each suggestion with every occurrence of highlightText coloured and the rest
    * HTML-escaped.
    */
   class SuggestAdapter extends FullWidthAdapter {
      private String[] items;
      int resourceId;

      public SuggestAdapter(Context context, int textViewResourceId, String[] objects) {
         super(context, textViewResourceId, objects);
         this.items = objects;
         this.resourceId = textViewResourceId;
      }

      private String escapeHtml(String text) {
         return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
      }

      public View getView(int position, View convertView, ViewGroup parent) {
         // A recycled row is reused as it stands; only new rows are built by the full-width
         // parent.
         if(convertView == null) {
            convertView = super.getView(position, convertView, parent);
         }

         TextView tv = (TextView)convertView;
         String text = this.getItem(position);
         // For text "Banana" and highlight "an" the loop appends "B"+tag, then ""+tag, then "a",
         // so both matches are coloured. The highlight must be non-empty or indexOf stays at 0;
         // onTextChanged's blank check and trimLeading ensure this.
         String tag2 = "<font color=#EB5E1E>" + this.escapeHtml(SuggestAutoCompleteTextView.this.highlightText) + "</font>";
         StringBuilder s = new StringBuilder();
         int index = text.indexOf(SuggestAutoCompleteTextView.this.highlightText);
         if(index > -1) {
            try {
               String e = text;
               for(; index > -1; index = e.indexOf(SuggestAutoCompleteTextView.this.highlightText)) {
                  s.append(this.escapeHtml(e.substring(0, index)) + tag2);
                  e = e.substring(index + SuggestAutoCompleteTextView.this.highlightText.length());
               }

               s.append(this.escapeHtml(e));
            } catch (Exception ex) {
               // Clearing the builder makes the code below fall back to the plain escaped text.
               s.setLength(0);
            }
         }

         // Also covers rows where the highlight does not occur at all.
         if(s.length() == 0) {
            s.append(this.escapeHtml(text));
         }

         tv.setText(Html.fromHtml(s.toString()), BufferType.SPANNABLE);
         return convertView;
      }
   }

   /**
    * Runs one token lookup in the background; its result is shown only if the task was not
    * cancelled.
    */
   class SuggestTask extends AsyncTask<String, Void, String[]> {
      String query;
      boolean cancelled = false;

      public SuggestTask(String query) {
         // Leading blanks are trimmed so the highlight matches text as stored in the rows.
         this.query = TextUtil2.trimLeading(query);
         this.cancelled = false;
      }

      protected String[] doInBackground(String... params) {
         try {
            return SuggestAutoCompleteTextView.this.fetchSuggestions(params[0]);
         } catch (Exception ex) {
            ex.printStackTrace();
            return null;
         }
      }

      /**
       * Sets its own flag as well as cancelling the AsyncTask, and onPostExecute checks both.
       */
      public void cancelSearch() {
         this.cancelled = true;
         super.cancel(true);
      }

      protected void onProgressUpdate(Void... values) {
      }

      protected void onPostExecute(String[] result) {
         if(!this.isCancelled() && !this.cancelled) {
            SuggestAutoCompleteTextView.this.showSuggestions(result == null ? new String[0] : result, this.query);
            SuggestAutoCompleteTextView.this.currentTask = null;
         }

      }
   }

   /**
    * Tokenizer for a single-character separator taken from appState when the tokenizer is created.
    */
   public class SeparatorTokenizer implements Tokenizer {
      char separator = SuggestAutoCompleteTextView.this.appState.separator.charAt(0);

      /**
       * A token ends at the next separator at or after the cursor, or at the end of the text.
       */
      public int findTokenEnd(CharSequence text, int cursor) {
         int len = text.length();

         for(int i = cursor; i < len; ++i) {
            if(text.charAt(i) == this.separator) {
               return i;
            }
         }

         return len;
      }

      /**
       * Walks back to just after the previous separator, then skips any separators before the
       * cursor: "ab;cd" with the cursor at 5 gives 3. Spaces are not skipped.
       */
      public int findTokenStart(CharSequence text, int cursor) {
         int i;
         for(i = cursor; i > 0 && text.charAt(i - 1) != this.separator; --i) {
            ;
         }

         while(i < cursor && text.charAt(i) == this.separator) {
            ++i;
         }

         return i;
      }

      /**
       * Appends the separator unless the text already ends with it, ignoring trailing spaces:
       * "Seoul" becomes "Seoul;" while "Seoul; " is returned unchanged. Spans are copied onto the
       * new text so styled text keeps its styling.
       */
      public CharSequence terminateToken(CharSequence text) {
         int i;
         for(i = text.length(); i > 0 && text.charAt(i - 1) == ' '; --i) {
            ;
         }

         if(i > 0 && text.charAt(i - 1) == this.separator) {
            return text;
         } else {
            if(text instanceof Spanned) {
               SpannableString sp = new SpannableString(text + "" + this.separator);
               TextUtils.copySpansFrom((Spanned)text, 0, text.length(), Object.class, sp, 0);
               return sp;
            } else {
               return text + "" + this.separator;
            }
         }
      }
   }
}
