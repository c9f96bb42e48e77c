/*
 * Pairs a long timestamp with a message string, both assigned by the constructor but left public
 * and writable.
 */
package model.data;

/**
 * 이벤트 정보.
 */
public class Event2 {

    /**
     * 시각
     */
    public long timestamp = 0;

    /**
     * 이벤트 문자열
     */
    public String message = null;

    /**
     * 생성자.
     */
    public Event2(final long time, final String text) {
        this.timestamp = time;
        this.message = text;
    }

}
