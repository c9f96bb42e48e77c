/*
 * Tests the id/password screen, BaseCommonLoginActivity, against a RestApiServer that
 * LoginTestAccess.startServerAndCore starts before each test and tearDown stops after it. login
 * fills both fields and clicks the login button. Each test then waits on a visible outcome: the
 * activity finishing into UserAuthCheckActivity, the permission error dialog ending with result
 * 9292, or the failure counter text and the button's enabled state.
 */
package com.zalmera.kolonbase.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.zalmera.kolonbase.KolonCore;
import com.zalmera.kolonbase.LoginTestAccess;
import com.zalmera.kolonbase.R;
import com.zalmera.ssolib.utils.SSOUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.RestApiServer;

/** Id/password login on BaseCommonLoginActivity against the stand-in's users. */
@RunWith(RobolectricTestRunner.class)
public class BaseCommonLoginActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private RestApiServer server;
    private BaseCommonLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started before the activity is built, so the screen exists only while a
        // server is running.
        server = LoginTestAccess.startServerAndCore(app, false);
        // The dev build type matches the dev key used when the stored user id is read back in the
        // first test.
        Intent intent = new Intent(app, BaseCommonLoginActivity.class).putExtra("build_type", "dev");
        activity = Robolectric.buildActivity(BaseCommonLoginActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        LoginTestAccess.stop(server);
    }

    private void login(String id, String password) {
        ((EditText) activity.findViewById(R.id.et_common_id)).setText(id);
        ((EditText) activity.findViewById(R.id.et_common_password)).setText(password);
        activity.findViewById(R.id.bt_common_login).performClick();
    }

    @Test
    public void firstLoginOnThisDeviceGoesOnToTheSecureLoginSetup() throws Exception {
        login("kim", "kim1234");
        LoginTestAccess.waitFor(() -> activity.isFinishing());

        // getNextStartedActivity returns the intent the activity started before finishing. For
        // kim's first login here, that intent targets UserAuthCheckActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(UserAuthCheckActivity.class.getName(), next.getComponent().getClassName());
        // After a successful login the id is kept in two places: the SSO provider under
        // common_user_id for the dev build type, and KolonCore's user account.
        assertEquals("kim", SSOUtils.getKolonProviderValue(app, "common_user_id", "", "dev"));
        assertEquals("kim", KolonCore.getUserAccount());
    }

    /** A user without access to this app gets the permission error, and OK quits with 9292. */
    @Test
    public void userWithoutAppPermissionIsStopped() throws Exception {
        login("park", "park1234");
        // The error dialog is found by its tag error_process_dialog, and its description must be
        // the permission error string.
        LoginTestAccess.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("error_process_dialog") != null);
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("error_process_dialog");
        assertNotNull(dialog);
        TextView desc = dialog.requireView().findViewById(R.id.tv_desc);
        assertEquals(activity.getString(R.string.dialog_permission_error), desc.getText().toString());
        dialog.requireView().findViewById(R.id.tv_ok).performClick();
        LoginTestAccess.waitFor(() -> activity.isFinishing());
        // Pressing OK finishes the activity with result code 9292.
        assertEquals(9292, shadowOf(activity).getResultCode());
    }

    @Test
    public void wrongPasswordShowsTheFailureCountAndEmptyFieldsKeepLoginOff() throws Exception {
        TextView fail = activity.findViewById(R.id.tv_common_login_fail);
        login("kim", "wrong");
        LoginTestAccess.waitFor(() -> fail.getVisibility() == View.VISIBLE);
        // One wrong password shows the failure text with " (1/5)" appended and leaves the activity
        // open.
        assertEquals(activity.getString(R.string.common_login_fail) + " (1/5)", fail.getText().toString());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.et_common_id)).setText("");
        // Clearing the id disables the login button and typing it back enables it, so the button
        // follows the fields' contents rather than the failed attempt.
        assertFalse(activity.findViewById(R.id.bt_common_login).isEnabled());
        ((EditText) activity.findViewById(R.id.et_common_id)).setText("kim");
        assertTrue(activity.findViewById(R.id.bt_common_login).isEnabled());
    }
}
