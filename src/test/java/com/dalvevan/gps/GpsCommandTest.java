/*
 * Tests CMinkGps against the shadow LocationManager. setUp grants both location permissions and
 * enables the GPS provider, and each test feeds a GPS fix through simulateLocation before reading
 * from CMinkGps. Locations come back as latitude and longitude joined by a semicolon. Two tests
 * cover a single read, one checks which provider the tracker from GPSSingleton listens to, and one
 * checks the Handler message sent for each fix; the last two call removeGPS before they finish.
 */
package com.dalvevan.gps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dalvevan.action.CMinkGps;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** GPS gives "lat;lng" from the location the device reports, at once or (START) as updates. */
@RunWith(RobolectricTestRunner.class)
public class GpsCommandTest {

    private LocationManager lm;

    @Before
    public void setUp() {
        Application app = ApplicationProvider.getApplicationContext();
        // Both location permissions are granted, so the code under test may read locations.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Builds a GPS fix stamped with the current time; Double.toString prints 37.5, 127.25, 35.1
     * and 129.0 exactly, which fixes the expected strings.
     */
    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void currentLocationIsLatSemicolonLng() throws Exception {
        shadowOf(lm).simulateLocation(fix(37.5, 127.25));
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The two coordinates of the fix, joined with a semicolon.
        assertEquals("37.5;127.25", CMinkGps.getLocation(a));
    }

    @Test
    public void gpsFixIsKeptWhenTheNetworkHasNone() throws Exception {
        // The network provider is on but has no fix, so the GPS fix is the only location on hand.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix(37.5, 127.25));
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("37.5;127.25", CMinkGps.getLocation(a));
    }

    /** With GPS and the network both on and a GPS fix at hand, the tracker asks GPS for updates. */
    @Test
    public void trackerFollowsGpsWhenItHasAFix() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix(37.5, 127.25));
        GPSSingleton.getInstance().getGPSTracker(app).startGPS();
        // The count is taken before removeGPS removes the tracker's listeners; exactly one must be
        // on GPS.
        int onGps = shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size();
        CMinkGps.removeGPS(app);
        assertEquals(1, onGps);
    }

    @Test
    public void startReportsEachFixToTheHandler() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> got = new ArrayList<>();
        // Each message is recorded as what and obj, so "1:35.1;129.0" means what is 1 and obj is
        // the location string.
        Handler h = new Handler(Looper.getMainLooper(), msg -> got.add(msg.what + ":" + msg.obj));
        CMinkGps.getLocationHandler(a, h, 1000);
        // This idle runs whatever getLocationHandler posted before the fix arrives; the second
        // idle delivers the message for the fix.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(lm).simulateLocation(fix(35.1, 129.0));
        shadowOf(Looper.getMainLooper()).idle();
        CMinkGps.removeGPS(a);
        // Exactly one message arrives, because there was only one fix after the handler was set
        // up.
        assertEquals(List.of("1:35.1;129.0"), got);
    }
}
