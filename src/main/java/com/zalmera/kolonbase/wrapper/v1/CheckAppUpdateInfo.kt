package com.zalmera.kolonbase.wrapper.v1

import com.zalmera.kolonbase.api.request.CommonRequest
import com.zalmera.kolonbase.api.response.IkenBase
import com.zalmera.kolonbase.api.response.KLApiException
import com.zalmera.kolonbase.api.response.awaitResult
import com.zalmera.kolonbase.api.service.CommonService
import com.zalmera.kolonbase.api.vo.UpdateCheckRequest
import com.zalmera.kolonbase.api.vo.UpdateCheckResult

import timber.log.Timber

import kotlinx.coroutines.Deferred

/**
 * 어플리케이션의 버전정보, 사용자 ID, 단말 ID를 Server로 요청하여
 * 업데이트 여부를 체크하고 결과를 입력받은 콜백으로 전달한다.
 *
 * @param versionNo 어플리케이션의 버전 정보를 입력한다.
 * @param userId 사용자 ID
 * @param devId 단말 ID
 * @param success 업데이트 체크가 정상 요청되고 응답을 받았을때 호출될 콜백리스너
 * @param failed API 응답에서 오류가 발생하였을때 호출될 콜백리스너.
 * @see [com.zalmera.kolonbase.api.vo.UpdateCheckResult]
 */
suspend fun checkAppUpdateInfo(
    versionNo: String,
    userId: String,
    devId: String,
    success: (UpdateCheckResult) -> Unit,
    failed: (KLApiException) -> Unit) {

    val service = CommonService.service()
    val deferred: Deferred<IkenBase<UpdateCheckResult>> = service.updateCheck(
        CommonRequest("updateCheck", UpdateCheckRequest(versionNo, userId, devId)))

    // Suspends until the server answers. Both callbacks run afterwards in this coroutine.
    val result = deferred.awaitResult()
    // When the call succeeds but data is null, failed is called.
    result.handleResult(onIkenResponseError = { error ->
        Timber.w("Error, $error")
        failed(error)

    }, onSuccess = { response ->
        response.data?.run {
            success(this)
        } ?: failed(KLApiException())
    })
}
