/*
 * Loads purchase options from getVoucherTimeInfo and starts a WeChat or Alipay payment for a
 * chosen mode, handing each result to the attached view. Every call reads the stored access token
 * with !!, so it throws a NullPointerException when no token exists.
 */
package com.cynezo.hi.read.presenter

import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.TransformUtils
import com.orhanobut.logger.Logger
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.contract.VoucherTimeContract
import com.cynezo.hi.read.entity.PayModel
import com.cynezo.hi.read.entity.PayResultWechatModel
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer
import okhttp3.ResponseBody

class HRVoucherTimePresenter : BasePresenter<VoucherTimeContract.View>(), VoucherTimeContract.Presenter {
    override fun getVoucherInfo() {
        // Errors are only logged. While mRootView is null, the result is dropped silently.
        addSubscription(RetrofitManager.defaultService()
                .getVoucherTimeInfo(UserManager.getLocalToken()!!.access_token)
                .compose(TransformUtils.defaultSchedulers<List<PayModel>>())
                .subscribeWith(consumer({ error -> Logger.e(error.request_url!!, error.msg) }) {
                    mRootView?.showVoucherInfo(it)
                })
        )
    }

    /**
     * mode is forwarded unchanged, the literal WechatNATIVE selects the channel, and the parsed
     * PayResultWechatModel goes to the view.
     */
    override fun payByWechat(mode: Int) {
        addSubscription(RetrofitManager.defaultService()
                .payByWechat(UserManager.getLocalToken()!!.access_token, mode, "WechatNATIVE")
                .compose(TransformUtils.defaultSchedulers<PayResultWechatModel>())
                .subscribeWith(consumer({ error -> Logger.e(error.request_url!!, error.msg) }) {
                    mRootView?.showPayByWechatResult(it)
                })
        )
    }

    override fun payByAlipay(mode: Int) {
        // The Alipay response stays an unparsed ResponseBody.
        addSubscription(RetrofitManager.defaultService()
                .payByAlipay(UserManager.getLocalToken()!!.access_token, mode, "AlipayNATIVE")
                .compose(TransformUtils.defaultSchedulers<ResponseBody>())
                .subscribeWith(consumer({ error -> Logger.e(error.request_url!!, error.msg) }) {
                    mRootView?.showPayByAlipayResult(it)
                })
        )
    }
}
