/*
 * Four pass-through helpers, each returning its int or long argument unchanged.
 */
package app.device;

public class NumberUtil {
    public static int identityInt(int value) { return value; }
    public static long identityLong(long value) { return value; }
    public static long convert(long value) { return value; }
    public static long toNumber(long value) { return value; }
}
