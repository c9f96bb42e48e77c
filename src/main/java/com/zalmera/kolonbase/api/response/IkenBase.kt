/*
 * Wraps a coded response with its data and an optional nested child. Success depends only on the
 * top-level code, and each failure becomes a process error.
 */
package com.zalmera.kolonbase.api.response

open class IkenBase<DATA>(
    val code: String? = "",
    val message: String? = null,
    val data: DATA,
    val child: IkenBase<DATA>?) : HttpResponse {

    override fun getApiError(): KLApiException? =
        if (isSuccessful()) null else {
            val isChild = child != null
            // a child response's code is used as is, without falling back to the parent's
            val errorCode: String = if (child != null) child.code ?: "" else code ?: ""
            // For example, a child with null code and message under a parent with message "x"
            // yields code "" and message "x".
            val errorMessage: String? = child?.message ?: message ?: ""
            // Whether a child exists, not its code, decides between external and internal.
            if (isChild) KLApiProcessExternalException(errorMessage ?: "", errorCode) else KLApiProcessInternalException(errorMessage ?: "", errorCode)
        }

    override fun isSuccessful(): Boolean {
        return code in successfulCodes
    }

    override fun toString(): String {
        return "IkenBase(code=$code, message=$message, data=$data, child=$child)"
    }
}
