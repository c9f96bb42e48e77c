package app.engine.dialogs.styled;

/** The buttons of a MessageDialog; which is the DialogInterface button (BUTTON_POSITIVE, ...). */
public interface MessageDialogListener {
   void onPositiveClicked(int which);

   void onNegativeClicked(int which);

   void onNeutralClicked(int which);
}
