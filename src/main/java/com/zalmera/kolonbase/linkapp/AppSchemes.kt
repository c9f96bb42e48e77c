package com.zalmera.kolonbase.linkapp

import com.zalmera.kolonbase.KolonCore
import com.zalmera.kolonbase.R

private const val DEV_POSTFIX = "dev"

// Dev builds append DEV_POSTFIX to scheme hosts and package names
internal val SCHEME_HOST =
    { schemes: String -> "$schemes${if (KolonCore.gIsDevApp) DEV_POSTFIX else ""}:" }
/**
 * Read on each call, so gIsDevApp set after load still applies. "abc" becomes "abcdev" in dev
 * builds.
 */
internal val PKG_NAME = { pkg: String -> "${pkg}${if (KolonCore.gIsDevApp) DEV_POSTFIX else ""}" }

internal val TALK_APP_ID = {if (KolonCore.gIsDevApp) "150" else "150"}

internal val KON_APP_ID = {if (KolonCore.gIsDevApp) "17" else "17"}

internal val ONEHR_APP_ID = {   if (KolonCore.gIsDevApp) "100" else "134"}

/**
 * One app of the group: its URL scheme, display name, package, app id in the app store of the
 * group (Kolon Apps) and its install page.
 */
data class AppScheme(
    val name: String,
    val scheme: String,
    val nameResId: Int,
    val packageName: String,
    val appid: String? = null,
    val url: String = "",
    val devUrl: String = ""
)

/**
 * The group's apps that the login library launches (LinkAppLaunch). A bare scheme ("name:") only
 * opens the app; a scheme with a path ("name://...") opens a screen in it. Built on each read, as
 * SCHEME_HOST and PKG_NAME read gIsDevApp.
 */
object AppSchemes {
    /** Kolon Apps' install page is the setting kolon_apps_install_url (the stand-in on this machine). */
    val APP_SCHEME_KOLON_APPS get() = installPage().let {
        AppScheme("Kolon Apps", SCHEME_HOST("kolonapps"), R.string.app_name_kolon_apps, PKG_NAME("com.zalmera.kolonapps"),
            url = it, devUrl = it)
    }
    val APP_SCHEME_TALK get() = AppScheme("Kolon Talk", SCHEME_HOST("kolontalk"), R.string.app_name_talk,
        PKG_NAME("com.zalmera.kolontalk"), appid = TALK_APP_ID())
    val APP_SCHEME_MAIL get() = AppScheme("Kolon Mail", SCHEME_HOST("kolonmail"), R.string.app_name_mail, PKG_NAME("com.zalmera.kolonmail"))
    val APP_SCHEME_KON get() = AppScheme("KON", SCHEME_HOST("kon"), R.string.app_name_kon, PKG_NAME("com.zalmera.kon"), appid = KON_APP_ID())
    val APP_SCHEME_SIGN get() = AppScheme("Kolon Sign", SCHEME_HOST("kolonsign"), R.string.app_name_sign, PKG_NAME("com.zalmera.kolonsign"))

    private val all get() = listOf(APP_SCHEME_KOLON_APPS, APP_SCHEME_TALK, APP_SCHEME_MAIL, APP_SCHEME_KON, APP_SCHEME_SIGN)

    private fun installPage() = KolonCore.gContext?.getString(R.string.kolon_apps_install_url) ?: ""

    /** True for a bare scheme ("kolontalk:"), which only starts the app. */
    fun isJustToExecuteApp(scheme: String): Boolean = scheme.endsWith(":") && !scheme.contains("/")

    /** The package of the group app with this scheme, or null for an unknown one. */
    fun toPackageName(url: String): String? = all.firstOrNull { it.scheme == url }?.packageName
}
