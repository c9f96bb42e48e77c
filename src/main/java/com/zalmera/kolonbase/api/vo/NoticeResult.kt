package com.zalmera.kolonbase.api.vo

/**
 * Every list and noticeOrder may be null, so handle each absent category.
 */
data class NoticeResult(
    val noticeFullScreen: List<NoticeData>?,
    val noticeWorking: List<NoticeData>?,
    val noticePopup: List<NoticeData>?,
    val noticeUrl: List<NoticeData>?,
    val noticeSurvey: List<NoticeData>?,
    val noticeError: List<NoticeData>?,
    val noticeOrder: List<Int>?,
    val noticeAzure: List<NoticeData>?,
)
