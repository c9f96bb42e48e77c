/*
 * Holds one employee found by an employee search, with company, department, title and contact
 * details; only id, account, name, company, department and title name are non-null.
 */
package com.zalmera.kolonbase.api.vo

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel read and write code from the constructor properties.
 */
@Parcelize
data class EmployeeSearchResponseItem (
    val id: Int,
    val userAccount: String,
    val userName: String,
    val companyCd: String,
    val companyName: String,
    val deptCode: String,
    val deptName: String,
    val deptOrder: Int?,
    val absence: String?,
    val email: String?,
    val employeeNo: String?,
    val mobileNum: String?,
    val fullPath: String?,
    val task: String?,
    val faxNum: String?,
    val telNum: String?,
    val titleName: String,
    val titleCode: String?,
    val titleOrder: Int?,
    val roleName: String?
) : Parcelable
