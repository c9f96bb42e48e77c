/*
 * Adapts a user data callback so that a successful simple login logs a debug line and then
 * completes pre-login with that user.
 */
package com.zalmera.kolonbase.wrapper.v1

import com.zalmera.kolonbase.api.vo.UserData

import timber.log.Timber as log

internal class KolonApiWrapperPreparePreSimpleLoginSuccess(private val listener: KlApiListener.KlPreLoginListener) :
    (UserData) -> Unit {
    override fun invoke(loginInfo: UserData) {
        log.d("##jordan preparePreLogin: ")
        listener.onPreLoginCompleted(loginInfo)
    }
}
