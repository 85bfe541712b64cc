/*
 * Pairs a voucher view with a presenter: the presenter fetches a list of PayModel items and starts
 * Alipay or WeChat payment for a mode, and the view receives that list, the raw Alipay
 * ResponseBody or the WeChat result model.
 */
package com.cynezo.hi.read.contract

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.PayModel
import com.cynezo.hi.read.entity.PayResultWechatModel

/**
 * @描述 充值模块的协议接口
 */
interface VoucherContract{

    interface View : BaseView{
        fun showVoucherInfo(voucherInfo: List<PayModel>)
        fun showPayByAlipayResult(responseBody: okhttp3.ResponseBody)
        fun showPayByWechatResult(model: PayResultWechatModel)
    }

    interface Presenter: IPresenter<View>{
        fun getVoucherInfo()
        fun payByAlipay(mode: Int)
        fun payByWechat(mode: Int)
    }

}
