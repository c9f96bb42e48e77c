/*
 * Robolectric tests that write login values through SSOUtils and the KolonApps, OneHR and
 * KolonTalk provider classes in one application context, then read them back through the same
 * class, checking that a later write to a key replaces the earlier one.
 */
package com.zalmera.ssolib;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.zalmera.ssolib.contentprovider.kolonapps.KolonAppsProvider;
import com.zalmera.ssolib.contentprovider.kolontalk.KolonTalkProvider;
import com.zalmera.ssolib.contentprovider.onehr.OneHRProvider;
import com.zalmera.ssolib.utils.SSOUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shared login values go through the ssolib content providers. */
@RunWith(RobolectricTestRunner.class)
public class SharedLoginProviderTest {
    /**
     * One application context serves every call, so a value written in one step is visible to the
     * reads that follow it.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void authGetAnswersWhatAuthUpdateStored() {
        SSOUtils.putKolonProviderValue(context, "ID", "user01", "dev");
        // Two writes to the same key under "dev": the read must give the later value, not the
        // first.
        SSOUtils.putKolonProviderValue(context, "ID", "user02", "dev");
        assertEquals("user02", SSOUtils.getKolonProviderValue(context, "ID", "", "dev"));
        // a key never stored gives the caller's default
        assertEquals("N", SSOUtils.getKolonProviderValue(context, "AUTOLOGIN", "N", "dev"));

        // putEx and getEx carry a whole JSON text as one value and must hand it back unchanged.
        KolonAppsProvider.putEx(context, "common_login_info", "{\"id\":\"user01\"}");
        assertEquals("{\"id\":\"user01\"}", KolonAppsProvider.getEx(context, "common_login_info"));
    }

    @Test
    public void putThenGetAnswersTheStoredValue() {
        OneHRProvider.put(context, "SAVEID", "Y");
        assertEquals("Y", OneHRProvider.get(context, "SAVEID"));

        KolonTalkProvider.put(context, "ID", "user01");
        KolonTalkProvider.put(context, "ID", "user02");
        assertEquals("user02", KolonTalkProvider.get(context, "ID"));
    }
}
