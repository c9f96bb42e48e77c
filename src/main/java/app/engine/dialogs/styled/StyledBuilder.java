/*
 * Collects the settings the styled dialogs share through setters that return the concrete builder
 * type B. Chains such as setTitle(...).setItems(...) therefore keep the subclass methods.
 * Subclasses call apply before showing to copy the settings onto an AlertDialog, passing the one
 * click listener all the buttons share.
 */
package app.engine.dialogs.styled;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** What the styled dialogs' builders share: title, buttons, cancelling, request code. */
abstract class StyledBuilder<B extends StyledBuilder<B>> {
   final Context context;
   CharSequence title;
   /**
    * A null text means that button is not added.
    */
   CharSequence positive;
   CharSequence negative;
   CharSequence neutral;
   /**
    * Cancelable by default. Touching outside closes the dialog only when both this and
    * cancelableOnTouchOutside are set.
    */
   boolean cancelable = true;
   boolean cancelableOnTouchOutside;
   int requestCode;

   StyledBuilder(Context context) {
      this.context = context;
   }

   @SuppressWarnings("unchecked")
   private B self() {
      // The unchecked cast holds as long as each subclass passes itself as B, as Builder extends
      // StyledBuilder<Builder> does.
      return (B) this;
   }

   public B setTitle(CharSequence title) {
      this.title = title;
      return self();
   }

   public B setPositiveButtonText(CharSequence text) {
      this.positive = text;
      return self();
   }

   public B setPositiveButtonText(int resId) {
      // The resource is resolved through the builder's context at once and stored as text.
      return setPositiveButtonText(this.context.getString(resId));
   }

   public B setPositiveButton(int resId) {
      return setPositiveButtonText(resId);
   }

   public B setNegativeButtonText(CharSequence text) {
      this.negative = text;
      return self();
   }

   public B setNegativeButtonText(int resId) {
      return setNegativeButtonText(this.context.getString(resId));
   }

   public B setNegativeButton(int resId) {
      return setNegativeButtonText(resId);
   }

   public B setNeutralButtonText(CharSequence text) {
      this.neutral = text;
      return self();
   }

   public B setNeutralButton(int resId) {
      return setNeutralButtonText(this.context.getString(resId));
   }

   public B setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return self();
   }

   public B setCancelableOnTouchOutside(boolean cancelable) {
      this.cancelableOnTouchOutside = cancelable;
      return self();
   }

   public B setRequestCode(int requestCode) {
      this.requestCode = requestCode;
      return self();
   }

   void apply(AlertDialog dialog, DialogInterface.OnClickListener click) {
      if (this.title != null) {
         dialog.setTitle(this.title);
      }
      if (this.positive != null) {
         dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.positive, click);
      }
      if (this.negative != null) {
         dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.negative, click);
      }
      if (this.neutral != null) {
         dialog.setButton(DialogInterface.BUTTON_NEUTRAL, this.neutral, click);
      }
      dialog.setCancelable(this.cancelable);
      // Touch-outside cancelling also needs cancelable: a dialog that is not cancelable stays open
      // on outside touches even when cancelableOnTouchOutside is true.
      dialog.setCanceledOnTouchOutside(this.cancelable && this.cancelableOnTouchOutside);
   }
}
