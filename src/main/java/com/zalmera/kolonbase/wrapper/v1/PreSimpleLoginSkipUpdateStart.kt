/*
 * Pre-login path without the APK update. It takes the earlier step's error and optional business
 * image, shows the normal notice, then logs in or reports a skip. The notice and login steps are
 * inline lambdas over this object's fields, so no rootView, appVer or authority is needed.
 */
package com.zalmera.kolonbase.wrapper.v1

import android.app.Activity
import android.graphics.Bitmap
import android.util.Log
import androidx.fragment.app.FragmentManager
import com.zalmera.kolonbase.api.response.KLApiException
import timber.log.Timber

/** doNormalNotice */
internal class PreSimpleLoginSkipUpdateStart(
    private val wrapper: KolonApiWrapper,
    private val listener: KlApiListener.KlPreSimpleLoginListener,
    private val userId: String,
    private val activity: Activity,
    private val fragmentManager: FragmentManager,
    private val isAutoLogin: Boolean,
    private val password: String,
) : Function2<KLApiException?, Bitmap?, Unit> {

    override fun invoke(error: KLApiException?, businessImage: Bitmap?) {
        // A flagged error stops the flow before the image is forwarded. With no flagged error, a
        // null image is simply not reported and the flow goes on.
        if (wrapper.isReturnError(error)) {
            listener.onPreLoginError(error!!)
            return
        } else {
            if (businessImage != null)
                listener.onBusinessImageReceived(businessImage)
        }
        Log.w("KolonBase", "doNormalNotice")
        wrapper.doNormalNotice(userId, activity, fragmentManager) { error ->
            if (wrapper.isReturnError(error)) {
                listener.onPreLoginError(error!!)
                return@doNormalNotice
            }
            Log.w("KolonBase", "doLogin")
            // Without auto login, no login request is made and the listener gets onPreLoginSkip.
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
