/*
 * Only currentVersion is required; userId and devId default to null when omitted.
 */
package com.zalmera.kolonbase.api.vo

data class UpdateCheckRequest(
    val currentVersion: String,
    val userId: String? = null,
    val devId: String? = null
)
