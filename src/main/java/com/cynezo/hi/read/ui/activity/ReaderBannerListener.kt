/*
 * Passes banner ad events from two ad SDKs on to the reader activity. On the Toutiao path, a
 * loaded banner's view is put into the activity's ad container, and its clicks and impressions are
 * reported. On the Tencent path, only exposure and clicks are reported and no-ad errors are
 * logged. The remaining callbacks do nothing.
 */
package com.cynezo.hi.read.ui.activity

import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.TTBannerAd
import com.orhanobut.logger.Logger
import com.qq.e.comm.util.AdError
import com.cynezo.adlib.CommBannerListener
import com.cynezo.hi.read.R

class ReaderBannerListener(val activity: ReaderActivity) : CommBannerListener() {


    override fun onBannerAdLoad(ad: TTBannerAd?) {
        //获取广告视图并展示
        if (ad == null) {
            return
        }
        val bannerView = ad.bannerView
        // When the ad has no view, nothing is shown and no interaction listener is registered.
        if (bannerView != null) {

            // The interval is given in milliseconds, so 30 * 1000 rotates the banner every 30
            // seconds.
            ad.setSlideIntervalTime(30 * 1000)
            // The container is cleared first so that a newly loaded banner replaces the old one
            // instead of sitting beside it.
            activity.findViewById<FrameLayout>(R.id.ad_container).removeAllViews()
            activity.findViewById<FrameLayout>(R.id.ad_container).addView(bannerView)
            //设置广告互动监听回调
            ad.setBannerInteractionListener(object : TTBannerAd.AdInteractionListener {
                override fun onAdClicked(view: View, type: Int) {
                    activity.contentAdRespondedNotify("clicked", "Toutiao")
                }

                override fun onAdShow(view: View, type: Int) {
                    activity.contentAdRespondedNotify("exposure", "Toutiao")
                }
            })
        }
    }


    override fun onADExposure() {
        activity.contentAdRespondedNotify("exposure", "Tencent")
    }

    override fun onADLeftApplication() {

    }

    override fun onADOpenOverlay() {

    }

    override fun onADClicked() {
        activity.contentAdRespondedNotify("clicked", "Tencent")
    }

    override fun onADClosed() {

    }

    override fun onADCloseOverlay() {

    }

    override fun onADReceive() {

    }

    /**
     * The error is null-safe, so a missing error logs the text with "null" appended.
     */
    override fun onNoAD(error: AdError?) {
        Logger.d("腾讯广告Banner错误" + error?.errorMsg)
    }


    override fun onError(code: Int, msg: String?) {

    }

}
