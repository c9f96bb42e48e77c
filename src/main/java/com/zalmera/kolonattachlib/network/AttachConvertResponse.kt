/*
 * Result that Gson parses from the body of the conversion POST's response.
 */
package com.zalmera.kolonattachlib.network

data class AttachConvertResponse(
    val resultDirPath: String,
    val fileName: String,
    val key: String)
