/*
 * Combines the Tencent and Toutiao banner callback contracts so one listener object serves either
 * network.
 */
package com.cynezo.adlib

import com.bytedance.sdk.openadsdk.TTAdNative
import com.qq.e.ads.banner2.UnifiedBannerADListener

abstract class CommBannerListener : UnifiedBannerADListener,TTAdNative.BannerAdListener{

}
