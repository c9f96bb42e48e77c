package com.zalmera.kolonbase.api.vo

/**
 * Login request holding account, password and auto-login flag as plain strings.
 */
data class  SimpleLoginRequest(
    val userAccount:String,
    val passwd:String,
    val autoLoginYn:String
)
