/*
 * Loads the voucher purchase options and starts a WeChat or Alipay payment for a chosen mode,
 * handing each result to the attached view. Each call is one network request. Every method reads
 * the stored access token with !!, so a token must exist first or a NullPointerException is
 * thrown.
 */
package com.cynezo.hi.read.presenter

import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.TransformUtils
import com.orhanobut.logger.Logger
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.contract.VoucherContract
import com.cynezo.hi.read.entity.PayModel
import com.cynezo.hi.read.entity.PayResultWechatModel
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer
import okhttp3.ResponseBody

class HRVoucherPresenter : BasePresenter<VoucherContract.View>(), VoucherContract.Presenter {
    override fun getVoucherInfo() {
        // The subscription is registered through addSubscription. Errors only produce a log entry.
        // The view is updated only while mRootView is non-null; otherwise the result is dropped.
        addSubscription(RetrofitManager.defaultService()
                .getVoucherInfo(UserManager.getLocalToken()!!.access_token)
                .compose(TransformUtils.defaultSchedulers<List<PayModel>>())
                .subscribeWith(consumer({ error -> Logger.e(error.request_url!!, error.msg) }) {
                    mRootView?.showVoucherInfo(it)
                })
        )
    }

    override fun payByWechat(mode: Int) {
        addSubscription(RetrofitManager.defaultService()
                .payByWechat(UserManager.getLocalToken()!!.access_token, mode, "WechatNATIVE")
                .compose(TransformUtils.defaultSchedulers<PayResultWechatModel>())
                .subscribeWith(consumer({ error -> Logger.e(error.request_url!!, error.msg) }) {
                    mRootView?.showPayByWechatResult(it)
                })
        )
    }

    /**
     * Unlike payByWechat, the result stays an unparsed ResponseBody, and the channel string is
     * AlipayNATIVE.
     */
    override fun payByAlipay(mode: Int) {
        addSubscription(RetrofitManager.defaultService()
                .payByAlipay(UserManager.getLocalToken()!!.access_token, mode, "AlipayNATIVE")
                .compose(TransformUtils.defaultSchedulers<ResponseBody>())
                .subscribeWith(consumer({ error -> Logger.e(error.request_url!!, error.msg) }) {
                    mRootView?.showPayByAlipayResult(it)
                })
        )
    }
}
