/*
 * A general API exception that carries an ApiError but no request URL.
 */
package com.zalmera.kolonbase.api.response

import com.zalmera.kolonbase.api.error.ApiError

/**
 * Both parameters have defaults, so it can be built with no arguments.
 */
data class KLApiUnknownException(val apiError: ApiError = ApiError.eERR_UNKNOWN,
                                  override val message: String = ""
) : KLApiException(message)
