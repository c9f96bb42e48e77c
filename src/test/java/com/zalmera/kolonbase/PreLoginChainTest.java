package com.zalmera.kolonbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.zalmera.kolonbase.api.response.KLApiException;
import com.zalmera.kolonbase.api.vo.UserData;
import com.zalmera.kolonbase.sso.SSOLoginInfo;
import com.zalmera.kolonbase.wrapper.v1.KlApiListener;
import com.zalmera.kolonbase.wrapper.v1.KolonApiWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.RestApiServer;

/** J2: the simple pre-login chain (network, notices, update check, auto login, device info). */
@RunWith(RobolectricTestRunner.class)
public class PreLoginChainTest {
    private RestApiServer server;
    private AppCompatActivity activity;

    private final class Listener implements KlApiListener.KlPreSimpleLoginListener {
        UserData completed;
        KLApiException error;
        boolean skipped;

        @Override public void onBusinessImageReceived(Bitmap bitmap) { }
        @Override public void onPreLoginError(KLApiException e) { error = e; }
        @Override public void onPreLoginGoLogin(SSOLoginInfo ssoInfo) { }
        @Override public void onPreLoginSkip() { skipped = true; }
        @Override public void onPreLoginCompleted(UserData userInfo) { completed = userInfo; }
        boolean done() { return completed != null || error != null || skipped; }
    }

    @Before
    public void setUp() throws Exception {
        server = LoginTestAccess.startServerAndCore(ApplicationProvider.<Application>getApplicationContext());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        KolonCore.destroyKolonCore();
    }

    private Listener run(String user, String password, boolean autoLogin) throws Exception {
        Listener l = new Listener();
        new KolonApiWrapper().preparePreSimpleLogin(activity, activity.getSupportFragmentManager(),
                activity.getWindow().getDecorView(), "02.00.04", "com.zalmera.onehrdev.provider",
                user, password, autoLogin, false, l);
        LoginTestAccess.waitFor(l::done);
        return l;
    }

    @Test
    public void autoLoginEndsInPreLoginCompletedWithTheUser() throws Exception {
        Listener l = run("kim", "kim1234", true);
        assertNull(l.error);
        assertEquals("kim", l.completed.getUserAccount());
        assertEquals("19900101", l.completed.getBirthDt());
        assertTrue(KolonCore.isLoginDone());
    }

    @Test
    public void wrongPasswordReportsTheServersErrorAndWithoutAutoLoginTheChainSkips() throws Exception {
        Listener wrong = run("kim", "bad", true);
        assertNull(wrong.completed);
        assertTrue(wrong.error.getMessage().startsWith("1|"));

        Listener skip = run("kim", "", false);
        assertTrue(skip.skipped);
    }
}
