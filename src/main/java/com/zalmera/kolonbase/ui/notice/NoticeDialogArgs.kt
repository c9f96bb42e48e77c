/*
 * Carries a notice dialog's inputs: a check type, optional notice data or URL, and a done
 * callback.
 */
package com.zalmera.kolonbase.ui.notice

import com.zalmera.kolonbase.api.vo.NoticeResult

data class NoticeDialogArgs(
    val checkType: Int,
    val noticeData: NoticeResult? = null,
    val url: String? = null,
    val onDone: (() -> Unit)? = null)
