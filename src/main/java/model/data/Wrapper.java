package model.data;

import app.sheet2.ViewState;

/**
 * 뷰 상태 래퍼.
 */
public class Wrapper {

    public int count = 0;

    /**
     * content starts null, and neither constructor creates a new one.
     */
    public ViewState content = null;

    /**
     * 생성자
     */
    public Wrapper() {
        count = 0;
    }

    /**
     * 생성자
     */
    public Wrapper(final Wrapper tmp) {
        this.count = tmp.count;
        this.content.copyFrom(tmp.content);
    }

}
