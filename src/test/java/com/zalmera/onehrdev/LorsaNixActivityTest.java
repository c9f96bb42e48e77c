package com.zalmera.onehrdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.calralix.core.jcore.mink.MinkActionBridge;
import com.dalvevan.comm.CMinkUtils;
import com.dalvevan.contacts.FakeContactsProvider;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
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

import app.formula.TextUtil;
import app.host.AppHost;
import app.settings.AppSettings;
import app.sheet.Element;
import app.sheet.SheetView;
import app.sheet2.Script;
import app.tree.Cell;
import app.tree.TabContainer;
import app.ui.screen.FormView;
import app.ui.screen.WebFragmentView;
import d.f.a.i.image.Rectangle;
import standin.MinkServer;
import standin.SampleDb;

/**
 * The form host as the app opens it: SplashInit has laid out the app's folders from
 * basic.zip first; the Mink stand-in answers its ping and the file server serves the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LorsaNixActivityTest {

    @BeforeClass
    public static void startMink() throws Exception {
        MinkServer.start();
    }

    @Before
    public void prepareTheAppsFolders() throws Exception {
        standin.FileServer.start();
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

    /** The form host as the app opens it, its start-up done. */
    private static ActivityController<LorsaNixActivity> startedHost() throws Exception {
        ActivityController<LorsaNixActivity> host = Robolectric.buildActivity(LorsaNixActivity.class).setup();
        awaitStartUp();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Each test's start-up ends within it. */
    @After
    public void finishTheStartUp() throws Exception {
        awaitStartUp();
        SampleDb.get().createStatement().execute("DELETE FROM MINK_DEVICE");
        AppHost.themeId = -1; // LorsaNixActivity's theme stays with the host class; the other tests' forms have none
    }

    private static String notifyText(LorsaNixActivity a) {
        return String.valueOf(a.appHost.getParams().get("_NOTIFY_"));
    }

    /** A deep link becomes "schemecall:<authority>?<query>", at start and when the running form gets one. */
    @Test
    public void deepLinksReachTheFormAsSchemeCalls() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorsanix://board?id=7&name=%ED%99%8D"));
        ActivityController<LorsaNixActivity> c = Robolectric.buildActivity(LorsaNixActivity.class, link).setup();
        assertEquals("schemecall:board?id=7&name=\uD64D", notifyText(c.get()));

        c.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("lorsanix://pay?x=1"))).resume();
        assertEquals("schemecall:pay?x=1", notifyText(c.get()));
        assertEquals("schemecall:pay?x=1", FormView.currentForm.getValue("_NOTIFY_").asString());
    }

    /** A notification tap (callNotifyActivity's extras) hands the form "from|message". */
    @Test
    public void notificationTapHandsTheFormItsSenderAndMessage() {
        Intent tap = new Intent(Intent.ACTION_MAIN).putExtra("tsk", "T1").putExtra("frm", "HR").putExtra("msg", "Payslip ready");
        LorsaNixActivity a = Robolectric.buildActivity(LorsaNixActivity.class, tap).setup().get();
        assertEquals("HR|Payslip ready", notifyText(a));
    }

    /** The screens' Custom command reaches RunCustom: the shared login keys and the way back to the login. */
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

    /** With the host's theme set, a script's MsgBox and a missing screen's message (5153) show as dialogs. */
    @Test
    public void messagesShowAsDialogsOnTheRunningHost() throws Exception {
        startedHost();
        runScript("MsgBox(\"Saved the order\")");
        assertEquals("Saved the order", shownMessage());

        assertFalse(FormView.currentForm.openDocument("/nonexistent/View/None.mvf"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cannot open the file: /nonexistent/View/None.mvf", shownMessage());
    }

    /** A message number that the strings file does not hold reads the engine's own string. */
    @Test
    public void aMessageNumberWithoutAnIniTextReadsItsString() {
        Robolectric.buildActivity(LorsaNixActivity.class).setup();
        assertEquals("Continue?", TextUtil.getText(5264));
        assertEquals("OneHR", TextUtil.getText(57344));
    }

    /** A script's copy, rename and delete statements act on a file in Work/. */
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

    /** After its ping the form host runs the version check, the licence check (refused: its dialog, once) and the device registration. */
    @Test
    public void startUpShowsTheLicenceRefusalOnceAndRegistersTheDevice() throws Exception {
        LorsaNixActivity a = startedHost().get();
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

    /** A screen's web page calls a command with a "lorsanix:cmd=..&param=..&rid=.." link (ScriptCalls); the answer is loaded back into the page. */
    @Test
    public void webPageLinksRunScreenCommandsAndGetTheirAnswer() {
        LorsaNixActivity a = Robolectric.buildActivity(LorsaNixActivity.class).setup().get();
        WebFragmentView web = new WebFragmentView(a.appHost.getPageView());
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
        // values holding '=', '&' or '|' come percent-encoded (encodeURIComponent)
        assertTrue(links.shouldOverrideUrlLoading(web.webView, "lorsanix:cmd=Custom&param=setkeychain%7CID%3Dchoi%7CSAVEID%3DY&rid=F1"));
        assertTrue(links.shouldOverrideUrlLoading(web.webView, "lorsanix:cmd=Custom&param=getkeychain%7CID&rid=F1"));
        assertEquals("javascript:wcreaFromLorsanix( 'choi')", page.getLastLoadedUrl());
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        assertTrue(links.shouldOverrideUrlLoading(web.webView, "lorsanix:cmd=Contacts&param=save%7Cname%3D%EA%B9%80%EB%AF%BC%EC%88%98%7Cphoneno%3D01011112222&rid=F1"));
        try (Cursor c = a.getContentResolver().query(Phone.CONTENT_URI, new String[] {Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("김민수 01011112222", c.getString(0) + " " + c.getString(1));
        }
        assertTrue(links.shouldOverrideUrlLoading(web.webView, "lorsanix:cmd=Web&param=https%3A%2F%2Fhost%2Fnotice%3Fid%3D5%26lang%3Dko&rid=F1"));
        assertEquals(Uri.parse("https://host/notice?id=5&lang=ko"), shadowOf(a).getNextStartedActivity().getData());
        assertFalse(links.shouldOverrideUrlLoading(web.webView, "http://127.0.0.1:18082/a.html"));
    }

    /** The home screen's window drawn as the device draws it after each change (Robolectric draws no window itself). */
    private static Bitmap shown(LorsaNixActivity a) {
        View window = a.getWindow().getDecorView();
        Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shown));
        return shown;
    }

    /** A box of the form's layout units in pixels of its view. */
    private static Rect pixels(Rectangle units) {
        return AppHost.scaleLayoutRect(units).getRect();
    }

    /** A finger down and up at (x, y) on the running form's view. */
    private static void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        FormView.currentForm.view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        FormView.currentForm.view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home screen (Start.mvf) on the running host, its start-up done, shown once. */
    private static LorsaNixActivity homeScreen() throws Exception {
        LorsaNixActivity a = startedHost().get();
        shown(a);
        return a;
    }

    /** After a logout to the splash a second host's home screen runs its OnOpen (a served script's) and btnOk's OnClick on its own form. */
    @Test
    public void aSecondHostAfterALogoutRunsTheScriptOnItsOwnForm() throws Exception {
        File served = Files.createTempDirectory("served").toFile(), script = new File(served, "Data/Script.inf");
        FileUtils.copyDirectory(new File("src/main/basic"), served);
        FileUtils.writeStringToFile(script, FileUtils.readFileToString(script, StandardCharsets.UTF_8).replace("\"Welcome\"", "\"Welcome back\""), StandardCharsets.UTF_8);
        script.setLastModified(System.currentTimeMillis() + 60000);
        standin.FileServer.start(served);
        ActivityController<LorsaNixActivity> first = startedHost();
        MinkActionBridge.dispatch("Custom", "commonlogin|logout", "");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        first.destroy();
        homeScreen();
        assertEquals("Welcome back", FormView.currentForm.getValue("lblTitle.@Text").toText());
        Rect ok = pixels(((SheetView) FormView.currentForm.findControl("grdForm")).findCellByText("btnOk", true).getBounds());
        tap(ok.centerX(), ok.centerY());
        assertTrue(FormView.currentForm.hasVariable("Tapped"));
    }

    /** On the home screen a tap on lstColor's box and one on its label each toggle it (its list Blue;Red), and so does Space once Enter has selected it (from the date box, past the button). */
    @Test
    public void tapOnACheckBoxOrItsLabelAndSpaceToggleIt() throws Exception {
        LorsaNixActivity a = homeScreen();
        SheetView grid = (SheetView) FormView.currentForm.findControl("grdForm");
        Cell color = grid.findCellByText("lstColor", true);
        Rect box = pixels(color.getCheckBounds());
        tap(box.left + box.height() / 2, box.centerY());
        assertEquals("Red", color.getValue().toText());
        tap(pixels(color.getBounds()).centerX(), box.centerY());
        assertEquals("Blue", color.getValue().toText());
        Rect date = pixels(grid.findCellByText("edtDate", true).getBounds());
        tap(date.centerX(), date.centerY());
        for (int key : new int[] {KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_SPACE}) {
            a.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        assertEquals("Red", color.getValue().toText());
    }

    /**
     * On the home screen the Month tab shows the month calendar with its arrows beside its title (Start.mvf gives it
     * flag 0x20); a tap on the next one shows the next month: a day tapped in the middle of the month grid is then of the next month.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tapOnTheCalendarsNextArrowShowsTheNextMonth() throws Exception {
        LorsaNixActivity a = homeScreen();
        Rect tab = pixels(((TabContainer) FormView.currentForm.findControl("tabMain")).getTab(1).getBounds());
        tap(tab.centerX(), tab.centerY());
        Element calendar = FormView.currentForm.findControl("calMonth");
        Rect box = pixels(calendar.getBoundsCopy2());
        Bitmap shown = shown(a);
        // the next arrow: the blue triangle in the title's band right of the middle
        int n = 0, x = 0, y = 0;
        for (int row = box.top; row < box.top + box.height() / 8; row++) {
            for (int column = box.centerX(); column < box.right; column++) {
                int c = shown.getPixel(column, row);
                if (Color.blue(c) > Color.red(c) + 64) { n++; x += column; y += row; }
            }
        }
        assertTrue(n > 10);
        tap(box.centerX(), box.centerY());
        int month = calendar.createAttribute("Date", 0).toInt() / 100;
        tap(x / n, y / n);
        shown(a);
        tap(box.centerX(), box.centerY());
        assertEquals(month % 100 == 12 ? month + 89 : month + 1, calendar.createAttribute("Date", 0).toInt() / 100);
    }
}
