/*
 * Converts the search screen's two navigation arguments, a keyword and a selectable flag, to and
 * from a Bundle. When a key is absent, fromBundle uses an empty keyword and false, which are the
 * same defaults the constructor has.
 */
package com.zalmera.kolonbase.ui.employee

import android.os.Bundle
import androidx.navigation.NavArgs

data class SearchEmployeeFragmentArgs(
    val keyword : String = "",
    val isSelectable : Boolean = false ) : NavArgs {

    fun toBundle() : Bundle {
        val result = Bundle()
        result.putString("keyword", this.keyword)
        result.putBoolean("isSelectable", this.isSelectable)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle : Bundle) : SearchEmployeeFragmentArgs {
            // The class loader is set before any read so the Bundle can unpack values with this
            // app's classes.
            bundle.classLoader = SearchEmployeeFragmentArgs::class.java.classLoader

            val __keyword : String
            if (bundle.containsKey("keyword")) {
                // If the key is present but holds null, this throws instead of falling back to the
                // empty default.
                __keyword = bundle.getString("keyword")
                    ?: throw IllegalArgumentException("Argument \"keyword\" is marked as non-null but was passed a null value.")
            } else {
                __keyword = ""
            }

            val __isSelectable : Boolean
            if (bundle.containsKey("isSelectable")) {
                __isSelectable = bundle.getBoolean("isSelectable")
            } else {
                __isSelectable = false
            }
            return SearchEmployeeFragmentArgs(__keyword, __isSelectable)
        }
    }
}
