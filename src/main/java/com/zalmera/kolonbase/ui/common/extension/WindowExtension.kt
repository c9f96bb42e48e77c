package com.zalmera.kolonbase.ui.common.extension

import android.text.Editable
import android.text.TextWatcher
import android.view.Window
import android.widget.EditText
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

/** The window the fragment shows in: its dialog's, else its activity's. */
fun Fragment.getWindow(): Window? = (this as? DialogFragment)?.dialog?.window ?: activity?.window

/** The system UI flags of the activity's window (0 without an activity). */
fun Fragment.getActivitySystemUiVisibility(): Int =
    activity?.window?.decorView?.systemUiVisibility ?: 0

fun Fragment.setActivitySystemUiVisibility(visibility: Int) {
    activity?.window?.decorView?.systemUiVisibility = visibility
}

/** Colours the status bar of the fragment's window (and its activity's) with the colour resource. */
fun Fragment.setStatusBarColor(@ColorRes colorRes: Int) {
    val color = ContextCompat.getColor(requireContext(), colorRes)
    getWindow()?.statusBarColor = color
    activity?.window?.statusBarColor = color
}

/** Calls back with the new text after each edit. */
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            afterTextChanged(editable.toString())
        }
    })
}
