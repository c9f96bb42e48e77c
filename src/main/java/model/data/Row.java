package model.data;

import app.formula.StringList;

/**
 * 행 정보.
 */
public class Row {

    /**
     * 라벨
     */
    public String label = "";

    /**
     * 상세 목록
     */
    public StringList details = new StringList();

    /**
     * 개수
     */
    public int count = 0;

    /**
     * 생성자
     */
    public Row() {
    }

}
