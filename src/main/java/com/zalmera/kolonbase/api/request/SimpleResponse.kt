/*
 * Carries a non-null error code and message pair, with neither field optional.
 */
package com.zalmera.kolonbase.api.request

data class SimpleResponse(
    val errCode: String,
    val errMsg: String
)
