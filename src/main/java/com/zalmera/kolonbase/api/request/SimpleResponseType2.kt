/*
 * Carries a response's error code, error message and status, all nullable.
 */
package com.zalmera.kolonbase.api.request

data class SimpleResponseType2(
    val errCode: String?,
    val errMsg: String?,
    val STATUS: String?
)
