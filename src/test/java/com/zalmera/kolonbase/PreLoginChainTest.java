/*
 * Drives the login library's pre-login chains through KolonApiWrapper under Robolectric. setUp
 * starts the server with rootCheck false and creates a bare AppCompatActivity whose fragment
 * manager hosts the chain's dialogs. tearDown waits for pending push-token sends and then stops
 * the server and the library. Listener and FullListener record the first outcome of the simple and
 * full chains, and waitFor pumps the main looper until done() reports one. The tests cover an
 * update offer that is declined or accepted, auto login with a good or wrong password, login by
 * stored token versus handing over to the login screen, and the values logout clears.
 */
package com.zalmera.kolonbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.zalmera.kolonbase.api.response.KLApiException;
import com.zalmera.kolonbase.api.vo.UserData;
import com.zalmera.kolonbase.sso.SSOLoginInfo;
import com.zalmera.kolonbase.wrapper.v1.KlApiListener;
import com.zalmera.kolonbase.wrapper.v1.KolonApiWrapper;
import com.zalmera.ssolib.utils.SSOUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.RestApiServer;

/** The simple pre-login chain (network, notices, update check, auto login, device info). */
@RunWith(RobolectricTestRunner.class)
public class PreLoginChainTest {
    private RestApiServer server;
    private AppCompatActivity activity;

    /**
     * done() holds as soon as any one of completion, error or skip has been reported, so waitFor
     * stops at the first outcome.
     */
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
        // With rootCheck false the server's app record has hckMng turned off.
        server = LoginTestAccess.startServerAndCore(ApplicationProvider.<Application>getApplicationContext(), false);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        LoginTestAccess.stop(server);
    }

    private Listener run(String user, String password, boolean autoLogin) throws Exception {
        // With version 02.00.04 the chain reaches an outcome without any update dialog needing a
        // click.
        Listener l = start("02.00.04", user, password, autoLogin);
        LoginTestAccess.waitFor(l::done);
        return l;
    }

    private Listener start(String appVersion, String user, String password, boolean autoLogin) {
        Listener l = new Listener();
        // start only launches the chain and returns at once. Callers wait on the listener
        // themselves.
        new KolonApiWrapper().preparePreSimpleLogin(activity, activity.getSupportFragmentManager(),
                activity.getWindow().getDecorView(), appVersion, "com.zalmera.onehrdev",
                user, password, autoLogin, false, l);
        return l;
    }

    /** An older version gets the update offer; declining an optional update goes on to the login. */
    @Test
    public void declinedOptionalUpdateGoesOnToTheLogin() throws Exception {
        // Version 01.00.00 brings up the update offer as a dialog fragment tagged "App Update".
        Listener l = start("01.00.00", "kim", "kim1234", true);
        LoginTestAccess.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("App Update") != null);
        DialogFragment offer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("App Update");
        assertNotNull(offer);
        // The offer's description must contain "Bug fixes", and the chain must not have completed
        // while the offer is open.
        String text = ((TextView) offer.requireView().findViewById(R.id.tv_desc)).getText().toString();
        assertTrue(text, text.contains("Bug fixes"));
        assertNull(l.completed);

        // Clicking close declines the optional update, and the chain carries on to auto login with
        // the same account.
        offer.requireView().findViewById(R.id.tv_close).performClick();
        LoginTestAccess.waitFor(l::done);
        assertEquals("kim", l.completed.getUserAccount());
    }

    /** An accepted app update is downloaded by the DownloadManager and, once complete, offered for install. */
    @Test
    public void acceptedUpdateDownloadsThePackageAndOffersItsInstall() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The storage write permission is granted before the offer is accepted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start("01.00.00", "kim", "kim1234", true);
        LoginTestAccess.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("App Update") != null);
        DialogFragment offer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("App Update");
        offer.requireView().findViewById(R.id.tv_ok).performClick();

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Accepting must queue exactly one download, for the server's package path.
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals(server.baseUrl() + "/download/onehr.apk", shadowOf(request).getUri().toString());
        // the system's download fetches the package to where the request points, then announces it
        File apk = new File(shadowOf(request).getDestination().getPath());
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // After this completion broadcast, the chain is expected to start an install activity.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        LoginTestAccess.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The install intent is a VIEW of the package-archive MIME type, and its data is a content
        // URI for the downloaded file.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.zalmera.onehrdev/external_files/Download/UpdateApp.apk", install.getData().toString());
    }

    @Test
    public void autoLoginEndsInPreLoginCompletedWithTheUser() throws Exception {
        // run waits for the outcome, so completed is set by the time these checks run.
        Listener l = run("kim", "kim1234", true);
        assertNull(l.error);
        assertEquals("kim", l.completed.getUserAccount());
        // The birth date is the one the server returns for this account.
        assertEquals("19900101", l.completed.getBirthDt());
        assertTrue(KolonCore.isLoginDone());
    }

    @Test
    public void wrongPasswordReportsTheServersErrorAndWithoutAutoLoginTheChainSkips() throws Exception {
        // A wrong password with auto login reports an error whose message begins with "1|", and
        // completion never fires.
        Listener wrong = run("kim", "bad", true);
        assertNull(wrong.completed);
        assertTrue(wrong.error.getMessage().startsWith("1|"));

        // An empty password without auto login makes the chain skip instead of failing.
        Listener skip = run("kim", "", false);
        assertTrue(skip.skipped);
    }

    /**
     * The full chain has no skip callback. done() holds on completion, on a hand-over to the login
     * screen, or on an error.
     */
    private static final class FullListener implements KlApiListener.KlPreLoginListener {
        UserData completed;
        SSOLoginInfo goLogin;
        KLApiException error;

        @Override public void onBusinessImageReceived(Bitmap bitmap) { }
        @Override public void onPreLoginError(KLApiException e) { error = e; }
        @Override public void onPreLoginGoLogin(SSOLoginInfo ssoInfo) { goLogin = ssoInfo; }
        @Override public void onPreLoginCompleted(UserData userInfo) { completed = userInfo; }
        boolean done() { return completed != null || goLogin != null || error != null; }
    }

    /** The full chain: a stored auto login logs in by token; without one it hands over to the login screen. */
    @Test
    public void storedAutoLoginLogsInByTokenElseTheLoginScreenTakesOver() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        FullListener none = new FullListener();
        // With no stored auto login and an empty user id, the chain must hand over to the login
        // screen without an error.
        new KolonApiWrapper().preparePreLogin(activity, activity.getSupportFragmentManager(),
                activity.getWindow().getDecorView(), "02.00.04", "com.zalmera.onehrdev", "", none);
        LoginTestAccess.waitFor(none::done);
        assertNull(none.error);
        assertNotNull(none.goLogin);

        // Stored values under "dev" (AUTOLOGIN set to Y, plus ID and PW) let the next run of the
        // chain log in by token; isOAuthLoginDone confirms this.
        SSOUtils.putKolonProviderValue(app, "AUTOLOGIN", "Y", "dev");
        SSOUtils.putKolonProviderValue(app, "ID", "lee", "dev");
        SSOUtils.putKolonProviderValue(app, "PW", "lee1234", "dev");
        FullListener auto = new FullListener();
        new KolonApiWrapper().preparePreLogin(activity, activity.getSupportFragmentManager(),
                activity.getWindow().getDecorView(), "02.00.04", "com.zalmera.onehrdev", "lee", auto);
        LoginTestAccess.waitFor(auto::done);
        assertNull(auto.error);
        assertEquals("lee", auto.completed.getUserAccount());
        assertTrue(KolonCore.isOAuthLoginDone());
    }

    /** A user logged in by the stored auto login logs out; the shared store keeps no password. */
    @Test
    public void logoutLeavesNoStoredPassword() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        SSOUtils.putKolonProviderValue(app, "AUTOLOGIN", "Y", "dev");
        SSOUtils.putKolonProviderValue(app, "ID", "lee", "dev");
        SSOUtils.putKolonProviderValue(app, "PW", "lee1234", "dev");
        FullListener auto = new FullListener();
        new KolonApiWrapper().preparePreLogin(activity, activity.getSupportFragmentManager(),
                activity.getWindow().getDecorView(), "02.00.04", "com.zalmera.onehrdev", "lee", auto);
        LoginTestAccess.waitFor(auto::done);
        assertEquals("lee", auto.completed.getUserAccount());

        // The values are read right after logout returns, so logout must have written them by
        // then.
        new KolonApiWrapper().logout();
        assertEquals("N", SSOUtils.getKolonProviderValue(app, "AUTOLOGIN", "", "dev"));
        // getKolonProviderValue's default is "", so a removed entry passes these checks just as an
        // emptied one does.
        assertEquals("", SSOUtils.getKolonProviderValue(app, "PW", "", "dev"));
        assertEquals("", SSOUtils.getKolonProviderValue(app, "common_user_pw", "", "dev"));
    }
}
