package com.zalmera.kolonbase.wrapper

import com.zalmera.kolonbase.api.response.KLApiException
import i.a.a

/**
 * Forwards the KLApiException to failed unchanged; login info is left untouched here.
 */
internal class RefreshOAuthTokenFailure(private val failed: (Any?) -> Unit) : (KLApiException) -> Unit {
    override fun invoke(it: KLApiException) {
        a.b("Error2, $it")
        failed.invoke(it)
    }
}
