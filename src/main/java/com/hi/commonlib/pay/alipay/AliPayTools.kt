package com.hi.commonlib.pay.alipay

import android.app.Activity
import com.hi.commonlib.pay.wechat.OnRequestListener

// SKELETON (lead): replaced by the money issue
object AliPayTools {
    fun aliPay(activity: Activity, orderInfo: String, listener: OnRequestListener) {}
}
