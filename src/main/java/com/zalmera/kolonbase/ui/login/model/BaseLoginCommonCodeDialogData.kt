/*
 * Holds one selectable common code row; its click callback is mutable and counts in equality and
 * copies.
 */
package com.zalmera.kolonbase.ui.login.model

data class BaseLoginCommonCodeDialogData(
    val codeId:String,
    val codeName:String,
    val subCodeName:String,
    val sortOrder:String,
    var onClickCommonCode: ((BaseLoginCommonCodeDialogData) -> Unit)? = null
)
