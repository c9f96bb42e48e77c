/*
 * Groups userId, employeeNo and userName as required, non-null strings.
 */
package com.zalmera.kolonbase.api.vo

data class TempCertParam(
    val userId: String,
    val employeeNo: String,
    val userName: String,
)
