/*
 * Asks the server whether this app may run. On a denial, or on a rooted device when hckMng is set,
 * it shows an error dialog and ends the process. Otherwise it syncs the screenshot-block setting
 * and calls done with null.
 */
package com.zalmera.kolonbase.wrapper.v1

import android.app.Activity
import android.os.Process

import androidx.fragment.app.FragmentManager

import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.api.response.KLApiException
import com.zalmera.kolonbase.config.CoreConfig
import com.zalmera.kolonbase.ui.error.ErrorRenderer
import com.scottyab.rootbeer.RootBeer

import timber.log.Timber

suspend fun doAppPermission(
    wrapper: KolonApiWrapper,
    activity: Activity,
    fragmentManager: FragmentManager,
    done: (KLApiException?) -> Unit) {

    wrapper.apiCheckAppPermission({ permissionCheckResult ->

        // -1: no error message to show
        val textId = if(permissionCheckResult.accessApp == false) {
            // Only an explicit false denies access, so a null accessApp lets the app run.
            R.string.dialog_permission_error
        } else if(permissionCheckResult.hckMng == true && RootBeer(activity).isRooted) {
            R.string.apk_update_device_rooted
        } else {
            -1
        }

        if(textId != -1) {
            ErrorRenderer.showErrorDialogThread(fragmentManager, activity.getString(textId)) {
                // done is never called on this path because the process ends here.
                Process.killProcess(Process.myPid())
            }
        } else {
            if (CoreConfig.instance.isBlockScreenShot != permissionCheckResult.scrnshtPrevnt) {
                // A null scrnshtPrevnt is stored as false.
                CoreConfig.instance.isBlockScreenShot = (permissionCheckResult.scrnshtPrevnt == true)
            }

            done(null)
        }
    }) {
        Timber.w(it)
        done(it)
    }
}
