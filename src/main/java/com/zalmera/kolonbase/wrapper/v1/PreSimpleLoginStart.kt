/*
 * First step of the chained pre-login: it forwards any business image, shows the normal notice,
 * and passes itself to PreSimpleLoginNoticeResult. Notice, APK update and login then run in that
 * order.
 */
package com.zalmera.kolonbase.wrapper.v1

import android.app.Activity
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentManager
import com.zalmera.kolonbase.api.response.KLApiException

/** doNormalNotice */
internal class PreSimpleLoginStart(
    val wrapper: KolonApiWrapper,
    val listener: KlApiListener.KlPreSimpleLoginListener,
    val userId: String,
    val activity: Activity,
    val fragmentManager: FragmentManager,
    val rootView: View,
    val appVer: String,
    val authority: String,
    val isAutoLogin: Boolean,
    val password: String,
) : Function2<KLApiException?, Bitmap?, Unit> {

    override fun invoke(error: KLApiException?, businessImage: Bitmap?) {
        if (wrapper.isReturnError(error)) {
            listener.onPreLoginError(error!!)
            return
        } else {
            if (businessImage != null)
                listener.onBusinessImageReceived(businessImage)
        }
        Log.w("KolonBase", "doNormalNotice")
        // The fields are public vals so the later steps can reach the wrapper, listener and
        // credentials through this object.
        wrapper.doNormalNotice(userId, activity, fragmentManager, PreSimpleLoginNoticeResult(this))
    }
}
