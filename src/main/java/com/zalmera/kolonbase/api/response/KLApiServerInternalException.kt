package com.zalmera.kolonbase.api.response

import com.zalmera.kolonbase.api.error.ApiError

/**
 * @desc 서버 내부 에러가 발생한 경우
 */
data class KLApiServerInternalException(override val reqUrl: String, override val message: String
) : KLApiServerException(reqUrl, ApiError.eERR_SERVER_INTERNAL_ERROR, message)
