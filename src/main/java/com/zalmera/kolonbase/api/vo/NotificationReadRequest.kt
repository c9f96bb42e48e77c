/*
 * Request data carrying only a single non-null user ID string.
 */
package com.zalmera.kolonbase.api.vo

data class NotificationReadRequest(
    val userId: String,
)
