/*
 * Holds an error dialog's message text and optional OK-tap callback.
 */
package com.zalmera.kolonbase.ui.error

data class CommonErrorDialogData(
    var errorText: String? = null,
    val onClickOK: (() -> Unit)? = null
)
