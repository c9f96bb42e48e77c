/*
 * KolonCore keeps the SDK's process-wide state in its companion object. initKolonCore fills the
 * device, server and feature globals, then builds the single private instance, whose initFramework
 * creates CoreConfig and KolonSSO and initializes FCMManager. Login state lives in two private
 * fields: setUserLoginInfo sets them, and resetLoginInfo, logout and destroyKolonCore clear them.
 * Every token, account and password getter and property reads only those fields. The error helpers
 * post a dialog to the main looper for matching exception types and otherwise call the callback at
 * once. isBlockScreenShot and getSSOInfo read CoreConfig and KolonSSO, which are created during
 * initKolonCore.
 */
package com.zalmera.kolonbase

import timber.log.Timber

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zalmera.kolonbase.api.response.KLApiException
import com.zalmera.kolonbase.api.response.KLApiNetworkException
import com.zalmera.kolonbase.api.response.KLApiProcessException
import com.zalmera.kolonbase.api.response.KLApiRequestException
import com.zalmera.kolonbase.api.response.KLApiServerException
import com.zalmera.kolonbase.api.vo.LoginTokenResponse
import com.zalmera.kolonbase.api.vo.UserData
import com.zalmera.kolonbase.config.CoreConfig
import com.zalmera.kolonbase.fcm.FCMManager
import com.zalmera.kolonbase.sso.KolonSSO
import com.zalmera.kolonbase.sso.SSOLoginInfo
import com.zalmera.kolonbase.sso.isAppLink
import com.zalmera.kolonbase.sso.isAutoLogin
import com.zalmera.kolonbase.sso.isSaveId
import com.zalmera.kolonbase.sso.isTryFailed
import com.zalmera.kolonbase.ui.error.ErrorRenderer
import com.zalmera.kolonbase.ui.notice.firebase.FBNoticeProvider
import com.zalmera.kolonbase.util.getCommonDeviceId
import com.zalmera.kolonbase.util.getDevicePlatformName
import com.scottyab.rootbeer.RootBeer

/**
 * The constructor is private, so an instance comes only from initKolonCore; it keeps the context
 * and the dev flag that initFramework passes on to CoreConfig and KolonSSO.
 */
class KolonCore private constructor(val context: Context, private val isDevApp: Boolean) {
    /**
     * All state here is shared, mutable and global, with no locking, so every reader sees whatever
     * the last initKolonCore, destroyKolonCore or login call wrote.
     */
    companion object {
        /******************************************************************
         * Member fields
         *******************************************************************/

        @SuppressLint("StaticFieldLeak")
        private var gInstance: KolonCore? = null

        /******************************************************************
         * KOLON Core global information
         *******************************************************************/

        @SuppressLint("StaticFieldLeak")
        var gContext: Context? = null

        /**
         * Null means no login; isLoginDone, the token getters and the simple or OAuth checks all
         * branch on this field.
         */
        private var gLoginInfo: LoginTokenResponse? = null
        /**
         * Kept in memory only; setUserLoginInfo or the userPassword setter writes it, and
         * resetLoginInfo clears it to null.
         */
        private var gLoginPassword: String? = null // login 시 저장된 password


        // OS version
        var gOsVersionNm = ""
        // Emulator or Rooting
        var gHckMngYn = ""
        // Phone OS
        var gDevicePlatformNm = ""
        // Phone Device Serial Number
        var gDeviceSerialNo = ""
        // Phone Device Model Number
        var gDeviceModelNo = ""
        // App Id
        var gAppId = -1
        // API Server URL
        var gApiServerUrl = ""
        // Firebase Hosting URL
        var gFBHostingUrl = ""
        // Firebase RealtimeDB URL
        var gFBRealtimeDBUrl = ""

        // Build type Dev
        var gIsDevApp = false

        // log enable
        var gIsEnableLog = false

        // if encrypt
        var gEnableIFEncrypt = false

        // 다국어 기능 사용 여부
        var gIsMultiLangApp = false

        // FCM 사용 여부
        var mIsEnableFcm = true

        // Azure server address
        var gAzureServerUrl = ""


        /******************************************************************
         * Singleton pattern to check if SDK initialized
         *******************************************************************/

        /**
         * Initialize KOLON Core
         */
        @JvmStatic
        @SuppressLint("LogNotTimber", "HardwareIds")
        fun initKolonCore(
            appContext: Context,
            appId: Int,
            apiServerUrl: String = "https://apps.example/common/v2/api/",
            fbHostingUrl: String,
            fbRealtimeDBUrl: String,
            isDevApp: Boolean,
            isMultiLangApp: Boolean,
            isEnableIfEncrypt: Boolean,
            isEnableLog: Boolean,
            isEnableFcm: Boolean,
            azureServerUrl: String,
        ) {
            gContext = appContext
            gDevicePlatformNm = appContext.getDevicePlatformName()
            // Stored as the string "Y" when RootBeer reports the device as rooted, otherwise "N".
            gHckMngYn = if (RootBeer(appContext).isRooted) "Y" else "N"
            // The release string gets a fixed prefix, so a device reporting release 14 yields
            // "Android 14".
            gOsVersionNm = "Android " + Build.VERSION.RELEASE
            gDeviceModelNo = Build.MODEL
            gAppId = appId
            gApiServerUrl = apiServerUrl
            gFBHostingUrl = fbHostingUrl
            gFBRealtimeDBUrl = fbRealtimeDBUrl
            gIsDevApp = isDevApp
            gIsMultiLangApp = isMultiLangApp
            gEnableIFEncrypt = isEnableIfEncrypt
            gIsEnableLog = isEnableLog
            // This must be assigned before the instance is built below, because initFramework
            // reads mIsEnableFcm to initialize FCMManager.
            mIsEnableFcm = isEnableFcm

            // Core Init
            gInstance = KolonCore(appContext, gIsDevApp).initFramework()

            // Assigned only after initFramework has run, so anything reading gDeviceSerialNo
            // during framework setup still sees its previous value.
            gDeviceSerialNo = appContext.getCommonDeviceId()


            gAzureServerUrl = azureServerUrl

            // Logs the platform name, the rooted flag and the OS version just computed.
            Timber.i("KOLON Core initialized-->${gDevicePlatformNm}, ${gHckMngYn}, ${gOsVersionNm}")


        }


        /**
         * 화면 캡쳐 차단 로직 설정 시 필요한 값을 가져옴
         */
        @JvmStatic
        fun isBlockScreenShot(): Boolean {
            // Delegates to the CoreConfig instance that initFramework created through
            // createInstance.
            return CoreConfig.getInstance().isBlockScreenShot()
        }


        /**
         * KolonCore 인스턴스를 해제한다. (초기화 해제를 위해서 사용)
         */
        @JvmStatic
        fun destroyKolonCore() {
            // Returns each field to its declared default; gIsMultiLangApp and mIsEnableFcm are not
            // touched and keep their last values.
            gContext = null
            gOsVersionNm = ""
            gHckMngYn = ""
            gDevicePlatformNm = ""
            gDeviceSerialNo = ""
            gDeviceModelNo = ""

            // -1 is the same value the field starts with before any initialization.
            gAppId = -1
            gApiServerUrl = ""
            gFBHostingUrl = ""
            gFBRealtimeDBUrl = ""
            gIsDevApp = false
            gIsEnableLog = false
            gEnableIFEncrypt = false
            gAzureServerUrl = ""

            // Clears only the in-memory login; unlike logout, it calls neither FCMManager nor
            // KolonSSO.
            resetLoginInfo()

            // Drops only the companion's reference; the CoreConfig and KolonSSO instances created
            // in initFramework are not released here.
            gInstance = null
        }


        /******************************************************************
         * KOLON Core's Response Result descriptions
         *******************************************************************/

        ////////////////////////////////////////////////////////
        // Process a network error result
        ////////////////////////////////////////////////////////

        /**
         * Process a network error result by using activity
         */
        @JvmStatic
        fun showNetworkError(activity: AppCompatActivity, error: KLApiException?, done: () -> Unit): Boolean =
            when (error) {
                is KLApiNetworkException,
                is KLApiServerException -> {
                    // The dialog is posted to the main looper, so a caller on a worker thread can
                    // use this; done runs only from the dialog's callback, after true has already
                    // been returned.
                    Handler(Looper.getMainLooper()).post {
                        ErrorRenderer.showNetworkErrorDialogByActivity(activity, {
                            done()
                        })
                    }
                    true
                }
                else -> {
                    done()
                    // A null error or any other exception type lands here, so done runs
                    // synchronously and false tells the caller no dialog was queued.
                    false
                }
            }

        /**
         * Process a network error result by using fragment
         */
        @JvmStatic
        fun showNetworkError(fragment: Fragment, error: KLApiException?, done: () -> Unit): Boolean =
            when (error) {
                is KLApiNetworkException,
                is KLApiServerException -> {
                    // Same as the activity variant, but the dialog is attached through the
                    // fragment.
                    Handler(Looper.getMainLooper()).post {
                        ErrorRenderer.showNetworkErrorDialogByFragment(fragment, {
                            done()
                        })
                    }
                    true
                }
                else -> {
                    done()
                    false
                }
            }


        ////////////////////////////////////////////////////////
        // Process a process error result
        ////////////////////////////////////////////////////////

        /**
         * Process a process error result by using activity
         */
        @JvmStatic
        fun showProcessError(activity: AppCompatActivity, error: KLApiException?, done: () -> Unit): Boolean =
            when (error) {
                is KLApiRequestException,
                is KLApiProcessException -> {
                    // Only request and process exceptions are shown here; network and server
                    // exceptions fall to the else branch, which the showNetworkError helpers
                    // handle instead.
                    Handler(Looper.getMainLooper()).post {
                        ErrorRenderer.showProcessErrorDialogByActivity(activity, {
                            done()
                        })
                    }
                    true
                }
                else -> {
                    done()
                    false
                }
            }

        /**
         * Process a process error result by using fragment
         */
        @JvmStatic
        fun showProcessError(fragment: Fragment, error: KLApiException?, done: () -> Unit): Boolean =
            when (error) {
                is KLApiRequestException,
                is KLApiProcessException -> {
                    // Posted like the activity variant, with the fragment as the dialog host.
                    Handler(Looper.getMainLooper()).post {
                        ErrorRenderer.showProcessErrorDialogByFragment(fragment, {
                            done()
                        })
                    }
                    true
                }
                else -> {
                    done()
                    false
                }
            }


        /**
         * Mobile OAuth 로그인을 통해 받은 사용자 인증 정보를 반환한다.
         */
        @JvmStatic
        fun getUserAccessToken(): String? {
            // Null both when no login is stored and when the stored response has no access token.
            return gLoginInfo?.access_token
        }

        /**
         * Mobile OAuth 로그인을 통해 받은 사용자 인증 정보를 반환한다.
         */
        @JvmStatic
        fun getLoginInfo(): LoginTokenResponse? {
            return gLoginInfo
        }


        /**
         * Mobile OAuth 로그인을 통해 받은 사용자 인증 정보를 반환한다.
         */
        @JvmStatic
        fun getLoginUserInfo(): UserData? {
            // Returns the user object nested in the stored token response, or null when there is
            // no login.
            return gLoginInfo?.user
        }


        /**
         * 로그인 사용자의 account 값을 반환
         */
        @JvmStatic
        fun getUserAccount(): String? {
            return gLoginInfo?.user?.userAccount
        }

        /**
         * 마지막 로그인의 password 값을 반환
         */
        @JvmStatic
        fun getUserPassword(): String? {
            // Comes from gLoginPassword, not from the token response, so it can be set while
            // gLoginInfo is still null.
            return gLoginPassword
        }


        /**
         * 로그인 정보의 refresh token 값을 반환한다.
         *
         */
        @JvmStatic
        fun getUserRefreshToken(): String? {
            return gLoginInfo?.refresh_token
        }


        /**
         * KOLON Core에서 SSO 인증 과정에서 리턴받은 정보를 반환한다.
         *
         *
         * (***) 사용 목적은 사용자가 Simple Login or OAuth Login을 하는 과정에서 User ID / User Password 를 Save 할 것인가에 대한 정보를 반환하기 한다.
         */
        @JvmStatic
        fun getSSOInfo(): SSOLoginInfo? {
            Timber.i("##robin getSSOInfo: KolonSSO.getInstance().getLoginInfo() : ${KolonSSO.getInstance().getLoginInfo()}")
            return KolonSSO.getInstance().getLoginInfo()?.let {
                Timber.i("##robin getSSOInfo: it.isSaveId : ${it.isSaveId()}")
                Timber.i("##robin getSSOInfo: CoreConfig.instance.getLastLoginUser() : ${CoreConfig.getInstance().getLastLoginUser()}")
                Timber.i("##robin getSSOInfo: it.userId : ${it.userId}")

                // With save-id on, the id comes from CoreConfig's last login user, and a null
                // there becomes ""; otherwise the SSO record's own userId is used.
                val userId = if (it.isSaveId()) {
                    CoreConfig.getInstance().getLastLoginUser() ?: ""
                } else {
                    it.userId
                }

                // Builds a new SSOLoginInfo from the SSO record's flags and password with the
                // chosen id; the whole call yields null when KolonSSO has no login info.
                SSOLoginInfo(userId,
                    it.password,
                    it.isSaveId(),
                    it.isAutoLogin(),
                    it.isAppLink(),
                    it.isTryFailed()
                )
            }
        }



        // The login's values as properties, as the library's Kotlin code reads them
        // (KolonCore.userAccount, KolonCore.userPassword = password); Java calls the getters above.
        @get:JvmName("userAccessToken")
        val userAccessToken: String? get() = getUserAccessToken()

        /**
         * JvmName fixes the getter's JVM name, so Kotlin callers see a property while the JVM
         * getter keeps a plain name next to the static getX methods.
         */
        @get:JvmName("loginInfo")
        val loginInfo: LoginTokenResponse? get() = getLoginInfo()

        @get:JvmName("loginUserInfo")
        val loginUserInfo: UserData? get() = getLoginUserInfo()

        @get:JvmName("userAccount")
        val userAccount: String? get() = getUserAccount()

        @get:JvmName("userPassword")
        var userPassword: String?
            get() = getUserPassword()
            set(value) {
                // Writing only the password leaves gLoginInfo unchanged, so a password can be
                // present while isLoginDone is false.
                gLoginPassword = value
            }

        @get:JvmName("userRefreshToken")
        val userRefreshToken: String? get() = getUserRefreshToken()

        /**
         * Each read calls getSSOInfo, which logs and builds a fresh SSOLoginInfo every time.
         */
        @get:JvmName("sSOInfo")
        val sSOInfo: SSOLoginInfo? get() = getSSOInfo()


        @JvmStatic
        fun isLoginDone(): Boolean {
            // True whenever any token response is stored, even one whose access token is empty.
            return gLoginInfo != null
        }


        @JvmStatic
        fun isSimpleLoginDone(): Boolean? {
            // Gives three results: an empty access token means simple login (true), a non-empty
            // one gives false, and no login or a null token gives null.
            return gLoginInfo?.access_token?.isEmpty()
        }


        @JvmStatic
        fun isOAuthLoginDone(): Boolean? {
            // The mirror of isSimpleLoginDone: an access token of "abc" gives true, "" gives
            // false, and null stays null.
            return gLoginInfo?.access_token?.isNotEmpty()
        }


        /**
         * Both fields are replaced together, so passing null for loginInfo also clears the stored
         * login.
         */
        @JvmStatic
        fun setUserLoginInfo(loginInfo: LoginTokenResponse?, password: String?) {
            gLoginInfo = loginInfo
            gLoginPassword = password
        }


        @JvmStatic
        fun resetLoginInfo() {
            gLoginInfo = null
            gLoginPassword = null
        }


        @JvmStatic
        fun logout() {

            // Push state is reset first, then the SSO session, and the in-memory login is cleared
            // last.
            FCMManager.getInstance().reset()

            KolonSSO.getInstance().logout()

            //User 정보 reset
            resetLoginInfo()

        }
    }


    /******************************************************************
     * Initialize KOLON Core Framework
     *******************************************************************/

    private var fbNoticeProvider: FBNoticeProvider? = null

    /**
     * Runs CoreConfig creation, then KolonSSO, then FCM setup, and returns this so initKolonCore
     * can store the result in a single expression.
     */
    private fun initFramework(): KolonCore {

        //config 기초 값 생성
        CoreConfig.createInstance(context)

        KolonSSO.createInstance(context, isDevApp)

        // mIsEnableFcm is the companion field that initKolonCore assigns just before building this
        // instance.
        FCMManager.getInstance().initialize(mIsEnableFcm)

        return this

    }

}
