/*
 * Base for process-category API errors, adding an ApiError value and a response code; both message
 * and code default to empty.
 */
package com.zalmera.kolonbase.api.response

import com.zalmera.kolonbase.api.error.ApiError

open class KLApiProcessException(open val apiError: ApiError,
                                 override val message: String = "",
                                 open val code: String = "") : KLApiException(message)
