package com.zalmera.kolonbase.api.log

import timber.log.Timber
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject

/**
 * Pretty-prints log lines that parse as a JSON object with 4-space indentation and logs anything
 * else as it is.
 */
class ApiLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        if (message.contains("{") or message.contains("["))
            try {
                // A line starting with "[" fails JSONObject parsing and is logged raw by the catch
                // block.
                val json = JSONObject(message)
                Timber.i(json.toString(4))

            } catch (e: Throwable) {
                Timber.i(message)
            }
        else
            Timber.i(message)
    }
}
