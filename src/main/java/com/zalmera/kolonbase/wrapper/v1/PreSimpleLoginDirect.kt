/*
 * Runs the pre-login steps after an earlier callback. It checks that callback's error, starts the
 * APK update, and then, in the update's callback, either logs in or reports a skip. Unlike the
 * chained classes, these later steps are inline lambdas that capture this object's fields.
 */
package com.zalmera.kolonbase.wrapper.v1

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentManager
import com.zalmera.kolonbase.api.response.KLApiException
import timber.log.Timber

/** doApkUpdate */
internal class PreSimpleLoginDirect(
    private val wrapper: KolonApiWrapper,
    private val listener: KlApiListener.KlPreSimpleLoginListener,
    private val userId: String,
    private val activity: Activity,
    private val fragmentManager: FragmentManager,
    private val rootView: View,
    private val appVer: String,
    private val authority: String,
    private val isAutoLogin: Boolean,
    private val password: String,
) : Function1<KLApiException?, Unit> {

    override fun invoke(error: KLApiException?) {
        // A flagged error ends the flow with onPreLoginError; the !! assumes a flagged error is
        // never null.
        if (wrapper.isReturnError(error)) {
            listener.onPreLoginError(error!!)
            return
        }
        Log.w("KolonBase", "doApkUpdate")
        wrapper.doApkUpdate(userId, activity, fragmentManager, rootView, appVer, authority) { error ->
            if (wrapper.isReturnError(error)) {
                listener.onPreLoginError(error!!)
                return@doApkUpdate
            }
            Log.w("KolonBase", "doLogin")
            // Without auto login, no login request is sent and onPreLoginSkip is the only
            // callback.
            if (isAutoLogin) {
                wrapper.simpleLogin(userId,
                    password,
                    "Y",
                    {
                        Timber.i("##robin preparePreLogin: ")
                        listener.onPreLoginCompleted(it)
                    },
                    { error ->
                        listener.onPreLoginError(error)
                    })
            } else {
                listener.onPreLoginSkip()
            }
        }
    }
}
