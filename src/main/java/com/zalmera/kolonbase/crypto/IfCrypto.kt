/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a key built into
 * the object, and carries the ciphertext as URL-safe, unpadded, single-line Base64. Each call
 * builds a fresh Cipher, so no cipher state is shared between calls or threads. Any failure is
 * logged through Timber and returned as null.
 */
package com.zalmera.kolonbase.crypto

import android.util.Base64
import com.zalmera.kolonbase.KolonCore
import timber.log.Timber
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object IfCrypto {
    private const val CRYPTO_HASH = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER"

    private const val CRYPTO_ALGORITHM = "AES/CBC/PKCS5Padding"
    private const val CRYPTO_TYPE = "AES"
    /**
     * decrypt must decode with these same flags: URL_SAFE swaps + and / for - and _, NO_PADDING
     * drops the trailing =, and NO_WRAP keeps the output on one line.
     */
    private const val BASE64_OPTION = Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE

    const val CONTESTS_TYPE = "Content-Type"
    const val CONTESTS_TYPE_JSON = "application/json"

    fun isEnableCrypto(): Boolean = KolonCore.gEnableIFEncrypt

    fun isCryptoModeAll(): Boolean {
        return true
    }

    /**
     * 복호화 (Base64 to String)
     */
    fun decrypt(str: String): String? {
        return try {
            val inputBytes = str.toByteArray()
            val encryptedBytes = Base64.decode(inputBytes, BASE64_OPTION)
            // A wrong key or altered ciphertext usually fails the padding check here and ends as
            // null.
            val outBytes = cipher(Cipher.DECRYPT_MODE).doFinal(encryptedBytes)
            String(outBytes)
        } catch (error: Exception) {
            Timber.w(error)
            null
        }
    }

    /**
     * 암호화 (String to Base64)
     */
    fun encrypt(str: String): String? {
        return try {
            val inputBytes = str.toByteArray()
            val encryptBytes = cipher(Cipher.ENCRYPT_MODE).doFinal(inputBytes)
            Base64.encodeToString(encryptBytes, BASE64_OPTION)
        } catch (error: Exception) {
            Timber.w(error)
            null
        }
    }

    // The IV is the first 16 characters of the key.
    @Throws(InvalidAlgorithmParameterException::class, InvalidKeyException::class,
            NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    private fun cipher(opmode: Int): Cipher {
        val c = Cipher.getInstance(CRYPTO_ALGORITHM)
        // The key's byte length selects AES-128, -192 or -256, and any other length makes init
        // throw, which the callers turn into null.
        val sk = SecretKeySpec(CRYPTO_HASH.toByteArray(), CRYPTO_TYPE)
        val ivSpec = IvParameterSpec(CRYPTO_HASH.substring(0, 16).toByteArray())
        c.init(opmode, sk, ivSpec)
        return c
    }

}
