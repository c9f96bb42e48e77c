/*
 * Builds Retrofit instances for the library's API calls, each with its own OkHttp client whose
 * first interceptor is chosen by the getter. Every getter shares one Moshi instance with Kotlin
 * reflection support, adds a coroutine call adapter, and builds a new client and Retrofit on each
 * call. Three getters target KolonCore.gApiServerUrl with timeouts from the constants, and the
 * notice getter targets gAzureServerUrl with 3-second timeouts.
 */
package com.zalmera.kolonbase.api

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.api.interceptor.ApiInterceptor
import com.zalmera.kolonbase.api.interceptor.ApiInterceptorWithDeviceId
import com.zalmera.kolonbase.api.interceptor.ApiReqInterceptor
import com.zalmera.kolonbase.api.interceptor.ApiResInterceptor
import com.zalmera.kolonbase.api.interceptor.AuthInterceptor
import com.zalmera.kolonbase.api.interceptor.AuthSimpleInterceptor
import com.zalmera.kolonbase.api.log.HttpInterceptorProvider
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

import java.util.concurrent.TimeUnit

object KolonRetrofit {
    /**
     * Seconds; provideOkHttpClient passes these to the builder's write, read and connect timeouts
     * with TimeUnit.SECONDS.
     */
    const val TIMEOUT_WRITE           : Long = 30
    const val TIMEOUT_READ            : Long = 30
    const val TIMEOUT_CONNECT         : Long = 10
    const val TIMEOUT_DEFAULTCONNECT  : Long = 30

    // Create the Moshi instance
    private val moshi : Moshi
    init {
        // KotlinJsonAdapterFactory lets Moshi map Kotlin classes by reflection, honoring
        // constructor defaults and nullability.
        moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    }

    // Create OkHttp Client
    private fun provideAzureOkHttpClient(interceptor: Interceptor): OkHttpClient {

        // Connect, read and write timeouts of 3 seconds each, so a slow notice endpoint fails
        // sooner than the 10 to 30 seconds used by provideOkHttpClient.
        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .writeTimeout(3, TimeUnit.SECONDS)

        // OkHttp runs application interceptors in the order they were added on the request and in
        // reverse order on the response, so the passed interceptor sees the request first and
        // ApiResInterceptor sees the response before it does.
        okHttpClient.addInterceptor(interceptor)
        okHttpClient.addInterceptor(ApiReqInterceptor())
        okHttpClient.addInterceptor(ApiResInterceptor())

        // Interceptors from HttpInterceptorProvider are added last, so they sit closest to the
        // network; a null list adds none.
        HttpInterceptorProvider.get()?.forEach { interceptor ->
            okHttpClient.addInterceptor(interceptor)
         }

        return okHttpClient.build()
    }

    private fun provideOkHttpClient(interceptor: Interceptor): OkHttpClient {

        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_WRITE, TimeUnit.SECONDS)

        okHttpClient.addInterceptor(interceptor)
        okHttpClient.addInterceptor(ApiReqInterceptor())
        okHttpClient.addInterceptor(ApiResInterceptor())

        HttpInterceptorProvider.get()?.forEach { interceptor ->
            okHttpClient.addInterceptor(interceptor)
        }

        return okHttpClient.build()
    }

    // Provide Retrofit Instance
    fun getRetrofit(isAuth : Boolean = false): Retrofit {

        return Retrofit.Builder()
            .baseUrl(KolonCore.gApiServerUrl)
            .client(provideOkHttpClient(if (isAuth) AuthInterceptor() else ApiInterceptor()))
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
    }

    fun getRetrofitAuthSimple(): Retrofit {
        return Retrofit.Builder()
                .baseUrl(KolonCore.gApiServerUrl)
                .client(provideOkHttpClient(AuthSimpleInterceptor()))
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .build()
    }


    fun getRetrofitAzureNotice(): Retrofit {
        return Retrofit.Builder()
                .baseUrl("${KolonCore.gAzureServerUrl}/")
                .client(provideAzureOkHttpClient(AuthSimpleInterceptor()))
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .build()
    }


    /**
     * deviceId goes into ApiInterceptorWithDeviceId, so each call builds a client bound to that
     * one id.
     */
    fun getRetrofitWithDevice(deviceId : String): Retrofit {

        return Retrofit.Builder()
                .baseUrl(KolonCore.gApiServerUrl)
                .client(provideOkHttpClient(ApiInterceptorWithDeviceId(deviceId)))
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .build()
    }
}
