/*
 * Receives Firebase pushes and token refreshes. Subclasses get the raw string stored under the
 * jsonMessage data key and can parse it with toPushDataObj. Refreshed tokens go to the shared
 * FCMManager for upload.
 */
package com.zalmera.kolonbase.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.squareup.moshi.Moshi

import timber.log.Timber

abstract class IkenFcmService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.i("From: " + remoteMessage.from)

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Timber.i("[PUSH]Message data payload: " + remoteMessage.data)

            val pushData:String? = remoteMessage.data[KEY_JSON_DATA]

            // Data messages without that key are ignored.
            if (pushData != null)
                messageReceived(pushData)
        }
    }

    override fun onNewToken(token: String) {
        Timber.i("fcm token : $token")
        FCMManager.getInstance().newTokenReceived(token)
    }

    abstract fun messageReceived(message: String)

    protected fun toPushDataObj(pushData: String) : PushCommonData? {
        return try {
            // Yields null on malformed JSON or a missing type, because the exception is logged and
            // swallowed.
            Moshi.Builder().build().adapter(PushCommonData::class.java).fromJson(pushData)
        } catch (e: Exception) {
            Timber.w(e)
            null
        }
    }

    companion object {
        const val KEY_JSON_DATA = "jsonMessage"
    }
}
