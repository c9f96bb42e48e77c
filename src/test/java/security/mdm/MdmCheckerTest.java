/*
 * Robolectric tests of MdmChecker.checkIntegrity against the MDMLib preferences. A stored code of
 * "0x00000000" yields one handler message with what 100 and obj "OK". With no code stored, a
 * dialog shows, its neutral button starts an activity for the MDM app's URI scheme, and the
 * handler gets nothing.
 */
package security.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jiransoft.mdm.library.MDMLib;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The MDM check lets an enrolled device on, and sends an unknown one to the MDM app. */
@RunWith(RobolectricTestRunner.class)
public class MdmCheckerTest {

    private final List<Message> got = new ArrayList<>();
    /**
     * The looper recycles each message after dispatch, so a copy from Message.obtain(m) is kept
     * instead of m itself, whose fields would later be cleared.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), m -> got.add(Message.obtain(m)));

    @Test
    public void enrolledDeviceIsReportedOk() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // commit() writes at once, so checkIntegrity reads the code.
        a.getSharedPreferences(MDMLib.PREFS, Context.MODE_PRIVATE).edit().putString(MDMLib.KEY_CODE, "0x00000000").commit();
        new MdmChecker(a, handler).checkIntegrity("user-1");
        // Messages posted to the main looper only arrive once it is idled, so this must come
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals(100, got.get(0).what);
        assertEquals("OK", got.get(0).obj);
    }

    @Test
    public void deviceNotEnrolledIsSentToTheMdmApp() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric resets app state per test, so no code is stored here.
        new MdmChecker(a, handler).checkIntegrity("user-1");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Uri.parse("mobilekeeper://"), next.getData());
        // JUnit makes a new instance per test, so got starts empty.
        assertTrue(got.isEmpty());
    }
}
