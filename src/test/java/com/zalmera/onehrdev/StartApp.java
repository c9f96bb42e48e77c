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
import android.provider.Settings;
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
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Deque;
import java.util.List;

/**
 * The start (README): not a test of a job, surefire runs it only when it is named (-Dtest=StartApp).
 * Starts every stand-in server in stubs/standin (each class with a static start()), then runs the app
 * as a device would: the Application class from the manifest (on a device with an Android id, see Phone),
 * the manifest's launcher activity, and
 * each activity the app starts in turn (results handed back to the one that asked). It prints what each
 * screen and dialog shows, confirms alert dialogs, logs in on the login screen with -Dstart.id and
 * -Dstart.pw, sets up the secure login (SMS certificate number for -Dstart.phone, then the default login)
 * and writes screenshots to target/start/ (the last one also as target/start.png). -Dstart.log=true adds
 * the app's log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", application = StartApp.Phone.class)
public class StartApp {
    private static final long QUIET_MILLIS = Long.getLong("start.quiet", 6000);
    private static final long MAX_MILLIS = Long.getLong("start.max", 90000);

    private final File out = new File("target/start");
    private final List<Object> servers = new ArrayList<>();
    private final Deque<Activity> stack = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();
    private int shots;
    private final Set<String> done = new HashSet<>();
    private ShadowActivity.PermissionsRequest granted;

    @Test
    public void start() throws Exception {
        out.mkdirs();
        if (Boolean.getBoolean("start.log")) ShadowLog.stream = System.out;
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
            }
            if (stack.isEmpty()) break;
            String screen = describe();
            if (!screen.equals(lastScreen)) {
                // what the screen shows first, then what the user does on it
                say(screen);
                screenshot();
                lastScreen = screen;
                changed = true;
            } else if (act()) {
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
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            say("(the app asks for permissions)");
            return false;
        }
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
        } catch (RuntimeException e) {
            // the app crashed: say where, as a device's log would
            say("the app stopped in " + name + ": " + e);
            for (StackTraceElement t : e.getStackTrace()) {
                if (t.getClassName().startsWith("org.robolectric")) break;
                say("    at " + t);
            }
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
            // the login library's dialogs: OK (tv_ok), or the notice dialog's action button (tv_action)
            for (String name : new String[]{"tv_ok", "tv_action"}) {
                int id = d.getContext().getResources().getIdentifier(name, "id", d.getContext().getPackageName());
                View button = id == 0 ? null : d.getWindow().getDecorView().findViewById(id);
                if (button != null && button.isShown()) {
                    say("(press " + (button instanceof TextView ? ((TextView) button).getText() : name) + ")");
                    button.performClick();
                    return true;
                }
            }
            return false;
        }
        Activity a = stack.peek();
        String user = System.getProperty("start.id", ""), phone = System.getProperty("start.phone", "");
        Map<String, String> login = new LinkedHashMap<>();
        login.put("et_common_id", user);
        login.put("et_common_password", System.getProperty("start.pw", ""));
        return step(a, "log in as " + user, login, "bt_common_login")
                || step(a, "ask for an SMS certificate number for " + phone, Collections.singletonMap("et_user_phone_num", phone), "tv_auth_num_send")
                || step(a, "enter the SMS certificate number", Collections.singletonMap("et_user_auth_num", smsNumber()), "tv_auth_num_check")
                || step(a, "choose the default login", Collections.emptyMap(), "cl_default_check")
                || done.contains("choose the default login") && step(a, "confirm the login setting", Collections.emptyMap(), "tv_auth_next_step");
    }

    /** A user's step, taken once: when its views are on screen, fill the edits and click. */
    private boolean step(Activity a, String name, Map<String, String> fills, String click) {
        if (done.contains(name) || !shown(a, click)) return false;
        for (Map.Entry<String, String> f : fills.entrySet()) {
            if (f.getValue() == null || f.getValue().isEmpty() || !shown(a, f.getKey())) return false;
        }
        done.add(name);
        say("(" + name + ")");
        for (Map.Entry<String, String> f : fills.entrySet()) ((EditText) find(a, f.getKey())).setText(f.getValue());
        find(a, click).performClick();
        return true;
    }

    private static boolean shown(Activity a, String idName) {
        View v = find(a, idName);
        return v != null && v.isShown();
    }

    /** The certificate number of the last text message the REST stand-in sent ("+82 0101234...: 123456"). */
    @SuppressWarnings("unchecked")
    private String smsNumber() {
        for (Object s : servers) {
            try {
                List<String> sms = (List<String>) s.getClass().getMethod("sms").invoke(s);
                if (!sms.isEmpty()) return sms.get(sms.size() - 1).replaceAll(".*: ", "");
            } catch (ReflectiveOperationException e) {
                // not the REST stand-in
            }
        }
        return null;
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
            } catch (java.lang.reflect.InvocationTargetException e) {
                if (!(e.getCause() instanceof java.net.BindException)) throw e;
                say("stand-in " + c.getSimpleName() + " not started: its port is taken (another run of the stand-ins?)");
            }
        }
    }

    /**
     * The manifest's Application on a device with an Android id, as a phone has (Robolectric's is unset,
     * and the app reads it as it starts): the app registers the device under it.
     */
    public static class Phone extends MainApplication {
        @Override
        public void onCreate() {
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "3f9a6c2e81d4b057");
            super.onCreate();
        }
    }

    private static void say(String s) {
        System.out.println(s);
    }
}
