package com.zalmera.kolonbase.api.response

import com.zalmera.kolonbase.api.error.ApiError

/**
 * @desc API Call시 기타 HTTPCode Error가 발생한 경우
 */
data class KLApiRequestUnknownException(override val reqUrl: String, override val message: String, val httpCode: Int
) : KLApiRequestException(reqUrl, ApiError.eERR_REQUEST_UNKNOWN_ERROR, message)
