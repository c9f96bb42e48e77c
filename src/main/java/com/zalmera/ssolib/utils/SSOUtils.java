package com.zalmera.ssolib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zalmera.ssolib.contentprovider.onehr.OneHRProvider;
import com.zalmera.ssolib.contentprovider.onehr.OneHRProviderReal;

/**
 * Reads and writes the shared login values (ID, PW, AUTOLOGIN, SAVEID, APPLINK, PARAM, ...) in
 * this app's provider: the dev provider for build type "dev", the real one otherwise.
 */
public class SSOUtils {
    private static final String BUILD_TYPE_DEV = "dev";

    public static String getKolonProviderValue(Context context, String key, String defaultValue, String buildType) {
        String value = BUILD_TYPE_DEV.equals(buildType)
                ? OneHRProvider.getEx(context, key)
                : OneHRProviderReal.getEx(context, key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static void putKolonProviderValue(Context context, String key, String value, String buildType) {
        if (BUILD_TYPE_DEV.equals(buildType)) {
            OneHRProvider.putEx(context, key, value);
        } else {
            OneHRProviderReal.putEx(context, key, value);
        }
    }
}
