/*
 * Both ids default to null, so callers may omit either one.
 */
package com.zalmera.kolonbase.api.vo

data class NoticeRequest(
    val userId: String? = null,
    val devId: String? = null
)
