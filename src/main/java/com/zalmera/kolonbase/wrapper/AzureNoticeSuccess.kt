/*
 * Routes an IkenBase employee search answer: a non-empty data list goes to success, and anything
 * else is logged and reported to failed.
 */
package com.zalmera.kolonbase.wrapper

import com.zalmera.kolonbase.api.response.IkenBase
import com.zalmera.kolonbase.api.response.KLApiProcessUnknownException
import com.zalmera.kolonbase.api.vo.EmployeeSearchResponseItem
import timber.log.Timber

internal class AzureNoticeSuccess(
    private val success: (Any?) -> Unit,
    private val failed: (Any?) -> Unit
) : (IkenBase<List<EmployeeSearchResponseItem>>) -> Unit {
    override fun invoke(it: IkenBase<List<EmployeeSearchResponseItem>>) {
        // An empty list counts as failure: data = emptyList() makes isNotEmpty() false, so failed
        // gets the same exception as for null data.
        if (it.data?.isNotEmpty() == true) {
            success.invoke(it.data)
        } else {
            Timber.w("Error1, $it")
            failed.invoke(KLApiProcessUnknownException(message = "data is null"))
        }
    }
}
