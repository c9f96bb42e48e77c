package model.data;

/**
 * 범위 정보.
 */
public class Range {

    /**
     * 최소값
     */
    public long min = 0;

    /**
     * 최대값
     */
    public long max = 0;

    /**
     * 생성자
     */
    public Range() {
    }

}
