/*
 * Network error tagged eERR_NETWORK_UNKNOWN_HOST, which awaitResult builds from an
 * UnknownHostException.
 */
package com.zalmera.kolonbase.api.response

import com.zalmera.kolonbase.api.error.ApiError

data class KLApiNetworkUnknownHostException(override val message: String = "") : com.zalmera.kolonbase.api.response.KLApiNetworkException(ApiError.eERR_NETWORK_UNKNOWN_HOST, message)
