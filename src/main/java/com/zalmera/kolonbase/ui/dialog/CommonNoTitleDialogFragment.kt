/*
 * Shows a message dialog built from a CommonTitleDialogData that getInstance sets before the
 * fragment is shown. initialize binds that data to the layout and hides the OK button when its
 * text is empty. OK and close each run their optional callback and then dismiss. Cancelling by
 * back press or outside touch runs the data's onCancel callback instead.
 */
package com.zalmera.kolonbase.ui.dialog

import android.content.DialogInterface
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.databinding.FragmentCommonNoTitleDialogBinding
import com.zalmera.kolonbase.ui.common.base.BaseDialogFragment
import java.util.concurrent.atomic.AtomicBoolean

class CommonNoTitleDialogFragment :
    BaseDialogFragment<FragmentCommonNoTitleDialogBinding>(R.layout.fragment_common_no_title_dialog) {

    /**
     * Set only by getInstance and not restored, so an instance built any other way, such as one
     * the system recreates through the no-argument constructor, reaches initialize without it and
     * closes itself.
     */
    lateinit var dialogData: CommonTitleDialogData

    companion object {
        fun getInstance(data: CommonTitleDialogData) =
            CommonNoTitleDialogFragment().apply { dialogData = data }

        fun getInstance(data: CommonTitleDialogData, cancelAble: Boolean) =
            CommonNoTitleDialogFragment().apply {
                dialogData = data
                // With false, back press and outside touches no longer cancel the dialog, so
                // onCancel and its callback never run.
                setCancelable(cancelAble)
            }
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

            // MEMO : okText 가 없다면 버튼을 안보이게 함
            if (dialogData.okText == "") {
                viewData.tvOk.visibility = View.GONE
            }

            // 중복 클릭 방지: 클릭 후 300ms 동안 다음 클릭을 무시함
            val okCanClick = AtomicBoolean(true)
            viewData.tvOk.setOnClickListener { view ->
                if (okCanClick.getAndSet(false)) {
                    view.postDelayed({ okCanClick.set(true) }, 300L)
                    dialogData.onClickOk?.invoke()
                    this@CommonNoTitleDialogFragment.dismiss()
                }
            }

            val closeCanClick = AtomicBoolean(true)
            viewData.tvClose.setOnClickListener { view ->
                if (closeCanClick.getAndSet(false)) {
                    view.postDelayed({ closeCanClick.set(true) }, 300L)
                    dialogData.onClickClose?.invoke()
                    this@CommonNoTitleDialogFragment.dismiss()
                }
            }

            viewData.tvDesc.movementMethod = ScrollingMovementMethod()

            if (dialogData.isTextAlignCenter) {
                viewData.tvDesc.gravity = Gravity.CENTER
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        dialogData.onCancel?.invoke()
        super.onCancel(dialog)
    }
}
