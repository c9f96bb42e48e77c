package app.core.push.firebase;

import android.app.Activity;
import android.util.Log;

import com.dalvevan.CMinkConfig;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;


/**
 * The screens' "firebase" command: "token" gives the push token the app holds (and asks Firebase
 * for a fresh one, stored as gcm_regid when it arrives), "subscribe|topic" and
 * "unsubscribe|topic" join or leave a topic. The result is the token, "OK", or "" when Firebase
 * is not set up or the command is unknown.
 */
public class FirebaseHelper {

    public static String handleCommand(final Activity activity, String params) {
        if (params == null || FirebaseApp.getApps(activity).isEmpty()) {
            return "";
        }
        String[] param = params.split("\\|");
        try {
            FirebaseMessaging messaging = FirebaseMessaging.getInstance();
            if (param[0].equalsIgnoreCase("token")) {
                final CMinkConfig config = new CMinkConfig(activity);
                messaging.getToken().addOnSuccessListener(token -> config.setConfigValue("gcm_regid", token));
                return config.getConfigValue("gcm_regid");
            }
            if (param.length > 1 && param[0].equalsIgnoreCase("subscribe")) {
                messaging.subscribeToTopic(param[1]);
                return "OK";
            }
            if (param.length > 1 && param[0].equalsIgnoreCase("unsubscribe")) {
                messaging.unsubscribeFromTopic(param[1]);
                return "OK";
            }
        } catch (Exception e) {
            Log.w("lorsanix", e);
        }
        return "";
    }
}
