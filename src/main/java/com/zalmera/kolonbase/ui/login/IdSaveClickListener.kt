/*
 * Toggles the ID-save checkbox, and clearing it also clears auto-save. Together with
 * AutoSaveClickListener, this keeps auto-save from staying on without ID save. In the setting view
 * with TYPE_DEFAULT chosen, it re-applies the login type.
 */
package com.zalmera.kolonbase.ui.login

import android.view.View
import android.widget.CheckBox
import com.zalmera.kolonbase.R
import java.util.concurrent.atomic.AtomicBoolean

class IdSaveClickListener(private val canClick: AtomicBoolean, private val intervalMs: Long, private val activity: UserAuthCheckActivity) : View.OnClickListener
{
    override fun onClick(clickView: View) {
        // Clicks are ignored until the posted reset restores canClick after intervalMs.
        if (canClick.getAndSet(false))
        {
            clickView.postDelayed({ canClick.set(true) }, intervalMs)

            activity.findViewById<CheckBox>(R.id.cb_id_save).isChecked = !activity.findViewById<CheckBox>(R.id.cb_id_save).isChecked
            if(!activity.findViewById<CheckBox>(R.id.cb_id_save).isChecked) {
                activity.findViewById<CheckBox>(R.id.cb_auto_save).setChecked(false)
            }
            if(activity.isSettingView) {
                // 설정화면이고, 기본값 선택시 로그인 타입 설정
                if(activity.mCheckSettingValue == activity.TYPE_DEFAULT)
                    activity.setLoginType(true)
            }
        }
    }
}
