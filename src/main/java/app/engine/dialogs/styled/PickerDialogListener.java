package app.engine.dialogs.styled;

import java.util.Date;

/**
 * The answer of a DateDialog (a date) or a NumberDialog (its values), for the positive or the
 * negative button; requestCode is the builder's request code.
 */
public interface PickerDialogListener {
   void onPositiveDate(int requestCode, Date date);

   void onNegativeDate(int requestCode, Date date);

   void onPositiveValues(int requestCode, int[] values);

   void onNegativeValues(int requestCode, int[] values);

   void onDismissed();
}
