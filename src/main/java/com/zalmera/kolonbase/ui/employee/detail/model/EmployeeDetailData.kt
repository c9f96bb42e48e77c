/*
 * Holds one employee's profile, organization and contact details as an immutable value that
 * Android can pass between components as a Parcelable.
 */
package com.zalmera.kolonbase.ui.employee.detail.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel code from the constructor properties; only email and officePhone
 * may be null, and forGlobal is false unless set.
 */
@Parcelize
data class EmployeeDetailData(
    val profileImage: String,
    val userId: String,
    val userName: String,
    val positionName: String,
    val companyName: String,
    val companyCode: String,
    val deptName: String,
    val email: String?,
    val officePhone: String?,
    val mobilePhone: String,
    val fax: String,
    val role: String,
    val forGlobal: Boolean = false
) : Parcelable
