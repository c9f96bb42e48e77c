/*
 * Adapts a Retrofit callback for the Azure notice list to the app's success and failed functions.
 * A failed call, or an answer whose body is null or empty, becomes a request exception with HTTP
 * code 400. Otherwise azureNotices turns the first entry into one NoticeData, which is wrapped in
 * a NoticeResult through noticeAzure and passed to success.
 */
package com.zalmera.kolonbase.wrapper

import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.api.error.ApiError
import com.zalmera.kolonbase.api.request.AzureNoticeResponseData
import com.zalmera.kolonbase.api.vo.NoticeData
import com.zalmera.kolonbase.api.vo.NoticeResult
import com.zalmera.kolonbase.ui.notice.NoticeType
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CheckAzureNoticeCallback(private val failed: (Any?) -> Unit, private val success: (Any?) -> Unit) : Callback<List<AzureNoticeResponseData>> {
    /**
     * The throwable t is not passed on; failed gets only the request URL and text, with code 400
     * whatever the cause.
     */
    override fun onFailure(call: Call<List<AzureNoticeResponseData>>, t: Throwable) {
        failed.invoke(ApiError.toRequestException(
                httpCode = 400,
                reqUrl = call.request().url.toString(),
                params = call.request().toString()))
    }

    override fun onResponse(
        call: Call<List<AzureNoticeResponseData>>,
        response: Response<List<AzureNoticeResponseData>>
    ) {
        // Retrofit leaves body() null for unsuccessful HTTP answers, so those land here too, as
        // does an empty list; this check lets azureNotices read element 0.
        if (response.body().isNullOrEmpty()) {
            failed.invoke(ApiError.toRequestException(
                httpCode = 400,
                reqUrl = response.raw().request.url.toString(),
                params = response.raw().request.toString()))
        } else {
            val noticeData = azureNotices(response)
            // The seven positional arguments are null; the notice list arrives only through
            // noticeAzure.
            val normalNotice = NoticeResult(
                null, null, null, null, null, null, null,
                noticeAzure = noticeData
            )

            success.invoke(normalNotice)
        }
    }

    /**
     * azureNotices reads body() itself, so callers must make sure the body is non-empty first; a
     * null noticeUri is appended to gAzureServerUrl as the text null.
     */
    companion object {
        /**
         * The answer's first notice as a URL-type notice (the answer holds one at least); NoticeResult
         * takes the notice server's list through it as well.
         */
        fun azureNotices(response: Response<List<AzureNoticeResponseData>>): List<NoticeData> {
            // Only the first Azure notice is turned into a URL-type notice
            val noticeUrl = (KolonCore.gAzureServerUrl +  (response.body()?.get(0)?.noticeUri)).toString()
            val noticeType = NoticeType.NOTICE_URL.type
            // isAppCanUse true gives "y"; false or null gives "n".
            val displayYn = if (response.body()?.get(0)?.isAppCanUse == true) "y" else "n"
            // Missing dates become empty strings here and for sdate and regdate, while subject and
            // content1 stay nullable.
            val edate = response.body()?.get(0)?.edate ?: ""
            val noticeData = listOf(
                NoticeData(
                    id = 99875,
                    appIdParticipant = null,
                    targetParticipant = null,
                    appNtcGbCd = noticeType,
                    appNtcSbjctNm = response.body()?.get(0)?.subject,
                    appCbgtYn = displayYn,
                    ntcBltnDttm = response.body()?.get(0)?.sdate ?: "",
                    ntcEndDttm = edate,
                    ntcTmpltCd = null,
                    ntcDscr = response.body()?.get(0)?.content1,
                    ntcLnkAddr = noticeUrl,
                    recnfrmYn = null,
                    relyAppId = null,
                    relyAppPackageNm = null,
                    relyAppSchm = null,
                    creatrNm = null,
                    creatrId = null,
                    modrId = null,
                    creatDttm = response.body()?.get(0)?.regdate ?: "",
                    modDttm = null,
                    ext = null
                )
            )
            return noticeData
        }
    }
}
