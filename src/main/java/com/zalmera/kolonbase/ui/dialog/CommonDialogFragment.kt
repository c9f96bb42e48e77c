package com.zalmera.kolonbase.ui.dialog

import androidx.databinding.ViewDataBinding
import com.zalmera.kolonbase.ui.common.base.BaseDialogFragment

/**
 * The base of the common message dialogs: a data-binding dialog of the given layout.
 */
abstract class CommonDialogFragment<T : ViewDataBinding>(layoutId: Int) : BaseDialogFragment<T>(layoutId)
