package com.zalmera.kolonbase.api.response

import com.zalmera.kolonbase.api.error.ApiError

/**
 * @desc 잘못된 "매개변수"가 전달된 경우
 */
data class KLApiRequestInvalidParamException(override val reqUrl: String, override val message: String
) : KLApiRequestException(reqUrl, ApiError.eERR_REQUEST_INVALID_PARAM, message)
