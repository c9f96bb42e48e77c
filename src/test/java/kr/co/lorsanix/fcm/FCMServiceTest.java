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
import androidx.test.core.app.ApplicationProvider;
import com.dalvevan.CMinkConfig;
import com.dalvevan.comm.CMinkUtils;
import com.zalmera.onehrdev.R;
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
import standin.PushSender;

/** J38: a push for this device is stored and shown, and its tap opens callNotifyActivity; others are dropped. */
@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {
    private Application app;
    private FCMService service;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        CMinkConfig config = new CMinkConfig(app);
        config.setIsConfigValue("pushable", true);
        config.setConfigValue("gcm_pkgnm", "com.zalmera.onehrdev");
        config.setConfigValue("gcm_clsnm", "LorsaNixActivity");
        config.setConfigValue("gcm_title", "OneHR");
        config.setConfigInt("gcm_noti_icon", R.drawable.push_icon);
        config.setConfigInt("gcm_noti_icon_s", R.drawable.push_icon);
        service = Robolectric.setupService(FCMService.class);
    }

    private static Map<String, String> push(String pid, String deviceId) {
        Map<String, String> data = new HashMap<>();
        data.put("tsk", "approval");
        data.put("msg", "Leave request|42");
        data.put("rmk", "r");
        data.put("app", "hr");
        data.put("frm", "kim");
        data.put("pid", pid);
        data.put("deviceid", deviceId);
        return data;
    }

    private ArrayList<String[]> rows(String pid) {
        PushDatabaseManager db = new PushDatabaseManager(app);
        db.createDatabaseLorsaNix();
        ArrayList<String[]> rows = db.selectData(pid);
        db.close();
        return rows;
    }

    @Test
    public void pushForThisDeviceIsStoredAndNotifiedOthersDropped() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PushSender.send(service, push("P1", "[\"" + CMinkUtils.getDeviceID(app) + "\"]"));

        String[] row = rows("P1").get(0);
        assertEquals("approval", row[1]);
        assertEquals("Leave request|42", row[2]);
        assertEquals("kim", row[3]);
        assertEquals("N", row[5]);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Leave request", shadowOf(shown.get(0)).getContentText().toString());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("com.dalvevan.gcm.callNotifyActivity", tap.getComponent().getClassName());
        assertEquals("approval", tap.getStringExtra("tsk"));
        assertEquals("P1", tap.getStringExtra("pid"));
        assertEquals("Leave request|42", tap.getStringExtra("msg"));
        assertEquals("LorsaNixActivity", tap.getStringExtra("activity"));
        assertTrue(new java.io.File(app.getExternalFilesDir(null), "Data/LORSANIX_CM.sqlit").exists());

        PushSender.send(service, push("P2", "other-device"));
        assertNull(rows("P2"));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void newTokenIsStored() {
        service.onNewToken("token-1");
        assertEquals("token-1", new CMinkConfig(app).getConfigValue("gcm_regid"));
    }
}
