/*
 * Request body for the conversion POST; only filePath and fid must be supplied.
 */
package com.zalmera.kolonattachlib.network

data class AttachConvertRequest(val fileType : String = "URL",
                                val filePath : String,
                                val fid : String,
                                val convertType: Int = 1) {


}
