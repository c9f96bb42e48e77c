/*
 * Wraps the outcome of an API call as either a Success holding the value or an Error holding a
 * KLApiException, and hands it to optional callbacks. handleResult calls the success or the
 * failure callback, never both, then onComplete; the overloads below only rename and reorder those
 * same three callbacks.
 */
package com.zalmera.kolonbase.api.response

sealed class Result<out T: Any> {
    data class Success<out T : Any>(val result: T) : Result<T>()
    data class Error<out T : Any>(val failure: KLApiException) : Result<T>()

    private fun <R> fold(
        success: (T) -> R,
        failure: ((KLApiException) -> R)
    ) {
        when (this) {
            is Success -> success(result)
            is Error -> failure(this.failure)
        }
    }

    /**
     * Null on an Error, so callers can read the value without a type check; error is the mirror,
     * null on a Success.
     */
    val response get() = (this as? Result.Success)?.result
    val error get() = (this as? Result.Error)?.failure

    fun handleResult(
        onComplete: (() -> Unit)? = null,
        onFailure: ((KLApiException) -> Unit)? = null,
        onSuccess: ((T) -> Unit)? = null
    ) {
        fold(
            success = {
                onSuccess?.invoke(it)
            },
            failure = {
                onFailure?.invoke(it)
            })

        // Runs last in both cases, after whichever callback matched, even when that callback is
        // null.
        onComplete?.invoke()
    }

    // The same under the names other callers pass; the parameter order only keeps the JVM
    // signatures apart.
    fun handleResult(error: ((KLApiException) -> Unit)?, success: ((T) -> Unit)?) =
        handleResult(onFailure = error, onSuccess = success)

    fun handleResult(onError: ((KLApiException) -> Unit)?, onSuccess: ((T) -> Unit)?, onComplete: (() -> Unit)? = null) =
        handleResult(onComplete = onComplete, onFailure = onError, onSuccess = onSuccess)

    fun handleResult(onIkenResponseError: ((KLApiException) -> Unit)?, onComplete: (() -> Unit)? = null, onSuccess: ((T) -> Unit)?) =
        handleResult(onComplete = onComplete, onFailure = onIkenResponseError, onSuccess = onSuccess)
}
