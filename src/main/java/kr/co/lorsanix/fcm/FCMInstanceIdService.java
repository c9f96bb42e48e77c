package kr.co.lorsanix.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.dalvevan.CMinkConfig;

import app.log.LogDispatcher;

/**
 * Receives token refresh callbacks and stores the new token in the config under "gcm_regid".
 * The login library's FCMManager (not this package's) is handed it too and sends it once a user
 * is logged in.
 */
public class FCMInstanceIdService extends FirebaseMessagingService {

    private static final String TAG = "FCMInstanceIdService";

    private void sendRegistrationToServer(String token) {
		// Add custom implementation, as needed.
        LogDispatcher.writeTrace("FCMInstanceIdService send Server");
        com.zalmera.kolonbase.fcm.FCMManager.getInstance().newTokenReceived(token);
    }

    @Override
    public void onNewToken(String refreshedToken) {
        LogDispatcher.writeTrace("FCMInstanceIdService Refreshed token: " + refreshedToken);

        LogDispatcher.writeTrace("=================================================== ");
        LogDispatcher.writeTrace("푸시 아이디를 저장 합니다 push id :: " + refreshedToken);
        LogDispatcher.writeTrace("=================================================== ");

		CMinkConfig cConfig = new CMinkConfig(getApplicationContext());
		// The token is stored before sendRegistrationToServer runs, so it is kept whatever that
		// call does.
		cConfig.setConfigValue("gcm_regid", refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }
}
