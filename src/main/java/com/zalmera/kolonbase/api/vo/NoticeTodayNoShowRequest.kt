/*
 * Request data carrying a user ID string and one integer notice ID.
 */
package com.zalmera.kolonbase.api.vo

data class NoticeTodayNoShowRequest(
    val userId: String,
    val noticeId: Int,
)
