/*
 * Chains checkAppUpdate into ApkUpdater and turns each outcome into a call on the caller's
 * KlAppUpdateListener. The activity, fragment manager, root view and authority are used only when
 * an update is available, and they are handed to ApkUpdater as they are.
 */
package com.zalmera.kolonbase.wrapper.v1

import android.app.Activity
import android.view.View

import androidx.fragment.app.FragmentManager

import com.zalmera.kolonbase.api.response.KLApiException
import com.zalmera.kolonbase.api.vo.UpdateCheckResult
import com.zalmera.kolonbase.ui.appupdate.ApkUpdater

import timber.log.Timber

/*
Checks for an app update and, if one is found, starts the APK update
 */
internal fun KolonApiWrapper.updateApk(
    userId: String,
    appVer: String,
    activity: Activity,
    fragmentManager: FragmentManager,
    rootView: View,
    authority: String,
    listener: KlApiListener.KlAppUpdateListener
) {
    checkAppUpdate(userId, appVer, object : KlApiListener.KlAppUpdateListener {
        override fun onAppUpdate(result: UpdateCheckResult?, isUpdate: Boolean) {
            // This proceeds only when an update is flagged and there is result data to drive the
            // installer.
            if (isUpdate && result != null) {
                ApkUpdater.startAppUpdateAfterCheckValidation(
                    result,
                    activity,
                    fragmentManager,
                    rootView,
                    authority
                ) { isFail ->
                    Timber.i("apk update result $isFail")
                    listener.onAppUpdate(result, isFail)
                }
            } else {
                listener.onAppUpdate(result, true)
            }
        }

        // API errors skip ApkUpdater and go straight to the caller.
        override fun onAppUpdateError(error: KLApiException) {
            listener.onAppUpdateError(error)
        }
    })
}
