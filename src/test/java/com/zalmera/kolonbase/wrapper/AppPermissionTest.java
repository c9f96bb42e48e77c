/*
 * Tests KolonApiWrapper.checkAppPermission after a login, with a RestApiServer started before each
 * test and stopped after it. check builds an activity, logs in, runs the permission check and
 * turns whichever of the five listener callbacks fires into a short string for the tests to
 * compare. Users park and kim give denied and permitted. A server started with the scrnshtPrevnt
 * strings gives the screenshot callback, after which KolonCore reports screenshots as blocked.
 */
package com.zalmera.kolonbase.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.zalmera.kolonbase.KolonCore;
import com.zalmera.kolonbase.LoginTestAccess;
import com.zalmera.kolonbase.api.response.KLApiException;
import com.zalmera.kolonbase.api.vo.UserData;
import com.zalmera.kolonbase.wrapper.v1.KlApiListener;
import com.zalmera.kolonbase.wrapper.v1.KolonApiWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.RestApiServer;

/** The running app's permission check: denied for a user without the app, permitted otherwise. */
@RunWith(RobolectricTestRunner.class)
public class AppPermissionTest {
    private RestApiServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginTestAccess.startServerAndCore(ApplicationProvider.<Application>getApplicationContext(), false);
    }

    @After
    public void tearDown() throws Exception {
        LoginTestAccess.stop(server);
    }

    /**
     * Each call builds its own activity. The login must reach onLoginDone before the check starts,
     * and if several callbacks fire, only the last one's text is kept.
     */
    private static String check(KolonApiWrapper wrapper, String user, String password) throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserData[] done = new UserData[1];
        wrapper.login(user, password, false, false, activity, activity.getSupportFragmentManager(),
                new KlApiListener.KlLoginListener() {
                    @Override public void onLoginFailed() { }
                    @Override public void onLoginError(KLApiException error) { }
                    @Override public void onLoginDone(UserData userInfo) { done[0] = userInfo; }
                });
        LoginTestAccess.waitFor(() -> done[0] != null);
        String[] result = new String[1];
        wrapper.checkAppPermission(activity, new KlApiListener.KlAppPermissionListener() {
            // The screenshot callback's flag is appended to the text, so a blocking app yields
            // "screenshot true".
            @Override public void onScreenShot(boolean isBlock) { result[0] = "screenshot " + isBlock; }
            @Override public void onPermitted() { result[0] = "permitted"; }
            @Override public void onPermissionDenied() { result[0] = "denied"; }
            @Override public void onAppPermissionError(KLApiException error) { result[0] = "error"; }
            @Override public void onAppRooted() { result[0] = "rooted"; }
        });
        LoginTestAccess.waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void userWithoutTheAppIsDeniedAndAUserWithItPermitted() throws Exception {
        KolonApiWrapper wrapper = new KolonApiWrapper();
        // Both checks share one wrapper, with park checked first and kim second.
        assertEquals("denied", check(wrapper, "park", "park1234"));
        assertEquals("permitted", check(wrapper, "kim", "kim1234"));
    }

    /** An app whose record asks to prevent screenshots: the check reports it and the setting keeps it. */
    @Test
    public void screenshotPreventionIsReportedAndKept() throws Exception {
        // The server from setUp is stopped and another is started with the two extra scrnshtPrevnt
        // strings; tearDown then stops this second server.
        LoginTestAccess.stop(server);
        server = LoginTestAccess.startServerAndCore(ApplicationProvider.<Application>getApplicationContext(), false,
                "\"scrnshtPrevnt\": false", "\"scrnshtPrevnt\": true");
        assertEquals("screenshot true", check(new KolonApiWrapper(), "kim", "kim1234"));
        // The blocking setting is still held by KolonCore after the check has reported.
        assertTrue(KolonCore.isBlockScreenShot());
    }
}
