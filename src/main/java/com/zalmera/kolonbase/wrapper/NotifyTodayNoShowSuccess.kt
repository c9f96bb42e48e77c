/*
 * Reports whether the no-show call returned data, either by calling the argument-less success or
 * by failing with KLApiProcessUnknownException.
 */
package com.zalmera.kolonbase.wrapper

import com.zalmera.kolonbase.api.response.IkenBase
import com.zalmera.kolonbase.api.response.KLApiProcessUnknownException
import timber.log.Timber

internal class NotifyTodayNoShowSuccess(
    private val success: () -> Unit,
    private val failed: (Any?) -> Unit
) : (IkenBase<Boolean>) -> Unit {
    override fun invoke(it: IkenBase<Boolean>) {
        // The Boolean's value is ignored: data = false still counts as success.
        if (it.data != null) {
            success.invoke()
        } else {
            Timber.w("Error1, $it")
            failed.invoke(KLApiProcessUnknownException(message = "data is null"))
        }
    }
}
