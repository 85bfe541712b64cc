/*
 * Decodes Base64 text to bytes with Android's default flags.
 */
package com.hi.commonlib.utils

import android.util.Base64

object Base64Util {
    fun decode(base64: String): ByteArray = Base64.decode(base64, Base64.DEFAULT)
}
