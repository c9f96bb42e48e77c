/*
 * Truncates a float toward zero to 1, 2 or 3 decimals (2.789 at precision 2 gives 2.78); any other
 * precision returns the value unchanged.
 */
package app.device;

public class DecimalRounder {
	public static float roundToPrecision(float value, int precision) {
		switch(precision) {
		case 1:
			return ((int)((value)*10))/10.0f;
		case 2:
			return ((int)((value)*100))/100.0f;
		case 3:
			return ((int)((value)*1000))/1000.0f;
		default:
			return value;
		}
	}
}
