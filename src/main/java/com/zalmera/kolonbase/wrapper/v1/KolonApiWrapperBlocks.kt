/*
 * Builds the wrapper's work units in two shapes. The first is suspend () -> Unit blocks, which
 * capture their arguments and run the matching call only when invoked. The second is callback
 * objects built by the prepare functions, which carry the pre-login state from step to step.
 * Because of this, arguments are fixed when a block is built, but shared state such as KolonSSO
 * and KolonCore is read when it runs. Most blocks forward to a package-level function that is
 * named through an import alias or a fully qualified name, not left to name lookup inside the
 * receiver scope.
 */
package com.zalmera.kolonbase.wrapper.v1

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import androidx.fragment.app.FragmentManager
import com.zalmera.kolonbase.api.response.KLApiException
import com.zalmera.kolonbase.api.vo.LoginTokenResponse
import com.zalmera.kolonbase.api.vo.PermissionCheckResult
import com.zalmera.kolonbase.api.vo.UpdateCheckResult
import com.zalmera.kolonbase.api.vo.UserData
import com.zalmera.kolonbase.sso.KolonSSO
import com.zalmera.kolonbase.ui.notice.NoticeDialogArgs
import com.zalmera.kolonbase.ui.notice.NoticeWebViewDialogFragment
import com.zalmera.kolonbase.wrapper.CheckNormalNoticeFailure
import com.zalmera.kolonbase.wrapper.v1.simpleLogin as simpleLoginCall
import com.zalmera.kolonbase.wrapper.v1.simpleCheckAppPermission as simpleCheckAppPermissionCall
import com.zalmera.kolonbase.wrapper.v1.updateApk as updateApkCall
import com.zalmera.kolonbase.wrapper.v1.updateDeviceInfoWithoutToken as updateDeviceInfoWithoutTokenCall
import com.zalmera.kolonbase.wrapper.v1.updateFcmInfoWithoutToken as updateFcmInfoWithoutTokenCall
import timber.log.Timber

/*
 * The steps of KolonApiWrapper: each public call hands one of these blocks to executeCall, and the
 * pre-login chains go on from step to step through the callback classes of this package.
 */

internal fun KolonApiWrapper.preparePreLoginBlock(listener: KlApiListener.KlPreLoginListener, userId: String, activity: Activity,
    fragmentManager: FragmentManager, rootView: View, appVer: String, authority: String): (KLApiException?, Bitmap?) -> Unit =
    KolonApiWrapperPreparePreLogin(this, listener, userId, activity, fragmentManager, rootView, appVer, authority)

/**
 * The returned PreSimpleLoginStart is the first link of the simple chain. Later results reach its
 * listener through result.notice.start, as PreSimpleLoginLoginSuccess shows, so it must hold the
 * listener until the chain ends.
 */
internal fun KolonApiWrapper.preparePreSimpleLoginBusinessBlock(listener: KlApiListener.KlPreSimpleLoginListener, userId: String,
    activity: Activity, fragmentManager: FragmentManager, rootView: View, appVer: String, authority: String, isAutoLogin: Boolean,
    password: String): (KLApiException?, Bitmap?) -> Unit =
    PreSimpleLoginStart(this, listener, userId, activity, fragmentManager, rootView, appVer, authority, isAutoLogin, password)

/**
 * Its shape, (KLApiException?) -> Unit, matches the done of normalNoticeBlock, where null means
 * the notices were shown and the step finished.
 */
internal fun KolonApiWrapper.preparePreSimpleLoginNoticeBlock(listener: KlApiListener.KlPreSimpleLoginListener, userId: String,
    activity: Activity, fragmentManager: FragmentManager, rootView: View, appVer: String, authority: String, isAutoLogin: Boolean,
    password: String): (KLApiException?) -> Unit =
    PreSimpleLoginDirect(this, listener, userId, activity, fragmentManager, rootView, appVer, authority, isAutoLogin, password)

/**
 * Unlike the business variant, it gets no rootView, appVer or authority, the values apkUpdateBlock
 * needs, so this chain cannot reach the update step.
 */
internal fun KolonApiWrapper.preparePreSimpleLoginSkipUpdateCheckBusinessBlock(listener: KlApiListener.KlPreSimpleLoginListener,
    userId: String, activity: Activity, fragmentManager: FragmentManager, isAutoLogin: Boolean, password: String): (KLApiException?, Bitmap?) -> Unit =
    PreSimpleLoginSkipUpdateStart(this, listener, userId, activity, fragmentManager, isAutoLogin, password)

/**
 * userId and password are both String, so swapping them still compiles. Here isAutoLogin comes
 * first, unlike the other prepare functions.
 */
internal fun KolonApiWrapper.preparePreSimpleLoginSkipUpdateCheckNoticeBlock(listener: KlApiListener.KlPreSimpleLoginListener,
    isAutoLogin: Boolean, userId: String, password: String): (KLApiException?) -> Unit =
    PreSimpleLoginSkipUpdateDirect(this, listener, isAutoLogin, userId, password)

/**
 * autoLoginYn is passed as text, as doLoginBlock passes "Y". On success this call gives UserData,
 * not the LoginTokenResponse of the token login.
 */
internal fun KolonApiWrapper.simpleLoginBlock(userId: String, password: String, autoLoginYn: String,
    success: (UserData) -> Unit, failed: (KLApiException) -> Unit): suspend () -> Unit =
    { simpleLoginCall(userId, password, autoLoginYn, success, failed) }

/** The business (splash) image: done gets the image, or the error and no image. */
internal fun KolonApiWrapper.businessImageBlock(done: (KLApiException?, Bitmap?) -> Unit): suspend () -> Unit =
    { apiGetSplashInfo(DoBusinessImageSuccess(done), DoBusinessImageFailure(done)) }

/** The user's notices before login: they are shown, then done(null); a failed check gives done(error). */
internal fun KolonApiWrapper.normalNoticeBlock(userId: String, activity: Activity, fragmentManager: FragmentManager,
    done: (KLApiException?) -> Unit): suspend () -> Unit = {
    apiCheckNormalNotice(userId, { result ->
        showNotice(activity, fragmentManager, NoticeDialogArgs(NoticeWebViewDialogFragment.TYPE_BEFORE_LOGIN, result) {
            // done runs only when NoticeDialogArgs invokes this trailing lambda, not when the
            // check returns, so the next step waits on the notice dialog.
            done(null)
        })
    },
        CheckNormalNoticeFailure { done(it as KLApiException) })
}

/**
 * doApkUpdate is a plain package function, so the wrapper goes in explicitly as the first
 * argument. done is handed on unchanged.
 */
internal fun KolonApiWrapper.apkUpdateBlock(userId: String, appVer: String, activity: Activity, fragmentManager: FragmentManager,
    rootView: View, authority: String, done: (KLApiException?) -> Unit): suspend () -> Unit =
    { com.zalmera.kolonbase.wrapper.v1.doApkUpdate(this, userId, appVer, activity, fragmentManager, rootView, authority, done) }

/**
 * This follows the same pattern as apkUpdateBlock: the wrapper is passed explicitly and done goes
 * through for doAppPermission to call.
 */
internal fun KolonApiWrapper.appPermissionBlock(activity: Activity, fragmentManager: FragmentManager,
    done: (KLApiException?) -> Unit): suspend () -> Unit =
    { com.zalmera.kolonbase.wrapper.v1.doAppPermission(this, activity, fragmentManager, done) }

/** Registers this device (model, platform) for the logged-in user. */
internal fun KolonApiWrapper.deviceRegBlock(done: (KLApiException?) -> Unit): suspend () -> Unit =
    { apiUpdateDeviceInfoWithoutToken({ done(null) }, { done(it) }, com.zalmera.kolonbase.KolonCore.getUserAccount() ?: "") }

/**
 * Auto login: with auto login on and a stored ID and password, the token login runs with them;
 * otherwise goLogin hands over to the login screen.
 */
internal fun KolonApiWrapper.doLoginBlock(goLogin: () -> Unit, success: (LoginTokenResponse) -> Unit,
    failed: (KLApiException) -> Unit): suspend () -> Unit = {
    val info = KolonSSO.getInstance().getLoginInfo()
    val userId = info?.userId
    val password = info?.password
    if (info != null && info.isAutoLogin && !userId.isNullOrEmpty() && !password.isNullOrEmpty()) {
        // "Y" is fixed because this branch needs auto login on. The isNullOrEmpty checks
        // smart-cast userId and password to non-null String.
        apiGetOAuthToken(userId, password, "Y", success, failed)
    } else {
        // This branch is reached when there is no stored info, auto login is off, or either value
        // is null or empty. For example, auto login on with an empty password lands here.
        Timber.i("[LOGIN] no auto login, go to the login screen")
        // Only goLogin runs on this path; neither success nor failed is called.
        goLogin()
    }
}

/**
 * The five identifying strings may be null and are forwarded unchanged. success takes no value,
 * unlike normalNoticeBlock's done(null).
 */
internal fun KolonApiWrapper.checkAzureNoticeBlock(userId: String?, company: String?, depart: String?, appId: String?, appGrpId: String?,
    activity: Activity, fragmentManager: FragmentManager, success: () -> Unit, failed: (KLApiException) -> Unit): suspend () -> Unit =
    { com.zalmera.kolonbase.wrapper.v1.checkAzureNotice(this, userId, company, depart, appId, appGrpId, activity, fragmentManager, success, failed) }

/**
 * run() executes the Runnable at once on the calling thread, without posting it, so the caller's
 * thread is the one that shows the dialog.
 */
internal fun showAzureNoticeDialog(context: Context, fragmentManager: FragmentManager, args: NoticeDialogArgs) =
    ShowAzureNoticeRunnable(context, fragmentManager, args).run()

/**
 * This is the same as showAzureNoticeDialog, using ShowNoticeRunnable.
 */
internal fun showNoticeDialog(context: Context, fragmentManager: FragmentManager, args: NoticeDialogArgs) =
    ShowNoticeRunnable(context, fragmentManager, args).run()

/**
 * done comes before userId, the reverse of the forwarded call. The userId comes from the caller,
 * not from KolonCore as in deviceRegBlock.
 */
internal fun KolonApiWrapper.updateDeviceInfoWithoutTokenBlock(done: (KLApiException?) -> Unit, userId: String): suspend () -> Unit =
    { updateDeviceInfoWithoutTokenCall(userId, done) }

/**
 * This sends the push token keyed by userId, whereas the login success path hands FCMManager the
 * access token.
 */
internal fun KolonApiWrapper.updateFcmInfoWithoutTokenBlock(fcmToken: String, userId: String, success: () -> Unit,
    failed: (KLApiException) -> Unit): suspend () -> Unit =
    { updateFcmInfoWithoutTokenCall(fcmToken, userId, success, failed) }

/**
 * The outcome reaches the caller through the KlAppUpdateListener, not through a done callback as
 * in apkUpdateBlock.
 */
internal fun KolonApiWrapper.updateApkBlock(userId: String, appVer: String, activity: Activity, fragmentManager: FragmentManager,
    rootView: View, authority: String, listener: KlApiListener.KlAppUpdateListener): suspend () -> Unit =
    { updateApkCall(userId, appVer, activity, fragmentManager, rootView, authority, listener) }

/**
 * A success value is cast to PermissionCheckResult. Any failure becomes a fresh KLApiException()
 * before SimpleCheckAppPermissionFailure sees it, so the original error detail is not passed on.
 */
internal fun KolonApiWrapper.simpleCheckAppPermissionBlock(userId: String, appId: String, success: (PermissionCheckResult) -> Unit,
    failed: () -> Unit): suspend () -> Unit =
    { simpleCheckAppPermissionCall(userId, appId, { SimpleCheckAppPermissionSuccess(success)(it as PermissionCheckResult) },
        { SimpleCheckAppPermissionFailure(failed)(KLApiException()) }) }

/**
 * Results go to the post-login listener, not to a done callback.
 */
internal fun KolonApiWrapper.preparePostLoginBlock(userId: String, activity: Activity, fragmentManager: FragmentManager,
    listener: KlApiListener.KlPostLoginListener): suspend () -> Unit =
    { kolonApiWrapperPreparePostLogin(userId, activity, fragmentManager, listener) }

internal fun KolonApiWrapper.postUserOpinionBlock(opinion: String, listener: KlApiListener.KlUserOpinionResultListener): suspend () -> Unit =
    { kolonApiWrapperPostUserOpinion(opinion, listener) }

/**
 * Besides the credentials and the auto-login flag, the arguments match those of
 * KolonApiWrapperLoginSuccess and KolonApiWrapperLoginError.
 */
internal fun KolonApiWrapper.loginBlock(isAutoLogin: Boolean, userId: String, password: String, listener: KlApiListener.KlLoginListener,
    activity: Activity, fragmentManager: FragmentManager, isSaveId: Boolean): suspend () -> Unit =
    { kolonApiWrapperLogin(isAutoLogin, userId, password, listener, activity, fragmentManager, isSaveId) }

/**
 * success receives an UpdateCheckResult and failed receives a KLApiException.
 */
internal fun KolonApiWrapper.checkAppUpdateInfoBlock(versionNo: String, userId: String, devId: String,
    success: (UpdateCheckResult) -> Unit, failed: (KLApiException) -> Unit): suspend () -> Unit =
    { com.zalmera.kolonbase.wrapper.v1.checkAppUpdateInfo(versionNo, userId, devId, success, failed) }
