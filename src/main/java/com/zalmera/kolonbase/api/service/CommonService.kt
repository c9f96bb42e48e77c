/*
 * Declares the Retrofit endpoints for device and push token registration, permissions, notices,
 * directory searches, app feedback, splash and update checks, and SMS-based secure login, each
 * returning a Deferred of IkenBase for use from coroutines. Most calls post to the single path
 * "rest" inside a CommonRequest envelope, so the body alone tells them apart, while the
 * securelogin calls send their parameters unwrapped to their own paths. The companion builds the
 * proxy from one of three KolonRetrofit configurations and holds a profile-image URL helper and a
 * set of string names.
 */
package com.zalmera.kolonbase.api.service

import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.api.KolonRetrofit
import com.zalmera.kolonbase.api.request.CommonRequest
import com.zalmera.kolonbase.api.request.SimpleResponse
import com.zalmera.kolonbase.api.response.IkenBase
import com.zalmera.kolonbase.api.vo.AppOpinionAnonymousRequest
import com.zalmera.kolonbase.api.vo.AppOpinionRequest
import com.zalmera.kolonbase.api.vo.AppOpinionResult
import com.zalmera.kolonbase.api.vo.BossInfoRequest
import com.zalmera.kolonbase.api.vo.BossInfoResponse
import com.zalmera.kolonbase.api.vo.ConturyNumberRequest
import com.zalmera.kolonbase.api.vo.ConturyNumberResult
import com.zalmera.kolonbase.api.vo.DeptSearchRequest
import com.zalmera.kolonbase.api.vo.DeptSearchResponseItem
import com.zalmera.kolonbase.api.vo.DeviceTokenAnonymousRequest
import com.zalmera.kolonbase.api.vo.DeviceTokenRequest
import com.zalmera.kolonbase.api.vo.EmployeeSearchRequest
import com.zalmera.kolonbase.api.vo.EmployeeSearchResponseItem
import com.zalmera.kolonbase.api.vo.FcmTokenAnonymousRequest
import com.zalmera.kolonbase.api.vo.FcmTokenRequest
import com.zalmera.kolonbase.api.vo.LoginLogSaveParam
import com.zalmera.kolonbase.api.vo.NoticeRequest
import com.zalmera.kolonbase.api.vo.NoticeResult
import com.zalmera.kolonbase.api.vo.NoticeTodayNoShowRequest
import com.zalmera.kolonbase.api.vo.NotificationReadRequest
import com.zalmera.kolonbase.api.vo.PermissionCheckResult
import com.zalmera.kolonbase.api.vo.RequestAuthNumParam
import com.zalmera.kolonbase.api.vo.SettingSaveParam
import com.zalmera.kolonbase.api.vo.SplashInfo
import com.zalmera.kolonbase.api.vo.SplashInfoRequest
import com.zalmera.kolonbase.api.vo.TempCertParam
import com.zalmera.kolonbase.api.vo.UpdateCheckRequest
import com.zalmera.kolonbase.api.vo.UpdateCheckResult
import com.zalmera.kolonbase.api.vo.ValidAuthNumParam
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import kotlinx.coroutines.Deferred

/**
 * Deferred return types work only when the Retrofit instance behind each factory has a coroutine
 * call adapter; awaiting the result suspends until the response is parsed.
 */
interface CommonService {
    /**
     * The anonymous variants below pair with these for callers without a login, taking their own
     * request types rather than a flag.
     */
    @POST("rest") fun saveDeviceToken(@Body requestParam: CommonRequest<DeviceTokenRequest>) : Deferred<IkenBase<Boolean>>

    @POST("rest") fun saveDeviceTokenAnonymous(@Body requestParam: CommonRequest<DeviceTokenAnonymousRequest>) : Deferred<IkenBase<Boolean>>

    @POST("rest") fun saveFcmToken(@Body requestParam: CommonRequest<FcmTokenRequest>) : Deferred<IkenBase<Boolean>>

    @POST("rest") fun saveFcmTokenAnonymous(@Body requestParam: CommonRequest<FcmTokenAnonymousRequest>) : Deferred<IkenBase<Boolean>>

    /**
     * appId and userId are substituted into the path and URL-encoded by Retrofit, so an id
     * containing "/" stays one segment; this is the only GET in the interface.
     */
    @GET("participant/accessibleApp/{appId}/{userId}") fun permissionCheck(@Path("appId") appId: String, @Path("userId") userId: String) : Deferred<IkenBase<PermissionCheckResult>>

    @POST("rest") fun notificationRead(@Body requestParam: CommonRequest<NotificationReadRequest>) : Deferred<IkenBase<Boolean>>

    @POST("rest") fun noticeTodayNoShow(@Body requestParam: CommonRequest<NoticeTodayNoShowRequest>) : Deferred<IkenBase<Boolean>>

    @POST("rest") fun noticeCheck(@Body requestParam: CommonRequest<NoticeRequest>) : Deferred<IkenBase<NoticeResult>>

    @POST("rest") fun getPhoneConturyCode(@Body requestParam: CommonRequest<ConturyNumberRequest>) : Deferred<IkenBase<List<ConturyNumberResult>>>

    @POST("rest") fun getBossData(@Body requestParam: CommonRequest<BossInfoRequest>) : Deferred<IkenBase<BossInfoResponse>>

    @POST("rest") fun getDeptList(@Body requestParam: CommonRequest<DeptSearchRequest>) : Deferred<IkenBase<List<DeptSearchResponseItem>>>

    /**
     * Takes the same DeptSearchRequest as getDeptList but parses the reply as a list of employees,
     * while getEmployeeSearchList uses its own keyword request type.
     */
    @POST("rest") fun getEmployeeList(@Body requestParam: CommonRequest<DeptSearchRequest>) : Deferred<IkenBase<List<EmployeeSearchResponseItem>>>

    @POST("rest") fun getEmployeeSearchList(@Body requestParam: CommonRequest<EmployeeSearchRequest>) : Deferred<IkenBase<List<EmployeeSearchResponseItem>>>

    @POST("rest") fun sendAppOpinion(@Body requestParam: CommonRequest<AppOpinionRequest>) : Deferred<IkenBase<AppOpinionResult>>
    @POST("rest") fun sendAppOpinionAnonymous(@Body requestParam: CommonRequest<AppOpinionAnonymousRequest>) : Deferred<IkenBase<AppOpinionResult>>
    @POST("rest") fun getSplashInfo(@Body requestParam: CommonRequest<SplashInfoRequest>) : Deferred<IkenBase<SplashInfo>>

    @POST("rest") fun updateCheck(@Body requestParam: CommonRequest<UpdateCheckRequest>) : Deferred<IkenBase<UpdateCheckResult>>

    /**
     * These securelogin calls post the parameter object directly, without CommonRequest, each to
     * its own path.
     */
    @POST("securelogin/reqSmsCertNumber") fun requestAuthNum(@Body requestParam: RequestAuthNumParam) : Deferred<IkenBase<SimpleResponse>>
    @POST("securelogin/validSmsCertNumber") fun validtAuthNumber(@Body requestParam: ValidAuthNumParam) : Deferred<IkenBase<SimpleResponse>>
    @POST("securelogin/reqTempCert") fun reqTempCert(@Body requestParam: TempCertParam) : Deferred<IkenBase<SimpleResponse>>
    @POST("securelogin/saveSecureLoginEnv") fun saveSettingValue(@Body requestParam: SettingSaveParam): Deferred<IkenBase<SimpleResponse>>

    @POST("securelogin/logSecureLoginAct") fun logSecureLoginAct(@Body requestParam: LoginLogSaveParam) : Deferred<IkenBase<SimpleResponse>>

    companion object {
        // Appends the path and id straight onto gApiServerUrl, so the server URL must end with
        // "/": for such a URL and id "u1" the result ends in "pic/getByUserAccount/u1".
        fun getProfileImageUrl(id: String) : String = KolonCore.gApiServerUrl + "pic/getByUserAccount/" + id
        
        // The constants below are bare operation or path names; none is referenced by the
        // endpoints above.
        const val API_NOTICE = "noticeAll" // 공지사항 체크

        const val API_NOTICE_TODAY_NO_SHOW = "saveNoticeTodayHide"

        const val API_RESET_BADGE = "resetBadge"

        // Same segment that getProfileImageUrl uses, but without the trailing slash.
        const val getByUserAccount = "pic/getByUserAccount"
        const val EmployeeSearch = "searchUser"
        const val EmployeeKeywordSearch = "searchUserOfKeywordInCompany"
        const val DeptBossSearch = "searchTopInDept"
        const val DeptSearch = "searchDepartment"

        const val API_DEVICE_SAVE = "saveDeviceInfo"

        const val API_FCM_SAVE = "saveOfFCMDeviceToken"

        const val API_APP_OPINION_SAVE = "saveOfAppOpinion" // 앱개선 의견 등록
        const val API_APP_OPINION_SAVE_ANONYMOUS = "saveOfAppOpinionByAnonymous" // 앱개선 의견 등록(로그인하지 않았을 때)

        const val API_DEVICE_SAVE_ANONYMOUS = "saveDeviceInfoByAnonymous" // 디바이스 정보 등록(로그인하지 않았을 때)

        const val API_FCM_SAVE_ANONYMOUS = "saveOfFCMDeviceTokenByAnonymous"

        const val API_UPDATE_CHECK = "updateCheck"

        const val API_SPLASH_INFO = "splash"

        const val GetSmsNations = "getSmsNations"

        // Each factory creates a new proxy per call; they differ only in which KolonRetrofit
        // builder supplies the Retrofit instance.
        fun service(): CommonService {
            return KolonRetrofit.getRetrofit().create(CommonService::class.java)
        }

        // The device id goes only to getRetrofitWithDevice; nothing in this interface uses it.
        fun serviceWithDeviceId(deviceId: String): CommonService {
            return KolonRetrofit.getRetrofitWithDevice(deviceId).create(CommonService::class.java)
        }
        fun serviceNoAuth(): CommonService {
            return KolonRetrofit.getRetrofitAuthSimple().create(CommonService::class.java)
        }
    }
}
