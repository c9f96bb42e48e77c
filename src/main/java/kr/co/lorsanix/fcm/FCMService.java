/*
 * Handles incoming Firebase push messages. It logs the payload, drops messages addressed to other
 * devices, and stores each accepted message in a local push database. It then passes the message
 * to any registered listeners and builds a notification through FCMManager. Payload fields are
 * read by key, nulls are replaced with empty strings, and the fields are packed into an ordered
 * string array. The static listener set through setOnMessageReceivedListener is shared by all
 * instances and is called before the global GCM listener.
 */
package kr.co.lorsanix.fcm;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.dalvevan.CMinkConfig;
import com.dalvevan.GlobalCommonData;
import com.dalvevan.comm.CMinkUtils;
import com.dalvevan.listener.IGCMListener;
import com.minkutil.CDateUtils;

import app.log.LogDispatcher;

import java.util.ArrayList;
import java.util.Date;

import kr.co.lorsanix.push.PushDatabaseManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FCMService extends FCMInstanceIdService {
    private final static String TAG = "FCMService";
    /**
     * Static, so one listener serves every instance of the service; when it is null the callback
     * is skipped.
     */
    private static FCMPushNotificationReceivedListener listener = null;

    /**
     * Returns config "gcm_noti_icon" at index 0 and "gcm_noti_icon_s" at index 1, in the order
     * NotifyCall receives them.
     */
    static int[] getPushResources(Context appCntx) {
        CMinkConfig cminkConfig = new CMinkConfig(appCntx);
        return new int[]{cminkConfig.getConfigInt("gcm_noti_icon"), cminkConfig.getConfigInt("gcm_noti_icon_s")};
    }

    /**
     * Push메시지 수신시 이벤트를 수신하는 Listener설정
     */
    public static void setOnMessageReceivedListener(FCMPushNotificationReceivedListener listener) {
        // Overwrites any previously set listener, because only one is kept.
        FCMService.listener = listener;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogDispatcher.writeTrace(TAG + " From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            LogDispatcher.writeTrace(TAG + " Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            LogDispatcher.writeTrace(TAG + " Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Stays empty if the JSON conversion fails; an empty value is then left out of the params,
        // so the array has 10 entries instead of 11.
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject(remoteMessage.getData());
            json = jsonObject.toString();
            LogDispatcher.writeTrace(TAG + " Message Notification JSON: " + jsonObject.toString());
        } catch (Exception e){}

        // A missing key yields null here, which is logged as "null" and only replaced by "" after
        // the device check.
        String tsk = remoteMessage.getData().get("tsk");
        String msg = remoteMessage.getData().get("msg");
        String rmk = remoteMessage.getData().get("rmk");
        String app = remoteMessage.getData().get("app");
        String frm = remoteMessage.getData().get("frm");
        String pid = remoteMessage.getData().get("pid");
        String bdg = remoteMessage.getData().get("bdg");
        String medType = remoteMessage.getData().get("mtp");
        String medImg = remoteMessage.getData().get("img");
        String medMov = remoteMessage.getData().get("url");

        LogDispatcher.writeTrace("push data tsk :: " + tsk);
        LogDispatcher.writeTrace("push data msg :: " + msg);
        LogDispatcher.writeTrace("push data rmk :: " + rmk);
        LogDispatcher.writeTrace("push data app :: " + app);
        LogDispatcher.writeTrace("push data frm :: " + frm);
        LogDispatcher.writeTrace("push data pid :: " + pid);
        LogDispatcher.writeTrace("push data bdg :: " + bdg);
        LogDispatcher.writeTrace("push data mtp :: " + medType);
        LogDispatcher.writeTrace("push data img :: " + medImg);
        LogDispatcher.writeTrace("push data url :: " + medMov);

        //check to deviceId
        String deviceId = remoteMessage.getData().get("deviceid");
        LogDispatcher.writeTrace("push data deviceId :: " + deviceId);
        // Without a "deviceid" key, the message is accepted on any device. The value may be a JSON
        // array of IDs or a single plain ID.
        if(deviceId != null) {
            //real deviceId
            String realDeviceId = CMinkUtils.getDeviceID(getApplicationContext());
            LogDispatcher.writeTrace("real deviceId :: " + realDeviceId);

            boolean blnContain = false;
            try {
                // For example, ["A","B"] matches if this device's ID is A or B. A plain A fails to
                // parse as an array and falls through to the exact comparison in the catch block.
                JSONArray array = new JSONArray(deviceId);
                for (int i=0; i < array.length(); i++) {
                    if (realDeviceId.equals(array.getString(i))) {
                        blnContain = true;
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (realDeviceId.equals(deviceId)) {
                    blnContain = true;
                }
            }

            // A message that doesn't match stops here: nothing is stored, no listener runs and no
            // notification is built.
            if (!blnContain) {
                return;
            }
        }

        if (tsk == null) tsk = "";
        if (msg == null) msg = "";
        if (rmk == null) rmk = "";
        if (app == null) app = "";
        if (frm == null) frm = "";
        if (pid == null) pid = "";
        if (bdg == null) bdg = "";
        if (medType == null) medType = "";
        if (medImg == null) medImg = "";
        if (medMov == null) medMov = "";

        PushDatabaseManager dbManager = new PushDatabaseManager(getApplicationContext());

        // The row is stored with type "01", the current time as yyyyMMddHHmmss, flag "N", and the
        // media fields joined as type|img|url. For example, "1|a.jpg|" is stored when there is no
        // video.
        dbManager.createDatabaseLorsaNix();
        // store the received push in the local database
        dbManager.insertData("01", tsk, msg, frm, CDateUtils.toDateString(new Date(), CDateUtils.DateToStringFormat.yyyyMMddHHmmss), "N", medType + "|" + medImg + "|" + medMov, pid, json, "");

        if (listener != null) {
            listener.onMessageReceived(remoteMessage);
        }
        // The global listener is reached only when the shared GlobalCommonData instance exists.
        if (!GlobalCommonData.isNullGlobalCommonDataInstance()) {
            IGCMListener gcmListener = GlobalCommonData.instance().getGCMListener();
            if (gcmListener != null) {
                String gotoUrl = medType + "|" + medImg + "|" + medMov;

                gcmListener.goTask(tsk, gotoUrl, app, frm, msg, pid); // 메시지 전달
                // rmk is overwritten with the joined media string only when the global listener
                // ran, so the notification's third parameter depends on that.
                rmk = gotoUrl;
            }
        }

        // Position matters: tsk, msg, rmk, app, frm, pid, bdg, media type, image and video, then
        // the optional raw JSON at index 10.
        ArrayList<String> strList = new ArrayList<>();
        strList.add(tsk);        //tsk
        strList.add(msg);        //msg
        strList.add(rmk);       //rmk
        strList.add(app);       //app
        strList.add(frm);       //frm
        strList.add(pid);       //pid
        strList.add(bdg);       //bdg
        strList.add(medType);       //media type
        strList.add(medImg);        //media url(img)
        strList.add(medMov);        //media url(mov)

        if(!json.isEmpty()) {
            strList.add(json);
        }

        String[] newStrParams = strList.toArray(new String[strList.size()]);

        // A new config reader is built for each message, and the manager takes its package, class
        // name and title from config keys.
        CMinkConfig config = new CMinkConfig(getApplicationContext());
        FCMManager manager = new FCMManager(config.getConfigValue("gcm_pkgnm"),
                config.getConfigValue("gcm_clsnm"),
                config.getConfigValue("gcm_title"));

        // Icons come from getPushResources and parameters from the list above, together with the
        // configured server URL.
        manager.NotifyCall(
                getApplicationContext(),
                getPushResources(getApplicationContext()),
                newStrParams,
                config.getConfigValue("serverurl"));
    }
}
