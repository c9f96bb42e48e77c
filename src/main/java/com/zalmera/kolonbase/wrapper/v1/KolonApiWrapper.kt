package com.zalmera.kolonbase.wrapper.v1

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View

import androidx.fragment.app.FragmentManager

import com.zalmera.kolonbase.api.response.KLApiException
import com.zalmera.kolonbase.api.response.KLApiNetworkException
import com.zalmera.kolonbase.api.response.KLApiNetworkNotConnectedException
import com.zalmera.kolonbase.api.response.KLApiServerException
import com.zalmera.kolonbase.api.vo.LoginTokenResponse
import com.zalmera.kolonbase.api.vo.PermissionCheckResult
import com.zalmera.kolonbase.api.vo.UpdateCheckResult
import com.zalmera.kolonbase.api.vo.UserData
import com.zalmera.kolonbase.config.CoreConfig
import com.zalmera.kolonbase.ui.employee.SearchEmployeeDialogFragment
import com.zalmera.kolonbase.ui.notice.NoticeDialogArgs
import com.zalmera.kolonbase.wrapper.ApiWrapper
import com.scottyab.rootbeer.RootBeer

@SuppressLint("HardwareIds")
class KolonApiWrapper : ApiWrapper() {
    /**
     * 1. 인터넷 연결 상태 확인
     * 2. 비즈니스 이미지 업데이트 확인
     * 3. 사용자 공지 확인
     * 4. 버전 정보 확인
     * 5. 업데이트가 있다면 APK 업데이트
     * 6. 로그인 정보 확인 후 로그인 수행
     * @param activity Activity
     * @param fragmentManager FragmentManager
     * @param rootView View : SnackBar를 위한 View
     * @param appVer String : 버전 정보
     * @param authority String : provider 정보
     * @param userId String : 사용자 ID
     * @param listener KlPreLoginListener : PreLogin 처리를 위한 콜백
     */
    fun preparePreLogin(
        activity: Activity,
        fragmentManager: FragmentManager,
        rootView: View,
        appVer: String,
        authority: String,
        userId: String,
        listener: KlApiListener.KlPreLoginListener
    ) {
        if (!isInternetAvailable(activity)) {
            // This path reports a plain KLApiException, while the simple-login variants report
            // KLApiNetworkNotConnectedException. A listener that checks for the subtype will not
            // see it here. The return stops all later steps.
            return listener.onPreLoginError(KLApiException("Network Error"))
        }
        Log.w("KolonBase", "doBusinessImage")
        // This method ends after this call. Notice, version, APK update and login can only follow
        // through the callback built here.
        doBusinessImage(preparePreLoginBlock(listener, userId, activity, fragmentManager, rootView, appVer, authority))
    }

    /**
     * 간편 로그인 PreLogin 처리를 위한 API
     * 1. 인터넷 연결 상태 확인
     * 2. 비즈니스 이미지 업데이트 확인
     * 3. 사용자 공지 확인
     * 4. 버전 정보 확인
     * 5. 업데이트가 있다면 APK 업데이트
     * 6. 로그인 정보 확인 후 로그인 수행
     * @param activity Activity
     * @param fragmentManager FragmentManager
     * @param rootView View : SnackBar를 위한 View
     * @param appVer String : 버전 정보
     * @param authority String : provider 정보
     * @param userId String : 사용자 ID
     * @param password String : 사용자 비밀번호
     * @param isAutoLogin Boolean : 자동 로그인 유무
     * @param isBusinessReq Boolean : 비즈니스 이미지 확인 여부
     * @param listener KlPreSimpleLoginListener : PreLogin 처리를 위한 콜백
     */
    fun preparePreSimpleLogin(
        activity: Activity,
        fragmentManager: FragmentManager,
        rootView: View,
        appVer: String,
        authority: String,
        userId: String,
        password: String,
        isAutoLogin: Boolean,
        isBusinessReq: Boolean,
        listener: KlApiListener.KlPreSimpleLoginListener
    ) {
        if (!isInternetAvailable(activity)) {
            return listener.onPreLoginError(KLApiNetworkNotConnectedException("Network Error"))
        }
        Log.w("KolonBase", "doBusinessImage")
        // When isBusinessReq is false, the business image step is skipped and the flow starts at
        // the user notice, using a different callback block.
        if (isBusinessReq)
            doBusinessImage(preparePreSimpleLoginBusinessBlock(listener, userId, activity, fragmentManager, rootView, appVer, authority, isAutoLogin, password))
        else {
            Log.w("KolonBase", "doNormalNotice")
            doNormalNotice(userId, activity, fragmentManager, preparePreSimpleLoginNoticeBlock(listener, userId, activity, fragmentManager, rootView, appVer, authority, isAutoLogin, password))
        }
    }

    /**
     *  간편 로그인 PreLogin 처리 (업데이트 확인 생략)
     */
    fun preparePreSimpleLoginSkipUpdateCheck(
        activity: Activity,
        fragmentManager: FragmentManager,
        rootView: View,
        appVer: String,
        authority: String,
        userId: String,
        password: String,
        isAutoLogin: Boolean,
        isBusinessReq: Boolean,
        listener: KlApiListener.KlPreSimpleLoginListener
    ) {
        if (!isInternetAvailable(activity)) {
            return listener.onPreLoginError(KLApiNetworkNotConnectedException("Network Error"))
        }
        Log.w("KolonBase", "doBusinessImage")
        //비즈니스 이미지 체크 여부에 비즈니스 이미지 체크 안할 경우 일반 공지 확인
        if (isBusinessReq) {
            // The skip-update blocks are given no rootView, appVer or authority, so they have
            // nothing to run an APK update with.
            doBusinessImage(preparePreSimpleLoginSkipUpdateCheckBusinessBlock(listener, userId, activity, fragmentManager, isAutoLogin, password))
        } else {
            Log.w("KolonBase", "doNormalNotice")
            // Only the login flag, user ID and password go into this block. The activity and
            // fragment manager are used for the notice call alone.
            doNormalNotice(userId, activity, fragmentManager, preparePreSimpleLoginSkipUpdateCheckNoticeBlock(listener, isAutoLogin, userId, password))
        }
    }

    /**
     * 1. 사용자 확인
     * 2. 로그인 정보 확인
     * 3. 성공 시 사용자 정보 전달
     * @param userId String : 사용자 ID
     * @param password String : 사용자 비밀번호
     * @param autoLoginYn String : 자동 로그인 유무
     * @param success Function1<UserData, Unit> : 성공 콜백
     * @param failed Function1<KLApiException, Unit> : 실패 콜백
     */
    fun simpleLogin(
        userId: String,
        password: String,
        autoLoginYn: String,
        success: (UserData) -> Unit,
        failed: (KLApiException) -> Unit
    ) {
        executeCall(simpleLoginBlock(userId, password, autoLoginYn, success, failed))
    }

    /**
     * 비즈니스 이미지 업데이트 확인 및 다운로드
     * @param done Function2<KLApiException, Bitmap, Unit> : 공통 콜백
     */
    private fun doBusinessImage(
        done: (KLApiException?, Bitmap?) -> Unit
    ) {
        executeCall(businessImageBlock(done))
    }

    /**
     * 사용자 공지 확인
     * @param userId String : 사용자 ID
     * @param activity Activity
     * @param fragmentManager FragmentManager
     * @param done Function1<KLApiException, Unit> : 공통 콜백
     */
    internal fun doNormalNotice(
        userId: String,
        activity: Activity,
        fragmentManager: FragmentManager,
        done: (KLApiException?) -> Unit
    ) {
        executeCall(normalNoticeBlock(userId, activity, fragmentManager, done))
    }

    /**
     * 버전 정보 확인 후 APK 업데이트
     * @param userId String : 사용자 ID
     * @param activity Activity
     * @param fragmentManager FragmentManager
     * @param rootView View
     * @param appVer String : 버전 정보
     * @param authority String : provider 정보
     * @param done Function1<KLApiException, Unit> : 공통 콜백
     */
    internal fun doApkUpdate(
        userId: String, activity: Activity, fragmentManager: FragmentManager, rootView: View, appVer: String, authority: String, done: (KLApiException?) -> Unit
    ) {
        executeCall(apkUpdateBlock(userId, appVer, activity, fragmentManager, rootView, authority, done))
    }

    /**
     * 사용자 권한 확인
     * @param activity Activity
     * @param fragmentManager FragmentManager
     * @param done Function1<KLApiException, Unit> : 공통 콜백
     */
    internal fun doAppPermission(
        activity: Activity,
        fragmentManager: FragmentManager,
        done: (KLApiException?) -> Unit
    ) {
        executeCall(appPermissionBlock(activity, fragmentManager, done))
    }

    /**
     * 앱 등록 및 푸시 토큰 업데이트
     * @param done Function1<KLApiException, Unit> : 공통 콜백
     */
    internal fun doDeviceReg(
        done: (KLApiException?) -> Unit
    ) {
        executeCall(deviceRegBlock(done))
    }

    /**
     * 로그인
     * @param goLogin Function0<Unit>
     * @param success Function1<LoginTokenResponse, Unit> : 성공콜백
     * @param failed Function1<KLApiException, Unit> : 실패콜백
     */
    internal fun doLogin(
        goLogin: () -> Unit,
        success: (LoginTokenResponse) -> Unit,
        failed: (KLApiException) -> Unit
    ) {
        executeCall(doLoginBlock(goLogin, success, failed))
    }

    /**
     * 간편 로그인 업체 공지 / 이미지 체크
     */
    fun checkAzureNotice(
        userId: String?,
        company: String?,
        depart: String?,
        appId: String?,
        appGrpId: String?,
        activity: Activity,
        fragmentManager: FragmentManager,
        success: () -> Unit,
        failed: (KLApiException) -> Unit
    ) {
        executeCall(checkAzureNoticeBlock(userId, company, depart, appId, appGrpId, activity, fragmentManager, success, failed))
    }

    /**
     * 어쥬어 공지 팝업 표시 함수
     * @param context Context
     * @param fragmentManager FragmentManager
     * @param args NoticeDialogArgs
     */
    internal fun showAzureNotice(context: Context, fragmentManager: FragmentManager, args: NoticeDialogArgs) {
        // The post moves the dialog onto the main thread, so this may be called from an API
        // callback thread. The dialog appears after this method returns, not during it.
        Handler(Looper.getMainLooper()).post {
            showAzureNoticeDialog(context, fragmentManager, args)
        }
    }

    /**
     * 공지 팝업 표시 함수
     * @param context Context
     * @param fragmentManager FragmentManager
     * @param args NoticeDialogArgs
     */
    internal fun showNotice(context: Context, fragmentManager: FragmentManager, args: NoticeDialogArgs) {
        // The notice dialog is posted to the main looper for the same reason, and it also shows
        // after this method returns.
        Handler(Looper.getMainLooper()).post {
            showNoticeDialog(context, fragmentManager, args)
        }
    }

    /**
     * Api Exception 처리 함수
     * @param error KLApiException?
     * @return Boolean: 네트워크 또는 서버 예외인 경우 true
     */
    internal fun isReturnError(error: KLApiException?): Boolean {
        return when (error){
            // A null error means the call succeeded, so it is not treated as a returnable error.
            // Only KLApiNetworkException and KLApiServerException (and their subclasses) give
            // true. Every other KLApiException type gives false.
            null -> false
            is KLApiNetworkException -> true
            is KLApiServerException -> true
            else -> false
        }
    }

    /**
     * 인터넷 연결 여부 확인 함수
     * @param context Context
     * @return Boolean
     */
    fun isInternetAvailable(context: Context): Boolean {
        var result = false
        // The cast is nullable, so a missing ConnectivityManager falls through to false rather
        // than throwing.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager?.run {
                // On M and above, a network counts only if its transport is Wi-Fi, cellular or
                // Ethernet. Any other transport, a missing ConnectivityManager or no active
                // network all leave the result false. This looks only at the transport type and
                // does not check that the network actually reaches the internet.
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?.run {
                    result = when {
                        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                        hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                        else -> false
                    }
                }
            }
        } else {
            connectivityManager?.run {
                // The pre-M path accepts only TYPE_WIFI and TYPE_MOBILE, so Ethernet counts as
                // connected on M and above but not below.
                connectivityManager.activeNetworkInfo?.run {
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        result = true
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        result = true
                    }
                }
            }
        }
        return result
    }



    //번호찾기
    fun showEmployeeSearch(fragmentManager: FragmentManager) {
        val dialog = SearchEmployeeDialogFragment()
        // Each call creates a new dialog with an empty tag. Nothing here finds or dismisses an
        // earlier one, so repeated calls can stack dialogs.
        dialog.show(fragmentManager, "")
    }

    /**
     * 기기 등록 정보 없이 업데이트 API 호출
     * @param userId String : User Id
     * @param done Function1<KLApiException, Unit> : 실패 콜백
     */
    fun updateDeviceInfoWithoutToken(userId: String, done: (KLApiException?) -> Unit) {
        executeCall(updateDeviceInfoWithoutTokenBlock(done, userId))
    }

    /**
     * 기기 등록 정보 없이 FCM 정보 업데이트 API 호출
     * @param fcmToken String : FCM Token
     * @param userId String : User Id
     * @param success Function0<Unit> : 성공 콜백
     * @param failed Function1<KLApiException, Unit> : 실패 콜백
     */
    fun updateFcmInfoWithoutToken(fcmToken: String, userId: String, success: () -> Unit, failed: (KLApiException) -> Unit) {
        executeCall(updateFcmInfoWithoutTokenBlock(fcmToken, userId, success, failed))
    }

    /**
     * 1. 기기 정보 업데이트 후,
     * 2. APK 업데이트,
     * 3. 앱 접근 권한 확인
     * @param userId String
     * @param appVer String
     * @param activity Activity
     * @param rootView View
     * @param fragmentManager FragmentManager
     * @param authority String
     * @param listener KlAppUpdateListener
     */
    fun updateApk(userId: String, appVer: String, activity: Activity, rootView: View, fragmentManager: FragmentManager, authority: String, listener: KlApiListener.KlAppUpdateListener) {
        executeCall(updateApkBlock(userId, appVer, activity, fragmentManager, rootView, authority, listener))
    }

    /**
     * 앱 접근 권한 정보 업데이트
     * @param context Context
     * @param listener KlAppPermissionListener
     */
    fun checkAppPermission(context: Context, listener: KlApiListener.KlAppPermissionListener) {
        executeCall {
            // The root check only runs when the server sets hckMng to true. The && short-circuits,
            // so RootBeer is not even built otherwise.
            apiCheckAppPermission({
                when {
                    // 접근권한이 없는 경우
                    it.accessApp == false -> listener.onPermissionDenied()
                    // 루팅된 경우
                    it.hckMng == true && RootBeer(context).isRooted -> listener.onAppRooted()
                    // Screenshot 여부 업데이트가 필요한 경우
                    CoreConfig.instance.isBlockScreenShot != (it.scrnshtPrevnt ?: false) -> {
                        // Only one branch of this when runs per check, in the order written. A
                        // denied user never reaches the root or screenshot checks. If the
                        // screenshot flag changes, onScreenShot is called instead of onPermitted.
                        // A null flag from the server is treated as false, both when compared
                        // and when stored.
                        CoreConfig.instance.isBlockScreenShot = it.scrnshtPrevnt ?: false
                        listener.onScreenShot(CoreConfig.instance.isBlockScreenShot)
                    }
                    // 성공
                    else -> listener.onPermitted()
                }
            }, { listener.onAppPermissionError(it) })
        }
    }

    /**
     * 단순 앱 접근 권한 정보 조회
     * @param userId String
     * @param appId String
     * @param success Function1<PermissionCheckResult, Unit> : 성공 콜백
     * @param failed Function0<Unit> : 실패 콜백
     */
    fun simpleCheckAppPermission(userId: String, appId: String, success: (PermissionCheckResult) -> Unit, failed: () -> Unit) {
        executeCall(simpleCheckAppPermissionBlock(userId, appId, success, failed))
    }

    /**
     * 사용자 로그인 성공 후 작업 (로그인 성공 로그, APK 업데이트 확인)
     * @param userId String : User Id
     * @param activity Activity
     * @param fragmentManager FragmentManager
     * @param listener KlPostLoginListener
     */
    fun preparePostLogin(userId: String, activity: Activity, fragmentManager: FragmentManager, listener: KlApiListener.KlPostLoginListener) {
        executeCall(preparePostLoginBlock(userId, activity, fragmentManager, listener))
    }

    /**
     * 1. 사용자의 의견을 서버에 전송
     * 2. 성공 응답 시 확인 창이 Show됨
     */
    fun postUserOpinion(opinion: String, listener: KlApiListener.KlUserOpinionResultListener) {
        executeCall(postUserOpinionBlock(opinion, listener))
    }

    /**
     * 사용자 로그인
     */
    fun login(userId: String, password: String, isAutoLogin: Boolean, isSaveId: Boolean, activity: Activity, fragmentManager: FragmentManager, listener: KlApiListener.KlLoginListener) {
        executeCall(loginBlock(isAutoLogin, userId, password, listener, activity, fragmentManager, isSaveId))
    }

    /**
     * APK 업데이트 정보 조회
     */
    fun checkAppUpdateInfo(userId: String, devId: String, versionNo: String, success: (UpdateCheckResult) -> Unit, failed: (KLApiException) -> Unit) {
        executeCall(checkAppUpdateInfoBlock(versionNo, userId, devId, success, failed))
    }

    /**
     * APK 업데이트 리스너 호출
     */
    fun checkAppUpdate(userId: String, appVer: String, listener: KlApiListener.KlAppUpdateListener) {
        executeCall {
            apiCheckAppUpdated(userId, appVer, {
                // The update flag is true only when result equals "OK" exactly, case included. The
                // full result is passed either way, so the listener still gets it when the flag is
                // false.
                listener.onAppUpdate(it, it.result == "OK")
            }, {
                listener.onAppUpdateError(it)
            })
        }
    }
}
