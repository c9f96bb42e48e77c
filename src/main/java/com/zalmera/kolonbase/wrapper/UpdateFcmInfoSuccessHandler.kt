/*
 * Accepts an FCM info update response only when data is exactly true, logging the response at info
 * level before calling success. Any other value is logged as a warning and reported to failed.
 */
package com.zalmera.kolonbase.wrapper

import com.zalmera.kolonbase.api.response.IkenBase
import com.zalmera.kolonbase.api.response.KLApiProcessUnknownException

import timber.log.Timber

class UpdateFcmInfoSuccessHandler(
    private val success: () -> Unit,
    private val failed: (e: KLApiProcessUnknownException) -> Unit
) : (IkenBase<Boolean>) -> Unit {

    override fun invoke(result: IkenBase<Boolean>) {
        when {
            // Both false and null fall to the else branch.
            result.data == true -> {
                Timber.i(result.toString())
                success()
            }
            else -> {
                Timber.w("Error1, $result")
                failed(KLApiProcessUnknownException("data is null"))
            }
        }
    }
}
