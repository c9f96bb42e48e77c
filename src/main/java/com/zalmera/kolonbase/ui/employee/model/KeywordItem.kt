/*
 * Holds a keyword along with its select and delete callbacks.
 */
package com.zalmera.kolonbase.ui.employee.model

data class KeywordItem(
    val keyword: String,
    val onClickItem: (KeywordItem) -> Unit,
    val onClickDelete: (KeywordItem) -> Unit
)
