/*
 * Logs each KLApiException as a Timber warning, then passes that same exception unchanged to the
 * failed callback.
 */
package com.zalmera.kolonbase.wrapper

import com.zalmera.kolonbase.api.response.KLApiException
import timber.log.Timber

internal class ApiUpdateFcmInfoErrorHandler(private val failed: (KLApiException) -> Unit) :
    (KLApiException) -> Unit {

    override fun invoke(it: KLApiException) {
        Timber.w("Error2, $it")
        failed(it)
    }
}
