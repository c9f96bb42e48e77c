/*
 * Reply from getScreenShot, with its payload held in a nested data object.
 */
package com.zalmera.kolonattachlib.network

data class SCreenShotResponse(
    val code: String,
    val message: String,
    val data: data
)
