package com.zalmera.kolonbase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.zalmera.kolonbase.api.response.KLApiException;
import com.zalmera.kolonbase.api.vo.UserData;
import com.zalmera.kolonbase.config.CoreConfig;
import com.zalmera.kolonbase.fcm.FCMManager;
import com.zalmera.kolonbase.wrapper.v1.KlApiListener;
import com.zalmera.kolonbase.wrapper.v1.KolonApiWrapper;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import standin.RestApiServer;

/** Starts the REST API stand-in and initialises the login library against it, as the app's start does. */
public final class LoginTestAccess {
    private LoginTestAccess() {
    }

    public static RestApiServer startServerAndCore(Context app) throws Exception {
        return startServerAndCore(app, true);
    }

    /**
     * With rootCheck false the stand-in's app record has hckMng off (the host running the tests
     * may well look rooted to RootBeer, e.g. through a `su` on its path).
     */
    public static RestApiServer startServerAndCore(Context app, boolean rootCheck, String... dataEdits) throws Exception {
        RestApiServer server;
        if (rootCheck && dataEdits.length == 0) {
            server = RestApiServer.start(0);
        } else {
            File dir = Files.createTempDirectory("standin").toFile();
            File data = new File(dir, "data");
            data.mkdirs();
            String json = new String(Files.readAllBytes(Paths.get("stubs/standin/data/restapi.json")), StandardCharsets.UTF_8);
            if (!rootCheck) json = json.replace("\"hckMng\": true", "\"hckMng\": false");
            for (int i = 0; i + 1 < dataEdits.length; i += 2) json = json.replace(dataEdits[i], dataEdits[i + 1]);
            Files.write(new File(data, "restapi.json").toPath(),
                    json.getBytes(StandardCharsets.UTF_8));
            System.setProperty("standin.dir", dir.getPath());
            try {
                server = RestApiServer.start(0);
            } finally {
                System.clearProperty("standin.dir");
            }
        }
        // a device has an Android id; Robolectric's starts empty
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // as in a new process: no push manager (access token, device id) or config kept from an earlier test
        clear(FCMManager.class, "instance");
        clear(CoreConfig.class, "configObj");
        KolonCore.initKolonCore(app, 134, server.baseUrl() + RestApiServer.API, "", "",
                true, false, false, false, false, server.baseUrl());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        return server;
    }

    private static void clear(Class<?> owner, String singleton) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(singleton);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Waits for the library's push-token sends still under way, then stops the stand-in and the library. */
    public static void stop(RestApiServer server) throws InterruptedException {
        Job sends = JobKt.getJob(FCMManager.getInstance().getCoroutineContext());
        waitFor(() -> !SequencesKt.any(sends.getChildren()));
        server.stop();
        KolonCore.destroyKolonCore();
    }

    /** The REST API stand-in and the initialised library for one test (a JUnit rule): stopped after it. */
    public static final class Server extends ExternalResource {
        public RestApiServer server;

        @Override
        protected void before() throws Exception {
            server = startServerAndCore(ApplicationProvider.<Application>getApplicationContext());
        }

        @Override
        protected void after() {
            try {
                stop(server);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Logs in through the library's wrapper, as a host's login screen does, and answers the user once done. */
    public static UserData login(FragmentActivity activity, String id, String password, boolean auto) throws InterruptedException {
        UserData[] done = new UserData[1];
        new KolonApiWrapper().login(id, password, auto, auto, activity, activity.getSupportFragmentManager(),
                new KlApiListener.KlLoginListener() {
                    @Override public void onLoginFailed() { }
                    @Override public void onLoginError(KLApiException error) { }
                    @Override public void onLoginDone(UserData userInfo) { done[0] = userInfo; }
                });
        waitFor(() -> done[0] != null);
        return done[0];
    }

    /** Runs the main looper until the condition holds (the library answers from its IO threads). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
