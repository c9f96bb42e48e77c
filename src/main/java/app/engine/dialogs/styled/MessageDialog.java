/*
 * Sets the message and the builder's buttons on an AlertDialog and routes every button click to
 * onButton, which picks the listener callback by the button constant. There is no request code,
 * and a dialog without a listener just closes.
 */
package app.engine.dialogs.styled;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

/** A message with up to three buttons; the listener hears which button closed it. */
public class MessageDialog extends AlertDialog {
   private MessageDialogListener listener;

   protected MessageDialog(Context context) {
      super(context);
   }

   public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
      return new Builder(context);
   }

   public void setDialogListener(MessageDialogListener listener) {
      this.listener = listener;
   }

   void onButton(int which) {
      if (this.listener == null) {
         return;
      }
      // Anything that is neither positive nor negative is treated as neutral, the only other
      // button the builder adds.
      if (which == BUTTON_POSITIVE) {
         this.listener.onPositiveClicked(which);
      } else if (which == BUTTON_NEGATIVE) {
         this.listener.onNegativeClicked(which);
      } else {
         this.listener.onNeutralClicked(which);
      }
   }

   public static class Builder extends StyledBuilder<Builder> {
      private CharSequence message;

      Builder(Context context) {
         super(context);
      }

      public Builder setMessage(CharSequence message) {
         this.message = message;
         return this;
      }

      public AlertDialog show() {
         final MessageDialog dialog = new MessageDialog(this.context);
         dialog.setMessage(this.message);
         // The listener captures the final dialog, so the shared StyledBuilder.apply can send
         // clicks back to this instance.
         DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
               dialog.onButton(which);
            }
         };
         apply(dialog, click);
         dialog.show();
         return dialog;
      }
   }
}
