/*
 * Builds the navigation action from the common employee search screen to the employee detail
 * screen. The companion factory wraps an EmployeeDetailData in a private NavDirections object.
 * That object supplies the action id and, when asked for arguments, stores the employee under
 * "employeeData", the same key EmployeeDetailFragmentArgs.fromBundle reads.
 */
package com.zalmera.kolonbase.ui.employee

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.zalmera.kolonbase.R
import java.io.Serializable

/**
 * The private constructor means callers use only the companion factory.
 */
class SearchEmployeeFragmentDirections private constructor() {

    private data class ActionFragmentCommonSearchEmployeeToFragmentSearchEmployeeDetail(
        val employeeData : com.zalmera.kolonbase.ui.employee.detail.model.EmployeeDetailData) : NavDirections {

        override val actionId: Int get() = R.id.action_fragment_common_search_employee_to_fragment_search_employee_detail

        override val arguments: Bundle get() {
            val result = Bundle()
            // The check is on the class rather than the instance, so the interface
            // EmployeeDetailData implements picks the put call; if it implements neither, every
            // read of arguments throws.
            if (Parcelable::class.java.isAssignableFrom(com.zalmera.kolonbase.ui.employee.detail.model.EmployeeDetailData::class.java)) {
                result.putParcelable("employeeData", this.employeeData as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(com.zalmera.kolonbase.ui.employee.detail.model.EmployeeDetailData::class.java)) {
                result.putSerializable("employeeData", this.employeeData as Serializable)
            } else {
                throw UnsupportedOperationException(com.zalmera.kolonbase.ui.employee.detail.model.EmployeeDetailData::class.java.getName() + " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    companion object {
        fun actionFragmentCommonSearchEmployeeToFragmentSearchEmployeeDetail(employeeData :
                com.zalmera.kolonbase.ui.employee.detail.model.EmployeeDetailData) : NavDirections = ActionFragmentCommonSearchEmployeeToFragmentSearchEmployeeDetail(employeeData)
    }
}
