/*
 * Checks an app-opinion API response. A non-null data payload is handed to success, while a null
 * payload is logged and reported to failed as a KLApiProcessUnknownException.
 */
package com.zalmera.kolonbase.wrapper

import com.zalmera.kolonbase.api.response.IkenBase
import com.zalmera.kolonbase.api.response.KLApiException
import com.zalmera.kolonbase.api.response.KLApiProcessUnknownException
import com.zalmera.kolonbase.api.vo.AppOpinionResult

import timber.log.Timber

class SendAppOpinionWithoutTokenSuccessHandler(
    private val success: (result: AppOpinionResult) -> Unit,
    private val failed: (e: KLApiException) -> Unit
) : (IkenBase<AppOpinionResult>) -> Unit {

    override fun invoke(result: IkenBase<AppOpinionResult>) {
        when{
            result.data != null -> {
                success(result.data!!)
            }
            else -> {
                // The whole response object is logged, since this branch has no exception of its
                // own to report.
                Timber.w("Error1, $result")
                failed(KLApiProcessUnknownException("data is null"))
            }
        }
    }
}
