/*
 * Shows an error message in a dialog with an OK button. The companion factories set errorData
 * before showNow, so initialize finds it when the dialog is first shown. initialize binds that
 * data to the layout and wires the OK button. A tap closes the dialog, then runs the optional
 * callback.
 */
package com.zalmera.kolonbase.ui.error

import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.databinding.FragmentCommonErrorDialogBinding
import com.zalmera.kolonbase.ui.common.base.BaseDialogFragment
import java.util.concurrent.atomic.AtomicBoolean

class CommonErrorDialogFragment :
    BaseDialogFragment<FragmentCommonErrorDialogBinding>(R.layout.fragment_common_error_dialog) {
    companion object {
        /**
         * Builds the dialog with no callback, and leaves cancelability at its default.
         */
        fun show(manager: FragmentManager, errorText: String, tag: String): CommonErrorDialogFragment {
            return CommonErrorDialogFragment().apply {
                errorData = CommonErrorDialogData(errorText = errorText)
                showNow(manager, tag)
            }
        }
        fun show2(manager: FragmentManager, errorText: String, onClickOK: (() -> Unit)?, tag: String, touchable:Boolean?): CommonErrorDialogFragment {
            return CommonErrorDialogFragment().apply {
                errorData = CommonErrorDialogData(errorText = errorText, onClickOK = onClickOK)
                // A null touchable falls back to true, so the dialog stays cancelable.
                setCancelable(touchable?: true)
                showNow(manager, tag)
            }
        }
    }
    lateinit var errorData: CommonErrorDialogData

    override fun initialize() {
        // Without the factories errorData is never set and reading it would throw, so the dialog
        // closes instead.
        if (!::errorData.isInitialized) {
            dismiss()
            return
        }
        binding.apply {
            errorDialogData = this@CommonErrorDialogFragment.errorData

            // The click listener and its delayed reset share this gate.
            val ab = AtomicBoolean(true);

            // ignore repeated taps for 300 ms
            binding.tvOk.setOnClickListener {v->
                if (ab.getAndSet(false)) {
                    v.postDelayed({ab.set(true)}, 300);

                    (v as TextView).run {
                        // Dismiss runs before the callback, so the callback sees the dialog
                        // already closing.
                        this@CommonErrorDialogFragment.dismiss()

                        if (errorData.onClickOK != null) {
                            errorData.onClickOK?.invoke()
                        }

                    }
                }
            }

        }
    }

    override fun observer() {

    }
}
