/*
 * Shows error dialogs through CommonErrorDialogFragment: each entry point picks a FragmentManager
 * and a message, then calls show or show2. Activity and fragment wrappers supply their own manager
 * and a default string resource. Process and network dialogs are gated by shared flags, which
 * their OK callbacks and an ON_DESTROY observer on the returned dialog reset. The Thread variants
 * post to the main looper, so the dialog appears after the caller returns.
 */
package com.zalmera.kolonbase.ui.error

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.api.response.KLApiException

object ErrorRenderer {
    /**
     * Default tags; login dialogs from showErrorDialogByActivity also default to the process tag.
     */
    private const val TAG_ERROR_DIALOG = "error_dialog"
    private const val TAG_NETWORK_ERROR_DIALOG = "error_network_dialog"
    private const val TAG_PROCESS_ERROR_DIALOG = "error_process_dialog"

    /**
     * Process-wide flags shared by every screen. While one is true, the matching dialog is not
     * shown again. Each is cleared when that dialog closes, by OK, back, an outside tap or
     * recreation.
     */
    private var isShowProcessError = false
    private var isShowNetworkError = false

    @JvmOverloads
    fun showErrorDialog(fragment: Fragment, failure: KLApiException, tag: String = TAG_ERROR_DIALOG) {
        // TextUtils.isEmpty is true for both null and "", so the !! only runs on a non-empty
        // message; either of those falls back to dialog_process_error. The child manager ties the
        // dialog to this fragment.
        CommonErrorDialogFragment.show(
            fragment.childFragmentManager, if(!TextUtils.isEmpty(failure.message)) failure.message!!
            else fragment.getString(R.string.dialog_process_error), tag)
    }
    /**
     * isTouch goes straight to show2; note that show2 takes onClickOK before tag.
     */
    @JvmOverloads
    fun showErrorDialog(fragmentManager: FragmentManager, message: String, tag: String = TAG_ERROR_DIALOG, onClickOK:(()->Unit)? = null,isTouch:Boolean? = true) {
        CommonErrorDialogFragment.show2(fragmentManager, message, onClickOK,tag,isTouch)
    }
    @JvmStatic
    fun showErrorDialogThread(fragmentManager: FragmentManager, message: String, tag: String = TAG_ERROR_DIALOG, onClickOK:(()->Unit)? = null) {
        // Dialogs must be shown from the main thread
        Handler(Looper.getMainLooper()).post {
            showErrorDialog(fragmentManager,message, tag,onClickOK)
        }
    }

    @JvmStatic
    fun showErrorDialogThreadTouchDisable(fragmentManager: FragmentManager, message: String, tag: String = TAG_ERROR_DIALOG, onClickOK:(()->Unit)? = null) {
        // Same as showErrorDialogThread, but passes false as isTouch.
        Handler(Looper.getMainLooper()).post {
            showErrorDialog(fragmentManager,message, tag,onClickOK,false)
        }
    }
    @JvmStatic
    @JvmOverloads
    fun showProcessErrorDialogByActivity(activity: AppCompatActivity, onClickOK:(()->Unit)? = null, tag: String = TAG_PROCESS_ERROR_DIALOG, message: String? = null) {
        // Only null falls back to the resource; unlike the KLApiException overload, "" is shown as
        // is.
        showProcessErrorDialog(
            activity.supportFragmentManager,
            message ?: activity.getString(R.string.dialog_process_error),
            onClickOK,
            tag
        )
    }

    @JvmStatic
    @JvmOverloads
    fun showProcessErrorDialogByFragment(fragment: Fragment, onClickOK:(()->Unit)? = null, tag: String = TAG_PROCESS_ERROR_DIALOG, message: String? = null) {
        showProcessErrorDialog(
            fragment.childFragmentManager,
            message ?: fragment.getString(R.string.dialog_process_error),
            onClickOK,
            tag
        )
    }

    @JvmStatic
    @JvmOverloads
    fun showProcessErrorDialog(fragmentManager: FragmentManager, message:String, onClickOK:(()->Unit)? = null, tag: String = TAG_PROCESS_ERROR_DIALOG) {
        // Repeated process errors are dropped until the first dialog closes.
        if (!isShowProcessError) {
            // The wrapper clears the flag before running the caller's callback, so a callback that
            // reports another process error is not dropped.
            CommonErrorDialogFragment.show2(fragmentManager, message, onClickOK = {
                isShowProcessError = false
                onClickOK?.invoke()
            },tag, true).lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) isShowProcessError = false
            })
            // Set after show2 returns, so a second call made before it closes is suppressed.
            isShowProcessError = true
        }
    }
    @JvmStatic
    @JvmOverloads
    fun showErrorDialogByActivity(activity: AppCompatActivity, onClickOK:(()->Unit)? = null, tag: String = TAG_PROCESS_ERROR_DIALOG, message: String, touchable:Boolean? = null) {
        // This does not go through the process-error gate; a null touchable becomes true.
        showLoginErrorDialog(activity.supportFragmentManager, message, onClickOK, tag, touchable ?: true)
    }
    @JvmStatic
    @JvmOverloads
    fun showLoginErrorDialog(fragmentManager: FragmentManager, message:String, onClickOK:(()->Unit)? = null, tag: String = TAG_PROCESS_ERROR_DIALOG, touchable:Boolean?) {
        // This is never gated by a flag, so every call reaches show2.
        CommonErrorDialogFragment.show2(fragmentManager, message, onClickOK = {
            onClickOK?.invoke()
        },tag, touchable ?: true)
    }
    @JvmStatic
    @JvmOverloads
    fun showNetworkErrorDialogByActivity(activity: AppCompatActivity, onClickOK:(()->Unit)? = null, tag: String = TAG_NETWORK_ERROR_DIALOG) {
        // Callers cannot choose the message; it is always dialog_network_error.
        showNetworkErrorDialog(activity.supportFragmentManager, activity.getString(R.string.dialog_network_error), onClickOK, tag)
    }

    @JvmStatic
    @JvmOverloads
    fun showNetworkErrorDialogNoTouchByActivity(activity: AppCompatActivity, onClickOK:(()->Unit)? = null, tag: String = TAG_NETWORK_ERROR_DIALOG) {
        showNoTouchNetworkErrorDialog(activity.supportFragmentManager, activity.getString(R.string.dialog_network_error), onClickOK, tag)
    }

    @JvmStatic
    @JvmOverloads
    fun showNetworkErrorDialogByFragment(fragment: Fragment, onClickOK:(()->Unit)? = null, tag: String = TAG_NETWORK_ERROR_DIALOG) {
        showNetworkErrorDialog(fragment.childFragmentManager, fragment.getString(R.string.dialog_network_error), onClickOK, tag)
    }
    @JvmStatic
    @JvmOverloads
    fun showNetworkErrorDialog(fragmentManager: FragmentManager, message:String, onClickOK:(()->Unit)? = null, tag: String = TAG_NETWORK_ERROR_DIALOG) {
        // isShowNetworkError is separate from isShowProcessError, so a network dialog and a
        // process dialog can be open at once.
        if (!isShowNetworkError) {
            CommonErrorDialogFragment.show2(fragmentManager, message, onClickOK = {
                isShowNetworkError = false
                onClickOK?.invoke()
            },tag, true).lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) isShowNetworkError = false
            })
            // As in the process branch, this is set after show2, so a later call made before the
            // dialog closes is skipped.
            isShowNetworkError = true
        }
    }
    @JvmStatic
    @JvmOverloads
    fun showNoTouchNetworkErrorDialog(fragmentManager: FragmentManager, message:String, onClickOK:(()->Unit)? = null, tag: String = TAG_NETWORK_ERROR_DIALOG) {
        // This neither checks nor sets isShowNetworkError, though its OK callback clears it; false
        // disables touch.
        CommonErrorDialogFragment.show2(fragmentManager, message, onClickOK = {
            isShowNetworkError = false
            onClickOK?.invoke()
        },tag,false)
    }
}
