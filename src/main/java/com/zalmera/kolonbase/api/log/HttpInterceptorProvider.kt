package com.zalmera.kolonbase.api.log

import com.zalmera.kolonbase.KolonCore
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Supplies the HTTP logging interceptors, which exist only when KolonCore.gIsEnableLog is on.
 */
object HttpInterceptorProvider {

    fun get(): List<Interceptor>? {
        // Callers must handle null, which means logging is off, rather than an empty list.
        if(!KolonCore.gIsEnableLog) return null
        val logging = HttpLoggingInterceptor(ApiLogger())
        // BODY level logs request and response headers and bodies line by line through ApiLogger.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)
        return listOf(logging)
    }
}
