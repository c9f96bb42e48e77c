package com.zalmera.kolonbase.api.response

/**
 * A response body that tells success from failure itself (IkenBase); awaitResult asks it.
 */
interface HttpResponse {
    fun isSuccessful(): Boolean
    fun getApiError(): KLApiException?
}

/** The result codes of the REST API that mean success. */
val successfulCodes = listOf("200")
