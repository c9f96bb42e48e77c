/*
 * Couples an int key with a string value; an int value is stored as its decimal text.
 */
package model.data;

/**
 * 키-값 데이터.
 */
public class KeyValue {

    /**
     * 키
     */
    public int key = 0;

    /**
     * 값
     */
    public String value = "";

    /**
     * 생성자
     */
    public KeyValue(final int index, final int value) {
        this.key = index;
        // For example new KeyValue(2, 15) stores the value "15".
        this.value = String.valueOf(value);
    }

    /**
     * 생성자
     */
    public KeyValue(final int index, final String value) {
        this.key = index;
        this.value = value;
    }

    /**
     * 생성자
     */
    public KeyValue(final KeyValue t) {
        // The copy shares the same String, which is immutable.
        this.key = t.key;
        this.value = t.value;
    }

}
