/*
 * Device details without user; nullable fields, none with defaults.
 */
package com.zalmera.kolonbase.api.vo

data class DeviceTokenRequest(
    val deviceId: String?,
    val deviceModelNo: String?,
    val devicePlatformName: String?)
