/*
 * Holds the viewer and common API base URLs as mutable static settings, and asks the common API
 * whether screenshots are blocked for a user and app. getScreenShotEnable decides dev or
 * production from the package name. It then calls apiScreenShot, which builds a Retrofit client
 * for that request and reports one boolean to the listener when the call completes.
 */
package com.zalmera.kolonattachlib

import com.zalmera.kolonattachlib.network.SCreenShotResponse
import com.zalmera.kolonattachlib.network.ServerInterface
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class KolonApi {
    companion object
    {
        // The app's start may point these at its servers (a setting, like KolonCore's URLs).
        @JvmStatic
        var ATTACH_URL_DEV = "https://viewer-dev.docs.example/SynapDocViewServer/"
        @JvmStatic
        var ATTACH_URL_PRD = "https://viewer.docs.example/SynapDocViewServer/"

        @JvmStatic
        var API_COMMON_URL_DEV = "https://api-dev.apps.example/common/v2/api/"
        @JvmStatic
        var API_COMMON_URL_PRD = "https://api.apps.example/common/v2/api/"

        // A new Retrofit client is built on each call. The listener gets true only for a
        // successful response whose data.scrnshtPrevnt is true; an HTTP error, a null body, data
        // or field, or a network failure all give false.
        fun apiScreenShot(userId : String, appId : String, isDev : Boolean,
                          listener : KolonApiListener.KLAPIScreenShot)
        {

            Retrofit.Builder()
                .client(ServerInterface.getRequestHeader(isDev)) // 통신 헤더값 설정
                .baseUrl(if(isDev) API_COMMON_URL_DEV else API_COMMON_URL_PRD) // BaseURL 설정
                .addConverterFactory(GsonConverterFactory.create()) // GSON 변환 설정
                .build().create(ServerInterface::class.java)
                .getScreenShot( userId, appId)
                .enqueue(object : Callback<SCreenShotResponse>{
                    override fun onResponse(
                        call: Call<SCreenShotResponse>,
                        response: Response<SCreenShotResponse>
                    ) {
                        if( response.isSuccessful )
                        {
                            // Comparing with true treats a null anywhere in the chain as false.
                            if(response.body()?.data?.scrnshtPrevnt == true)
                            {
                                listener.onScreentShow(true)
                            }
                            else
                                listener.onScreentShow(false)
                        }else
                            listener.onScreentShow(false)
                    }

                    override fun onFailure(call: Call<SCreenShotResponse>, t: Throwable) {

                        listener.onScreentShow(false)
                    }

                })

        }

        /**
         * 스크린샷 가능 유무 확인
         *
         */
        fun getScreenShotEnable(packageName : String, userId : String, appId : String,
                                listener : KolonApiListener.KLAPIScreenShot)
        {
            apiScreenShot( userId, appId, isDevApp(packageName), listener)
        }



        // Case-sensitive substring test: "com.app.dev" and "com.device.app" both count as dev,
        // while "com.app.DEV" does not.
        fun isDevApp(packageName : String) : Boolean
        {
            return packageName.contains("dev")
        }

    }


}
