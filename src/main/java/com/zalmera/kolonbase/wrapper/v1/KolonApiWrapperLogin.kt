/*
 * Requests an OAuth token for a user ID and password, giving the token call success and error
 * handler objects that share one listener, activity, fragment manager and save-id flag.
 */
package com.zalmera.kolonbase.wrapper.v1

import android.app.Activity

import androidx.fragment.app.FragmentManager

internal suspend fun KolonApiWrapper.kolonApiWrapperLogin(
    isAutoLogin: Boolean,
    userId:String,
    password: String,
    listener: KlApiListener.KlLoginListener,
    activity: Activity,
    fragManager: FragmentManager,
    isSaveId: Boolean
) {

    // True becomes "Y" and false "N".
    val autoYN = if(isAutoLogin) "Y" else "N"

    apiGetOAuthToken(userId, password, autoYN,
        KolonApiWrapperLoginSuccess(listener, activity, fragManager, isSaveId),
        KolonApiWrapperLoginError(listener, activity, fragManager, isSaveId)
    )
}
