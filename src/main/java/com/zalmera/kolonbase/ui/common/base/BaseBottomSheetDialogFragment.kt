/*
 * Base for data-bound bottom sheet dialogs: onCreateView inflates layoutId into binding, then
 * onViewCreated makes the fragment the lifecycle owner and calls initialize and observer in that
 * order. Progress display goes to the host activity only when it is a BaseActivity. Toasts go
 * through toastTopDelay.
 */
package com.zalmera.kolonbase.ui.common.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalmera.kolonbase.ui.common.extension.toastTopDelay

/**
 * BottomSheetDialogFragment 기반 공통 BaseFragment
 *
 */
abstract class BaseBottomSheetDialogFragment<T: ViewDataBinding>(val layoutId: Int) : BottomSheetDialogFragment() {

    lateinit var binding: T

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        // Removes the background dimming behind the sheet.
        dialog?.window?.setDimAmount(0f)

        // binding is lateinit, so it must not be read before onCreateView assigns it here.
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false) as T
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding.lifecycleOwner = this
        initialize()
        observer()
    }

    abstract fun initialize()
    abstract fun observer()

    /**
     * dis/enable view and progress bar
     *
     * @param visible
     */
    fun displayProgress(visible: Boolean) {
        (requireActivity() as? BaseActivity)?.showProgress(visible)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     *
     * @param message toast message
     */
    fun showToast(message: String, isShort: Boolean = true) {
        toastTopDelay(message)
    }

    fun showToastInThread(message: String, isShort: Boolean = true) {
        // Posting to the main looper lets callers on other threads show a toast.
        Handler(Looper.getMainLooper()).post(Runnable { showToast(message, isShort) })
    }
}
