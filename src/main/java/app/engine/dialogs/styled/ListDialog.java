/*
 * Builds a ListView of single-choice rows and makes it the AlertDialog's content. A tap passes the
 * row's text and index to the ListDialogListener and dismisses the dialog at once, so no confirm
 * button is needed. The builder's buttons are added with a null listener, so they only close the
 * dialog.
 */
package app.engine.dialogs.styled;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

/** A single-choice list; picking an item reports it and closes the dialog. */
public class ListDialog extends AlertDialog {
   private ListDialogListener listener;

   protected ListDialog(Context context) {
      super(context);
   }

   public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
      return new Builder(context);
   }

   public void setListListener(ListDialogListener listener) {
      this.listener = listener;
   }

   void onItem(String text, int which) {
      if (this.listener != null) {
         this.listener.onItemSelected(text, which);
      }
      dismiss();
   }

   public static class Builder extends StyledBuilder<Builder> {
      private String[] items = new String[0];
      /**
       * -1 means no row starts checked; any other index outside the items is ignored the same way.
       */
      private int selectedIndex = -1;

      Builder(Context context) {
         super(context);
      }

      public Builder setItems(String[] items) {
         // A null array becomes an empty one, so the adapter and the range check in
         // setSingleChoiceItems never see null.
         this.items = items == null ? new String[0] : items;
         return this;
      }

      public Builder setSelectedIndex(int index) {
         this.selectedIndex = index;
         return this;
      }

      public ListDialog show() {
         final ListDialog dialog = new ListDialog(this.context);
         apply(dialog, null);
         dialog.setSingleChoiceItems(this.items, this.selectedIndex);
         dialog.show();
         return dialog;
      }
   }

   void setSingleChoiceItems(final String[] items, int selected) {
      android.widget.ListView listView = new android.widget.ListView(getContext());
      listView.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
      listView.setAdapter(new android.widget.ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, items));
      if (selected >= 0 && selected < items.length) {
         listView.setItemChecked(selected, true);
      }
      listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
            // position indexes the same array the adapter was given, so items[position] is the
            // text of the tapped row.
            onItem(items[position], position);
         }
      });
      setView(listView);
   }
}
