package com.hi.commonlib.config

import com.hi.commonlib.utils.SPUtil

/**
 * App-wide flags kept in preferences.
 */
object AppConfig {

    /**
     * When the reader guide was finished; null until then.
     */
    fun getReaderGuide(): String? = SPUtil.getString("reader_guide")

    fun setReaderGuide(time: String) = SPUtil.putString("reader_guide", time)
}
