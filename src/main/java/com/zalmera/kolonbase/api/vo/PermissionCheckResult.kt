/*
 * Serializable permission-check result: an optional message and four nullable Boolean flags.
 */
package com.zalmera.kolonbase.api.vo

import java.io.Serializable

data class PermissionCheckResult(
    val accessMsg: String?,
    val accessApp: Boolean?,
    val scrnshtPrevnt: Boolean?,
    val wtmkUse : Boolean?,
    val hckMng : Boolean?
) : Serializable
