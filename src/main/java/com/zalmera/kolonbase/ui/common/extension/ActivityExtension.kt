/*
 * Builds an activity-scoped ViewModel through a one-off factory that calls the given lambda; the
 * provider calls the lambda only when no T is already stored.
 */
package com.zalmera.kolonbase.ui.common.extension

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

inline fun <reified T : ViewModel> AppCompatActivity.createViewModel(crossinline func: () -> T): T {
    val factory = object : ViewModelProvider.Factory {
        override fun <V : ViewModel> create(aClass: Class<V>): V {
            return func() as V
        }
    }
    return ViewModelProvider(this, factory).get(T::class.java)
}
