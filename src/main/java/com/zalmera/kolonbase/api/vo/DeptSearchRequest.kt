/*
 * Nullable department search criteria.
 */
package com.zalmera.kolonbase.api.vo

data class DeptSearchRequest(
    val companyCd: String? = null,
    val deptCode: String?,
    val parentCd: String? = null,
    val fullPath: String? = null
)
