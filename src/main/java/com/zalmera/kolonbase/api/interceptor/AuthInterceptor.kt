package com.zalmera.kolonbase.api.interceptor

import android.util.Base64
import com.zalmera.kolonbase.KolonCore
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds a Basic Authorization header built from fixed client credentials, a form-urlencoded
 * Content-Type, and app and device identity headers read from KolonCore globals on every request.
 * header() replaces any existing value of the same name.
 */
class AuthInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val credentials: String = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET"
        // NO_WRAP stops Base64 from adding a line break, which would make the header value
        // invalid.
        val authString = "Basic ${Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP)}"

        val request = chain.request()
            .newBuilder()
            .header("Authorization", authString)
            .header("Content-Type", "application/x-www-form-urlencoded")
        // The KolonCore values are read per request, so changes to them apply from the next call
        // on.
        val builder = request
            .header("appId", "${KolonCore.gAppId}")
            .header("deviceSerialNo", KolonCore.gDeviceSerialNo)
            .header("deviceModelNo", KolonCore.gDeviceModelNo)
            .header("osVerNm", KolonCore.gOsVersionNm)
            .header("devicePlatformNm", KolonCore.gDevicePlatformNm)
            .header("hckMngYn", KolonCore.gHckMngYn)

        return chain.proceed(builder.build())
    }
}
