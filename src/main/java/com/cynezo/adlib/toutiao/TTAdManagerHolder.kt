/*
 * Returns the ad SDK's TTAdManager by passing the given Context to TTAdManagerFactory.getInstance
 * on every call.
 */
package com.cynezo.adlib.toutiao

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdManagerFactory

/**
 * 穿山甲 TTAdManager 的持有者
 */
object TTAdManagerHolder {
    fun getInstance(context: Context): TTAdManager = TTAdManagerFactory.getInstance(context)
}
