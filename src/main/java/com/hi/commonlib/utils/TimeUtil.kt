/*
 * Formats dates as yyyy-MM-dd HH:mm in the default locale; null gives an empty string.
 */
package com.hi.commonlib.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {
    fun formatDate(date: Date?): String =
            if (date == null) "" else SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date)
}
