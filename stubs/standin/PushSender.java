/*
 * Stand-in: the push sender (Firebase Cloud Messaging). It hands the app's messaging service the
 * RemoteMessage that Firebase would deliver for a data push: the sender in "from" and the data
 * fields that FCMService reads (tsk, msg, rmk, app, frm, pid, bdg, mtp, img, url, deviceid).
 */
package standin;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public final class PushSender {
    public static final String SENDER = "standin-push";
    private static int sent = 0;

    private PushSender() {
    }

    /** The message Firebase would build for a data push carrying these fields. */
    public static synchronized RemoteMessage message(Map<String, String> data) {
        Bundle bundle = new Bundle();
        bundle.putString("from", SENDER);
        bundle.putString("google.message_id", "standin-" + (++sent));
        for (Map.Entry<String, String> field : data.entrySet()) {
            bundle.putString(field.getKey(), field.getValue());
        }
        return new RemoteMessage(bundle);
    }

    /** Delivers a data push to the app's messaging service, as Firebase does on receipt. */
    public static void send(FirebaseMessagingService service, Map<String, String> data) {
        service.onMessageReceived(message(data));
    }
}
