/*
 * Checks KolonApiWrapper.postUserOpinion before and after a login, against the server from the
 * LoginTestAccess.Server rule. Result collects either the posted result or the error. The same
 * wrapper is used for both posts, so whatever state the login leaves behind is what lets the
 * second post succeed.
 */
package com.zalmera.kolonbase.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmera.kolonbase.LoginTestAccess;
import com.zalmera.kolonbase.api.response.KLApiException;
import com.zalmera.kolonbase.api.vo.AppOpinionResult;
import com.zalmera.kolonbase.api.vo.UserData;
import com.zalmera.kolonbase.wrapper.v1.KlApiListener;
import com.zalmera.kolonbase.wrapper.v1.KolonApiWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An opinion about the app is refused without a login token and posted with one. */
@RunWith(RobolectricTestRunner.class)
public class AppOpinionTest {
    @Rule
    public final LoginTestAccess.Server stand = new LoginTestAccess.Server();

    /**
     * Each callback sets only its own field, so the tests wait until either field is non-null.
     */
    private static final class Result implements KlApiListener.KlUserOpinionResultListener {
        AppOpinionResult posted;
        KLApiException error;
        @Override public void onPosted(AppOpinionResult result) { posted = result; }
        @Override public void onPostError(KLApiException e) { error = e; }
    }

    @Test
    public void opinionNeedsTheTokenLogin() throws Exception {
        KolonApiWrapper wrapper = new KolonApiWrapper();
        Result anonymous = new Result();
        // Before any login, the post must end with an error and no result.
        wrapper.postUserOpinion("Works well", anonymous);
        LoginTestAccess.waitFor(() -> anonymous.posted != null || anonymous.error != null);
        assertNull(anonymous.posted);
        assertNotNull(anonymous.error);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserData[] user = new UserData[1];
        // Only onLoginDone records anything, so a failed or erroring login would leave the wait
        // below unmet.
        wrapper.login("kim", "kim1234", false, false, activity, activity.getSupportFragmentManager(),
                new KlApiListener.KlLoginListener() {
                    @Override public void onLoginFailed() { }
                    @Override public void onLoginError(KLApiException error) { }
                    @Override public void onLoginDone(UserData userInfo) { user[0] = userInfo; }
                });
        LoginTestAccess.waitFor(() -> user[0] != null);

        Result withToken = new Result();
        wrapper.postUserOpinion("Works well", withToken);
        LoginTestAccess.waitFor(() -> withToken.posted != null || withToken.error != null);
        assertNull(withToken.error);
        // The posted result carries back the text in getRevicwDscr, and the app id 134.
        assertEquals("Works well", withToken.posted.getRevicwDscr());
        assertEquals(134, withToken.posted.getAppId());
    }
}
