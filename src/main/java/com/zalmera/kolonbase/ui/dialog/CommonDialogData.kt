package com.zalmera.kolonbase.ui.dialog

/**
 * The text and callbacks of CommonOkCancelDialogFragment: message, the OK (positive) and close
 * (negative) buttons' texts and what they do.
 */
data class CommonDialogData(
    val message: String,
    val positiveText: String,
    val negativeText: String,
    val okCallback: (() -> Unit)? = null,
    val cancelCallback: (() -> Unit)? = null,
    val isTextAlignCenter: Boolean = false
) {
    // ApkUpdater's names for the same values
    constructor(
        message: String,
        positiveName: String,
        negativeName: String,
        onPositiveClickListener: (() -> Unit)?,
        onNegativeClickListener: (() -> Unit)?
    ) : this(message, positiveName, negativeName, okCallback = onPositiveClickListener, cancelCallback = onNegativeClickListener)

    // what CommonOkCancelDialogFragment runs on OK and close
    val onClickOk get() = okCallback
    val onClickClose get() = cancelCallback
}
