/*
 * Runs suspend calls on an IO dispatcher under one supervisor job, catching and logging their
 * exceptions. executeCall sets isRequestProcessing true before the call and false after, both on
 * the main thread, so observers can show progress. cancelJob cancels the shared job, which stops
 * these calls and any later launch from this scope.
 */
package com.zalmera.ikenapp2.common.ui.platform

import androidx.lifecycle.MutableLiveData
import timber.log.Timber
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Base class for launching coroutines.
 */
open class CoroutineBase : CoroutineScope {
    /**
     * A SupervisorJob keeps one failed child from cancelling the other calls launched here.
     */
    private val job: CompletableJob = SupervisorJob()

    override val coroutineContext: CoroutineContext = job + Dispatchers.IO

    val isRequestProcessing: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    fun cancelJob() {
        Timber.i("coroutine job cancelled! $job")
        job.cancel()
    }

    fun executeCall(repositoryCall: suspend () -> Unit) {
        launch(coroutineContext) {
            // set progress dialog show
            withContext(Dispatchers.Main) {
                // LiveData.value may only be set on the main thread, hence the switch.
                isRequestProcessing.value = true
            }

            try {
                repositoryCall()
            } catch (ex: Exception) {
                // Failures are only logged, so execution still reaches the hide step below.
                Timber.w(ex)
            }

            // set progress dialog hide
            withContext(Dispatchers.Main) {
                isRequestProcessing.value = false
            }
        }
    }

    fun executeCallNotProgress(repositoryCall: suspend () -> Unit) {
        launch(coroutineContext) {
            withContext(Dispatchers.Main) {
            }

            try {
                repositoryCall()
            } catch (ex: Exception) {
                Timber.w(ex)
            }

            withContext(Dispatchers.Main) {
            }
        }
    }

    fun CoroutineScope.launchIO(
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        // Runs in the receiver's context; on this class that means IO under the shared job.
        return launch { block() }
    }

    fun CoroutineScope.launchUI(
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        return launch(Dispatchers.Main) { block() }
    }
}
