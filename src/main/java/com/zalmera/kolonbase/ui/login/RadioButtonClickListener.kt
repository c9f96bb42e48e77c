/*
 * Handles a click on the radio option by selecting TYPE_DEFAULT through radiobuttonChange. Repeat
 * clicks are blocked by canClick for intervalMs.
 */
package com.zalmera.kolonbase.ui.login

import android.view.View
import java.util.concurrent.atomic.AtomicBoolean

class RadioButtonClickListener(private val canClick: AtomicBoolean, private val intervalMs: Long, private val activity: UserAuthCheckActivity) : View.OnClickListener
{
    override fun onClick(clickView: View) {
        if (canClick.getAndSet(false))
        {
            clickView.postDelayed({ canClick.set(true) }, intervalMs)

            // The login type is re-applied only in the setting view, and only when
            // mCheckSettingValue is TYPE_DEFAULT after radiobuttonChange has run.
            activity.radiobuttonChange(activity.TYPE_DEFAULT)
            if(activity.isSettingView) {
                // 설정화면이고, 기본값 선택시 로그인 타입 설정
                if(activity.mCheckSettingValue == activity.TYPE_DEFAULT)
                    activity.setLoginType(true)
            }
        }
    }
}
