/*
 * Runs the pre-login sequence as a callback that takes an optional error and an optional business
 * image. The steps are notice, APK update, login and then app permissions, and each one starts
 * only from the previous step's callback. Every step checks its error with isReturnError. When
 * that reports an error, the error goes to onPreLoginError and the chain stops, so later steps
 * never run. The wrapper, listener, activity, fragment manager and view captured at construction
 * are reused by every step.
 */
package com.zalmera.kolonbase.wrapper.v1

import android.app.Activity
import android.graphics.Bitmap
import android.util.Log
import android.view.View

import androidx.fragment.app.FragmentManager

import com.zalmera.kolonbase.api.response.KLApiException
import com.zalmera.kolonbase.sso.KolonSSO
import com.zalmera.kolonbase.sso.loginInfo
import com.zalmera.kolonbase.fcm.FCMManager

import timber.log.Timber as log

internal class KolonApiWrapperPreparePreLogin(private val wrapper: KolonApiWrapper, private val listener: KlApiListener.KlPreLoginListener, private val userId: String, private val activity: Activity, private val fragManager: FragmentManager, private val rootView: View, private val appVer: String, private val authority: String) : (KLApiException?, Bitmap?)->Unit {
    override fun invoke(error: KLApiException?, bitmap: Bitmap?) {

        if(wrapper.isReturnError(error)) {
            listener.onPreLoginError(error!!)
            return
        }
        // A missing image is not treated as an error, and the chain continues without it.
        if(bitmap != null) {
            listener.onBusinessImageReceived(bitmap)
        }

        Log.w("KolonBase", "doNormalNotice")
        wrapper.doNormalNotice(userId, activity, fragManager,{ error ->

            if(wrapper.isReturnError(error)) {
                listener.onPreLoginError(error!!)
                return@doNormalNotice
            }

            Log.w("KolonBase", "doApkUpdate")
            wrapper.doApkUpdate(userId, activity, fragManager, rootView, appVer, authority, { err->
                if(wrapper.isReturnError(err)) {
                    listener.onPreLoginError(err!!)
                    return@doApkUpdate
                }

                Log.w("KolonBase", "doLogin")
                // This is read before doLogin starts, so the go-login callback passes the SSO
                // login info captured at this point.
                val ssoLoginInfo = KolonSSO.getInstance().loginInfo
                wrapper.doLogin({
                    listener.onPreLoginGoLogin(ssoLoginInfo)
                }, { loginInfo ->

                    wrapper.doAppPermission(activity, fragManager, {
                        if(wrapper.isReturnError(it)) {
                            listener.onPreLoginError(it!!)
                            return@doAppPermission
                        }
                        log.d( "##jordan preparePreLogin: ")
                        // The FCM token check gets the new access token before the listener is
                        // told pre-login completed.
                        FCMManager.getInstance().checkFCMTokenUpdatedAfterLogin(loginInfo.access_token)

                        listener.onPreLoginCompleted(loginInfo.user)
                    })
                },{ loginError ->

                    listener.onPreLoginError(loginError)
                }
                )
            })
        })
    }
}
