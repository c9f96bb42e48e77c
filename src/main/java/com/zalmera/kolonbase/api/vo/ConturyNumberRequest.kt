/*
 * Request value whose single target field defaults to secureLogin when omitted.
 */
package com.zalmera.kolonbase.api.vo

data class ConturyNumberRequest(
    val target:String = "secureLogin"
)
