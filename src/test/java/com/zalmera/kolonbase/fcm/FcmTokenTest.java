/*
 * Checks the push token path from arrival to sending. onNewToken on FCMService stores the token as
 * CoreConfig's newFirebaseToken, and it stays there until a login. After LoginTestAccess.login,
 * the library sends it to the server, which records it against the account. The stored value is
 * then reset to FCMManager.EMPTY and the last login user is recorded.
 */
package com.zalmera.kolonbase.fcm;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmera.kolonbase.LoginTestAccess;
import com.zalmera.kolonbase.api.vo.UserData;
import com.zalmera.kolonbase.config.CoreConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.lorsanix.fcm.FCMService;

/** A new push token, given to the app's messaging service, waits for the login, then goes out as saveOfFCMDeviceToken. */
@RunWith(RobolectricTestRunner.class)
public class FcmTokenTest {
    @Rule
    public final LoginTestAccess.Server stand = new LoginTestAccess.Server();

    @Test
    public void tokenIsKeptUntilTheTokenLoginThenSent() throws Exception {
        Robolectric.setupService(FCMService.class).onNewToken("push-token-1");
        // There is a fixed 300 ms pause before the stored token is read, with no looper pumping.
        Thread.sleep(300);
        assertEquals("push-token-1", CoreConfig.Companion.getInstance().getNewFirebaseToken());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserData user = LoginTestAccess.login(activity, "lee", "lee1234", true);
        // The reset to EMPTY marks the send as finished, so waitFor holds the server check until
        // it happens.
        LoginTestAccess.waitFor(() -> FCMManager.EMPTY.equals(CoreConfig.Companion.getInstance().getNewFirebaseToken()));
        assertEquals("lee", user.getUserAccount());
        assertEquals("push-token-1", stand.server.fcmToken("lee"));
        assertEquals(FCMManager.EMPTY, CoreConfig.Companion.getInstance().getNewFirebaseToken());
        assertEquals("lee", CoreConfig.Companion.getInstance().getLastLoginUser());
    }
}
