package com.zalmera.kolonbase.api.response

import com.zalmera.kolonbase.api.error.ApiError

/**
 * @desc 서버가 응답받지 못한 경우
 */
data class KLApiServerNotAvailableException(override val reqUrl: String, override val message: String
) : KLApiServerException(reqUrl, ApiError.eERR_SERVER_NOT_AVAILABLE, message)
