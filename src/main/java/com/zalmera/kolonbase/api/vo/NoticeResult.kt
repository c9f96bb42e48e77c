/*
 * Groups notices into optional lists by kind, plus a list of integers under noticeOrder; any list
 * may be null when the server sends nothing for it.
 */
package com.zalmera.kolonbase.api.vo

import com.zalmera.kolonbase.api.request.AzureNoticeResponseData
import com.zalmera.kolonbase.wrapper.CheckAzureNoticeCallback
import retrofit2.Response

/**
 * The secondary constructor sets only noticeAzure, wrapping the list in a successful Retrofit
 * Response for the callback helper; the other seven fields stay null.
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
) {
    /** The notice server's notices (ApiWrapper.apiCheckAzureNotice): none, or the first as a URL notice. */
    constructor(azure: List<AzureNoticeResponseData>) : this(null, null, null, null, null, null, null,
        if (azure.isEmpty()) null else CheckAzureNoticeCallback.azureNotices(Response.success(azure)))
}
