/*
 * Converts the detail screen's single required employee argument to and from a Bundle under
 * "employeeData". It is stored as Parcelable or Serializable, depending on which interface the
 * data class implements. There is no default value, so fromBundle throws IllegalArgumentException
 * when the key is missing or holds null.
 */
package com.zalmera.kolonbase.ui.employee.detail

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

data class EmployeeDetailFragmentArgs(
    val employeeData : com.zalmera.kolonbase.ui.employee.detail.model.EmployeeDetailData ) : NavArgs {

    fun toBundle() : Bundle {
        val result = Bundle()
        // Parcelable is checked first, so a class that implements both is stored as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(com.zalmera.kolonbase.ui.employee.detail.model.EmployeeDetailData::class.java)) {
            result.putParcelable("employeeData", this.employeeData as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(com.zalmera.kolonbase.ui.employee.detail.model.EmployeeDetailData::class.java)) {
            result.putSerializable("employeeData", this.employeeData as Serializable)
        } else {
            throw UnsupportedOperationException(com.zalmera.kolonbase.ui.employee.detail.model.EmployeeDetailData::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle : Bundle) : EmployeeDetailFragmentArgs {
            // Without this class loader, bundle.get could not rebuild the parcelled employee
            // object.
            bundle.classLoader = EmployeeDetailFragmentArgs::class.java.classLoader

            val __employeeData : com.zalmera.kolonbase.ui.employee.detail.model.EmployeeDetailData?
            if (bundle.containsKey("employeeData")) {
                if (Parcelable::class.java.isAssignableFrom(com.zalmera.kolonbase.ui.employee.detail.model.EmployeeDetailData::class.java)
                    || Serializable::class.java.isAssignableFrom(com.zalmera.kolonbase.ui.employee.detail.model.EmployeeDetailData::class.java)) {
                    // bundle.get returns whichever form was stored, so this one cast covers both
                    // the Parcelable and the Serializable path.
                    __employeeData = bundle.get("employeeData") as com.zalmera.kolonbase.ui.employee.detail.model.EmployeeDetailData?
                    if (__employeeData == null) {
                        throw IllegalArgumentException("Argument \"employeeData\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    // This branch is reached only when EmployeeDetailData implements neither
                    // interface, which matches the failure case in toBundle.
                    throw UnsupportedOperationException(com.zalmera.kolonbase.ui.employee.detail.model.EmployeeDetailData::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"employeeData\" is missing and does not have an android:defaultValue")
            }
            // The value is non-null here because every other branch has already thrown.
            return EmployeeDetailFragmentArgs(__employeeData)
        }
    }
}
