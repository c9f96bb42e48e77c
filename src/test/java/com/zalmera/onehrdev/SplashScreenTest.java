package com.zalmera.onehrdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.zalmera.kolonbase.KolonCore;
import com.zalmera.kolonbase.ui.login.BaseCommonLoginActivity;
import com.zalmera.kolonbase.ui.notice.NoticeJSInterface;
import com.zalmera.ssolib.utils.SSOUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.RestApiServer;

/** The launcher activity, from the manifest, through the Application class, against the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private RestApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = RestApiServer.start(0);
        KolonCore.Companion.setGApiServerUrl(server.baseUrl() + RestApiServer.API);
        KolonCore.Companion.setGAzureServerUrl(server.baseUrl());
        app = ApplicationProvider.getApplicationContext();
        // what a phone on SDK 35 grants: INTERNET; the storage write permission is never granted there
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SplashScreen launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (SplashScreen) Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
    }

    /**
     * Unlike a plain idle, idleFor moves the looper's clock 50 ms per pass, so delayed posts fire.
     * It gives up after 15 s without failing.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Null unless the dialog is showing and its window holds a shown view whose id resource is
     * named idName, so callers can poll on it.
     */
    private static View shownView(Dialog d, String idName) {
        if (d == null || !d.isShowing()) return null;
        int id = d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName());
        View v = d.getWindow().getDecorView().findViewById(id);
        return v != null && v.isShown() ? v : null;
    }

    /** The user reads the notice (its button is labelled 100 ms after it opens). */
    private static Dialog readNotice() throws InterruptedException {
        waitFor(() -> shownView(ShadowDialog.getLatestDialog(), "tv_action") != null);
        // The extra 500 ms runs the post that labels the button 100 ms after the notice opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return ShadowDialog.getLatestDialog();
    }

    /** ... and closes it with its button. */
    private static void closeNotice() throws InterruptedException {
        shownView(readNotice(), "tv_action").performClick();
    }

    private Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the intent that ended the wait, since
        // getNextStartedActivity hands each started intent out only once.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        return next[0];
    }

    @Test
    public void showsTheNoticeThenWithNoSavedLoginOpensTheLoginScreen() throws Exception {
        // The launch asks for no runtime permission before the notice shows.
        assertNull(shadowOf(launch()).getLastRequestedPermission());
        closeNotice();

        Intent next = nextStarted();
        assertEquals(BaseCommonLoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen gets the build type and the app icon bytes as extras.
        assertEquals("dev", next.getStringExtra("build_type"));
        assertNotNull(next.getByteArrayExtra("app_icon"));
    }

    /** The notice page's own cancel (web_action "cancel") closes the notice and the start goes on. */
    @Test
    public void cancelOnTheNoticePageAlsoOpensTheLoginScreen() throws Exception {
        launch();
        WebView page = (WebView) shownView(readNotice(), "webview_azure");
        ((NoticeJSInterface) shadowOf(page).getJavascriptInterface("web_action"))
                .postMessage("{\"methodName\": \"cancel\", \"methodParam\": \"\"}");

        assertEquals(BaseCommonLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void savedAutoLoginOfAUserWithoutAppPermissionIsRefused() throws Exception {
        // Saved as the login provider's values for the dev build before launch, so the splash
        // finds a saved auto-login.
        SSOUtils.putKolonProviderValue(app, "AUTOLOGIN", "Y", "dev");
        SSOUtils.putKolonProviderValue(app, "ID", "park", "dev");
        SSOUtils.putKolonProviderValue(app, "PW", "park1234", "dev");
        SplashScreen splash = launch();
        closeNotice();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(refused).getMessage().toString().contains("앱 사용 권한이 없습니다"));
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
