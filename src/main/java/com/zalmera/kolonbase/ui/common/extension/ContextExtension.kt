package com.zalmera.kolonbase.ui.common.extension

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import timber.log.Timber

/**
 * Px 를 Dp 로 변환
 */
fun Context.pxToDp(px: Int) =
    (px / resources.displayMetrics.density).toInt()

/**
 * Dp 를 Px 로 변환
 */
fun Context.dpToPx(dp: Int) =
    (dp * resources.displayMetrics.density).toInt()

/**
 * 키보드 올리기
 */
fun Context.showKeypad(view: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
}

/**
 * 키보드 내리기
 */
fun Context.hideKeypad(view: View? = null) {
    val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // With a view, hide via its window token and return; without one, fall back to the activity
    // window's token.
    view?.run {
        manager.hideSoftInputFromWindow(windowToken, 0)
        return
    }
    (this as? Activity)?.window?.decorView?.windowToken?.let {
        manager.hideSoftInputFromWindow(it, 0)
    }
}

// The same as the login screens call it: hideKeypad(activity, view)
@JvmName("hideKeypadOf")
fun hideKeypad(context: Context, view: View? = null) = context.hideKeypad(view)

/**
 * A missing package throws NameNotFoundException, which maps to false.
 */
fun Context.isPackageInstalled(packageName: String) = try {
    packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
    true
} catch (e: PackageManager.NameNotFoundException) {
    Timber.w(e)
    false
}
