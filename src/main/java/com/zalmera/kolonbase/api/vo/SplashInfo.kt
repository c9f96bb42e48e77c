/*
 * Holds one splash record in which every field is nullable, so any value may be absent and callers
 * must null-check each.
 */
package com.zalmera.kolonbase.api.vo

data class SplashInfo(
    val id: Int?,
    val appId: Int?,
    val appNm : String?,
    val appPkgNm : String?,
    val sbjctNm : String?,
    val useYn : String?,
    val attfileNm : String?,
    val imageFileData: String?,
    val userName: String?,
    val creatrId: String?,
    val modrId: String?,
    val creatDttm: String?,
    val modDttm : String?,
    val ext: String?,
)
