/*
 * A click handler that calls setLoginType() on the activity at most once per intervalMs.
 * getAndSet(false) admits one click, and the delayed post restores canClick.
 */
package com.zalmera.kolonbase.ui.login

import android.view.View
import java.util.concurrent.atomic.AtomicBoolean

class LoginTypeClickListener(private val canClick: AtomicBoolean, private val intervalMs: Long, private val activity: UserAuthCheckActivity) : View.OnClickListener
{
    override fun onClick(clickView: View) {
        if (canClick.getAndSet(false))
        {
            clickView.postDelayed({ canClick.set(true) }, intervalMs)

            activity.setLoginType()
        }
    }
}
