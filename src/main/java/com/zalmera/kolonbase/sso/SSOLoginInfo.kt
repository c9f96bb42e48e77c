/*
 * Holds the credentials and login option flags for single sign-on; isTryFailed is the only mutable
 * field and stays null until a caller assigns it.
 */
package com.zalmera.kolonbase.sso

data class SSOLoginInfo(val userId:String?,
                        val password:String?,
                        val isSaveId: Boolean = true,
                        val isAutoLogin: Boolean = true,
                        val isAppLink:Boolean= false,
                        var isTryFailed:Boolean? = null
)

// The flags as KolonCore.getSSOInfo reads them (it.isSaveId(), ...).
fun SSOLoginInfo.isSaveId() = isSaveId
fun SSOLoginInfo.isAutoLogin() = isAutoLogin
fun SSOLoginInfo.isAppLink() = isAppLink
/**
 * Returns the nullable field unchanged, so callers must handle null.
 */
fun SSOLoginInfo.isTryFailed() = isTryFailed
