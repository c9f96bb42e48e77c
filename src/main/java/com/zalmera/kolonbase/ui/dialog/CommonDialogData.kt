package com.zalmera.kolonbase.ui.dialog

/**
 * The text and callbacks of CommonOkCancelDialogFragment: message, the OK (positive) and close
 * (negative) buttons' texts and what they do.
 */
data class CommonDialogData(
    val message: String,
    val positiveText: String,
    val negativeText: String,
    val onClickOk: (() -> Unit)? = null,
    val onClickClose: (() -> Unit)? = null,
    val isTextAlignCenter: Boolean = false
)
