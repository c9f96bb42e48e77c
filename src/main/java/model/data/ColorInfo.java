package model.data;

import app.formula.TextUtil2;

/**
 * 색상 정보.
 */
public class ColorInfo {

    /**
     * 시작 시간
     */
    public long startTime = 0L;

    /**
     * 종료 시간
     */
    public long endTime = 0L;

    /**
     * 기본 RGB
     */
    public int red = 0;
    public int green = 0;
    public int blue = 0;

    /**
     * 투명
     */
    public int alpha = 255;

    /**
     * 생성자
     */
    public ColorInfo() {
    }

    /**
     * Hex 색상.
     */
    public String toArgbString() {
        // Components are passed in red, green, blue, alpha order. alpha defaults to 255, which is
        // fully opaque.
        return TextUtil2.packHex(red, green, blue, alpha);
    }

}
