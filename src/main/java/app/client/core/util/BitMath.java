package app.client.core.util;

/**
 * Colour numbers (0xBBGGRR, read from screen files as signed values) taken as unsigned 32-bit
 * values.
 */
public class BitMath {

    public static long toUnsigned(long value) {
        return value & 0xFFFFFFFFL;
    }

    public static long unsigned(long value) {
        return toUnsigned(value);
    }

    public static long toColor(long value) {
        return toUnsigned(value);
    }

    public static long toPaintColor(long value) {
        return toUnsigned(value);
    }
}
