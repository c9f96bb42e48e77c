package com.zalmera.kolonbase.wrapper.v1

import android.app.Activity
import androidx.fragment.app.FragmentManager
import com.zalmera.kolonbase.api.response.KLApiException
import com.zalmera.kolonbase.api.response.KLApiProcessInternalException
import com.zalmera.kolonbase.api.vo.LoginTokenResponse
import com.zalmera.kolonbase.api.vo.UserData
import com.zalmera.kolonbase.config.CoreConfig
import com.zalmera.kolonbase.fcm.FCMManager

/** login: keeps the user as the last login when the ID is saved, sends the push token, reports the user. */
internal class KolonApiWrapperLoginSuccess(
    private val listener: KlApiListener.KlLoginListener,
    private val activity: Activity,
    private val fragManager: FragmentManager,
    private val isSaveId: Boolean
) : (LoginTokenResponse) -> Unit {
    override fun invoke(loginInfo: LoginTokenResponse) {
        if (isSaveId) {
            CoreConfig.getInstance().setLastLoginUser(loginInfo.user.userAccount ?: "")
        }
        FCMManager.getInstance().checkFCMTokenUpdatedAfterLogin(loginInfo.access_token)
        listener.onLoginDone(loginInfo.user)
    }
}

/** login: the server refused the ID or password (onLoginFailed), or the call failed (onLoginError). */
internal class KolonApiWrapperLoginError(
    private val listener: KlApiListener.KlLoginListener,
    private val activity: Activity,
    private val fragManager: FragmentManager,
    private val isSaveId: Boolean
) : (KLApiException) -> Unit {
    override fun invoke(error: KLApiException) {
        if (error is KLApiProcessInternalException) listener.onLoginFailed() else listener.onLoginError(error)
    }
}

/** The auto login at the end of the simple pre-login chain succeeded. */
internal class PreSimpleLoginLoginSuccess(private val result: PreSimpleLoginApkUpdateResult) : (UserData) -> Unit {
    override fun invoke(userInfo: UserData) {
        result.notice.start.listener.onPreLoginCompleted(userInfo)
    }
}

internal class PreSimpleLoginLoginError(private val result: PreSimpleLoginApkUpdateResult) : (KLApiException) -> Unit {
    override fun invoke(error: KLApiException) {
        result.notice.start.listener.onPreLoginError(error)
    }
}
