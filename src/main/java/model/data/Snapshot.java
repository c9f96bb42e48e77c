/*
 * Holds a timestamp, title, label, three coordinates and three int state fields; the copy
 * constructor duplicates all nine.
 */
package model.data;

/**
 * 스냅샷 정보.
 */
public class Snapshot {

    /**
     * 기록 일시.
     */
    public long time = 0;

    /**
     * 제목.
     */
    public String title = null;

    /**
     * 라벨 정보.
     */
    public String label = null;

    public int x = 0;
    public int y = 0;
    public int z = 0;
    public int flags = 0;

    public int mode = 0;
    public int state = 0;

    /**
     * 생성자
     */
    public Snapshot() {
        this.x = 0;
        this.y = 0;
        this.z = 0;
        this.time = 0;
        this.flags = 0;
        // Default construction marks mode and state with -1, unlike their 0 field initializers.
        this.mode = -1;
        this.state = -1;
    }

    /**
     * 생성자
     */
    public Snapshot(final Snapshot s) {
        this.x = s.x;
        this.y = s.y;
        this.time = s.time;
        this.z = s.z;
        this.flags = s.flags;
        this.mode = s.mode;
        this.state = s.state;
        // The title and label strings are shared with the source rather than copied.
        this.title = s.title;
        this.label = s.label;
    }

}
