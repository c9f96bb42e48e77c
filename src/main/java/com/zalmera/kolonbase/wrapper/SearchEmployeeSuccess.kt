/*
 * Routes an employee search answer: a non-empty result list is passed to success, while a null or
 * empty one is logged and reported to failed.
 */
package com.zalmera.kolonbase.wrapper

import com.zalmera.kolonbase.api.response.IkenBase
import com.zalmera.kolonbase.api.response.KLApiProcessUnknownException
import com.zalmera.kolonbase.api.vo.EmployeeSearchResponseItem
import timber.log.Timber

internal class SearchEmployeeSuccess(
    private val success: (Any?) -> Unit,
    private val failed: (Any?) -> Unit
) : (IkenBase<List<EmployeeSearchResponseItem>>) -> Unit {
    override fun invoke(it: IkenBase<List<EmployeeSearchResponseItem>>) {
        // The == true comparison turns null data into false, so null and emptyList() both take the
        // else branch.
        if(it.data?.isNotEmpty() == true) {
            success.invoke(it.data)
        }
        else {
            Timber.w("Error1, $it")
            failed.invoke(KLApiProcessUnknownException(message = "data is null"))
        }
    }
}
