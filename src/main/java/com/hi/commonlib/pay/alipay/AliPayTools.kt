package com.hi.commonlib.pay.alipay

import android.app.Activity
import com.hi.commonlib.pay.wechat.OnRequestListener

// Stand-in for the shared library's Alipay wrapper (the Alipay SDK is not served by any registry): a plain billing
// stand-in that answers every order with resultStatus, "4000" (payment failed) unless a test sets it
// ("9000" paid, "6001" cancelled).
object AliPayTools {
    @JvmField
    var resultStatus = "4000"

    fun aliPay(activity: Activity, orderInfo: String, listener: OnRequestListener) {
        if (resultStatus == "9000") listener.onSuccess(resultStatus) else listener.onError(resultStatus)
    }
}
