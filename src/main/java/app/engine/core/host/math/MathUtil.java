package app.engine.core.host.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Number helpers of the screen layout code. */
public class MathUtil {

    /** value rounded half up to the given number of decimals, e.g. round(0.666f, 2) = 0.67f. */
    public static float round(float value, int decimals) {
        return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).floatValue();
    }
}
