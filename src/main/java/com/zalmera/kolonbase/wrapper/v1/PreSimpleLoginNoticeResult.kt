/*
 * Middle step of the chained pre-login: if the notice step's error is not flagged, it starts the
 * APK update with the start step's fields and passes itself on.
 */
package com.zalmera.kolonbase.wrapper.v1

import android.util.Log
import com.zalmera.kolonbase.api.response.KLApiException

/** doApkUpdate */
internal class PreSimpleLoginNoticeResult(
    val start: PreSimpleLoginStart,
) : Function1<KLApiException?, Unit> {

    override fun invoke(error: KLApiException?) {
        if (start.wrapper.isReturnError(error)) {
            start.listener.onPreLoginError(error!!)
            return
        }
        Log.w("KolonBase", "doApkUpdate")
        start.wrapper.doApkUpdate(
            start.userId, start.activity, start.fragmentManager, start.rootView, start.appVer, start.authority, PreSimpleLoginApkUpdateResult(this)
        )
    }
}
