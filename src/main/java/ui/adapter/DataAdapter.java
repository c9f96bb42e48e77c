package ui.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter that supplies views by row and column.
 */
public interface DataAdapter {

    /**
     * 관찰자 등록.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 관찰자 해제.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * 데이터 개수.
     */
    int getRowCount();

    /** Height of a row, in pixels. */
    int getRowHeight(int row);

    /** Width of a column, in pixels. */
    int getColumnWidth(int column);

    /**
     * 셀 화면 표시 반환.
     *
     * @param row         Row
     * @param column      Column
     * @param convertView View
     * @param parent      ViewGroup
     */
    View getView(int row, int column, View convertView, ViewGroup parent);

    /**
     * 열 개수 반환.
     */
    int getColumnCount();

    /**
     * 셀 스팬 반환.
     */
    int getSpanSize(int row, int column);

    /**
     * 뷰 타입 개수 반환.
     */
    int getViewTypeCount();

}
