/*
 * Keeps this device's Firebase messaging token registered with the server by holding a pending
 * token in CoreConfig and uploading it once a user access token is known. A token enters from
 * initialize's async fetch, from newTokenReceived on refresh, or from
 * checkFCMTokenUpdatedAfterLogin, and each of these paths calls sendToken. sendToken runs the
 * upload on a coroutine scope whose children all hang off one Job. After the server confirms, the
 * pending value becomes EMPTY, so later calls skip until a new token arrives. Uploads are dropped
 * until login has set the access token, and finalize cancels the Job, so later launches do
 * nothing.
 */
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

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import timber.log.Timber

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@SuppressLint("HardwareIds")
class FCMManager : CoroutineScope {

    /**
     * Read once, on first upload, and sent as the second field of every FcmTokenRequest.
     */
    private val androidId: String by lazy {
        KolonCore.gDeviceSerialNo
    }

    private val job = Job()
    override val coroutineContext: CoroutineContext = job + Dispatchers.Default
    /**
     * Empty until checkFCMTokenUpdatedAfterLogin runs; sendToken uses it only as a gate and never
     * sends it.
     */
    private var userAccessToken = ""

    fun finalize() {
        job.cancel()
        Timber.i("[FCM]Firebase push manager finalized!")
    }

    /**
     * The catch keeps a failed call from failing the shared plain Job, which would cancel it and
     * silently stop every later launch.
     */
    private fun executeCall(repositoryCall: suspend () -> Unit) {
        launch(coroutineContext) {
            try {
                repositoryCall()
            } catch (e: Exception) {
                Timber.w(e)
            }
        }
    }

    private fun sendToken() {
        executeCall {
            // Read when the coroutine runs, not when sendToken was called.
            if (TextUtils.isEmpty(userAccessToken)) {
                Timber.w("[FCM]NOT logged!")
                return@executeCall
            }

            val tokenNew: String? = CoreConfig.getInstance().newFirebaseToken
            // An empty or EMPTY pending value means there is nothing to send, so after a confirmed
            // upload repeated calls stop here.
            if (TextUtils.isEmpty(tokenNew) || tokenNew == EMPTY) {
                Timber.i("[FCM]FCM token is latest!")
                return@executeCall
            }

            CommonService.service().saveFcmToken(
                CommonRequest(
                    "saveOfFCMDeviceToken",
                    FcmTokenRequest(tokenNew ?: "", androidId)
                )
            ).awaitResult().handleResult(onError = {
                Timber.w("[FCM]token update failed!, body=$it")
            }, onSuccess = {
                if (it.data == true) {
                    // EMPTY rather than "" matters because initialize stores a fetched token only
                    // when TextUtils.isEmpty is true, which EMPTY is not, so the same token is not
                    // resent at the next start.
                    CoreConfig.getInstance().saveNewFirebaseToken(EMPTY)
                    Timber.i("[FCM]token updated!")
                } else {
                    Timber.w("[FCM]token update failed!, body=$it")
                }
            })
        }
    }

    /**
     * Expects currentFirebaseToken to be set when the pending value is empty; otherwise !! throws,
     * the catch logs it, and no upload is tried.
     */
    fun checkFCMTokenUpdatedAfterLogin(authToken: String) {
        try {
            this.userAccessToken = authToken

            if (TextUtils.isEmpty(CoreConfig.getInstance().newFirebaseToken)) {
                CoreConfig.getInstance().saveNewFirebaseToken(currentFirebaseToken!!)
                Timber.i("[FCM][INIT]New token received! token=$currentFirebaseToken")
            }

            subscribeTopics()
            sendToken()
        } catch (e: Exception) {
            Timber.w(e)
        }
    }

    private fun subscribeTopics() {
    }

    fun initialize(isEnableFcm: Boolean) {
        Timber.i("[FCM]##jordan initialize: isEnableFcm : $isEnableFcm")

        if (isEnableFcm)
        {
            try {
                FirebaseMessaging.getInstance().token.addOnCompleteListener(object: OnCompleteListener<String> {
                    override fun onComplete(task: Task<String>) {
                        if (!task.isSuccessful) {
                            Timber.w("[FCM]Fetching FCM registration token failed " + task.exception)
                            return
                        }

                        currentFirebaseToken = task.result
                        Timber.i("[FCM]Firebase push manager initialized! token=" + currentFirebaseToken)

                        val fetchedToken = currentFirebaseToken
                        // Stores only when nothing is pending, so an unsent refreshed token is not
                        // overwritten; without login, sendToken skips and the token waits for
                        // checkFCMTokenUpdatedAfterLogin.
                        if (TextUtils.isEmpty(CoreConfig.getInstance().newFirebaseToken) && !TextUtils.isEmpty(fetchedToken)) {
                            CoreConfig.getInstance().saveNewFirebaseToken(fetchedToken!!)
                            sendToken()
                        }
                    }


                })
            } catch (e: Exception) {
                Timber.w(e)
            }

        } else {
            Timber.i("##jordan initialize: [FCM] Not use FCM")
        }
    }

    fun newTokenReceived(newToken: String) {
        CoreConfig.getInstance().saveNewFirebaseToken(newToken)
        sendToken()
    }

    /**
     * "" instead of EMPTY lets the next initialize or login store the current token again.
     */
    fun reset() {
        Timber.i("[FCM]reset...")
        CoreConfig.getInstance().saveNewFirebaseToken("")
    }

    companion object {
        @Volatile
        private var instance: FCMManager? = null

        @JvmStatic
        fun getInstance(): FCMManager {
            // Double-checked locking with @Volatile, so concurrent first calls still share one
            // instance.
            return instance ?: synchronized(this) {
                instance ?: FCMManager().also { instance = it }
            }
        }

        const val EMPTY = "EMPTY"
    }

    var currentFirebaseToken: String? = null
}
