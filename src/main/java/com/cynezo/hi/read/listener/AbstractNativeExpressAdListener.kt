/*
 * Gives every callback of the Tencent ad SDK's native express ad listener an empty body, so a
 * subclass overrides only the events it cares about and every other event is silently ignored.
 */
package com.cynezo.hi.read.listener

import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError

/**
 * The class is abstract although no member is abstract, so it must be subclassed, for example as
 * an anonymous object. All parameters are nullable, so overrides must handle null views, errors
 * and lists.
 */
abstract class AbstractNativeExpressAdListener : NativeExpressAD.NativeExpressADListener {
    /**
     * 广告曝光的回调
     */
    override fun onADExposure(adView: NativeExpressADView?) {

    }

    /**
     * 加载失败
     */
    override fun onNoAD(adError: AdError?) {

    }

    /**
     * 广告关闭的回调
     */
    override fun onADClosed(adView: NativeExpressADView?) {

    }

    /**
     * 点击事件的回调
     */
    override fun onADClicked(adView: NativeExpressADView?) {

    }

    /**
     *广告点进去的效果页面打开的回调
     */
    override fun onADLeftApplication(adView: NativeExpressADView?) {

    }

    /**
     * 广告相关数据就加载成功的回调
     */
    override fun onADLoaded(adList: List<NativeExpressADView?>?) {
    }

    /**
     *广告再次点进去的时候打开的回调
     */
    override fun onADOpenOverlay(adView: NativeExpressADView?) {
    }

    /**
     *广告再次点进去的时候关闭的回调
     */
    override fun onADCloseOverlay(adView: NativeExpressADView?) {
    }

    /**
     *广告展示成功的回调
     */
    override fun onRenderSuccess(adView: NativeExpressADView?) {
    }

    /**
     * 广告展示失败的回调
     */
    override fun onRenderFail(adView: NativeExpressADView?) {
    }
}
