/*
 * Shows the activity's no-touch network error dialog through runOnUiThread, so the event may
 * arrive on any thread. Dismissing the dialog does nothing further.
 */
package com.zalmera.kolonbase.ui.login

import com.zalmera.kolonbase.ui.error.ErrorRenderer

class NetworkErrorObserver(private val activity: UserAuthCheckActivity) : (Unit) -> Unit {
    override fun invoke(p1: Unit)
    {
        activity.runOnUiThread{
            ErrorRenderer.showNetworkErrorDialogNoTouchByActivity(activity, {
                // do nothing
            })
        }
    }
}
