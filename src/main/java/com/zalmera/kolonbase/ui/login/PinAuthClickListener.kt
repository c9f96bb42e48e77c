/*
 * Selects PIN as the login type when its option is tapped, at most once per intervalMs. When
 * tvAuthNextStep is GONE the choice is also applied at once through setLoginType; when it is
 * VISIBLE or INVISIBLE only the radio state changes.
 */
package com.zalmera.kolonbase.ui.login

import android.view.View
import java.util.concurrent.atomic.AtomicBoolean

class PinAuthClickListener(
    private val canClick: AtomicBoolean,
    private val intervalMs: Long,
    private val activity: UserAuthCheckActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Ignore repeated clicks until the interval has passed
        if (canClick.getAndSet(false)) {
            v.postDelayed({ canClick.set(true) }, intervalMs)

            activity.radiobuttonChange(activity.TYPE_PIN)
            if (activity.binding.tvAuthNextStep.visibility == View.GONE) {
                activity.setLoginType()
            }
        }
    }
}
