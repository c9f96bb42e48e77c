package com.zalmera.kolonbase.api.interceptor

import com.zalmera.kolonbase.KolonCore
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Carries the same device fields as AuthInterceptor, but with a JSON content type and no
 * Authorization value.
 */
class AuthSimpleInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request()
            .newBuilder()

        builder.a("Content-Type", "application/json")
        builder.a("appId", "${KolonCore.gAppId}")
        builder.a("deviceSerialNo", KolonCore.gDeviceSerialNo)
        builder.a("deviceModelNo", KolonCore.gDeviceModelNo)
        builder.a("osVerNm", KolonCore.gOsVersionNm)
        builder.a("devicePlatformNm", KolonCore.gDevicePlatformNm)
        builder.a("hckMngYn", KolonCore.gHckMngYn)

        return chain.proceed(builder.build())
    }

    companion object {
        /**
         * The trailing space lets a token be appended directly: "Bearer " + "abc" gives "Bearer
         * abc".
         */
        const val BEARER = "Bearer "
    }

}
