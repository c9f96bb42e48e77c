/*
 * Submits the certification number typed into etUserAuthNum for checking, together with the user
 * id stored in KolonSSO under common_user_id, then hides the keypad. The shared canClick flag
 * drops further taps until intervalMs has passed.
 */
package com.zalmera.kolonbase.ui.login

import android.view.View
import com.zalmera.kolonbase.sso.KolonSSO
import com.zalmera.kolonbase.ui.common.extension.hideKeypad
import java.util.concurrent.atomic.AtomicBoolean

class ValidCertNumClickListener(
    private val canClick: AtomicBoolean,
    private val intervalMs: Long,
    private val activity: UserAuthCheckActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Ignore repeated clicks until the interval has passed
        if (canClick.getAndSet(false)) {
            v.postDelayed({ canClick.set(true) }, intervalMs)

            val userId =
                KolonSSO.getInstance().getValue("common_user_id", "")
            // Surrounding spaces are trimmed; an empty entry is still passed to validCertNum.
            val validNum = activity.binding.etUserAuthNum.text.toString().trim()
            activity.viewModel.validCertNum(userId, validNum)
            hideKeypad(
                activity,
                activity.binding.etUserAuthNum
            )
        }
    }
}
