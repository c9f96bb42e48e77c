package com.zalmera.kolonbase.api.interceptor

import com.zalmera.kolonbase.KolonCore
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sets a JSON Content-Type and the same app and device identity headers as AuthInterceptor, but
 * adds no Authorization header. Each header() call replaces any value the request already had.
 */
class AuthSimpleInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request()
            .newBuilder()

        builder.header("Content-Type", "application/json")
        // The template turns gAppId into its text form before it is sent.
        builder.header("appId", "${KolonCore.gAppId}")
        builder.header("deviceSerialNo", KolonCore.gDeviceSerialNo)
        builder.header("deviceModelNo", KolonCore.gDeviceModelNo)
        builder.header("osVerNm", KolonCore.gOsVersionNm)
        builder.header("devicePlatformNm", KolonCore.gDevicePlatformNm)
        builder.header("hckMngYn", KolonCore.gHckMngYn)

        return chain.proceed(builder.build())
    }

    companion object {
        const val BEARER = "Bearer "
    }

}
