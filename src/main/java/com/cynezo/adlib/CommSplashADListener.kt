/*
 * A splash listener type that satisfies both the Toutiao and the Tencent splash callback
 * contracts.
 */
package com.cynezo.adlib

import com.bytedance.sdk.openadsdk.TTAdNative
import com.qq.e.ads.splash.SplashADListener

interface CommSplashADListener : TTAdNative.SplashAdListener, SplashADListener {

}
