/*
 * ViewModel factory helpers for three scopes, a toolbar binder with debounced clicks, and a custom
 * toast shown at the top of the screen. Every toastTop variant inflates the same toast layout,
 * sets the message and an optional left icon, and shows a short toast at the top, 8 dp down,
 * across the full width.
 */
package com.zalmera.kolonbase.ui.common.extension

import android.app.Activity
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zalmera.ikenapp2.common.extension.setVisible
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.databinding.LayoutCustomToastBinding
import com.zalmera.kolonbase.databinding.LayoutToolbarBinding
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Scoped to this fragment, so the lambda runs only when the fragment's own store has no T yet.
 */
inline fun <reified T : ViewModel> Fragment.createViewModel(crossinline func: () -> T): T {
    val factory = object : ViewModelProvider.Factory {
        override fun <V : ViewModel> create(aClass: Class<V>): V {
            return func() as V
        }
    }
    return ViewModelProvider(this, factory).get(T::class.java)
}

/**
 * Scoped to the host activity, so fragments of the same activity get the same instance;
 * requireActivity throws when the fragment is not attached.
 */
inline fun <reified T : ViewModel> Fragment.createActivityViewModel(crossinline func: () -> T): T {
    val factory = object : ViewModelProvider.Factory {
        override fun <V : ViewModel> create(aClass: Class<V>): V {
            return func() as V
        }
    }
    return ViewModelProvider(requireActivity(), factory).get(T::class.java)
}

inline fun <reified T : ViewModel> Fragment.createParentViewModel(crossinline func: () -> T): T {
    val factory = object : ViewModelProvider.Factory {
        override fun <V : ViewModel> create(aClass: Class<V>): V {
            return func() as V
        }
    }
    // Falls back to this fragment's own scope when there is no parent fragment.
    return ViewModelProvider(parentFragment ?: this, factory).get(T::class.java)
}

fun initToolbar(
    toolbar: LayoutToolbarBinding, title: String? = null,
    leftIcon: Int? = null, rightIcon: Int? = null, rightText: String? = null,
    leftClick: (() -> Unit)? = null, rightClick: (() -> Unit)? = null, rightDrawableIcon: Int? = null
) {
    toolbar.tvTitle.text = title
    // A null icon becomes resource 0, which leaves the view with no image.
    toolbar.ivLeft.setImageResource(leftIcon ?: 0)
    toolbar.ivRight.setImageResource(rightIcon ?: 0)
    // each click listener ignores further clicks for 300 ms
    val leftCanClick = AtomicBoolean(true)
    // getAndSet lets only the first tap through until the delayed post resets the flag, e.g. taps
    // at 0 ms and 200 ms invoke once, and a tap at 350 ms invokes again.
    toolbar.ivLeft.setOnClickListener { view ->
        if (leftCanClick.getAndSet(false)) {
            view.postDelayed({ leftCanClick.set(true) }, 300L)
            leftClick?.invoke()
        }
    }
    val rightCanClick = AtomicBoolean(true)
    toolbar.ivRight.setOnClickListener { view ->
        if (rightCanClick.getAndSet(false)) {
            view.postDelayed({ rightCanClick.set(true) }, 300L)
            rightClick?.invoke()
        }
    }
    // With no text the view is hidden, but its listener is still attached below.
    if (rightText != null) {
        toolbar.tvRight.text = rightText
    } else {
        toolbar.tvRight.setVisible(false)
    }
    val rightTextCanClick = AtomicBoolean(true)
    // tvRight also calls rightClick, with its own flag, so a tap on the icon does not block a tap
    // on the text.
    toolbar.tvRight.setOnClickListener { view ->
        if (rightTextCanClick.getAndSet(false)) {
            view.postDelayed({ rightTextCanClick.set(true) }, 300L)
            rightClick?.invoke()
        }
    }
    if (rightDrawableIcon != null) {
        // Places the drawable to the left of the right-hand text.
        toolbar.tvRight.setCompoundDrawablesWithIntrinsicBounds(rightDrawableIcon, 0, 0, 0)
    }
}

/**
 * Inflated with no parent; an icon of 0 leaves the message without a drawable.
 */
private fun Fragment.toast(message: String, icon: Int = 0) {
    val binding: LayoutCustomToastBinding =
        DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.layout_custom_toast, null, false
        )

    binding.run {
        tvMsg.text = message
        if (icon != 0) {
            tvMsg.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        }
    }

    Toast(context).run {
        // The y offset is 8 dp in pixels, e.g. 16 px at density 2.0.
        setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, toPx(8))
        duration = Toast.LENGTH_SHORT
        view = binding.root
        show()
    }
}

/**
 * Uses the system display density rather than a context, so it works outside any fragment or
 * activity.
 */
private fun toPx(dp: Int): Int{
    return (dp * Resources.getSystem().displayMetrics.density).toInt()
}

/**
 * Same toast as the fragment variant, with the activity as context; the FragmentManager argument
 * is not read.
 */
fun Activity.toastTop(fragemntManager: FragmentManager, message: String, icon: Int = 0) {
    val binding: LayoutCustomToastBinding =
        DataBindingUtil.inflate(
            LayoutInflater.from(this),
            R.layout.layout_custom_toast, null, false
        )

    binding.run {
        tvMsg.text = message
        if (icon != 0) {
            tvMsg.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        }
    }

    Toast(this).run {
        setGravity(Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, toPx(8))
        duration = Toast.LENGTH_SHORT
        view = binding.root
        show()
    }
}

fun Fragment.toastTop(message: Int, icon: Int = 0) {
    toast(getString(message), icon)
}

fun Fragment.toastTop(message: String, icon: Int = 0) {
    toast(message, icon)
}

fun Fragment.toastTopDelay(message: String, icon: Int = 0) {
    // Shows the toast 100 ms later on the main thread and skips it if the fragment no longer has a
    // context by then.
    Handler(Looper.getMainLooper()).postDelayed({
        if (context != null) toast(message, icon)
    }, 100)
}

fun Fragment.toastTopDelayRes(message: Int, icon: Int = 0) {
    // The string is resolved now, so the fragment must be attached when this is called.
    toastTopDelay(getString(message), icon)
}
