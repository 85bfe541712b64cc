/*
 * Result callback used by AliPayTools and WechatPayTools, each passing a string.
 */
package com.hi.commonlib.pay.wechat

/**
 * 支付结果回调
 */
interface OnRequestListener {
    fun onSuccess(result: String)
    fun onError(error: String)
}
