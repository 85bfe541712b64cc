/*
 * Builds request signatures and chapter keys from MD5 hex digests of text joined with a built-in
 * constant.
 */
package com.hi.commonlib.utils

import java.security.MessageDigest

/**
 * 请求签名与章节密钥。签名 = md5(url + SECRET)，章节 AES 密钥 = md5(stamp + SECRET) 的前 16 位。
 */
object SecretUtil {
    private const val SECRET = "hi_reader_v1"

    /** 秒级时间戳 */
    @JvmStatic
    fun stamp(): Long = System.currentTimeMillis() / 1000

    @JvmStatic
    fun sign(url: String): String = md5(url + SECRET)

    /** url?k1=v1&k2=v2，参数按 key 排序 */
    @JvmStatic
    fun getSignUrl(url: String, signInfo: Map<String, Any?>): String =
            url + "?" + signInfo.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }

    /**
     * Signs only the sorted query part: {b=2, a=1} becomes sign("?a=1&b=2"), and a null value
     * appears as the text null.
     */
    @JvmStatic
    fun getSignParams(params: Map<String, Any?>): String = sign(getSignUrl("", params))

    @JvmStatic
    fun calculateAESPKey(stamp: String): String = md5(stamp + SECRET).substring(0, 16)

    /**
     * Lowercase hex of the 16-byte digest, always 32 characters, which is why the AES key can take
     * its first 16.
     */
    private fun md5(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
