/*
 * Base for data-bound dialog fragments with an optional full-screen mode. onCreateDialog builds a
 * plain Dialog with a transparent window background, and when isFullScreen is true it also drops
 * the title and sets the window to MATCH_PARENT, which onStart applies again. onCreateView
 * inflates layoutId into binding, then onViewCreated sets the lifecycle owner and calls initialize
 * and then observer.
 */
package com.zalmera.kolonbase.ui.common.base

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment

/**
 * 전용 다이어로그 기반 공통 BaseFragment
 * 전체 스크린 활성 가능
 *
 */
abstract class BaseDialogFragment<T: ViewDataBinding>(val layoutId: Int, val isFullScreen: Boolean = false) : DialogFragment() {

    lateinit var binding: T

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = if (isFullScreen) {
            Dialog(requireContext()).apply {
                // requestWindowFeature must run before the dialog gets its content, which is why
                // it is called while the dialog is being built.
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                window?.run {
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    setLayout(MATCH_PARENT, MATCH_PARENT)
                }
            }
        } else {
            Dialog(requireContext()).apply {
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false) as T
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null && isFullScreen) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // The size is applied again in onStart, after the dialog has its content, so the
            // full-screen size is the one in effect when it is shown.
            dialog.window?.setLayout(width, height)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setting lifecycleOwner lets LiveData bound in the layout update the views.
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

}
