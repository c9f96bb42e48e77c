/*
 * Converts between twips, points and millimetres, adding 0.5 before truncating in order to round.
 */
package app.settings;

public class UnitConverter {
    public static int twipsPerInch = 1440;

    public static int roundUpHalf(int number) {
        return ((number + 1)/2);
    }

    public static int mmToTwips(int mm) {
        // 10 mm gives 10*1440/25.4 = 566.9, which plus 0.5 truncates to 567.
        return (int)((((double)mm*(double) twipsPerInch) / 25.4) + 0.5);
    }

    public static int pointsToTwips(double points) {
        return (int) ((points * ((double)twipsPerInch) / 72)+0.5);
    }

    public static int intPointsToTwips(int points) {
        return pointsToTwips((double)points);
    }

    public static int twipsToPoints(double twips) {
        return (int)((twips*72.0/(double)twipsPerInch)+0.5);
    }
}
