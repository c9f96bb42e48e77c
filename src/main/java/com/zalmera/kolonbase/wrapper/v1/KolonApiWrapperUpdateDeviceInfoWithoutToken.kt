/*
 * Reports a device-info update through one callback: null on success, and the logged exception on
 * failure.
 */
package com.zalmera.kolonbase.wrapper.v1

import com.zalmera.kolonbase.api.response.KLApiException

import timber.log.Timber

internal suspend fun KolonApiWrapper.updateDeviceInfoWithoutToken(
    userId: String,
    done: (KLApiException?) -> Unit
) {
    apiUpdateDeviceInfoWithoutToken(
        { done(null) },
        {
            Timber.w(it)
            done(it)
        },
        userId
    )
}
