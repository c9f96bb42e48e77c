/*
 * Tests TempAuthRequestActivity, which sends an employee number and name to the server from the
 * LoginTestAccess.Server rule for a temporary certification. With kim stored as the common user
 * id, the test checks three things: the send button needs both fields, a wrong name brings the
 * failure dialog, and the right name brings close_alert. Pressing OK on close_alert finishes the
 * activity with RESULT_OK.
 */
package com.zalmera.kolonbase.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import java.time.Duration;

/** The temporary certification with the employee number and name. */
@RunWith(RobolectricTestRunner.class)
public class TempAuthRequestActivityTest {
    @Rule
    public final LoginTestAccess.Server stand = new LoginTestAccess.Server();
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        SSOUtils.putKolonProviderValue(app, "common_user_id", "kim", "dev");
    }

    /**
     * Looks a dialog up by tag and returns null if none is attached; the cast would fail if the
     * tag belonged to a fragment that is not a DialogFragment.
     */
    private static DialogFragment dialog(TempAuthRequestActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void wrongNameIsRefusedAndTheRightOneCertifies() throws Exception {
        TempAuthRequestActivity activity = Robolectric.buildActivity(TempAuthRequestActivity.class,
                new Intent(app, TempAuthRequestActivity.class).putExtra("build_type", "dev")).setup().get();
        TextView send = activity.findViewById(R.id.tv_auth_user_send);
        ((EditText) activity.findViewById(R.id.et_user_pk_num)).setText("100001");
        // The send button stays disabled with only the employee number filled and is enabled once
        // the name is filled too.
        assertFalse(send.isEnabled());
        ((EditText) activity.findViewById(R.id.et_user_login_name)).setText("Someone Else");
        assertTrue(send.isEnabled());

        send.performClick();
        LoginTestAccess.waitFor(() -> activity.getSupportFragmentManager().getFragments().size() > 0);
        // The failure dialog is taken as the first attached fragment rather than by tag, so it
        // must be the only fragment at this point.
        DialogFragment fail = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(activity.getString(R.string.common_login_temp_cert_fail),
                ((TextView) fail.requireView().findViewById(R.id.tv_desc)).getText().toString());

        fail.requireView().findViewById(R.id.tv_ok).performClick();
        // After OK, 400 ms of clock time lets the dismissal run, and close_alert must still be
        // absent, since the wrong name did not certify.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(null, dialog(activity, "close_alert"));
        ((EditText) activity.findViewById(R.id.et_user_login_name)).setText("Kim Minjun");
        // The same number 100001 with the name Kim Minjun is expected to certify and bring up
        // close_alert.
        send.performClick();
        LoginTestAccess.waitFor(() -> dialog(activity, "close_alert") != null);
        assertEquals(activity.getString(R.string.common_login_temp_cert_success), ((TextView) dialog(activity, "close_alert")
                .requireView().findViewById(R.id.tv_desc)).getText().toString());
        dialog(activity, "close_alert").requireView().findViewById(R.id.tv_ok).performClick();
        LoginTestAccess.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
