/*
 * OkHttp interceptor that copies each outgoing request, adds a bearer Authorization header and a
 * fixed set of client headers taken from KolonCore globals and the device model, then sends the
 * copy down the chain.
 */
package com.zalmera.kolonbase.api.interceptor

import android.os.Build
import com.zalmera.kolonbase.KolonCore
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ApiInterceptor : Interceptor {

    companion object {
        const val BEARER = "Bearer "
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()

        // A null or empty token leaves any Authorization header already on the request unchanged.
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
        // header() replaces headers with the same name, so these values override anything the
        // caller set.
        request.header("appId", KolonCore.gAppId.toString())
        request.header("deviceSerialNo", KolonCore.gDeviceSerialNo)
        request.header("deviceModelNo", Build.MODEL)
        request.header("osVerNm", KolonCore.gOsVersionNm)
        request.header("devicePlatformNm", KolonCore.gDevicePlatformNm)
        request.header("hckMngYn", KolonCore.gHckMngYn)

        val finalRequest: Request = request.build()

        return chain.proceed(finalRequest)
    }
}
