/*
 * Asks the server whether a newer APK exists and, when the result is OK, starts the validated
 * update flow. done gets null once that flow finishes or when no update applies, and the API error
 * otherwise.
 */
package com.zalmera.kolonbase.wrapper.v1

import android.app.Activity
import android.view.View

import androidx.fragment.app.FragmentManager

import com.zalmera.kolonbase.api.response.KLApiException
import com.zalmera.kolonbase.ui.appupdate.ApkUpdater

import timber.log.Timber

suspend fun doApkUpdate(
    wrapper: KolonApiWrapper,
    userId : String,
    appVer : String,
    activity: Activity,
    fragmentManager: FragmentManager,
    rootView : View,
    authority : String,
    done: (KLApiException?) -> Unit) {

    wrapper.apiCheckAppUpdated(userId, appVer, { updateResult ->
        if(updateResult.result == "OK") {
            ApkUpdater.startAppUpdateAfterCheckValidation(
                updateResult,
                activity,
                fragmentManager,
                rootView,
                authority
            ) {
                Timber.i("apk update result $it")
                done(null)
            }
        } else {
            // Any result other than the exact string OK is treated as no update, not as an error.
            done(null)
        }
    }) {
        Timber.w(it)
        done(it)
    }
}
