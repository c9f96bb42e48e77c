/*
 * Adapts a permission check success callback into a Function1, passing the PermissionCheckResult
 * straight through.
 */
package com.zalmera.kolonbase.wrapper.v1

import com.zalmera.kolonbase.api.vo.PermissionCheckResult

internal class SimpleCheckAppPermissionSuccess(private val success: (PermissionCheckResult) -> Unit) : Function1<PermissionCheckResult, Unit> {
    override fun invoke(it: PermissionCheckResult) {
        success.invoke(it)
    }
}
