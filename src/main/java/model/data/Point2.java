package model.data;

import app.device.NumberUtil;
import app.formula.BinaryReader;

/**
 * 정수 좌표점.
 */
public class Point2 {

    public int x = 0;
    public int y = 0;

    /**
     * 생성자
     */
    public Point2() {
    }

    /**
     * 생성자
     */
    public Point2(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * 생성자
     */
    public Point2(final Point2 t) {
        this.x = t.x;
        this.y = t.y;
    }

    /**
     * 좌표 값.
     */
    public Point2(final BinaryReader reader) {
        // Delegates to the two-argument form, whose boolean is never read.
        this(reader, true);
    }

    /**
     * 스트림에서 좌표를 읽어 저장한다.
     *
     * @param reader BinaryReader
     */
    public Point2(final BinaryReader reader, final boolean ignored) {
        // x is read before y. Each is an unsigned little-endian int passed through
        // NumberUtil.convert and then cast to int.
        this.x = (int) NumberUtil.convert(reader.readUnsignedIntLE());
        this.y = (int) NumberUtil.convert(reader.readUnsignedIntLE());
    }

    /**
     * 점 좌표 설정.
     */
    public void set(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * 점 좌표 복사.
     */
    public void copyFrom(final Point2 t) {
        this.x = t.x;
        this.y = t.y;
    }

    public void setX(final int x) {
        this.x = x;
    }

    /**
     * Point의 x값 추가.
     *
     * @param dx int
     */
    public void moveX(final int dx) {
        // This is plain int addition, so very large offsets wrap around without an error.
        this.x = this.x + dx;
    }

    /**
     * Point의 y값 추가.
     *
     * @param dy int
     */
    public void moveY(final int dy) {
        // Like moveX, this wraps on int overflow.
        this.y = this.y + dy;
    }

    /**
     * 점 좌표 비교.
     */
    public boolean matches(final Point2 t) {
        // t must not be null.
        return (this.x == t.x && this.y == t.y);
    }

    /**
     * Point의 x값을 취득한다.
     *
     * @return point x
     */
    public int getX() {
        return x;
    }

    /**
     * Point의 y값을 취득한다.
     *
     * @return point y
     */
    public int getY() {
        return y;
    }

}
