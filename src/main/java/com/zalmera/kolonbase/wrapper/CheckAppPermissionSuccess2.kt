/*
 * Routes an IkenBase permission check answer: a non-null PermissionCheckResult goes to success,
 * while null data is logged and reported to failed as KLApiProcessUnknownException.
 */
package com.zalmera.kolonbase.wrapper

import com.zalmera.kolonbase.api.response.IkenBase
import com.zalmera.kolonbase.api.response.KLApiProcessUnknownException
import com.zalmera.kolonbase.api.vo.PermissionCheckResult
import timber.log.Timber

internal class CheckAppPermissionSuccess2(
        private val success: (Any?) -> Unit,
        private val failed: (Any?) -> Unit
) : (IkenBase<PermissionCheckResult>) -> Unit {
    override fun invoke(it: IkenBase<PermissionCheckResult>) {
        // success receives the unwrapped PermissionCheckResult, not the IkenBase around it.
        if (it.data != null) {
            success.invoke(it.data)
        } else {
            Timber.w("Error1, $it")
            failed.invoke(KLApiProcessUnknownException(message = "data is null"))
        }
    }
}
