/*
 * Robolectric tests for FCMService. setUp starts a local MinkServer, sets the device's ANDROID_ID
 * and the config values the service uses, then builds the service. Pushes are delivered through
 * PushSender; the tests check the local push rows through PushDatabaseManager, the notifications
 * through the shadow NotificationManager, the receipt in the server's MINK_PUSH_RECEIPT table
 * through SampleDb, and the static listener and token handling.
 */
package kr.co.lorsanix.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import androidx.test.core.app.ApplicationProvider;
import com.dalvevan.CMinkConfig;
import com.zalmera.onehrdev.R;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import kr.co.lorsanix.push.PushDatabaseManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import standin.MinkServer;
import standin.PushSender;
import standin.SampleDb;

/** A push for this device is stored and shown, and its tap opens callNotifyActivity; others are dropped. */
@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {
    private Application app;
    private FCMService service;

    @Before
    public void setUp() throws Exception {
        int minkPort = MinkServer.start();
        app = ApplicationProvider.getApplicationContext();
        // A push is kept only when its deviceid names this value, as the P1, P2 and P3 cases show.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        CMinkConfig config = new CMinkConfig(app);
        config.setIsConfigValue("pushable", true);
        config.setConfigValue("gcm_pkgnm", "com.zalmera.onehrdev");
        config.setConfigValue("gcm_clsnm", "LorsaNixActivity");
        config.setConfigValue("gcm_title", "OneHR");
        config.setConfigValue("serverurl", "http://127.0.0.1:" + minkPort + "/mink");
        config.setConfigInt("gcm_noti_icon", R.drawable.push_icon);
        config.setConfigInt("gcm_noti_icon_s", R.drawable.push_icon);
        // Config is written before the service is built, so it is already in place for any push
        // delivered in the tests.
        service = Robolectric.setupService(FCMService.class);
    }

    private static Map<String, String> push(String pid, String deviceId) {
        Map<String, String> data = new HashMap<>();
        data.put("tsk", "approval");
        // The notification shows only the text before '|', here "Leave request"; the row and the
        // tap intent keep the whole string.
        data.put("msg", "Leave request|42");
        data.put("rmk", "r");
        data.put("app", "hr");
        data.put("frm", "kim");
        data.put("pid", pid);
        // deviceid may be a JSON array text or a single id; both forms are exercised below.
        data.put("deviceid", deviceId);
        return data;
    }

    /** Waits up to five seconds for the Mink server to hold the receipt of this push. */
    private static boolean receiptArrived(String pid) throws Exception {
        // Up to 50 passes, 100 ms apart, about five seconds; each pass idles the main looper so
        // work the service posted there can run.
        for (int i = 0; i < 50; i++) {
            // Closing the statement at the end of each pass also closes its ResultSet.
            try (PreparedStatement ps = SampleDb.get().prepareStatement("SELECT COUNT(*) FROM MINK_PUSH_RECEIPT WHERE PUSH_ID = ?")) {
                ps.setString(1, pid);
                ResultSet rs = ps.executeQuery();
                if (rs.next() && rs.getInt(1) > 0) {
                    return true;
                }
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        return false;
    }

    /**
     * Returns null when no row was stored for the id, which the dropped push relies on.
     */
    private ArrayList<String[]> rows(String pid) {
        PushDatabaseManager db = new PushDatabaseManager(app);
        db.createDatabaseLorsaNix();
        ArrayList<String[]> rows = db.selectData(pid);
        db.close();
        return rows;
    }

    @Test
    public void pushForThisDeviceIsStoredNotifiedAndReceiptedOthersDropped() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PushSender.send(service, push("P1", "[\"device-0\",\"device-1\"]"));

        String[] row = rows("P1").get(0);
        assertEquals("approval", row[1]);
        assertEquals("Leave request|42", row[2]);
        assertEquals("kim", row[3]);
        // Column 5 of a newly stored row holds "N".
        assertEquals("N", row[5]);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Leave request", shadowOf(shown.get(0)).getContentText().toString());
        // The tap's saved intent targets callNotifyActivity and carries the push fields plus
        // gcm_clsnm as "activity".
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("com.dalvevan.gcm.callNotifyActivity", tap.getComponent().getClassName());
        assertEquals("approval", tap.getStringExtra("tsk"));
        assertEquals("P1", tap.getStringExtra("pid"));
        assertEquals("Leave request|42", tap.getStringExtra("msg"));
        assertEquals("LorsaNixActivity", tap.getStringExtra("activity"));
        assertTrue(new java.io.File(app.getExternalFilesDir(null), "Data/LORSANIX_CM.sqlit").exists());
        assertTrue(receiptArrived("P1"));

        PushSender.send(service, push("P2", "other-device"));
        // A push for another device stores nothing and adds no notification, so the count stays at
        // one.
        assertNull(rows("P2"));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        PushSender.send(service, push("P3", "device-1"));
        assertEquals("approval", rows("P3").get(0)[1]);
    }

    /** A listener set through the public setter receives the push for this device. */
    @Test
    public void setListenerReceivesThePush() {
        List<String> got = new ArrayList<>();
        // The listener is static, so it is cleared right after the push to keep it from receiving
        // pushes in other tests.
        FCMService.setOnMessageReceivedListener(m -> got.add(m.getData().get("pid")));
        PushSender.send(service, push("P4", "device-1"));
        FCMService.setOnMessageReceivedListener(null);
        assertEquals(List.of("P4"), got);
    }

    @Test
    public void newTokenIsStored() {
        service.onNewToken("token-1");
        // The new token is saved in the config under "gcm_regid".
        assertEquals("token-1", new CMinkConfig(app).getConfigValue("gcm_regid"));
    }
}
