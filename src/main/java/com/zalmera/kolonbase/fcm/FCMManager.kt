package com.zalmera.kolonbase.fcm

import android.annotation.SuppressLint
import android.text.TextUtils

import com.google.firebase.messaging.FirebaseMessaging
import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.api.request.CommonRequest
import com.zalmera.kolonbase.api.response.awaitResult
import com.zalmera.kolonbase.api.service.CommonService
import com.zalmera.kolonbase.api.vo.FcmTokenRequest
import com.zalmera.kolonbase.config.CoreConfig

import d.a.a.a.g.c_2

import i.a.a

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@SuppressLint("HardwareIds")
class FCMManager : CoroutineScope {

    private val androidId: String by lazy {
        KolonCore.gDeviceSerialNo
    }

    private val job = Job()
    override val coroutineContext: CoroutineContext = job + Dispatchers.Default
    private var userAccessToken = ""

    /**
     * After job.cancel() this scope is cancelled, so later sendToken calls no longer run.
     */
    fun finalize() {
        job.cancel()
        a.a("[FCM]Firebase push manager finalized!")
    }

    /**
     * Exceptions are caught inside the coroutine because an uncaught one would cancel job, and
     * with it every later launch on this scope.
     */
    private fun executeCall(repositoryCall: suspend () -> Unit) {
        launch(coroutineContext) {
            try {
                repositoryCall()
            } catch (e: Exception) {
                a.c(e)
            }
        }
    }

    private fun sendToken() {
        executeCall {
            // Without a login the pending token stays stored, so checkFCMTokenUpdatedAfterLogin
            // can send it later.
            if (TextUtils.isEmpty(userAccessToken)) {
                a.b("[FCM]NOT logged!")
                return@executeCall
            }

            val tokenNew: String? = CoreConfig.getInstance().newFirebaseToken
            // newFirebaseToken holds the token still to be sent. EMPTY marks it as already sent,
            // and "" is handled at login.
            if (TextUtils.isEmpty(tokenNew) || tokenNew == EMPTY) {
                a.a("[FCM]FCM token is latest!")
                return@executeCall
            }

            CommonService.service().saveFcmToken(
                CommonRequest(
                    "saveOfFCMDeviceToken",
                    FcmTokenRequest(tokenNew ?: "", androidId)
                )
            ).awaitResult().handleResult(onError = {
                a.b("[FCM]token update failed!, body=$it")
            }, onSuccess = {
                if (it.data == true) {
                    // Marks the pending token as sent, so later calls skip the request until a new
                    // token arrives.
                    CoreConfig.getInstance().saveNewFirebaseToken(EMPTY)
                    a.a("[FCM]token updated!")
                } else {
                    a.b("[FCM]token update failed!, body=$it")
                }
            })
        }
    }

    fun checkFCMTokenUpdatedAfterLogin(authToken: String) {
        try {
            this.userAccessToken = authToken

            // Only "" (never set, or after reset) reseeds from currentFirebaseToken; EMPTY is left
            // alone. If currentFirebaseToken is still null here, the !! throws and the catch skips
            // subscribeTopics and sendToken.
            if (TextUtils.isEmpty(CoreConfig.getInstance().newFirebaseToken)) {
                CoreConfig.getInstance().saveNewFirebaseToken(currentFirebaseToken!!)
                a.a("[FCM][INIT]New token received! token=$currentFirebaseToken")
            }

            subscribeTopics()
            sendToken()
        } catch (e: Exception) {
            a.c(e)
        }
    }

    private fun subscribeTopics() {
    }

    fun initialize(isEnableFcm: Boolean) {
        a.a("[FCM]##jordan initialize: isEnableFcm : $isEnableFcm")

        if (isEnableFcm)
        {
            try {
                FirebaseMessaging.getInstance().token.b(object: c_2<String> {
                    override fun onComplete(task: d.a.a.a.g.g_2<String>) {
                        if (!task.m()) {
                            a.e("[FCM]Fetching FCM registration token failed " + task.h())
                            return
                        }

                        // currentFirebaseToken stays null until this callback assigns it.
                        currentFirebaseToken = task.i()
                        a.a("[FCM]Firebase push manager initialized! token=" + currentFirebaseToken)
                    }


                })
            } catch (e: Exception) {
                a.c(e)
            }

        } else {
            a.a("##jordan initialize: [FCM] Not use FCM")
        }
    }

    fun newTokenReceived(newToken: String) {
        // The token is stored before sending so it is kept if no user is logged in yet.
        CoreConfig.getInstance().saveNewFirebaseToken(newToken)
        sendToken()
    }

    fun reset() {
        a.a("[FCM]reset...")
        // "" makes the next checkFCMTokenUpdatedAfterLogin reseed and resend the current token.
        CoreConfig.getInstance().saveNewFirebaseToken("")
    }

    companion object {
        @Volatile
        private var instance: FCMManager? = null

        @JvmStatic
        fun getInstance(): FCMManager {
            if (instance == null)
                instance = FCMManager()

            return instance!!
        }

        const val EMPTY = "EMPTY"
    }

    var currentFirebaseToken: String? = null
}
