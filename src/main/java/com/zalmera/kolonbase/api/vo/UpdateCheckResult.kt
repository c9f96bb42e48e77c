/*
 * Holds an update-check reply in which only result is non-null; every other field may be absent.
 */
package com.zalmera.kolonbase.api.vo

import java.io.Serializable

/**
 * Implementing java.io.Serializable means every property type must stay serializable; the current
 * String and Int? types already are.
 */
data class UpdateCheckResult(
    val result: String,
    val appVerDscr: String?,
    val hckMngYn: String?,
    val updateKind: String?,
    val cmpsYn: String?,
    val appUpdUrlAddr: String?,
    val scrnshtPrevntYn: String?,
    val message: String?,
    val currentVersion: String?,
    val targetVersion: String?,
    val appInstallAddr: String?,
    val wtmkUseYn: String?,
    val appInstlltnFileSiz: String?,
    val targetVersionId: Int?,
) : Serializable
