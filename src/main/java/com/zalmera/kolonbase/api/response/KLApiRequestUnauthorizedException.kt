package com.zalmera.kolonbase.api.response

import com.zalmera.kolonbase.api.error.ApiError

/**
 * @desc API Call시 인증 에러가 발생한 경우
 */
data class KLApiRequestUnauthorizedException(override val reqUrl: String, override val message: String
) : KLApiRequestException(reqUrl, ApiError.eERR_REQUEST_UNAUTHORIZED, message)
