package com.zalmera.kolonbase.ui.common.base

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * ViewModel의 기초
 */

open class BaseViewModel: CoroutineBaseViewModel() {

    // 화면 Loading 시작, 종료를 위한 LiveData
    val isRequestProcessing = MutableLiveData<Boolean>()

    /**
     * executeCall :
     * 통신을 수행 할때 사용한다. 화면에 Loading 화면을 표시 하기 때문에 필요한 부분에서만 사용 하여야 한다.
     */
    fun executeCall(repositoryCall: suspend () -> Unit) {
        // 새로운 Job 을 생성하여 작업을 처리
        launch(coroutineContext) {
            // LiveData.value may only be set on the main thread, and coroutineContext may run
            // elsewhere.
            withContext(Dispatchers.Main) {
                isRequestProcessing.value = true
            }
            // A failure is logged and swallowed; callers get no error back.
            try {
                repositoryCall()
            } catch (e: Exception) {
                Timber.e(e)
            }
            // Runs even when the call throws, because the exception is caught above, so the
            // loading indicator is always cleared.
            withContext(Dispatchers.Main) {
                isRequestProcessing.value = false
            }
        }
    }

    /**
     * executeCallNotProgress :
     * 백그라운드 통신의 경우 Loading 화면을 표시 하지 않고 처리가 필요한 경우 사용
     */
    fun executeCallNotProgress(repositoryCall: suspend () -> Unit) {
        // 새로운 Job 을 생성하여 작업을 처리
        launch(coroutineContext) {
            withContext(Dispatchers.Main) {
            }
            try {
                repositoryCall()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

}
