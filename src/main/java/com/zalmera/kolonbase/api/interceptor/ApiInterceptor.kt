package com.zalmera.kolonbase.api.interceptor

import android.os.Build
import com.zalmera.kolonbase.KolonCore
import e.Interceptor
import e.Request
import e.Response

class ApiInterceptor : Interceptor {

    companion object {
        const val BEARER = "Bearer "
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.g().h()

        // A header value is built only when the token is non-null and non-empty, giving "Bearer "
        // followed by the token. An empty token sends no Authorization value.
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
        // These values are read from KolonCore on every request, so a change there applies to the
        // next call without rebuilding the interceptor.
        request.a("appId", KolonCore.gAppId.toString())
        request.a("deviceSerialNo", KolonCore.gDeviceSerialNo)
        request.a("deviceModelNo", Build.MODEL)
        request.a("osVerNm", KolonCore.gOsVersionNm)
        request.a("devicePlatformNm", KolonCore.gDevicePlatformNm)
        request.a("hckMngYn", KolonCore.gHckMngYn)

        val finalRequest: Request = request.b()

        return chain.proceed(finalRequest)
    }
}
