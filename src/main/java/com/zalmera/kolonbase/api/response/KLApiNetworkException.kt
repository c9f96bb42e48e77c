/*
 * Base for network-category API errors, pairing an ApiError value with a message.
 */
package com.zalmera.kolonbase.api.response

import com.zalmera.kolonbase.api.error.ApiError

open class KLApiNetworkException(open val apiError: ApiError,
                                 override val message: String = ""): KLApiException(message)
