package com.zalmera.kolonbase.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.d_2
import com.squareup.moshi.Moshi

import i.a.a

abstract class IkenFcmService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: d_2) {
        a.a("From: " + remoteMessage.G())

        // Check if message contains a data payload.
        if (remoteMessage.F().isNotEmpty()) {
            a.a("[PUSH]Message data payload: " + remoteMessage.F())

            // Only the value under KEY_JSON_DATA is passed on; a payload without that key is
            // dropped.
            val pushData:String? = remoteMessage.F()[KEY_JSON_DATA]

            if (pushData != null)
                messageReceived(pushData)
        }
    }

    override fun onNewToken(token: String) {
        a.a("fcm token : $token")
        FCMManager.getInstance().newTokenReceived(token)
    }

    abstract fun messageReceived(message: String)

    /**
     * Returns null instead of throwing when the JSON is malformed or lacks "type".
     */
    protected fun toPushDataObj(pushData: String) : PushCommonData? {
        return try {
            Moshi.Builder().build().adapter(PushCommonData::class.java).fromJson(pushData)
        } catch (e: Exception) {
            a.c(e)
            null
        }
    }

    companion object {
        const val KEY_JSON_DATA = "jsonMessage"
    }
}
