package com.zalmera.kolonbase.wrapper

import com.zalmera.kolonbase.api.response.KLApiException
import i.a.a

/**
 * Hands the received KLApiException straight to failed, unchanged.
 */
internal class CheckAppPermissionFailure2(private val failed: (Any?) -> Unit) : (KLApiException) -> Unit {
    override fun invoke(it: KLApiException) {
        a.b("Error2, $it")
        failed.invoke(it)
    }
}
