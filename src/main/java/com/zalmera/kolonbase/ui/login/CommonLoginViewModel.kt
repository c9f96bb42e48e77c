/*
 * Runs the server calls behind a login screen: secure-login logging, two-factor setting saves, app
 * permission checks, the SMS country list, SMS certification number request and validation, and
 * temporary certification. Each method passes its work to executeCall, builds a request object,
 * awaits the CommonService call with awaitResult, and then routes the outcome through handleResult
 * into the SingleLiveEvent fields the screen observes. A "not connected" or "unknown host" error
 * goes to the shared networkException event, and any other error goes to that method's own fail
 * event. sendRequestCertNum stores its request time on success, and validCertNum later sends that
 * stored value, so validation depends on an earlier successful request.
 */
package com.zalmera.kolonbase.ui.login

import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.api.request.CommonRequest
import com.zalmera.kolonbase.api.response.KLApiNetworkNotConnectedException
import com.zalmera.kolonbase.api.response.KLApiNetworkUnknownHostException
import com.zalmera.kolonbase.api.response.awaitResult
import com.zalmera.kolonbase.api.service.CommonService
import com.zalmera.kolonbase.api.vo.ConturyNumberRequest
import com.zalmera.kolonbase.api.vo.ConturyNumberResult
import com.zalmera.kolonbase.api.vo.LoginLogSaveParam
import com.zalmera.kolonbase.api.vo.PermissionCheckResult
import com.zalmera.kolonbase.api.vo.RequestAuthNumParam
import com.zalmera.kolonbase.api.vo.SettingSaveParam
import com.zalmera.kolonbase.api.vo.TempCertParam
import com.zalmera.kolonbase.api.vo.ValidAuthNumParam
import com.zalmera.kolonbase.ui.common.base.BaseViewModel
import com.zalmera.kolonbase.ui.common.list.SingleLiveEvent

import timber.log.Timber

class CommonLoginViewModel : BaseViewModel() {

    /**
     * Only the three certification methods use this. They post true before the call and false on
     * every way out, including the catch block, so the indicator is cleared after both errors and
     * exceptions.
     */
    val showProgressBar = SingleLiveEvent<Boolean>()

    /**
     * This single list is cleared and refilled on each successful country fetch, and the same
     * instance is posted through successNationCode. An observer that keeps the list will see it
     * overwritten by the next fetch.
     */
    val nationResultList = ArrayList<ConturyNumberResult>()
    val successNationCode = SingleLiveEvent<ArrayList<ConturyNumberResult>>()
    val failNationCode = SingleLiveEvent<Unit>()

    val successReqCertNum = SingleLiveEvent<Unit>()
    val failReqCertNum = SingleLiveEvent<Unit>()

    val successValidCertNum = SingleLiveEvent<Unit>()
    val failValidCertNum = SingleLiveEvent<Unit>()

    val successTempCert = SingleLiveEvent<Unit>()
    val failTempCert = SingleLiveEvent<Unit>()

    val successSettingValue = SingleLiveEvent<Unit>()
    val failSettingValue = SingleLiveEvent<Unit>()

    val successPermissionCheck = SingleLiveEvent<PermissionCheckResult>()
    val failPermissionCheck = SingleLiveEvent<Unit>()

    /**
     * Shared by every method except LogSecureLoginAct. It is posted only when the error is
     * KLApiNetworkNotConnectedException or KLApiNetworkUnknownHostException.
     */
    val networkException = SingleLiveEvent<Unit>()

    /**
     * Holds the smsCertReqTime of the last successful certification number request. It starts
     * empty, and a failed request leaves the previous value unchanged.
     */
    var mSmsReqTimeStamp = ""

    /**
     * Both result handlers are empty and exceptions are only logged, so the caller never gets an
     * event from this call, whatever the outcome.
     */
    fun LogSecureLoginAct(userId: String, actionCd: String, actionNm: String, resultCd: String, resultNm: String) {
        executeCall {
            try {
                val loginLogSaveParam = LoginLogSaveParam(userId, actionCd, actionNm, resultCd, resultNm)
                val klBaseResponse = CommonService.service().logSecureLoginAct(loginLogSaveParam).awaitResult()
                klBaseResponse.handleResult(error = {
                },success = {
                })
            } catch (e: Exception) {
                Timber.w(e)
            }
        }
    }

    /**
     * serviceWithDeviceId(deviceId) is used instead of service(), so this request goes through the
     * service built for that device id. The outcome is reported as success, a specific failure, or
     * a network failure.
     */
    fun SaveSettingValue(userId: String, twoFactorAuth: String, deviceId: String) {
        executeCall {
            try {
                val settingSaveParam = SettingSaveParam(userId, twoFactorAuth)
                val klBaseResponse = CommonService.serviceWithDeviceId(deviceId).saveSettingValue(settingSaveParam).awaitResult()
                klBaseResponse.handleResult(error = {
                    Timber.w("11111111Error = $it")
                    if(it is KLApiNetworkNotConnectedException || it is KLApiNetworkUnknownHostException){
                        networkException.postValue(Unit)
                    }else {
                        failSettingValue.postValue(Unit)
                    }
                },success = {
                    successSettingValue.postValue(Unit)
                })
            } catch (e: Exception) {
                Timber.w(e)
            }
        }
    }

    /**
     * Sends the same request as SaveSettingValue, but only network failures are reported. Other
     * errors and success post nothing.
     */
    fun SaveSettingValueNotResultResponse(userId: String, twoFactorAuth: String, deviceId: String) {
        executeCall {
            try {
                val settingSaveParam = SettingSaveParam(userId, twoFactorAuth)
                val klBaseResponse = CommonService.serviceWithDeviceId(deviceId).saveSettingValue(settingSaveParam).awaitResult()
                klBaseResponse.handleResult(error = {
                    Timber.w("11111111Error = $it")
                    if(it is KLApiNetworkNotConnectedException || it is KLApiNetworkUnknownHostException){
                        networkException.postValue(Unit)
                    }
                },success = {
                })
            } catch (e: Exception) {
                Timber.w(e)
            }
        }
    }

    /**
     * This method has no try block, unlike the others, so an exception thrown inside the block
     * reaches executeCall directly. A null KolonCore.userAccount is sent as an empty string.
     */
    fun checkAppPermission() {
        executeCall {
            val userId = KolonCore.userAccount
            val appId = KolonCore.gAppId.toString()
            val klBaseResponse = CommonService.service().permissionCheck(appId, userId ?: "").awaitResult()
            klBaseResponse.handleResult(error = {
                Timber.w("Error2, $it")
                if(it is KLApiNetworkNotConnectedException || it is KLApiNetworkUnknownHostException){
                    networkException.postValue(Unit)
                }else{
                    failPermissionCheck.postValue(Unit)
                }
            },success = {
                if (it.data != null) {
                    // A successful response whose data is null is treated as a failure. For
                    // example, a response with data = null posts failPermissionCheck, not
                    // successPermissionCheck.
                    successPermissionCheck.postValue(it.data!!)
                } else {
                    Timber.w("Error1, $it")
                    failPermissionCheck.postValue(Unit)
                }
            })
        }
    }

    fun getSmsNationList() {
        executeCall {
            try {
                // The request pairs the action name "getSmsNations" with a ConturyNumberRequest
                // built from "secureLogin".
                val result = CommonService.service().getPhoneConturyCode(CommonRequest("getSmsNations",ConturyNumberRequest("secureLogin"))).awaitResult()
                result.handleResult(error = {
                    Timber.w("Error = $it")
                    if(it is KLApiNetworkNotConnectedException || it is KLApiNetworkUnknownHostException){
                        networkException.postValue(Unit)
                    }else {
                        failNationCode.postValue(Unit)
                    }
                }, success = {
                    nationResultList.clear()

                    it.data?.let {
                        // If the response data is null, nothing is added. The cleared, empty list
                        // is still posted as a success, so an observer can get an empty list on
                        // successNationCode.
                        nationResultList.addAll(it)
                    }
                    successNationCode.postValue(nationResultList)
                })
            } catch (e: Exception) {
                Timber.w(e)
            }
        }
    }

    /**
     * smsCertReqTime is sent with the request and is copied into mSmsReqTimeStamp only in the
     * success handler. That stored value is what validCertNum sends later.
     */
    fun sendRequestCertNum(userId: String, nationNumber: String, phoneNumber: String, smsCertReqTime: String) {
        executeCall {
            try {
                showProgressBar.postValue(true)
                val requestAuthNumParam = RequestAuthNumParam(userId, nationNumber, phoneNumber, smsCertReqTime)
                val result = CommonService.service().requestAuthNum(requestAuthNumParam).awaitResult()
                result.handleResult(error = {
                    showProgressBar.postValue(false)
                    Timber.w("Error = $it")
                    if(it is KLApiNetworkNotConnectedException || it is KLApiNetworkUnknownHostException){
                        networkException.postValue(Unit)
                    }else {
                        failReqCertNum.postValue(Unit)
                    }
                }, success = {
                    showProgressBar.postValue(false)
                    mSmsReqTimeStamp = smsCertReqTime
                    successReqCertNum.postValue(Unit)
                })
            } catch (e: Exception) {
                showProgressBar.postValue(false)
                Timber.w(e)
            }
        }
    }

    fun validCertNum(userId: String, smsCertNumber: String) {
        executeCall {
            try {
                showProgressBar.postValue(true)
                // The request time comes from mSmsReqTimeStamp, not from a parameter. If no
                // certification request has succeeded yet, the initial empty value is sent.
                val requestAuthNumParam = ValidAuthNumParam(userId, smsCertNumber, mSmsReqTimeStamp)
                val result = CommonService.service().validtAuthNumber(requestAuthNumParam).awaitResult()
                result.handleResult(error = {
                    showProgressBar.postValue(false)
                    Timber.w("Error = $it")
                    if(it is KLApiNetworkNotConnectedException || it is KLApiNetworkUnknownHostException){
                        networkException.postValue(Unit)
                    }else {
                        failValidCertNum.postValue(Unit)
                    }
                }, success = {
                    showProgressBar.postValue(false)
                    successValidCertNum.postValue(Unit)
                })
            } catch (e: Exception) {
                showProgressBar.postValue(false)
                Timber.w(e)
            }
        }
    }

    /**
     * Works like validCertNum: the progress indicator is shown, the TempCertParam from the three
     * arguments is sent, and the result is reported through the TempCert events or
     * networkException.
     */
    fun validTempCert(userId: String, employeeNo: String, userName: String) {
        executeCall {
            try {
                showProgressBar.postValue(true)
                val tempCertParam = TempCertParam(userId, employeeNo, userName)
                val result = CommonService.service().reqTempCert(tempCertParam).awaitResult()
                result.handleResult(error = {
                    showProgressBar.postValue(false)
                    Timber.w("Error = $it")
                    if(it is KLApiNetworkNotConnectedException || it is KLApiNetworkUnknownHostException){
                        networkException.postValue(Unit)
                    }else {
                        failTempCert.postValue(Unit)
                    }
                }, success = {
                    showProgressBar.postValue(false)
                    successTempCert.postValue(Unit)
                })
            } catch (e: Exception) {
                showProgressBar.postValue(false)
                Timber.w(e)
            }
        }
    }
}
