/*
 * Toggles the auto-save checkbox on the activity and turns ID save on whenever auto-save ends up
 * checked. In the setting view it re-applies the login type when mCheckSettingValue is
 * TYPE_DEFAULT.
 */
package com.zalmera.kolonbase.ui.login

import android.view.View
import android.widget.CheckBox
import com.zalmera.kolonbase.R
import java.util.concurrent.atomic.AtomicBoolean

class AutoSaveClickListener(private val canClick: AtomicBoolean, private val intervalMs: Long, private val activity: UserAuthCheckActivity) : View.OnClickListener
{
    override fun onClick(clickView: View) {
        // getAndSet lets one click through and blocks later ones until the posted reset sets
        // canClick back to true after intervalMs.
        if (canClick.getAndSet(false))
        {
            clickView.postDelayed({ canClick.set(true) }, intervalMs)

            activity.findViewById<CheckBox>(R.id.cb_auto_save).isChecked = !activity.findViewById<CheckBox>(R.id.cb_auto_save).isChecked
            // Auto-save implies ID save, but unchecking auto-save leaves ID save as it is.
            if(activity.findViewById<CheckBox>(R.id.cb_auto_save).isChecked) {
                activity.findViewById<CheckBox>(R.id.cb_id_save).isChecked = true
            }
            if(activity.isSettingView) {
                // 설정화면이고, 기본값 선택시 로그인 타입 설정
                if(activity.mCheckSettingValue == activity.TYPE_DEFAULT)
                    activity.setLoginType(true)
            }
        }
    }
}
