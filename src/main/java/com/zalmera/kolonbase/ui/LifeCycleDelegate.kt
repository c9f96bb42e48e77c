package com.zalmera.kolonbase.ui

/**
 * Told when the app comes to the foreground or goes to the background (AppLifecycleHandler,
 * AppEventMonitor).
 */
interface LifeCycleDelegate {
    fun onAppBackgrounded()
    fun onAppForegrounded()
}
