/*
 * Wraps a single required appId; two requests with equal appId compare equal.
 */
package com.zalmera.kolonbase.api.vo

data class SplashInfoRequest(
    val appId : Int,
)
