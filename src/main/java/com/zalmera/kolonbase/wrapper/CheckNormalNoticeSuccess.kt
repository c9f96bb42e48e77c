/*
 * Forwards a non-null NoticeResult from an IkenBase answer to success; null data is logged and
 * reported to failed as KLApiProcessUnknownException.
 */
package com.zalmera.kolonbase.wrapper

import com.zalmera.kolonbase.api.response.IkenBase
import com.zalmera.kolonbase.api.response.KLApiProcessUnknownException
import com.zalmera.kolonbase.api.vo.NoticeResult
import timber.log.Timber

internal class CheckNormalNoticeSuccess(
    private val success: (Any?) -> Unit,
    private val failed: (Any?) -> Unit
) : (IkenBase<NoticeResult>) -> Unit {
    override fun invoke(it: IkenBase<NoticeResult>) {
        // No field inside the NoticeResult is checked before success runs.
        if (it.data != null) {
            success.invoke(it.data)
        } else {
            Timber.w("Error1, $it")
            failed.invoke(KLApiProcessUnknownException(message = "data is null"))
        }
    }
}
