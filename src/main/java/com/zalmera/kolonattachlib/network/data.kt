/*
 * Payload nested in SCreenShotResponse; every field may be null.
 */
package com.zalmera.kolonattachlib.network

data class data(
    val accessMsg: String?,
    val accessApp: Boolean?,
    val scrnshtPrevnt: Boolean?,
    val wtmkUse: Boolean?,
    val hckMng: Boolean?
    )
