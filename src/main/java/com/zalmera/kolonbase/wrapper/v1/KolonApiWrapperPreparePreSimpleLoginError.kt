/*
 * Adapts an error callback so that every error is forwarded unchanged to the pre-login listener's
 * onPreLoginError.
 */
package com.zalmera.kolonbase.wrapper.v1

import com.zalmera.kolonbase.api.response.KLApiException

internal class KolonApiWrapperPreparePreSimpleLoginError(private val listener: KlApiListener.KlPreLoginListener) :
    (KLApiException) -> Unit {
    override fun invoke(error: KLApiException) {
        listener.onPreLoginError(error)
    }
}
