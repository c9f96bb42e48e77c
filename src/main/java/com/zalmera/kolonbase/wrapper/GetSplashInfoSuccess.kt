/*
 * Turns a splash info answer into a Bitmap via the wrapper's getValidSplashImage, giving success
 * the bitmap or failed an exception when none comes back.
 */
package com.zalmera.kolonbase.wrapper

import android.graphics.Bitmap
import com.zalmera.kolonbase.api.response.IkenBase
import com.zalmera.kolonbase.api.response.KLApiProcessUnknownException
import com.zalmera.kolonbase.api.vo.SplashInfo

internal class GetSplashInfoSuccess(
    private val wrapper: ApiWrapper,
    private val success: (Any?) -> Unit,
    private val failed: (Any?) -> Unit
) : (IkenBase<SplashInfo>) -> Unit {
    override fun invoke(it: IkenBase<SplashInfo>) {
        // it.data goes in unchecked and may be null; only whether a bitmap comes back picks the
        // branch, and nothing is logged.
        val bitmap: Bitmap? = wrapper.getValidSplashImage(it.data)

        if (bitmap != null)
            success.invoke(bitmap)
        else
            failed.invoke(KLApiProcessUnknownException(message = "data is null"))
    }
}
