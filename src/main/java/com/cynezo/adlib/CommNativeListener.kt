/*
 * A listener type covering Tencent native express callbacks and Toutiao banner callbacks.
 */
package com.cynezo.adlib

import com.bytedance.sdk.openadsdk.TTAdNative
import com.qq.e.ads.nativ.NativeExpressAD

interface CommNativeListener : NativeExpressAD.NativeExpressADListener,TTAdNative.BannerAdListener {

}
