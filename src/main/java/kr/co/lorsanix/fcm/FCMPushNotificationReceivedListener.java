/*
 * Callback for handing one received FCM RemoteMessage to a listener.
 */
package kr.co.lorsanix.fcm;

import com.google.firebase.messaging.RemoteMessage;

public interface FCMPushNotificationReceivedListener {
	void onMessageReceived(RemoteMessage message);
}
