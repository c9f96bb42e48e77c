/*
 * Shows an OK/cancel message dialog from a CommonDialogData on the CommonDialogFragment base.
 * initialize binds the data, makes the description scrollable and centres it when asked. Both
 * buttons run their optional callback and then dismiss. Unlike the no-title dialog, taps are not
 * debounced and the OK button is never hidden.
 */
package com.zalmera.kolonbase.ui.dialog

import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.databinding.FragmentCommonOkCancelDialogBinding

class CommonOkCancelDialogFragment :
    CommonDialogFragment<FragmentCommonOkCancelDialogBinding>(
        R.layout.fragment_common_ok_cancel_dialog
    ) {
    /**
     * Must be set through getInstance before the fragment is shown, because initialize closes the
     * dialog when it is missing.
     */
    lateinit var dialogData: CommonDialogData

    companion object {
        fun getInstance(data: CommonDialogData) =
            CommonOkCancelDialogFragment().apply { dialogData = data }
    }

    override fun observer() {
    }

    override fun initialize() {
        if (!::dialogData.isInitialized) {
            dismiss()
            return
        }

        binding.also { viewData ->
            viewData.noTitleDialogData = dialogData

            viewData.tvOk.setOnClickListener {
                dialogData.onClickOk?.invoke()
                this@CommonOkCancelDialogFragment.dismiss()
            }

            viewData.tvDesc.movementMethod = ScrollingMovementMethod()

            viewData.tvClose.setOnClickListener {
                dialogData.onClickClose?.invoke()
                this@CommonOkCancelDialogFragment.dismiss()
            }

            if (dialogData.isTextAlignCenter) {
                viewData.tvDesc.gravity = Gravity.CENTER
            }

        }
    }
}
