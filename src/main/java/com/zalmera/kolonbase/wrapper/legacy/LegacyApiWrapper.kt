/*
 * Exposes callback-style versions of the api calls inherited from ApiWrapper. Each public method
 * takes its request arguments, a success callback typed to that call's result and a failed
 * callback that receives a KLApiException. It passes executeCall a lambda that calls the matching
 * api-prefixed method. The class holds no state of its own. When the lambda runs, and which
 * callback fires, is decided by executeCall and the api method, not here.
 */
package com.zalmera.kolonbase.wrapper.legacy

import android.annotation.SuppressLint
import android.graphics.Bitmap

import com.zalmera.kolonbase.api.response.KLApiException
import com.zalmera.kolonbase.api.vo.AppOpinionResult
import com.zalmera.kolonbase.api.vo.EmployeeSearchResponseItem
import com.zalmera.kolonbase.api.vo.LoginTokenResponse
import com.zalmera.kolonbase.api.vo.NoticeResult
import com.zalmera.kolonbase.api.vo.PermissionCheckResult
import com.zalmera.kolonbase.api.vo.UpdateCheckResult
import com.zalmera.kolonbase.api.vo.UserData
import com.zalmera.kolonbase.wrapper.ApiWrapper

/**
 * 콜백 방식의 ApiWrapper API 호출 모음
 */
@SuppressLint("HardwareIds")
class LegacyApiWrapper : ApiWrapper(){

    /**
     * App 단위 권한체크
     */
    fun checkAppPermission(success: (PermissionCheckResult) -> Unit
                           , failed: (KLApiException) -> Unit){
        // The method returns Unit, so results reach the caller only through success or failed.
        executeCall{ apiCheckAppPermission(success, failed) }
    }

    /**
     * App 업데이트 확인
     */
    fun checkAppUpdated(userId: String, version: String
                        , success: (UpdateCheckResult) -> Unit
                        , failed: (KLApiException) -> Unit){
        executeCall{ apiCheckAppUpdated(userId, version, success, failed) }
    }

    /**
     * 정상 공지사항 조회
     */
    fun checkNormalNotice(userId: String
                          , success: (NoticeResult) -> Unit
                          , failed: (KLApiException) -> Unit){
        executeCall{ apiCheckNormalNotice(userId, success, failed) }
    }

    /**
     * OAuth 로그인
     */
    fun getOAuthToken(username: String, password: String, autoLoginYn: String
                      , success: (LoginTokenResponse) -> Unit
                      , failed: (KLApiException) -> Unit){
        // username, password and autoLoginYn pass through unchanged; autoLoginYn is a String, so
        // the values it accepts are set by apiGetOAuthToken.
        executeCall{ apiGetOAuthToken(username, password, autoLoginYn, success, failed) }
    }

    /**
     * 스플래시 배경화면 이미지 가져오기
     */
    fun getSplashInfo(success: (Bitmap) -> Unit
                      , failed: (KLApiException) -> Unit){
        // Unlike the other calls, success is typed to a Bitmap here, so the caller gets an image
        // rather than a response object.
        executeCall{ apiGetSplashInfo(success, failed) }
    }

    /**
     * 오늘하루 열지않음 처리
     */
    fun notifyTodayNoShow(noticeId: Int
                          , success: () -> Unit
                          , failed: (KLApiException) -> Unit){
        // success takes no arguments here, so completion is the only thing it reports.
        executeCall{ apiNotifyTodayNoShow(noticeId, success, failed) }
    }

    /**
     * OAuth Token Refresh
     */
    fun refreshOAuthToken(success: (LoginTokenResponse) -> Unit
                          , failed: (KLApiException) -> Unit){
        // Only callbacks are passed, so the caller supplies no refresh input to this call.
        executeCall { apiRefreshOAuthToken(success, failed) }
    }

    /**
     * 사원정보 조회
     */
    fun searchEmployee(keyword: String
                       , success: (List<EmployeeSearchResponseItem>) -> Unit
                       , failed: (KLApiException) -> Unit){
        executeCall { apiSearchEmployee(keyword, success, failed) }
    }

    /**
     * 의견 전송
     */
    fun sendAppOpinion(revicwDscr: String
                       , appOpnnExpsrYn: Boolean = true, appStraPoint: Int = 0
                       , success: (AppOpinionResult) -> Unit
                       , failed: (KLApiException) -> Unit){
        // To keep the defaults, pass success and failed by name. For example, sendAppOpinion("x",
        // success = s, failed = f) sends appOpnnExpsrYn true and appStraPoint 0.
        executeCall { apiSendAppOpinion(revicwDscr, appOpnnExpsrYn, appStraPoint, success, failed) }
    }

    /**
     * 의견 전송(토큰 사용하지 않는 버전)
     */
    fun sendAppOpinionWithoutToken(userId: String?, revicwDscr: String
                                   , appOpnnExpsrYn: Boolean = true, appStraPoint: Int = 0
                                   , success: (AppOpinionResult) -> Unit
                                   , failed: (KLApiException) -> Unit){
        executeCall {
            // A null userId selects the overload without a user id. Because the check sits inside
            // the lambda, it is made only when executeCall runs the lambda.
            if(userId == null){
                apiSendAppOpinionWithoutToken(revicwDscr, appOpnnExpsrYn, appStraPoint, success, failed)
            }else{
                // userId is smart-cast to a non-null String in this branch, which selects the
                // overload that takes it.
                apiSendAppOpinionWithoutToken(userId, revicwDscr, appOpnnExpsrYn, appStraPoint, success, failed)
            }
        }
    }

    /**
     * 사번, 비밀번호로 간편로그인
     */
    fun simpleAuth(username: String, password: String, autoLoginYn: String
                   , success: (UserData) -> Unit
                   , failed: (KLApiException) -> Unit){
        executeCall { apiSimpleAuth(username, password, autoLoginYn, success, failed) }
    }

    /**
     * 디바이스 정보 전송
     */
    fun updateDeviceInfo(success: () -> Unit, failed: (KLApiException) -> Unit){
        // This sends no arguments beyond the callbacks; the device data comes from inside
        // apiUpdateDeviceInfo.
        executeCall { apiUpdateDeviceInfo(success, failed) }
    }

    /**
     * 디바이스 정보 전송(토큰 사용하지 않는 버전)
     */
    fun updateDeviceInfoWithoutToken(success: () -> Unit, failed: (KLApiException) -> Unit){
        // This matches updateDeviceInfo except that it calls the separate WithoutToken api method.
        executeCall { apiUpdateDeviceInfoWithoutToken( success, failed) }
    }

    /**
     * FCM 받을 토큰 전송
     */
    fun updateFcmInfo(fcmToken: String, success: () -> Unit, failed: (KLApiException) -> Unit){
        // fcmToken is passed through unchanged, and success reports completion only.
        executeCall { apiUpdateFcmInfo(fcmToken, success, failed) }
    }

    /**
     * FCM 받을 토큰 전송(토큰 사용하지 않는 버전)
     */
    fun updateFcmInfoWithoutToken(fcmToken: String, success: () -> Unit, failed: (KLApiException) -> Unit){
        // This matches updateFcmInfo except that it calls the WithoutToken api method.
        executeCall { apiUpdateFcmInfoWithoutToken(fcmToken, success, failed) }
    }
}
