package ui;

/** The list that shows a sheet's rows: it can stop taking touches and select a row. */
public interface SheetGrid {
   void setInteractive(boolean interactive);

   void selectRow(int row);
}
