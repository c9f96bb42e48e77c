package model.data;

import app.sheet2.ViewState;

/**
 * 뷰 상태 래퍼.
 */
public class Wrapper {

    public int count = 0;

    /**
     * Each wrapper holds its own content, which the copy constructor fills from the source's.
     */
    public ViewState content = new ViewState();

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
