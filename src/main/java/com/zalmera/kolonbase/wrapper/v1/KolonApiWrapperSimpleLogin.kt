/*
 * Logs in through apiSimpleAuth, then sends device info for the returned account before reporting
 * success; auth failures are logged as warnings and passed to failed.
 */
package com.zalmera.kolonbase.wrapper.v1

import com.zalmera.kolonbase.api.response.KLApiException
import com.zalmera.kolonbase.api.vo.UserData

import timber.log.Timber

internal suspend fun KolonApiWrapper.simpleLogin(
    userId: String,
    password: String,
    autoLoginYn: String,
    success: (loginInfo: UserData) -> Unit,
    failed: (KLApiException) -> Unit
) {
    apiSimpleAuth(
        userId,
        password,
        autoLoginYn,
        { loginInfo ->
            // Login succeeds whether or not the device info update fails
            updateDeviceInfoWithoutToken(loginInfo.userAccount ?: "") {
                success(loginInfo)
            }
        },
        {
            Timber.w(it)
            failed(it)
        }
    )
}
