/*
 * Carries a user id with an SMS certification number and its request time.
 */
package com.zalmera.kolonbase.api.vo

data class ValidAuthNumParam (
        val userId : String,
        val smsCertNumber : String,
        val smsCertReqTime : String
)
