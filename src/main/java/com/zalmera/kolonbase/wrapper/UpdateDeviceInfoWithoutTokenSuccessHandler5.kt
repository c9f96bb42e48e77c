/*
 * Treats a device-info update response as successful only when its data is exactly true. Any other
 * value is logged and sent to failed.
 */
package com.zalmera.kolonbase.wrapper

import com.zalmera.kolonbase.api.response.IkenBase
import com.zalmera.kolonbase.api.response.KLApiProcessUnknownException

import timber.log.Timber

class UpdateDeviceInfoWithoutTokenSuccessHandler5(
    private val success: () -> Unit,
    private val failed: (e: KLApiProcessUnknownException) -> Unit
) : (IkenBase<Boolean>) -> Unit {

    override fun invoke(result: IkenBase<Boolean>) {
        when{
            // A null data value fails this comparison, just as false does.
            result.data == true -> success()
            else -> {
                Timber.w("Error1, $result")
                failed(KLApiProcessUnknownException("data is null"))
            }
        }
    }
}
