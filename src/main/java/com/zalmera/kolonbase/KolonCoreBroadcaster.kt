/*
 * Sends the library's broadcasts inside the app and tracks the receivers that callers register for
 * them. Companion functions build an Intent with one of the action strings and its extras, pin it
 * to the app's own package and send it through KolonCore.gContext; when that context is null
 * nothing is sent. The four error senders log the exception and go through sendApiNotification, so
 * every error broadcast carries the same three extras. An instance keeps a list of
 * context/receiver pairs with at most one per Context object, so registering again from a Context
 * drops its earlier receiver, and unregisterBroadcastReceiver removes that Context's entry.
 */
package com.zalmera.kolonbase

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.zalmera.kolonbase.api.error.ApiError
import com.zalmera.kolonbase.api.response.KLApiNetworkException
import com.zalmera.kolonbase.api.response.KLApiProcessException
import com.zalmera.kolonbase.api.response.KLApiRequestException
import com.zalmera.kolonbase.api.response.KLApiServerException
import com.zalmera.kolonbase.api.vo.UpdateCheckResult

import timber.log.Timber

class KolonCoreBroadcaster {
    companion object {
        const val KLAPI_ACTION_NETWORK_ERROR_OCCURRED = "klapi.action.network.error.occurred"          //API 호출 네트워크 에러
        const val KLAPI_ACTION_PROCESS_ERROR_OCCURRED = "klapi.action.process.error.occurred"          //처리 오류 (Json Parsing 등)
        const val KLAPI_ACTION_REQUEST_ERROR_OCCURRED = "klapi.action.request.error.occurred"          //서버 접속 성공, 응답 올바르지 않음 (Error Msg)
        const val KLAPI_ACTION_SERVER_ERROR_OCCURRED = "klapi.action.server.error.occurred"            //서버 접속 에러
        const val KLAPI_ACTION_APP_PERMISSION_DENIED = "klapi.action.app.permission.denied"            //앱 퍼미션
        const val KLAPI_ACTION_APP_VERSION_UPDATED = "klapi.action.app.version.updated"               //앱 버전 업데이트

        /**
         * Values for PARAM_APP_PERMISSION_TYPE, passed in as the type argument of
         * sendAppPermissionDenied.
         */
        const val PERMISSION_TYPE_DENIED = 100
        const val PERMISSION_TYPE_ROOTED = 101
        const val PERMISSION_TYPE_SCREENSHOT = 102

        /**
         * Extra keys for the four error actions; sendApiNotification fills all three on every
         * error broadcast.
         */
        const val PARAM_KLAPI_ERROR_MESSAGE = "param_error_message"
        const val PARAM_KLAPI_ERROR_CODE = "param_error_code"
        const val PARAM_KLAPI_ERROR_EXT = "param_error_ext"

        const val PARAM_APP_PERMISSION_TYPE = "param_app_permission_type"
        const val PARAM_APP_PERMISSION_ARG1 = "param_app_permission_arg1"

        const val PARAM_APP_VERSION_OBJ = "param_app_version_obj"

        /**
         * PARAM_APP_PERMISSION_ARG1 is only put when arg1 is non-null, so a receiver reading it
         * with a default gets that default when no arg1 was given.
         */
        fun sendAppPermissionDenied(type : Int, arg1 : Boolean? = null) {
            Intent().also { intent ->
                intent.action = KLAPI_ACTION_APP_PERMISSION_DENIED
                intent.putExtra(PARAM_APP_PERMISSION_TYPE, type)
                arg1?.let {
                    intent.putExtra(PARAM_APP_PERMISSION_ARG1, it)
                }
                KolonCore.gContext?.let {
                    // setPackage limits delivery to receivers in this app's package, so other apps
                    // listening for the same action string do not get it.
                    intent.setPackage(it.packageName)
                    it.sendBroadcast(intent)
                }
            }
        }

        /**
         * The whole result object travels as one extra; the receiver reads it back under
         * PARAM_APP_VERSION_OBJ with the getter that matches its type.
         */
        fun sendAppVersionUpdate(result: UpdateCheckResult) {
            Intent().also { intent ->
                intent.action = KLAPI_ACTION_APP_VERSION_UPDATED
                intent.putExtra(PARAM_APP_VERSION_OBJ, result)
                KolonCore.gContext?.let {
                    intent.setPackage(it.packageName)
                    it.sendBroadcast(intent)
                }
            }
        }

        /**
         * Shared builder for the error broadcasts: it stores ApiError.ecode under the code key,
         * the message, which may be null, and ext, which stays "" because none of the callers here
         * pass one.
         */
        private fun sendApiNotification(action : String, ecode: ApiError, message : String?, ext : String = "") {
            Intent().also { intent ->
                intent.action = action
                intent.putExtra(PARAM_KLAPI_ERROR_CODE, ecode.ecode)
                intent.putExtra(PARAM_KLAPI_ERROR_MESSAGE, message)
                intent.putExtra(PARAM_KLAPI_ERROR_EXT, ext)

                KolonCore.gContext?.let {
                    intent.setPackage(it.packageName)
                    it.sendBroadcast(intent)
                }
            }

        }

        /**
         * Each send*ErrorOccurred logs at info level through Timber and then broadcasts its own
         * action; they differ only in action and log tag, so a receiver tells the error kind apart
         * by the intent action.
         */
        fun sendNetworkErrorOccurred(klApiException : KLApiNetworkException) {
            Timber.i("[BROADCAST][Network]${klApiException.apiError}, ${klApiException.message}")
            sendApiNotification(KLAPI_ACTION_NETWORK_ERROR_OCCURRED, klApiException.apiError, klApiException.message)
        }

        fun sendProcessErrorOccurred(klApiException : KLApiProcessException) {
            Timber.i("[BROADCAST][Process]${klApiException.apiError}, ${klApiException.message}")
            sendApiNotification(KLAPI_ACTION_PROCESS_ERROR_OCCURRED, klApiException.apiError, klApiException.message)
        }

        fun sendRequestErrorOccurred(klApiException : KLApiRequestException) {
            Timber.i("[BROADCAST][Request]${klApiException.apiError}, ${klApiException.message}")
            sendApiNotification(KLAPI_ACTION_REQUEST_ERROR_OCCURRED, klApiException.apiError, klApiException.message)
        }

        fun sendServerErrorOccurred(klApiException : KLApiServerException) {
            Timber.i("[BROADCAST][Server]${klApiException.apiError}, ${klApiException.message}")
            sendApiNotification(KLAPI_ACTION_SERVER_ERROR_OCCURRED, klApiException.apiError, klApiException.message)
        }

    }


    /**
     * One registration: the Context it was made on, the actions it listened for, and the receiver
     * to unregister later.
     */
    private class BroadcasterInfo constructor(context : Context, actionList : ArrayList<String>, receiver : BroadcastReceiver?) {
        var context : Context = context
        var actionList : ArrayList<String> = actionList
        var receiver : BroadcastReceiver? = receiver
    }

    /**
     * Per-instance registry: an instance tracks only receivers registered through it, so
     * unregistering must go through the same instance.
     */
    private val broadcastReceiverList : MutableList<BroadcasterInfo> = mutableListOf()

    // Unregisters any receiver previously tracked for the same context before tracking the new one
    private fun addBroadcastReceiver(context: Context, actionList : ArrayList<String>, broadcastReceiver: BroadcastReceiver?): Boolean {


        val iter = broadcastReceiverList.iterator()
        while (iter.hasNext()) {
            val broadcasterReceiverInfo = iter.next()
            // Identity match (===), not equals, so only the exact same Context object counts; a
            // new Activity instance of the same class is a different key.
            if (broadcasterReceiverInfo.context === context) {
                context.unregisterReceiver(broadcasterReceiverInfo.receiver)
                iter.remove()
            }
        }

        // Added after the loop has removed the older entries, so the list holds at most one entry
        // per Context object.
        broadcastReceiverList.add(BroadcasterInfo(context, actionList, broadcastReceiver))
        Timber.i("[BROADCAST] add broadcast receiver...(size=${broadcastReceiverList.size}, object=${context}")
        return true
    }

    /**
     * Number of tracked registrations, which equals the number of distinct Context objects that
     * currently hold a receiver.
     */
    private fun getGetAvailableBroadcasterReceiverCount(): Int {
        return broadcastReceiverList.size
    }

    private fun removeBroadcastReceiver(context: Context) {
        val iterator = broadcastReceiverList.iterator()
        while (iterator.hasNext()) {
            val broadcasterReceiverInfo = iterator.next()
            // Every entry with this exact Context is unregistered and dropped; a Context with no
            // entry leaves the list unchanged.
            if (broadcasterReceiverInfo.context === context) {
                context.unregisterReceiver(broadcasterReceiverInfo.receiver)
                iterator.remove()
                Timber.i("[BROADCAST] remove broadcast receiver...(size=${broadcastReceiverList.size}, object=${context}")
            }
        }
    }


    /**
     * Builds one IntentFilter from all the actions, records the pair, then registers with the
     * system and returns the same receiver it was given. For example, a list with the network and
     * server error actions gives one receiver that hears both.
     */
    fun registerBroadcastReceiver(context: Context, actionList: ArrayList<String>, userActivityReceiver: BroadcastReceiver?) : BroadcastReceiver? {
        val mIntentFilter = IntentFilter()
        actionList.forEach { action ->
            mIntentFilter.addAction(action)
        }
        // addBroadcastReceiver unregisters the earlier receiver for this Context before the new
        // one is registered, so the old one is removed and the new one stays active.
        addBroadcastReceiver(context, actionList, userActivityReceiver)
        // From API 33 (TIRAMISU) the RECEIVER_NOT_EXPORTED flag keeps other apps from delivering
        // to this receiver; older versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(userActivityReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(userActivityReceiver, mIntentFilter)
        }
        return userActivityReceiver
    }

    /**
     * Call this with the same Context object that was used to register, because entries are
     * matched by identity.
     */
    fun unregisterBroadcastReceiver(context: Context) {
        removeBroadcastReceiver(context)
    }
}
