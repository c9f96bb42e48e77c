package com.zalmera.onehrdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.zalmera.kolonbase.KolonCore;
import com.zalmera.kolonbase.KolonCoreBroadcaster;
import com.zalmera.kolonbase.api.vo.LoginTokenResponse;
import com.zalmera.kolonbase.api.vo.UserData;
import com.zalmera.kolonbase.wrapper.v1.KolonApiWrapper;

import java.util.function.BooleanSupplier;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.RestApiServer;

/** The Application class's start-up, as the manifest has it run before the first activity. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    private RestApiServer server;

    @Before
    public void startServer() throws Exception {
        server = RestApiServer.start(0);
        KolonCore.Companion.setGApiServerUrl(server.baseUrl() + RestApiServer.API);
    }

    @After
    public void stopServer() {
        // Cleared before the server stops, so the stored login of one test never reaches the next.
        KolonCore.resetLoginInfo();
        server.stop();
    }

    /**
     * The first recorded broadcast with the app-permission-denied action, or null while there is
     * none yet.
     */
    private static Intent denied(Application app) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (KolonCoreBroadcaster.KLAPI_ACTION_APP_PERMISSION_DENIED.equals(i.getAction())) return i;
        }
        return null;
    }

    /**
     * Polls for up to 15 s, running posted main-looper work and sleeping 20 ms so background calls
     * can answer. It returns quietly on timeout, which leaves the check to the caller's assertion.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The AppEventMonitor it registers checks a logged-in user again when the app comes to the foreground. */
    @Test
    public void loggedInUserWithoutAppPermissionIsReportedOnReturn() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // A one-slot array, because the callback lambda can only write through an effectively
        // final reference.
        UserData[] park = new UserData[1];
        new KolonApiWrapper().simpleLogin("park", "park1234", "N", u -> {
            park[0] = u;
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        waitFor(() -> park[0] != null);
        KolonCore.setUserLoginInfo(new LoginTokenResponse("", "bearer", "", 0, "read", park[0], ""), "park1234");

        Robolectric.buildActivity(Activity.class).setup();

        waitFor(() -> denied(app) != null);
        Intent denied = denied(app);
        assertNotNull(denied);
        // The -1 default makes a broadcast without the type extra fail here.
        assertEquals(KolonCoreBroadcaster.PERMISSION_TYPE_DENIED, denied.getIntExtra(KolonCoreBroadcaster.PARAM_APP_PERMISSION_TYPE, -1));
    }
}
