/*
 * Calls success only when an FCM info update response has data equal to true. Otherwise it logs
 * the response and passes a KLApiProcessUnknownException to failed.
 */
package com.zalmera.kolonbase.wrapper

import com.zalmera.kolonbase.api.response.IkenBase
import com.zalmera.kolonbase.api.response.KLApiProcessUnknownException

import timber.log.Timber

class UpdateFcmInfoWithoutTokenSuccessHandler(
    private val success: () -> Unit,
    private val failed: (e: KLApiProcessUnknownException) -> Unit
) : (IkenBase<Boolean>) -> Unit {

    override fun invoke(result: IkenBase<Boolean>) {
        when{
            result.data == true -> success()
            else -> {
                Timber.w("Error1, $result")
                // This branch is reached for both false and null data.
                failed(KLApiProcessUnknownException("data is false"))
            }
        }
    }
}
