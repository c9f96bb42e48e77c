/*
 * Device details plus a required, non-null userId.
 */
package com.zalmera.kolonbase.api.vo

data class DeviceTokenAnonymousRequest(
    val deviceId: String?,
    val deviceModelNo: String?,
    val devicePlatformName: String?,
    val userId: String
)
