/*
 * Process error tagged eERR_PROCESS_EXTERNAL, which IkenBase builds for a failed response that has
 * a child.
 */
package com.zalmera.kolonbase.api.response

import com.zalmera.kolonbase.api.error.ApiError

data class KLApiProcessExternalException(override val message: String, override val code: String) : com.zalmera.kolonbase.api.response.KLApiProcessException(ApiError.eERR_PROCESS_EXTERNAL, message, code)
