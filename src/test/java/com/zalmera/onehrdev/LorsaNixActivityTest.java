package com.zalmera.onehrdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.calralix.core.jcore.mink.MinkActionBridge;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.ui.screen.FormView;
import standin.MinkServer;

/**
 * J23, J24: the form host as the app opens it: SplashInit has laid out the app's folders from
 * basic.zip first; the Mink stand-in answers its ping and the file server serves the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LorsaNixActivityTest {

    @BeforeClass
    public static void startMink() throws Exception {
        MinkServer.start();
        standin.FileServer.start();
    }

    @Before
    public void prepareTheAppsFolders() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();
        SplashInit.CheckAppConfiguration(splash, LorsaNixActivity.class, false, false, false, false);
        Intent[] next = new Intent[1];
        for (long end = System.currentTimeMillis() + 15000; next[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            next[0] = shadowOf(splash).getNextStartedActivity();
            if (next[0] != null && (next[0].getComponent() == null || !LorsaNixActivity.class.getName().equals(next[0].getComponent().getClassName()))) next[0] = null;
        }
        assertTrue(next[0] != null);
    }

    private static String notifyText(LorsaNixActivity a) {
        return String.valueOf(a.mybuilder.getParams().get("_NOTIFY_"));
    }

    /** J23: a deep link becomes "schemecall:<authority>?<query>", at start and when the running form gets one. */
    @Test
    public void deepLinksReachTheFormAsSchemeCalls() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorsanix://board?id=7&name=%ED%99%8D"));
        ActivityController<LorsaNixActivity> c = Robolectric.buildActivity(LorsaNixActivity.class, link).setup();
        assertEquals("schemecall:board?id=7&name=\uD64D", notifyText(c.get()));

        c.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("lorsanix://pay?x=1"))).resume();
        assertEquals("schemecall:pay?x=1", notifyText(c.get()));
        assertEquals("schemecall:pay?x=1", FormView.currentForm.getValue("_NOTIFY_").asString());
    }

    /** J23: a notification tap (callNotifyActivity's extras) hands the form "from|message". */
    @Test
    public void notificationTapHandsTheFormItsSenderAndMessage() {
        Intent tap = new Intent(Intent.ACTION_MAIN).putExtra("tsk", "T1").putExtra("frm", "HR").putExtra("msg", "Payslip ready");
        LorsaNixActivity a = Robolectric.buildActivity(LorsaNixActivity.class, tap).setup().get();
        assertEquals("HR|Payslip ready", notifyText(a));
    }

    /** J24: the screens' Custom command reaches RunCustom: the shared login keys and the way back to the login. */
    @Test
    public void customCommandsKeepTheSharedLoginAndGoBackToTheLogin() {
        LorsaNixActivity a = Robolectric.buildActivity(LorsaNixActivity.class).setup().get();
        MinkActionBridge.dispatch("Custom", "setkeychain|ID=kim|PW=p&eq;w|AUTOLOGIN=Y", "");
        assertEquals("kim", MinkActionBridge.dispatch("Custom", "getkeychain|ID", ""));
        assertEquals("p=w", MinkActionBridge.dispatch("Custom", "getkeychain|PW", ""));
        assertEquals("Y", MinkActionBridge.dispatch("Custom", "getkeychain|AUTOLOGIN", ""));
        assertEquals("false", MinkActionBridge.dispatch("Custom", "getDeviceType", ""));

        MinkActionBridge.dispatch("Custom", "commonlogin|showlogin", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("lorsanix_go_login", false));
        assertTrue(a.isFinishing());
    }
}
