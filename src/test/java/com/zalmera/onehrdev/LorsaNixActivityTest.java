package com.zalmera.onehrdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.calralix.core.jcore.mink.MinkActionBridge;
import com.dalvevan.comm.CMinkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.app.AlertDialog;
import org.robolectric.shadows.ShadowAlertDialog;

import app.formula.TextUtil;
import app.settings.AppSettings;
import app.sheet2.Script;
import app.ui.screen.FormView;
import app.ui.screen.WebFragmentView;
import standin.MinkServer;
import standin.SampleDb;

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

    /** Waits for the form host's start-up (LicenseCheckTask, on AsyncTask's serial executor). */
    private static void awaitStartUp() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /** Each test's start-up ends within it. */
    @After
    public void finishTheStartUp() throws Exception {
        awaitStartUp();
        SampleDb.get().createStatement().execute("DELETE FROM MINK_DEVICE");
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

    /** Runs the statements as the OnClick block of a script of the running form. */
    private static void runScript(String statements) throws Exception {
        File inf = File.createTempFile("Run", ".inf");
        Files.write(inf.toPath(), ("[Run]\nOnClick = " + statements + "\n").getBytes(StandardCharsets.UTF_8));
        Script.loadScript(FormView.currentForm, inf.getPath(), "Run").runBlock(32, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shownMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }

    /** J16: with the host's theme set, a script's MsgBox and a missing screen's message (5153) show as dialogs. */
    @Test
    public void messagesShowAsDialogsOnTheRunningHost() throws Exception {
        Robolectric.buildActivity(LorsaNixActivity.class).setup();
        awaitStartUp();
        shadowOf(Looper.getMainLooper()).idle();
        runScript("MsgBox(\"Saved the order\")");
        assertEquals("Saved the order", shownMessage());

        assertFalse(FormView.currentForm.openDocument("/nonexistent/View/None.mvf"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cannot open the file: /nonexistent/View/None.mvf", shownMessage());
    }

    /** J16: a message number that the strings file does not hold reads the engine's own string. */
    @Test
    public void aMessageNumberWithoutAnIniTextReadsItsString() {
        Robolectric.buildActivity(LorsaNixActivity.class).setup();
        assertEquals("Continue?", TextUtil.getText(5264));
    }

    /** J22: a script's copy, rename and delete statements act on a file in Work/. */
    @Test
    public void scriptCopiesRenamesAndDeletesAFileInWork() throws Exception {
        Robolectric.buildActivity(LorsaNixActivity.class).setup();
        File a = new File(AppSettings.normalizeFilePath("a.txt", true));
        File b = new File(a.getParentFile(), "b.txt"), c = new File(a.getParentFile(), "c.txt");
        assertEquals("Work", a.getParentFile().getName());
        Files.write(a.toPath(), "data".getBytes(StandardCharsets.UTF_8));

        runScript("copy \"a.txt\", \"b.txt\"");
        assertEquals("data", new String(Files.readAllBytes(b.toPath()), StandardCharsets.UTF_8));
        runScript("rename(\"b.txt\", \"c.txt\")");
        assertFalse(b.exists());
        assertTrue(c.exists());
        runScript("delete \"c.txt\"");
        assertFalse(c.exists());
        assertTrue(a.exists());
    }

    /** J26: after its ping the form host runs the version check, the licence check (refused: its dialog, once) and the device registration. */
    @Test
    public void startUpShowsTheLicenceRefusalOnceAndRegistersTheDevice() throws Exception {
        LorsaNixActivity a = Robolectric.buildActivity(LorsaNixActivity.class).setup().get();
        awaitStartUp();
        shadowOf(Looper.getMainLooper()).idle();
        int refusals = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && a.getString(R.string.licenseErrorText).equals(shadowOf((AlertDialog) d).getMessage().toString())) refusals++;
        }
        assertEquals(1, refusals);
        try (PreparedStatement ps = SampleDb.get().prepareStatement("SELECT BUNDLE_ID FROM MINK_DEVICE WHERE DEVICE_ID = ?")) {
            ps.setString(1, CMinkUtils.getDeviceID(a));
            ResultSet row = ps.executeQuery();
            assertTrue(row.next());
            assertEquals(a.getPackageName(), row.getString(1));
        }
    }

    /** J25, J24: a screen's web page calls a command with a "lorsanix:cmd=..&param=..&rid=.." link (ScriptCalls); the answer is loaded back into the page. */
    @Test
    public void webPageLinksRunScreenCommandsAndGetTheirAnswer() {
        LorsaNixActivity a = Robolectric.buildActivity(LorsaNixActivity.class).setup().get();
        WebFragmentView web = new WebFragmentView(a.mybuilder.getPageView());
        web.onShow();
        ShadowWebView page = shadowOf(web.webView);
        WebViewClient links = page.getWebViewClient();

        assertTrue(links.shouldOverrideUrlLoading(web.webView, "lorsanix:cmd=Call&param=0212345678&rid=F1"));
        assertEquals(Uri.parse("tel:0212345678"), shadowOf(a).getNextStartedActivity().getData());
        assertEquals("javascript:wcreaFromLorsanix( '')", page.getLastLoadedUrl());
        // no result id: ScriptCalls gives its default, form1.test1
        assertTrue(links.shouldOverrideUrlLoading(web.webView, "lorsanix:cmd=Codemake&param=qrcode|HELLO-42"));
        Intent make = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("qrcode|HELLO-42", make.getStringExtra("params"));
        assertEquals("form1.test1", make.getStringExtra("formid"));

        assertTrue(links.shouldOverrideUrlLoading(web.webView, "lorsanix:cmd=Version&param=app&rid=F1"));
        assertEquals("javascript:wcreaFromLorsanix( 'android 02.00.04')", page.getLastLoadedUrl());
        assertTrue(links.shouldOverrideUrlLoading(web.webView, "lorsanix:cmd=Custom&param=getDeviceType&rid=F1"));
        assertEquals("javascript:wcreaFromLorsanix( 'false')", page.getLastLoadedUrl());
        assertFalse(links.shouldOverrideUrlLoading(web.webView, "http://127.0.0.1:18082/a.html"));
    }
}
