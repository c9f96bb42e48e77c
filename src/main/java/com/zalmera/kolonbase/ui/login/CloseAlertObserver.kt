/*
 * Runs with Unit after temporary authentication succeeds: it stops the countdown and shows a
 * non-cancelable success dialog. On OK, the provider's common_user_id is checked with
 * checkExpireLoginUserId. If the check passes, the expiry authentication is completed, ID and PW
 * are stored, and the activity finishes with RESULT_OK; otherwise screenChange(false, false) is
 * called.
 */
package com.zalmera.kolonbase.ui.login

import android.app.Activity
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.sso.KolonSSO
import com.zalmera.kolonbase.ui.dialog.CommonNoTitleDialogFragment
import com.zalmera.kolonbase.ui.dialog.CommonTitleDialogData
import com.zalmera.ssolib.utils.SSOUtils

class CloseAlertObserver(private val activity: UserAuthCheckActivity) : (Unit) -> Unit
{
    override fun invoke(p1: Unit)
    {
        // Cancelling first keeps the timer's onFinish from showing the time-out dialog over this
        // one.
        activity.mCountDownTimer?.cancel()

        val title = activity.getString(R.string.common_login_temp_cert_success)
        val okBtnText = activity.getString(R.string.dialog_ok)
        val commonDialog = CommonNoTitleDialogFragment.getInstance(CommonTitleDialogData(null, title, okBtnText, null, {
            if(KolonSSO.getInstance().checkExpireLoginUserId(SSOUtils.getKolonProviderValue(activity.baseContext, "common_user_id", "", activity.mBuildType))) {
                KolonSSO.getInstance().expireUserAuthComplete(SSOUtils.getKolonProviderValue(activity.baseContext, "common_user_id", "", activity.mBuildType))
                // The ID and PW written to the provider come from KolonSSO's common_user_id and
                // common_user_pw values, each defaulting to an empty string.
                SSOUtils.putKolonProviderValue(activity.baseContext, "ID", KolonSSO.getInstance().getValue("common_user_id", ""), activity.mBuildType)
                SSOUtils.putKolonProviderValue(activity.baseContext, "PW", KolonSSO.getInstance().getValue("common_user_pw", ""), activity.mBuildType)
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } else{
                activity.screenChange(false, false)
            }
        }))

        commonDialog.isCancelable = false
        commonDialog.show(activity.supportFragmentManager, "close_alert")
    }
}
