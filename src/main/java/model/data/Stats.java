package model.data;

/**
 * 통계 정보.
 */
public class Stats {

    /**
     * 처음 데이터
     */
    public long first = 0;

    /**
     * 마지막 데이터
     */
    public long last = 0;

    /**
     * 기록 개수
     */
    public int count = 0;

    /**
     * 생성자
     */
    public Stats() {
    }

}
