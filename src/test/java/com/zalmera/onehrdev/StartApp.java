package com.zalmera.onehrdev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The start (README): not a test of a job, surefire runs it only when it is named (-Dtest=StartApp).
 * Starts every stand-in server in stubs/standin (each class with a static start()), then runs the app
 * as a device would: the Application class from the manifest, the manifest's launcher activity, and
 * each activity the app starts in turn (results handed back to the one that asked). It prints what each
 * screen and dialog shows, confirms alert dialogs, logs in on the login screen with -Dstart.id and
 * -Dstart.pw, and writes screenshots to target/start/ (the last one also as target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class StartApp {
    private static final long QUIET_MILLIS = Long.getLong("start.quiet", 6000);
    private static final long MAX_MILLIS = Long.getLong("start.max", 90000);

    private final File out = new File("target/start");
    private final List<Object> servers = new ArrayList<>();
    private final Deque<Activity> stack = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();
    private int shots;
    private boolean loginTried;
    private ShadowActivity.PermissionsRequest granted;

    @Test
    public void start() throws Exception {
        out.mkdirs();
        startStandIns();
        Context app = ApplicationProvider.getApplicationContext();
        say("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            say("the manifest names no launcher activity");
            return;
        }
        if (!open(launch)) return;
        long start = System.currentTimeMillis(), lastChange = start;
        String lastScreen = "";
        while (System.currentTimeMillis() - start < MAX_MILLIS && !stack.isEmpty()) {
            settle();
            boolean changed = false;
            Intent next = shadowOf((android.app.Application) app).getNextStartedActivity();
            if (next != null) {
                changed = open(next);
            } else if (stack.peek().isFinishing()) {
                finishTop();
                changed = true;
            } else if (act()) {
                changed = true;
            }
            String screen = describe();
            if (!screen.equals(lastScreen)) {
                say(screen);
                screenshot();
                lastScreen = screen;
                changed = true;
            }
            if (changed) lastChange = System.currentTimeMillis();
            else if (System.currentTimeMillis() - lastChange > QUIET_MILLIS) break;
        }
        say(stack.isEmpty() ? "the app has ended" : "the app waits on " + stack.peek().getClass().getName());
        for (Object s : servers) {
            try {
                s.getClass().getMethod("stop").invoke(s);
            } catch (NoSuchMethodException e) {
                // runs until the JVM ends
            }
        }
    }

    /** Builds the activity that the intent names, if it is in the build. */
    private boolean open(Intent intent) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (name == null) {
            say("the app hands on an intent to another app: " + intent);
            return false;
        }
        try {
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            say("=== start " + name);
            stack.push(Robolectric.buildActivity(cls, intent).setup().get());
            intents.push(intent);
            return true;
        } catch (ClassNotFoundException e) {
            say("activity " + name + " is not in the build yet");
            return false;
        }
    }

    /** The top activity has finished: its result goes back to the one below. */
    private void finishTop() {
        Activity done = stack.pop();
        Intent started = intents.pop();
        say("=== " + done.getClass().getName() + " finished, result " + shadowOf(done).getResultCode());
        if (!stack.isEmpty()) {
            shadowOf(stack.peek()).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
    }

    /**
     * What a user does on the current screen: grant the permissions the app asks for, confirm an alert,
     * log in with the given id and password.
     */
    private boolean act() {
        Activity top = stack.peek();
        ShadowActivity.PermissionsRequest req = shadowOf(top).getLastRequestedPermission();
        if (req != null && req != granted) {
            granted = req;
            shadowOf((android.app.Application) top.getApplicationContext()).grantPermissions(req.requestedPermissions);
            int[] results = new int[req.requestedPermissions.length];
            say("(allow " + String.join(", ", req.requestedPermissions) + ")");
            top.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
            return true;
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog && d.isShowing()) {
            Button ok = ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
            if (ok != null && ok.getVisibility() == View.VISIBLE) {
                say("(press " + ok.getText() + ")");
                ok.performClick();
                return true;
            }
        } else if (d != null && d.isShowing() && d.getWindow() != null) {
            // the notice dialogs: their action button closes them (or goes to the next notice)
            int id = d.getContext().getResources().getIdentifier("tv_action", "id", d.getContext().getPackageName());
            View action = id == 0 ? null : d.getWindow().getDecorView().findViewById(id);
            if (action != null && action.getVisibility() == View.VISIBLE) {
                say("(press " + (action instanceof TextView ? ((TextView) action).getText() : "tv_action") + ")");
                action.performClick();
                return true;
            }
        }
        Activity a = stack.peek();
        EditText id = find(a, "et_common_id"), pw = find(a, "et_common_password");
        View login = find(a, "bt_common_login");
        String user = System.getProperty("start.id", "");
        if (!loginTried && id != null && pw != null && login != null && !user.isEmpty()) {
            loginTried = true;
            id.setText(user);
            pw.setText(System.getProperty("start.pw", ""));
            say("(log in as " + user + ")");
            login.performClick();
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        return id == 0 ? null : (T) a.findViewById(id);
    }

    /** Runs the main looper (its clock along with real time) while the app's background work comes back. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
    }

    private String describe() {
        StringBuilder b = new StringBuilder("--- screen: ").append(stack.peek().getClass().getSimpleName()).append('\n');
        dump(stack.peek().getWindow().getDecorView(), b);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) {
            b.append("--- dialog:\n");
            dump(d.getWindow().getDecorView(), b);
        }
        return b.toString();
    }

    private static void dump(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            b.append("  [edit] ").append(e.getText().length() > 0 ? e.getText() : "(" + e.getHint() + ")").append('\n');
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            b.append(v instanceof Button ? "  [button] " : "  ").append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ImageView && v.getId() != View.NO_ID) {
            b.append("  [image ").append(v.getResources().getResourceEntryName(v.getId())).append("]\n");
        } else if (v instanceof WebView) {
            b.append("  [web] ").append(((WebView) v).getUrl()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), b);
        }
    }

    /** The current activity (and a dialog over it) drawn into target/start/NN.png and target/start.png. */
    private void screenshot() {
        try {
            View root = stack.peek().getWindow().getDecorView();
            int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            c.drawColor(Color.WHITE);
            root.draw(c);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.getWindow() != null) {
                View dv = d.getWindow().getDecorView();
                c.drawColor(0x80000000);
                c.save();
                c.translate(Math.max(0, (w - dv.getWidth()) / 2f), Math.max(0, (h - dv.getHeight()) / 2f));
                dv.draw(c);
                c.restore();
            }
            File f = new File(out, String.format("%02d.png", ++shots));
            try (FileOutputStream o = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            try (FileOutputStream o = new FileOutputStream(new File("target/start.png"))) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            say("(screenshot " + f + ")");
        } catch (Exception e) {
            say("(no screenshot: " + e + ")");
        }
    }

    /** Every class in stubs/standin with a public static start() is a server the app talks to. */
    private void startStandIns() throws Exception {
        File dir = new File("target/classes/standin");
        String[] files = dir.list();
        if (files == null) return;
        java.util.Arrays.sort(files);
        for (String f : files) {
            if (!f.endsWith(".class") || f.contains("$")) continue;
            Class<?> c = Class.forName("standin." + f.substring(0, f.length() - 6));
            try {
                Method m = c.getMethod("start");
                if (!Modifier.isStatic(m.getModifiers())) continue;
                Object s = m.invoke(null);
                if (s != null) servers.add(s);
                say("stand-in started: " + c.getSimpleName());
            } catch (NoSuchMethodException e) {
                // not a server
            }
        }
    }

    private static void say(String s) {
        System.out.println(s);
    }
}
