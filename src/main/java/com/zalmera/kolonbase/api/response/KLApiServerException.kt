package com.zalmera.kolonbase.api.response

import com.zalmera.kolonbase.api.error.ApiError

/**
 * @desc 특정 API 요청/응답 과정에서 발생하는 예외
 */
open class KLApiServerException (open val reqUrl: String, open val apiError: ApiError, override val message: String
) : KLApiException(message)
