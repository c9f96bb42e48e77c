/*
 * Reports app-wide foreground and background changes to a LifeCycleDelegate. The first activity
 * resume after a background period triggers onAppForegrounded, and a UI-hidden trim callback
 * triggers onAppBackgrounded. It works like AppEventMonitor but runs no login, update or
 * permission checks.
 */
package com.zalmera.kolonbase.ui

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Bundle

class AppLifecycleHandler(private val lifeCycleDelegate: LifeCycleDelegate) : Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private var appInForeground = false

    override fun onActivityResumed(activity: Activity) {
        // This guard makes resumes across several activities report the foreground only once until
        // the next UI-hidden trim.
        if(appInForeground == false) {
            appInForeground = true
            lifeCycleDelegate.onAppForegrounded()
        }
    }

    override fun onTrimMemory(level: Int) {
        if(level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            appInForeground = false
            lifeCycleDelegate.onAppBackgrounded()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
    }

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
