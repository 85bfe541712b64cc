/*
 * Single entry point: the order string goes to payV2, whose result map is reduced to its
 * resultStatus before the listener sees it.
 */
package com.hi.commonlib.pay.alipay

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.hi.commonlib.pay.wechat.OnRequestListener
import com.hi.commonlib.utils.TransformUtils
import io.reactivex.Observable

/**
 * 支付宝支付：把订单串交给支付宝 SDK（在子线程调用），主线程回调结果；"9000" 为成功，其余交给 onError
 */
object AliPayTools {
    fun aliPay(activity: Activity, orderInfo: String, listener: OnRequestListener) {
        // A missing resultStatus becomes an empty string, which is not "9000" and so goes to
        // onError.
        Observable.fromCallable { PayTask(activity).payV2(orderInfo, true)["resultStatus"] ?: "" }
            .compose(TransformUtils.defaultSchedulers())
            .subscribe { resultStatus ->
                if (resultStatus == "9000") listener.onSuccess(resultStatus) else listener.onError(resultStatus)
            }
    }
}
