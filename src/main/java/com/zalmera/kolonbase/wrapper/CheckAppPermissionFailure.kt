package com.zalmera.kolonbase.wrapper

import com.zalmera.kolonbase.api.response.KLApiException
import i.a.a

/**
 * Forwards the KLApiException itself to failed, so callers see the original error.
 */
internal class CheckAppPermissionFailure(private val failed: (Any?) -> Unit) : (KLApiException) -> Unit {
    override fun invoke(it: KLApiException) {
        a.b("Error2, $it")
        failed.invoke(it)
    }
}
