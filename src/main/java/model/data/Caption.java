package model.data;

import d.f.a.i.image.Rectangle;
import app.tree.Cell;
import app.formula.TextUtil2;
import app.sheet.SheetView;

/**
 * 셀 캡션 정보
 */
public class Caption {

    /**
     * 제목
     */
    public String title = "";

    /**
     * 부제
     */
    public String subtitle = "";

    /**
     * 영역
     */
    public Rectangle bounds = null;

    /**
     * 생성자
     */
    public Caption(final Cell cell) {
        // bounds starts at position zero with zero size.
        bounds = new Rectangle(0, 0, 0, 0);

        final SheetView sheetView = cell.getSheetView();

        // 셀 데이터 설정.
        this.title = cell.getLabel();

        // 부제목 설정. 비어 있으면 셀 라벨을 사용한다.
        this.subtitle = sheetView.getCellText(cell);
        // Null or empty cell text falls back to the label, so title and subtitle can be equal.
        if (TextUtil2.isNullOrEmpty(this.subtitle) == true) {
            this.subtitle = cell.getLabel();
        }
    }

}
