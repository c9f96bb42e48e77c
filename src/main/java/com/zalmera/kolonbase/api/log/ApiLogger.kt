package com.zalmera.kolonbase.api.log

import logging.util.i
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject

class ApiLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        // A JSON array or malformed text makes JSONObject throw, and then the message is logged
        // unchanged.
        if (message.contains("{") or message.contains("["))
            try {
                val json = JSONObject(message)
                // Pretty-prints with a four-space indent.
                i(json.toString(4))

            } catch (e: Throwable) {
                i(message)
            }
        else
            i(message)
    }
}
