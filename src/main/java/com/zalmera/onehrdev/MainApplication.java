package com.zalmera.onehrdev;

import android.app.Application;

import com.zalmera.kolonattachlib.KolonApi;
import com.zalmera.kolonbase.KolonCore;
import com.zalmera.kolonbase.log.KolonDebugTree;
import com.zalmera.kolonbase.ui.AppEventMonitor;
import com.zalmera.kolonbase.ui.LifeCycleDelegate;

import kr.co.lorsanix.define.LorsaNixRes;
import kr.co.lorsanix.mpas.MAXY;

import timber.log.Timber;

/**
 * The app's Application class (the manifest's application android:name): sets up the login library
 * (KolonCore: API and notice server URLs, app id, SSO, FCM; KolonApi: the attachment viewer's
 * servers), the Mink configuration that push and the form host read (LorsaNixRes), the monitoring
 * library (MAXY, which stays off without a licence) and the AppEventMonitor that checks update and
 * permission whenever the app comes to the foreground.
 */
public class MainApplication extends Application implements LifeCycleDelegate {

    /** The version the app reports to the update check (the same that SplashScreen sends). */
    static final String APP_VERSION = "02.00.04";
    static final boolean IS_DEV_APP = true;
    static final boolean ENABLE_LOG = true;

    @Override
    public void onCreate() {
        super.onCreate();

        if (ENABLE_LOG && Timber.treeCount() == 0) {
            Timber.plant(new KolonDebugTree());
        }

        KolonCore.initKolonCore(this,
                getResources().getInteger(R.integer.kolon_app_id),
                getString(R.string.kolon_api_url),
                "",
                "",
                IS_DEV_APP,
                false,
                false,
                ENABLE_LOG,
                true,
                getString(R.string.kolon_notice_url));
        KolonApi.setATTACH_URL_DEV(getString(R.string.kolon_viewer_url));
        KolonApi.setATTACH_URL_PRD(getString(R.string.kolon_viewer_url));
        KolonApi.setAPI_COMMON_URL_DEV(getString(R.string.kolon_api_url));
        KolonApi.setAPI_COMMON_URL_PRD(getString(R.string.kolon_api_url));

        LorsaNixRes.instance().setBase(this, R.string.lorsanix_app_id, R.string.remote_dir, R.string.lorsanix_package);
        LorsaNixRes.instance().setPushSetting(this, R.string.lorsanix_mink_url, R.string.SENDER_ID,
                R.string.lorsanix_package, R.string.lorsanix_push_activity, R.string.app_name, R.drawable.push_icon);

        String maxy = MAXY.getInstance().init(this);
        Timber.i("[APP] MAXY init: %s", maxy.isEmpty() ? "on" : "off (" + maxy + ")");

        AppEventMonitor monitor = new AppEventMonitor(this, APP_VERSION, this);
        registerActivityLifecycleCallbacks(monitor);
        registerComponentCallbacks(monitor);
    }

    @Override
    public void onAppForegrounded() {
        Timber.i("[APP] foreground");
    }

    @Override
    public void onAppBackgrounded() {
        Timber.i("[APP] background");
    }
}
