/*
 * Base class for data-bound fragments. onCreateView inflates the layout binding once and keeps it.
 * onViewCreated then runs the subclass's initialize, every time when isRefresh is true and
 * otherwise only the first time, and runs observer on every view creation. Fragments send Message
 * objects, built with FM_MESSAGE, to a host that implements OnFragmentInteractionListener.
 * Activity results are routed to per-call lambdas keyed by generated request codes. Helpers post
 * toasts, drive the host activity's progress indicator and size the swipe-refresh trigger
 * distance.
 */
package com.zalmera.kolonbase.ui.common.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zalmera.kolonbase.api.error.ApiError
import com.zalmera.kolonbase.ui.common.extension.toastTopDelay
import timber.log.Timber
import kotlin.ranges.coerceAtMost
import java.util.concurrent.atomic.AtomicInteger

/**
 * isRefresh decides whether initialize runs on each view creation or only once for the fragment.
 */
abstract class BaseFragment<T : ViewDataBinding>(val layoutId: Int, private val isRefresh: Boolean = true) : Fragment() {

    lateinit var binding: T
    protected var interactionListener: OnFragmentInteractionListener? = null
    /**
     * Set only after initialize has run; it also stops onCreateView from inflating again, so later
     * view creations return the same binding root.
     */
    var isViewCreated = false

    abstract fun initialize()
    abstract fun observer()

    @SuppressLint("LogNotTimber")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface is not kept, so interactionListener stays
        // null.
        if (context is OnFragmentInteractionListener) {
            interactionListener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is inflated only once and reused when the view is recreated
        if (!isViewCreated) {
            binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
            // Lets LiveData bound in the layout update against this fragment's lifecycle.
            binding.lifecycleOwner = this
        }
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the host reference so the detached fragment no longer holds the activity.
        interactionListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With isRefresh false, initialize runs once for the fragment's life, even when the view
        // is recreated.
        if(isRefresh || !isViewCreated) {
            initialize()
            isViewCreated = true
        }
        // observer runs on every view creation, so subclasses register their observers again for
        // each new view.
        observer()
        // Applies pending bindings now rather than on the next frame.
        binding.executePendingBindings()
    }

    fun showToast(message: String, isShort: Boolean = true) {
        toastTopDelay(message)
    }

    fun showToastInThread(message: String, isShort: Boolean = true) {
        // Posting to the main looper lets this be called from background threads.
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                showToast(message, isShort)
            }
        })
    }

    fun displayProgress(visible: Boolean, touchable: Boolean = false) {
        // When the host is not a BaseActivity, no progress is shown.
        val activity = requireActivity() as? BaseActivity
        activity?.showProgress(visible, touchable)
    }

    fun setSwipeRefreshDistance(swipeRefreshLayout: SwipeRefreshLayout) {
        // Waits one second, then listens for layout passes until the distance is set without an
        // exception.
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                val vto = swipeRefreshLayout.viewTreeObserver
                Timber.i("[SwipeLayout][Height]${swipeRefreshLayout.height}")
                vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        try {
                            val dm = resources.displayMetrics
                            val parentHeight = (swipeRefreshLayout.parent as View).height
                            // The trigger distance is 60% of the parent's height, capped at 320dp.
                            // For example, with density 2, a 400px parent gives min(240, 640) =
                            // 240px and a 1200px parent gives min(720, 640) = 640px.
                            val distance =
                                (parentHeight * 0.6f).coerceAtMost(
                                    320 * dm.density
                                ).toInt()
                            Timber.i("[SwipeLayout][Distance]$distance")
                            swipeRefreshLayout.setDistanceToTriggerSync(distance)
                            // The listener is removed only after success, so a failed pass is
                            // retried on the next layout.
                            swipeRefreshLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        } catch (e: Exception) {
                            Timber.w(e)
                        }
                    }
                })
            }
        }, 1000)
    }

    /* FRAGMENT RESULT HANDLE */
    @SuppressLint("UseSparseArrays")
    private val requestCallbacks = SparseArray<(resultCode: Int, data: Intent?) -> Unit>()
    /**
     * Request codes start at 10000 and grow by one per call, so each pending launch gets its own
     * callback slot.
     */
    private val requestCodeGenerator = AtomicInteger(10000)  // 기본값 설정

    /**
     * Stores the lambda under a fresh request code, then launches with that code.
     */
    fun startActivityForResult(intent: Intent, callback: (resultCode: Int, data: Intent?) -> Unit) {
        val requestCode = requestCodeGenerator.getAndIncrement()
        requestCallbacks.put(requestCode, callback)
        startActivityForResult(intent, requestCode)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A stored callback runs once and is then removed; codes with no stored callback fall
        // through to the default handling.
        requestCallbacks[requestCode]?.let { callback ->
            callback(resultCode, data)
            requestCallbacks.remove(requestCode)
        } ?: super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Hook for subclasses; the default does nothing.
     */
    open fun onApiErrorOccurred(action: String?, apiError: ApiError, message: String?, ext: String?) {

    }

    companion object {
        /**
         * Implemented by the host activity to receive Message objects from its fragments.
         */
        interface OnFragmentInteractionListener {
            fun onFragmentInteraction(fragment: Fragment, message: Message)
        }

        const val FM_MOVE_NEXT_SCREEN = 1
        const val FM_MOVE_PREV_SCREEN = 2
        const val FM_SCROLL_START_END = 3
        const val FM_MAIN_TAB_ENTER = 4
        const val FM_RETRY_LOADING = 5
        
        const val FM_USER_MESSAGE = 1000

        /**
         * Missing arg1 and arg2 become -1, so a receiver cannot tell an omitted argument from an
         * explicit -1.
         */
        fun FM_MESSAGE(msgId: Int, arg1: Int? = null, arg2: Int? = null, obj: Any? = null): Message = Message().also {
            it.what = msgId
            it.arg1 = arg1 ?: -1
            it.arg2 = arg2 ?: -1
            it.obj = obj
        }
    }
}
