/*
 * Exposes IfCrypto's encrypt and decrypt as static methods for Java callers, which get null on
 * failure.
 */
package com.zalmera.kolonbase.crypto

object JavaCrypto {
    @JvmStatic
    fun aesDecrypt(v: String): String? {
        return IfCrypto.decrypt(v)
    }

    @JvmStatic
    fun aesEncrypt(v: String): String? {
        return IfCrypto.encrypt(v)
    }
}
