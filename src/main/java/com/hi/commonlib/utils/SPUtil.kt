/*
 * Reads and writes the app's single private preferences file, fetched from appContext on each
 * access.
 */
package com.hi.commonlib.utils

import android.content.Context
import com.hi.commonlib.BaseApplication

object SPUtil {
    private val sp get() = BaseApplication.appContext.getSharedPreferences("hi_read", Context.MODE_PRIVATE)

    /**
     * Returns null when the key is absent; the overload below returns the given default instead.
     */
    fun getString(key: String): String? = sp.getString(key, null)

    fun getString(key: String, default: String): String = sp.getString(key, default) ?: default

    /**
     * apply writes to disk asynchronously, but the new value is visible to the next read at once.
     */
    fun putString(key: String, value: String) = sp.edit().putString(key, value).apply()

    fun getInt(key: String, default: Int = 0): Int = sp.getInt(key, default)

    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun getBoolean(key: String, default: Boolean): Boolean = sp.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
}
