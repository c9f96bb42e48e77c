/*
 * Drives MinkActionBridge.dispatch inside a running FragmentActivity and checks what each command
 * starts or answers: dial and call, SMS, share, mail, web and external intents, barcode making, a
 * GPS fix, alarms, the licence refusal dialog and a stopped-device reply. setUp points the
 * bridge's static activity and view at the test activity and points the connector URL at a local
 * Mink server. tearDown clears those statics, the theme and the device table, so no test sees
 * another test's state. Results are read back through Robolectric's shadows of started activities,
 * alarms, dialogs and toasts.
 */
package com.calralix.core.jcore.mink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dalvevan.CMinkConfig;
import com.dalvevan.GlobalCommonData;
import com.dalvevan.action.CMinkBarcodeCreator;
import com.dalvevan.action.CMinkShare;
import com.dalvevan.action.CMinkSms;
import com.dalvevan.comm.CMinkUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zalmera.onehrdev.R;

import java.security.Permission;
import java.util.ArrayList;
import java.sql.PreparedStatement;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.host.AppHost;
import app.ui.screen.FormView;
import kr.co.lorsanix.alarm.AlarmDatabaseManager;
import app.host.ViewResources;
import standin.MinkServer;
import standin.SampleDb;

/** The screen commands and Mink replies from the bridge, in a running activity, as the engine starts them. */
@RunWith(RobolectricTestRunner.class)
public class BridgeDispatchTest {

    /**
     * The activity that every dispatch in a test runs against; setUp builds a new one for each
     * test.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as AppHost does: the form over the activity is the bridge's view
        MinkActionBridge.activity = activity;
        MinkActionBridge.coreView = FormView.create(new ViewResources(activity), null, 480, 800);
        // The shared data instance is dropped first, so the URL set next goes into a fresh
        // instance and not into one left by an earlier test.
        GlobalCommonData.instanceDelete();
        // MinkServer.start() returns the local port, and the bridge's requests in these tests go
        // to that port on 127.0.0.1.
        GlobalCommonData.instance().setMinkConnectorUrl("http://127.0.0.1:" + MinkServer.start() + "/mink");
    }

    @After
    public void tearDown() throws Exception {
        // Rows a test adds, such as the stopped device, are removed so that the next test's device
        // starts with no stored status.
        SampleDb.get().createStatement().execute("DELETE FROM MINK_DEVICE");
        MinkActionBridge.activity = null;
        MinkActionBridge.coreView = null;
        // -1 puts the theme back to unset; refusedLicenceIsShownToTheUser sets it to 3.
        AppHost.themeId = -1;
    }

    /**
     * Takes the oldest activity started with startActivity, so each call matches the dispatch just
     * before it.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void intentCommandsStartWhatTheirParametersDescribe() {
        // A bare number opens the dialer, while a leading "call" field places the call directly to
        // the number in the second field.
        MinkActionBridge.dispatch("Call", "0212345678", "F1");
        Intent i = next();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals(Uri.parse("tel:0212345678"), i.getData());
        MinkActionBridge.dispatch("Call", "call|0299", "F1");
        i = next();
        assertEquals(Intent.ACTION_CALL, i.getAction());
        assertEquals(Uri.parse("tel:0299"), i.getData());

        // SMS and Share hand their whole parameter string and the form id on to their own
        // activities.
        MinkActionBridge.dispatch("SMS", "0101|hi", "F1");
        i = next();
        assertEquals(CMinkSms.class.getName(), i.getComponent().getClassName());
        assertEquals("0101|hi", i.getStringExtra("params"));
        MinkActionBridge.dispatch("Share", "text|hello", "F2");
        i = next();
        assertEquals(CMinkShare.class.getName(), i.getComponent().getClassName());
        assertEquals("F2", i.getStringExtra("formid"));

        // Fields are split on "|" into to, cc and bcc, and addresses within a field on "^": the
        // first field becomes the comma-joined mailto address, the second the CC array and the
        // third the BCC array.
        MinkActionBridge.dispatch("Mail", "a@x.kr^b@x.kr|c@x.kr|d@x.kr^e@x.kr", "F1");
        i = next();
        assertEquals(Intent.ACTION_SENDTO, i.getAction());
        assertEquals(Uri.parse("mailto:a@x.kr,b@x.kr"), i.getData());
        assertArrayEquals(new String[] {"c@x.kr"}, i.getStringArrayExtra(Intent.EXTRA_CC));
        assertArrayEquals(new String[] {"d@x.kr", "e@x.kr"}, i.getStringArrayExtra(Intent.EXTRA_BCC));

        MinkActionBridge.dispatch("Web", "http://127.0.0.1:18082/a.html", "F1");
        i = next();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:18082/a.html"), i.getData());

        // External takes "package|class". Another app's class is launched with the launcher
        // category, while a class of this app is started for a result with the form id, so the
        // test reads it from the for-result queue.
        MinkActionBridge.dispatch("External", "com.other.app|com.other.app.Main", "F1");
        i = next();
        assertEquals(new ComponentName("com.other.app", "com.other.app.Main"), i.getComponent());
        assertTrue(i.hasCategory(Intent.CATEGORY_LAUNCHER));
        MinkActionBridge.dispatch("External", CMinkSms.class.getName() + "|inside", "F3");
        i = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CMinkSms.class.getName(), i.getComponent().getClassName());
        assertEquals("F3", i.getStringExtra("formid"));
    }

    @Test
    public void codemakeWritesAPngThatDecodesAndGpsGivesLatLng() throws Exception {
        // Codemake only starts the creator for a result, so the test then builds that activity
        // itself from the recorded intent.
        MinkActionBridge.dispatch("Codemake", "qrcode|HELLO-42|landscape:200:200", "F1");
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        CMinkBarcodeCreator maker = Robolectric.buildActivity(CMinkBarcodeCreator.class, started).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(maker).getResultCode());
        String path = shadowOf(maker).getResultIntent().getStringExtra("result").split("\\|")[1];
        assertTrue(path.endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(path);
        int[] px = new int[png.getWidth() * png.getHeight()];
        png.getPixels(px, 0, png.getWidth(), 0, 0, png.getWidth(), png.getHeight());
        // The PNG is decoded here with the ZXing reader, so this check does not depend on the
        // app's own scanner.
        BinaryBitmap bb = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(png.getWidth(), png.getHeight(), px)));
        assertEquals("HELLO-42", new MultiFormatReader().decode(bb).getText());

        // Both location permissions are granted and the GPS provider is enabled before the fix is
        // simulated; the bridge answers "lat;lng", here "37.5;127.25".
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5);
        fix.setLongitude(127.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        assertEquals("37.5;127.25", MinkActionBridge.dispatch("GPS", "", "F1"));
    }

    /** Alarms set by the command (the first with the default sound) are stored and registered; removing one cancels it. */
    @Test
    public void alarmCommandSetsAndRemovesAlarms() {
        // The first alarm leaves its last two fields empty, and the second fills them with "2,4"
        // and "bell".
        MinkActionBridge.dispatch("alarm", "set|1|Meds|Take them|8|30||", "F1");
        MinkActionBridge.dispatch("alarm", "set|2|Walk|Go out|18|0|2,4|bell", "F1");
        AlarmDatabaseManager db = new AlarmDatabaseManager(activity);
        db.createDatabase();
        // An empty condition reads every stored alarm, and the first column of each row is the id
        // that "remove|" takes.
        ArrayList<String[]> rows = db.selectData("");
        db.close();
        assertEquals(2, rows.size());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());

        // Removing the first row's alarm leaves one scheduled alarm, and that survivor's saved
        // intent carries the second row's id.
        MinkActionBridge.dispatch("alarm", "remove|" + rows.get(0)[0], "F1");
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(rows.get(1)[0], shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent().getStringExtra("id"));
    }

    @Test
    public void refusedLicenceIsShownToTheUser() throws Exception {
        String refused = activity.getString(R.string.licenseErrorText);
        // without a theme: the bridge's own start runs MinkRequestTask, which shows the refusal
        MinkActionBridge.initGcm(MinkActionBridge.coreView);
        // The licence request runs off the test thread, so the test waits for its dialog to appear
        // on the main looper.
        waitForTasks();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(refused, shadowOf(d).getMessage().toString());

        // with a theme: LicenseCheckTask (version, licence, device) shows it in the styled dialog
        AppHost.themeId = 3;
        new LicenseCheckTask(activity).execute();
        waitForTasks();
        AlertDialog styled = ShadowAlertDialog.getLatestAlertDialog();
        // A different instance shows that the themed path built its own dialog, and that the test
        // is not reading the first dialog again.
        assertTrue(styled != d);
        assertEquals(refused, shadowOf(styled).getMessage().toString());
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 seconds), idling the main looper so posted
     * results run, and stops as soon as any dialog exists. On the second call the first dialog
     * already exists, so only the final 200 ms sleep and idle give the themed task time to show
     * its dialog.
     */
    private static void waitForTasks() throws Exception {
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stoppedPhoneReplyEndsTheApp() throws Exception {
        // Registers this device with status 'S', so the server's reply to the ping reports the
        // phone as stopped.
        try (PreparedStatement ps = SampleDb.get().prepareStatement(
                "INSERT INTO MINK_DEVICE (DEVICE_ID, STATUS) VALUES (?, 'S')")) {
            ps.setString(1, CMinkUtils.getDeviceID(activity));
            ps.executeUpdate();
        }
        MinkActionBridge.initHelper(activity);
        MinkActionBridge.pingServer(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // The reply first shows a toast that begins with the error 303 text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.lorsanix_error_303)));

        // A security manager records the exit status and throws, so the app's System.exit does not
        // end the test JVM; every other permission check is let through.
        SecurityManager before = System.getSecurityManager();
        final int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            // Advancing the main looper three seconds runs the delayed exit. The SecurityException
            // it raises is expected, and the earlier manager is put back either way.
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        // Status 0 shows that exit was called, and the activity must also be finishing and the
        // stopphone flag stored.
        assertEquals(0, exitStatus[0]);
        assertTrue(activity.isFinishing());
        assertTrue(new CMinkConfig(activity).getIsConfigValue("stopphone"));
    }
}
