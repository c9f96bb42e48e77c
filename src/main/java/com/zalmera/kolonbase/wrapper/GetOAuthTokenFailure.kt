/*
 * Logs an API exception as a Timber warning, then passes that same exception on to failed.
 */
package com.zalmera.kolonbase.wrapper

import com.zalmera.kolonbase.api.response.KLApiException
import timber.log.Timber

internal class GetOAuthTokenFailure(private val failed: (Any?) -> Unit) : (KLApiException) -> Unit {
    override fun invoke(it: KLApiException) {
        Timber.w("Error2, $it")
        failed.invoke(it)
    }
}
