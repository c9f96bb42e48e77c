package com.zalmera.kolonbase;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.function.BooleanSupplier;

import standin.RestApiServer;

/** Starts the REST API stand-in and initialises the login library against it, as the app's start does. */
final class LoginTestSupport {
    private LoginTestSupport() {
    }

    static RestApiServer startServerAndCore(Context app) throws Exception {
        RestApiServer server = RestApiServer.start(0);
        KolonCore.initKolonCore(app, 134, server.baseUrl() + RestApiServer.API, "", "",
                true, false, false, false, false, server.baseUrl());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        return server;
    }

    /** Runs the main looper until the condition holds (the library answers from its IO threads). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
