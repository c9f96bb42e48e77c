package com.zalmera.kolonbase.linkapp

import com.zalmera.kolonbase.KolonCore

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
