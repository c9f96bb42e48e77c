/*
 * Carries a nullable FCM token and device id, with no user id.
 */
package com.zalmera.kolonbase.api.vo

data class FcmTokenRequest(val fcmToken:String?,
                           val devId:String?)
