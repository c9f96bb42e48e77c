/*
 * Turns a pen's width value into an Android Paint setup. applyTo always enables anti-aliasing and
 * clears any path effect, then reads width as a selector: 0 and 5 switch the paint to stroke
 * style, and 1 to 4 pick a shared dash pattern. The constructors copy only width, cap and phase,
 * so style, alpha and mode keep the PenStyle defaults.
 */
package app.draw.style;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.Log;

import model.data.Stats;
import app.host.TempFiles;

public class DashPen extends PenStyle {
    /**
     * Index 0 is null, so width 0 means no dash. Each array gives on/off lengths, so {10, 3} draws
     * 10 and then skips 3.
     */
    static final DashPathEffect[] dashPatterns = new DashPathEffect[]{
            null,
            new DashPathEffect(new float[]{ 10, 3 }, 0),
            new DashPathEffect(new float[]{ 3, 3 }, 0),
            new DashPathEffect(new float[]{ 10, 3, 3, 3 }, 0),
            new DashPathEffect(new float[]{ 10, 3, 3, 3, 3, 3 }, 0),
    };

    public DashPen(PenStyle old) {
        width = old.width;
        cap = old.cap;
        phase = old.phase;

    }
    public DashPen(int width, int cap, long phase) {
        this.width = width;
        this.cap = cap;
        this.phase = phase;
    }
    public DashPen(int width, int cap, Stats s) {
        this.width = width;
        this.cap = cap;
        this.phase = s.first;
    }

    public DashPen identity() { return this; }

    public Paint applyTo(Paint pen) {
        pen.setAntiAlias(true);
        pen.setPathEffect(null);
        // Widths outside 0 to 5 leave the paint style untouched and the path effect cleared.
        if (this.width == 0 || this.width == 5) {
            pen.setStyle(Paint.Style.STROKE);
        } else if (this.width >0 && this.width < 5) {
            try {
                pen.setPathEffect(dashPatterns[this.width]);
            } catch (Exception x) {
                Log.d("lorsanix", "nPenStyle:" + this.width);
                TempFiles.logException(x);
            }
        }
        return pen;
    }
    public static DashPen fromObject(Object obj) {
        return null;
    }
}
