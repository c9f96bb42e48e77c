package com.zalmera.kolonbase.api.response

import com.zalmera.kolonbase.api.error.ApiError

/**
 * @desc 특정 API 요청의 처리과정에서 발생하는 알 수 없는 예외
 */
data class KLApiProcessUnknownException(override val message: String
) : KLApiProcessException(ApiError.eERR_PROCESS_UNKNOWN_ERROR, message)
