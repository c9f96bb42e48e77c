/*
 * Push payload parsed from jsonMessage; only type is required, and the other properties take their
 * defaults when absent.
 */
package com.zalmera.kolonbase.fcm

import com.squareup.moshi.JsonClass

import java.io.Serializable

@JsonClass(generateAdapter = true)
data class PushCommonData (
    val type: String,
    val title: String? = "",
    val message: String? = "",
    val imageUrl: String? = null,
    val link: String? = null,
    val badge: Int = 1
) : Serializable
