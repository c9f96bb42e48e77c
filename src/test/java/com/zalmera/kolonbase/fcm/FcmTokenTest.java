package com.zalmera.kolonbase.fcm;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.zalmera.kolonbase.KolonCore;
import com.zalmera.kolonbase.LoginTestAccess;
import com.zalmera.kolonbase.api.response.KLApiException;
import com.zalmera.kolonbase.api.vo.UserData;
import com.zalmera.kolonbase.config.CoreConfig;
import com.zalmera.kolonbase.wrapper.v1.KlApiListener;
import com.zalmera.kolonbase.wrapper.v1.KolonApiWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.RestApiServer;

/** J13 (and J9's token login): a new push token waits for the login, then goes out as saveOfFCMDeviceToken. */
@RunWith(RobolectricTestRunner.class)
public class FcmTokenTest {
    private RestApiServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginTestAccess.startServerAndCore(ApplicationProvider.<Application>getApplicationContext());
    }

    @After
    public void tearDown() {
        server.stop();
        KolonCore.destroyKolonCore();
    }

    @Test
    public void tokenIsKeptUntilTheTokenLoginThenSent() throws Exception {
        FCMManager.getInstance().newTokenReceived("push-token-1");
        Thread.sleep(300);
        assertEquals("push-token-1", CoreConfig.Companion.getInstance().getNewFirebaseToken());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserData[] done = new UserData[1];
        new KolonApiWrapper().login("lee", "lee1234", true, true, activity, activity.getSupportFragmentManager(),
                new KlApiListener.KlLoginListener() {
                    @Override public void onLoginFailed() { }
                    @Override public void onLoginError(KLApiException error) { }
                    @Override public void onLoginDone(UserData userInfo) { done[0] = userInfo; }
                });
        LoginTestAccess.waitFor(() -> FCMManager.EMPTY.equals(CoreConfig.Companion.getInstance().getNewFirebaseToken()));
        assertEquals("lee", done[0].getUserAccount());
        assertEquals(FCMManager.EMPTY, CoreConfig.Companion.getInstance().getNewFirebaseToken());
        assertEquals("lee", CoreConfig.Companion.getInstance().getLastLoginUser());
    }
}
