package ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.sheet.SheetView;
import ui.adapter.ObservableAdapter;

/**
 * The rows of a sheet as a list: each row is the adapter's column views side by side. Scroll
 * offsets are in pixels; the horizontal one is the offset that the sheet's columns are shifted
 * by, the vertical one comes from the rows scrolled past.
 */
public class GridListView extends ListView implements SheetGrid {
   private SheetView document;
   private int offsetX;
   private int visibleHeight;
   private boolean interactive = true;

   public GridListView(Context context) {
      super(context);
   }

   public void setDocument(SheetView document) {
      this.document = document;
   }

   public SheetView getDocument() {
      return this.document;
   }

   /** Shows an adapter's rows, one list item a row. */
   public void setAdapter(final ObservableAdapter adapter) {
      super.setAdapter(new BaseAdapter() {
         @Override
         public int getCount() {
            return adapter.getRowCount();
         }

         @Override
         public Object getItem(int position) {
            return position;
         }

         @Override
         public long getItemId(int position) {
            return position;
         }

         @Override
         public View getView(int row, View convertView, ViewGroup parent) {
            LinearLayout line = new LinearLayout(parent.getContext());
            line.setOrientation(LinearLayout.HORIZONTAL);
            int columns = adapter.getColumnCount();
            for (int column = 0; column < columns; column += Math.max(1, adapter.getSpanSize(row, column))) {
               View cell = adapter.getView(row, column, null, line);
               if (cell != null) {
                  line.addView(cell);
               }
            }
            return line;
         }

         @Override
         public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            adapter.registerDataSetObserver(observer);
         }

         @Override
         public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            adapter.unregisterDataSetObserver(observer);
         }
      });
   }

   private int rowHeight() {
      View first = getChildAt(0);
      return first == null || first.getHeight() <= 0 ? 1 : first.getHeight();
   }

   public int getScrollOffsetX() {
      return this.offsetX;
   }

   /** Pixels scrolled past: the rows above the first shown one, plus what of it is hidden. */
   public int getScrollOffsetY() {
      View first = getChildAt(0);
      return first == null ? 0 : getFirstVisiblePosition() * first.getHeight() - first.getTop();
   }

   public int getScrollPosition() {
      return getScrollOffsetY();
   }

   /** x is kept as the horizontal offset, y in pixels scrolls the rows. */
   @Override
   public void scrollTo(int x, int y) {
      this.offsetX = x;
      int height = rowHeight();
      setSelectionFromTop(Math.max(0, y) / height, -(Math.max(0, y) % height));
   }

   public boolean isRowVisible(int row) {
      return getChildCount() > 0 && row >= getFirstVisiblePosition() && row <= getLastVisiblePosition();
   }

   public void showRow(int row) {
      if (row >= 0 && !isRowVisible(row)) {
         setSelection(row);
      }
   }

   @Override
   public void selectRow(int row) {
      showRow(row);
      if (row >= 0) {
         setItemChecked(row, true);
      }
   }

   public void resetPosition() {
      this.offsetX = 0;
      setSelection(0);
   }

   /** Back to a row and a horizontal offset kept before a reload; -1 keeps the current one. */
   public void restorePosition(int row, int offsetX) {
      if (offsetX >= 0) {
         this.offsetX = offsetX;
      }
      if (row >= 0) {
         setSelection(row);
      }
   }

   public void setVisibleHeight(int height) {
      this.visibleHeight = height;
      requestLayout();
   }

   public int getVisibleHeight() {
      return this.visibleHeight;
   }

   @Override
   public void setInteractive(boolean interactive) {
      this.interactive = interactive;
      setEnabled(interactive);
   }

   public boolean isInteractive() {
      return this.interactive;
   }
}
