/*
 * Holds one result row in which every field is nullable and has no default.
 */
package com.zalmera.kolonbase.api.vo

data class ConturyNumberResult(
    val order: Int?,
    val nationCd: String?,
    val nationNm: String?,
    val nationNmEn: String?,
    val nationNumber: String?,
)
