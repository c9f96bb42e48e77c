/*
 * Adapts a no-argument failure callback into a KLApiException handler, ignoring the exception
 * itself.
 */
package com.zalmera.kolonbase.wrapper.v1

import com.zalmera.kolonbase.api.response.KLApiException

internal class SimpleCheckAppPermissionFailure(private val failed: () -> Unit) : Function1<KLApiException, Unit> {
    override fun invoke(it: KLApiException) {
        failed.invoke()
    }
}
