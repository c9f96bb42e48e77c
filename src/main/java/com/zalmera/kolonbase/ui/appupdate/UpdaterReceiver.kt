/*
 * Listens for the broadcast sent to this app after its own package is replaced by an update, reads
 * the installed version name and code from PackageManager and logs them through Timber; any other
 * action is ignored.
 */
package com.zalmera.kolonbase.ui.appupdate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

import timber.log.Timber

/**
 * 앱 패키지가 교체(업데이트)된 뒤 새 버전 정보를 로그로 남기는 리시버
 *
 */
class UpdaterReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when(intent?.action) {
            Intent.ACTION_MY_PACKAGE_REPLACED -> {
                try {
                    // Flags 0 requests only the basic PackageInfo; a NameNotFoundException just
                    // prints its stack trace and nothing is logged.
                    val pInfo: PackageInfo = context!!.packageManager.getPackageInfo(context.packageName, 0)
                    val versionName: String? = pInfo.versionName
                    val versionCode: Int = pInfo.versionCode
                    Timber.i("[IKEN][My Package replaced] name: $versionName code: $versionCode")
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }

            }
        }
    }
}
