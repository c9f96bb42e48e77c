/*
 * Process error tagged eERR_PROCESS_INTERNAL, which IkenBase builds for a failed response without
 * a child.
 */
package com.zalmera.kolonbase.api.response

import com.zalmera.kolonbase.api.error.ApiError

data class KLApiProcessInternalException(override val message: String, override val code: String) : com.zalmera.kolonbase.api.response.KLApiProcessException(ApiError.eERR_PROCESS_INTERNAL, message, code)
