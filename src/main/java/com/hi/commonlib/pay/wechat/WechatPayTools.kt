/*
 * Builds a PayReq from the WechatPayModel fields and sends it through a WeChat API created for the
 * given app id.
 */
package com.hi.commonlib.pay.wechat

import android.app.Activity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付：把下单参数交给微信客户端；未安装微信时直接回调失败
 */
object WechatPayTools {
    fun doWXPay(activity: Activity, wxAppId: String?, payModel: WechatPayModel, listener: OnRequestListener) {
        val api = WXAPIFactory.createWXAPI(activity, wxAppId)
        // Checked before registering, so without the WeChat app the listener gets onError at once.
        if (!api.isWXAppInstalled) {
            listener.onError("未安装微信")
            return
        }
        api.registerApp(wxAppId)
        val req = PayReq()
        req.appId = payModel.appid
        req.partnerId = payModel.partnerid
        req.prepayId = payModel.prepayid
        req.packageValue = payModel.packageValue
        req.nonceStr = payModel.noncestr
        req.timeStamp = payModel.timestamp
        req.sign = payModel.sign
        // After sendReq this method calls no listener method.
        api.sendReq(req)
    }
}
