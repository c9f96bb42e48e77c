/*
 * Handles a refreshed token answer as login does: a non-null LoginTokenResponse is saved with the
 * password via KolonCore.setUserLoginInfo, then passed to success.
 */
package com.zalmera.kolonbase.wrapper

import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.api.response.IkenBase
import com.zalmera.kolonbase.api.response.KLApiProcessUnknownException
import com.zalmera.kolonbase.api.vo.LoginTokenResponse
import timber.log.Timber

internal class RefreshOAuthTokenSuccess(
    private val password: String,
    private val success: (Any?) -> Unit,
    private val failed: (Any?) -> Unit
) : (IkenBase<LoginTokenResponse>) -> Unit {
    override fun invoke(it: IkenBase<LoginTokenResponse>) {
        if (it.data != null) {
            // The save sits inside the null check, so null data never reaches setUserLoginInfo and
            // the stored login info is left unchanged.
            KolonCore.setUserLoginInfo(it.data, password)
            success.invoke(it.data)
        } else {
            Timber.w("Error1, $it")
            failed.invoke(KLApiProcessUnknownException(message = "data is null"))
        }
    }
}
