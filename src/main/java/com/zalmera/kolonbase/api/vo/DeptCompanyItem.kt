/*
 * Immutable company record; data-class equality and hashCode compare all seven properties.
 */
package com.zalmera.kolonbase.api.vo

data class DeptCompanyItem(
    val companyCd: String,
    val companyName: String,
    val mdburl: String,
    val sort: Int,
    val status: String,
    val createdt: String,
    val updatedt: String,
)
