/*
 * Handles the back button of UserAuthCheckActivity, accepting one tap per intervalMs through the
 * shared canClick flag. In setting mode it either reruns setLoginType or closes the activity.
 * Otherwise it returns from step two to step one, or from step one reopens BaseCommonLoginActivity
 * with build_type and is_back set before finishing.
 */
package com.zalmera.kolonbase.ui.login

import android.content.Intent
import android.view.View
import java.util.concurrent.atomic.AtomicBoolean

class BackClickListener(
    private val canClick: AtomicBoolean,
    private val intervalMs: Long,
    private val activity: UserAuthCheckActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Ignore repeated clicks until the interval has passed
        if (canClick.getAndSet(false)) {
            // Clears the flag before doing any work and re-arms it on the view's message queue
            // after intervalMs, so taps in between fail getAndSet and do nothing.
            v.postDelayed({ canClick.set(true) }, intervalMs)

            if (activity.isSettingView) {
                // Only TYPE_DEFAULT keeps the activity open; any other checked value finishes it.
                if (activity.mCheckSettingValue == activity.TYPE_DEFAULT) {
                    activity.setLoginType()
                    return
                }
                activity.finish()
            } else {
                // From the second step, go back to the first step
                if (activity.binding.clUserAuthStep1.visibility != View.VISIBLE) {
                    activity.screenChange(
                        true,
                        true
                    )
                    return
                }

                val intent = Intent(
                    activity,
                    BaseCommonLoginActivity::class.java
                )
                intent.putExtra("build_type", activity.mBuildType)
                intent.putExtra("is_back", true)
                activity.startActivity(intent)
                activity.finish()
            }
        }
    }
}
