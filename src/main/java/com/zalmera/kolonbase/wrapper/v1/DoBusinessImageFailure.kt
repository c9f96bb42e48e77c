/*
 * Adapts an error-only callback to the shared done callback, passing the error with a null bitmap.
 */
package com.zalmera.kolonbase.wrapper.v1

import android.graphics.Bitmap

import com.zalmera.kolonbase.api.response.KLApiException

class DoBusinessImageFailure(val done: (KLApiException?, Bitmap?) -> Unit) : ((KLApiException) -> Unit) {

    override fun invoke(error: KLApiException) {
        done(error, null)
    }
}
