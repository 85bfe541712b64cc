package com.hi.commonlib.pay.wechat

/**
 * 微信支付 PayReq 的参数
 */
data class WechatPayModel(
    val appid: String?,
    val partnerid: String?,
    val prepayid: String?,
    val packageValue: String?,
    val noncestr: String?,
    val timestamp: String?,
    val sign: String?
)
