/*
 * Decrypts Base64 ciphertext with AES, using the key string's UTF-8 bytes as the key.
 */
package com.hi.commonlib.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * 章节内容解密：Base64 文本，AES/ECB/PKCS5Padding，密钥为 UTF-8 的 16 位字符串
 */
object AesUtils {
    @JvmStatic
    fun decrypt(content: String, key: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"))
        // A wrong key or corrupt data makes doFinal throw instead of returning text.
        return String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)))
    }
}
