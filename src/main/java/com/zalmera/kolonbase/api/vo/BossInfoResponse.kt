/*
 * Immutable value type that carries one record of account, company, department, contact, title and
 * audit fields, with equality, hashCode and copy generated from all of them.
 */
package com.zalmera.kolonbase.api.vo

/**
 * Only mkolon, officeCode and the three role fields may be null, and they default to null; the
 * role fields are typed Any?, so readers must check their runtime type.
 */
data class BossInfoResponse(
    val id: Long,
    val userAccount: String,
    val userName: String,
    val companyCd: String,
    val companyName: String,
    val deptCode: String,
    val deptName: String,
    val deptOrder: Long,
    val absence: String,
    val email: String,
    val employeeNo: String,
    val faxNum: String,
    val fullPath: String,
    val maindeptflag: String,
    val mkolon: String? = null,
    val mobileNum: String,
    val officeCode: String? = null,
    val personNumber: String,
    val task: String,
    val telNum: String,
    val titleCode: String,
    val titleName: String,
    val titleOrder: Int,
    val securityLevel: String,
    val roleCode: Any? = null,
    val roleName: Any? = null,
    val roleOrder: Any? = null,
    val roles: String,
    val creatDttm: String,
    val creatrId: String,
    val modDttm: String,
    val modrId: String
)
