/*
 * Lists HRVoucher records, showing a readable channel name for each gateway code and the amount
 * formatted through the consume_price string resource.
 */
package com.cynezo.hi.read.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynezo.hi.read.R
import com.cynezo.hi.read.entity.HRVoucher

class HRVoucherRecordAdapter(records: List<HRVoucher>) : BaseQuickAdapter<HRVoucher, BaseViewHolder>(R.layout.voucher_record_item, records) {
    override fun convert(helper: BaseViewHolder, item: HRVoucher) {
        helper.setText(R.id.tv_voucher_type, getGateway(item.gateway))
        helper.setText(R.id.tv_voucher_price, mContext.getString(R.string.consume_price, item.amount))
    }

    /**
     * The match is exact and case-sensitive, so null or any code not listed, such as "alipaywap",
     * falls back to the generic label.
     */
    private fun getGateway(gateway: String?): String {
        return when (gateway) {
            "WechatNATIVE" -> "微信原生支付"
            "WechatWap" -> "微信网页支付"
            "WeChat_Express" -> "微信渠道支付"
            "AlipayWAP" -> "阿里网页支付"
            "Alipay_Express" -> "阿里渠道支付"
            "UnionPay_Express" -> "联合渠道支付"
            "Apple_IAP" -> "苹果应用内购"
            "PayPal_Express" -> "paypal 支付"
            else -> "其他方式"
        }
    }
}
