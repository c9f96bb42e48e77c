/*
 * Gives a user id, the login action and its result, each as a code and a name.
 */
package com.zalmera.kolonbase.api.vo

data class LoginLogSaveParam(val userId: String,
                             val actionCd: String,
                             val actionNm: String,
                             val resultCd: String,
                             val resultNm: String)
