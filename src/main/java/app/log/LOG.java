package app.log;

import android.util.Log;

/** Debug trace lines of the XML and protocol helpers. */
public class LOG {

    public static void d(String message) {
        Log.d("lorsanix", message == null ? "null" : message);
    }
}
