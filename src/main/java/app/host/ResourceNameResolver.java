/*
 * Turns a numeric code into a short name string; unlisted codes log a warning and get "Button".
 */
package app.host;

import android.util.Log;

public class ResourceNameResolver {
	public static String nameForCode( int code ) {
		String name = "Button";
		
		switch (code) {
		case 512:
			name = "Radio";
			break;
		case 513:
			name = "Check";
			break;
		case 514:
			name = "nodes";
			break;
		// Code 519 keeps the "Button" default without logging a warning.
		case 519:
			break;
		case 521:
			name = "Control";
			break;
		case 522:
			name = "Ctrlbk";
			break;
		case 523:
			name = "expand";
			break;
		case 524:
			name = "Scroll";
			break;
		default:
			Log.w("lorsanix", "Resourse Util getCodeImage 이 없는 리소르를 찾고 있습니다." + code );
			break;
		}
		return name;
	}
}
