package com.zalmera.kolonbase.api.vo

/**
 * The logged-in user, as the login API returns it (basiclogin/auth, and `user` of the token
 * response). twoFactorAuth carries "Expire" when the secure-login setting has expired.
 */
data class UserData(
    val userAccount: String? = null,
    val userName: String? = null,
    val companyCd: String? = null,
    val companyName: String? = null,
    val deptCode: String? = null,
    val deptName: String? = null,
    val fullPath: String? = null,
    val birthDt: String? = null,
    val twoFactorAuth: String? = null,
    val commType: String? = null
)
