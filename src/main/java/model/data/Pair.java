/*
 * Holds two ints, first and second, set together by the constructor.
 */
package model.data;

/**
 * 정수 쌍
 */
public class Pair {

    /**
     * 키
     */
    public int first = 0;

    /**
     * 값
     */
    public int second = 0;

    /**
     * 생성자
     */
    public Pair(final int key, final int val) {
        this.first = key;
        this.second = val;
    }

}
