package app.engine.dialogs.styled;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** What the date and number dialogs share: their listener, request code and how their builders show them. */
abstract class PickerDialog extends AlertDialog {
   PickerDialogListener listener;
   int requestCode;

   PickerDialog(Context context) {
      super(context);
   }

   public void setDialogListener(PickerDialogListener listener) {
      this.listener = listener;
   }

   /** Reports what the dialog shows for the button pressed. */
   abstract void onButton(int which);

   /** Takes the builder's request code, title and buttons (each reports through onButton), reports onDismissed when closed, and shows it. */
   AlertDialog show(StyledBuilder<?> builder) {
      this.requestCode = builder.requestCode;
      builder.apply(this, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface d, int which) {
            onButton(which);
         }
      });
      setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface d) {
            if (listener != null) {
               listener.onDismissed();
            }
         }
      });
      show();
      return this;
   }
}
