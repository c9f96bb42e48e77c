/*
 * Sends a user's FCM token via apiUpdateFcmInfoWithoutToken and relays success or the exception to
 * the caller's callbacks.
 */
package com.zalmera.kolonbase.wrapper.v1

import com.zalmera.kolonbase.api.response.KLApiException

internal suspend fun KolonApiWrapper.updateFcmInfoWithoutToken(
    fcmToken: String,
    userId: String,
    success: () -> Unit,
    failed: (KLApiException) -> Unit
) {
    apiUpdateFcmInfoWithoutToken(fcmToken, userId, {
        success()
    }, {
        failed(it)
    })
}
