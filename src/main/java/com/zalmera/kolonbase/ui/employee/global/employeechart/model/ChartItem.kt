/*
 * Holds one row of the employee chart: ChartAdapter reads viewType to pick the row's layout and
 * hands the whole item to that row's data binding.
 */
package com.zalmera.kolonbase.ui.employee.global.employeechart.model

import com.zalmera.kolonbase.api.vo.EmployeeSearchResponseItem

/**
 * By default viewType is 0, a title row. As a data class, its equality and copy also cover data
 * and both click lambdas.
 */
data class ChartItem(
    var viewType: Int = 0,

    val seq: Int = 0,

    var title: String = "",
    var titleName: String = "",
    val order: Int = 0,
    var name: String = "",

    val companyCode: String? = null,
    val companyName: String = "",

    var deptName: String = "",
    val deptCode: String? = null,
    val userId: String = "",

    val parentCode: String? = null,
    val fullPath: String = "",

    val isSelected: Boolean = false,
    val isCurrentDepth: Boolean = false,
    val isFirst: Boolean = false,

    var useDeptCode: Boolean = false,
    var useParentCode: Boolean = true,
    var selectable: Boolean = true,

    var data: EmployeeSearchResponseItem? = null,

    var onClickList: ((ChartItem) -> Unit)? = null,
    var onClickItem: ((ChartItem) -> Unit)? = null,
)
