/*
 * Sends this device's serial number, model number and platform name, read from KolonCore at the
 * moment invoke runs, to the server as a saveDeviceInfo call. It reports the outcome through
 * either the success or the failed callback, and errors from awaitResult go straight to failed.
 */
package com.zalmera.kolonbase.wrapper

import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.api.request.CommonRequest
import com.zalmera.kolonbase.api.response.KLApiException
import com.zalmera.kolonbase.api.response.KLApiProcessUnknownException
import com.zalmera.kolonbase.api.response.awaitResult
import com.zalmera.kolonbase.api.service.CommonService
import com.zalmera.kolonbase.api.vo.DeviceTokenRequest

import timber.log.Timber

internal class ApiUpdateDeviceInfoHandler(
    private val success: () -> Unit,
    private val failed: (e: KLApiException) -> Unit
) {
    /**
     * Suspends until the network call completes, so it must be called from a coroutine.
     */
    suspend operator fun invoke() {
        val request = CommonRequest(
            methodName = "saveDeviceInfo",
            methodParam = DeviceTokenRequest(
                deviceId = KolonCore.gDeviceSerialNo,
                deviceModelNo = KolonCore.gDeviceModelNo,
                devicePlatformName = KolonCore.gDevicePlatformNm
            )
        )
        CommonService.service().saveDeviceToken(request)
            .awaitResult().handleResult(
                onFailure = { e ->
                    Timber.w("Error2, $e")
                    failed(e)
                },
                onSuccess = { result ->
                    when {
                        // Only a data value of exactly true counts as success. Both false and null
                        // fall to the else branch and are reported as data is null.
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
            )
    }
}
