/*
 * Pairs a method name with a payload of any type; the three optional codes default to null.
 */
package com.zalmera.kolonbase.api.request

data class CommonRequest<T>(
    val methodName: String,
    val methodParam: T,
    val complexMethod: String? = null,
    val delegateType: String? = null,
    val methodCompanyCd: String? = null
)
