/*
 * Runs with Unit when the entered authentication number does not match. It shows a non-cancelable
 * dialog with an OK button and empty cancel text, and OK clears the number field.
 */
package com.zalmera.kolonbase.ui.login

import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.ui.dialog.CommonNoTitleDialogFragment
import com.zalmera.kolonbase.ui.dialog.CommonTitleDialogData

class CertMismatchObserver(private val activity: UserAuthCheckActivity) : (Unit) -> Unit
{
    override fun invoke(p1: Unit)
    {
        val title = activity.getString(R.string.common_login_cert_num_missmatch)
        val okBtnText = activity.getString(R.string.dialog_ok)
        val commonDialog = CommonNoTitleDialogFragment.getInstance(
            CommonTitleDialogData(
                titleText = null,
                bodyText =  title,
                okBtnText = okBtnText,
                cancelBtnText = "",
                {
                    activity.binding.etUserAuthNum.setText("")
                }
            )
        )

        commonDialog.isCancelable = false
        // This uses the same "time_out" tag as the expiry dialog in AuthCountDownTimer.
        commonDialog.show(activity.supportFragmentManager, "time_out")
    }
}
