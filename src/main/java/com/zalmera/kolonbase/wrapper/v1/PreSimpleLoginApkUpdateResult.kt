/*
 * Final step of the chained pre-login: after the APK update returns, it reports a flagged error,
 * logs in with the stored credentials, or reports that login was skipped.
 */
package com.zalmera.kolonbase.wrapper.v1

import android.util.Log
import com.zalmera.kolonbase.api.response.KLApiException

/** simpleLogin */
internal class PreSimpleLoginApkUpdateResult(
    val notice: PreSimpleLoginNoticeResult,
) : Function1<KLApiException?, Unit> {

    override fun invoke(error: KLApiException?) {
        // The !! below assumes isReturnError flags only a non-null error.
        if (notice.start.wrapper.isReturnError(error)) {
            notice.start.listener.onPreLoginError(error!!)
            return
        }
        Log.w("KolonBase", "doLogin")
        if (notice.start.isAutoLogin) {
            notice.start.wrapper.simpleLogin(
                notice.start.userId,
                notice.start.password,
                "Y",
                PreSimpleLoginLoginSuccess(this),
                PreSimpleLoginLoginError(this)
            )
        } else {
            notice.start.listener.onPreLoginSkip()
        }
    }
}
