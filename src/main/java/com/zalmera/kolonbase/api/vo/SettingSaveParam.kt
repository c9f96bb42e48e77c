/*
 * Setting-save request: a user ID and a two-factor value, both strings.
 */
package com.zalmera.kolonbase.api.vo

data class SettingSaveParam(
    val userId:String,
    val twoFactorAuth:String
)
