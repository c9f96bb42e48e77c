/*
 * Logs a failed app-opinion API call as a warning, then passes the same exception unchanged to the
 * failed callback.
 */
package com.zalmera.kolonbase.wrapper

import com.zalmera.kolonbase.api.response.KLApiException

import timber.log.Timber

class SendAppOpinionErrorHandler(
    private val failed: (e: KLApiException) -> Unit
) : (KLApiException) -> Unit {

    override fun invoke(e: KLApiException) {
        Timber.w("Error2, $e")
        failed(e)
    }
}
