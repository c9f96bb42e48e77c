/*
 * Describes the navigation action from the employee chart screen to the employee detail screen.
 * The companion function wraps an EmployeeDetailData in a private action object, so callers see
 * only NavDirections. The navigation controller then reads its action id and argument bundle when
 * navigate is called.
 */
package com.zalmera.kolonbase.ui.employee.global.employeechart

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections

import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.ui.employee.detail.model.EmployeeDetailData

import java.io.Serializable

class EmployeeChartFragmentDirections private constructor() {
    private data class ActionFragmentEmployeeChartToFragmentEmployeeDetail(
        val employeeData: EmployeeDetailData
    ) : NavDirections {
        /**
         * Must match the action id declared in the navigation graph, or navigate fails to find the
         * destination.
         */
        override val actionId: Int get() = R.id.action_fragment_employee_chart_to_fragment_employee_detail

        @Suppress("CAST_NEVER_SUCCEEDS")
        override val arguments: Bundle get() {
            val result = Bundle()
            if (Parcelable::class.java.isAssignableFrom(EmployeeDetailData::class.java)) {
                result.putParcelable("employeeData", this.employeeData as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(EmployeeDetailData::class.java)) {
                result.putSerializable("employeeData", this.employeeData as Serializable)
            } else {
                throw UnsupportedOperationException(EmployeeDetailData::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    companion object {
        fun actionFragmentEmployeeChartToFragmentEmployeeDetail(employeeData: EmployeeDetailData):
                NavDirections = ActionFragmentEmployeeChartToFragmentEmployeeDetail(employeeData)
    }
}
