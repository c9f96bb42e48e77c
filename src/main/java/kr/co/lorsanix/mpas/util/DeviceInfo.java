/*
 * Reads identifying facts about the device and the app from Android platform APIs, returning
 * fallback values instead of throwing.
 */
package kr.co.lorsanix.mpas.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/** The device and app facts that MAXY reports to its server. */
public class DeviceInfo {
    public final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can come back null, and that case is reported as an empty string.
        return id == null ? "" : id;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public long getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (Exception e) {
            // If the package lookup fails, the version code is 0 instead of an exception.
            return 0;
        }
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
