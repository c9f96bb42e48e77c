/*
 * Holds one employee search row: display strings, the raw response item in data, and selection and
 * header flags. Callbacks are optional and are null by default. selected, isHeader, isNameHeader,
 * onClickItem and onCheckItem are var, so they can change after the item is built. Data class
 * equality also compares the lambda fields, by reference.
 */
package com.zalmera.kolonbase.ui.employee.model

import com.zalmera.kolonbase.api.vo.EmployeeSearchResponseItem

data class ResultItem(
    val profileImage: String,
    val userId: String,
    val userName: String,
    val deptName: String,
    val companyName: String,
    val positionName: String,
    val email: String,
    val phone: String,
    val selectable: Boolean = false,
    var selected: Boolean = false,
    val data: EmployeeSearchResponseItem,
    var isHeader: Boolean = false,
    var isNameHeader: Boolean = false,
    var onClickItem: ((ResultItem) -> Unit)? = null,
    var onCheckItem: ((ResultItem) -> Unit)? = null,
    val onClickEmail: ((ResultItem) -> Unit)? = null,
    val onClickPhone: ((ResultItem) -> Unit)? = null,
)
