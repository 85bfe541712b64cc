package com.cynezo.hi.read.entity

/**
 * Only amount, billing_id and user_id are non-null; every other field may be null.
 */
data class HRVoucher(
    var amount: Int,//充值金额
    var billing_id: Int,//充值 id
    var created_at: String?,
    var desc: String?,//充值服务
    var gateway: String?,//支付方式
    var status: String?,//支付状态
    var trade_no: String?,//充值订单号
    var type: String?,//充值类型
    var updated_at: String?,
    var user_id: Int
)
