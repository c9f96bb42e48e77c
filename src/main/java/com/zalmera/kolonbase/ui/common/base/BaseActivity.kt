/*
 * Activity base whose subclasses must implement showProgress, which the dialog bases call.
 */
package com.zalmera.kolonbase.ui.common.base

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    abstract fun showProgress(isShow: Boolean, touchable: Boolean = false)

}
