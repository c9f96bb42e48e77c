/*
 * Pen with style 0 and its color kept in alpha; reset restores the PenStyle defaults, style 5 and
 * alpha 0.
 */
package app.draw.style;

public class SolidPen extends PenStyle {
    TileCache owner = null;

    public SolidPen() {
        style = 0;
    }

    public SolidPen(long c) {
        this();
        this.style = 0;
        alpha = c;
    }

    public SolidPen(TileCache owner) {
        this();
        this.owner = owner;
    }
    public void reset() {
        style = 5;
        alpha = 0;
    }
}
