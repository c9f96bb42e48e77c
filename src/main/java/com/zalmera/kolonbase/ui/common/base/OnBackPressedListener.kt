package com.zalmera.kolonbase.ui.common.base

/**
 * A fragment that handles the back key itself: true when it consumed the key, false to go back.
 */
interface OnBackPressedListener {
    fun onBackPressed(): Boolean
}
