package com.zalmera.kolonbase.api.response

import com.zalmera.kolonbase.api.error.ApiError

/**
 * @desc 요청한 페이지를 찾을 수 없는 경우
 */
data class KLApiRequestPageNotFoundException(override val reqUrl: String, override val message: String
) : KLApiRequestException(reqUrl, ApiError.eERR_REQUEST_PAGE_NOT_FOUND, message)
