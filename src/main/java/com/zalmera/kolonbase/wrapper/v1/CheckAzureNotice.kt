/*
 * Loads the Azure notice through the wrapper and shows it in a notice dialog. success runs only
 * after that dialog reports it is done. API errors are logged and passed to failed.
 */
package com.zalmera.kolonbase.wrapper.v1

import android.app.Activity

import androidx.fragment.app.FragmentManager

import com.zalmera.kolonbase.api.response.KLApiException
import com.zalmera.kolonbase.ui.notice.AzureNoticeWebViewDialogFragment
import com.zalmera.kolonbase.ui.notice.NoticeDialogArgs

import timber.log.Timber

suspend fun checkAzureNotice(
    wrapper: KolonApiWrapper,
    userId : String?,
    company : String?,
    depart : String?,
    appId : String?,
    appGrpId : String?,
    activity: Activity,
    fragmentManager: FragmentManager,
    success: () -> Unit,
    failed: (KLApiException) -> Unit) {

    // Null arguments are sent as empty strings, so the request always gets non-null values.
    wrapper.apiCheckAzureNotice(userId?:"",company?:"",depart?:"",
        appId?:"", appGrpId?:"", {
            wrapper.showAzureNotice(activity, fragmentManager, NoticeDialogArgs(AzureNoticeWebViewDialogFragment.TYPE_AZURE, it) {
                Timber.i("[NOTICE] Done...")
                success()
            })
        }) {
        Timber.w(it)
        failed(it)
    }
}
