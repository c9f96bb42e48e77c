/*
 * Drives the countdown shown while the user enters an authentication number. Each tick writes the
 * remaining time as mm:ss into the activity's tvAuthTimeCount view. On expiry it clears that view
 * and shows a message dialog whose OK action calls screenChange(true, true) on the activity.
 */
package com.zalmera.kolonbase.ui.login

import android.os.CountDownTimer
import androidx.core.content.ContextCompat
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.ui.dialog.CommonNoTitleDialogFragment
import com.zalmera.kolonbase.ui.dialog.CommonTitleDialogData
import java.util.concurrent.TimeUnit

class AuthCountDownTimer(private val activity: UserAuthCheckActivity, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval)
{
    override fun onFinish()
    {
        activity.binding.tvAuthTimeCount.text = ""
        val title = activity.getString(R.string.common_login_cert_num_fail)
        val okBtnText = activity.getString(R.string.dialog_ok)
        val commonDialog = CommonNoTitleDialogFragment.getInstance(CommonTitleDialogData(null, title, okBtnText, "", { activity.screenChange(true, true) }))

        // The dialog is not cancelable, so back or outside taps cannot dismiss it and the user
        // must press OK, which triggers screenChange.
        commonDialog.isCancelable = false
        commonDialog.show(activity.supportFragmentManager, "time_out")
    }

    override fun onTick(millisUntilFinished: Long)
    {
        val min = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
        // These are the seconds within the current minute: total seconds minus whole minutes in
        // seconds. For example, 125000 ms gives 2 min and 125 - 120 = 5 sec, shown as 02:05.
        val sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))

        val time = String.format("%02d:%02d", min, sec)

        // At or above one full minute the text uses the normal sub-text color. Below 60000 ms it
        // turns red, so 59999 ms shows 00:59 in red.
        if(millisUntilFinished >= 60000)
            activity.binding.tvAuthTimeCount.setTextColor(ContextCompat.getColor(activity.baseContext, R.color.base_daynight_sub_text_black))
        else
            activity.binding.tvAuthTimeCount.setTextColor(ContextCompat.getColor(activity.baseContext, R.color.base_red_color))

        activity.binding.tvAuthTimeCount.text = time
    }
}
