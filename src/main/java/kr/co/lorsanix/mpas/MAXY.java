/*
 * Collects app telemetry as comma-separated records and forwards them either to a bound service
 * through a Messenger or to a local Logger. Each event method escapes its text fields (commas
 * become ^, newlines become |) and formats a record shaped code,name,text,number. The record then
 * goes to sendEventRecord, which adds a timestamp, applies filters and holds records in
 * pendingLogs until a destination is ready. init must run first: it stores the context, checks the
 * license, installs activity lifecycle callbacks, a default crash handler and an ANR watchdog,
 * then binds the service. HttpTask calls the server, and its targetAppChk reply switches logging
 * on or off and pushes the returned settings to the destination. State is shared through the
 * instance returned by getInstance plus a few static flags.
 */
package kr.co.lorsanix.mpas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.lorsanix.mpas.crypto.CipherUtil;
import kr.co.lorsanix.mpas.data.CrashHelper;
import kr.co.lorsanix.mpas.log.Logger;
import kr.co.lorsanix.mpas.monitor.LogcatW;
import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;
import kr.co.lorsanix.mpas.service.MaxyService;
import kr.co.lorsanix.mpas.task.BaseTask;
import kr.co.lorsanix.mpas.util.AppInitializer;
import kr.co.lorsanix.mpas.util.DeviceInfo;
import kr.co.lorsanix.mpas.util.IntervalT;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static helpers below that take an obj argument let the inner listener and handler classes
 * read and write this instance's fields. Most event paths call getInstance(), so they act on the
 * shared singleton rather than on whichever instance the caller holds.
 */
public class MAXY {

    public final String tag = "MAXY";
    public static MAXY _instance = null;
    /**
     * Holds the handler that was installed before init replaced it. The crash handler hands every
     * crash on to it, recorded or not, so the platform's normal crash handling still runs
     * afterwards.
     */
    public Thread.UncaughtExceptionHandler _defaultUEH;

    public static final boolean NEW_VERSION = false;

    public String gtk = "";
    public boolean debugMode = false;
    public boolean webViewLogEnabled = false;
    /**
     * Set by init and lifecycle_start so the next foreground transition is swallowed once. The
     * AppStart record already stands for that first appearance on screen.
     */
    public boolean skipForeground = false;
    public String extraInfo = "";

    public boolean pendingFlag = false;
    /**
     * When true, sendEventRecord ignores the logging switch. A targetAppChk request also retries
     * until it receives parseable JSON, and a failed reply no longer turns logging off.
     */
    public boolean forceLogging = false;

    /**
     * Master switch read by sendEventRecord. A failed license check and a targetAppChk reply whose
     * useYn is not Y both turn it off.
     */
    public boolean logging = true;
    /**
     * Chooses the destination for every send method. True routes through serviceMessenger to the
     * bound service; false writes through logger, which init creates only in that case.
     */
    public boolean useRemoteService = true;
    public Logger logger = null;
    public Context context;
    public Messenger serviceMessenger = null;
    /**
     * Static, unlike serviceMessenger. The send*Code methods and sendEventRecord test this flag,
     * while flushPendingMessage, sendReleaseState and sendStopCode test serviceMessenger for null
     * instead.
     */
    public static boolean serviceBound = false;
    public boolean connected = false;
    /**
     * Holds complete records that already carry their timestamp. The backlog is drained in
     * insertion order, ahead of the next record, once the service is bound with batch sending on
     * or once the logger reports ready.
     */
    public ArrayList<String> pendingLogs = new ArrayList<>();
    /**
     * Holds the last jsonData sent by postMaxyInfo, or the userId when jsonData was empty. ui()
     * returns it escaped.
     */
    public static String lastData = "";

    public String licenseKey = "";
    public String serverUrl = "";
    public String token = "";

    public static boolean loginComplete = false;
    public static boolean uiEnabled = false;

    public boolean initialized = false;
    /**
     * Counts the checkAppStart calls that passed the license and init checks. From the second such
     * call on, an extra AppStart record is sent, because init already sent the first.
     */
    public int appStartCount = 0;
    public boolean responseDialogEnabled = false;
    public boolean reportEnabled = false;
    /**
     * While false, remote-mode records only accumulate in pendingLogs, even with the service
     * bound. init resets it to false, and it turns true through isec(true) or when
     * CrashHelper.checkLastCrashAsync throws.
     */
    public boolean batchSendEnabled = false;
    public boolean compressEnabled = false;
    public boolean sessionOpen = false;

    public String sdkVersion = "1.6.0.0910";

    /**
     * Counts activities that have started but not yet stopped, as the lifecycle callbacks in init
     * maintain it. Zero means no activity is currently started.
     */
    public int retryCount = 0;
    public boolean hostReady = false;

    /**
     * configOne, configTwo and configThree keep the last values given to set(): the log address,
     * the logging interval and the bundle units from a targetAppChk reply. applyPendingSettings
     * resends them when the service connects.
     */
    public String configOne = "";
    public String deviceId = "";
    public String configTwo = "";
    public String configThree = "";
    /**
     * init accepts only 0, 1 or 2 here, and sendLevelCode forwards this value to the destination.
     */
    public String serverType = "0";
    public String appId = "";
    /**
     * When true, sendEventRecord drops every record. release sets it and restart clears it.
     */
    public boolean released = false;
    public String deepLink = "";
    /**
     * Whitelist of record codes as decimal strings, filled by setLogTypes. An empty map disables
     * the code filter in sendEventRecord.
     */
    public HashMap<String, Boolean> logTypeFilter = new HashMap<>();
    public String webPerfCheckYn = "N";
    public String vipYn = "N";
    /**
     * Refilled from the exceptStr array of each targetAppChk reply. A crash whose trace contains
     * one of these substrings is not recorded. Records with certain codes are dropped when their
     * third field contains one.
     */
    public ArrayList<String> exceptStrings = new ArrayList<>();
    public String pageLogAddr = "";
    public boolean autoSendPageStart = false;
    public String customHeaderKeys = "";
    public ArrayList<String> customHeaderKeyNames = new ArrayList<>();
    /**
     * Extra key/value pairs. setOptional, setCustomHeaders and srh lowercase their keys;
     * setHomeMode stores homeMode as written. opl returns the whole object escaped.
     */
    public JSONObject optionalJson = new JSONObject();
    /**
     * getLastPageUpdatePeriod resets any value outside 1..10 to 10. setLastPageUpdatePeriod and
     * the pageLogPeriod reply field can store any int here.
     */
    public int lastPageUpdatePeriod = 10;
    public boolean netFullMsg = true;
    public String extraText = "";
    public String webviewSize = "";

    /**
     * On connect it stores the Messenger, marks the service bound, then replays the saved
     * settings. The order matters: the send*Code methods return early until serviceBound is true,
     * so replaying first would drop everything.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                setServiceMessenger(MAXY.this, new Messenger(binder));
                setServiceBound(true);
                runApplySettings(MAXY.this);
            } catch (Exception e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing both makes sendEventRecord queue records again and the send*Code methods
            // return early until the next connection.
            setServiceMessenger(MAXY.this, null);
            setServiceBound(false);
        }
    };

    /**
     * Installed by init as the process default handler. It writes the crash to the mpas
     * preferences before the previous handler runs.
     */
    public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        private UncaughtExceptionHandler() {
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // With logging off, the crash is passed straight on without being recorded.
            if (!isLogging(MAXY.this)) {
                if (getDefaultHandler(MAXY.this) != null) getDefaultHandler(MAXY.this).uncaughtException(thread, ex);
                return;
            }

            String stackTrace = "";

            try {
                // Builds the class and message, one "at" line per frame, then one level of cause.
                // For example, a NullPointerException with two frames gives three lines before any
                // Caused by part.
                stackTrace = ex.getClass() + ": " + ex.getLocalizedMessage() + "\n";
                for (StackTraceElement element : ex.getStackTrace()) {
                    stackTrace = stackTrace + "at " + element.toString() + "\n";
                }

                if (ex.getCause() != null) {
                    stackTrace = stackTrace + "Caused by: " + ex.getCause() + "\n";

                    for (StackTraceElement element : ex.getCause().getStackTrace()) {
                        stackTrace = stackTrace + "at " + element.toString() + "\n";
                    }
                }
            } catch (Exception e) {
            }

            try {
                // A match against any configured substring skips recording, and the previous
                // handler still receives the crash.
                for (String textExcept : (ArrayList<String>) getExceptStrings(MAXY.this)) {
                    if (stackTrace.indexOf(textExcept) >= 0) {
                        if (getDefaultHandler(MAXY.this) != null) getDefaultHandler(MAXY.this).uncaughtException(thread, ex);
                        return;
                    }
                }
            }
            catch (Exception e) {
            }

            try {
                // The thread dump and logcat are appended after the except check, so except
                // strings are matched only against the exception and its direct cause.
                stackTrace += "\n==========AllThreadTrace\n";
                stackTrace += getThreadDump(MAXY.this);
                stackTrace += "\n==========Logcat\n";
                stackTrace += LogcatW.getLogcat(getContext(getInstance()));

                if (isDebugMode(MAXY.this)) {
                    Log.e(tag, stackTrace);
                }

                SharedPreferences prefs = getContext(MAXY.this).getSharedPreferences("mpas", Context.MODE_PRIVATE);
                long currentTime = System.currentTimeMillis();

                // the crash record is stored and sent on the next start
                synchronized (this) {
                    SharedPreferences.Editor editor = prefs.edit();
                    // Stores five fields: code 0x200000, an empty name, the escaped trace (or the
                    // message if the trace is empty), 0, and the crash time. commit writes
                    // synchronously, so the record is on disk before the process goes down.
                    editor.putString("c", String.format("%d,%s,%s,%d,%d", 0x200000L, "", (stackTrace.isEmpty() ? (ex.getMessage() == null ? "" : ex.getMessage()) : stackTrace).replaceAll(",", "^").replaceAll("\n", "|"), 0, currentTime));
                    editor.commit();
                }

                // The flag is readable through ic(). The crashing thread then sleeps three seconds
                // before the previous handler runs.
                assignReportEnabled(MAXY.this, true);
                Thread.sleep(3000);

                if (getDefaultHandler(MAXY.this) != null) getDefaultHandler(MAXY.this).uncaughtException(thread, ex);

            } catch (Exception e) {
            }
        }
    }

    public static Messenger setServiceMessenger(MAXY obj, Messenger messenger) {
        obj.serviceMessenger = messenger;

        return messenger;
    }

    public static boolean isDebugMode(MAXY obj) {
        return obj.debugMode;
    }

    public static boolean isForceLogging(MAXY obj) {
        return obj.forceLogging;
    }

    public static String getServerUrl(MAXY obj) {
        return obj.serverUrl;
    }

    public static ArrayList getExceptStrings(MAXY obj) {
        return obj.exceptStrings;
    }

    public static boolean setLoggingEnabled(MAXY obj, boolean enabled) {
        obj.logging = enabled;

        return enabled;
    }

    public static boolean setServiceBound(boolean bound) {
        serviceBound = bound;
        return bound;
    }

    public static void runApplySettings(MAXY obj) {
        obj.applyPendingSettings();
    }

    /**
     * Lazy creation is synchronized, so callers racing on first use all receive the same instance.
     */
    public static synchronized MAXY getInstance() {
        if (_instance == null) {
            _instance = new MAXY();
        }

        return _instance;
    }

    public static void runFlush(MAXY obj) {
        obj.flushPendingMessage();
    }

    public static void sendLevelString(MAXY obj, String code) {
        obj.sendLevelCode(code);
    }

    public static boolean isResponseDialogEnabled(MAXY obj) {
        return obj.responseDialogEnabled;
    }

    public static Context getContext(MAXY obj) {
        return obj.context;
    }

    public static void sendLogString(MAXY obj, String eventRecord) {
        obj.sendRawEvent(eventRecord);
    }

    public static boolean il() {
        return loginComplete;
    }

    public static boolean iui() {
        return uiEnabled;
    }

    public static boolean isLogging(MAXY obj) {
        return obj.logging;
    }

    public static Thread.UncaughtExceptionHandler getDefaultHandler(MAXY obj) {
        return obj._defaultUEH;
    }

    public static String ui() {
        return lastData.replaceAll(",", "^").replaceAll("\n", "|");
    }

    /**
     * Post-increment: it returns the count before adding one, so the first activity to start sees
     * 0.
     */
    public static int incrementRetryCount(MAXY obj) {
        return obj.retryCount++;
    }

    public static int getRetryCount(MAXY obj) {
        return obj.retryCount;
    }

    public static boolean isHostReady(MAXY obj) {
        return obj.hostReady;
    }

    public static boolean assignHostReady(MAXY obj, boolean hostReady) {
        obj.hostReady = hostReady;
        return hostReady;
    }

    /**
     * Also post-decrement, which is why the lifecycle callback rereads the count with
     * getRetryCount afterwards.
     */
    public static int decrementRetryCount(MAXY obj) {
        return obj.retryCount--;
    }

    public static boolean assignReportEnabled(MAXY obj, boolean enabled) {
        obj.reportEnabled = enabled;
        return enabled;
    }

    public static boolean isSessionOpen(MAXY obj) {
        return obj.sessionOpen;
    }

    public static void runForeground(MAXY obj) {
        obj.handleForeground();
    }

    public static void runBackground(MAXY obj) {
        obj.handleBackground();
    }

    public static String getThreadDump(MAXY obj) {
        return obj.dumpAllThreads();
    }

    public MAXY() {
        this.initialized = false;
    }

    public void _icm(boolean enabled) {
        responseDialogEnabled = enabled;
    }

    /**
     * Escaping twice changes nothing, because the first pass already removed every comma and
     * newline. The record uses code 0x80001 with the escaped url as name and the request as text.
     */
    public final IntervalT sendRequestEvent(String url, String request) {
        try {
            String requestText = request.replaceAll(",", "^").replaceAll("\n", "|");
            String eventRecord = String.format("%d,%s,%s,%d", 0x80001L, url.replaceAll(",", "^").replaceAll("\n", "|"), requestText.replaceAll(",", "^").replaceAll("\n", "|"), 0);
            getInstance().event(eventRecord);
        } catch (Exception e) {
        }

        return new IntervalT();
    }

    public final void printVersionBanner() {
        String versionType = "MAXY Version  :: ";
        android.util.Log.d(tag, "=================================================================");
        android.util.Log.d(tag, versionType + sdkVersion);
        android.util.Log.d(tag, "=================================================================");
    }

    /**
     * Runs once per install: the ir flag in the mpas preferences is set after a referrer record is
     * sent, or when the client cannot be built. FEATURE_NOT_SUPPORTED and SERVICE_UNAVAILABLE
     * leave the flag unset, so a later call tries again. isInstallReferrer reads the context
     * field, so init or setContext must have run.
     */
    public final void registerInstallReferrer(Context context) {
        // 이미 처리했으면 리턴
        if (isInstallReferrer()) {
            return;
        }

        try {
            InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();

            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            if (getInstance().debug()) {
                                Log.i(tag, "InstallReferrer connected");
                            }

                            try {
                                ReferrerDetails response = referrerClient.getInstallReferrer();
                                String referrerUrl = response.getInstallReferrer();
                                long clickTime = response.getReferrerClickTimestampSeconds();
                                long installTime = response.getInstallBeginTimestampSeconds();
                                boolean instantExperienceLaunched = response.getGooglePlayInstantParam();

                                if (getInstance().debug()) {
                                    Log.i(tag, "Referrer URL: " + referrerUrl);
                                    Log.i(tag, "Click Time: " + clickTime);
                                    Log.i(tag, "Install Time: " + installTime);
                                    Log.i(tag, "Instant Experience: " + instantExperienceLaunched);
                                }

                                // The JSON holds all four referrer values and becomes the text
                                // field of a 0x100014 record, named by the referrer URL. After
                                // escaping, its commas read as ^, for example
                                // {"referrerUrl":"x"^"clickTime":5^...}.
                                JSONObject data = new JSONObject();
                                data.put("referrerUrl", referrerUrl);
                                data.put("clickTime", clickTime);
                                data.put("installTime", installTime);
                                data.put("instantExperience", instantExperienceLaunched);

                                String eventRecord = String.format("%d,%s,%s,%d", 0x100014L, referrerUrl.replaceAll(",", "^").replaceAll("\n", "|"), data.toString().replaceAll(",", "^").replaceAll("\n", "|"), 0);
                                sendLogString(MAXY.this, eventRecord);
                                // 인스톨레퍼러 등록완료 처리
                                completeInstallReferrer();
                            } catch (Exception e) {
                                if (getInstance().debug()) {
                                    Log.e(tag, "Failed to get referrer info", e);
                                }
                            }
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // API not available on the current Play Store app
                            if (getInstance().debug()) {
                                Log.w(tag, "FEATURE_NOT_SUPPORTED");
                            }
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            // Connection couldn't be established
                            if (getInstance().debug()) {
                                Log.w(tag, "SERVICE_UNAVAILABLE");
                            }
                            break;
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    if (getInstance().debug()) {
                        Log.d(tag, "InstallReferrer service disconnected");
                    }
                }
            });
        } catch (Throwable ignore) {
            // 인스톨레퍼러 등록완료 처리
            completeInstallReferrer();
        }
    }

    /**
     * apply queues the write asynchronously, unlike the commit calls elsewhere in this class,
     * which write before returning.
     */
    public void completeInstallReferrer() {
        SharedPreferences prefs = context.getSharedPreferences("mpas", Context.MODE_PRIVATE);

        synchronized (this) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("ir", true);
            editor.apply();
        }
    }

    /**
     * Registers the install referrer, then posts device and app details to url?post=targetAppChk
     * through a type 0 HttpTask, whose reply configures logging. This happens only if the license
     * checks out and init has run. An empty appName or id falls back to the package name or the
     * device id, and the results are stored in appId and deviceId.
     */
    public final void checkAppStart(Context context, String url, String appName, String type, String id) {
        try {
            registerInstallReferrer(context);
        } catch (Throwable ignore) {
        }

        try {
            if (!isLicenseValid()) {
                if (debugMode) {
                    android.util.Log.d(tag, context.getResources().getString(R.string.invalid_license));
                }
                return;
            }

            if (initialized == false) {
                return;
            }
            // First call after init: the count is 0, so no record is sent because init already
            // sent AppStart. Second call: the count is 1, so an AppStart record goes out.
            if (appStartCount > 0) {
                getInstance().event(0x100004, "AppStart", "", 0);
            }

            appStartCount++;

            // isLicenseValid may already have filled serverUrl from a two-part license; the
            // resource string is only the fallback.
            if (serverUrl.isEmpty()) {
                serverUrl = context.getResources().getString(R.string.maxy_server_url);
            }

            if (appName.isEmpty()) {
                appName = context.getPackageName();
            }
            appId = appName;

            if (id.isEmpty()) {
                id = DeviceInfo.getDeviceId(context);
            }
            deviceId = id;

            url += "?post=targetAppChk";

            DeviceInfo deviceInfo = new DeviceInfo(context);
            String postParam = String.format("deviceId=%s&serverType=%s&appId=%s&osVer=%s&osType=Android&model=%s&maxyVer=%s&appVerCd=%d&bundleId=%s&country=%s", id, type, appName, Build.VERSION.RELEASE, deviceInfo.getModel(), sdkVersion, deviceInfo.getVersionCode(), context.getPackageName(), deviceInfo.getCountry());
            // params[1] carries the server type, so process can forward it with sendLevelString
            // once the reply enables logging.
            new HttpTask(context, url, 0).execute(new String[]{postParam, type});
        } catch (Exception e) {
        }
    }

    /**
     * Posts device, token and optional user data to url?post=setMaxyInfo through a type 1
     * HttpTask, whose reply is not parsed. userId and jsonData are URL-encoded as UTF-8 and
     * appended only when non-empty. phoneNo is always sent empty.
     */
    public final void postMaxyInfo(Context context, String url, String appId, String userId, String type, String id, String token, String jsonData) {
        try {
            if (initialized == false) {
                return;
            }
            url += "?post=setMaxyInfo";

            DeviceInfo deviceInfo = new DeviceInfo(context);
            String postParam = String.format("deviceId=%s&serverType=%s&token=%s&appId=%s&osVer=%s&osType=Android&model=%s&phoneNo=%s&maxyVer=%s&appVerCd=%d", id, type, token, appId, Build.VERSION.RELEASE, deviceInfo.getModel(), "", sdkVersion, deviceInfo.getVersionCode());
            if (!userId.isEmpty()) {
                postParam += "&userId=" + URLEncoder.encode(userId, "UTF-8");
            }
            if (!jsonData.isEmpty()) {
                postParam += "&jsonData=" + URLEncoder.encode(jsonData, "UTF-8");
                lastData = jsonData;
            } else {
                lastData = userId;
            }

            new HttpTask(context, url, 1).execute(new String[]{postParam});
        } catch (Exception e) {

        }
    }

    /**
     * Local mode flushes the logger. Remote mode sends message 565100 with no payload and does
     * nothing until a Messenger exists. process calls this when a targetAppChk reply turns logging
     * off.
     */
    public final void flushPendingMessage() {
        try {
            if (!(useRemoteService)) {
                logger.flush();

                return;
            }

            try {
                if (serviceMessenger == null) return;

                Message msg = Message.obtain(null, 565100);
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
            }
        } catch (Exception e) {
        }
    }

    /**
     * Carries the device id: remote mode sends it as message 56514, and local mode passes it to
     * logger.setDeviceId. Remote sends before binding are dropped, so the value must also be kept
     * in deviceId for applyPendingSettings.
     */
    public final void sendTimerCode(String code) {
        if (useRemoteService) {
            if (!(serviceBound)) {
                return;
            }
            try {
                Message msg = Message.obtain(null, 56514, code);
                serviceMessenger.send(msg);
            } catch (Exception e) {
            }
        }
        else {
            logger.setDeviceId(code);
        }
    }

    /**
     * Carries the logging interval kept in configTwo, as message 56515 remotely or through
     * logger.setLoggingInterval locally. In local mode Integer.parseInt throws for an empty or
     * non-numeric code.
     */
    public final void sendDeviceCode(String code) {
        if (useRemoteService) {
            if (!(serviceBound)) {
                return;
            }
            try {
                Message msg = Message.obtain(null, 56515, code);
                serviceMessenger.send(msg);
            } catch (Exception e) {
            }
        }
        else {
            logger.setLoggingInterval(Integer.parseInt(code));
        }
    }

    /**
     * Carries the bundle units value kept in configThree, as message 56516. Remote mode skips an
     * empty code; local mode parses it as an int.
     */
    public final void sendStatusCode(String code) {
        if (useRemoteService) {
            if (!(serviceBound)) {
                return;
            }
            if (!(code.isEmpty())) {
                try {
                    Message msg = Message.obtain(null, 56516, code);
                    serviceMessenger.send(msg);
                } catch (Exception e) {
                }
            }
        }
        else {
            logger.setBundleUnits(Integer.parseInt(code));
        }
    }

    /**
     * Carries the log address kept in configOne, as message 56513, or through logger.setLogAddress
     * locally.
     */
    public final void sendSettingCode(String code) {
        if (useRemoteService) {
            if (!(serviceBound)) {
                return;
            }
            try {
                Message msg = Message.obtain(null, 56513, code);
                serviceMessenger.send(msg);
            } catch (Exception e) {
            }
        }
        else {
            logger.setLogAddress(code);
        }
    }

    /**
     * Replays the saved settings after the service connects, in the order log address, device id,
     * interval, bundle units, server type. Empty interval and bundle values are skipped, so the
     * local-mode int parse never sees them. An empty deviceId falls back to DeviceInfo's id.
     */
    public final void applyPendingSettings() {
        if (!configOne.isEmpty()) {
            sendSettingCode(configOne);
        }
        sendTimerCode(!deviceId.isEmpty() ? deviceId : DeviceInfo.getDeviceId(context.getApplicationContext()));
        if (!configTwo.isEmpty()) {
            sendDeviceCode(configTwo);
        }
        if (!configThree.isEmpty()) {
            sendStatusCode(configThree);
        }
        sendLevelCode(serverType);
    }

    /**
     * The lifecycle callbacks call this when the started-activity count leaves 0. The first call
     * after init or lifecycle_start only clears skipForeground.
     */
    public final void handleForeground() {
        if (skipForeground) {
            skipForeground = false;
            return;
        }

        if (debugMode) {
            android.util.Log.d(tag, "onEnterForeground");
        }

        getInstance().event(0x100005, "Foreground", "", 0);
    }

    /**
     * The Background record is handed over before the stop message is sent. In remote mode it may
     * still be sitting in pendingLogs if the service is unbound or batch sending is off.
     */
    public final void handleBackground() {
        if (debugMode) {
            android.util.Log.d(tag, "onEnterBackground");
        }

        getInstance().event(0x100006, "Background", "", 0);
        getInstance().stop();
    }

    /**
     * Sent remotely as message 56517. Local mode parses the code as an int, which succeeds for the
     * 0, 1 or 2 that init accepts.
     */
    public final void sendLevelCode(String code) {
        if (useRemoteService) {
            if (!(serviceBound)) {
                return;
            }
            try {
                Message msg = Message.obtain(null, 56517, code);
                serviceMessenger.send(msg);
            } catch (Exception e) {
            }
        } else {
            logger.setServerType(Integer.parseInt(code));
        }
    }

    /**
     * Sends message 565199 when released and 565198 when restarted. Remote mode checks only that a
     * Messenger exists, not serviceBound.
     */
    public final void sendReleaseState(boolean released) {
        try {
            if (!(useRemoteService)) {
                logger.setReleased(released);

                return;
            }

            try {
                if (serviceMessenger == null) return;

                Message msg = Message.obtain(null, ( (released) ? 565199 : 565198));
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sent remotely as message 56512 with no payload. Local mode calls logger.stop directly.
     */
    public final void sendStopCode() {
        try {
            if (useRemoteService) {
                try {
                    if (serviceMessenger == null) return;

                    Message msg = Message.obtain(null, 56512);
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                }
            }
            else {
                logger.stop();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Every record ends up here. The checks run in order: the logging switch (skipped under
     * forceLogging), the released flag, the code whitelist, then the except strings for seven
     * codes. The timestamp is appended next, with 0 meaning now, and the record goes to the
     * service or logger after any backlog. synchronized keeps pendingLogs consistent between
     * concurrent callers.
     */
    public final synchronized void sendEventRecord(String eventRecord, long logMillis) {
        if (!forceLogging) {
            if (!(logging)) {
                return;
            }
        }

        String[] strAry = eventRecord.split(",");

        if (released) {
            return;
        }

        try {
            if (logMillis == 0) {
                logMillis = System.currentTimeMillis();
            }

            try {
                String temp = strAry[0];
                // With logTypeFilter holding only "1048580", a record starting 1048581 is dropped.
                // A code of four or fewer digits skips the whitelist entirely.
                if (logTypeFilter.size() > 0 && temp.length() > 4) {
                    if (logTypeFilter.get(temp) == null) {
                        return;
                    }
                }

                // These decimal codes equal 0x10002, 0x40004, 0x20004, 0x20005, 0x80004, 0x100003
                // and 0x400002, and only their third field is matched. A record with fewer than
                // three fields throws here, and the empty catch lets it through unfiltered.
                if (temp.equals("65538") || temp.equals("262148") || temp.equals("131076") || temp.equals("131077") || temp.equals("524292") || temp.equals("1048579") || temp.equals("4194306"))
                {
                    for (String str : exceptStrings) {
                        if (strAry[2].indexOf(str) >= 0) {
                            return;
                        }
                    }
                }
            }
            catch (Exception e) {}


            // Example: event(0x100004, "AppStart", "", 0) arrives as 1048580,AppStart,,0 and
            // leaves as 1048580,AppStart,,0,12345 when logMillis is 12345.
            String record = eventRecord + "," + logMillis;

            if (useRemoteService) {
                // records are kept until the service is bound
                if (!serviceBound || !batchSendEnabled) {
                    pendingLogs.add(record);

                    return;
                }
                try {

                    // The backlog goes first, each record as its own message 56511, so the service
                    // receives records in the order they were made.
                    if (pendingLogs.size() > 0) {
                        for (String s : pendingLogs) {
                            Message msg = Message.obtain(null, 56511, s);
                            serviceMessenger.send(msg);
                        }

                        pendingLogs.clear();
                    }

                    Message msg = Message.obtain(null, 56511, record);
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                }
            }
            else {
                // Local mode queues until logger.isReady() returns true, then writes the backlog
                // before the current record.
                if (logger.isReady()) {
                    if (pendingLogs.size() > 0) {
                        for (String str : pendingLogs) {
                            logger.write(str);
                        }

                        pendingLogs.clear();
                    }

                    logger.write(record);

                    return;
                }

                pendingLogs.add(record);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends a 0x100004 record, with null name or detail turned into empty strings.
     */
    public final void sendAppStartEvent(String name, String detail, int flag) {
        try {
            String nameText = name == null ? "" : name;
            String detailText = (detail == null ? "" : detail).replaceAll(",", "^").replaceAll("\n", "|");
            String eventRecord = String.format("%d,%s,%s,%d", 0x100004L, nameText.replaceAll(",", "^").replaceAll("\n", "|"), detailText.replaceAll(",", "^").replaceAll("\n", "|"), 0);
            getInstance().event(eventRecord);
        } catch (Exception e) {
        }
    }

    public final void sendResponseMessage(String url, String response, String hash, IntervalT interval, String message) {
        try {
            // Prefixes the byte length. For example, message "OK" and response "abc" give
            // "OK:3:abc", followed by the fixed marker and the escaped hash when a hash is given.
            response = message + ":" + response.getBytes().length + ":" + response;
            if (hash != null && !hash.isEmpty()) {
                response = response + "#maxy$" + hash.replaceAll(",", "^").replaceAll("\n", "|");
            }
        } catch (Exception e) {
        }

        // With no interval both stay 0, so sendEventRecord stamps the current time and the fourth
        // field is 0.
        long logMillis = 0, etc = 0;

        if (interval != null) {
            try {
                etc = interval.end();
                logMillis = interval.logtm();
            }
            catch (Exception e) {}
        }

        try {
            getInstance().event(String.format("%d,%s,%s,%d", 0x80003L, url.replaceAll(",", "^").replaceAll("\n", "|"), response.replaceAll(",", "^").replaceAll("\n", "|"), etc), logMillis);
        } catch (Exception e) {
        }
    }

    /**
     * Sends two records: the response text under 0x80002 on success or 0x80004 on failure, then a
     * 0x80003 record with the size and the value interval.end() returns.
     */
    public final void sendResponseSize(String url, String response, String hash, IntervalT interval, boolean success) {
        int size = 0;

        try {
            size = response.length();
            String responseText = response.replaceAll(",", "^").replaceAll("\n", "|");
            // Keeps at most 1000 escaped characters. A 2500-character body is cut to its first
            // 1000.
            String shortText = responseText.substring(0, responseText.length() <= 1000 ? responseText.length() : 1000);
            JSONObject extra = new JSONObject();
            if (hash != null && !hash.isEmpty()) {
                extra.put("mapm", hash.replaceAll(",", "^").replaceAll("\n", "|"));
            }
            if (extra.length() > 0) {
                shortText = shortText + "#maxy$" + extra;
            }
            String eventRecord = String.format("%d,%s,%s,%d", success ? 0x80002L : 0x80004L, url.replaceAll(",", "^").replaceAll("\n", "|"), shortText, 0);
            getInstance().event(eventRecord);
        } catch (Exception e) {
        }

        long etc = 0;

        if (interval != null) {
            try {
                etc = interval.end();
            } catch (Exception e) {
            }
        }

        try {
            // size counts characters of the raw response, so that 2500-character body reports
            // RCVSIZE:2500B even though only 1000 characters were sent.
            String eventRecord = String.format("%d,%s,%s,%d", 0x80003L, url.replaceAll(",", "^").replaceAll("\n", "|"), String.format("RCVSIZE:%dB", size), etc);
            getInstance().event(eventRecord);
        } catch (Exception e) {
        }
    }

    /**
     * Builds one response record whose code depends on the success flag and the HTTP status text.
     */
    public final void sendResponseDetail(String url, String response, String hash, IntervalT interval, boolean success, String statusCode) {
        String eventRecord = "";
        String urlText = "";
        String responseText = "";
        long logMillis = 0, etc = 0;

        try {
            urlText = (url == null ? "" : url);
            responseText = (response == null ? "" : response);
            int responseSize = responseText.getBytes().length;

            JSONObject extra = new JSONObject();
            if (!statusCode.isEmpty()) {
                JSONObject netInfo = new JSONObject();
                netInfo.put("statusCode", statusCode);
                netInfo.put("responseSize", responseSize);
                // requestSize is the byte length of what interval.rqm() returns, and reqMsg is
                // that text itself. Both fall back to 0 and "" without an interval.
                netInfo.put("requestSize", interval == null ? 0 : interval.rqm().getBytes().length);
                netInfo.put("reqMsg", interval == null ? "" : interval.rqm());
                extra.put("netInfo", netInfo);
            }
            if (hash != null && !hash.isEmpty()) {
                extra.put("mapm", hash.replaceAll(",", "^").replaceAll("\n", "|"));
            }
            if (extra.length() > 0) {
                // Base64 with NO_WRAP contains no commas or newlines, so the escaping below leaves
                // the appended JSON readable after the marker.
                responseText = responseText + "#maxy$" + Base64.encodeToString(extra.toString().getBytes(), Base64.NO_WRAP);
            }

            if (interval != null) {
                try {
                    etc = interval.end();
                    logMillis = interval.logtm();
                }
                catch (Exception e) {}
            }
        } catch (Exception e) {
            // A null statusCode throws at isEmpty above and lands here, so nothing is sent. The
            // int overloads always pass a non-empty string such as "200" or "-1".
            return;
        }

        try {
            if (success) {
                if (!statusCode.isEmpty()) {
                    // A three-character status starting with 2 picks 0x80003: "200" and "204"
                    // qualify, while "404", "2000" and "-1" pick 0x80004. If statusCode is empty
                    // on success, eventRecord stays empty.
                    eventRecord = (statusCode.indexOf("2") == 0 && statusCode.length() == 3)
                            ? String.format("%d,%s,%s,%d", 0x80003L, urlText.replaceAll(",", "^").replaceAll("\n", "|"), responseText.replaceAll(",", "^").replaceAll("\n", "|"), etc)
                            : String.format("%d,%s,%s,%d", 0x80004L, urlText.replaceAll(",", "^").replaceAll("\n", "|"), responseText.replaceAll(",", "^").replaceAll("\n", "|"), etc);
                }
            } else {
                // On failure, an empty status gives 0x80005 with 0 as the fourth field; any status
                // gives 0x80004 with the timing from the interval.
                eventRecord = statusCode.isEmpty()
                        ? String.format("%d,%s,%s,%d", 0x80005L, urlText.replaceAll(",", "^").replaceAll("\n", "|"), responseText.replaceAll(",", "^").replaceAll("\n", "|"), 0)
                        : String.format("%d,%s,%s,%d", 0x80004L, urlText.replaceAll(",", "^").replaceAll("\n", "|"), responseText.replaceAll(",", "^").replaceAll("\n", "|"), etc);
            }
            getInstance().event(eventRecord, logMillis);
        } catch (Exception e) {
        }
    }

    public final void sendPlainResponseMessage(String url, String response, IntervalT interval, String message) {
        sendResponseMessage(url, response, "", interval, message);
    }

    /**
     * Writes each thread as "Thread Name: x" followed by its frames, each ending in a newline and
     * tab. On API 24 and later the main thread is appended a second time at the end. Exceptions
     * cut the dump short rather than failing.
     */
    public final String dumpAllThreads() {
        StringBuilder builder = new StringBuilder();

        try {
            Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();

            for (Thread thread : allStackTraces.keySet()) {
                builder.append("Thread Name: " + thread.getName());
                builder.append("\n");
                for (StackTraceElement element : allStackTraces.get(thread)) {
                    builder.append(element.toString());
                    builder.append("\n\t");
                }
                builder.append("\n");
            }

            if (Build.VERSION.SDK_INT >= 24) {
                Thread mainThread = Looper.getMainLooper().getThread();
                builder.append("\n");
                builder.append("Thread Name: " + mainThread.getName());
                new ArrayList<>();
                for (StackTraceElement element : mainThread.getStackTrace()) {
                    builder.append(element.toString());
                    builder.append("\n\t");
                }
                builder.append("\n");
            }
        } catch (Exception e) {
        }

        return builder.toString();
    }

    /**
     * Passing 0 makes sendEventRecord stamp the current time.
     */
    public final synchronized void sendRawEvent(String eventRecord) {
        sendEventRecord(eventRecord, 0);
    }

    /**
     * Base64-decodes and decrypts the stored key, then splits it on "|". One part must equal the
     * package name, ignoring case. Two parts need the same first part, and the second fills
     * serverUrl if it is empty. Any other outcome, including a decode failure, also turns logging
     * off.
     */
    public final boolean isLicenseValid() {
        try {
            byte[] decData = CipherUtil.decrypt(Base64.decode(this.getl().getBytes(), Base64.NO_WRAP));
            String strData = new String(decData);
            String[] strAry;

            strAry = strData.split("\\|");

            if (strAry.length == 2) {
                if (strAry[0].equalsIgnoreCase(context.getPackageName())) {
                    if (serverUrl.isEmpty()) {
                        serverUrl = strAry[1];
                    }

                    return true;
                }
            } else if (strAry.length == 1) {
                if (strAry[0].equalsIgnoreCase(context.getPackageName())) {
                    return true;
                }
            }

            logging = false;

            return false;
        } catch (Exception e) {
            logging = false;
        }

        return false;
    }

    /**
     * Delegates with the package name as app id, an empty device id, the server type from
     * resources and an empty license key.
     */
    public String init(Context context) {
        return init(context, context.getPackageName(),"", context.getResources().getString(R.string.maxy_server_type), "");
    }

    public void fu(String url) {
        this.serverUrl = url;
    }

    public String getAppId() {
        return this.appId;
    }

    public boolean getIsLogging() {
        return this.logging;
    }

    public String getDid() {
        return this.deviceId;
    }

    public String opl() {
        if (optionalJson.length() > 0) {
            return optionalJson.toString().replaceAll(",", "^").replaceAll("\n", "|");
        } else {
            return "";
        }
    }

    public Thread.UncaughtExceptionHandler getDefaultUncaughtExceptionHandler() {
        return _defaultUEH;
    }

    public String dl() {
        return deepLink;
    }

    public boolean getNetFullMsg() {
        return netFullMsg;
    }

    /**
     * Example: a stored 0 or 15 is reset to 10 and returned; a stored 5 is returned unchanged.
     */
    public int getLastPageUpdatePeriod() {
        if (lastPageUpdatePeriod < 1 || lastPageUpdatePeriod > 10) {
            lastPageUpdatePeriod = 10;
        }

        return lastPageUpdatePeriod;
    }

    public String getServerType() {
        return this.serverType;
    }


    public String getVipYn() {
        return vipYn;
    }

    public String getWebPerfCheckYn() {
        return webPerfCheckYn;
    }

    public String getl() {
        return licenseKey;
    }

    public String gtk() {
        return this.gtk;
    }

    public void ic(boolean crashed) {
        reportEnabled = crashed;
    }

    public boolean ic() {
        return reportEnabled;
    }

    public String initMaxy(Context context, String appId, String deviceId, String serverType, String accessKey) {
        return init(context, appId, deviceId, serverType, accessKey);
    }

    /**
     * Returns "" on success. It returns "103" for an empty license, "101" when the license does
     * not match, and "104" for a server type other than 0, 1 or 2; those returns leave initialized
     * false. Empty id and did fall back to the package name and the device id.
     */
    public String init(Context ctx, String id, String did, String mode, String licenseKey) {
        String errorCode = "";

        // The context is set before validation because isLicenseValid reads the package name from
        // it.
        setContext(ctx);

        this.licenseKey = licenseKey;

        if (id == null) {
            id = "";
        }

        if (did == null) {
            did = "";
        }

        try {
            if (licenseKey == null || licenseKey.isEmpty()) {
                errorCode = "103";
                return errorCode;
            }

            if (!this.isLicenseValid()) {
                errorCode = "101";
                return errorCode;
            }

            // server type 0, 1 or 2
            if (mode == null) {
                errorCode = "104";
                return errorCode;
            }

            if (!(mode.equalsIgnoreCase("0")) && !(mode.equalsIgnoreCase("1")) && !(mode.equalsIgnoreCase("2"))) {
                errorCode = "104";
                return errorCode;
            }
        }
        catch (Exception e) {}

        initialized = true;

        printVersionBanner();

        // The compression and full-message flags persist across launches in the mpas preferences,
        // where setCompress and setNetFullMsg write them.
        SharedPreferences prefs = this.context.getSharedPreferences("mpas", Context.MODE_PRIVATE);
        compressEnabled = prefs.getBoolean("mz", false);
        netFullMsg = prefs.getBoolean("nfm", true);
        batchSendEnabled = false;

        try {
           CrashHelper.checkLastCrashAsync(ctx);
        }
        catch (Throwable e) {
            batchSendEnabled = true;
        }

        appId = (id.isEmpty() ? ctx.getPackageName() : id);
        deviceId = (did.isEmpty() ? DeviceInfo.getDeviceId(ctx) : did);

        // Only local mode gets a Logger. Remote mode leaves logger null and relies on the service
        // binding below.
        if (!(useRemoteService)) {
            logger = new Logger(ctx);
        }

        // The launch's AppStart record. The service is not bound yet, so in remote mode it waits
        // in pendingLogs.
        getInstance().event(0x100004, "AppStart", "", 0);

        skipForeground = true;

        try {
            AppInitializer.initialize(this.context);
        }
        catch (Exception e) {}

        try {
            Application app = (Application)ctx.getApplicationContext();
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }
                @Override
                public void onActivityStarted(Activity activity) {
                    // Example with two activities: A starts (0 to 1, foreground), B starts (1 to
                    // 2), A stops (2 to 1), B stops (1 to 0, background).
                    if (incrementRetryCount(MAXY.this) == 0) {
                        runForeground(MAXY.this);
                    }
                }
                @Override
                public void onActivityResumed(Activity activity) {
                }
                @Override
                public void onActivityPaused(Activity activity) {
                }
                @Override
                public void onActivityStopped(Activity activity) {
                    decrementRetryCount(MAXY.this);
                    if (getRetryCount(MAXY.this) <= 0) {
                        runBackground(MAXY.this);
                    }
                }
                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }
                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
        catch (Throwable e) {}

        // Captured before replacing it, so the crash handler can hand crashes on to it.
        _defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler());

        this.context = ctx;
        serverType = mode;

        if (useRemoteService) {
            // BIND_AUTO_CREATE creates the service if needed. serviceConnection then stores the
            // Messenger and replays settings when the connection comes up.
            ctx.bindService(new Intent(this.context, MaxyService.class), MAXY.this.serviceConnection, Context.BIND_AUTO_CREATE);
        }

        // Reports only main-thread hangs and ignores them while a debugger is attached. Each
        // report becomes a 0x100009 record named ANR whose text holds the trace, the thread dump
        // and logcat.
        new ANRWatchDog()
            .setReportMainThreadOnly()
            .setIgnoreDebugger(true)
            .setANRListener(new ANRWatchDog.ANRListener() {
                @Override
                public void onAppNotResponding(ANRError error) {
                    String stackTrace = "";
                    try {
                        try {
                            stackTrace = error.getClass() + ": " + error.getLocalizedMessage() + "\n";

                            for (StackTraceElement element : error.getStackTrace()) {
                                stackTrace = stackTrace + "at " + element.toString() + "\n";
                            }

                            stackTrace += "Caused by: " + error.getCause() + "\n";

                            for (StackTraceElement element : error.getCause().getStackTrace()) {
                                stackTrace = stackTrace + "at " + element.toString() + "\n";
                            }
                        }
                        catch (Exception e) {}

                        stackTrace += "\n==========AllThreadTrace\n";
                        stackTrace += getThreadDump(MAXY.this);
                        stackTrace += "\n==========Logcat\n";
                        stackTrace += LogcatW.getLogcat(getContext(getInstance()));

                        if (isDebugMode(MAXY.this)) {
                            Log.d(tag, stackTrace);
                        }

                        getInstance().event(0x100009, "ANR", (stackTrace.isEmpty() ? (error.getMessage() == null ? "" : error.getMessage()) : stackTrace).replaceAll(",", "^").replaceAll("\n", "|"), 0);
                    } catch (Throwable t) {
                    }
                }
            })
            .start();

        return errorCode;
    }

    public boolean isCompress() {
        return compressEnabled;
    }

    /**
     * Reads the ir flag from the mpas preferences through the context field, so it throws if no
     * context has been set.
     */
    public boolean isInstallReferrer() {
        // 설치레퍼러 요청완료여부
        SharedPreferences prefs = context.getSharedPreferences("mpas", Context.MODE_PRIVATE);
        return prefs.getBoolean("ir", false);
    }

    public boolean isRelease() {
        return released;
    }

    public void isec(boolean enabled) {
        batchSendEnabled = enabled;
    }

    /**
     * Sends the same records as handleBackground, without the debug log.
     */
    public void lifecycle_background() {
        getInstance().event(0x100006, "Background", "", 0);
        getInstance().stop();
    }

    public void lifecycle_foreground() {
        if (skipForeground) {
            skipForeground = false;
            return;
        }

        getInstance().event(0x100005, "Foreground", "", 0);
    }

    public void lifecycle_start() {
        skipForeground = true;
    }

    public void login(Context context, String userId) {
        this.login(context, userId, "");
    }

    /**
     * Sets loginComplete even when the post fails or is skipped because init has not run.
     */
    public void login(Context context, String userId, String jsonData) {
        try {
            if (serverUrl.isEmpty()) {
                serverUrl = context.getResources().getString(R.string.maxy_server_url);
            }
            postMaxyInfo(context, serverUrl, appId, userId, serverType, deviceId, token, jsonData);
        } catch (Exception e) {
        }

        setLoginComplete(true);
    }

    /**
     * A null jsonData throws in toString and is sent as an empty string instead.
     */
    public void login(Context context, String userId, JSONObject jsonData) {
        String jsonString = "";

        try {
            jsonString = jsonData.toString();
        }
        catch (Exception e) {}

        this.login(context, userId, jsonString);
    }

    public void logout() {
        setLoginComplete(false);
    }

    /**
     * Drops all later records in sendEventRecord and tells the destination through
     * sendReleaseState. restart reverses both.
     */
    public void release() {
        released = true;

        sendReleaseState(true);
    }

    public void restart() {
        released = false;

        sendReleaseState(false);
    }

    public String rhk() {
        return customHeaderKeys;
    }

    /**
     * Sends a 0x400003 record, with null key or value turned into empty strings.
     */
    public void sendMaxyAlarm(String key, String value) {
        try {
            sendRawEvent(String.format("%d,%s,%s,%d", 0x400003, (key == null ? "" : key).replaceAll(",", "^").replaceAll("\n", "|"), (value == null ? "" : value).replaceAll(",", "^").replaceAll("\n", "|"), 0));
        }
        catch (Exception e) {}
    }

    /**
     * Stores the values, then sends them in the same order applyPendingSettings uses, minus the
     * server type. Sends made while unbound are dropped, but the stored values go out on the next
     * connection. Local mode parses heightInfo and widthInfo as ints.
     */
    public void set(String connectionInfo, String appPathInfo, String heightInfo, String widthInfo) {
        configOne = connectionInfo;
        deviceId = appPathInfo;
        configTwo = heightInfo;
        configThree = widthInfo;

        sendSettingCode(connectionInfo);
        sendTimerCode(appPathInfo);
        sendDeviceCode(heightInfo);
        sendStatusCode(widthInfo);
    }

    public void setAutoSendPageStart(boolean autoSendPageStart) {
        this.autoSendPageStart = autoSendPageStart;
    }

    /**
     * commit writes before returning. process calls this from a background task with the zip reply
     * field.
     */
    public void setCompress(boolean enabled) {
        compressEnabled = enabled;

        try {
            SharedPreferences prefs = context.getSharedPreferences("mpas", Context.MODE_PRIVATE);

            synchronized (this) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("mz", enabled);
                editor.commit();
            }
        }
        catch (Exception e) {}
    }

    public void setContext(Context ctx) {
        this.context = ctx;
    }

    /**
     * Example: ("a", "b") produces the string ['a', 'b'] and adds both names to the list
     * setCustomHeaders reads. An empty call leaves both unchanged.
     */
    public void setCustomHeaderKeys(String... args) {
        try {
            if (args.length > 0) {
                customHeaderKeys = "[";

                for (int i = 0; i < args.length; i++) {
                    customHeaderKeyNames.add(args[i]);
                    customHeaderKeys += "'" + args[i] + "'";
                    if (i != args.length - 1) {
                        customHeaderKeys += ", ";
                    }

                }
                customHeaderKeys += "]";
            }
        }
        catch (Exception e) {}
    }

    /**
     * Looks up each registered name in headers exactly as registered, then stores it lowercased.
     * For example, X-Id becomes x-id. A String is stored as is, a one-element List is unwrapped, a
     * longer List is stored as its toString, and any other type or missing key is skipped.
     */
    public void setCustomHeaders(Map<String, ?> headers) {
        try {
            Object object;
            List<?> list;

            for (int i = 0; i < customHeaderKeyNames.size(); i++) {
                object = headers.get(customHeaderKeyNames.get(i));

                if (object instanceof String) {
                    optionalJson.put(customHeaderKeyNames.get(i).toLowerCase(), object);
                } else if (object instanceof List) {
                    list = (List<?>) object;

                    if (list.size() == 1) {
                        optionalJson.put(customHeaderKeyNames.get(i).toLowerCase(), list.get(0));
                    } else {
                        optionalJson.put(customHeaderKeyNames.get(i).toLowerCase(), list.toString());
                    }
                }
            }
        }
        catch (Exception e) {}
    }

    public void setDebug(boolean debug) {
        debugMode = debug;
    }

    public void setForceLogging(boolean  val) {
        forceLogging = val;
    }

    /**
     * Unlike the other optionalJson setters, a JSONException here is rethrown unchecked.
     */
    public void setHomeMode(String type) {
        try {
            optionalJson.put("homeMode", type);
        }
        catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void setLastPageUpdatePeriod(int sec) {
        lastPageUpdatePeriod = sec;
    }

    /**
     * Only the keys matter: each becomes an allowed code, whatever its value. Earlier entries are
     * kept.
     */
    public void setLogTypes(JSONObject values) {
        try {
            Iterator<String> iter = values.keys();

            while (iter.hasNext()) {
                String key = iter.next();

                logTypeFilter.put(key, true);
            }
        }
        catch (Exception e) {}
    }

    public void setLoginComplete(boolean loginComplete) {
        MAXY.loginComplete = loginComplete;
    }

    public void setMaxyInfo(Context ctx) {
        try {
            if (serverUrl.isEmpty()) {
                serverUrl = ctx.getResources().getString(R.string.maxy_server_url);
            }
            postMaxyInfo(ctx, serverUrl, appId, "", serverType, deviceId, token,  "");
        }
        catch (Exception e) {}
    }

    public void setMaxyInfo(Context ctx, String custId, String jsonObjOrJsonStr) {
        try {
            if (serverUrl.isEmpty()) {
                serverUrl = ctx.getResources().getString(R.string.maxy_server_url);
            }

            custId = (custId == null ? "" : custId);
            jsonObjOrJsonStr = (jsonObjOrJsonStr == null ? "" : jsonObjOrJsonStr);
            postMaxyInfo(ctx, serverUrl, appId, custId, serverType, deviceId, token, jsonObjOrJsonStr);
        }
        catch (Exception e) {}
    }

    /**
     * Needs the context field; apply writes the flag asynchronously.
     */
    public void setNetFullMsg(boolean val) {
        netFullMsg = val;

        SharedPreferences prefs = context.getSharedPreferences("mpas", Context.MODE_PRIVATE);

        synchronized (this) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("nfm", val);
            editor.apply();
        }
    }

    public void setOptional(String key, String value) {
        try {
            optionalJson.put(key.toLowerCase(), value);
        }
        catch (JSONException e) {}
    }

    public void setPageLogAddr(String url) {
        pageLogAddr = url;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUI(boolean enabled) {
        uiEnabled = enabled;
    }

    public void setVipYn(String vipYn) {
        this.vipYn = vipYn;
    }

    public void setWebPerfCheckYn(String yn) {
        webPerfCheckYn = yn;
    }

    public void setWebViewClientLog(boolean enabled) {
        this.webViewLogEnabled = enabled;
    }

    public void setWebviewSize(String size) {
        this.webviewSize = size;
    }

    /**
     * Copies each key lowercased with its value as a string. Malformed JSON throws at parsing and
     * leaves optionalJson unchanged.
     */
    public void srh(String headers) {
        try {
            JSONObject object = new JSONObject(headers);
            Iterator<String> iter = object.keys();

            while (iter.hasNext()) {
                String key = iter.next();
                optionalJson.put(key.toLowerCase(), object.getString(key));
            }
        }
        catch (JSONException e) {}
    }

    public void stop() {
        sendStopCode();
    }

    public void stopLogging() {
        sendStopCode();
    }

    /**
     * Fills serverUrl from resources when empty, then runs checkAppStart with the stored app id,
     * server type and device id.
     */
    public void targetAppChk(Context ctx) {
        try {
            if (serverUrl.isEmpty()) {
                serverUrl = ctx.getResources().getString(R.string.maxy_server_url);
            }
            checkAppStart(ctx, serverUrl, appId, serverType, deviceId);
        }
        catch (Exception e) {}
    }

    /**
     * Unbinds only in remote mode. Exceptions, such as those from an unset context, are swallowed.
     */
    public void teminate() {
        try {
            if (useRemoteService) {
                context.unbindService(serviceConnection);
            }
        }
        catch (Exception e) {}
    }

    public String wvs() {
        return webviewSize;
    }

    public boolean asps() {
        return autoSendPageStart;
    }

    public boolean debug() {
        return debugMode;
    }

    public boolean webViewClientLog() {
        return webViewLogEnabled;
    }

    /**
     * Sends a 0x400001 record. A null key or obj throws inside the try, and nothing is sent.
     */
    public void customEvent(String key, JSONObject obj) {
        try {
            sendRawEvent(String.format("%d,%s,%s,%d", 0x400001, key.replaceAll(",", "^").replaceAll("\n", "|"), obj.toString().replaceAll(",", "^").replaceAll("\n", "|"), 0));
        }
        catch (Exception e) {}
    }

    /**
     * Sends a 0x100003 record named exception, with the class and localized message as text.
     */
    public void error(Exception exception) {
        try {
            sendRawEvent(String.format("%d,%s,%s,%d", 0x100003, "exception", (String.valueOf(exception.getClass()) + ": " + exception.getLocalizedMessage()).replaceAll(",", "^").replaceAll("\n", "|"), 0));
        }
        catch (Exception e) {}
    }

    /**
     * Builds a one-field record. For example, mode 0x100004 gives "1048580", then sendEventRecord
     * appends the timestamp.
     */
    public void event(long mode) {
        try {
            sendRawEvent(String.format("%d", mode));
        }
        catch (Exception e) {}
    }

    /**
     * The screen and url arguments must be non-null; a null one throws inside the try, and nothing
     * is sent.
     */
    public void event(long mode, String screen, String url, long etc) {
        try {
            sendRawEvent(String.format("%d,%s,%s,%d", mode, screen.replaceAll(",", "^").replaceAll("\n", "|"), url.replaceAll(",", "^").replaceAll("\n", "|"), etc));
        }
        catch (Exception e) {}
    }

    /**
     * Passes stamp straight to sendEventRecord, where 0 still means the current time.
     */
    public void event(long mode, String screen, String url, long etc, long stamp) {
        try {
            sendEventRecord(String.format("%d,%s,%s,%d", mode, screen.replaceAll(",", "^").replaceAll("\n", "|"), url.replaceAll(",", "^").replaceAll("\n", "|"), etc), stamp);
        }
        catch (Exception e) {}
    }

    /**
     * Takes etc and the timestamp from the interval. A null interval throws inside the try, and
     * nothing is sent.
     */
    public void event(long mode, String screen, String url, IntervalT interval) {
        try {
            long etc = interval.end();
            long stamp = interval.logtm();

            sendEventRecord(String.format("%d,%s,%s,%d", mode, screen.replaceAll(",", "^").replaceAll("\n", "|"), url.replaceAll(",", "^").replaceAll("\n", "|"), etc), stamp);
        } catch (Exception e) {
        }
    }

    public void event(String eventRecord) {
        sendEventRecord(eventRecord, 0);
    }

    public void event(String eventRecord, long logMillis) {
        try {
            sendEventRecord(eventRecord, logMillis);
        }
        catch (Exception e) {}
    }

    /**
     * Reads key, value, logtm and interval in that order. A missing field stops reading, leaving
     * the rest at their defaults. Example: without interval, etc stays 0, httpRespCode stays -1
     * and bRes stays true. Unknown type strings send nothing.
     */
    public void event(String type, JSONObject obj) {
        String screen = "";
        long logMillis = 0, etc = 0;
        String url = "";
        String resText = "";
        boolean bRes = true;
        int httpRespCode = -1;

        try {
            screen = obj.getString("key");
            url = obj.getString("value");
            logMillis = obj.getLong("logtm");
            etc = obj.getLong("interval");

            try {
                httpRespCode = obj.getInt("httpResponseCode");
            }
            catch (Exception e) {}

            try {
                resText = obj.getString("reqMsg");
            }
            catch (Exception e) {}

            bRes = obj.getBoolean("isSuccess");
        }
        catch (Exception e) {}

        // The decimal codes equal those of the typed methods: 1048577 is 0x100001, 1048578 is
        // 0x100002, 1048592 is 0x100010 and 1048593 is 0x100011.
        switch (type) {
            case "event_StartNativeAction":
                getInstance().event(1048577, screen, url, 0, logMillis);

                break;
            case "event_EndNativeAction":
                getInstance().event(1048578, screen, url, etc, logMillis);

                break;
            case "event_StartNativePage":
                getInstance().event(1048592, screen, url, 0, logMillis);

                break;
            case "event_EndNativePage":
                getInstance().event(1048593, screen, url, etc, logMillis);

                break;
            case "event_ResponseNativeHttp":
                if (httpRespCode != -1) {
                    // Rebuilds an interval ending at logtm. Example: logtm 5000 and interval 300
                    // give IntervalT(4700, 5000), carrying reqMsg as the request text.
                    IntervalT iInterval = new IntervalT(logMillis -etc, logMillis);
                    iInterval.setReqMsg(resText);
                    getInstance().event_ResponseNativeHttp(screen, url, iInterval, httpRespCode);
                }
                else {
                    // Without a status code, two records go out, mirroring sendResponseSize: a
                    // result record, then a 0x80003 timing record carrying the elapsed value.
                    if (bRes == true) {
                        getInstance().event(0x80002, screen, "", 0, logMillis);
                        getInstance().event(0x80003, screen, url, etc, logMillis);
                    }
                    else {
                        getInstance().event(0x80004, screen, url, 0, logMillis);
                        getInstance().event(0x80003, screen, "", etc, logMillis);
                    }
                }

                break;
            case "event_RequestNativeHttp":
                getInstance().event(0x80001, screen, url, 0, logMillis);

                break;
            case "event_ErrorNativeAction":
                getInstance().event(0x100003, screen, url, 0, logMillis);

                break;
            case "event_Error":
                getInstance().event_Error(screen, url);

                break;
            case "event_CustomTag":
                getInstance().event(0x400001, screen, url, etc, logMillis);

                break;
            case "event_CustomError":
                getInstance().event(0x400002, screen, url, etc, logMillis);

                break;
            case "event_Click":
                getInstance().event(0x100013, screen, url, etc, logMillis);

                break;
        }
    }

    /**
     * Sends a 0x100012 record, with null code or desc turned into empty strings.
     */
    public void event_BizError(String code, String desc) {
        try {
            getInstance().event(String.format("%d,%s,%s,%d", 0x100012, (code == null ? "" : code).replaceAll(",", "^").replaceAll("\n", "|"), (desc == null ? "" : desc).replaceAll(",", "^").replaceAll("\n", "|"), 0));
        }
        catch (Exception e) {}
    }

    public void event_Click(String name, String value) {
        try {
            getInstance().event(String.format("%d,%s,%s,%d", 0x100013, (name == null ? "" : name).replaceAll(",", "^").replaceAll("\n", "|"), (value == null ? "" : value).replaceAll(",", "^").replaceAll("\n", "|"), 0));
        }
        catch (Exception e) {}
    }

    public void event_CustomError(String key, String obj) {
        try {
            sendRawEvent(String.format("%d,%s,%s,%d", 0x400002, (key == null ? "" : key).replaceAll(",", "^").replaceAll("\n", "|"), (obj == null ? "" : obj).replaceAll(",", "^").replaceAll("\n", "|"), 0));
        }
        catch (Exception e) {}
    }

    public void event_CustomTag(String key, String obj) {
        try {
            sendRawEvent(String.format("%d,%s,%s,%d", 0x400001, (key == null ? "" : key).replaceAll(",", "^").replaceAll("\n", "|"), (obj == null ? "" : obj).replaceAll(",", "^").replaceAll("\n", "|"), 0));
        }
        catch (Exception e) {}
    }

    /**
     * Null or empty links are ignored. Otherwise the link is kept for dl() and sent as a 0x100008
     * record.
     */
    public void event_DeepLink(String link) {
        try {
            if (link == null || link.isEmpty()) {
                return;
            }

            deepLink = link;
            sendRawEvent(String.format("%d,%s,%s,%d", 0x100008, link.replaceAll(",", "^").replaceAll("\n", "|"), "", 0));
        }
        catch (Exception e) {}
    }

    /**
     * Sends a 0x100002 record whose fourth field and timestamp come from the interval, or 0 and
     * now without one.
     */
    public void event_EndNativeAction(String actionName, String url, IntervalT interval) {
        long logMillis = 0, etc = 0;

        if (interval != null) {
            try {
                etc = interval.end();
                logMillis = interval.logtm();
            }
            catch (Exception e) {}
        }

        try {
            getInstance().event(String.format("%d,%s,%s,%d", 0x100002, (actionName == null ? "" : actionName).replaceAll(",", "^").replaceAll("\n", "|"), (url == null ? "" : url).replaceAll(",", "^").replaceAll("\n", "|"), etc), logMillis);
        }
        catch (Exception e) {}
    }

    /**
     * Sends nothing when the interval already reports isEnd(). Otherwise it sends a 0x100011
     * record with the interval's timing.
     */
    public void event_EndNativePage(String pageName, String url, IntervalT interval) {
        long logMillis = 0, etc = 0;

        if (interval != null) {
            try {
                if (interval.isEnd() == true) {
                    return;
                }
            }
            catch (Exception e) {}
        }

        if (interval != null) {
            try {
                etc = interval.end();
                logMillis = interval.logtm();
            }
            catch (Exception e) {}
        }

        try {
            getInstance().event(String.format("%d,%s,%s,%d", 0x100011, (pageName == null ? "" : pageName).replaceAll(",", "^").replaceAll("\n", "|"), (url == null ? "" : url).replaceAll(",", "^").replaceAll("\n", "|"), etc), logMillis);
        }
        catch (Exception e) {}
    }

    public void event_Error(String errorName, String detail) {
        event_Error(errorName, detail, null);
    }

    public void event_Error(String errorName, String detail, IntervalT interval) {
        long logMillis = 0, etc = 0;

        if (interval != null) {
            try {
                etc = interval.end();
                logMillis = interval.logtm();
            }
            catch (Exception e) {}
        }

        errorName = (errorName == null ? "" : errorName);

        try {
            getInstance().event(String.format("%d,%s,%s,%d", (errorName.indexOf("http://") == 0 || errorName.indexOf("https://") == 0 ? 0x80005 : 0x100003), errorName.replaceAll(",", "^").replaceAll("\n", "|"), (detail == null ? "" : detail).replaceAll(",", "^").replaceAll("\n", "|"), etc), logMillis);
        }
        catch (Exception e) {}
    }

    /**
     * Sends a 0x100003 record with no timing.
     */
    public void event_ErrorNativeAction(String errorName, String detail) {
        try {
            getInstance().event(String.format("%d,%s,%s,%d", 0x100003, (errorName == null ? "" : errorName).replaceAll(",", "^").replaceAll("\n", "|"), (detail == null ? "" : detail).replaceAll(",", "^").replaceAll("\n", "|"), 0));
        }
        catch (Exception e) {}
    }

    /**
     * Sends a 0x80001 record and returns an IntervalT built from the request text.
     * sendResponseDetail later reads that text through rqm().
     */
    public IntervalT event_RequestNativeHttp(String key, String obj) {
        key = (key == null ? "" : key);
        obj = (obj == null ? "" : obj);

        try {
            getInstance().event(String.format("%d,%s,%s,%d", 0x80001, key.replaceAll(",", "^").replaceAll("\n", "|"), obj.replaceAll(",", "^").replaceAll("\n", "|"), 0));
        }
        catch (Exception e) {}

        return new IntervalT(obj);
    }

    public void event_ResponseNativeHttp(String key, String obj, IntervalT interval, boolean success) {
        sendResponseSize(key, obj, "", interval, success);
    }

    /**
     * These int overloads always report success with the status text, so sendResponseDetail picks
     * the code from the status alone.
     */
    public void event_ResponseNativeHttp(String key, String obj, IntervalT interval, int responseCode) {
        sendResponseDetail(key, obj, "", interval, true, responseCode + "");
    }

    public void event_ResponseNativeHttp(String key, String obj, IntervalT interval, boolean success, int responseCode) {
        sendResponseDetail(key, obj, "", interval, success, responseCode + "");
    }

    /**
     * Same as the matching overloads above, except that the hash is passed through and appended
     * after the marker.
     */
    public void event_ResponseNativeHttp_Jennifer(String key, String obj, String hash, IntervalT interval, boolean success) {
        sendResponseSize(key, obj, hash, interval, success);
    }

    public void event_ResponseNativeHttp_Jennifer(String key, String obj, String hash, IntervalT interval, int responseCode) {
        sendResponseDetail(key, obj, hash, interval, true, responseCode + "");
    }

    public void event_ResponseNativeHttp_Jennifer(String key, String obj, String hash, IntervalT interval, boolean success, int responseCode) {
        sendResponseDetail(key, obj, hash, interval, success, responseCode + "");
    }

    public IntervalT event_StartNativeAction(String actionName, String url) {
        try {
            getInstance().event(String.format("%d,%s,%s,%d", 0x100001, (actionName == null ? "" : actionName).replaceAll(",", "^").replaceAll("\n", "|"), (url == null ? "" : url).replaceAll(",", "^").replaceAll("\n", "|"), 0));
        }
        catch (Exception e) {}

        return new IntervalT();
    }

    /**
     * Cuts the escaped url to 1000 characters; a 1500-character url keeps its first 1000.
     */
    public IntervalT event_StartNativePage(String pageName, String url) {
        try {
            url = (url == null ? "" : url).replaceAll(",", "^").replaceAll("\n", "|");
            getInstance().event(String.format("%d,%s,%s,%d", 0x100010, (pageName == null ? "" : pageName).replaceAll(",", "^").replaceAll("\n", "|"), url.substring(0, (url.length() <= 1000 ? url.length() : 1000)), 0));
        }
        catch (Exception e) {}

        return new IntervalT();
    }

    public IntervalT event_StartNativePage(String pageName, String url, Object view) {
        return event_StartNativePage(pageName, url, view, 0);
    }

    /**
     * Sends the 0x100010 start record, then posts a task to the Activity's decor view or to the
     * View. When the task runs, it sends a 0x100011 record with the elapsed time since start.
     * Other view types get only the start record.
     */
    public IntervalT event_StartNativePage(String pageName, String url, Object view, long logMillis) {
        long startAt = logMillis;

        pageName = (pageName == null ? "" : pageName);

        try {
            getInstance().event(String.format("%d,%s,%s,%d", 0x100010, pageName.replaceAll(",", "^").replaceAll("\n", "|"), (url == null ? "" : url).replaceAll(",", "^").replaceAll("\n", "|"), 0), logMillis);

            if (logMillis == 0) {
                startAt = System.currentTimeMillis();
            }

            final String pageText = pageName.replaceAll(",", "^").replaceAll("\n", "|");
            final long start = startAt;

            // the posted task runs after the first layout, giving the screen load time
            if (view instanceof Activity) {
                ((Activity)view).getWindow().getDecorView().post(() -> {
                    long renderTime = System.currentTimeMillis() - start;

                    if (getInstance().debug()) {
                        Log.d(tag, "Screen Load Time(A): " + renderTime + "ms");
                    }

                    getInstance().event(String.format("%d,%s,%s,%d", 0x100011, pageText, "", renderTime), start + renderTime);
                });
            }
            else if (view instanceof View) {
                ((View)view).post(() -> {
                    long end = System.currentTimeMillis();
                    long renderTime = end - start;

                    if (getInstance().debug()) {
                        Log.d(tag, "Screen Load Time(V): " + renderTime + "ms");
                    }

                    getInstance().event(String.format("%d,%s,%s,%d", 0x100011, pageText, "", renderTime), end);
                });
            }
        } catch (Exception e) {
        }

        return new IntervalT();
    }

    /**
     * Runs one server call chosen by type: 0 is targetAppChk, 1 is setMaxyInfo, and 2 downloads a
     * file. It records the target in requestUrl, the status or error in resultText, and a label in
     * taskName for handleResult.
     */
    public class HttpTask extends BaseTask {
        public String targetServerType = "0";
        public int connectTimeout = 10000;
        public int readTimeout = 30000;
        public int requestCount = 0;
        public final int maxRetry;
        public String taskName;
        public String requestUrl;
        public String resultText;
        public Context context;
        public String url;
        public int type;

        public HttpTask(Context context, String url, int type) {
            maxRetry = 3;
            taskName = "";
            requestUrl = "";
            resultText = "";
            this.context = context;
            this.url = url;
            this.type = type;
        }

        @Override
        public Object doInBackground(Object[] params) {
            return process((String[]) params);
        }

        /**
         * GETs fileUrl and accepts only 200 or 201; any other status returns the response message.
         * On success it stores the body as j and the last path segment as jf in the mpas
         * preferences.
         */
        public final String download(String fileUrl) {
            this.requestUrl = fileUrl;
            String result = "";
            ByteArrayOutputStream output;
            InputStream input = null;
            HttpURLConnection connection = null;

            try {
                new IntervalT();
                connection = (HttpURLConnection) new URL(fileUrl).openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                connection.connect();

                int responseCode = connection.getResponseCode();
                resultText = "" + responseCode;

                if (isDebugMode(MAXY.this)) {
                    Log.d(tag, "\uc751\ub2f5\uac12 ::::::::: code : " + responseCode);
                }

                if (200 != responseCode && 201 != responseCode) {
                    return connection.getResponseMessage();
                }

                output = new ByteArrayOutputStream();
                input = new BufferedInputStream(connection.getInputStream());
                byte[] buffer = new byte[1024];
                int read;

                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }

                result = new String(output.toByteArray(), "UTF-8");
            } catch (Exception e) {
                resultText = e.getMessage();
                closeQuietly(input, connection);
                return result;
            }

            try {
                SharedPreferences prefs = getContext(MAXY.this).getSharedPreferences("mpas", Context.MODE_PRIVATE);

                synchronized (this) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("jf", fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
                    editor.putString("j", result);
                    editor.commit();
                }

                if (isDebugMode(MAXY.this)) {
                    Log.d(tag, "\uc751\ub2f5\uac12 ::::::::: data : " + result);
                }

                output.close();
                input.close();

                return result;
            } catch (Exception e) {
                resultText = e.getMessage();
            }

            return result;
        }

        /**
         * POSTs params as a form body, or GETs when params are empty, with the configured
         * timeouts. It returns the body for 200 or 201, the response message for other statuses,
         * and "" on an exception.
         */
        public final String post(String targetUrl, String params) {
            String result = "";
            // Holds the URL and parameters joined for reporting only; handleResult puts it in the
            // url field of its record.
            requestUrl = targetUrl + "&" + params;
            HttpURLConnection connection = null;
            OutputStream outputStream = null;
            InputStream input = null;

            try {
                new IntervalT();
                connection = (HttpURLConnection) new URL(targetUrl).openConnection();

                if (params != null && !params.isEmpty()) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.setDefaultUseCaches(false);
                    connection.setInstanceFollowRedirects(false);
                    connection.setAllowUserInteraction(false);
                } else {
                    connection.setRequestMethod("GET");
                }

                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                if (isDebugMode(MAXY.this)) {
                    Log.d(tag, "MAXY url : " + targetUrl);
                    Log.d(tag, "MAXY request : " + params);
                }

                connection.connect();

                if (params != null && !params.isEmpty()) {
                    outputStream = connection.getOutputStream();
                    outputStream.write(params.getBytes("UTF-8"));
                    outputStream.flush();
                    outputStream.close();
                }

                int responseCode = connection.getResponseCode();
                resultText = "" + responseCode;

                if (200 != responseCode && 201 != responseCode) {
                    return connection.getResponseMessage();
                }

                ByteArrayOutputStream output = new ByteArrayOutputStream();
                input = new BufferedInputStream(connection.getInputStream());
                byte[] buffer = new byte[1024];
                int read;

                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }

                result = new String(output.toByteArray(), "UTF-8");
                output.close();
                input.close();

                return result;
            } catch (Exception e) {
                e.printStackTrace();
                resultText = e.getMessage();
                closeQuietly(outputStream, null);
                closeQuietly(input, connection);
            }

            return result;
        }

        /**
         * For type 0 it posts and then applies the reply. Types 1 and 2 only post or download, and
         * their result is null.
         */
        public String process(final String[] params) {
            String result = "";

            try {
                if (type == 0) {
                    taskName = "targetAppChk";
                    targetServerType = params[1];
                    String response = "";

                    // retries only while logging is forced and no valid JSON came back
                    for (int i = 0; i < 3; i++) {
                        response = post(url, params[0]);

                        if (!isForceLogging(MAXY.this)) {
                            break;
                        }

                        if (response != null && !response.isEmpty()) {
                            try {
                                new JSONObject(response);
                                break;
                            } catch (Exception e) {
                            }
                        }

                        // When all three forced attempts fail, a fresh type 0 task is scheduled
                        // for 60000 ms later. Each round that fails again schedules another.
                        if (i == 2) {
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    new HttpTask(context, url, 0).execute(new String[]{params[0], params[1]});
                                    cancel();
                                }
                            }, 60000L);
                        }
                    }

                    result = response;
                }

                if (type == 1) {
                    taskName = "setMaxyInfo";
                    post(url, params[0]);
                }

                if (type == 2) {
                    taskName = "jsDownload";
                    download(url);
                }
            } catch (Exception e) {
            }

            if (isDebugMode(MAXY.this)) {
                Log.d(tag, "MAXY response : " + result);
            }

            if (type == 0) {
                try {
                    String logAddr = "";
                    String pageAddr = "";

                    try {
                        // Default addresses replace a fixed path segment of the server URL. A
                        // reply value that is empty or "app" keeps these defaults.
                        logAddr = getServerUrl(MAXY.this).replace("minkSvc", "logCollect.maxy");
                        pageAddr = getServerUrl(MAXY.this).replace("minkSvc", "pageInfoCollect.maxy");
                    } catch (Exception e) {
                    }

                    JSONObject object = new JSONObject(result);

                    // LogAddr, deviceId, useYn, LoggingInterval and BundleUnits are required. A
                    // missing one throws into the outer catch, which turns logging off unless it
                    // is forced.
                    String resLogAddr = object.getJSONObject("res").getString("LogAddr");
                    if (!resLogAddr.isEmpty() && !resLogAddr.equalsIgnoreCase("app")) {
                        logAddr = resLogAddr;
                    }

                    String resDeviceId = object.getJSONObject("res").getString("deviceId");
                    String useYn = object.getJSONObject("res").getString("useYn");
                    String loggingInterval = object.getJSONObject("res").getString("LoggingInterval");
                    String bundleUnits = object.getJSONObject("res").getString("BundleUnits");

                    try {
                        JSONObject logTypes = object.getJSONObject("res").getJSONObject("logType");
                        MAXY.this.setLogTypes(logTypes);
                    } catch (Exception e) {
                    }

                    try {
                        String value = object.getJSONObject("res").getString("webPerfCheckYn");
                        MAXY.this.setWebPerfCheckYn(value);
                    } catch (Exception e) {
                    }

                    try {
                        String value = object.getJSONObject("res").getString("vipYn");
                        MAXY.this.setVipYn(value);
                    } catch (Exception e) {
                    }

                    try {
                        String value = object.getJSONObject("res").getString("PageLogAddr");
                        // Joins the log and page addresses with a fixed separator into one string,
                        // which set() later sends as the log address.
                        logAddr = logAddr + "#lorsanix#" + (!value.isEmpty() && !value.equalsIgnoreCase("app") ? value : pageAddr);
                    } catch (Exception e) {
                    }

                    synchronized (MAXY.this) {
                        try {
                            // Replaced under the instance lock so that sendEventRecord, also
                            // synchronized on the instance, never sees a half-filled list.
                            getExceptStrings(MAXY.this).clear();
                            for (int i = 0; i < object.getJSONObject("res").getJSONArray("exceptStr").length(); i++) {
                                getExceptStrings(MAXY.this).add(object.getJSONObject("res").getJSONArray("exceptStr").get(i).toString());
                            }
                        } catch (Exception e) {
                        }
                    }

                    jsCheck:
                    {
                        String jsUrl;

                        try {
                            // A reply without jsUrl clears the stored file name and contents.
                            jsUrl = object.getJSONObject("res").getString("jsUrl");
                        } catch (Exception e) {
                            SharedPreferences prefs = getContext(MAXY.this).getSharedPreferences("mpas", Context.MODE_PRIVATE);

                            synchronized (this) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("jf", "");
                                editor.putString("j", "");
                                editor.commit();
                            }
                            break jsCheck;
                        }

                        try {
                            SharedPreferences prefs = getContext(MAXY.this).getSharedPreferences("mpas", Context.MODE_PRIVATE);
                            String savedFile = prefs.getString("jf", "");

                            if (!jsUrl.isEmpty()) {
                                // download only when the stored file name differs
                                if (savedFile.isEmpty() || jsUrl.lastIndexOf(savedFile) <= 0) {
                                    new HttpTask(this.context, jsUrl, 2).execute(new String[0]);
                                }
                            } else {
                                synchronized (this) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("jf", "");
                                    editor.putString("j", "");
                                    editor.commit();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    try {
                        String value = object.getJSONObject("res").getString("zip");
                        MAXY.this.setCompress(value.equalsIgnoreCase("Y"));
                    } catch (Exception e) {
                    }

                    try {
                        int period = object.getJSONObject("res").getInt("pageLogPeriod");
                        MAXY.this.setLastPageUpdatePeriod(period);
                    } catch (Exception e) {
                    }

                    try {
                        String value = object.getJSONObject("res").getString("info");
                        MAXY.this.setUI(value.equalsIgnoreCase("Y"));
                    } catch (Exception e) {
                    }

                    try {
                        String value = object.getJSONObject("res").getString("netFullMsg");
                        MAXY.this.setNetFullMsg(value.equalsIgnoreCase("Y"));
                    } catch (Exception e) {
                    }

                    // Logging is enabled before the settings are sent, and the server type follows
                    // them.
                    if (useYn.equalsIgnoreCase("Y")) {
                        setLoggingEnabled(MAXY.this, true);
                        MAXY.this.set(logAddr, resDeviceId, loggingInterval, bundleUnits);
                        sendLevelString(MAXY.this, targetServerType);
                    } else {
                        setLoggingEnabled(MAXY.this, false);
                        runFlush(MAXY.this);
                    }
                } catch (Exception e) {
                    // Unparseable or incomplete replies turn logging off and flush, unless
                    // forceLogging keeps it on.
                    try {
                        if (!isForceLogging(MAXY.this)) {
                            setLoggingEnabled(MAXY.this, false);
                            runFlush(MAXY.this);
                        }
                    } catch (Exception e1) {
                    }
                }

                return result;
            }

            return null;
        }

        public void setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
        }

        @Override
        public void onPostExecute(Object result) {
            // The result is cast to String; types 1 and 2 deliver null here.
            handleResult((String) result);
        }

        @Override
        public void onPreExecute() {
        }

        public void setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
        }

        /**
         * Closes the stream if present, ignoring errors, then disconnects the connection if one is
         * given.
         */
        private void closeQuietly(Closeable stream, HttpURLConnection connection) {
            try {
                if (stream != null) stream.close();
            } catch (Exception ignore) {
            }
            if (connection != null) connection.disconnect();
        }

        /**
         * Sends a 65540 (0x10004) record with the task name and a JSON of url and res. For type 0,
         * when the response dialog is enabled and the result is non-empty, it also shows the raw
         * reply in a dialog.
         */
        public void handleResult(String result) {
            try {
                JSONObject object = new JSONObject();
                object.put("url", requestUrl);
                object.put("res", resultText);
                getInstance().event(String.format("%d,%s,%s,%d", 65540L, taskName, object.toString().replaceAll(",", "^").replaceAll("\n", "|"), 0));
            } catch (Exception e) {
            }

            if (type == 0) {
                try {
                    if (isResponseDialogEnabled(MAXY.this) && !result.isEmpty()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("targetAppChk res\n" + result)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                    }
                                }).create();
                        builder.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
