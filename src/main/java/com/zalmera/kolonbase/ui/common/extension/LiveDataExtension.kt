/*
 * Observes LiveData with a nullable owner; both helpers do nothing and return null when the owner
 * is null.
 */
package com.zalmera.kolonbase.ui.common.extension

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

fun <T> LiveData<T>.observeIfChanged(owner: LifecycleOwner?, observe: (T) -> Unit) = owner?.run {
    // Each call keeps its own last value, and observeIfChanged skips nulls and values equal to it.
    var previousValue: T? = null
    observe(this, Observer {
        it?.let {
            if (previousValue != it) {
                previousValue = it
                observe(it)
            }
        }
    })
}

fun <T> LiveData<T>.observer(owner: LifecycleOwner?, observer: (T) -> Unit) = owner?.run {
    observe(this,Observer { value->
        observer(value)
    })
}

// The same as the library's screens call it: observer(viewModel.x, this) { ... }
@JvmName("observeLiveData")
fun <T> observer(liveData: LiveData<T>, owner: LifecycleOwner?, observer: (T) -> Unit) = liveData.observer(owner, observer)
