/*
 * Holds a login reply: access and refresh tokens, lifetime, scope, user.
 */
package com.zalmera.kolonbase.api.vo

data class LoginTokenResponse(
    val access_token: String,
    val token_type: String,
    val refresh_token: String,
    val expires_in: Long,
    val scope: String,
    val user: UserData,
    val jti: String
)
