package com.zalmera.kolonbase.ui.dialog

/**
 * An empty okText hides the OK button in CommonNoTitleDialogFragment.
 */
data class CommonTitleDialogData(
    val titleText: String? = null,
    val descText: String,
    val okText: String,
    val closeText: String? = null,
    val onClickOk: (() -> Unit)? = null,
    val onClickClose: (() -> Unit)? = null,
    val onCancel: (() -> Unit)? = null,
    val isTextAlignCenter: Boolean = false
)
