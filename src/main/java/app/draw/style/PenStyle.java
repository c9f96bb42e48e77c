/*
 * Plain holder of pen settings shared by DashPen and SolidPen, with defaults width 8, style 5 and
 * mode 2. The copy constructor and toDash build new pens from it, while setStyle and setWidth
 * overwrite fields in place; setStyle stores its color argument in alpha.
 */
package app.draw.style;

public class PenStyle {
    public long phase = 0;
    public int width = 8;
    public int style = 5;
    public long alpha = 0;
    public int cap = 0;
    public int mode = 2;

    public PenStyle() {
        super();
    }
    public PenStyle(PenStyle other) {
        phase = other.phase;
        width = other.width;
        alpha = other.alpha;
        style = other.style;
        cap = other.cap;
        mode = other.mode;
    }
    public void setStyle(int style, long color) {
        this.style = style;
        this.alpha = color;
    }
    public void setWidth(int width, int cap, long phase) {
        this.width = width;
        this.cap = cap;
        this.phase = phase;
    }
    public DashPen toDash() {
        return new DashPen(this);
    }
}
