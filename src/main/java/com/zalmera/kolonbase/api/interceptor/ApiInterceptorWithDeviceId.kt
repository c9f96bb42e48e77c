package com.zalmera.kolonbase.api.interceptor

import android.os.Build
import com.zalmera.kolonbase.KolonCore
import e.Interceptor
import e.Request
import e.Response

/**
 * This sends the same values as ApiInterceptor, except deviceSerialNo comes from the given
 * deviceId instead of KolonCore.gDeviceSerialNo.
 */
class ApiInterceptorWithDeviceId(deviceId: String) : Interceptor {

    companion object {
        const val BEARER = "Bearer "
    }

    /**
     * This is read on every intercept call, so reassigning it changes deviceSerialNo for later
     * requests.
     */
    var sendDeviceId = deviceId

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.g().h()

        // The bearer value is added only for a non-null, non-empty token.
        KolonCore.userAccessToken?.let {
            if (it.isNotEmpty()) {

                request.a("Authorization", BEARER + it)
            }
        }
        // 현재 기본적으로 전달하는 헤더정보
        // Content-Type
        // appId
        // deviceSerialNo
        // deviceModelNo  ( 기기모델명 )
        // osVerNm   ( OS 버전 )
        request.a("Content-Type", "application/json")
        request.a("appId", KolonCore.gAppId.toString())
        request.a("deviceSerialNo", sendDeviceId)
        request.a("deviceModelNo", Build.MODEL)
        request.a("osVerNm", KolonCore.gOsVersionNm)
        request.a("devicePlatformNm", KolonCore.gDevicePlatformNm)
        request.a("hckMngYn", KolonCore.gHckMngYn)

        val finalRequest: Request = request.b()

        return chain.proceed(finalRequest)
    }
}
