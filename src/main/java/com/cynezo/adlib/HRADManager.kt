/*
 * Routes splash, banner and native ad requests to the Tencent or Toutiao SDK based on the bean's
 * gateway string. Each public fetch method picks Tencent only when gateway equals "Tencent", and
 * any other value goes to Toutiao. The Tencent paths build SDK objects from bean.appid and
 * bean.postid and start loading at once. The Toutiao paths set the app id and name on the factory
 * instance, create a TTAdNative from TTAdManagerHolder using TTADInit.appContext, and load through
 * an AdSlot. Results reach callers through the listener passed in, which is why the Comm listener
 * types implement both SDKs' callbacks.
 */
package com.cynezo.adlib

import android.app.Activity
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdManagerFactory
import com.bytedance.sdk.openadsdk.TTAdNative
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.ads.cfg.BrowserType
import com.qq.e.ads.cfg.VideoOption
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.cynezo.adlib.toutiao.TTADInit
import com.cynezo.adlib.toutiao.TTAdManagerHolder

object HRADManager {

    fun fetchSplashAD(
        bean: AdBean,
        activity: Activity,
        adContainer: ViewGroup, splashADListener: CommSplashADListener
    ){
        // The match is exact and case-sensitive, so "tencent" or an empty gateway takes the
        // Toutiao branch.
        when(bean.gateway){
            "Tencent"->{
                fetchTencentSplashAD(activity,adContainer,splashADListener,bean)
            }
            else->{
                // adContainer is not passed on here, so displaying the Toutiao splash is left to
                // the listener's callbacks.
                fetchTTSplashAD(activity,splashADListener,bean)
            }
        }
    }

    fun fetchBannerAD(
        bean: AdBean,
        activity: Activity,
        adContainer: ViewGroup, bannerADListener: CommBannerListener
    ): Any? {
        // Returns the UnifiedBannerView for Tencent but Unit for Toutiao, because fetchTTBannerAd
        // returns nothing, so callers must type-check the result.
        return when(bean.gateway){
            "Tencent"->{
                fetchTencentBannerAD(activity,adContainer,bannerADListener,bean)
            }
            else->{
                fetchTTBannerAd(activity, bannerADListener, bean)
            }
        }
    }

    fun fetchNativeAD(
        bean: AdBean,
        activity: Activity,
        adContainer: ViewGroup, nativeListener: CommNativeListener
    ): Any? {
        // Returns the NativeExpressAD for Tencent and Unit for Toutiao, and adContainer is not
        // used on either path.
        return when(bean.gateway){
            "Tencent"->{
                fetchTencentNativeExpressAD(
                    activity,
                    nativeListener, bean)
            }
            else->{
                // Toutiao native requests go through loadBannerAd with a larger 600x500 image
                // size, so the listener's Toutiao banner callbacks receive them.
                fetchTTNativeAd(activity, nativeListener,bean)
            }
        }
    }


    @JvmStatic
    fun fetchTencentNativeExpressAD(
        activity: Activity,
        nativeExpressADListener: NativeExpressAD.NativeExpressADListener, bean: AdBean
    ): NativeExpressAD {
        // -1 = full width, -2 = auto height
        val nativeExpressAD = NativeExpressAD(activity, ADSize(-1, -2), bean.appid,bean.postid, nativeExpressADListener)
        // Ad clicks open in the SDK's in-app browser.
        nativeExpressAD.setBrowserType(BrowserType.Inner)
        nativeExpressAD.setVideoOption(
            VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true).build()
        )
        // Requests a single ad, which is delivered to the listener rather than returned here.
        nativeExpressAD.loadAD(1)
        return nativeExpressAD
    }
    private fun fetchTencentSplashAD(
        activity: Activity,
        adContainer: ViewGroup,
        splashADListener: SplashADListener, bean: AdBean
    ): SplashAD {
        // Constructing SplashAD with the container starts the fetch, and the final argument, 5000,
        // is passed as the SDK's fetch delay.
        return SplashAD(activity, adContainer, bean.appid,bean.postid, splashADListener, 5000)
    }

    private fun fetchTencentBannerAD(
        activity: Activity,
        adContainer: ViewGroup,
        bannerADListener: UnifiedBannerADListener, bean: AdBean,  refreshTime: Int = 30
    ): UnifiedBannerView {
        val bannerView = UnifiedBannerView(activity, bean.appid,bean.postid, bannerADListener)
        // The refresh interval defaults to 30 when callers omit it, as every caller here does.
        bannerView.setRefresh(refreshTime)
        // Clearing the container first keeps a repeated fetch from stacking a new banner on top of
        // an earlier one.
        adContainer.removeAllViews()
        adContainer.addView(bannerView)
        // Loading starts only after the view is attached, so it is already in the hierarchy when
        // the ad arrives.
        bannerView.loadAD()
        return bannerView
    }

    private fun fetchTTSplashAD(
        activity: Activity,
        splashADListener: TTAdNative.SplashAdListener, bean: AdBean){
        // apply sets the app id and name on the factory instance, and the returned reference
        // itself is not read afterwards.
        val mTTAdManager: TTAdManager = TTAdManagerFactory.getInstance(activity).apply {
            setAppId(bean.appid)
            setName(bean.appname)
        }
        // The TTAdNative comes from the holder instance built on TTADInit.appContext, but it is
        // bound to the calling activity.
        val mTTAdNative: TTAdNative = TTAdManagerHolder.getInstance(TTADInit.appContext).createAdNative(activity)
        // A 1080x1920 accepted image size asks for a portrait, full-screen splash.
        val builder = AdSlot.Builder().setCodeId(bean.postid).setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
        // The third argument, 2000, is the splash load timeout in milliseconds.
        mTTAdNative.loadSplashAd(builder.build(), splashADListener, 2000)
    }
    private fun fetchTTBannerAd(activity: Activity, bannerADListener: TTAdNative.BannerAdListener,  bean: AdBean) {
        val mTTAdManager: TTAdManager = TTAdManagerFactory.getInstance(activity).apply {
            setAppId(bean.appid)
            setName(bean.appname)
        }
        val mTTAdNative: TTAdNative = TTAdManagerHolder.getInstance(TTADInit.appContext).createAdNative(activity)
        // A 600x260 accepted image size is requested for the banner.
        val builder = AdSlot.Builder().setCodeId(bean.postid).setSupportDeepLink(true)
            .setImageAcceptedSize(600, 260)
        val adSlot: AdSlot = builder.build()
        // The result reaches the caller only through bannerADListener, since nothing is returned.
        mTTAdNative.loadBannerAd(adSlot, bannerADListener)
    }
    private fun fetchTTNativeAd(activity: Activity, bannerADListener: TTAdNative.BannerAdListener,  bean: AdBean) {
        val mTTAdManager: TTAdManager = TTAdManagerFactory.getInstance(activity).apply {
            setAppId(bean.appid)
            setName(bean.appname)
        }
        val mTTAdNative: TTAdNative = TTAdManagerHolder.getInstance(TTADInit.appContext).createAdNative(activity)
        val builder = AdSlot.Builder().setCodeId(bean.postid).setSupportDeepLink(true)
            .setImageAcceptedSize(600, 500)
        val adSlot: AdSlot = builder.build()
        mTTAdNative.loadBannerAd(adSlot, bannerADListener)
    }


}
