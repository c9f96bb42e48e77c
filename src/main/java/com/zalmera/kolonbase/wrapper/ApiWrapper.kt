/*
 * Wraps the app's calls to the common, login and notice services as suspend methods that report
 * back through a success and a failed callback, and exposes the login state kept in KolonCore.
 * Most methods build a CommonRequest, which pairs an operation name with a payload made from the
 * arguments and KolonCore's device and account fields. They await the call, then pass a non-null
 * payload to success or a fresh KLApiException to failed. The login methods write tokens and the
 * password into KolonCore before calling success. Many other methods read the account back from
 * KolonCore, so until a login has run they send an empty string. The read-only properties and the
 * error dialogs delegate straight to KolonCore.
 */
package com.zalmera.kolonbase.wrapper

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zalmera.ikenapp2.common.ui.platform.CoroutineBase
import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.api.request.AzureNoticeRequest
import com.zalmera.kolonbase.api.request.AzureNoticeResponseData
import com.zalmera.kolonbase.api.request.CommonRequest
import com.zalmera.kolonbase.api.response.KLApiException
import com.zalmera.kolonbase.api.response.awaitResult
import com.zalmera.kolonbase.api.service.AzureService
import com.zalmera.kolonbase.api.service.CommonService
import com.zalmera.kolonbase.api.service.LoginService
import com.zalmera.kolonbase.api.vo.AppOpinionAnonymousRequest
import com.zalmera.kolonbase.api.vo.AppOpinionRequest
import com.zalmera.kolonbase.api.vo.AppOpinionResult
import com.zalmera.kolonbase.api.vo.DeviceTokenAnonymousRequest
import com.zalmera.kolonbase.api.vo.EmployeeSearchRequest
import com.zalmera.kolonbase.api.vo.EmployeeSearchResponseItem
import com.zalmera.kolonbase.api.vo.FcmTokenAnonymousRequest
import com.zalmera.kolonbase.api.vo.FcmTokenRequest
import com.zalmera.kolonbase.api.vo.LoginTokenResponse
import com.zalmera.kolonbase.api.vo.NoticeRequest
import com.zalmera.kolonbase.api.vo.NoticeResult
import com.zalmera.kolonbase.api.vo.NoticeTodayNoShowRequest
import com.zalmera.kolonbase.api.vo.PermissionCheckResult
import com.zalmera.kolonbase.api.vo.SimpleLoginRequest
import com.zalmera.kolonbase.api.vo.SplashInfo
import com.zalmera.kolonbase.api.vo.SplashInfoRequest
import com.zalmera.kolonbase.api.vo.UpdateCheckRequest
import com.zalmera.kolonbase.api.vo.UpdateCheckResult
import com.zalmera.kolonbase.api.vo.UserData
import com.zalmera.kolonbase.linkapp.LinkAppLaunch
import com.zalmera.kolonbase.sso.SSOLoginInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * HardwareIds is the Android lint check on reading device identifiers, and this suppression covers
 * the whole class. The class is open and extends CoroutineBase, so subclasses inherit every API
 * method together with the executeCall helper used below.
 */
@SuppressLint("HardwareIds")
open class ApiWrapper : CoroutineBase() {

    /**
     * Returns null, with no exception, when data is null or has no imageFileData, and also when
     * the text lacks the "base64," marker. In that last case the string is not decoded at all,
     * even if it is pure base64.
     */
    internal fun getValidSplashImage(data: SplashInfo?): Bitmap? {
        // The string is treated as a data URI. For example, in "data:image/png;base64,AAAA" the
        // marker starts at index 15, so decoding begins at 15 + 7 = 22, after the comma.
        data?.imageFileData?.let { base64 ->
            base64.indexOf("base64,").let {
                if (it != -1) {
                    // Base64.decode throws IllegalArgumentException on malformed input. That
                    // exception is not caught here, so it reaches the caller instead of becoming a
                    // null result.
                    Base64.decode(base64.substring(it + "base64,".length), Base64.DEFAULT).let {
                        // BitmapFactory.decodeByteArray itself returns null when the bytes are not
                        // a supported image, so a well-formed but non-image payload also ends as
                        // null.
                        return BitmapFactory.decodeByteArray(it, 0, it.size)
                    }
                }
            }
        }

        // Reached when any of the preconditions above fails.
        return null
    }

    // Served by the employee search endpoint.
    suspend fun apiAzureNotice(
        keyword: String,
        success: (List<EmployeeSearchResponseItem>) -> Unit,
        failed: (KLApiException) -> Unit
    ) {
        // Builds exactly the same request as apiSearchEmployee: the operation
        // "searchUserOfKeywordInCompany", an empty searchCompany and the caller's keyword. The two
        // methods therefore return the same result for the same keyword.
        CommonService.service().getEmployeeSearchList(
            CommonRequest(
                "searchUserOfKeywordInCompany",
                EmployeeSearchRequest(
                    searchCompany = "",
                    searchKeyword = keyword
                )
            )
        ).awaitResult().handleResult(
            onFailure = { failed(it) },
            onSuccess = { response ->
                val data = response.data
                if (data != null) success(data) else failed(KLApiException())
            }
        )
    }

    /**
     * Checks whether the given login id may use loginAppId. A null loginId is sent as an empty
     * string, and a successful response with no data is reported through failed.
     */
    suspend fun apiCheckAppPermission(
        loginId: String?,
        loginAppId: String,
        success: (PermissionCheckResult) -> Unit,
        failed: (KLApiException) -> Unit
    ) {
        // The permissionCheck call takes plain arguments rather than a CommonRequest wrapper. The
        // app id comes first, then the login id.
        CommonService.service().permissionCheck(loginAppId, loginId ?: "").awaitResult().handleResult(
            onFailure = { failed(it) },
            onSuccess = { response ->
                val data = response.data
                if (data != null) success(data) else failed(KLApiException())
            }
        )
    }

    // Uses the app id and account stored in KolonCore.
    suspend fun apiCheckAppPermission(
        success: (PermissionCheckResult) -> Unit,
        failed: (KLApiException) -> Unit
    ) {
        // If no one is logged in, the account is null and is sent as an empty string. The app id
        // is converted with toString, whatever type gAppId holds.
        val userAccount = KolonCore.userAccount
        CommonService.service().permissionCheck(KolonCore.gAppId.toString(), userAccount ?: "").awaitResult().handleResult(
            onFailure = { failed(it) },
            onSuccess = { response ->
                val data = response.data
                if (data != null) success(data) else failed(KLApiException())
            }
        )
    }
    /**
     * Sends the installed version, the user id and the device serial number from KolonCore under
     * the "updateCheck" operation. A success response with null data is turned into failed, so
     * success always receives a result.
     */
    suspend fun apiCheckAppUpdated(userId: String, version: String, success: (UpdateCheckResult) -> Unit, failed: (KLApiException) -> Unit) {
        CommonService.service().updateCheck(
            CommonRequest(
                "updateCheck",
                UpdateCheckRequest(version, userId, KolonCore.gDeviceSerialNo)
            )
        ).awaitResult().handleResult(
            onFailure = { failed(it) },
            onSuccess = { response ->
                val data = response.data
                if (data != null) success(data) else failed(KLApiException())
            }
        )
    }
    /**
     * Unlike the other methods, this one uses Retrofit's enqueue instead of awaiting. It returns
     * as soon as the call is queued, and success or failed runs later on Retrofit's callback
     * executor. Each null argument is sent as an empty string.
     */
    suspend fun apiCheckAzureNotice(
        userId: String?,
        company: String?,
        depart: String?,
        appId: String?,
        appGrpId: String?,
        success: (NoticeResult) -> Unit,
        failed: (KLApiException) -> Unit
    ) {
        AzureService.serviceAzure().getAzureNotice(AzureNoticeRequest(
            userId = userId ?: "",
            company = company ?: "",
            depart = depart ?: "",
            appId = appId ?: "",
            appGrpId = appGrpId ?: ""
        )
        ).enqueue(object : Callback<List<AzureNoticeResponseData>> {
            // A non-2xx status or a missing body both go to failed. Only a 2xx response with a
            // parsed list is wrapped in NoticeResult.
            override fun onResponse(
                call: Call<List<AzureNoticeResponseData>>,
                response: Response<List<AzureNoticeResponseData>>
            ) {
                val body = response.body()
                if (response.isSuccessful && body != null) success(NoticeResult(body)) else failed(KLApiException())
            }

            // Transport errors such as timeouts or parse failures are reported as a bare
            // KLApiException. The Throwable is not passed on, so its cause is lost to the caller.
            override fun onFailure(call: Call<List<AzureNoticeResponseData>>, t: Throwable) {
                failed(KLApiException())
            }
        })
    }

    /**
     * Requests every notice for userId together with the device serial number, under the
     * "noticeAll" operation.
     */
    suspend fun apiCheckNormalNotice(
        userId: String,
        success: (NoticeResult) -> Unit,
        failed: (KLApiException) -> Unit
    ) {
        CommonService.service()
            .noticeCheck(
                CommonRequest(
                    "noticeAll",
                    NoticeRequest(userId, KolonCore.gDeviceSerialNo)
                )
            ).awaitResult().handleResult(
                onFailure = { failed(it) },
                onSuccess = { response ->
                    val data = response.data
                    if (data != null) success(data) else failed(KLApiException())
                }
            )
    }

    /**
     * Username and password login that returns OAuth tokens. On success KolonCore is updated
     * before the caller's success runs, so code inside success already sees the new tokens.
     */
    suspend fun apiGetOAuthToken(
        username: String,
        password: String,
        autoLoginYn: String,
        success: (LoginTokenResponse) -> Unit,
        failed: (KLApiException) -> Unit
    ) {
        // autoLoginYn is passed through unchanged as a string, so the caller chooses its format.
        LoginService.service().getToken2(username, password, autoLoginYn).awaitResult().handleResult(
            onFailure = { failed(it) },
            onSuccess = { response ->
                val data = response.data
                if (data != null) {
                    // Stores the token response together with the password. The next line also
                    // writes the password to KolonCore.userPassword, so apiRefreshOAuthToken can
                    // read it back later.
                    KolonCore.setUserLoginInfo(data, password)
                    KolonCore.userPassword = password
                    success(data)
                } else {
                    failed(KLApiException())
                }
            }
        )
    }

    /**
     * Fetches the splash payload for KolonCore.gAppId and decodes it with getValidSplashImage. A
     * missing payload, a missing marker and undecodable bytes all end in failed.
     */
    suspend fun apiGetSplashInfo(success: (Bitmap) -> Unit, failed: (KLApiException) -> Unit) {
        CommonService.service().getSplashInfo(
            CommonRequest(
                "splash",
                SplashInfoRequest(KolonCore.gAppId)
            )
        ).awaitResult().handleResult(
            onFailure = { failed(it) },
            onSuccess = { response ->
                val bitmap = getValidSplashImage(response.data)
                if (bitmap != null) success(bitmap) else failed(KLApiException())
            }
        )
    }

    /**
     * Saves a request to hide noticeId for today for the stored account. Only a response whose
     * data is exactly true counts as success; false or null go to failed.
     */
    suspend fun apiNotifyTodayNoShow(noticeId:Int, success:()->Unit, failed: (KLApiException) -> Unit) {
        CommonService.service().noticeTodayNoShow(CommonRequest("saveNoticeTodayHide",
            NoticeTodayNoShowRequest(KolonCore.userAccount?:"",noticeId))
        ).awaitResult().handleResult(
            onFailure = { failed(it) },
            onSuccess = { response ->
                if (response.data == true) success() else failed(KLApiException())
            }
        )
    }

    /**
     * Gets new tokens by sending the stored account, password and refresh token. Each missing
     * value is sent as an empty string, so calling this before a login still sends a request.
     */
    suspend fun apiRefreshOAuthToken(
        success: (LoginTokenResponse) -> Unit,
        failed: (KLApiException) -> Unit
    ) {
        val userAccount = KolonCore.userAccount
        val password = KolonCore.userPassword
        val userRefreshToken = KolonCore.userRefreshToken
        LoginService.service().refreshToken2(userAccount?:"", password?:"", userRefreshToken?:"").awaitResult().handleResult(
            onFailure = { failed(it) },
            onSuccess = { response ->
                val data = response.data
                if (data != null) {
                    // Re-stores the login info with the same password that was read before the
                    // call, so the saved password stays the same across refreshes.
                    KolonCore.setUserLoginInfo(data, password)
                    KolonCore.userPassword = password
                    success(data)
                } else {
                    failed(KLApiException())
                }
            }
        )
    }
    /**
     * Keyword search across companies: searchCompany is always empty, so only the keyword narrows
     * the result. A null list in the response goes to failed, while an empty list goes to success.
     */
    suspend fun apiSearchEmployee(
        keyword: String,
        success: (List<EmployeeSearchResponseItem>) -> Unit,
        failed: (KLApiException) -> Unit
    ) {
        CommonService.service().getEmployeeSearchList(
            CommonRequest(
                "searchUserOfKeywordInCompany",
                EmployeeSearchRequest(
                    searchCompany = "",
                    searchKeyword = keyword
                )
            )
        ).awaitResult().handleResult(
            onFailure = { failed(it) },
            onSuccess = { response ->
                val data = response.data
                if (data != null) success(data) else failed(KLApiException())
            }
        )
    }
    /**
     * Sends app feedback for KolonCore.gAppId. The exposure flag becomes "Y" or "N" and the star
     * point is sent as text. For example, the defaults true and 0 are sent as "Y" and "0", and a
     * rating of 4 as "4".
     */
    suspend fun apiSendAppOpinion(
        revicwDscr: String,
        appOpnnExpsrYn: Boolean = true,
        appStraPoint: Int = 0,
        success: (AppOpinionResult) -> Unit,
        failed: (KLApiException) -> Unit
    ) {
        CommonService.service().sendAppOpinion(
            CommonRequest(
                "saveOfAppOpinion",
                AppOpinionRequest(KolonCore.gAppId, if (appOpnnExpsrYn == true) "Y" else "N", revicwDscr, appStraPoint.toString())
            )
        ).awaitResult().handleResult(
            onFailure = { failed(it) },
            onSuccess = { response ->
                val data = response.data
                if (data != null) success(data) else failed(KLApiException())
            }
        )
    }

    /**
     * Sends the same fields as apiSendAppOpinion plus an explicit userId, to the anonymous
     * operation "saveOfAppOpinionByAnonymous".
     */
    suspend fun apiSendAppOpinionWithoutToken(
        userId: String,
        revicwDscr: String,
        appOpnnExpsrYn: Boolean = true,
        appStraPoint: Int = 0,
        success: (AppOpinionResult) -> Unit,
        failed: (KLApiException) -> Unit
    ) {
        // userId is passed last in AppOpinionAnonymousRequest, after the star point.
        CommonService.service().sendAppOpinionAnonymous(
            CommonRequest(
                "saveOfAppOpinionByAnonymous",
                AppOpinionAnonymousRequest(KolonCore.gAppId, if (appOpnnExpsrYn == true) "Y" else "N", revicwDscr, appStraPoint.toString(),userId)
            )
        ).awaitResult().handleResult(
            onFailure = { failed(it) },
            onSuccess = { response ->
                val data = response.data
                if (data != null) success(data) else failed(KLApiException())
            }
        )
    }

    // Sends the account stored in KolonCore as the user id.
    suspend fun apiSendAppOpinionWithoutToken(
        revicwDscr: String,
        appOpnnExpsrYn: Boolean = true,
        appStraPoint: Int = 0,
        success: (AppOpinionResult) -> Unit,
        failed: (KLApiException) -> Unit
    ) {
        CommonService.service().sendAppOpinionAnonymous(
            CommonRequest(
                "saveOfAppOpinionByAnonymous",
                AppOpinionAnonymousRequest(KolonCore.gAppId, if (appOpnnExpsrYn == true) "Y" else "N", revicwDscr, appStraPoint.toString(),KolonCore.userAccount?:"")
            )
        ).awaitResult().handleResult(
            onFailure = { failed(it) },
            onSuccess = { response ->
                val data = response.data
                if (data != null) success(data) else failed(KLApiException())
            }
        )
    }

    /**
     * Simple (non-OAuth) login. On success, SimpleAuthSuccessHandler is called with a no-op
     * success and the caller's failed. Then the password is stored, and only after that is the
     * caller's success called with the user data.
     */
    suspend fun apiSimpleAuth(
        username: String,
        password: String,
        autoLoginYn: String,
        success: (UserData) -> Unit,
        failed: (KLApiException) -> Unit
    ) {
        // serviceAuthSimple is a separate service accessor from the service() used by
        // apiGetOAuthToken.
        LoginService.serviceAuthSimple().authSimple(SimpleLoginRequest(username, password, autoLoginYn)).awaitResult().handleResult(
            onFailure = { failed(it) },
            onSuccess = { response ->
                val data = response.data
                if (data != null) {
                    // the login info: the user with empty tokens
                    SimpleAuthSuccessHandler(password, {}, failed)(response)
                    // Runs after the handler, so the password written here is the final value in
                    // KolonCore.
                    KolonCore.userPassword = password
                    success(data)
                } else {
                    failed(KLApiException())
                }
            }
        )
    }

    /**
     * Same sequence as apiSimpleAuth, except that the response goes to
     * SimpleAuthForSalesportalSuccessHandler.
     */
    suspend fun apiSimpleAuthForSalesportal(
        username: String,
        password: String,
        autoLoginYn: String,
        success: (UserData) -> Unit,
        failed: (KLApiException) -> Unit
    ) {
        LoginService.serviceAuthSimple().authSimple(SimpleLoginRequest(username, password, autoLoginYn)).awaitResult().handleResult(
            onFailure = { failed(it) },
            onSuccess = { response ->
                val data = response.data
                if (data != null) {
                    // the login info: the user with empty tokens
                    SimpleAuthForSalesportalSuccessHandler(password, {}, failed)(response)
                    // Runs after the handler, matching the order in apiSimpleAuth.
                    KolonCore.userPassword = password
                    success(data)
                } else {
                    failed(KLApiException())
                }
            }
        )
    }

    /**
     * Runs the overload that takes no user id, so the stored account is sent, inside the
     * executeCall block inherited from CoroutineBase.
     */
    suspend fun apiUpdateDeviceInfo(
        success: () -> Unit,
        failed: (KLApiException) -> Unit
    ) {
        executeCall {
            apiUpdateDeviceInfoWithoutToken(success, failed)
        }
    }

    /**
     * Registers the device's serial number, model and platform name under the given userId. In
     * this overload userId comes after the callbacks, unlike the FCM variant where it comes before
     * them.
     */
    suspend fun apiUpdateDeviceInfoWithoutToken(
        success: () -> Unit,
        failed: (KLApiException) -> Unit,
        userId: String
    ) {
        // Success requires the response data to be exactly true, the same rule as the other save
        // operations.
        CommonService.service().saveDeviceTokenAnonymous(CommonRequest(
            "saveDeviceInfoByAnonymous",
            DeviceTokenAnonymousRequest(KolonCore.gDeviceSerialNo, KolonCore.gDeviceModelNo, KolonCore.gDevicePlatformNm, userId))
        ).awaitResult().handleResult(
            onFailure = { failed(it) },
            onSuccess = { response ->
                if (response.data == true) success() else failed(KLApiException())
            }
        )
    }

    // Sends the account stored in KolonCore as the user id.
    suspend fun apiUpdateDeviceInfoWithoutToken(
        success: () -> Unit,
        failed: (KLApiException) -> Unit
    ) {
        // Uses the same device fields as the overload above, but with KolonCore.userAccount, or an
        // empty string when nobody is logged in.
        CommonService.service().saveDeviceTokenAnonymous(CommonRequest(
            "saveDeviceInfoByAnonymous",
            DeviceTokenAnonymousRequest(KolonCore.gDeviceSerialNo, KolonCore.gDeviceModelNo, KolonCore.gDevicePlatformNm, KolonCore.userAccount ?: ""))
        ).awaitResult().handleResult(
            onFailure = { failed(it) },
            onSuccess = { response ->
                if (response.data == true) success() else failed(KLApiException())
            }
        )
    }

    /**
     * Registers the FCM push token with the device serial number. The payload carries no user id,
     * unlike the anonymous variants.
     */
    suspend fun apiUpdateFcmInfo(
        fcmToken: String,
        success: () -> Unit,
        failed: (KLApiException) -> Unit
    ) {
        CommonService.service().saveFcmToken(
            CommonRequest(
                "saveOfFCMDeviceToken",
                FcmTokenRequest(fcmToken, KolonCore.gDeviceSerialNo)
            )
        ).awaitResult().handleResult(
            onFailure = { failed(it) },
            onSuccess = { response ->
                if (response.data == true) success() else failed(KLApiException())
            }
        )
    }

    /**
     * A null userId is sent as an empty string, so the token is still saved when the user is
     * unknown.
     */
    suspend fun apiUpdateFcmInfoWithoutToken(
        fcmToken: String,
        userId: String?,
        success: () -> Unit,
        failed: (KLApiException) -> Unit
    ) {
        // Uses the anonymous operation "saveOfFCMDeviceTokenByAnonymous" with the token, the
        // device serial number and the user id.
        CommonService.service().saveFcmTokenAnonymous(
            CommonRequest(
                "saveOfFCMDeviceTokenByAnonymous",
                FcmTokenAnonymousRequest(fcmToken, KolonCore.gDeviceSerialNo, userId?:"")
            )
        ).awaitResult().handleResult(
            onFailure = { failed(it) },
            onSuccess = { response ->
                if (response.data == true) success() else failed(KLApiException())
            }
        )
    }

    // Sends the account stored in KolonCore as the user id.
    suspend fun apiUpdateFcmInfoWithoutToken(
        fcmToken: String,
        success: () -> Unit,
        failed: (KLApiException) -> Unit
    ) {
        // Uses the same request as the overload above, with the user id taken from
        // KolonCore.userAccount.
        CommonService.service().saveFcmTokenAnonymous(
            CommonRequest(
                "saveOfFCMDeviceTokenByAnonymous",
                FcmTokenAnonymousRequest(fcmToken, KolonCore.gDeviceSerialNo, KolonCore.userAccount?:"")
            )
        ).awaitResult().handleResult(
            onFailure = { failed(it) },
            onSuccess = { response ->
                if (response.data == true) success() else failed(KLApiException())
            }
        )
    }

    /**
     * JvmOverloads generates extra Java overloads that omit the trailing defaults: tag defaults to
     * an empty string, and packageName and appId default to null. The launch itself is delegated
     * to LinkAppLaunch.
     */
    @JvmOverloads
    fun executeApp(context: Context, scheme: String, appName:String, fragmentManager: FragmentManager, tag: String? ="", packageName:String? = null, appId:String? = null) {
        // The arguments are passed on in the same order, with no checks here.
        LinkAppLaunch.launchApp(context, scheme, appName, fragmentManager, tag, packageName, appId)
    }

    /**
     * These getters read KolonCore on every access, so they always reflect its latest state;
     * nothing is cached in this class.
     */
    val loginAccessToken get() = KolonCore.userAccessToken
    val loginInfo get() = KolonCore.loginInfo
    val loginRefreshToken get() = KolonCore.userRefreshToken
    val sSOInfo: SSOLoginInfo? get() = KolonCore.sSOInfo
    val userAccount get() = KolonCore.userAccount
    val userPassword get() = KolonCore.userPassword
    val isLoginDone get() = KolonCore.isLoginDone()
    /**
     * A null result from KolonCore is reported as false, so callers always get a non-null Boolean.
     */
    val isOAuthLoginDone get() = KolonCore.isOAuthLoginDone() ?: false
    /**
     * A null result from KolonCore is likewise reported as false.
     */
    val isSimpleLoginDone get() = KolonCore.isSimpleLoginDone() ?: false

    /**
     * Delegates straight to KolonCore.logout, so the getters above change to whatever state that
     * leaves behind.
     */
    fun logout() = KolonCore.logout()
    /**
     * The Activity and Fragment overloads differ only in the host passed to KolonCore. The done
     * callback is handed to KolonCore unchanged.
     */
    fun showNetworkError(activity: AppCompatActivity, error: KLApiException?, done: Function0<Unit>) = KolonCore.showNetworkError(activity, error, done)
    fun showNetworkError(fragment: Fragment, error: KLApiException?, done: Function0<Unit>) = KolonCore.showNetworkError(fragment, error, done)
    /**
     * The process-error variants follow the same pattern as the network-error ones, but call
     * KolonCore's showProcessError.
     */
    fun showProcessError(activity: AppCompatActivity, error: KLApiException?, done: Function0<Unit>) = KolonCore.showProcessError(activity, error, done)
    fun showProcessError(fragment: Fragment, error: KLApiException?, done: Function0<Unit>) = KolonCore.showProcessError(fragment, error, done)
}
