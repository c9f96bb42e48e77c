package com.zalmera.kolonbase.api.response

import com.zalmera.kolonbase.api.error.ApiError

/**
 * @desc 데이터소켓 타임아웃
 */
data class KLApiProcessSocketTimeoutException(override val message: String
) : KLApiProcessException(ApiError.eERR_PROCESS_SOCKET_TIMEOUT, message)
