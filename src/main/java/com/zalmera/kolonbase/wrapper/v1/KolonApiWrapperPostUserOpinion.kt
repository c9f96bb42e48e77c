package com.zalmera.kolonbase.wrapper.v1

import com.zalmera.kolonbase.api.response.KLApiException
import com.zalmera.kolonbase.api.vo.AppOpinionResult

/**
 * Adapts the listener interface to lambda callbacks: results go to onPosted, failures to
 * onPostError.
 */
internal suspend fun KolonApiWrapper.kolonApiWrapperPostUserOpinion(opinion: String, listener: KlApiListener.KlUserOpinionResultListener) {

    // The two optional parameters after the opinion keep their default values
    apiSendAppOpinion(opinion,
        success = { respData: AppOpinionResult -> listener.onPosted(respData) },
        failed = { error: KLApiException -> listener.onPostError(error) }
    )
}
