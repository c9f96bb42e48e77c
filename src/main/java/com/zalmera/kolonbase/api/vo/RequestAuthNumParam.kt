/*
 * Four non-null strings: user ID, nation number, phone number, request time.
 */
package com.zalmera.kolonbase.api.vo

data class RequestAuthNumParam(
    val userId: String,
    val nationNumber:String,
    val phoneNumber:String,
    val smsCertReqTime:String
)
