/*
 * Last pre-login step when the APK update is skipped. It reports a flagged error; otherwise it
 * logs in with the given credentials if auto login is on, or reports a skip.
 */
package com.zalmera.kolonbase.wrapper.v1

import android.util.Log
import com.zalmera.kolonbase.api.response.KLApiException
import timber.log.Timber

/** simpleLogin */
internal class PreSimpleLoginSkipUpdateDirect(
    private val wrapper: KolonApiWrapper,
    private val listener: KlApiListener.KlPreSimpleLoginListener,
    private val isAutoLogin: Boolean,
    private val userId: String,
    private val password: String,
) : Function1<KLApiException?, Unit> {

    override fun invoke(error: KLApiException?) {
        if (wrapper.isReturnError(error)) {
            // The !! assumes isReturnError flags only a non-null error.
            listener.onPreLoginError(error!!)
            return
        }
        Log.w("KolonBase", "doLogin")
        if (isAutoLogin) {
            // Login success is forwarded to onPreLoginCompleted and login failure to
            // onPreLoginError.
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
