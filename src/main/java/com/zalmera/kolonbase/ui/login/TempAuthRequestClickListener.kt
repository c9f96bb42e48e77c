/*
 * Opens TempAuthRequestActivity with the current build type through the activity's result
 * launcher, so its result comes back to that launcher's callback. A second tap within intervalMs
 * is ignored because the shared canClick flag stays false until the delayed reset runs.
 */
package com.zalmera.kolonbase.ui.login

import android.content.Intent
import android.view.View
import java.util.concurrent.atomic.AtomicBoolean

class TempAuthRequestClickListener(
    private val canClick: AtomicBoolean,
    private val intervalMs: Long,
    private val activity: UserAuthCheckActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Ignore repeated clicks until the interval has passed
        if (canClick.getAndSet(false)) {
            v.postDelayed({ canClick.set(true) }, intervalMs)

            val intent = Intent(
                activity,
                TempAuthRequestActivity::class.java
            )
            intent.putExtra("build_type", activity.mBuildType)
            activity.activityResultLauncher.launch(intent)
        }
    }
}
