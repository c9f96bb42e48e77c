package com.zalmera.kolonbase.api.request

/**
 * Every field is non-null, so all five identifiers must be supplied to build a request.
 */
data class AzureNoticeRequest (
    val userId : String, // 사번
    val company : String, // 회사코드
    val depart : String, // 부서코드
    val appId : String, // 응용프로그램ID
    val appGrpId : String // 응용프로그램그릅ID
)
