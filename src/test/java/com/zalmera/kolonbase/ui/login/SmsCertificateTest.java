/*
 * Covers the SMS certificate step of UserAuthCheckActivity using the server from the
 * LoginTestAccess.Server rule, with kim's id and password stored first by setUp. The first test
 * reads the number the server recorded as sent, submits a different number and then the right one,
 * and checks each answer through dialogText. The second test starts the countdown, tears the
 * activity down and runs six minutes of main-looper time.
 */
package com.zalmera.kolonbase.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.zalmera.kolonbase.LoginTestAccess;
import com.zalmera.kolonbase.R;
import com.zalmera.ssolib.utils.SSOUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/** The SMS certificate number is requested with the country code and checked. */
@RunWith(RobolectricTestRunner.class)
public class SmsCertificateTest {
    @Rule
    public final LoginTestAccess.Server stand = new LoginTestAccess.Server();
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        SSOUtils.putKolonProviderValue(app, "common_user_id", "kim", "dev");
        SSOUtils.putKolonProviderValue(app, "common_user_pw", "kim1234", "dev");
    }

    /**
     * Returns the description text of the dialog with the given tag, or null while no such
     * fragment is attached, so it also works as a wait condition.
     */
    private static String dialogText(UserAuthCheckActivity activity, String tag) {
        DialogFragment d = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return d == null ? null : ((TextView) d.requireView().findViewById(R.id.tv_desc)).getText().toString();
    }

    @Test
    public void certificateNumberIsSentCheckedAndAWrongOneRefused() throws Exception {
        UserAuthCheckActivity activity = Robolectric.buildActivity(UserAuthCheckActivity.class,
                new Intent(app, UserAuthCheckActivity.class).putExtra("build_type", "dev")).setup().get();
        TextView country = activity.findViewById(R.id.tv_country_code);
        LoginTestAccess.waitFor(() -> country.getTag() != null);
        // The default country tag is KR, and the line the server records must then start with "+82
        // ".
        assertEquals("KR", country.getTag());

        ((EditText) activity.findViewById(R.id.et_user_phone_num)).setText("01012345678");
        activity.findViewById(R.id.tv_auth_num_send).performClick();
        LoginTestAccess.waitFor(() -> !stand.server.sms().isEmpty());
        List<String> sms = stand.server.sms();
        assertTrue(sms.get(0), sms.get(0).startsWith("+82 "));
        // The certificate number is taken as everything after the last space in the recorded line.
        String number = sms.get(0).substring(sms.get(0).lastIndexOf(' ') + 1);

        ((EditText) activity.findViewById(R.id.et_user_auth_num)).setText("000000".equals(number) ? "111111" : "000000");
        activity.findViewById(R.id.tv_auth_num_check).performClick();
        LoginTestAccess.waitFor(() -> dialogText(activity, "time_out") != null);
        // A mismatch is reported in the dialog tagged time_out, carrying the mismatch string.
        assertEquals(activity.getString(R.string.common_login_cert_num_missmatch), dialogText(activity, "time_out"));

        // the check button takes one tap per 300 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ((EditText) activity.findViewById(R.id.et_user_auth_num)).setText(number);
        activity.findViewById(R.id.tv_auth_num_check).performClick();
        // The right number brings up the close_alert dialog with the temporary certification
        // success text.
        LoginTestAccess.waitFor(() -> dialogText(activity, "close_alert") != null);
        assertNotNull(dialogText(activity, "close_alert"));
        assertEquals(activity.getString(R.string.common_login_temp_cert_success), dialogText(activity, "close_alert"));
    }

    /** Leaving the screen while the certificate number's five-minute countdown runs ends the countdown too. */
    @Test
    public void leavingDuringTheCountdownEndsIt() throws Exception {
        ActivityController<UserAuthCheckActivity> screen = Robolectric.buildActivity(UserAuthCheckActivity.class,
                new Intent(app, UserAuthCheckActivity.class).putExtra("build_type", "dev")).setup();
        UserAuthCheckActivity activity = screen.get();
        TextView country = activity.findViewById(R.id.tv_country_code);
        LoginTestAccess.waitFor(() -> country.getTag() != null);
        ((EditText) activity.findViewById(R.id.et_user_phone_num)).setText("01012345678");
        activity.findViewById(R.id.tv_auth_num_send).performClick();
        // getMCountDownTimer becomes non-null once sending the number has started the countdown.
        LoginTestAccess.waitFor(() -> activity.getMCountDownTimer() != null);

        // The activity is paused, stopped and destroyed, then the clock runs past the five-minute
        // countdown, so any timer callback fires after the screen is gone. The test has no
        // assertion and passes if nothing throws.
        screen.pause().stop().destroy();
        // the countdown's end would show its time-out dialog on the closed screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
    }
}
