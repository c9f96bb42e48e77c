/*
 * Turns an awaited API call into a Result, converting failed responses and thrown exceptions into
 * KLApiException subtypes. Unless ignore is true, each error is also reported through
 * KolonCoreBroadcaster on the channel for its category. broadcastApiError chooses that channel by
 * class, checking request, process, server and network in that order.
 */
package com.zalmera.kolonbase.api.response

import com.zalmera.kolonbase.KolonCoreBroadcaster
import com.squareup.moshi.JsonDataException

import timber.log.Timber

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ensureActive

import kotlin.coroutines.coroutineContext

/**
 * 리스폰스 처리
 */
suspend fun <T : Any> Deferred<T>.awaitResult(ignore: Boolean = false): Result<T> =
    try {
        // Any exception from the awaited call, including its own cancellation, goes to the catch
        // block below.
        val response = await()
        // Only HttpResponse values are checked for success; any other value is returned as a
        // success unchanged.
        if (response is HttpResponse) {
            if (response.isSuccessful()) {
                Result.Success(response)
            } else {
                // A failed response that supplies no API error is reported as a
                // network-not-connected error with an empty message.
                val error: KLApiException = response.getApiError() ?: KLApiNetworkNotConnectedException()

                if (!ignore) {
                    broadcastApiError(error)
                }

                Result.Error(error)
            }
        } else {
            Result.Success(response)
        }
    } catch (e: Throwable) {
        // If the calling coroutine itself was cancelled, let the cancellation propagate.
        if (e is CancellationException) coroutineContext.ensureActive()
        // The caller is still active here, so a CancellationException means only the awaited job
        // was cancelled.
        val error = when (e) {
            is ConnectException -> KLApiNetworkNotConnectedException(e.message ?: "").apply { if (!ignore) KolonCoreBroadcaster.sendNetworkErrorOccurred(this) }
            is UnknownHostException -> KLApiNetworkUnknownHostException(e.message ?: "").apply { if (!ignore) KolonCoreBroadcaster.sendNetworkErrorOccurred(this) }
            is SocketTimeoutException -> KLApiProcessSocketTimeoutException(e.message ?: "").apply { if (!ignore) KolonCoreBroadcaster.sendProcessErrorOccurred(this) }
            is JsonDataException -> KLApiProcessJsonException(e.message ?: "").apply { if (!ignore) KolonCoreBroadcaster.sendProcessErrorOccurred(this) }
            is CancellationException -> KLApiProcessCoroutineCancelledException(e.message ?: "").apply { if (!ignore) KolonCoreBroadcaster.sendProcessErrorOccurred(this) }
            is KLApiException -> e.apply { if (!ignore) broadcastApiError(this) }
            else -> KLApiProcessUnknownException(e.toString()).apply { Timber.w("[Unknown Exception]" + e.toString()) }
        }
        // Unknown exceptions are only logged and are never broadcast, whatever ignore is.
        Result.Error(error)
    }

/**
 * KLApiException types outside the four categories are only logged.
 */
fun broadcastApiError(e: KLApiException) {
    when (e) {
        is KLApiRequestException -> KolonCoreBroadcaster.sendRequestErrorOccurred(e)
        is KLApiProcessException -> KolonCoreBroadcaster.sendProcessErrorOccurred(e)
        is KLApiServerException -> KolonCoreBroadcaster.sendServerErrorOccurred(e)
        is KLApiNetworkException -> KolonCoreBroadcaster.sendNetworkErrorOccurred(e)
        else -> Timber.w(e)
    }
}
