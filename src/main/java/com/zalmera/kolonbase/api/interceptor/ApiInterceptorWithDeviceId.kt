/*
 * Header-adding OkHttp interceptor like ApiInterceptor, except that deviceSerialNo comes from the
 * device id passed to the constructor rather than from a KolonCore global.
 */
package com.zalmera.kolonbase.api.interceptor

import android.os.Build
import com.zalmera.kolonbase.KolonCore
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ApiInterceptorWithDeviceId(deviceId: String) : Interceptor {

    companion object {
        const val BEARER = "Bearer "
    }

    /**
     * Mutable and read on every intercept, so assigning a new value changes deviceSerialNo for
     * later requests made through the same client.
     */
    var sendDeviceId = deviceId

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()

        // Authorization is set only for a non-empty token, and header() overwrites any header of
        // the same name the caller set.
        KolonCore.userAccessToken?.let {
            if (it.isNotEmpty()) {

                request.header("Authorization", BEARER + it)
            }
        }
        // 현재 기본적으로 전달하는 헤더정보
        // Content-Type
        // appId
        // deviceSerialNo
        // deviceModelNo  ( 기기모델명 )
        // osVerNm   ( OS 버전 )
        request.header("Content-Type", "application/json")
        request.header("appId", KolonCore.gAppId.toString())
        request.header("deviceSerialNo", sendDeviceId)
        request.header("deviceModelNo", Build.MODEL)
        request.header("osVerNm", KolonCore.gOsVersionNm)
        request.header("devicePlatformNm", KolonCore.gDevicePlatformNm)
        request.header("hckMngYn", KolonCore.gHckMngYn)

        val finalRequest: Request = request.build()

        return chain.proceed(finalRequest)
    }
}
