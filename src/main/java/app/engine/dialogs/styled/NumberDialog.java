/*
 * Lays out a horizontal row of equally weighted NumberPickers inside a PickerDialog. The builder
 * clamps its stored values into range before showing. Both buttons pass getValues and the request
 * code to the PickerDialogListener, and the array always has three slots, so listeners index it
 * the same way in either mode.
 */
package app.engine.dialogs.styled;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentManager;

/**
 * Two or three number pickers side by side (two in compact mode), each 0..99 in numeric mode or
 * 0..9999 otherwise. Both buttons report the values shown.
 */
public class NumberDialog extends PickerDialog {
   final NumberPicker[] pickers;

   protected NumberDialog(Context context, int count, int max) {
      super(context);
      LinearLayout row = new LinearLayout(context);
      row.setOrientation(LinearLayout.HORIZONTAL);
      this.pickers = new NumberPicker[count];
      for (int i = 0; i < count; i++) {
         NumberPicker picker = new NumberPicker(context);
         picker.setMinValue(0);
         picker.setMaxValue(max);
         this.pickers[i] = picker;
         // Width 0 with weight 1 splits the row evenly among the pickers, whatever each one
         // contains.
         row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
      }
      setView(row);
   }

   public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
      return new Builder(context);
   }

   /** The values shown, always three; a compact dialog's third is 0. */
   public int[] getValues() {
      int[] values = new int[3];
      // Loops over the pickers, not over the array, so in compact mode index 2 keeps its default
      // of 0.
      for (int i = 0; i < this.pickers.length; i++) {
         values[i] = this.pickers[i].getValue();
      }
      return values;
   }

   void onButton(int which) {
      if (this.listener == null) {
         return;
      }
      if (which == BUTTON_POSITIVE) {
         this.listener.onPositiveValues(this.requestCode, getValues());
      } else {
         this.listener.onNegativeValues(this.requestCode, getValues());
      }
   }

   public static class Builder extends StyledBuilder<Builder> {
      /**
       * Three slots in every mode; in compact mode the third is stored but never shown.
       */
      private final int[] values = new int[3];
      private boolean numeric;
      private boolean compact;

      Builder(Context context) {
         super(context);
      }

      public Builder setFirstValue(int value) {
         this.values[0] = value;
         return this;
      }

      public Builder setSecondValue(int value) {
         this.values[1] = value;
         return this;
      }

      public Builder setThirdValue(int value) {
         this.values[2] = value;
         return this;
      }

      public Builder setNumericMode(boolean numeric) {
         this.numeric = numeric;
         return this;
      }

      public Builder setCompactMode(boolean compact) {
         this.compact = compact;
         return this;
      }

      public AlertDialog show() {
         // Numeric mode caps each picker at 99, otherwise at 9999; the minimum is always 0.
         int max = this.numeric ? 99 : 9999;
         NumberDialog dialog = new NumberDialog(this.context, this.compact ? 2 : 3, max);
         for (int i = 0; i < dialog.pickers.length; i++) {
            // Values are clamped into 0..max before setValue: 150 in numeric mode shows 99, and -5
            // shows 0.
            dialog.pickers[i].setValue(Math.max(0, Math.min(max, this.values[i])));
         }
         return dialog.show(this);
      }
   }
}
