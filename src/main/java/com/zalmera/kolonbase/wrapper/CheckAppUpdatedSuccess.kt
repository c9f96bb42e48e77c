/*
 * Accepts an update check answer only when its UpdateCheckResult reports result "OK", and hands
 * that result to success; otherwise it logs and reports failure.
 */
package com.zalmera.kolonbase.wrapper

import com.zalmera.kolonbase.api.response.IkenBase
import com.zalmera.kolonbase.api.response.KLApiProcessUnknownException
import com.zalmera.kolonbase.api.vo.UpdateCheckResult
import timber.log.Timber

internal class CheckAppUpdatedSuccess(
        private val success: (Any?) -> Unit,
        private val failed: (Any?) -> Unit
) : (IkenBase<UpdateCheckResult>) -> Unit {
    override fun invoke(it: IkenBase<UpdateCheckResult>) {
        // The match is exact: "ok", any other string or null data all take the else branch.
        if (it.data?.result == "OK") {
            success.invoke(it.data)
        } else {
            Timber.w("Error1, $it")
            failed.invoke(KLApiProcessUnknownException(message = "data is null"))
        }
    }
}
