package app.engine.dialogs.styled;

/** The item picked in a ListDialog: its text and index. */
public interface ListDialogListener {
   void onItemSelected(String text, int which);
}
