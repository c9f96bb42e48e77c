/*
 * Pairs company and department codes; data-class equality compares both values.
 */
package com.zalmera.kolonbase.api.vo

data class DeptIdItem(
    val companyCd: String,
    val deptCode: String
)
