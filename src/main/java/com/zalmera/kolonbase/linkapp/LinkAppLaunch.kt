/*
 * Builds deep-link URIs for several companion apps and starts those apps, showing a fallback
 * prompt when a start fails. launchApp, launchAppForStore and launchAppGlobal all go through
 * launch, which first passes the current account to KolonSSO.instance.enableAppLink and then fires
 * either a package launch intent or a VIEW intent on the scheme. When launch throws, each of them
 * calls clearAppLink and picks its own fallback: launchApp shows a dialog about the
 * APP_SCHEME_KOLON_APPS package, launchAppForStore opens a market page, and launchAppGlobal offers
 * an APK install. The get*Scheme functions only format strings and start nothing.
 */
package com.zalmera.kolonbase.linkapp

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.View
import androidx.fragment.app.FragmentManager
import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.R
import com.zalmera.kolonbase.sso.KolonSSO
import com.zalmera.kolonbase.sso.instance
import com.zalmera.kolonbase.ui.appupdate.ApkUpdater
import com.zalmera.kolonbase.ui.dialog.CommonDialogData
import com.zalmera.kolonbase.ui.dialog.CommonOkCancelDialogFragment
import timber.log.Timber
import java.util.Locale

/**
 * Holds no state of its own; the state it shares lives in KolonSSO.instance (set by enableAppLink,
 * reset by clearAppLink) and in KolonCore (dev flag and cached credentials).
 */
object LinkAppLaunch {

    // Opens the Kolon Apps install page in Chrome, falling back to any browser
    private fun goKolonAppInstallPage(context: Context) {
        // gIsDevApp picks the dev URL, so dev builds open a different install page.
        val scheme =
            if (KolonCore.gIsDevApp) AppSchemes.APP_SCHEME_KOLON_APPS.devUrl
            else AppSchemes.APP_SCHEME_KOLON_APPS.url

        Timber.i("[launchApp]$scheme<<<<")

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scheme))
        // NEW_TASK is needed because the context may not be an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Restricting the intent to this package makes startActivity throw
        // ActivityNotFoundException when that browser is absent; the catch then retries without a
        // package so the system chooses a browser.
        intent.setPackage("com.android.chrome")
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val plainIntent = Intent(Intent.ACTION_VIEW, Uri.parse(scheme))
            plainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(plainIntent)
        }
    }

    /**
     * Asks for confirmation, then hands the download URL, expected size and file-provider
     * authority to ApkUpdater, which checks them before installing; the install result is only
     * logged.
     */
    private fun launchInsallApp(
        activity: Activity, rootView: View?, appName: String, childFragmentManager: FragmentManager,
        tag: String?, authority: String, alerMsg: String, okStr: String, cancelStr: String,
        appFileSize: String?, extrInstlltnUrlAddr: String
    ) {

        // alerMsg must hold a %s for the app name, e.g. "%s is required" with "Mail" gives "Mail
        // is required".
        val message = String.format(alerMsg, appName)
        CommonOkCancelDialogFragment.getInstance(
            CommonDialogData(message = message, positiveText = okStr, negativeText = cancelStr,
                okCallback = {
                    ApkUpdater.startAppInstallAfterCheckValidation(
                        appFileSize, extrInstlltnUrlAddr, activity, rootView, authority
                    ) { result ->
                        Timber.i("apk update result $result")
                    }
                })
        )
            .show(childFragmentManager, tag)
    }

    /**
     * Fallback used by launchApp: if the APP_SCHEME_KOLON_APPS package has no launch intent,
     * offers its install page; otherwise offers to open that app, passing appid along.
     */
    private fun launchKolonApps(
        context: Context,
        appName: String,
        childFragmentManager: FragmentManager,
        tag: String?,
        appid: String? = null
    ) {
        // A null launch intent is treated as "not installed".
        if (isAppInstalled(context, AppSchemes.APP_SCHEME_KOLON_APPS.packageName) == null) {
            // No launch will follow on this path, so the app-link state set by launch is reset
            // before prompting.
            KolonSSO.instance.clearAppLink()

            // Both branches open the install page on OK; only the message differs. "Kolon Apps" in
            // any case selects work_no_install_app, any other name selects work_no_app.
            with(if (appName.lowercase(Locale.getDefault()).contains("kolon apps")) {

                val message = String.format(
                    context.getString(R.string.work_no_install_app), appName
                )
                val okStr = context.getString(R.string.dialog_ok)
                val cancelStr = context.getString(R.string.dialog_cancel)

                CommonOkCancelDialogFragment.getInstance(
                    CommonDialogData(
                        message = message, positiveText = okStr, negativeText = cancelStr,
                        okCallback = {
                            goKolonAppInstallPage(context)
                        }
                    )
                )
            } else {
                val message = String.format(
                    context.getString(R.string.work_no_app), appName
                )
                val okStr = context.getString(R.string.dialog_ok)
                val cancelStr = context.getString(R.string.dialog_cancel)

                CommonOkCancelDialogFragment.getInstance(
                    CommonDialogData(
                        message = message, positiveText = okStr, negativeText = cancelStr,
                        okCallback = {
                            goKolonAppInstallPage(context)
                        }
                    )
                )
            }) {
                this.show(childFragmentManager, tag)
            }

        } else {
            // Package present: the OK button opens that app by scheme rather than by package.
            val message = String.format(
                context.getString(R.string.work_no_install_app), appName
            )
            val okStr = context.getString(R.string.dialog_ok)
            val cancelStr = context.getString(R.string.dialog_cancel)

            with(CommonOkCancelDialogFragment.getInstance(
                CommonDialogData(
                    message = message, positiveText = okStr, negativeText = cancelStr,
                    okCallback = {
                        try {
                            var tempScheme = AppSchemes.APP_SCHEME_KOLON_APPS.scheme
                            if (AppSchemes.isJustToExecuteApp(AppSchemes.APP_SCHEME_KOLON_APPS.scheme)) {
                                // If isJustToExecuteApp accepts the scheme, "//" is appended
                                // before the query; with appid "42" the URI becomes scheme +
                                // "//?appid=42".
                                tempScheme = "$tempScheme//"
                            }
                            if (appid != null) {
                                tempScheme = "$tempScheme?appid=$appid"
                            }

                            Timber.i("##robin launchKolonApps: tempScheme : $tempScheme")

                            val intent =
                                Intent(Intent.ACTION_VIEW, Uri.parse(tempScheme))
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(intent)
                        } catch (e: Exception) {
                            // A failed start only resets the app-link state; the user sees no
                            // further message.
                            KolonSSO.instance.clearAppLink()
                        }
                    }
                )
            )) {
                this.show(childFragmentManager, tag)
            }

        }
    }

    /**
     * Copies contentid and msn from the query of url into a KON app URI, leaving either empty when
     * absent.
     */
    fun getKONScheme(id: String, companyCode: String, url: String) : String {
        var contentid = ""
        var msn = ""
        // An empty url skips parsing, so the result ends in "contentid=&msn=".
        if (url.isNotEmpty()) {
            val uri = Uri.parse(url)
            // Uri.getQueryParameter throws UnsupportedOperationException for opaque URIs; the
            // catch keeps both values empty in that case.
            try {
                contentid = uri.getQueryParameter("contentid") ?: ""
                msn = uri.getQueryParameter("msn") ?: ""
            } catch (e: Exception) {
            }
        }

        // Example: id "a1", companyCode "C1", url query contentid=12&msn=3 gives the KON scheme
        // followed by "//?id=a1&companyCode=C1&contentid=12&msn=3"; values are inserted without
        // URL encoding.
        return String.format("%s//?id=%s&companyCode=%s&contentid=%s&msn=%s", AppSchemes.APP_SCHEME_KON.scheme, id, companyCode, contentid, msn)
    }

    fun getMailScheme(emailItemId: String, messageNo: String) : String {
        val itemId = emailItemId

        // messageNo is Base64-encoded from its ISO-8859-1 bytes; "ab" becomes "YWI=". NO_WRAP
        // keeps line breaks out of the URI.
        val tdUnEscped = Base64.encodeToString(messageNo.toByteArray(Charsets.ISO_8859_1), Base64.NO_WRAP)

        return String.format("%s//message/detail?ewsItemId=%s&mimeMessageId=%s", AppSchemes.APP_SCHEME_MAIL.scheme, itemId, tdUnEscped)
    }

    fun getSignScheme(guid: String) : String {
        // Only the part before the first "|" is used: "A1|B2" yields "A1", a guid without "|" is
        // used whole, and an empty guid yields "".
        val id = if (guid.isEmpty()) {""} else {guid.split("|")[0]}
        return String.format("%s//?applink=appsign:%s", AppSchemes.APP_SCHEME_SIGN.scheme, id)
    }

    fun getTalkScheme(id: String, companyCode: String) : String {
        // The type=profile parameter is fixed, so this URI always targets a profile view.
        return String.format("%s//?id=%s&companyCode=%s&type=profile", AppSchemes.APP_SCHEME_TALK.scheme, id, companyCode)
    }

    fun getTotalSignScheme(sysId: String, docId: String, menuId: String, param01: String, param02: String, param03: String, param04: String, param05: String) : String {
        // The URI puts menuId before docId, while the parameters list docId first; the argument
        // list is ordered to match the URI, so keep both in step when editing.
        return String.format("%s//?applink=appDetail&sysId=%s&menuId=%s&docId=%s&param01=%s&param02=%s&param03=%s&param04=%s&param05=%s",
            AppSchemes.APP_SCHEME_SIGN.scheme, sysId, menuId, docId, param01, param02, param03, param04, param05)
    }

    /**
     * Doubles as the installed check: a non-null launch intent means the package can be started,
     * and any exception is logged and reported as null.
     */
    fun isAppInstalled(context: Context, packageName: String): Intent? {
        return try {
            context.packageManager.getLaunchIntentForPackage(packageName)
        } catch (e: Exception) {
            Timber.w(e)
            null
        }
    }

    /**
     * Must run before any app start, since it arms the app link with the account the target app
     * will read.
     */
    fun launch(context: Context, scheme: String, packageName: String? = null, appid: String? = null) {
        with(com.zalmera.kolonbase.sso.KolonSSO.instance) {
            val acctId = getValue("ID", "")
            val accPw = getValue("PW", "")

            // Credentials held in KolonCore take precedence; the stored "ID"/"PW" values are used
            // only when those are null.
            enableAppLink(KolonCore.userAccount ?: acctId, KolonCore.userPassword ?: accPw)
        }

        if (packageName != null) {
            Timber.i("[launchApp] by packageName : $packageName")
            // When a package name is given, the scheme argument is ignored entirely.
            context.startActivity(context.packageManager.getLaunchIntentForPackage(packageName))
        } else {
            var tempScheme = scheme
            if (AppSchemes.isJustToExecuteApp(scheme)) {
                tempScheme = "$tempScheme//"
            }

            Timber.i("[launchApp] by scheme : $tempScheme")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(tempScheme))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // When no activity handles the URI, ActivityNotFoundException propagates to the
            // caller's catch, which drives every fallback below.
            context.startActivity(intent)
        }
    }

    /**
     * Tries a direct start and, on any exception, falls back to the launchKolonApps dialog.
     */
    fun launchApp(
        context: Context,
        url: String,
        appName: String,
        childFragmentManager: FragmentManager,
        tag: String?,
        packageName: String? = null,
        appid: String? = null) {
        Timber.i("[launchApp] url : $url")

        // For the app named like APP_SCHEME_TALK, its fixed appid replaces the caller's; this
        // value is used only in the fallback.
        val appid = if (AppSchemes.APP_SCHEME_TALK.name == appName) AppSchemes.APP_SCHEME_TALK.appid else appid

        try {
                if (AppSchemes.isJustToExecuteApp(url)) {
                    AppSchemes.toPackageName(url)?.let { pkgName ->
                        launch(context, url, pkgName)
                        // This return leaves launchApp, skipping the second launch; if
                        // toPackageName gives null, control falls through and uses the caller's
                        // packageName.
                        return
                    }
                }
                launch(context, url, packageName)

        } catch (e: Exception) {
            // Undoes the enableAppLink done inside launch before showing the fallback dialog.
            KolonSSO.instance.clearAppLink()
            Timber.w("[launchApp]$appName, $tag, exception=$e")

            launchKolonApps(context, appName, childFragmentManager, tag, appid)
        }
    }

    /**
     * Same start sequence as launchApp, but the fallback opens the store listing instead of a
     * dialog.
     */
    fun launchAppForStore(
        context: Context,
        url: String,
        appName: String,
        childFragmentManager: FragmentManager,
        tag: String?,
        packageName: String? = null,
        appid: String? = null) {
        Timber.i("[launchApp] url : $url")

        val appid = if (AppSchemes.APP_SCHEME_TALK.name == appName) AppSchemes.APP_SCHEME_TALK.appid else appid

        try {
            if (AppSchemes.isJustToExecuteApp(url)) {
                AppSchemes.toPackageName(url)?.let { pkgName ->
                    launch(context, url, pkgName)
                    return
                }
            }
            launch(context, url, packageName)

        } catch (e: Exception) {
            KolonSSO.instance.clearAppLink()
            Timber.w("[launchApp]$appName, $tag, exception=$e")

            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // The caller's packageName wins; otherwise the package is derived from the scheme
                // when isJustToExecuteApp accepts it.
                val storePackage = packageName
                    ?: if (AppSchemes.isJustToExecuteApp(url)) AppSchemes.toPackageName(url) else null
                intent.data = Uri.parse("market://details?id=$storePackage")
                context.startActivity(intent)
            } catch(e: Exception) {

            }

        }
    }

    /**
     * Starts by packageName or url as given, without deriving a package from the scheme, and
     * offers an APK install when that fails.
     */
    fun launchAppGlobal(activity: Activity, rootView: View?, context: Context, url: String, appName: String, childFragmentManager: FragmentManager,
                        tag: String?, packageName: String? = null, appid: String? = null, alerMsg: String,
                        okStr: String, cancelStr: String,
                        appFileSize: String?, extrInstlltnUrlAddr: String,
                        authority: String) {
        Timber.i("[launchApp] url : $url")

        try {
            launch(context, url, packageName)
        } catch (e: Exception) {
            KolonSSO.instance.clearAppLink()
            Timber.w("[launchApp]$appName, $tag, exception=$e")

            launchInsallApp(activity, rootView, appName, childFragmentManager, tag, authority,
                alerMsg, okStr, cancelStr, appFileSize, extrInstlltnUrlAddr)
        }
    }

    /**
     * Same flow as launchKolonApps, but the installed branch and the "Kolon Apps" branch use the
     * work_kon_install_app message.
     */
    fun launchKolonAppsForKon(
        context: Context,
        appName: String,
        childFragmentManager: FragmentManager,
        tag: String?,
        appid: String? = null
    ) {
        if (isAppInstalled(context, AppSchemes.APP_SCHEME_KOLON_APPS.packageName) == null) {
            KolonSSO.instance.clearAppLink()
            with(if (appName.lowercase(Locale.getDefault()).contains("kolon apps")) {

                val message = String.format(
                    context.getString(R.string.work_kon_install_app), appName
                )
                val okStr = context.getString(R.string.dialog_ok)
                val cancelStr = context.getString(R.string.dialog_cancel)

                CommonOkCancelDialogFragment.getInstance(
                    CommonDialogData(
                        message = message, positiveText = okStr, negativeText = cancelStr,
                        okCallback = {
                            goKolonAppInstallPage(context)
                        }
                    )
                )
            } else {
                val message = String.format(
                    context.getString(R.string.work_no_app), appName
                )
                val okStr = context.getString(R.string.dialog_ok)
                val cancelStr = context.getString(R.string.dialog_cancel)

                CommonOkCancelDialogFragment.getInstance(
                    CommonDialogData(
                        message = message, positiveText = okStr, negativeText = cancelStr,
                        okCallback = {
                            goKolonAppInstallPage(context)
                        }
                    )
                )
            }) {
                this.show(childFragmentManager, tag)
            }

        } else {
            val message = String.format(
                context.getString(R.string.work_kon_install_app), appName
            )
            val okStr = context.getString(R.string.dialog_ok)
            val cancelStr = context.getString(R.string.dialog_cancel)

            with(CommonOkCancelDialogFragment.getInstance(
                CommonDialogData(
                    message = message, positiveText = okStr, negativeText = cancelStr,
                    okCallback = {
                        try {
                            var tempScheme = AppSchemes.APP_SCHEME_KOLON_APPS.scheme
                            if (AppSchemes.isJustToExecuteApp(AppSchemes.APP_SCHEME_KOLON_APPS.scheme)) {
                                tempScheme = "$tempScheme//"
                            }
                            if (appid != null) {
                                tempScheme = "$tempScheme?appid=$appid"
                            }

                            Timber.i("##robin launchKolonApps: tempScheme : $tempScheme")

                            val intent =
                                Intent(Intent.ACTION_VIEW, Uri.parse(tempScheme))
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(intent)
                        } catch (e: Exception) {
                            KolonSSO.instance.clearAppLink()
                        }
                    }
                )
            )) {
                this.show(childFragmentManager, tag)
            }

        }
    }
}
