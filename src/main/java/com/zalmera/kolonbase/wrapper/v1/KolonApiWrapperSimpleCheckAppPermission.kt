/*
 * Permission check that hands the response data to success and calls failed with no arguments.
 */
package com.zalmera.kolonbase.wrapper.v1

internal suspend fun KolonApiWrapper.simpleCheckAppPermission(
    userId: String,
    appId: String,
    success: (data: Any?) -> Unit,
    failed: () -> Unit) = apiCheckAppPermission(
    userId,
    appId,
    {
        success(it)
    },
    {
        failed()
    }
)
