/*
 * Builds the navigation actions that lead away from the global employee search screen, as
 * NavDirections objects for the Navigation component. The outer constructor is private, so the
 * companion factories are the only way in. One factory returns an action with no arguments for the
 * chart screen, and the other wraps an EmployeeDetailData for the detail screen. The detail action
 * packs that data into a Bundle under the key "employeeData" each time its arguments are read.
 */
package com.zalmera.kolonbase.ui.employee.global

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.ui.employee.detail.model.EmployeeDetailData
import java.io.Serializable

class SearchEmployeeFragmentDirections private constructor() {
  private data class ActionFragmentSearchEmployeeGlobalToFragmentEmployeeDetail(
    public val employeeData: EmployeeDetailData
  ) : NavDirections {
    public override val actionId: Int get() =
        R.id.action_fragment_search_employee_global_to_fragment_employee_detail

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle get() {
      val result = Bundle()
      // Parcelable is checked first, so a type that implements both interfaces goes in as a
      // Parcelable. A type that implements neither throws when the arguments are read during
      // navigation, not when the action is created.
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

  public companion object {
    public fun actionFragmentSearchEmployeeGlobalToFragmentEmployeeChart(): NavDirections =
        ActionOnlyNavDirections(R.id.action_fragment_search_employee_global_to_fragment_employee_chart)

    public fun actionFragmentSearchEmployeeGlobalToFragmentEmployeeDetail(employeeData:
        EmployeeDetailData): NavDirections =
        ActionFragmentSearchEmployeeGlobalToFragmentEmployeeDetail(employeeData)
  }
}
