/*
 * Wraps a method name with a non-null payload; complexMethod defaults to "Y".
 */
package com.zalmera.kolonbase.api.request

data class CommonComplexRequest<T : Any>(
    val methodName: String,
    val methodParam: T,
    val complexMethod: String = "Y"
)
