package com.zalmera.kolonbase.api.response

/**
 * Success and Error are the only subclasses, so every Result is exactly one of them.
 */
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
     * Null for an Error; error below is null for a Success.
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

        // onComplete runs after whichever of onSuccess or onFailure applies; any callback left
        // null is skipped.
        onComplete?.invoke()
    }
}
