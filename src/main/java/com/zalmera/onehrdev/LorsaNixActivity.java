/*
 * Hosts the script-driven form engine (AppHost) as the main screen, forwards lifecycle, key,
 * result and orientation events to it, and answers '|'-separated commands from the script layer
 * through RunCustom. onCreate folds push extras or deep-link data into notify, builds the host
 * from string resources through getLayout, sets global switches and starts the bridge. A deep link
 * that arrives later through onNewIntent waits in Intent_param until onResume passes it to
 * RunIntentParam. The logout and show-login paths set gotoSplash before finishing, so onDestroy
 * neither shuts the host down nor exits the process.
 */
package com.zalmera.onehrdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;

import com.zalmera.kolonattachlib.AttachViewerActivity;
import com.zalmera.kolonattachlib.KolonApi;
import com.zalmera.kolonattachlib.KolonApiListener;
import com.zalmera.kolonbase.api.response.KLApiException;
import com.zalmera.kolonbase.sso.KolonSSO;
import com.zalmera.kolonbase.ui.login.UserAuthCheckActivity;
import com.zalmera.kolonbase.wrapper.v1.KlApiListener;
import com.zalmera.kolonbase.wrapper.v1.KolonApiWrapper;
import com.zalmera.ssolib.utils.SSOUtils;
import com.dalvevan.AuthDefine;
import com.dalvevan.GlobalCommonData;
import com.dalvevan.comm.CMinkLog;
import com.dalvevan.listener.IGCMListener;
import com.dalvevan.listener.IMAXYListener;
import com.calralix.core.jcore.mink.MinkActionBridge;

import app.log.LogDispatcher;
import app.device.AppBootstrap;
import app.device.DeviceHelper;
import app.host.AppHost;
import app.host.CustomViewCallback;
import app.ui.screen.FormView;
import security.mdm.MdmChecker;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import kr.co.lorsanix.mpas.MAXY;

import org.json.JSONObject;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

@SuppressWarnings("deprecation")
public class LorsaNixActivity extends FragmentActivity implements CustomViewCallback, KolonApiListener.KLAPIScreenShot, KlApiListener.KlPostLoginListener {

    ViewGroup view;
    Activity activity;
    AppHost appHost;
    /**
     * Read from preferences in onCreate and carried across instance state. A value of zero selects
     * full-screen mode, and the value is also handed to AppHost.
     */
    int STATUS_HIGHT = 0;
    /**
     * Text in "title|message" form that getLayout passes as "_NOTIFY_". It must stay non-null
     * because Hashtable rejects null values.
     */
    String notify = "";

    /**
     * Push callback that ignores every argument except from and message. For example, from "HR"
     * and message "Approved" show "HR|Approved", and a null from gives "|Approved".
     */
    private IGCMListener mGCMListener = new IGCMListener() {
        @Override
        public void goTask(String task, String remark, String app, String from, String message, String pid) {
            String title = "";
            if (!(from == null))
                title = from;
            FormView.showNotification(title + "|" + message);
        }
    };

    String intent_param = "";
    /**
     * Set by onNewIntent when the new intent carried a data Uri, so that onResume delivers it once
     * the host is running again.
     */
    boolean isIntentCall = false;

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is parsed directly, before super, and the result decides whether the next
        // onResume runs RunIntentParam.
        isIntentCall = GetIntentParam(intent);
        super.onNewIntent(intent);
    }

    /**
     * Holds the built "schemecall:" string until RunIntentParam consumes it and sets it back to
     * null.
     */
    String Intent_param;

    /**
     * Returns true only when the intent has a data Uri, and builds
     * "schemecall:<authority>?<decoded query>". For example, a Uri with authority "approval" and
     * encoded query "doc%3D12" gives "schemecall:approval?doc=12". A missing query or authority
     * becomes empty, and a malformed escape is caught, leaving Intent_param unchanged and
     * returning false.
     */
    private boolean GetIntentParam(Intent intent) {
        if (intent != null) {
            try {

                Uri myUri = intent.getData();
                if (myUri != null) {
                    String para = myUri.getEncodedQuery();
                    if (para == null)
                        para = "";
                    String app = myUri.getAuthority();
                    if (app == null)
                        app = "";
                    String prefix = "schemecall:" + app + "?";
                    Intent_param = prefix + URLDecoder.decode(para.trim(), "utf-8");
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Does nothing while Intent_param is null. Otherwise it copies the value into notify, writes
     * it into the host params and shows it. Called from onCreate, appHost is still null, so the
     * second block throws and is swallowed, and the value reaches the host through getLayout's
     * "_NOTIFY_" parameter instead.
     */
    private void RunIntentParam() {
        try {
            if (Intent_param == null)
                return;
            notify = Intent_param;
            System.err.println("\\n===================:" + Intent_param);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        try {
            appHost.getParams().put("_NOTIFY_", notify);
            FormView.showNotification(notify);
            // Cleared only after both the put and the show succeed, so a later call does not show
            // the same link again.
            Intent_param = null;
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilt for each "kolonmdm" command and given mHandler, so its results return as messages on
     * this activity's thread.
     */
    MdmChecker mdmClient = null;


    /**
     * Created with the default looper, which is the thread that builds the activity. Message 100
     * turns msg.obj's text into a page command, and message 101 shuts the host down and ends the
     * process.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    RunCustomAsyncTask task = new RunCustomAsyncTask(msg.obj.toString());
                    task.execute("");
                    break;
                case 101:
                    appHost.shutdown();
                    System.exit(0);
                    break;
            }
        }
    };

    /**
     * The background step does nothing. The task exists to reach onPostExecute on the UI thread,
     * where the command becomes the page value "_CUSTOM_".
     */
    class RunCustomAsyncTask extends AsyncTask<String, String, Void> {
        String command = "";

        public RunCustomAsyncTask(String command) {
            this.command = command;
        }


        @Override
        protected Void doInBackground(String... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            appHost.getPageView().setNamedValue("_CUSTOM_", command);
            // The named value must be set before event 141 is dispatched so that the page handler
            // can read it.
            appHost.getPageView().dispatchEvent(141);
        }
    }

    // 로그아웃 routine
    private void alertLogoutDialog() {
        // Confirm stores AUTOLOGIN as "N" so the splash screen does not log in automatically, then
        // starts SplashScreen in a cleared task. Cancel only closes the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Message
        alertDialog.setMessage("OneHR에서\n로그아웃 합니다.");

        // on pressing confirm button
        alertDialog.setPositiveButton(getString(R.string.txt_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Set before finish() so that onDestroy leaves the host running and does not call
                // System.exit.
                gotoSplash = true;
                SSOUtils.putKolonProviderValue(getBaseContext(), "AUTOLOGIN", "N", "dev");
                Intent goToMainScreen = new Intent(LorsaNixActivity.this, SplashScreen.class);
                goToMainScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(goToMainScreen);
                dialog.dismiss();
                finish();
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton(getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before anything else reads app-wide state.
        AppBootstrap.initialize(this);

        activity = this;
        SplashScreen.SetDialogStyle(this);
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // A push launch is recognised by the "tsk" extra. Only "frm" and "msg" build
                // notify, and an absent extra is concatenated as the text "null", e.g. "null|Hi".
                if (intent.getStringExtra("tsk") != null) {
                    String task = intent.getStringExtra("tsk");
                    String remark = intent.getStringExtra("rmk");
                    String appicon = intent.getStringExtra("app");
                    String from = intent.getStringExtra("frm") + "|" + intent.getStringExtra("msg");
                    notify = from;
                }
                // Runs after the push branch, so a deep link overwrites notify.
                if (GetIntentParam(intent)) {
                    RunIntentParam();
                }
            } catch (Exception e) {
            }
        }
        try {
            // A missing preference or a read failure leaves 0, which means full screen below.
            STATUS_HIGHT = getSharedPreferences("LORSANIX_SETTING", Activity.MODE_PRIVATE).getInt("STATUS_HIGHT", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (STATUS_HIGHT == 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        CookieSyncManager.createInstance(this);
        // Permits all operations on the main thread, so the host's disk and network calls there
        // raise no StrictMode penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Must follow the STATUS_HIGHT and notify setup, because getLayout copies both into the
        // host params.
        appHost = getLayout();
        LogDispatcher.setLogger(new CMinkLog(this, Log.DEBUG));
        view = appHost.getContentView();

        AuthDefine.PROPERTY_GCM_MULTINOTI = false;
        AuthDefine.PROPERTY_GCM_PREMIUM = false;
        AuthDefine.PROPERTY_DOCVIEW_SCREENLOCK = true;
        AuthDefine.PROPERTY_DOCVIEW_WATERMARK = true;
        AuthDefine.PROPERTY_USE_MQTT = false;
        AuthDefine.PROPERTY_DEVICEID_TYPE = "IMEI";

        // FLAG_SECURE blocks screenshots and screen recording from the start. onScreentShow can
        // later add or clear it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        AppHost.applyTheme(this, 3);
        setContentView(view);
        MAXY.getInstance().targetAppChk(getBaseContext());


        // Lets shared library code send analytics events through GlobalCommonData without
        // depending on the MAXY singleton directly.
        IMAXYListener maxyListener = new IMAXYListener() {
            @Override
            public void event(String functionName, JSONObject characteristic) {
                MAXY.getInstance().event(functionName, characteristic);
            }
        };
        GlobalCommonData.instance().setMAXYListener(maxyListener);

        // after the form's Mink ping: version check, licence check and device registration (LicenseCheckTask)
        MinkActionBridge.initialize(appHost.getPageView(), getResources().getString(R.string.svr_url));
    }

    /**
     * Opens a fresh instance of this activity with the "RunFile" extra. NO_HISTORY keeps it off
     * the back stack, and the method always returns true.
     */
    public boolean CallPage(String url, FormView _previous) {
        Intent intent = new Intent(this, LorsaNixActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("RunFile", url);
        startActivity(intent);
        return true;
    }

    @Override
    public Object GetCustomView(String tag, String params) {
        // No custom views are supplied, so every tag returns null.
        return null;
    }


    // Handles '|'-separated commands sent from the script layer.
    @SuppressLint("MissingPermission")
    @Override
    public String RunCustom(String command, String params) {
        // Splits on a literal '|' (escaped because split takes a regex) and matches the first
        // token case-insensitively. For example, "getkeychain|ID" gives ["getkeychain","ID"]. A
        // null command is caught and leaves toks empty, and any unmatched or failing command
        // returns "".
        Vector<String> toks = new Vector();
        try {
            toks.addAll(Arrays.asList(command.split("\\|")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (toks.size() > 0) {
            String funName = toks.elementAt(0);
            if (funName.equalsIgnoreCase("mobileenable")) {
                try {
                    TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    // Each check can only turn the result to false: an empty operator name, a SIM
                    // that is not ready, or an empty line number. A null line number throws, and
                    // the catch returns "false".
                    boolean isMobileEnable = telMgr.getNetworkOperatorName() != null && telMgr.getNetworkOperatorName().equals("") ? false : true;
                    isMobileEnable = telMgr.getSimState() == TelephonyManager.SIM_STATE_READY ? isMobileEnable : false;
                    isMobileEnable = telMgr.getLine1Number().equals("") ? false : isMobileEnable;
                    return isMobileEnable + "";
                } catch (Exception e) {
                    System.err.println(e.getMessage() + "toraymdm :" + command);
                    return "false";
                }

            } else if (funName.equalsIgnoreCase("setkeychain")) {
                // Reparses the raw command. The first pass drops the command name, and each later
                // item is "key=value". For example, "setkeychain|AUTOLOGIN=Y|ID=a&eq;b" stores
                // AUTOLOGIN "Y" and ID "a=b". An item without "=" throws, and that ends processing
                // of the rest.
                int i = 0;
                try {
                    StringTokenizer st = new StringTokenizer(command, "|");
                    while (st.hasMoreTokens()) {
                        i = i + 1;
                        if (i == 1) {
                            st.nextToken(); // 명령어는 버린다.
                        }
                        String item = st.nextToken();

                        StringTokenizer st_item = new StringTokenizer(item, "=");
                        String key = st_item.nextToken();
                        // Only the text before a second "=" survives, so ID and PW values carry
                        // "=", "|", "^" and "%" as the escapes decoded below. Keys other than the
                        // four listed are ignored.
                        String value = st_item.nextToken();
                        if (key.equalsIgnoreCase("AUTOLOGIN") || key.equalsIgnoreCase("SAVEID"))
                            SSOUtils.putKolonProviderValue(getBaseContext(), key, value, "dev");
                        else if (key.equalsIgnoreCase("ID") || key.equalsIgnoreCase("PW"))
                            SSOUtils.putKolonProviderValue(getBaseContext(), key,
                                    value.replace("&eq;", "=").replace("&pi;", "|").replace("&sq;", "^").replace("&ps;", "%"),
                                    "dev");
                    }
                } catch (Exception e) {
                    System.err.println(e.getMessage() + "setkeychain :");
                }
            } else if (funName.equalsIgnoreCase("getkeychain")) {
                try {
                    // Missing flags default to "N" and missing credentials to "". A missing key
                    // token or an unknown key falls through to "".
                    String key = toks.elementAt(1);
                    if (key.equalsIgnoreCase("AUTOLOGIN") || key.equalsIgnoreCase("SAVEID"))
                        return SSOUtils.getKolonProviderValue(getBaseContext(), key, "N", "dev");
                    else if (key.equalsIgnoreCase("ID") || key.equalsIgnoreCase("PW"))
                        return SSOUtils.getKolonProviderValue(getBaseContext(), key, "", "dev");
                } catch (Exception e) {
                    System.err.println(e.getMessage() + "getkeychain :" + command);
                }
            } else if (funName.equalsIgnoreCase("getDeviceType")) {
                try {
                    // Returns "true" or "false" as text.
                    return DeviceHelper.isTablet(getApplicationContext()) + "";
                } catch (Exception e) {
                    System.err.println(e.getMessage() + "getDeviceType :" + command);
                }
            } else if (funName.equalsIgnoreCase("kolonmdm")) {
                try {
                    // Expects "name=id" as the second token and keeps the part after "=". For
                    // example, "kolonmdm|id=u7" checks "u7".
                    String url = toks.elementAt(1);
                    StringTokenizer st = new StringTokenizer(url, "=");
                    st.nextToken();
                    String id = st.nextToken();
                    mdmClient = new MdmChecker(this, mHandler);
                    mdmClient.checkIntegrity(id);
                    System.err.println("kolonmdm id:" + id);
                } catch (Exception e) {
                    System.err.println(e.getMessage() + "kolonmdm :" + command);
                }
            } else if (funName.equalsIgnoreCase("attachviewer")) {
                try {
                    // The file name must come second and the path third, and the package name is
                    // added for the viewer.
                    String fileName = toks.elementAt(1);
                    String filePath = toks.elementAt(2);

                    Intent i = new Intent(LorsaNixActivity.this, AttachViewerActivity.class);
                    i.putExtra("fileName", fileName);
                    i.putExtra("filePath", filePath);
                    i.putExtra("packageName", getPackageName());
                    startActivity(i);
                } catch (Exception e) {
                    System.err.println(e.getMessage() + "attachviewer :" + command);
                }
            } else if (funName.equalsIgnoreCase("callscreenshot")) {
                try {
                    String userId = toks.elementAt(1);
                    String appId = toks.elementAt(2);

                    // This activity is the KLAPIScreenShot listener, so the answer arrives through
                    // onScreentShow.
                    KolonApi.Companion.getScreenShotEnable(getPackageName(), userId, appId, LorsaNixActivity.this);
                } catch (Exception e) {
                    System.err.println(e.getMessage() + "callscreenshot :" + command);
                }
            } else if (funName.equalsIgnoreCase("commonlogin")) {
                try {
                    String commonCmd = toks.elementAt(1);
                    // Unknown sub-commands are ignored without error.
                    if (commonCmd.equalsIgnoreCase("setting")) {// 환경설정
                        Intent intent = new Intent(LorsaNixActivity.this, UserAuthCheckActivity.class);
                        intent.putExtra("is_setting_view", true);
                        intent.putExtra("build_type", "dev");
                        startActivity(intent);
                    } else if (commonCmd.equalsIgnoreCase("logout")) {

                        alertLogoutDialog();
                    } else if (commonCmd.equalsIgnoreCase("showlogin")) {
                        showlogin();
                    }
                } catch (Exception e) {
                    System.err.println(e.getMessage() + "commonlogin :" + command);
                }
            } else if (funName.equalsIgnoreCase("preparePostLogin")) {
                // Not wrapped in try, so a failure here propagates to the caller.
                preparePostLogin();

            } else if (funName.equalsIgnoreCase("maxy")) {//maxy
                try {
                    String cmd = toks.elementAt(1);/// 함수 타입
                    // pageStart and actionStart return their start time in milliseconds. The
                    // script sends it back as the fifth token of the matching End, which records
                    // interval = now - start; for example, start 1000 with now 1500 gives 500.
                    if (cmd.equalsIgnoreCase("pageStart")) {///함수명

                        String key = toks.elementAt(2);
                        String value = "";
                        if (toks.size() > 3) {
                            value = toks.elementAt(3);
                        }
                        long time = System.currentTimeMillis();
                        JSONObject pinfo = new JSONObject();
                        pinfo.put("key", key);
                        pinfo.put("value", value);
                        pinfo.put("logtm", time);
                        pinfo.put("interval", 0);
                        MAXY.getInstance().event("event_StartNativePage", pinfo);
                        return time + "";
                    } else if (cmd.equalsIgnoreCase("pageEnd")) {
                        String key = toks.elementAt(2);
                        String value = "";
                        if (toks.size() > 3) {
                            value = toks.elementAt(3);
                        }
                        // Even with an empty value the start must sit in position 4, e.g.
                        // "maxy|pageEnd|k||1000". A non-numeric start throws and the event is not
                        // sent.
                        String start = toks.elementAt(4);
                        long time = System.currentTimeMillis();
                        JSONObject pinfo = new JSONObject();
                        pinfo.put("key", key);
                        pinfo.put("value", value);
                        pinfo.put("logtm", time);
                        pinfo.put("interval", time - Long.parseLong(start));
                        MAXY.getInstance().event("event_EndNativePage", pinfo);
                    } else if (cmd.equalsIgnoreCase("actionStart")) {
                        String key = toks.elementAt(2);
                        String value = "";
                        if (toks.size() > 3) {
                            value = toks.elementAt(3);
                        }
                        long time = System.currentTimeMillis();
                        JSONObject pinfo = new JSONObject();
                        pinfo.put("key", key);
                        pinfo.put("value", value);
                        pinfo.put("logtm", time);
                        pinfo.put("interval", 0);
                        MAXY.getInstance().event("event_StartNativeAction", pinfo);
                        return time + "";
                    } else if (cmd.equalsIgnoreCase("actionEnd")) {
                        String key = toks.elementAt(2);
                        // Unlike pageEnd, the value token is required here.
                        String value = toks.elementAt(3);
                        String start = toks.elementAt(4);
                        long time = System.currentTimeMillis();
                        JSONObject pinfo = new JSONObject();
                        pinfo.put("key", key);
                        pinfo.put("value", value);
                        pinfo.put("logtm", time);
                        pinfo.put("interval", time - Long.parseLong(start));
                        MAXY.getInstance().event("event_EndNativeAction", pinfo);
                    } else if (cmd.equalsIgnoreCase("actionError")) {
                        String key = toks.elementAt(2);
                        String value = toks.elementAt(3);
                        long time = System.currentTimeMillis();
                        JSONObject pinfo = new JSONObject();
                        pinfo.put("key", key);
                        pinfo.put("value", value);
                        pinfo.put("logtm", time);
                        pinfo.put("interval", 0);
                        MAXY.getInstance().event("event_ErrorNativeAction", pinfo);
                    } else if (cmd.equalsIgnoreCase("login")) {
                        String key = toks.elementAt(2);
                        MAXY.getInstance().login(getBaseContext(), key);
                    } else if (cmd.equalsIgnoreCase("logout")) {
                        MAXY.getInstance().logout();
                    } else if (cmd.equalsIgnoreCase("click")) {
                        String key = toks.elementAt(2);
                        String value = toks.elementAt(3);
                        long time = System.currentTimeMillis();
                        JSONObject pinfo = new JSONObject();
                        pinfo.put("key", key);
                        pinfo.put("value", value);
                        pinfo.put("logtm", time);
                        // Click events carry no interval field.
                        MAXY.getInstance().event("event_Click", pinfo);
                    }


                } catch (Exception e) {
                    System.err.println(e.getMessage() + "maxy  :" + command);
                }

            }
        }
        // Every branch that does not return explicitly ends here with an empty string.
        return "";
    }

    public AppHost getLayout() {
        // Hashtable throws on a null value, so every entry must be non-null. mink_url joins two
        // resources with "/", so "A" and "B" give "A/B".
        Hashtable _params = new Hashtable();
        _params.put("home_file", getResources().getString(R.string.home_file));
        _params.put("server_type", getResources().getString(R.string.server_type));
        _params.put("status_hight", STATUS_HIGHT);
        _params.put("app_name", getResources().getString(R.string.app_name));
        _params.put("remote_dir", getResources().getString(R.string.remote_dir));
        _params.put("mink_url", getResources().getString(R.string.svr_url) + "/" + getResources().getString(R.string.svr_sub_path));
        _params.put("update_url", getResources().getString(R.string.update_url));
        _params.put("SENDER_ID", getResources().getString(R.string.SENDER_ID));
        _params.put("GCM_LST", mGCMListener);
        _params.put("_NOTIFY_", notify);
        _params.put("USE_DIM", true);
        return new AppHost(this, _params, STATUS_HIGHT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super so FormView can handle results for the screens it started.
        FormView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FormView.setOrientationDefault(newConfig.orientation);
    }

    boolean gotoSplash = false;

    @Override
    protected void onDestroy() {
        // Shuts the host down before super and ends the process after it, unless the activity is
        // handing over to SplashScreen.
        if (!gotoSplash)
            appHost.shutdown();
        super.onDestroy();
        if (!gotoSplash)
            System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The form engine decides for every key whether the event is consumed.
        return FormView.onKeyDown(keyCode, event, this);
    }

    @Override
    protected void onPause() {
        appHost.onPause();
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        System.err.println("onRestoreInstanceState:" + STATUS_HIGHT);
        // Runs after onCreate has already used the preference value, so the restored value matters
        // only from here on. The print shows the value from before the restore.
        STATUS_HIGHT = savedInstanceState.getInt("STATUS_HIGHT");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        SplashScreen.SetDialogStyle(this);
        appHost.onResume();
        // The pending deep link is delivered only after the host has resumed. Both flags are then
        // reset so that the next resume does nothing.
        if (isIntentCall) {
            RunIntentParam();
            intent_param = "";
            isIntentCall = false;
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("STATUS_HIGHT", STATUS_HIGHT);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // The host state is restored before super.onStart().
        appHost.restoreState();
        super.onStart();
    }

    @Override
    protected void onStop() {
        appHost.onStop();
        super.onStop();
    }

    @Override
    public void onScreentShow(boolean isShow) {
        // True adds FLAG_SECURE and false clears it, which allows screenshots again.
        if (isShow) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }


    public static final int REQUEST_CODE = 8888;
    /**
     * A single wrapper per activity, used by preparePostLogin.
     */
    private final KolonApiWrapper kolonApi = new KolonApiWrapper();

    @Override
    public void onPostLoginDone() {
    }

    @Override
    public void onPostLoginError(KLApiException exception) {
    }


    private void preparePostLogin() {

        // Reads the stored ID, or "" if there is none, and passes this activity as both the
        // context and the listener, so the result lands in onPostLoginDone or onPostLoginError.
        KolonSSO kolonSSO = KolonSSO.Companion.getInstance();
        String userId = kolonSSO.getValue("ID", "");

        kolonApi.preparePostLogin(userId, this, getSupportFragmentManager(), this);
    }

    private void showlogin() {
        // Posted 100 ms ahead on the current thread's looper, so the running RunCustom call
        // returns "" to the script before the activity finishes. gotoSplash is set first for
        // onDestroy.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                gotoSplash = true;
                Intent goToMainScreen = new Intent(LorsaNixActivity.this, SplashScreen.class);
                goToMainScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                goToMainScreen.putExtra("lorsanix_go_login", true);
                startActivity(goToMainScreen);
                finish();
            }
        }, 100);
    }


}
