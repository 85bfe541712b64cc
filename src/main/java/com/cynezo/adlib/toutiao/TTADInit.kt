/*
 * Hands the ad SDK the application Context kept by BaseApplication.
 */
package com.cynezo.adlib.toutiao

import android.content.Context
import com.hi.commonlib.BaseApplication

/**
 * 穿山甲 SDK 使用的应用 Context
 */
object TTADInit {
    val appContext: Context
        get() = BaseApplication.appContext
}
