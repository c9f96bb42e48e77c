/*
 * Exercises the secure login set-up and check screens against the server from the
 * LoginTestAccess.Server rule, starting from the id and password that setUp stores. PINs are
 * entered through type, which maps each digit to its number-key view and clicks it. One test sets
 * a PIN, then checks a wrong and a right one against the server's secure login log. Another covers
 * the lock after ten wrong PINs, including after recreation. A third covers the lock notice after
 * five wrong passwords when an earlier warning was closed with back. The last checks that the
 * country code list is dropped when UserAuthCheckActivity is recreated.
 */
package com.zalmera.kolonbase.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.zalmera.kolonbase.LoginTestAccess;
import com.zalmera.kolonbase.R;
import com.zalmera.kolonbase.sso.KolonSSO;
import com.zalmera.ssolib.utils.SSOUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A PIN set up through UserAuthCheckActivity, then checked by SimpleLgoinCheckActivity. */
@RunWith(RobolectricTestRunner.class)
public class SecureLoginPinTest {
    /**
     * KEYS is indexed by digit value, so KEYS[3] is the view for key 3; the entries must stay in
     * order from 0 to 9.
     */
    private static final int[] KEYS = {R.id.tv_numberkey_0, R.id.tv_numberkey_1, R.id.tv_numberkey_2,
            R.id.tv_numberkey_3, R.id.tv_numberkey_4, R.id.tv_numberkey_5, R.id.tv_numberkey_6,
            R.id.tv_numberkey_7, R.id.tv_numberkey_8, R.id.tv_numberkey_9};
    @Rule
    public final LoginTestAccess.Server stand = new LoginTestAccess.Server();
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        // what BaseCommonLoginActivity leaves behind after the id/password login
        SSOUtils.putKolonProviderValue(app, "common_user_id", "kim", "dev");
        // Both values use the dev build type, the same one passed in every intent below.
        SSOUtils.putKolonProviderValue(app, "common_user_pw", "kim1234", "dev");
    }

    private static void type(Activity activity, String digits) {
        for (char c : digits.toCharArray()) {
            // c - '0' turns the character into its index, so '7' gives 7; a non-digit character
            // would fall outside the array and throw.
            activity.findViewById(KEYS[c - '0']).performClick();
        }
    }

    @Test
    public void pinSetUpIsAcceptedAndAWrongPinCountsAFailure() throws Exception {
        UserAuthCheckActivity auth = Robolectric.buildActivity(UserAuthCheckActivity.class,
                new Intent(app, UserAuthCheckActivity.class).putExtra("build_type", "dev")).setup().get();
        // Choosing the PIN option and then the next-step button starts PinCodeLoginActivity, and
        // the started intent is then used to build that activity.
        auth.findViewById(R.id.cl_pin_check).performClick();
        auth.findViewById(R.id.tv_auth_next_step).performClick();
        Intent pinIntent = shadowOf(auth).getNextStartedActivity();
        assertEquals(PinCodeLoginActivity.class.getName(), pinIntent.getComponent().getClassName());

        PinCodeLoginActivity pin = Robolectric.buildActivity(PinCodeLoginActivity.class, pinIntent).setup().get();
        // The same six digits are typed twice, as entry and confirmation. Afterwards kim's login
        // type is PIN and the provider's ID key holds kim.
        type(pin, "135790");
        type(pin, "135790");
        LoginTestAccess.waitFor(pin::isFinishing);
        assertTrue(pin.isFinishing());
        assertEquals("PIN", KolonSSO.Companion.getInstance().getCommonLoginType("kim"));
        assertEquals("kim", SSOUtils.getKolonProviderValue(app, "ID", "", "dev"));

        Intent check = new Intent(app, SimpleLgoinCheckActivity.class)
                .putExtra("build_type", "dev").putExtra("login_type", "PIN");
        // Both check screens use the same intent: PIN login with the dev build type.
        SimpleLgoinCheckActivity wrong = Robolectric.buildActivity(SimpleLgoinCheckActivity.class, check).setup().get();
        type(wrong, "111111");
        // The wrong PIN is judged by the server. Its first log line starts with user kim,
        // pinCodeCert, NG and count 1, while the screen stays open showing the failure text.
        LoginTestAccess.waitFor(() -> stand.server.secureLoginLog().size() > 0);
        assertFalse(wrong.isFinishing());
        assertEquals(wrong.getString(R.string.pincode_code_fail),
                ((TextView) wrong.findViewById(R.id.tv_pincode_input_info)).getText().toString());
        assertTrue(stand.server.secureLoginLog().get(0).startsWith("kim pinCodeCert NG 1"));

        // A fresh screen given the right PIN finishes with RESULT_OK.
        SimpleLgoinCheckActivity right = Robolectric.buildActivity(SimpleLgoinCheckActivity.class, check).setup().get();
        type(right, "135790");
        LoginTestAccess.waitFor(right::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());
        // The log entry may trail the finish, so the test waits for a second line before looking
        // for the OK Success entry.
        LoginTestAccess.waitFor(() -> stand.server.secureLoginLog().size() > 1);
        assertTrue(stand.server.secureLoginLog().contains("kim pinCodeCert OK Success"));
    }

    /** The 10-failure lock: the tenth wrong PIN replaces the PIN pad with the retry screen. */
    @Test
    public void tenWrongPinsLeadToTheRetryScreen() throws Exception {
        // Stores the PIN 135790 for kim directly, without the set-up screens, and marks kim as the
        // provider's ID.
        KolonSSO.Companion.getInstance().insertOrUpdateLoginInfo("kim", "PIN", "135790");
        SSOUtils.putKolonProviderValue(app, "ID", "kim", "dev");
        Intent check = new Intent(app, SimpleLgoinCheckActivity.class)
                .putExtra("build_type", "dev").putExtra("login_type", "PIN");
        ActivityController<SimpleLgoinCheckActivity> controller = Robolectric.buildActivity(SimpleLgoinCheckActivity.class, check).setup();
        SimpleLgoinCheckActivity activity = controller.get();
        // Nine wrong PINs leave the PIN pad in place; stopping one short of ten lets the state
        // just before the limit be asserted.
        for (int i = 0; i < 9; i++) {
            type(activity, "000000");
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.simple_login_fragment)
                instanceof com.zalmera.kolonbase.ui.login.fragment.PinCodeFragment);
        // The tenth wrong PIN replaces the fragment in simple_login_fragment with
        // SimpleLoginCheckFragment without finishing the activity.
        type(activity, "000000");
        LoginTestAccess.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.simple_login_fragment)
                instanceof com.zalmera.kolonbase.ui.login.fragment.SimpleLoginCheckFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.simple_login_fragment)
                instanceof com.zalmera.kolonbase.ui.login.fragment.SimpleLoginCheckFragment);
        assertFalse(activity.isFinishing());

        // re-created during the lockout (rotation, process restore): the retry screen stays locked
        SimpleLgoinCheckActivity again = controller.recreate().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.simple_login_fragment)
                instanceof com.zalmera.kolonbase.ui.login.fragment.SimpleLoginCheckFragment);
        assertFalse(again.findViewById(R.id.btn_simple_login_ok).isEnabled());
    }

    /** The login warning closed with back: the lock notice that follows is still shown. */
    @Test
    public void lockNoticeFollowsAWarningClosedWithBack() throws Exception {
        SSOUtils.putKolonProviderValue(app, "ID", "kim", "dev");
        Intent check = new Intent(app, SimpleLgoinCheckActivity.class)
                .putExtra("build_type", "dev").putExtra("login_type", "PIN");
        SimpleLgoinCheckActivity activity = Robolectric.buildActivity(SimpleLgoinCheckActivity.class, check).setup().get();
        // Switches to the id/password fragment (second argument false), so this activity gains the
        // password field and failure counter the loop uses.
        activity.changeFragment(SimpleLgoinCheckActivity.Companion.getFRAGMENT_TYPE_ONLY_LOGIN(), false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The error dialog is a child of this fragment, so it is looked up in the fragment's child
        // manager, not the activity's.
        androidx.fragment.app.Fragment login = activity.getSupportFragmentManager().findFragmentById(R.id.simple_login_fragment);
        ((android.widget.EditText) activity.findViewById(R.id.et_common_password)).setText("wrong");
        TextView fail = activity.findViewById(R.id.tv_common_login_fail);
        // Each wrong try must end the counter with (i/5), for example (3/5) on the third. 300 ms
        // of clock time then lets the dialog be attached.
        for (int i = 1; i <= 5; i++) {
            String count = "(" + i + "/5)";
            activity.findViewById(R.id.bt_common_login).performClick();
            LoginTestAccess.waitFor(() -> fail.getText().toString().endsWith(count));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                    login.getChildFragmentManager().findFragmentByTag("error_process_dialog");
            // On the fourth try the warning is closed with back. On the fifth, the lock message
            // formatted with 5 must still be shown.
            if (i == 4) {
                dialog.requireDialog().onBackPressed();
                shadowOf(android.os.Looper.getMainLooper()).idle();
            } else if (i == 5) {
                assertNotNull(dialog);
                assertEquals(activity.getString(R.string.common_login_fail_lock_msg, "5"), ((TextView)
                        dialog.requireView().findViewById(R.id.tv_desc)).getText().toString());
            }
        }
    }

    /** The country code list closes when the system recreates the setup screen: its list and callback are gone. */
    @Test
    public void countryCodeListClosesWhenTheScreenIsRecreated() throws Exception {
        ActivityController<UserAuthCheckActivity> auth = Robolectric.buildActivity(UserAuthCheckActivity.class,
                new Intent(app, UserAuthCheckActivity.class).putExtra("build_type", "dev")).setup();
        TextView country = auth.get().findViewById(R.id.tv_country_code);
        // The click waits until the country code view carries a tag, as the SMS test does before
        // reading it.
        LoginTestAccess.waitFor(() -> country.getTag() != null);
        country.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(auth.get().getSupportFragmentManager().findFragmentByTag("country_code"));
        // After recreate, no fragment tagged country_code may be attached to the rebuilt activity.
        auth.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(auth.get().getSupportFragmentManager().findFragmentByTag("country_code"));
    }
}
