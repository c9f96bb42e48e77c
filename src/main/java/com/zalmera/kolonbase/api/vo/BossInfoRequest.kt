package com.zalmera.kolonbase.api.vo

/**
 * Pairs a company code with a department code; both are required non-null Strings.
 */
data class BossInfoRequest(
    val companyCd: String,// 회사 코드
    val deptCode: String// 부서 코드
)
