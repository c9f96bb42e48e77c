/*
 * After login, fetches the user's normal notice and shows it in an after-login notice dialog. The
 * listener is told login is done only when that dialog's completion callback runs. A notice fetch
 * error is logged and passed to onPostLoginError.
 */
package com.zalmera.kolonbase.wrapper.v1

import android.app.Activity

import androidx.fragment.app.FragmentManager

import com.zalmera.kolonbase.api.response.KLApiException
import com.zalmera.kolonbase.api.vo.NoticeResult
import com.zalmera.kolonbase.ui.notice.NoticeDialogArgs
import com.zalmera.kolonbase.ui.notice.NoticeWebViewDialogFragment

import timber.log.Timber as log

internal suspend fun KolonApiWrapper.kolonApiWrapperPreparePostLogin(userId: String, activity: Activity, fragManager: FragmentManager, listener: KlApiListener.KlPostLoginListener) {
    apiCheckNormalNotice(userId, { result: NoticeResult ->
        showNotice(activity, fragManager, NoticeDialogArgs(NoticeWebViewDialogFragment.TYPE_AFTER_LOGIN, result, null, {
            log.i("[NOTICE] Done...")
            // This is reached only through the dialog's callback, not as soon as the notice
            // arrives.
            listener.onPostLoginDone()
        }))
    }, { error: KLApiException ->
        log.e(error)
        listener.onPostLoginError(error)
    })
}
