/*
 * Groups the callback interfaces that callers implement to receive the results of pre-login,
 * login, post-login, permission, update-check and opinion-posting calls. Each interface pairs
 * callbacks that carry result data with an error callback taking a KLApiException, and both
 * pre-login variants also deliver a business image Bitmap.
 */
package com.zalmera.kolonbase.wrapper.v1

import android.graphics.Bitmap
import com.zalmera.kolonbase.api.response.KLApiException
import com.zalmera.kolonbase.api.vo.AppOpinionResult
import com.zalmera.kolonbase.api.vo.UpdateCheckResult
import com.zalmera.kolonbase.api.vo.UserData
import com.zalmera.kolonbase.sso.SSOLoginInfo

object KlApiListener {
    interface KlPreLoginListener{
        fun onBusinessImageReceived(bitmap: Bitmap)
        fun onPreLoginError(error:KLApiException)
        /**
         * ssoInfo may be null here, unlike the same callback in KlPreSimpleLoginListener, which
         * also adds onPreLoginSkip.
         */
        fun onPreLoginGoLogin(ssoInfo:SSOLoginInfo?)
        fun onPreLoginCompleted(userInfo: UserData)
    }
    interface KlPreSimpleLoginListener {
        fun onBusinessImageReceived(bitmap: Bitmap)
        fun onPreLoginError(error:KLApiException)
        fun onPreLoginGoLogin(ssoInfo:SSOLoginInfo)
        fun onPreLoginSkip()
        fun onPreLoginCompleted(userInfo: UserData)
    }

    interface KlLoginListener{
        /**
         * onLoginFailed carries no argument, apart from onLoginError, which receives the
         * exception.
         */
        fun onLoginFailed()
        fun onLoginError(error:KLApiException)
        fun onLoginDone(userInfo:UserData)
    }

    interface KlPostLoginListener{
        fun onPostLoginError(error:KLApiException)
        fun onPostLoginDone()
    }

    interface KlAppPermissionListener{
        fun onScreenShot(isBlock:Boolean)
        fun onPermitted()
        fun onPermissionDenied()
        fun onAppPermissionError(error:KLApiException)
        fun onAppRooted()
    }

    interface KlAppUpdateListener{
        fun onAppUpdateError(error: KLApiException)
        /**
         * result may be null, and isUpdate is passed separately from it.
         */
        fun onAppUpdate(result:UpdateCheckResult?, isUpdate:Boolean)
    }

    interface KlUserOpinionResultListener{
        fun onPosted(result:AppOpinionResult)
        fun onPostError(error: KLApiException)
    }


}
