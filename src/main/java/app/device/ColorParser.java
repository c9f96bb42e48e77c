/*
 * Turns a color number laid out as 0xBBGGRR into an Android ARGB int, reading byte positions
 * according to the length of its hex text. parseHexColor gives full alpha, and
 * parseHexColorWithAlpha takes the alpha from the caller. resolveColor chooses between the two,
 * and only the full-alpha path goes through the static cache. Color text from screens is turned
 * into numbers by ColorPalette.
 */
package app.device;

import android.graphics.Color;

import java.util.HashMap;

import app.tree.ColorPalette;
import app.ui.screen.FormView;

/**
 * Parser colors from Hex numbers.
 */
public class ColorParser {

    /**
     * Grows by one entry for each distinct number looked up and is never cleared; the keys are the
     * boxed input values.
     */
    static HashMap<Long, Integer> colorCache = new HashMap<>();

    /**
     * @param color color number laid out as 0xBBGGRR
     * @return Android color int, 0 for unsupported lengths
     */
    public static int parseHexColor(long color) {
        // toHexString drops leading zeros, so a short string means the upper bytes are zero:
        // 0x3412 gives "3412", which reads as red 0x12, green 0x34, blue 0. Negative numbers give
        // 16 digits and, like 7-digit values, fall through to 0.
        String raw = Long.toHexString(color);
        int result = 0;
        switch (raw.length()) {
            // Zero becomes "0" here and yields opaque black, which is not the same as the 0 (fully
            // transparent) returned for unsupported lengths.
            case 1:
            case 2: {
                result = Color.rgb(
                        Integer.parseInt(raw, 16), 0, 0);
            }
            break;
            case 3: {
                result = Color.rgb(
                        Integer.parseInt(raw.substring(1, 3), 16),
                        Integer.parseInt(raw.substring(0, 1), 16),
                        0);
            }
            break;
            case 4: {
                result = Color.rgb(
                        Integer.parseInt(raw.substring(2, 4), 16),
                        Integer.parseInt(raw.substring(0, 2), 16),
                        0);
            }
            break;
            case 5: {
                result = Color.rgb(
                        Integer.parseInt(raw.substring(3, 5), 16),
                        Integer.parseInt(raw.substring(1, 3), 16),
                        Integer.parseInt(raw.substring(0, 1), 16));
            }
            break;
            // An 8-digit value is read from its first six digits: 0xAA123456 gives red 0x34, green
            // 0x12, blue 0xAA.
            case 6:
            case 8: {
                result = Color.rgb(
                        Integer.parseInt(raw.substring(4, 6), 16),
                        Integer.parseInt(raw.substring(2, 4), 16),
                        Integer.parseInt(raw.substring(0, 2), 16));
            }
            break;
        }
        return result;
    }

    /**
     * @param color color number laid out as 0xBBGGRR
     * @return Android color int with the given alpha, 0 for unsupported lengths
     */
    public static int parseHexColorWithAlpha(long color, int alpha) {
        // Uses the same length rules as parseHexColor; alpha goes straight to Color.argb, which
        // expects 0 to 255.
        String raw = Long.toHexString(color);
        int result = 0;
        switch (raw.length()) {
            case 1:
            case 2: {
                result = Color.argb(alpha,
                        Integer.parseInt(raw, 16), 0, 0);
            }
            break;
            case 3: {
                result = Color.argb(alpha,
                        Integer.parseInt(raw.substring(1, 3), 16),
                        Integer.parseInt(raw.substring(0, 1), 16),
                        0);
            }
            break;
            case 4: {
                result = Color.argb(alpha,
                        Integer.parseInt(raw.substring(2, 4), 16),
                        Integer.parseInt(raw.substring(0, 2), 16),
                        0);
            }
            break;
            case 5: {
                result = Color.argb(alpha,
                        Integer.parseInt(raw.substring(3, 5), 16),
                        Integer.parseInt(raw.substring(1, 3), 16),
                        Integer.parseInt(raw.substring(0, 1), 16));
            }
            break;
            case 6:
            case 8: {
                result = Color.argb(alpha,
                        Integer.parseInt(raw.substring(4, 6), 16),
                        Integer.parseInt(raw.substring(2, 4), 16),
                        Integer.parseInt(raw.substring(0, 2), 16));
            }
            break;
        }
        return result;
    }

    /*
     * Caches parsed colors in a static map; not thread-safe.
     */
    public static int getCachedColor(Long hexNumber) {
        // A null hexNumber misses the cache and then throws when it is unboxed for parseHexColor.
        Integer colorPtr = colorCache.get(hexNumber);
        if (colorPtr == null) {
            // compute new color
            colorPtr = parseHexColor(hexNumber);
            colorCache.put(hexNumber, colorPtr);
            return colorPtr;
        }
        return colorCache.get(hexNumber);
    }


    public static int resolveColor(Long hexNumber, int noAlpha, boolean opaque) {
        // When opaque is true, the color gets alpha noAlpha and skips the cache; otherwise it
        // comes from the cache with full alpha.
        return opaque ? parseHexColorWithAlpha(hexNumber, noAlpha) :
                getCachedColor(hexNumber);
    }

    public static int resolveDefaultColor(Long hexNumber, boolean opaque) {
        // An alpha of 128 is about half transparent, and it applies only when opaque is true.
        return resolveColor(hexNumber, 128, opaque);
    }

    /** A colour name or number from a screen, as 0xBBGGRR. */
    public static long parseColor(FormView form, String text) {
        return ColorPalette.parseColor(form, text);
    }
}
