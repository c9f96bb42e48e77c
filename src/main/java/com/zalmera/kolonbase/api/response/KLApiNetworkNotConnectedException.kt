/*
 * Network error tagged eERR_NETWORK_NOT_CONNECTED, which awaitResult also uses when a failed
 * response supplies no error.
 */
package com.zalmera.kolonbase.api.response

import com.zalmera.kolonbase.api.error.ApiError

data class KLApiNetworkNotConnectedException(override val message: String = "") : com.zalmera.kolonbase.api.response.KLApiNetworkException(ApiError.eERR_NETWORK_NOT_CONNECTED, message)
