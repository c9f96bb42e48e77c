package com.zalmera.kolonbase.linkapp

import com.zalmera.kolonbase.R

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
 * opens the app; a scheme with a path ("name://...") opens a screen in it.
 */
object AppSchemes {
    val APP_SCHEME_KOLON_APPS = AppScheme("Kolon Apps", "kolonapps:", R.string.app_name_kolon_apps,
        "com.zalmera.kolonapps", url = "https://apps.example/kolonapps/install",
        devUrl = "https://apps.example/kolonapps/install-dev")
    val APP_SCHEME_TALK = AppScheme("Kolon Talk", "kolontalk:", R.string.app_name_talk, "com.zalmera.kolontalk", appid = "120")
    val APP_SCHEME_MAIL = AppScheme("Kolon Mail", "kolonmail:", R.string.app_name_mail, "com.zalmera.kolonmail", appid = "121")
    val APP_SCHEME_KON = AppScheme("KON", "kon:", R.string.app_name_kon, "com.zalmera.kon", appid = "122")
    val APP_SCHEME_SIGN = AppScheme("Kolon Sign", "kolonsign:", R.string.app_name_sign, "com.zalmera.kolonsign", appid = "123")

    private val all = listOf(APP_SCHEME_KOLON_APPS, APP_SCHEME_TALK, APP_SCHEME_MAIL, APP_SCHEME_KON, APP_SCHEME_SIGN)

    /** True for a bare scheme ("kolontalk:"), which only starts the app. */
    fun isJustToExecuteApp(scheme: String): Boolean = scheme.endsWith(":") && !scheme.contains("/")

    /** The package of the group app with this scheme, or null for an unknown one. */
    fun toPackageName(url: String): String? = all.firstOrNull { it.scheme == url }?.packageName
}
