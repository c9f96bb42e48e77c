/*
 * Holds the texts, button callbacks and alignment flag that CommonNoTitleDialogFragment reads,
 * where an empty okText hides the OK button. Each secondary constructor maps a different set of
 * parameter names onto the primary one. Only the one that takes titleText sets a title; the others
 * leave it null. Every secondary leaves onCancel null and isTextAlignCenter false.
 */
package com.zalmera.kolonbase.ui.dialog

data class CommonTitleDialogData(
    val titleText: String? = null,
    val descText: String,
    val okText: String,
    val closeText: String? = null,
    val onClickOk: (() -> Unit)? = null,
    val onClickClose: (() -> Unit)? = null,
    val onCancel: (() -> Unit)? = null,
    val isTextAlignCenter: Boolean = false
) {
    // The same values under the names the library's callers pass. The parameter order only keeps
    // the JVM signatures apart; every caller names its arguments.
    constructor(msg: String, okText: String, cancelText: String? = null, okCallback: (() -> Unit)? = null, cancelCallback: (() -> Unit)? = null) :
        this(null, msg, okText, cancelText, okCallback, cancelCallback)

    /**
     * Fills only the message, OK text and OK callback, so closeText and both other callbacks stay
     * null.
     */
    constructor(message: String, positiveName: String, onPositiveClickListener: (() -> Unit)?) :
        this(null, message, positiveName, null, onPositiveClickListener)

    constructor(onConfirm: (() -> Unit)?, message: String, confirmText: String, cancelText: String?) :
        this(null, message, confirmText, cancelText, onConfirm)

    constructor(titleText: String?, bodyText: String, okBtnText: String, cancelBtnText: String?, onClickOk: (() -> Unit)?) :
        this(titleText, bodyText, okBtnText, cancelBtnText, onClickOk, null)

    /**
     * dialogBtnRightText and rightBtnClick become the OK text and callback, and dialogBtnLeftText
     * becomes the close text.
     */
    constructor(dialogBodyMessage: String, dialogBtnRightText: String, rightBtnClick: (() -> Unit)?, dialogBtnLeftText: String? = null) :
        this(null, dialogBodyMessage, dialogBtnRightText, dialogBtnLeftText, rightBtnClick)

    /**
     * The title argument fills descText, not titleText, which stays null.
     */
    constructor(title: String, buttonPositive: String, buttonNegative: String?, positiveCallback: (() -> Unit)?) :
        this(null, title, buttonPositive, buttonNegative, positiveCallback)
}
