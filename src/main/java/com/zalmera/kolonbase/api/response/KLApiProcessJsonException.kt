package com.zalmera.kolonbase.api.response

import com.zalmera.kolonbase.api.error.ApiError

/**
 * @desc 특정 API 요청의 JSON 처리과정에서 발생하는 예외
 */
data class KLApiProcessJsonException(override val message: String
) : KLApiProcessException(ApiError.eERR_PROCESS_JSON_EXCEPTION, message)
