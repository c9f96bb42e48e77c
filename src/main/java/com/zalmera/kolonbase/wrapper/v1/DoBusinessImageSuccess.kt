/*
 * Adapts a bitmap callback to the shared done callback, passing the bitmap with a null error.
 */
package com.zalmera.kolonbase.wrapper.v1

import android.graphics.Bitmap

import com.zalmera.kolonbase.api.response.KLApiException

class DoBusinessImageSuccess(val done: (KLApiException?, Bitmap?) -> Unit) : ((Bitmap?) -> Unit) {

    override fun invoke(bitmap: Bitmap?) {
        done(null, bitmap)
    }
}
