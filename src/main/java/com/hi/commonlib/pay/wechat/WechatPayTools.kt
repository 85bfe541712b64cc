package com.hi.commonlib.pay.wechat

import android.app.Activity

// SKELETON (lead): replaced by the money issue
object WechatPayTools {
    fun doWXPay(activity: Activity, wxAppId: String?, payModel: WechatPayModel, listener: OnRequestListener) {}
}
