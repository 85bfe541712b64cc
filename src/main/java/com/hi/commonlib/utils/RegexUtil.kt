/*
 * Form validation helpers; isMin counts characters and accepts text exactly min long.
 */
package com.hi.commonlib.utils

object RegexUtil {
    /** 大陆手机号：1 开头的 11 位数字 */
    fun isMobileExact(phone: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(phone)

    fun isMin(text: String, min: Int): Boolean = text.length >= min
}
