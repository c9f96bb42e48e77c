/*
 * Watches activity resumes and memory-trim callbacks to tell when the whole app moves between
 * foreground and background, and forwards each change to a LifeCycleDelegate. On the first resume
 * after a background period, and only if KolonCore reports a finished login, it runs an update
 * check and then, unless an update is broadcast, a permission check. Results become
 * KolonCoreBroadcaster broadcasts. The appInForeground flag is the only state shared by the two
 * callbacks. An instance must be registered for both activity lifecycle callbacks and component
 * callbacks, or the flag is never reset.
 */
package com.zalmera.kolonbase.ui

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.KolonCoreBroadcaster
import com.zalmera.kolonbase.api.response.KLApiException
import com.zalmera.kolonbase.api.vo.UpdateCheckResult
import com.zalmera.kolonbase.wrapper.v1.KlApiListener
import com.zalmera.kolonbase.wrapper.v1.KolonApiWrapper
import timber.log.Timber

class AppEventMonitor(private val applicationContext: Context,
                      private val appVersion:String,
                      private val lifeCycleDelegate: LifeCycleDelegate)
    : Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    /**
     * Built on first use, so no wrapper exists until a logged-in foreground change starts the
     * checks.
     */
    private val kolonApi : KolonApiWrapper by lazy { KolonApiWrapper() }

    /**
     * Starts false, so the first resume after construction counts as entering the foreground; only
     * onTrimMemory sets it back.
     */
    private var appInForeground = false

    override fun onActivityResumed(activity: Activity) {
        // Resumes while already in the foreground, such as moving between activities, are ignored,
        // so the checks run once per foreground entry.
        if(appInForeground == false) {
            appInForeground = true
            if (KolonCore.isLoginDone()) {
                checkAppUpdateAndPermission()
            } else {
                Timber.i("[MONITOR] Not login...")
            }

            // Notified on every foreground change, logged in or not, after the checks have been
            // started.
            lifeCycleDelegate.onAppForegrounded()
        }
    }

    override fun onTrimMemory(level: Int) {
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI leaves view, so it marks the move
        // to background; other levels leave the flag unchanged.
        if(level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            appInForeground = false
            lifeCycleDelegate.onAppBackgrounded()
        }
    }

    // 앱 실행시 체크로직...
    private fun checkAppUpdateAndPermission(){
        // Wrapped in a lambda so the permission check runs only after the update check answers,
        // and is skipped when an update is broadcast.
        val checkPermission =  {
            kolonApi.checkAppPermission(applicationContext, object : KlApiListener.KlAppPermissionListener {
                override fun onAppPermissionError(error: KLApiException) {
                    Timber.w("[MONITOR]onAppPermissionError=$error")
                }

                override fun onAppRooted() {
                    Timber.i("[MONITOR]onAppRooted...")
                    KolonCoreBroadcaster.sendAppPermissionDenied(KolonCoreBroadcaster.PERMISSION_TYPE_ROOTED)
                }

                override fun onPermissionDenied() {
                    Timber.i("[MONITOR]onPermissionDenied...")

                    KolonCoreBroadcaster.sendAppPermissionDenied(KolonCoreBroadcaster.PERMISSION_TYPE_DENIED)
                }

                override fun onPermitted() {
                    Timber.i("[MONITOR]onPermitted...")
                }

                override fun onScreenShot(isBlock: Boolean) {
                    Timber.i("[MONITOR]onScreenShot...")

                    KolonCoreBroadcaster.sendAppPermissionDenied(KolonCoreBroadcaster.PERMISSION_TYPE_SCREENSHOT, isBlock)
                }

            })

        }

        // The update check always runs first; every outcome except an update with a non-null
        // result falls through to the permission check.
        kolonApi.checkAppUpdate(KolonCore.userAccount ?: "", appVersion, object : KlApiListener.KlAppUpdateListener {

            override fun onAppUpdate(result: UpdateCheckResult?, isUpdate: Boolean) {
                Timber.i("[MONITOR][$isUpdate]onAppPermissionError=$result")
                // Example: isUpdate true with a result broadcasts the version update and stops;
                // isUpdate true with a null result, or isUpdate false, goes on to checkPermission.
                if(isUpdate ) {
                    result?.let {
                        KolonCoreBroadcaster.sendAppVersionUpdate(it)
                    } ?: run{
                        checkPermission()
                    }
                } else {
                    checkPermission()
                }
            }

            override fun onAppUpdateError(error: KLApiException) {
                Timber.w("[MONITOR]onAppUpdateError=$error")
                // A failed update check does not block the permission check.
                checkPermission()
            }

        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    /**
     * These callbacks are empty; foreground tracking relies only on onActivityResumed and
     * onTrimMemory.
     */
    override fun onActivityPaused(activity: Activity) {
    }
    override fun onActivityStarted(activity: Activity) {
    }
    override fun onActivityDestroyed(activity: Activity) {
    }
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }
    override fun onActivityStopped(activity: Activity) {
    }

    override fun onLowMemory() {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

}
