/*
 * Process error tagged eERR_PROCESS_COROUTINE_CANCELLED, which awaitResult builds when the awaited
 * job was cancelled; its message has no default.
 */
package com.zalmera.kolonbase.api.response

import com.zalmera.kolonbase.api.error.ApiError

data class KLApiProcessCoroutineCancelledException(override val message: String) : com.zalmera.kolonbase.api.response.KLApiProcessException(ApiError.eERR_PROCESS_COROUTINE_CANCELLED, message)
