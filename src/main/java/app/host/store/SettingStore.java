package app.host.store;

import android.content.SharedPreferences;

/**
 * Mirrors a value written to the [lorsanix] section of Client.inf into the app's preferences
 * (LORSANIX_SETTING), where the push and device code read it.
 */
public class SettingStore {

    public static void put(SharedPreferences store, String key, String value) {
        if (store == null || key == null) return;
        store.edit().putString(key, value).commit();
    }
}
