/*
 * Declares one Retrofit endpoint that posts a notice query as JSON and returns the matching
 * notices as a Call, which the caller runs synchronously or enqueues; serviceAzure builds the
 * proxy.
 */
package com.zalmera.kolonbase.api.service

import com.zalmera.kolonbase.api.KolonRetrofit
import com.zalmera.kolonbase.api.request.AzureNoticeRequest
import com.zalmera.kolonbase.api.request.AzureNoticeResponseData
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.Call

interface AzureService {

    @Headers("Content-Type:application/json")
    @POST("notice/restApi/getNoticesByCondition")
    fun getAzureNotice(@Body requestParam: AzureNoticeRequest) : Call<List<AzureNoticeResponseData>>

    companion object {
        fun serviceAzure(): AzureService {
            // Creates a new proxy on each call, bound to the Retrofit instance from
            // getRetrofitAzureNotice.
            return KolonRetrofit.getRetrofitAzureNotice().create(AzureService::class.java)
        }
    }

}
