/*
 * Wraps license, device registration, version lookup and ping requests to a configured server,
 * plus APK download and install and server-driven shutdown. Public start methods run each request
 * on an AsyncHttpConnection, whose doInBackground dispatches on its first argument to a private
 * request method. These methods write shared GlobalCommonData, parse the response and report to
 * the caller's Handler through sendCallback. A version result with an update URL goes to
 * m_handler, which starts CDownload, and download outcomes come back there to install or report.
 * Codes below -302 reach m_handler through the registered finish listener, which shows a toast and
 * then ends the process.
 */
package kr.co.lorsanix;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dalvevan.CMinkConfig;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.dalvevan.GlobalCommonData;
import com.dalvevan.action.CDorveDexEx;
import com.dalvevan.action.CMinkFile;
import com.dalvevan.comm.CMinkLog;
import com.dalvevan.comm.CMinkUtils;
import com.dalvevan.comm.SecurityUtils;
import com.dalvevan.download.CDownload;
import com.dalvevan.exception.CMinkException;
import com.dalvevan.listener.IGCMListener;
import com.dalvevan.listener.IMIAPSFinishListener;
import com.dalvevan.message.MessageReceiver;
import com.dalvevan.request.CMinkConnection;
import com.dalvevan.request.CMinkParams;
import com.dalvevan.xml.SAXHelper;
import com.minkutil.CDateUtils;

import app.log.LogDispatcher;

import java.io.File;

import kr.co.lorsanix.define.LorsaNixRes;

public abstract class BaseLorsaNix {

    static final String TAG = "LorsaNix";
    private Context mContext;
    private IGCMListener mGCMListener = null;
    private Handler mCallback;
    private ContentObserver mPowerSaverObserver = null;
    /**
     * Shared version result with four slots: [0] update flag "true"/"false", [1] server version or
     * "", [2] installed display version, [3] force flag. requestVersionInfo fills the slots in
     * place, and m_handler later sends this same array with MSG_RESULT_INSTALL or MSG_RESULT_EXIT,
     * so the slots must be filled before a download finishes.
     */
    String[] data = new String[4];

    /**
     * Message codes m_handler acts on: DOWNLOAD_COMPLETE triggers install(), and
     * DOWNLOAD_FILESIZE_ERROR ends the flow the same way a dialog cancel does.
     */
    private static int DOWNLOAD_COMPLETE = 10000;
    private static int DOWNLOAD_FILESIZE_ERROR = 10001;

    private static int IS_VERSION_CHECK = 1999;

    /**
     * Posted by requestVersionInfo to m_handler when an update exists. obj carries the update URL
     * and arg1 is 1 for a forced update, 0 otherwise.
     */
    private static int IS_VERSION_CHECK_NEW = 2999;

    /* 결과리턴 구분 */
    public static int MSG_RESULT_END = 1;			// 마지막 정상 혹은 비정상 처리 후 넘어온 경우
    public static int MSG_RESULT_EXIT = 2;			// 강제업데이트 인 경우 업데이트 거부시 앱 종료 처리를 구분
    public static int MSG_RESULT_INSTALL = 3;		// install 실행 후 전달
    public static int MSG_RESULT_VERSION = 4;		// 버전정보 리턴
    public static int MSG_RESULT_RESOURCE_COMPLETE = 5;
    public static int MSG_RESULT_RESOURCE_FAILED = 6;
    public static int MSG_RESULT_REQUEST_PING = 7;
    public static int MSG_RESULT_RESPONSE_PING = 8;		// 서버 주소 Ping 처리 성공

    /**
     * 로그 사용 Level 3
     *
     * @param context
     */
    public BaseLorsaNix(Context context) {

        // Delegates with log level 3, so all setup happens in the two-argument constructor.
        this(context, 3);
    }

    /**
     * LorsaNix 객체 생성
     *
     * @param context
     * @param logLevel 로그 레벨
     */
    public BaseLorsaNix(Context context, int logLevel) {

        // Kept for the object's lifetime. The stop-code path in m_handler casts it to Activity, so
        // it must be an Activity whenever such codes can arrive.
        mContext = context;
        // Called from the constructor, so a subclass's own field initializers have not run yet
        // when its implementation executes, and no logger has been installed yet.
        setLorsaNix();

        LogDispatcher.setLogger(new CMinkLog(mContext, logLevel));

        CMinkConfig mConfig = new CMinkConfig(mContext);

        // Base server URL comes from the config key "serverurl". The private startUpdateApp and
        // startUpdateAppCheck overloads replace it only when given a non-empty URL.
        GlobalCommonData.instance().setMinkConnectorUrl(mConfig.getConfigValue("serverurl"));
        GlobalCommonData.instance().setApkDownDialogStyle(0);

        // Registers the finish listener globally; exceptionError, finishListener and
        // serverErrorCode all route stop codes through it into m_handler.
        GlobalCommonData.instance().setLORSANIXFinishListener(mLorsanixFinishListener);

        // Forces MessageReceiver into the enabled state. DONT_KILL_APP keeps the running process
        // alive while the component state changes.
        ComponentName componentName = new ComponentName(mContext, MessageReceiver.class);
        mContext.getPackageManager().setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }


    /**
     * Subclass hook invoked first in the constructor, before logging, config and the finish
     * listener are set up.
     */
    public abstract void setLorsaNix();

    /**
     * Returns true only when Play services report SUCCESS. A user-resolvable error returns false
     * silently, while any other error also logs that the device is not supported.
     */
    private boolean checkPlayServices() {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (!GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                LogDispatcher.writeTrace("This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs this object; construction must happen on a thread that has one.
     */
    Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // 다운로드 결과처리
            if (msg.what == IS_VERSION_CHECK_NEW) {

                boolean isDown = false;
                String path = msg.obj.toString();
                // arg1 of 1 marks a forced update. The flag picks both the message resource and
                // the CDownload update mode.
                if (msg.arg1 == 1) isDown = true;

                // Passing m_handler makes CDownload's outcome messages (complete, size error,
                // cancel, cancel-and-exit) come back to this same handleMessage.
                CDownload c_download = new CDownload(mContext, m_handler, getDownLoadResources(isDown));
                c_download.checkUpdateApk(path, isDown);

            } else {

                if (msg.what == DOWNLOAD_COMPLETE) {

                    try {
                        // If install() throws anything other than ActivityNotFoundException, the
                        // exception is printed and MSG_RESULT_INSTALL is not sent.
                        install();
                        sendCallback(MSG_RESULT_INSTALL, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (msg.what == DOWNLOAD_FILESIZE_ERROR || msg.what == CDownload.DIALOG_CANCEL) {

                    // Ends without data: sendCallback(int) sends a null obj.
                    sendCallback(MSG_RESULT_END);

                } else if (msg.what == CDownload.DIALOG_CANCEL_AND_EXIT) {

                    // Exit carries the shared data array so the caller can see the force flag in
                    // slot 3.
                    sendCallback(MSG_RESULT_EXIT, data);

                } else if (msg.what < -302) {

                    // Any code below -302 lands here: -303, -304 and -305 from the finish
                    // listener, -306 and other negatives from serverErrorCode, and -9999 from a
                    // failed ping. obj must be non-null, because toString is called on it.
                    final String toastMsg = msg.obj.toString();
                    final int code = msg.what;

                    // 예외처리 메세지 출력후 종료처리
                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {

                            Toast.makeText(mContext, toastMsg, Toast.LENGTH_LONG).show();

                            // The 3000 ms delay gives the long toast time to appear before the
                            // Activity finishes and the process is killed.
                            m_handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // stopphone, lostphone 처리
                                    CMinkConfig config = new CMinkConfig(mContext);

                                    // -303 persists the "stopphone" flag. -304 persists
                                    // "lostphone" and deletes everything under the app's internal
                                    // files directory. Other codes only exit.
                                    if (code == -303) {
                                        config.setIsConfigValue("stopphone", true);
                                    } else if (code == -304) {
                                        config.setIsConfigValue("lostphone", true);
                                        File file = mContext.getFilesDir();
                                        CMinkFile.deletePaths(file.getAbsolutePath());
                                    }

                                    // Precondition: mContext must be an Activity here; otherwise
                                    // the cast throws inside the delayed Runnable.
                                    Activity curActivity = (Activity) mContext;
                                    curActivity.finish();

                                    // Kills this app's own process, after the Activity has been
                                    // asked to finish.
                                    android.os.Process.killProcess(android.os.Process.myPid()); //프로세스 종료
                                    System.exit(0);

                                }
                            }, 3000);

                        }
                    });
                }
            }
        }
    };

    // FinishListener
    private IMIAPSFinishListener mLorsanixFinishListener = new IMIAPSFinishListener() {
        // For -303 and -304 the server message is replaced by the localized stop or lost text plus
        // an app-finish line. Every other code is forwarded unchanged. Each call becomes a message
        // to m_handler, which only reacts to codes it recognizes or to codes below -302.
        @Override
        public void playerFinish(int result, String message) {
            LogDispatcher.writeTrace("//////////////////////////////////////////////////////////////////////////");
            LogDispatcher.writeTrace("playerFinish()   error code :: " + result + "   msg :: " + message);
            String msg = message;
            Message m_msg;
            // Both strings are resolved on every call, even when the result code uses neither.
            String stopphone = mContext.getResources().getString(LorsaNixRes.instance().RES_STRING_STOP_PHONE);
            String lostphone = mContext.getResources().getString(LorsaNixRes.instance().RES_STRING_LOST_PHONE);

            if (result == -303 || result == -304) {
                msg = message;
                if (result == -303) msg = stopphone;
                else if (result == -304) msg = lostphone;

                // Example: result -303 gives the stop-phone text, then a newline, then the
                // app-finish text; this becomes the toast shown by m_handler.
                msg += "\n" + mContext.getResources().getString(LorsaNixRes.instance().RES_STRING_APP_FINISH);
                LogDispatcher.writeTrace("IMIAPSFinishListener() :: " + msg);

                m_msg = new Message();

            } else {
                // 알려지지 않은 메세지는 그대로 전달
                m_msg = new Message();
            }
            m_msg.what = result;
            m_msg.obj = msg;
            // Posting instead of handling directly means the toast and exit run on m_handler's
            // thread, even when playerFinish is called from a background task.
            m_handler.sendMessage(m_msg);
        }
    };

    // 다운로드 처리 관련 resource
    private int[] getDownLoadResources(boolean isDown) {
        // Five string resource ids in a fixed order: prompt (forced variant when isDown), OK,
        // cancel, download error, downloading.
        return new int[]{
                isDown ? LorsaNixRes.instance().RES_STRING_VERCHK_MSG_FORCE : LorsaNixRes.instance().RES_STRING_VERCHK_MSG,
                LorsaNixRes.instance().RES_STRING_VERCHK_OK,
                LorsaNixRes.instance().RES_STRING_VERCHK_CANCEL,
                LorsaNixRes.instance().RES_STRING_VERCHK_DOWNLOAD_ERR_MSG,
                LorsaNixRes.instance().RES_STRING_VERCHK_DOWNLOADING
        };
    }

    /**
     * Opens the system installer for the APK that CDownload saved under the external files
     * directory.
     */
    private void install() {

        File sdCard = mContext.getExternalFilesDir(null);
        String downloadPath = GlobalCommonData.instance().getApkFiledownloadDir();
        String fileName = GlobalCommonData.instance().getApkName() + ".apk";
        // Example: download dir "apk" and APK name "app" give "<externalFilesDir>/apk/app.apk".
        String fullPath = sdCard + "/" + downloadPath + "/" + fileName;
        File file = new File(fullPath);
        try {

            Intent serviceIntent = new Intent();

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                serviceIntent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                // setFlags replaces any existing flags; the read grant lets the installer open the
                // content URI.
                serviceIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Uri fileUri = FileProvider.getUriForFile(getContext(), mContext.getApplicationContext().getPackageName() + ".fileprovider", file);

                serviceIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");

            } else {

                serviceIntent.setAction(Intent.ACTION_VIEW);
                serviceIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // NEW_TASK is added only on the older path. The newer branch relies on mContext
                // being an Activity.
                serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            mContext.startActivity(serviceIntent);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 단말정보
     */
    private String requesetDeviceInfo(String id, String pw, String userNo, String gid, String newUserName) {

        String res = "";
        SAXHelper contentHandler = null;

        try {

            GlobalCommonData.instance().setClassID("minkService");  //Config 정보 - App Id, Class ID
            CMinkConfig mConfig = new CMinkConfig(mContext);
            String appid = mConfig.getConfigValue("app_id");
            String bundleid = mContext.getPackageName();

            GlobalCommonData.instance().setUserID(id);          //사용자아이디
            GlobalCommonData.instance().setUserPW(pw);         //사용자비밀번호
            GlobalCommonData.instance().setUserno(userNo);     //사용자 번호.
            GlobalCommonData.instance().setGroupid(gid);
            GlobalCommonData.instance().setClassID("minkService");  //Config 정보 - App Id, Class ID

            CMinkParams param = GlobalCommonData.instance().getConnectParam(mContext, 2);

            StringBuilder sb = new StringBuilder();
            sb.append("lorsanix=yes");
            // Example query:
            // "lorsanix=yes&model=M&phone=&type=13&appName=A&pushType=gcm&pushKey=K&bundleId=P".
            // The values are appended exactly as returned.
            sb.append("&model=" + CMinkUtils.getDeviceModel());   //device name
            sb.append("&phone=");   //nothing
            sb.append("&type=" + CMinkUtils.getReleseVer()); //Android : ${Android Version}
            sb.append("&appName=" + appid);
            sb.append("&pushType=gcm");         // push 는 GCM 으로 한다
            sb.append("&pushKey=" + getPushId());    //gcmId
            sb.append("&bundleId=" + bundleid);
            // The new user name is added only when it is non-null and non-empty, so both
            // setDeviceInfo overloads send the same query when the name is "".
            if (!(newUserName == null || newUserName.isEmpty())) {
                sb.append("&minkNewUserName=" + newUserName);
            }
            param.setMidasParams(sb.toString());

            CMinkConnection minkConnection = new CMinkConnection(mContext);
            minkConnection.setMinkParamsData(param);


            // CMinkException is handled by the outer catch as a connection failure. Parse or
            // lookup errors go to the inner catch, which also checks for the -305 marker.
            String sendData = minkConnection.sendData();
            try {
                contentHandler = new SAXHelper();
                contentHandler.parseContent(sendData);
                String ret = contentHandler.hashMap.get("RETURN");

                res = "등록 여부:: " + ret;
                LogDispatcher.writeTrace("device reg:: " + ret + " count ::" + contentHandler.hashMap.size());

            } catch (Exception e) {
                res = "등록 여부:: " + e.getMessage();
                LogDispatcher.writeTrace("device reg error :: " + e.toString());
                // An error message containing "[-305]" is turned into a finish-listener call,
                // which leads to a toast and app exit.
                exceptionError(e.getMessage()); // 예외처리
            } finally {
                // Drops the parsed response map once RETURN has been read.
                contentHandler.hashMap = null;
            }


        } catch (CMinkException e) {
            res = "등록 여부 Server Connect Fail:: " + e.getMessage();
            LogDispatcher.writeTrace("등록 여부:: " + e.getMessage());
        }

        return res;
    }

    // 예외처리
    private void exceptionError(String msg) {
        if (msg != null && msg.indexOf("[-305]") >= 0) {
            IMIAPSFinishListener exceptionMsg = GlobalCommonData.instance().getLORSANIXFinishListener();
            if (exceptionMsg != null) {
                int cod = -305;
                msg = msg.substring(6).trim();
                exceptionMsg.playerFinish(cod, msg);
            }
        }
    }

    /**
     * 라이센스
     */
    private String requesetLicense() {

        String res = "";
        SAXHelper contentHandler = null;

        try {

            GlobalCommonData.instance().setClassID("minkService");  //Config 정보 - App Id, Class ID

            CMinkParams param = GlobalCommonData.instance().getConnectParam(mContext, 1);

            StringBuilder sb = new StringBuilder();
            sb.append("lorsanix=yes");
            sb.append("&dummy=dumy_pw");    //nothing

            param.setMidasParams(sb.toString());

            CMinkConnection minkConnection = new CMinkConnection(mContext);
            minkConnection.setMinkParamsData(param);

            String sendData = minkConnection.sendData();
            try {
                contentHandler = new SAXHelper();
                contentHandler.parseContent(sendData);

                String ret = contentHandler.hashMap.get("RETURN");
                if (CMinkUtils.isBoolean(ret)) {
                    GlobalCommonData.instance().setUserLicense(true);
                }

                res = "라인센스 여부:: " + ret;

                LogDispatcher.writeTrace("licence info:: " + ret + " count ::" + contentHandler.hashMap.size());

            } catch (Exception e) {
                LogDispatcher.writeTrace("licence info error :: " + e.getMessage());

                String error = e.getMessage();
                if (error != null && error.length() > 0) {
                    // Only a "-302" error clears the license; network failures caught outside do
                    // not touch it.
                    if (error.contains("-302")) {
                        GlobalCommonData.instance().setUserLicense(false);
                    }
                }
                res = "라인센스 여부:: " + error;
            } finally {
                contentHandler.hashMap = null;
            }


        } catch (CMinkException e) {
            res = "라인센스 여부 Server Connect Fail:: " + e.getMessage();
            LogDispatcher.writeTrace("requesetLicense error :: " + e.getMessage());
        }

        return res;
    }


    /**
     * 버전정보
     */
    private String requestVersionInfo(String platform_cd, String sw_name) {

        String res = "";
        String apk_name = "";
        String sver = "";
        boolean isUpdate = false;
        String updatePath = "";
        String updateVer = "";
        SAXHelper contentHandler = null;
        String force_update_yn = "";

        try {

            String pkgName = mContext.getPackageName();
            // An empty sw_name falls back to this app's package name.
            if (sw_name.equals("")) sw_name = pkgName;

            GlobalCommonData.instance().setClassID("minkService");  //Config 정보 - App Id, Class ID

            CMinkParams param = GlobalCommonData.instance().getConnectParam(mContext, 3);

            String platformCd = "&platform_cd=" + platform_cd;
            String platformVersion = "&platform_ver=" + CMinkUtils.getReleseVer();
            String swName = "&sw_name=" + sw_name;
            String special = "&is_special=n";

            // Example: platform_cd "A" and sw_name "p.q" give
            // "lorsanix=yes&platform_cd=A&platform_ver=<release>&sw_name=p.q&is_special=n".
            param.setMidasParams("lorsanix=yes" + platformCd + platformVersion + swName + special);

            CMinkConnection minkConnection = new CMinkConnection(mContext);
            minkConnection.setMinkParamsData(param);

            String sendData = minkConnection.sendData();
            try {
                contentHandler = new SAXHelper();
                contentHandler.parseContent(sendData);

                sver = contentHandler.hashMap.get("app_version");
                apk_name = contentHandler.hashMap.get("file_path");
                updatePath = contentHandler.hashMap.get("url");

                force_update_yn = contentHandler.hashMap.get("force_update_yn");

                // A missing force flag becomes "", so the "Y" comparison below treats it as not
                // forced and slot 3 is never null.
                if (force_update_yn == null) force_update_yn = "";

                String premalVa = "";
                updateVer = CMinkUtils.getDisplayAppVersion(mContext, premalVa);

                // The update branch is taken only when the response has a non-empty url and
                // CMinkUtils.isUpDateDo accepts the server app_version for this app.
                if (!TextUtils.isEmpty(updatePath) && (CMinkUtils.isUpDateDo(mContext, contentHandler.hashMap.get("app_version")))) {
                    isUpdate = true;

                    // 버전정보 전달 데이타 설정
                    String[] data = this.data;
                    data[0] = isUpdate ? "true" : "false";
                    data[1] = sver == null ? "" : sver;
                    data[2] = updateVer;
                    data[3] = force_update_yn;

                    Message msg = new Message();
                    msg.what = IS_VERSION_CHECK_NEW;
                    msg.obj = updatePath;

                    // 강제 업데이트 처리
                    if (force_update_yn.toUpperCase().equals("Y")) {
                        msg.arg1 = 1;
                    } else {
                        msg.arg1 = 0;
                    }

                    // No result is sent to mCallback yet. The caller hears back only after
                    // CDownload reports through m_handler (install, end or exit).
                    m_handler.sendMessage(msg);

                } else {
                    isUpdate = false;

                    // 버전정보 전달 데이타 설정
                    String[] data = this.data;
                    data[0] = isUpdate ? "true" : "false";
                    data[1] = sver == null ? "" : sver;
                    data[2] = updateVer;
                    data[3] = force_update_yn;

                    // No update needed: the caller gets MSG_RESULT_END with the filled data array,
                    // slot 0 being "false".
                    sendCallback(MSG_RESULT_END, data);
                }

                res = "버전정보 :: " + sver;

            } catch (Exception e) {
                res = "버전정보 :: " + e.getMessage();
                // Parse failure reports MSG_RESULT_END with null obj, so callers must check obj
                // before reading it.
                sendCallback(MSG_RESULT_END);
            } finally {
                contentHandler.hashMap = null;
            }


        } catch (CMinkException e) {
            res = "버전정보 Server Connect Fail :: " + e.getMessage();
            sendCallback(MSG_RESULT_END);
        }

        return res;
    }


    /**
     * Sends the same request as requestVersionInfo but only reports. It sends MSG_RESULT_VERSION
     * with a new three-element array [app_version, url, force_update_yn], whose entries may be
     * null. It does not touch the shared data field or start a download, and it returns the raw
     * response.
     */
    private String requestVersion(String platform_cd, String sw_name) {

        String res = "";
        SAXHelper contentHandler = null;

        try {

            String pkgName = mContext.getPackageName();
            if (sw_name.equals("")) sw_name = pkgName;

            GlobalCommonData.instance().setClassID("minkService");  //Config 정보 - App Id, Class ID

            CMinkParams param = GlobalCommonData.instance().getConnectParam(mContext, 3);

            String platformCd = "&platform_cd=" + platform_cd;
            String platformVersion = "&platform_ver=" + CMinkUtils.getReleseVer();
            String swName = "&sw_name=" + sw_name;
            String special = "&is_special=n";

            param.setMidasParams("lorsanix=yes" + platformCd + platformVersion + swName + special);

            CMinkConnection minkConnection = new CMinkConnection(mContext);
            minkConnection.setMinkParamsData(param);

            String sendData = minkConnection.sendData();
            res = sendData;
            try {
                contentHandler = new SAXHelper();
                contentHandler.parseContent(sendData);

                String[] data = new String[3];

                data[0] = contentHandler.hashMap.get("app_version");
                data[1] = contentHandler.hashMap.get("url");
                data[2] = contentHandler.hashMap.get("force_update_yn");

                sendCallback(MSG_RESULT_VERSION, data);

            } catch (Exception e) {
                sendCallback(MSG_RESULT_END);

            } finally {
                contentHandler.hashMap = null;
            }

        } catch (CMinkException e) {
            sendCallback(MSG_RESULT_END);
        }

        return res;
    }

    /**
     * Starts "<pkg>.MainActivity" in the package named by config key "mqtt"; for example "p.q"
     * targets p.q/p.q.MainActivity. Any failure, including a missing app, is only printed.
     */
    public void startMQTT(Context context) {

        CMinkConfig mConfig = new CMinkConfig(mContext);
        try {
            Intent intent = new Intent();

            ComponentName componentName = new ComponentName(
                    mConfig.getConfigValue("mqtt"),
                    mConfig.getConfigValue("mqtt") + "." + "MainActivity");

            intent.setComponent(componentName);

            intent.setAction("android.intent.action.MAIN");
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 23 and up, opens the battery-optimization exemption prompt when the app is not
     * exempt. Otherwise, if power save mode is on, it opens the battery saver settings.
     */
    public void startMQTTEx(Context context, String appId) {

        // 배터리 최적화 중지 대상 등록 요청
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            if (pm.isIgnoringBatteryOptimizations(packageName) == false) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The "package:" URI names which app the exemption request is for.
                intent.setData(Uri.parse("package:" + packageName));
                context.startActivity(intent);
            } else {
                if (pm.isPowerSaveMode() == true) {
                    intent.setAction(Settings.ACTION_BATTERY_SAVER_SETTINGS);
                    intent.setData(Uri.parse("package:" + packageName));
                    context.startActivity(intent);
                }
            }

            // Registered at most once per instance. It watches all Settings.System entries,
            // descendants included, and reacts only to the two power-saver keys.
            if (mPowerSaverObserver == null) {
                mPowerSaverObserver = new ContentObserver(null) {
                        @Override
                        public void onChange(boolean selfChange, Uri uri) {
                            super.onChange(selfChange, uri);
                            final String url = uri.getPath();
                            // Takes the last path segment of the change URI; for example
                            // ".../system/psm_switch" gives "psm_switch".
                            String tempStr = url.substring(url.lastIndexOf("/") + 1, url.length());
                            if (tempStr.equals("user_powersaver_enable") ||
                                    tempStr.equals("psm_switch")) {
                                // The value is read, but its result does not change any state
                                // here.
                                String mPowerSaverYn = Settings.System.getString(context.getContentResolver(), tempStr);
                                // 절전 모드 여부는 사용하지 않음
                                mPowerSaverYn.equals("1");
                            }
                        }
                    };
                context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true,
                        mPowerSaverObserver);
            }
        }

    }

    /**
     * PUSH for GCM
     */

    private void unRegister() {

        // Only logs; it performs no other unregistration.
        LogDispatcher.writeTrace("unRegister..............................................................................");
    }

    /**
     * Client 에서 저장한 GCM ID 가져옴.
     */
    public String getPushId() {
        // Returns the push registration id stored under config key "gcm_regid"; requesetDeviceInfo
        // sends it as pushKey.
        CMinkConfig config = new CMinkConfig(getContext());
        return config.getConfigValue("gcm_regid");
    }

    /**
     * 공통 연결 결과
     */
    private boolean serverErrorCode(String res) {

        boolean resultOK = true;

        if (res != null && res.length() > 0) {

            String err = res.toLowerCase();

            if (err.startsWith("[error]")) {

                // Example: "[ERROR] -303 ...": the prefix check is case-insensitive, and
                // substring(8) skips "[ERROR] " so the text starts at "-303".
                String msg = res.substring(8);

                // Only text longer than 19 characters is parsed. Its first four characters must
                // form an integer below -302 (e.g. -303) to count as a stop; positive or higher
                // codes keep resultOK true.
                if (msg.length() > 19) {

                    String num = msg.substring(0, 4);
                    try {

                        int z = Integer.parseInt(num);
                        if (z < -302) {
                            finishListener(z, "");
                            resultOK = false;
                        }

                    } catch (Exception e) {
                        LogDispatcher.writeTrace("server error code :: " + e.toString());
                    }
                }

            } else if (err.startsWith("[-306]")) {
                // The message is taken from the lowercased text, skipping seven characters (the
                // "[-306]" marker plus one).
                finishListener(-306, err.substring(7));
                resultOK = false;
            }
        }

        return resultOK;
    }

    /**
     * Does nothing if no finish listener is registered globally; otherwise the listener posts the
     * code to m_handler.
     */
    private void finishListener(int result, String msg) {

        IMIAPSFinishListener temp = GlobalCommonData.instance().getLORSANIXFinishListener();
        if (temp != null) {
            temp.playerFinish(result, msg);
        }
    }


    /**
     * Runs one request off the main thread. param[0] selects the request and the remaining params
     * are positional: device_info needs six values, version and version_info need three. Tasks use
     * AsyncTask's default serial executor, so requests started in sequence run in that order.
     */
    private class AsyncHttpConnection extends AsyncTask<String, Void, String> {

        public static final String TYPE_LICENSE = "license";
        public static final String TYPE_PING = "ping";
        public static final String TYPE_VERSION_INFO = "version_info";
        public static final String TYPE_VERSION = "version";
        public static final String TYPE_DEVICE_INFO = "device_info";

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... param) {

            String result = "";

            String action = param[0];
            // An unknown type runs nothing and returns "".
            if (action.equals(TYPE_LICENSE)) {

                result = requesetLicense();          // 라이센스

            } else if (action.equals(TYPE_DEVICE_INFO)) {

                String newUserName = "";
                // Requires a sixth argument slot; a null name is passed on as "".
                if (param[5] != null) newUserName = param[5];
                result = requesetDeviceInfo(param[1], param[2], param[3], param[4], newUserName);

            } else if (action.equals(TYPE_VERSION_INFO)) {

                result = requestVersionInfo(param[1], param[2]);

            } else if (action.equals(TYPE_VERSION)) {

                result = requestVersion(param[1], param[2]);

            } else if (action.equals(TYPE_PING)) {

                result = requestPing();

            }
            return result;
        }


        @Override
        protected void onPostExecute(String msg) {

            boolean isCancel = isCancelled();
        }
    }

    // 서버 접속 확인 (ping)
    private String requestPing() {

        String res = "";
        try {

            LogDispatcher.writeTrace("ping cert :: " + SecurityUtils.getCert(mContext));

            //App Token
            GlobalCommonData.instance().setUserID("");
            GlobalCommonData.instance().setUserPW("");

            GlobalCommonData.instance().setClassID("lorsanixService");  //Config 정보 처리
            CMinkParams param = GlobalCommonData.instance().getConnectParam(mContext, -1);
            StringBuilder sb = new StringBuilder();
            sb.append("lorsanix=yes");
            sb.append("&classname=com.lanratra.mink.connector.login.Ping");
            sb.append("&methodname=ping");
            param.setMidasParams(sb.toString());
            // The response is checked as raw text by serverErrorCode instead of being parsed as
            // XML.
            param.setReturnXml(false);

            CMinkConnection minkConnection = new CMinkConnection(mContext);
            minkConnection.setMinkParamsData(param);
            String sendData = minkConnection.sendData();

            if (serverErrorCode(sendData)) {

                sendCallback(MSG_RESULT_RESPONSE_PING);

            } else {

                // The finish listener has already been called inside serverErrorCode, so no
                // callback is sent here.
                return "";
            }

        } catch (CMinkException e) {
            res = "ping result Server Connect Fail :: " + e.getMessage();

            LogDispatcher.writeTrace("ping result Server Connect Fail :: " + e.getMessage());
            finishListener(-9999, e.getMessage());
        }

        return res;
    }

    private void startUpdateAppCheck(String minkConnectorUrl, String platformCd, String appid, Handler callback) {

        // Replaces any previous callback, so only the most recent caller receives version results.
        mCallback = callback;

        // url 이 주어진 경우에만 변경
        if (!minkConnectorUrl.equals("")) {
            GlobalCommonData.instance().setMinkConnectorUrl(minkConnectorUrl);
        }
        AsyncHttpConnection conn = new AsyncHttpConnection();
        conn.execute(
                AsyncHttpConnection.TYPE_VERSION, platformCd,
                appid);              			//App Id
    }

    private void startUpdateApp(String minkConnectorUrl, String platformCd, String appid) {

        // url 이 주어진 경우에만 변경
        if (!minkConnectorUrl.equals("")) {
            GlobalCommonData.instance().setMinkConnectorUrl(minkConnectorUrl);
        }
        AsyncHttpConnection conn = new AsyncHttpConnection();
        conn.execute(
                AsyncHttpConnection.TYPE_VERSION_INFO, platformCd,
                appid);              			//App Id
    }


    public void setDeviceInfo(String id, String pw, String userNo, String gid) {

        // An empty name means minkNewUserName is left out of the registration query.
        setDeviceInfo(id, pw, userNo, gid, "");
    }

    /**
     * 사용자의 기본정보를 등록한다.
     *
     * @param id          : 아이디
     * @param pw          : 비밀번호
     * @param userNo      : 사용자 번호
     * @param gid         : 그룹 아이디
     * @param newUserName : 새 사용자 이름
     */
    public void setDeviceInfo(String id, String pw, String userNo, String gid, String newUserName) {

        // mqtt user_id 설정
        CMinkConfig mConfig = new CMinkConfig(mContext);
        // Stores the id under "mqtt_userid" before any request is sent.
        mConfig.setConfigValue("mqtt_userid", id);

        AsyncHttpConnection conn = new AsyncHttpConnection();
        // The license task is queued first. With the serial executor, the license check runs
        // before device registration.
        conn.execute(AsyncHttpConnection.TYPE_LICENSE);

        AsyncHttpConnection conn2 = new AsyncHttpConnection();
        conn2.execute(AsyncHttpConnection.TYPE_DEVICE_INFO, id, pw, userNo, gid, newUserName);

    }

    /**
     * Takes the platform code from resources and the app id from config. It does not set
     * mCallback, so results go to whichever Handler was set last, or nowhere.
     */
    public void startUpdateApp() {

        CMinkConfig mConfig = new CMinkConfig(mContext);
        AsyncHttpConnection conn = new AsyncHttpConnection();
        conn.execute(AsyncHttpConnection.TYPE_VERSION_INFO,
                mContext.getResources().getString(LorsaNixRes.instance().RES_STRING_PLATFORM_CD),
                mConfig.getConfigValue("app_id"));
    }

    // 버전정보 조회
    public void startUpdateAppCheck(Handler callback) {

        // Replaces any earlier callback; a later startPing or startUpdateAppCheck will take over
        // the results.
        mCallback = callback;

        CMinkConfig mConfig = new CMinkConfig(mContext);
        AsyncHttpConnection conn = new AsyncHttpConnection();
        conn.execute(AsyncHttpConnection.TYPE_VERSION,
                mContext.getResources().getString(LorsaNixRes.instance().RES_STRING_PLATFORM_CD),
                mConfig.getConfigValue("app_id"));
    }

    // 호스트 url ping 처리
    public void startPing(Handler callback) {
        AsyncHttpConnection conn = new AsyncHttpConnection();

        // Set before execute so the background ping can report MSG_RESULT_RESPONSE_PING to this
        // handler.
        mCallback = callback;

        conn.execute(
                AsyncHttpConnection.TYPE_PING
        );
    }


    public void startPush(IGCMListener gcmListener) {

        mGCMListener = gcmListener;

        // Publishes the push listener globally.
        GlobalCommonData.instance().setGCMListener(mGCMListener);
    }


    public void downloadApp(final String path) {

        // Uses the CDownload constructor without the resource array. Completion still reaches
        // m_handler, which installs and sends MSG_RESULT_INSTALL with the shared data array.
        CDownload c_download = new CDownload(mContext, m_handler);
        c_download.download(path);
    }

    /**
     * Opens CDorveDexEx with the given params and the subclass resource arrays. REORDER_TO_FRONT
     * brings an existing instance forward, and any failure is silently ignored.
     */
    public void docview(String params) {
        try {
            Intent intent = new Intent(getContext(), CDorveDexEx.class);
            intent.putExtra("params", params);
            intent.putExtra("resources", getDocViewResources());
            intent.putExtra("resourcesmore", getDocViewGalleryBack());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }


    public void stopPush() {

        unRegister();

        GlobalCommonData.instanceDelete();
    }


    // Util 관련 데이타 전달
    public String info(String type) {

        String result = "";

        switch (type.toLowerCase()) {
            case "appid":
                result = GlobalCommonData.instance().getAppId();
                break;
            case "bundleid":
                result = mContext.getPackageName();
                break;
            case "platform":
                result = "android";
                break;
            case "platformversion":
                result = CMinkUtils.getPlatformVersion();
                break;
            case "devicemodel":
                result = CMinkUtils.getDeviceModel();
                break;
            case "version":
                result = CMinkUtils.getDisplayAppVersion(mContext, mContext.getPackageName());
                break;
            case "deviceid":
                result = CMinkUtils.getDeviceID(mContext);
                break;
            case "language":
                result = CMinkUtils.getLorsaNix_OS_Language(mContext);
                break;
            case "timezone":
                result = CDateUtils.getLocalTimeZone();
                break;
            case "imei":
                result = CMinkUtils.getIMEI(mContext);
                break;
            case "istablet":
                result = CMinkUtils.isTabletDevice(mContext) ? "true" : "false";
                break;
        }

        return result;
    }

    /**
     * Sends only the result code, with a null obj.
     */
    private void sendCallback(int what) {
        sendCallback(what, null);
    }

    /**
     * Does nothing when no callback is set. It is called from background tasks;
     * Handler.sendMessage delivers on the callback's own looper, and the Message comes from the
     * shared pool.
     */
    private void sendCallback(int what, String[] obj) {
        if (mCallback != null) {
            Message message = Message.obtain();
            message.what = what;
            message.obj = obj;
            mCallback.sendMessage(message);
        }
    }

    /**
     * Resource ids passed to CDorveDexEx as the "resources" extra.
     */
    protected abstract int[] getDocViewResources ();

    /**
     * Resource ids passed to CDorveDexEx as the "resourcesmore" extra.
     */
    protected abstract int[] getDocViewGalleryBack ();

    public Context getContext() { return mContext; }
}
