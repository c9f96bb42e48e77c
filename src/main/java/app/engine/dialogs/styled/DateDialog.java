/*
 * Shows a DatePicker inside a PickerDialog. The builder seeds the picker with its date and can
 * hide the day column. Each button hands getDate and the request code to the PickerDialogListener,
 * and the button pressed only decides whether the positive or the negative date callback runs.
 */
package app.engine.dialogs.styled;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker (or a year and month picker) in a dialog. Both buttons report the date shown;
 * closing it reports onDismissed.
 */
public class DateDialog extends PickerDialog {
   final DatePicker picker;

   protected DateDialog(Context context) {
      super(context);
      this.picker = new DatePicker(context);
      setView(this.picker);
   }

   public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
      return new Builder(context);
   }

   /** The date the picker shows, at midnight. */
   public Date getDate() {
      Calendar calendar = Calendar.getInstance();
      // Clearing first zeroes the time fields and milliseconds, so two reads of the same picked
      // day give equal dates. set takes a 0-based month, which is how the picker reports it.
      calendar.clear();
      calendar.set(this.picker.getYear(), this.picker.getMonth(), this.picker.getDayOfMonth());
      return calendar.getTime();
   }

   void onButton(int which) {
      if (this.listener == null) {
         return;
      }
      // Any button other than positive, the neutral one included, reports as negative.
      if (which == BUTTON_POSITIVE) {
         this.listener.onPositiveDate(this.requestCode, getDate());
      } else {
         this.listener.onNegativeDate(this.requestCode, getDate());
      }
   }

   public static class Builder extends StyledBuilder<Builder> {
      /**
       * Stays the current date when setDate is never called.
       */
      private Date date = new Date();
      private boolean yearMonthOnly;

      Builder(Context context) {
         super(context);
      }

      public Builder setDate(Date date) {
         this.date = date;
         return this;
      }

      public Builder setYearMonthOnly(boolean yearMonthOnly) {
         this.yearMonthOnly = yearMonthOnly;
         return this;
      }

      public AlertDialog show() {
         DateDialog dialog = new DateDialog(this.context);
         Calendar calendar = Calendar.getInstance();
         calendar.setTime(this.date);
         dialog.picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
         if (this.yearMonthOnly) {
            // The day spinner is looked up by the platform's internal view id "day". If that id or
            // view is missing, the full date picker stays visible, so year-and-month mode is best
            // effort.
            int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
            View day = dayId == 0 ? null : dialog.picker.findViewById(dayId);
            if (day != null) {
               day.setVisibility(View.GONE);
            }
         }
         return dialog.show(this);
      }
   }
}
