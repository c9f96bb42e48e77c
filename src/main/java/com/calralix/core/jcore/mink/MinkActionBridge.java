/*
 * Bridges string commands from forms and web pages to device features, Mink server requests and
 * app-update handling, keeping all of its state in static fields. One of init, initAndSetup,
 * initGcm or initialize must run first to capture the Activity and FormView; until coreView is
 * set, dispatch returns an empty string. dispatch maps a command name to a helper that either
 * answers at once or starts an activity with a request code; handleActivityResult later maps that
 * code to an event type, stores the value in the _MOBILE_ variable and runs the named binding.
 * Server calls share the GlobalCommonData singleton, so each sets the class ID it needs before
 * building its parameters. Version checks post Messages to updateHandler, which drives download,
 * install and exit.
 */
package com.calralix.core.jcore.mink;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.dalvevan.CMinkConfig;
import com.dalvevan.GlobalCommonData;
import com.dalvevan.action.CMinkBarcodeCreator;
import com.dalvevan.action.CMinkCamera;
import com.dalvevan.action.CMinkCommonUtil;
import com.dalvevan.action.CMinkContacts;
import com.dalvevan.action.CMinkDeviceInfo;
import com.dalvevan.action.CMinkDocDownload;
import com.dalvevan.action.CDorveDex;
import com.dalvevan.action.CMinkExplorer;
import com.dalvevan.action.CMinkGallery;
import com.dalvevan.action.CMinkGps;
import com.dalvevan.action.CMinkPlayerVideo;
import com.dalvevan.action.CMinkShare;
import com.dalvevan.action.CMinkSms;
import com.dalvevan.action.CMinkUploadFile;
import com.dalvevan.action.CMinkVideo;
import com.dalvevan.action.CMinkVideoRecord;
import com.dalvevan.comm.CGlobalCookie;
import com.dalvevan.comm.CMinkUtils;
import com.dalvevan.contacts.util.AsyncContactSaveDB;
import com.dalvevan.download.CDownload;
import com.dalvevan.exception.CMinkException;
import com.dalvevan.gcm.GCMManager;
import com.dalvevan.listener.IAlarmListener;
import com.dalvevan.request.CMinkConnection;
import com.dalvevan.request.CMinkParams;
import com.dalvevan.sign.CSignResourceData;
import com.dalvevan.sign.SignActivity;
import com.dalvevan.uploader.CFileManagerDefine;
import com.dalvevan.xml.SAXHelper;

import app.formula.CellValue;
import app.host.AppHost;
import app.host.CustomViewCallback;
import app.host.TempFiles;
import app.device.DeviceHelper;
import app.ui.screen.FormView;
import d.f.a.i.task.FileLoadTask;
import app.settings.AppSettings;
import app.core.push.firebase.FirebaseHelper;
import com.zalmera.onehrdev.R;
import app.core.res.StringIds;
import app.log.LogDispatcher;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Set;

import kr.co.lorsanix.alarm.AlarmMgr;

public class MinkActionBridge {

    /**
     * Captured from the FormView's context by the init methods; init, initAndSetup and initGcm set
     * it only while it is still null, while initialize always replaces it. The server requests and
     * updateHandler use this field, not the Activity passed to the command helpers.
     */
    static Activity activity;
    /**
     * Sent as platform_cd by checkVersion; requestMink instead reads the platform code from the
     * view's host, so changing this field does not affect requestMink.
     */
    public static String platformCode = "2000012";
    public static FormView coreView;
    /**
     * Replaced by initHelper, initGcm and initialize, and destroyed by cleanup.
     */
    static LorsanixHandler lorsanixHandler;
    /**
     * Created lazily on the first beep and kept for the life of the process, so the sample is
     * loaded only once.
     */
    private static SoundPool soundPool;

    private static int soundId;
    /**
     * These four values are the Message.what codes that updateHandler tells apart; they must stay
     * distinct from each other and from CDownload.DIALOG_CANCEL_AND_EXIT.
     */
    private static int APK_DOWNLOAD_COMPLETE = 10000;
    private static int TOAST_MESSAGE = 10001;
    private static int APK_UPDATE_NO_URL = 1999;
    private static int APK_UPDATE_WITH_URL = 2999;

    /**
     * An empty saved language leaves whatever language GlobalCommonData already holds.
     */
    static public void applyLanguageFromSettings() {
        String savedLang = AppSettings.languageName;
        if (!savedLang.isEmpty()) {
            GlobalCommonData.instance().setLanguage(savedLang);
        }
    }

    /** AppSettings calls this after a language switch, so that Mink requests carry the new language. */
    static public void refreshLanguage() {
        applyLanguageFromSettings();
    }

    static public void setDeviceLanguage(Activity context) {
        // Takes the language from the device settings instead of the app settings; whichever of
        // this and applyLanguageFromSettings runs last wins.
        String language = CMinkUtils.getLorsaNix_OS_Language(context);
        GlobalCommonData.instance().setLanguage(language);
    }

    static public void init(FormView view) {

        // Only the first call captures the Activity and view; later calls keep them but still
        // refresh the connector and update URLs below.
        if (activity == null) {
            activity = view.getJContext().getActivity();
            coreView = view;
        }

        GlobalCommonData.instance().setMinkConnectorUrl(view.getCoreView().getMinkUrl());
        GlobalCommonData.instance().setApkDownLoadUrl(view.getCoreView().getUpdateUrl());
        // Dialog style 0 is always set here and in initialize.
        GlobalCommonData.instance().setApkDownDialogStyle(0);
    }

    static public void setPlatformCode(String code) {
        platformCode = code;
    }

    /**
     * Any value other than "true" (case-insensitive) clears the flag. Exceptions are swallowed, so
     * a null param leaves the window unchanged and still returns "".
     */
    static public String setSecureFlag(Activity activity, String param) {
        try {
            // FLAG_SECURE makes the system block screenshots and showing the window on non-secure
            // displays.
            if (param.equalsIgnoreCase("true")) {
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
        }

        return "";
    }

    private static String shareContent(Activity activity, String params,
                                       String rid) {
        try {
            // Started without a request code, so no result comes back through
            // handleActivityResult.
            Intent intent = new Intent(activity, CMinkShare.class);
            intent.putExtra("formid", rid);
            intent.putExtra("params", params);
            activity.startActivity(intent);
        } catch (Exception e) {

            TempFiles.logException(e);
        }
        return "";
    }

    /**
     * Started with request code 2001; on RESULT_OK handleActivityResult reports event type 135 and
     * calls coreView.onSignCompleted.
     */
    static public String startSign(Activity activity, String params, String rid) {

        Intent intent = new Intent(activity, SignActivity.class);
        // The signature screen receives its layout ids and fixed labels from buildSignResources.
        CSignResourceData resData = buildSignResources();
        intent.putExtra("sign_resources", resData);

        intent.putExtra("formid", rid);
        intent.putExtra("params", params);
        activity.startActivityForResult(intent, 2001);
        return "";
    }

    private static String startSms(Activity activity, String params, String rid) {

        // No request code is used, so sending an SMS produces no result event.
        Intent intent = new Intent(activity, CMinkSms.class);
        intent.putExtra("formid", rid);
        intent.putExtra("params", params);
        activity.startActivity(intent);
        return "";
    }

    static public String playSound(Activity context, String param, String rid) {

        // Only an empty param or "beep" plays a sound; any other value returns "" and does
        // nothing.
        if ((param.isEmpty()) || (param.equalsIgnoreCase("beep"))) {
            int cnt = 0;
            try {

                if (soundPool == null) {
                    soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
                    soundId = soundPool.load(context, R.raw.beep, 1);
                }
                // the sample may not be loaded yet, so retry for a while
                while (soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f) == 0 && cnt < 1000) {
                    cnt++;
                    SystemClock.sleep(10);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    static public String startTest(Activity activity, String params, String rid) {

        // Runs FileLoadTask on the current form view with no arguments; this is the command "T" in
        // dispatch.
        FileLoadTask task = new FileLoadTask(coreView);
        String[] strParam = {};
        task.execute(strParam);

        return "";
    }

    static public String handleGallery(Activity activity, String params,
                                       String rid) {
        // Expects "add|path" or "remove|path"; a single field does nothing. For example "remove|x"
        // deletes the media entries for the expanded path of x.
        String[] param = params.split("\\|");
        if (param.length > 1) {
            if (param[0].equalsIgnoreCase("add")) {

                // expandPath is applied first, so the path may use whatever placeholders
                // AppSettings understands.
                String filePath = AppSettings.expandPath(param[1]);
                DeviceHelper.refreshImageInMediaStore(filePath, activity);
            } else if (param[0].equalsIgnoreCase("remove")) {
                String[] fileToRemove = new String[]{AppSettings.expandPath(param[1])};
                DeviceHelper.deleteMediaEntries(fileToRemove, activity);
            }
        }
        return "";
    }

    /**
     * Like init, captures the Activity and view only when none is held yet, then checks the server
     * for a newer app version at once.
     */
    static public void initAndSetup(FormView formView) {
        if (activity == null) {
            activity = formView.getJContext().getActivity();
            coreView = formView;
        }
        checkVersion();
    }

    private static String startFileUpload(Activity activity, String param,
                                          String rid) {

        // Expects "serverUrl|filePath"; with fewer than two fields nothing is started and "" is
        // returned.
        String[] fields = param.split("\\|");
        if (fields.length < 2) {
            return "";
        }

        Intent intent = new Intent(activity, CMinkUploadFile.class);
        intent.putExtra("formid", rid);
        // The regex removes a literal backslash followed by "n" (not a newline character), then
        // trims; for example "srv\n |x" gives "srv" as server URL.
        intent.putExtra("serverurl", fields[0].replaceAll("\\\\n", "").trim());
        intent.putExtra("filepath", fields[1].replaceAll("\\\\n", "").trim());
        CFileManagerDefine.FileUploadDialog dialog = buildUploadDialog();
        intent.putExtra("dialog_resources", dialog);
        // Request code 1005 comes back through handleActivityResult as event type 130.
        activity.startActivityForResult(intent, 1005);

        Log.w("lorsanix", "mink Upload " + param);
        return "";
    }

    /**
     * Sends params to the server synchronously and returns its raw reply, or "[code] message" when
     * the connection raises CMinkException; "" when the view has no Activity.
     */
    static public String requestMink(FormView view, String url, String params,
                                     String unitmode) {
        Activity activity = view.getJContext().getActivity();
        if (activity == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        String minkResult = "";

        try {

            CMinkParams minkParams = new CMinkParams();
            minkParams.setUrl(url);
            // Credentials come from FormView's static fields, not from GlobalCommonData, so they
            // reflect the current login state of the form layer.
            minkParams.setUserId(FormView.userId);
            minkParams.setPassword(FormView.userPassword);
            minkParams.setUserno(FormView.userNo);
            minkParams.setGroupid(FormView.groupId);
            minkParams.setClassId("lorsanixService");
            minkParams.setRefId("1");
            minkParams.setAutocommit("true");
            minkParams.setTarget("midas");
            minkParams.setUnitMode(unitmode);
            minkParams.setMidasParams(params);
            minkParams.setPackageNm(GlobalCommonData.instance().getAppId());
            minkParams.setLanguage(GlobalCommonData.instance().getLanguage());
            // Platform code and version come from the view's host rather than from the static
            // platformCode field.
            minkParams.setPlatformCd(view.host.platformCode);
            minkParams.setVersionNm(view.host.appVersion);
            CMinkConnection connection = new CMinkConnection(activity);
            connection.setMinkParams(minkParams);
            minkResult = connection.sendData();
        } catch (CMinkException e) {
            long code = e.getCode();
            String msg = e.getMessage();

            Log.e("RequestMink MinkError", "Error Code : " + code);
            Log.e("RequestMink MinkError", "Error Msg  : " + msg);

            // For example code -306 with message "x" yields "[-306] x", which callers can tell
            // from a normal reply by the leading bracket.
            minkResult = "[" + code + "] " + msg;
            TempFiles.logExceptionMessage(e, builder.append("RequestMink MinkError : Error Code : ").append(code).append("RequestMink MinkError : Error Msg  : ").append(msg).toString());

        }
        return minkResult;
    }

    /**
     * Only the "ip" subcommand is handled; any other text, null or an empty string returns "".
     */
    static public String handleUtil(Activity activity, String params,
                                    String rid) {
        String res = "";
        try {
            if (params != null) {
                if (!params.isEmpty()) {

                    String[] param = params.split("\\|");

                    if (param.length < 1) {
                        return "";
                    }
                    if (param[0].equalsIgnoreCase("ip")) {

                        boolean incIpv6 = false;

                        if (param.length > 1) {
                            // Any second field that contains "true" in any case, such as
                            // "ip|TRUE", includes IPv6 addresses.
                            if (param[1].toLowerCase().indexOf("true") > -1) {
                                incIpv6 = true;
                            }
                        }
                        res = CMinkUtils.getLocalIpAddress(incIpv6);

                    }

                }
            }
        } catch (Exception e) {

            TempFiles.logException(e);
        }
        return res;
    }

    static private String getVersionInfo(Activity activity, String params,
                                         String rid) {
        String version = "";
        try {

            // Reads the versionName of this app's own package; if the package cannot be found the
            // result is just "android ".
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0);
            version += info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }
        return "android " + version;
    }

    static public String startVideo(Activity activity, String params,
                                    String rid) {

        // Request code 1001 is the same one startGallery uses, so the video result arrives in the
        // same case and is also reported as event type 128.
        Intent intent = new Intent(activity, CMinkVideo.class);
        intent.putExtra("formid", rid);
        activity.startActivityForResult(intent, 1001);
        return "";
    }

    static public String startVideoRecord(Activity activity, String params,
                                          String rid) {

        // Request code 10021 comes back as event type 128, the same type camera and gallery
        // results use.
        Intent intent = new Intent(activity, CMinkVideoRecord.class);
        intent.putExtra("formid", rid);
        activity.startActivityForResult(intent, 10021);
        return "";
    }

    /**
     * Returns "true" when the host accepted the watermark parameters and "false" after any
     * exception, which is logged.
     */
    static public String applyWatermark(Activity activity, String params,
                                        String rid) {
        try {
            coreView.host.handleWatermark(params);
            return "true";
        } catch (Exception e) {
            TempFiles.logException(e);
        }
        return "false";
    }

    /**
     * The params string is used as the URI to view; the return value is "android " whether or not
     * an activity could be started.
     */
    private static String openWebUrl(Activity activity, String params,
                                     String rid) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(params));
            activity.startActivity(intent);

        } catch (Exception e) {

            TempFiles.logException(e);
        }
        String os = "android " + "";

        return os;
    }

    static public String getCookie() {

        return CGlobalCookie.getCookie();
    }

    /**
     * An empty or blank name returns the whole cookie string. Otherwise the first ';'-separated
     * part containing "name=" gives the text after it: for "a=1; sid=xyz" and "sid", the part "
     * sid=xyz" has the match at 1, so substring(1+3+1) returns "xyz".
     */
    static public String getCookieValue(String value) {

        String cookie = CGlobalCookie.getCookie();
        if (value.trim().length() < 1) {
            return cookie;
        }

        String[] array = cookie.split(";");
        try {
            for (String str : array) {
                int position = str.indexOf(value + "=");
                if (position >= 0) {
                    return str.substring(position + value.length() + 1);
                }
            }
        } catch (Exception e) {

            TempFiles.logException(e);
        }
        return "";
    }

    /**
     * Fields are '|'-separated: "set" needs eight fields, "remove", "on" and "off" need an integer
     * id as the second, and "init" installs a listener. Too few fields or a non-numeric id throw
     * and are only logged.
     */
    static public String handleAlarm(Activity activity, String params, String rid) {
        try {
            // -1 keeps trailing empty fields: "set|...|repeat|" (the default sound) still has fields[7].
            String[] fields = params.split("\\|", -1);
            if ("set".equalsIgnoreCase(fields[0])) {
                // The alarm calls use the Activity captured by the init methods, not the one
                // passed in.
                AlarmMgr.addAlarm(MinkActionBridge.activity, fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], fields[7]);
            } else if ("remove".equalsIgnoreCase(fields[0])) {
                AlarmMgr.removeAlarm(MinkActionBridge.activity, Integer.parseInt(fields[1].trim()));
            } else if ("on".equalsIgnoreCase(fields[0])) {
                AlarmMgr.onAlarm(MinkActionBridge.activity, Integer.parseInt(fields[1].trim()));
            } else if ("off".equalsIgnoreCase(fields[0])) {
                AlarmMgr.offAlarm(MinkActionBridge.activity, Integer.parseInt(fields[1].trim()));
            } else if ("init".equalsIgnoreCase(fields[0])) {
                GlobalCommonData.instance().setAlarmListener(new IAlarmListener() {
                    @Override
                    public void alarm(String id) {
                        FormView.showNotification("alarmcall://id=" + id);
                    }
                });
            }
        } catch (Exception e) {

            TempFiles.logException(e);
        }
        return "";
    }

    static private int[] getDocViewResourceMore() {
        // Handed to the document viewer together with getDocViewResources as the "resourcesmore"
        // extra.
        return R.styleable.DocViewGallery;
    }

    /**
     * "x|number" places a direct call to the second field, for example "call|0123" dials tel:0123
     * at once; a string without '|' opens the dialer with the whole params. ACTION_CALL needs the
     * CALL_PHONE permission.
     */
    private static String startCall(Activity activity, String params, String rid) {
        String[] strParam = params.split("\\|");
        if (strParam.length > 1) {

            Intent intent = new Intent(
                    android.content.Intent.ACTION_CALL,
                    Uri.parse("tel:" + strParam[1]));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(
                    android.content.Intent.ACTION_DIAL,
                    Uri.parse("tel:" + params));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        return "";
    }

    static private int[] getDocViewResources() {
        // Ids travel as a plain int array, so only their position tells the receiver which id is
        // which; inserting or reordering entries shifts every later id.
        int[] res = {R.layout.doc_view_layout, R.id.doc_view_page, R.id.doc_view_gallery,
                R.id.doc_view_progress_text, R.id.doc_view_progress, R.id.doc_view_page_bar, R.id.doc_view_page_info, R.id.doc_view_prev,
                R.id.doc_view_next, R.id.doc_view_fit, R.drawable.doc_view_prev_on,
                R.drawable.doc_view_prev_off, R.drawable.doc_view_next_on,
                R.drawable.doc_view_next_off, R.drawable.doc_view_fit_wh, R.drawable.doc_view_fit_width,
                R.drawable.doc_view_fit_height, R.drawable.doc_view_empty_thumb, R.styleable.DocViewGallery_android_galleryItemBackground, R.string.docViewCaption,
                R.string.docViewTitle,
                R.string.docViewSubtitle,
                R.string.docViewHint,
                R.string.docViewPrompt,
                R.string.docViewNotice,
                R.string.docViewMessage,
                R.string.docViewError,
                R.string.docViewWarning,
                R.string.docViewStatus,
                R.string.docViewInfo,
                R.string.docViewHeading,
                R.string.docViewTip,
                R.string.okText,
                R.string.cancelText,
                R.string.docViewNote,
                R.string.docViewDescription
        };
        return res;
    }

    /**
     * Compares command names without regard to case and runs the first matching helper; an unknown
     * command returns "". Most helpers return "" at once and deliver their real result later
     * through handleActivityResult.
     */
    public static String dispatch(String command, String params, String rid) {
        String result = "";
        if (coreView == null) {
            return result;
        }
        // The Activity comes from coreView's context at each call, so helpers always act on the
        // form's current Activity.
        Activity activity = coreView.jContext.getActivity();
        if (activity == null) {
            return result;
        }

        if (command.equalsIgnoreCase("Camera")) {
            result = startCamera(activity, params, rid);
        } else if (command.equalsIgnoreCase("Album")) {
            result = startGallery(activity, params, rid);
        } else if (command.equalsIgnoreCase("Docview")) {
            result = startDocView(activity, params, rid);
        } else if (command.equalsIgnoreCase("Call")) {
            result = startCall(activity, params, rid);
        } else if (command.equalsIgnoreCase("SMS")) {
            result = startSms(activity, params, rid);
        } else if (command.equalsIgnoreCase("Streaming")) {
            result = startStreaming(activity, params, rid);
        } else if (command.equalsIgnoreCase("GPS")) {
            result = handleGps(activity, params, rid);
        } else if (command.equalsIgnoreCase("Codescan")) {
            result = startScan(activity, params, rid);
        } else if (command.equalsIgnoreCase("FileUpload")) {
            result = startFileUpload(activity, params, rid);
        } else if (command.equalsIgnoreCase("Version")) {
            result = getVersionInfo(activity, params, rid);
        } else if (command.equalsIgnoreCase("Web")) {
            result = openWebUrl(activity, params, rid);
        } else if (command.equalsIgnoreCase("Sign")) {
            result = startSign(activity, params, rid);
        } else if (command.equalsIgnoreCase("External")) {
            result = launchExternalApp(activity, params, rid);
        } else if (command.equalsIgnoreCase("Custom")) {
            result = runCustom(activity, params, rid);
        } else if (command.equalsIgnoreCase("Util")) {
            result = handleUtil(activity, params, rid);
        } else if (command.equalsIgnoreCase("Sound")) {
            result = playSound(activity, params, rid);
        } else if (command.equalsIgnoreCase("Share")) {
            result = shareContent(activity, params, rid);
        } else if (command.equalsIgnoreCase("Docdownload")) {
            result = startDocDownload(activity, params, rid);
        } else if (command.equalsIgnoreCase("Codemake")) {
            result = startBarcodeCreator(activity, params, rid);
        } else if (command.equalsIgnoreCase("T")) {
            result = startTest(activity, params, rid);
        } else if (command.equalsIgnoreCase("DeviceInfo")) {
            result = startDeviceInfo(activity, params, rid);
        } else if (command.equalsIgnoreCase("Gallery")) {
            result = handleGallery(activity, params, rid);
        } else if (command.equalsIgnoreCase("Contacts")) {
            result = handleContacts(activity, params, rid);
        } else if (command.equalsIgnoreCase("Videorecord")) {
            result = startVideoRecord(activity, params, rid);
        } else if (command.equalsIgnoreCase("Video")) {
            result = startVideo(activity, params, rid);
        } else if (command.equalsIgnoreCase("Explorer")) {
            result = startExplorer(activity, params, rid);
        } else if (command.equalsIgnoreCase("badge")) {
            result = setBadge(activity, params, rid);
        } else if (command.equalsIgnoreCase("Mail")) {
            result = sendMail(activity, params, rid);
        } else if (command.equalsIgnoreCase("FileDel")) {
            // Deletes the expanded path recursively and returns the boolean outcome as "true" or
            // "false".
            result = "" + DeviceHelper.deleteRecursively(AppSettings.expandPath(params));
        } else if (command.equalsIgnoreCase("WaterMark")) {
            result = applyWatermark(activity, params, rid);
        } else if (command.equalsIgnoreCase("keepscreen")) {
            result = setKeepScreen(activity, params, rid);
        } else if (command.equalsIgnoreCase("clipcopy")) {
            result = copyToClipboard(activity, params);
        } else if (command.equalsIgnoreCase("secure")) {
            result = setSecureFlag(activity, params);
        } else if (command.equalsIgnoreCase("firebase")) {
            // Firebase commands are handled entirely by FirebaseHelper, and its return value is
            // passed straight back.
            result = FirebaseHelper.handleCommand(activity, params);
        } else if (command.equalsIgnoreCase("alarm")) {
            result = handleAlarm(activity, params, rid);
        }
        return result;
    }

    /**
     * The web pages' way into the commands (app.webview.ScriptCalls): a "lorsanix:" link's three
     * values are the command, its parameters and the result's target, percent-encoded by the page
     * (encodeURIComponent), decoded here and run as dispatch runs them.
     */
    public static String wcreaFromLorsanix(String command, String params, String rid) {
        try {
            // UTF-8 is a charset every Java platform must support, so the encoding exception
            // cannot occur and is rethrown as an AssertionError. URLDecoder also turns '+' into a
            // space, so a literal plus must arrive as %2B.
            return dispatch(URLDecoder.decode(command, "UTF-8"), URLDecoder.decode(params, "UTF-8"), URLDecoder.decode(rid, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private static String getDomainFromUrl() {
        String url = GlobalCommonData.instance().getMinkConnectorUrl();

        if (url != null) {
            try {
                String[] segments = url.split("/");
                return segments[3];
            } catch (Exception e) {
                LogDispatcher.writeTrace(" getDomainMore() error :: " + e.toString());
            }
        }

        return "";

    }

    private static String startCamera(Activity activity, String params,
                                      String rid) {
        Intent intent = new Intent(activity, CMinkCamera.class);
        intent.putExtra("formid", rid);
        intent.putExtra("params", params);
        // Request code 1002 comes back as event type 128.
        activity.startActivityForResult(intent, 1002);

        Log.w("lorsanix", "mink Camera");
        return "";
    }

    /**
     * Resource ids for the update dialog, passed by position to CDownload in updateHandler.
     */
    static private int[] getUpdateResources() {
        int[] res = {
                R.string.updateTitleText,
                R.string.okText,
                R.string.cancelText,
                R.string.updateNoticeText,
                R.string.updateProgressText
        };
        return res;
    }

    private static String startBarcodeCreator(Activity activity,
                                              String params, String rid) {

        Intent intent = new Intent(activity, CMinkBarcodeCreator.class);
        intent.putExtra("formid", rid);
        intent.putExtra("params", params);
        // Request code 1007 comes back as event type 36993.
        activity.startActivityForResult(intent, 1007);
        return "";
    }

    static private int[] getExplorerResources() {
        int[] res = {R.layout.explorer_layout,
                R.layout.explorer_item_layout,
                R.id.explorer_list,
                R.id.explorer_path,
                R.id.explorer_ok,
                R.id.explorer_sort_name,
                R.id.explorer_sort_date,
                R.id.explorer_item_text,
                R.id.explorer_item_check,
                R.id.explorer_item_icon,
                R.drawable.explorer_icon_file, R.drawable.explorer_icon_folder,
                R.drawable.explorer_check_on, R.drawable.explorer_check_off
        };
        return res;
    }

    /**
     * Handles "read" (pick a contact and return it through request 2002), "save|data" (store a
     * contact at once) and "readall" (copy all contacts in the background and report to
     * ContactCallback).
     */
    private static String handleContacts(Activity activity, String params,
                                         String rid) {

        String[] param = params.split("\\|");
        if (param.length > 0) {
            if (param[0].equalsIgnoreCase("read")) {

                Intent intent = new Intent(activity, CMinkContacts.class);
                intent.putExtra("formid", rid);
                activity.startActivityForResult(intent, 2002);
            } else if (param[0].equalsIgnoreCase("save")) {
                // Everything after the first '|' is passed on, so data may itself contain '|'; for
                // "save|abc" pos is 4 and para is "abc".
                int pos = params.indexOf("|");
                String para = "";
                if (params.length() > pos) {
                    para = params.substring(pos + 1);
                }

                CMinkContacts.saveContact(activity, para);
            } else if (param[0].equalsIgnoreCase("readall")) {

                ContactCallback callback = new ContactCallback(coreView, rid);
                // The callback gets coreView and rid so the background copy can report back to the
                // form that asked for it.
                new AsyncContactSaveDB(activity, callback).execute("save_db");
            }
        }
        return "";
    }

    private static CFileManagerDefine.FileUploadDialog buildUploadDialog() {
        // Carries string resource ids for the upload screen's OK button and its progress,
        // completion and missing-file messages.
        CFileManagerDefine.FileUploadDialog res = new CFileManagerDefine.FileUploadDialog();
        res.setLocal_ok(R.string.okText);
        res.setLocal_file_upload(R.string.fileUploadText);
        res.setLocal_file_upload_complete(R.string.fileUploadCompleteText);
        res.setLocal_file_not_exist(R.string.fileNotExistText);
        return res;
    }

    public static String runCustom(Activity activity, String params, String rid) {
        String result = "";
        try {
            // Works only if the Activity implements CustomViewCallback; otherwise the
            // ClassCastException is logged and "" is returned.
            CustomViewCallback callback = (CustomViewCallback) activity;
            result = callback.RunCustom(params, rid);
        } catch (Exception e) {

            TempFiles.logException(e);
        }
        return result;
    }

    static private int[] getPlayerResources() {
        int[] res = {R.layout.player_layout, R.id.player_video,
                R.string.playerTitleText,
                R.string.playerMessageText,
                R.string.playerErrorText
        };
        return res;
    }

    static public String startDeviceInfo(Activity activity, String params, String rid) {
        Intent intent = new Intent(activity, CMinkDeviceInfo.class);
        intent.putExtra("formid", rid);
        // Request code 1008 comes back as event type 123.
        activity.startActivityForResult(intent, 1008);

        return "";
    }

    /**
     * Returns the stored push registration id only when the "pushable" setting is true, otherwise
     * "". This uses the Activity captured by the init methods.
     */
    private static String getPushRegId() {

        CMinkConfig config = new CMinkConfig(activity);
        String regId = "";

        if (config.getIsConfigValue("pushable")) {
            regId = config.getConfigValue("gcm_regid");
        }

        LogDispatcher.writeTrace("getPushRegID() 프리퍼런스 파일에서 읽은 푸시 ID :: " + regId);

        return regId;
    }

    private static String startDocView(Activity activity, String params,
                                       String rid) {
        try {
            Intent intent = new Intent(activity, CDorveDex.class);
            intent.putExtra("params", params);
            intent.putExtra("resources", getDocViewResources());
            intent.putExtra("resourcesmore", getDocViewResourceMore());
            // The watermark settings come from the host's last command and watermark height, so a
            // viewer opened before any watermark command gets whatever the host holds by default.
            intent.putExtra("watermarkParams",
                    coreView.host.lastCommand);
            intent.putExtra("fSize", "" + coreView.host.watermarkHeight);
            // Domain and service name are two path segments of the connector URL, see
            // getDomainFromUrl and getServiceName.
            intent.putExtra("domainmore", getDomainFromUrl());
            intent.putExtra("svcname", getServiceName());

            Log.w("lorsanix", "mink DocView " + params);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return "";
    }

    private static String getServiceName() {

        String url = GlobalCommonData.instance().getMinkConnectorUrl();

        if (url != null) {
            try {
                String[] segments = url.split("/");
                return segments[4];
            } catch (Exception e) {
                LogDispatcher.writeTrace(" getSvcName() error :: " + e.toString());
            }
        }

        return "minkSvc";

    }

    private static String startDocDownload(Activity activity, String params,
                                           String rid) {

        // The download runs through CMinkDocDownload's own execute; this method does not wait for
        // it and returns "" at once.
        CMinkDocDownload down = new CMinkDocDownload(activity);
        down.setParams(params);
        down.execute();

        return "";
    }

    public static void initHelper(Context context) {
        lorsanixHandler = new LorsanixHandler(context);
    }

    /**
     * Maps each request code used by the start helpers to an event type, reading "result" only on
     * RESULT_OK. Codes not listed, and cancelled results, leave result empty so no binding runs.
     */
    public static void handleActivityResult(Activity activity,
                                            int requestCode, int resultCode, Intent data) {
        String result = "";
        int resultType = 0;
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    // Gallery and video (both request 1001) read the result through getExtras, the
                    // other cases through getStringExtra.
                    result = data.getExtras().getString("result");
                    resultType = 128;
                    Log.w("lorsanix", "mink result Gallery");
                }
                break;
            case 1002:
                if (resultCode == Activity.RESULT_OK) {
                    result = data.getExtras().getString("result");
                    resultType = 128;
                    Log.w("lorsanix", "mink result Camera");
                }
                break;
            case 1003:
                if (resultCode == Activity.RESULT_OK) {

                    result = data.getStringExtra("result");
                    resultType = 129;
                    Log.w("lorsanix", "mink result Scan");
                }
                break;

            case 1005:
                if (resultCode == Activity.RESULT_OK) {
                    result = data.getStringExtra("result");
                    resultType = 130;
                    Log.w("lorsanix", "mink result Upload");
                }
                break;
            case 1007:
                if (resultCode == Activity.RESULT_OK) {
                    result = data.getStringExtra("result");
                    resultType = 36993;
                }
                break;
            case 1008:
                if (resultCode == Activity.RESULT_OK) {
                    result = data.getStringExtra("result");
                    resultType = 123;
                }
                break;
            case 1009:
                if (resultCode == Activity.RESULT_OK) {
                    result = data.getStringExtra("result");
                    resultType = 36995;
                }
                break;

            case 2001:
                if (resultCode == Activity.RESULT_OK) {
                    result = data.getStringExtra("result");
                    resultType = 135;
                    Log.w("lorsanix", "mink result SIGN");
                    // The form is told the signature finished before the result binding below
                    // runs.
                    coreView.onSignCompleted();
                }
                break;
            case 2002:
                if (resultCode == Activity.RESULT_OK) {
                    result = data.getStringExtra("result");
                    resultType = 36994;
                }
                break;
            case 10021:
                if (resultCode == Activity.RESULT_OK) {
                    result = data.getExtras().getString("result");
                    resultType = 128;
                    Log.w("lorsanix", "mink result Camera");
                }
                break;

            case 9999:
                if (resultCode == Activity.RESULT_OK) {
                    result = data.getStringExtra("result");
                    resultType = 113;
                    Log.w("lorsanix", "mink result external");
                }
                break;

            // Extras are joined in the Bundle's key order, for example "name=a|code=1"; the string
            // goes into _MOBILE_ and event 43415 is dispatched directly, and the method returns
            // here instead of using the binding path below.
            case 9100:
                // every extra is passed on as "key=value" joined with '|'
                try {
                    String textString = "";
                    int count = 0;
                    StringBuilder builder = new StringBuilder();
                    // A result without extras gives an empty string, which is still stored and
                    // dispatched.
                    Bundle extraBundle = data.getExtras();
                    if (extraBundle != null) {
                        Set<String> keys = extraBundle.keySet();
                        Iterator<String> it = keys.iterator();
                        while (it.hasNext()) {
                            if (count != 0) {
                                builder.append("|");
                            }
                            count++;
                            String key = it.next();
                            builder.append(key + "=" + extraBundle.get(key));
                            TempFiles.logMessage("[" + key + "=" + extraBundle.get(key) + "]");
                        }
                    }
                    textString = builder.toString();
                    coreView.setVariable("_MOBILE_", new CellValue(textString));
                    coreView.dispatchEvent(43415);
                } catch (Exception e) {
                    Log.w("lorsanix", "v:16842788 result:" + "");
                    TempFiles.logException(e);
                }
                return;
        }

        // the result reads "binding|value": the value goes to _MOBILE_, then the binding runs
        int pipeIndex = result.indexOf("|");
        // pipeIndex must be above 0: a result with no '|' or starting with '|' runs nothing. For
        // "onScan|12345", _MOBILE_ becomes "12345" and binding "onScan" runs with the case's event
        // type.
        if (pipeIndex > 0) {
            String param = "";
            if (result.length() > pipeIndex) {
                param = result.substring(pipeIndex + 1);
            }

            try {
                // _MOBILE_ must be set before runEvent, because the binding reads the value from
                // that variable.
                coreView.setVariable("_MOBILE_", new CellValue(param));
                String function = result.substring(0, pipeIndex);
                coreView.getBinding(function).runEvent(resultType);
            } catch (Exception e) {
                Log.w("lorsanix", "v:" + param + " result:" + result);
                TempFiles.logException(e);
            }
        }

    }

    public static String startExplorer(Activity activity, String params,
                                       String rid) {
        Intent intent = new Intent(activity, CMinkExplorer.class);
        intent.putExtra("formid", rid);
        intent.putExtra("resources", getExplorerResources());
        // Request code 1009 comes back as event type 36995.
        activity.startActivityForResult(intent, 1009);
        return "";
    }

    /**
     * Destroys the handler, stops location updates and deletes temporary files; any exception is
     * swallowed so later steps may be skipped without notice.
     */
    public static void cleanup() {
        try {
            if (lorsanixHandler != null) {
                lorsanixHandler.destroy();
            }
            GpsHelper.stopLocation();
            CMinkCommonUtil.deleteTempFile();
        } catch (Exception e) {
        }
    }

    /**
     * "className|inside" starts that class inside this app with request 9999, whose result comes
     * back as event type 113. Any other "package|activityClass" pair starts that app's launcher
     * activity. A missing second field leaves strValue empty and takes the external branch.
     */
    public static String launchExternalApp(Activity activity, String params, String rid) {
        String strClas = "";
        String strValue = "";
        try {
            String[] fields = params.split("\\|");
            strClas = fields[0];
            strValue = fields[1];
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (strValue.equals("inside")) {
            try {
                Log.w("lorsanix", "className :" + strClas);
                Log.w("lorsanix", "value :" + strValue);
                Intent intent = new Intent().setClassName(activity, strClas);
                intent.putExtra("formid", rid);
                // The extra "params" carries the literal word "inside", not further parameters.
                intent.putExtra("params", strValue);
                activity.startActivityForResult(intent, 9999);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {//정상 외부 호출.
            try {
                Log.w("lorsanix", "className : " + strClas);
                Log.w("lorsanix", "value : " + strValue);
                ComponentName componentName = new ComponentName(strClas, strValue);
                Intent newIntent = new Intent(Intent.ACTION_MAIN);
                newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                newIntent.setComponent(componentName);
                activity.startActivity(newIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Sends device model, OS version, app id and push key to the server; the reply is parsed only
     * to trace its RETURN value and entry count.
     */
    public static void requestDeviceRegistration() {

        try {
            // The class ID is set on the shared singleton before getConnectParam, which reads it
            // while building the parameters.
            GlobalCommonData.instance().setClassID("minkService");
            CMinkParams minkParams = GlobalCommonData.instance()
                    .getConnectParam(activity, 2);
            String modelName = CMinkUtils.getDeviceModel();
            String osVersion = CMinkUtils.getReleseVer();
            String app_id = AppHost.appId;
            String gcm_reg_id = getPushRegId();

            // Reads the package name through FormView.current, so a current form must exist when
            // this runs.
            String bundleId = "&bundleId="
                    + FormView.current.getJContext().getActivity().getPackageName();

            minkParams
                    .setMidasParams("lorsanix=yes&model="
                            + modelName
                            + "&phone="
                            + ""
                            + "&type="
                            + osVersion
                            + "&appName="
                            + app_id
                            + "&pushType=gcm&pushKey="
                            + gcm_reg_id + bundleId);

            CMinkConnection connection = new CMinkConnection(activity);
            connection.setMinkParamsData(minkParams);
            String jsonString = connection.sendData();
            SAXHelper helper = null;
            try {
                helper = new SAXHelper();
                helper.parseContent(jsonString);

                String returnVal = helper.hashMap.get("RETURN");
                int cnt = helper.hashMap.size();
                LogDispatcher.writeTrace("device reg:: " + returnVal
                        + " count ::" + cnt);
            } catch (Exception e) {

                LogDispatcher.writeTrace("device reg error :: " + e.toString());
            } finally {
                helper.hashMap = null;
            }

        } catch (CMinkException e) {

            LogDispatcher.writeTrace("requesetLicense error :: " + e.toString());
        }

    }

    /**
     * "START" begins continuous updates delivered for rid through GpsHelper, "STOP" ends them; any
     * other value returns a single location at once, or "[code] message" on CMinkException.
     */
    private static String handleGps(Activity activity, String params,
                                    String rid) {
        String result = "";

        if (params.equalsIgnoreCase("START")) {
            GpsHelper.requestLocation(activity, rid);
            return result;
        } else if (params.equalsIgnoreCase("STOP")) {
            GpsHelper.stopLocation();
            return result;
        }
        try {

            result = CMinkGps.getLocation(activity);

            Log.w("lorsanix", "mink GPS");
        } catch (CMinkException e) {
            long code = e.getCode();
            String msg = e.getMessage();

            Log.e("MinkError", "Error Code : " + code);
            Log.e("MinkError", "Error Msg  : " + msg);

            result = "[" + code + "] " + msg;
        }

        return result;
    }

    /**
     * Returns "" in most cases; only a parse error whose message contains "-306" returns "-306|"
     * followed by the localized license error text.
     */
    public static String requestLicense() {
        String result = "";
        try {
            GlobalCommonData.instance().setClassID("minkService");
            CMinkParams minkParams = GlobalCommonData.instance()
                    .getConnectParam(activity, 1);
            minkParams.setMidasParams("lorsanix=yes&dummy=dumy_pw");
            CMinkConnection connection = new CMinkConnection(activity);
            connection.setMinkParamsData(minkParams);

            String jsonString = connection.sendData();
            SAXHelper helper = null;

            try {
                helper = new SAXHelper();
                helper.parseContent(jsonString);

                String returnVal = helper.hashMap.get("RETURN");
                // A RETURN value that CMinkUtils.isBoolean accepts marks the user as licensed in
                // GlobalCommonData.
                if (CMinkUtils.isBoolean(returnVal)) {
                    GlobalCommonData.instance().setUserLicense(true);
                }
                int cnt = helper.hashMap.size();
                LogDispatcher.writeTrace("licence info:: " + returnVal
                        + " count ::" + cnt);

            } catch (Exception e) {

                LogDispatcher.writeTrace("licence info error :: " + e.getMessage());

                String errStr = e.getMessage();
                if (errStr != null && errStr.length() > 0) {
                    // A "-302" error clears the license flag without producing a result string.
                    if (errStr.contains("-302")) {
                        GlobalCommonData.instance().setUserLicense(false);
                    } else if (errStr.contains("-306")) {
                        result = "-306" + "|"
                                + activity.getString(StringIds.licenseErrorText);
                    }
                }
            } finally {
                helper.hashMap = null;
            }

        } catch (CMinkException e) {

            LogDispatcher.writeTrace("requesetLicense error :: " + e.toString());
        }

        return result;
    }

    static private String startGallery(Activity activity, String params,
                                       String rid) {

        Intent intent = new Intent(activity, CMinkGallery.class);
        intent.putExtra("formid", rid);
        intent.putExtra("params", params);
        // Request code 1001 comes back as event type 128.
        activity.startActivityForResult(intent, 1001);

        Log.w("lorsanix", "mink Gallery");
        return "";
    }

    /**
     * Debug mode skips the request and reports success. The user ID and password are cleared and
     * the class ID switched for the ping, and the finally block always restores "minkService" for
     * later requests.
     */
    public static boolean pingServer(Activity activity) {
        boolean pingSuccess = true;

        if (TempFiles.isDebugMode()) {
            return true;
        }

        try {
            GlobalCommonData.instance().setUserID("");
            GlobalCommonData.instance().setUserPW("");
            GlobalCommonData.instance().setClassID("lorsanixService");
            CMinkParams minkParams = GlobalCommonData.instance()
                    .getConnectParam(MinkActionBridge.activity, -1);
            minkParams
                    .setMidasParams("lorsanix=yes"
                            + "&classname=com.lanratra.mink.connector.login.Ping"
                            + "&methodname=ping");
            // Asks for a plain reply instead of XML, since isPingOk reads the text directly.
            minkParams.setReturnXml(false);
            CMinkConnection connection = new CMinkConnection(activity);
            connection.setMinkParamsData(minkParams);

            String pingRes = connection.sendData();
            // false only when isPingOk finds an error code below -302; a CMinkException below is
            // traced and also gives true.
            pingSuccess = isPingOk(pingRes);
        } catch (CMinkException e) {
            String msg = "ping result Server Connect Fail :: " + e.getMessage();
            LogDispatcher.writeTrace(msg);
            pingSuccess = true;
        } finally {
            GlobalCommonData.instance().setClassID("minkService");
        }

        return pingSuccess;
    }

    /**
     * Kept in FormView and GlobalCommonData so that form requests and Mink requests send the same
     * header.
     */
    public static void setHttpHeader(String httpHeader) {
        FormView.httpHeader = httpHeader;
        GlobalCommonData.instance().setHttpheader(FormView.httpHeader);
    }

    /**
     * For "[ERROR] -306 …" the first eight characters are dropped, leaving "-306 …"; if over 19
     * characters remain, the first four are parsed, and -306 < -302 gives false. Codes -302 and
     * above, short messages and unparsable codes give true.
     */
    private static boolean isPingOk(String message) {

        boolean result = true;

        if (message != null && message.length() > 0) {
            if (message.toLowerCase().startsWith("[error]")) {
                message = message.substring(8);

                if (message.length() > 19) {

                    String errorCode = message.substring(0, 4);

                    try {
                        int iErrorCode = Integer.parseInt(errorCode);

                        if (iErrorCode < -302) {
                            result = false;
                        }

                    } catch (Exception e) {

                        LogDispatcher.writeError(-3434,
                                "server error code :: " + e.toString());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Sends platform, OS version and package name, parses the reply and, when
     * CMinkUtils.isUpDateDo reports a newer version, posts an update Message to updateHandler.
     * Returns a status text for tracing.
     */
    public static String checkVersion() {
        String result = "";

        try {
            String packageName = AppHost.appId;
            GlobalCommonData.instance().setClassID("minkService");

            try {
                // Platform and version are copied from the host before getConnectParam; an
                // exception, for example with no coreView, skips them and the request still goes
                // out.
                GlobalCommonData.instance().setPlatformCd(
                        coreView.host.platformCode);
                GlobalCommonData.instance().setVersionNm(
                        coreView.host.appVersion);
            } catch (Exception e) {
            }

            CMinkParams minkParams = GlobalCommonData.instance()
                    .getConnectParam(activity, 3);

            LogDispatcher.writeTrace("다운로드 요청한 패키지 이름 :: " + packageName);

            String params = "";

            String platform_cd = "&platform_cd=" + MinkActionBridge.platformCode;
            String platform_ver = "&platform_ver=" + CMinkUtils.getReleseVer();
            String sw_name = "&sw_name=" + packageName;
            String is_special = "&is_special=n";

            // For example platform code 2000012 gives
            // "lorsanix=yes&platform_cd=2000012&platform_ver=<os>&sw_name=<package>&is_special=n".
            params += "lorsanix=yes" + platform_cd + platform_ver + sw_name
                    + is_special;

            minkParams.setMidasParams(params);

            CMinkConnection connection = new CMinkConnection(activity);
            connection.setMinkParamsData(minkParams);

            String xml = connection.sendData();
            SAXHelper handler = null;
            try {

                handler = new SAXHelper();
                handler.parseContent(xml);
                String version = handler.hashMap.get("app_version");

                String filepath = handler.hashMap.get("file_path");
                String url = handler.hashMap.get("url");

                String forceUpdateYN = handler.hashMap.get("force_update_yn");

                LogDispatcher.writeTrace("app_version :: " + handler.hashMap.get("app_version"));
                LogDispatcher.writeTrace("manifest info:: " + handler.hashMap.get("manifest"));
                LogDispatcher.writeTrace("file_path info:: " + handler.hashMap.get("file_path"));
                LogDispatcher.writeTrace("app_id:: " + handler.hashMap.get("app_id"));
                LogDispatcher.writeTrace("version_no:: " + handler.hashMap.get("version_no"));
                LogDispatcher.writeTrace("version_nm:: " + handler.hashMap.get("version_nm"));
                LogDispatcher.writeTrace("url:: " + handler.hashMap.get("url"));

                boolean isUpdate = CMinkUtils.isUpDateDo(activity,
                        handler.hashMap.get("app_version"));

                if (isUpdate) {

                    // A non-empty "url" leads to APK_UPDATE_WITH_URL carrying that URL; otherwise
                    // APK_UPDATE_NO_URL carries the version and file path.
                    if (!TextUtils.isEmpty(url)) {

                        LogDispatcher.writeTrace("url exist :: " + url);

                        Message msg = new Message();
                        msg.what = APK_UPDATE_WITH_URL;
                        msg.obj = url;
                        // arg1 is 1 only when force_update_yn equals "Y" in any case;
                        // updateHandler turns it into the force-update flag.
                        if (forceUpdateYN != null
                                && forceUpdateYN.equalsIgnoreCase("Y")) {
                            msg.arg1 = 1;
                        } else {
                            msg.arg1 = 0;
                        }
                        // Posting to the handler runs the update dialog on the handler's looper
                        // instead of on the calling thread.
                        updateHandler.sendMessage(msg);

                    } else {

                        LogDispatcher.writeTrace("url no exist");

                        // The package name is stored as the APK name because the download-complete
                        // branch of updateHandler builds the file name from it.
                        GlobalCommonData.instance().setApkName(packageName);

                        String[] param = {version, filepath};
                        Message msg = new Message();
                        msg.what = APK_UPDATE_NO_URL;
                        msg.obj = param;
                        if (forceUpdateYN != null
                                && forceUpdateYN.equalsIgnoreCase("Y")) {
                            msg.arg1 = 1;
                        } else {
                            msg.arg1 = 0;
                        }
                        updateHandler.sendMessage(msg);
                    }
                }

                result = "버전정보 :: " + version;

            } catch (Exception e) {

                result = "버전정보 :: " + e.getMessage();
                LogDispatcher.writeTrace("버전정보 error :: " + e.toString());
            } finally {
                handler.hashMap = null;
            }

        } catch (CMinkException e) {

            LogDispatcher.writeTrace("버전정보 error :: " + e.getMessage());
            result = "버전정보 Server Connect Fail :: " + e.getMessage();
        }
        return result;
    }

    static public String setKeepScreen(Activity activity, String params,String rid) {

        // Only "ON" in any case keeps the screen on; null or any other value clears the flag.
        if(params!=null && params.equalsIgnoreCase("ON"))
        {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        return "";
    }

    /**
     * doInBackground does nothing; the task only defers the exit to onPostExecute, which AsyncTask
     * runs on the main thread.
     */
    static class ResultNotifyTask extends AsyncTask<String, String, Void> {

        String param;

        public ResultNotifyTask(String param) {
            this.param = param;
        }

        @Override
        protected Void doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // If exiting through the host fails, the current form's Activity is finished
                // instead; a failure there is ignored.
                coreView.host.exitApp();
            } catch (Exception e) {
                try {
                    FormView.current.getJContext().getActivity().finish();
                } catch (Exception s) {
                }
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that initializes this
     * class. The same handler is given to CDownload, so all update messages are handled here.
     */
    static Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == APK_UPDATE_NO_URL) {
                String[] data = (String[]) msg.obj;
                String version = data[0];
                String filePath = data[1];

                boolean isForceUpdate = false;

                if (msg.arg1 == 1) {
                    isForceUpdate = true;
                }

                // Without a URL, the configured APK download URL is passed to CDownload together
                // with the version and server file path.
                String downloadUrl = GlobalCommonData.instance()
                        .getApkDownLoadUrl();

                int[] mRes = getUpdateResources();
                CDownload update = new CDownload(activity, updateHandler, mRes,
                        downloadUrl);

                update.checkUpdateApk(version, filePath, isForceUpdate);
            } else if (msg.what == APK_UPDATE_WITH_URL) {
                // The URL sent by checkVersion arrives in obj and is passed as the first argument
                // to checkUpdateApk.
                String version = msg.obj.toString();

                boolean isForceUpdate = false;

                if (msg.arg1 == 1) {
                    isForceUpdate = true;
                }
                int[] mRes = getUpdateResources();
                CDownload update = new CDownload(activity, updateHandler, mRes);

                update.checkUpdateApk(version, isForceUpdate);

            } else if (msg.what == APK_DOWNLOAD_COMPLETE) {
                try {

                    File sdCard = Environment.getExternalStorageDirectory();
                    String downloadDir = GlobalCommonData.instance()
                            .getApkFiledownloadDir();
                    String fileName = GlobalCommonData.instance().getApkName()
                            + ".apk";
                    // The APK path is external storage root, then the download directory, then the
                    // APK name stored by checkVersion plus ".apk".
                    String path = sdCard + "/" + downloadDir + "/" + fileName;

                    Intent installIntent = new Intent();
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        installIntent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                        installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        installIntent.setDataAndType(FileProvider.getUriForFile(activity,
                                activity.getApplicationContext().getPackageName() + ".fileprovider",
                                new File(path)),
                                "application/vnd.android.package-archive");
                    } else {
                        installIntent.setAction(Intent.ACTION_VIEW);
                        installIntent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                    }
                    // setFlags above replaced all flags with the read grant; addFlags keeps it and
                    // adds NEW_TASK.
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    activity.startActivity(installIntent);
                    // The current Activity is finished right after the installer is launched.
                    activity.finish();
                } catch (Exception e) {

                    LogDispatcher.writeTrace("error DOWNLOAD_COMPLETE :: "
                            + e.toString());
                }
            } else if (msg.what == TOAST_MESSAGE) {
                Resources res = activity.getResources();
                String notice = res.getString(R.string.updateNoticeText);
                Toast.makeText(activity, notice, 3000).show();
            } else if (msg.what == CDownload.DIALOG_CANCEL_AND_EXIT) {
                // A cancel-and-exit from the update dialog closes the app through
                // ResultNotifyTask.
                ResultNotifyTask task = new ResultNotifyTask("");
                String[] param = {""};
                task.execute(param);
            }
        }
    };

    public static void initGcm(FormView formView) {
        // When AppHost.sqlJsp is "TRUE" (any case) none of the setup runs.
        if ("TRUE".equalsIgnoreCase(AppHost.sqlJsp)) {
            return;
        }

        if (activity == null) {
            activity = formView.getJContext().getActivity();
            coreView = formView;
        }

        if (activity != null) {
            lorsanixHandler = new LorsanixHandler(activity);

            // Login data, header, push listener and platform details are copied from FormView and
            // AppHost into the shared singleton before MinkRequestTask starts.
            GlobalCommonData.instance().setClassID("minkService");
            GlobalCommonData.instance().setUserID(FormView.userId);
            GlobalCommonData.instance().setUserPW(FormView.userPassword);
            GlobalCommonData.instance().setHttpheader(FormView.httpHeader);
            GlobalCommonData.instance().setUserno(FormView.userNo);
            GlobalCommonData.instance().setGroupid(FormView.groupId);
            GlobalCommonData.instance().setGCMListener(AppHost.gcmListener);

            try {
                GlobalCommonData.instance().setPlatformCd(formView.host.platformCode);
                GlobalCommonData.instance().setVersionNm(formView.host.appVersion);
            } catch (Exception e) {

            }

            // The cast requires the Activity to be a FragmentActivity; any other type throws
            // ClassCastException here.
            new MinkRequestTask((FragmentActivity) activity)
                    .execute(new String[0]);
            String userID = GlobalCommonData.instance().getUserID();
            // onLoginRestored runs only when the stored user ID is non-empty and equals
            // FormView.userId, ignoring case.
            if (userID != null && !userID.isEmpty()) {
                if (GlobalCommonData.instance().getUserID().equalsIgnoreCase(FormView.userId)) {
                    formView.onLoginRestored();
                }
            }
        }
    }

    public static void initialize(FormView formView, String DomainUrl) {
        if ("TRUE".equalsIgnoreCase(AppHost.sqlJsp)) {
            return;
        }

        // Unlike the other init methods, this always replaces the held Activity and view.
        activity = formView.getJContext().getActivity();
        coreView = formView;
        if (activity != null) {

            lorsanixHandler = new LorsanixHandler(activity);

            GlobalCommonData.instance().setUserID(FormView.userId);
            GlobalCommonData.instance().setUserPW(FormView.userPassword);
            GlobalCommonData.instance().setHttpheader(FormView.httpHeader);
            GlobalCommonData.instance().setMinkConnectorUrl(formView.getCoreView().getMinkUrl());
            GlobalCommonData.instance().setApkDownLoadUrl(formView.getCoreView().getUpdateUrl());
            GlobalCommonData.instance().setApkDownDialogStyle(0);
            GlobalCommonData.instance().setGCMListener(AppHost.gcmListener);

            // Starts the license check; the cast requires a FragmentActivity, as in initGcm.
            new LicenseCheckTask((FragmentActivity) activity).execute(new String[0]);
            String nowUserId = GlobalCommonData.instance().getUserID();
            if (nowUserId != null && !nowUserId.isEmpty()) {
                if (GlobalCommonData.instance().getUserID().equalsIgnoreCase(FormView.userId)) {
                    formView.onLoginRestored();
                }
            }
        }
    }

    /**
     * Layout and view ids for the signature screen, plus fixed labels, messages and the "sign"
     * folder name written here directly rather than taken from string resources.
     */
    private static CSignResourceData buildSignResources() {
        CSignResourceData res = new CSignResourceData();
        res.setM_bInit(false);
        res.setLayout(R.layout.sign_layout);
        res.setmSignatureView(R.id.signatureView);
        res.setBtnCancel(R.id.signCancelButton);
        res.setBtnReset(R.id.signResetButton);
        res.setBtnSave(R.id.signSaveButton);
        res.setTxtMainTitle(R.id.signMainTitle);

        res.setTxtSubTitle(R.id.signSubTitle);
        res.setFileFolder("sign");
        res.setStrBtnCancel("취소");
        res.setStrBtnSave("저장");
        res.setStrBtnReset("재입력");
        res.setStrMainTitle("서명");
        res.setStrSubTitle("* 서명하여 주십시요. ");
        res.setStrAlertSignLongMsg("서명을 정확히 입력하여 주십시오.\r\n서명이 너무 깁니다.");
        res.setStrAlertSignShortMsg("서명을 정확히 입력하여 주십시오.\r\n서명이 너무 짧습니다.");

        return res;
    }

    private static String startStreaming(Activity activity, String params,
                                         String rid) {

        Intent intent = new Intent(activity, CMinkPlayerVideo.class);
        // The player gets its layout, view and message ids from getPlayerResources; it is started
        // without a request code, so no result returns.
        intent.putExtra("params", params);
        intent.putExtra("resources", getPlayerResources());
        activity.startActivity(intent);


        return "";
    }

    private static String startScan(Activity activity, String params, String rid) {
        Intent intent = new Intent(activity, ZBarActivity.class);

        intent.putExtra("formid", rid);
        intent.putExtra("params", params);
        // Request code 1003 comes back as event type 129.
        activity.startActivityForResult(intent, 1003);

        Log.w("lorsanix", "mink Scan");
        return "";
    }

    public static String sendMail(Activity activity, String params, String rid) {
        try {
            // Format "to1^to2|cc1^cc2|bcc1": '^' separates addresses, so "a^b|c" gives mailto:a,b
            // with "c" as CC. A missing field simply leaves that extra out.
            String[] param = params.split("\\|");

            Intent intent = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse("mailto:" + param[0].replaceAll("\\^", ",")));

            if (param.length > 1) {
                String cc = param[1];
                String[] to = cc.split("\\^");
                if (to.length > 0) {
                    intent.putExtra(Intent.EXTRA_CC, to);
                }
            }

            if (param.length > 2) {
                String bcc = param[2];
                String[] to = bcc.split("\\^");
                if (to.length > 0) {
                    intent.putExtra(Intent.EXTRA_BCC, to);
                }
            }

            activity.startActivity(intent);
        } catch (Exception e) {

            TempFiles.logException(e);
        }
        return "";
    }

    public static String setBadge(Activity activity, String value,
                                  String rid) {
        try {

            // A value that is not an integer is logged and returns "false"; otherwise the badge
            // count is set and "true" is returned.
            int count = Integer.parseInt(value);
            GCMManager.setBadge(activity, count);
            return "true";
        } catch (Exception e) {

            TempFiles.logException(e);
        }
        return "false";
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String copyToClipboard(Activity activity, String msg) {
        int sdk = Build.VERSION.SDK_INT;
        Object clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Before API 11 only android.text.ClipboardManager exists, so plain text is set through
        // it; later versions use ClipData with the label "lorsanix".
        if (sdk < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clip = (android.text.ClipboardManager) clipboard;
            clip.setText(msg);
        } else {
            android.content.ClipboardManager clip = (android.content.ClipboardManager) clipboard;
            android.content.ClipData clipData = android.content.ClipData.newPlainText("lorsanix", msg);
            clip.setPrimaryClip(clipData);
        }
        return "";
    }

    /**
     * Stops only location updates; the sound pool, handler and temporary files stay, unlike in
     * cleanup.
     */
    public static void stopService() {
        GpsHelper.stopLocation();
    }
}
