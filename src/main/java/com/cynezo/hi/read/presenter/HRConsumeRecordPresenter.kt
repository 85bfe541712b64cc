/*
 * Fetches one page of the user's consumption records with a signed, token-authenticated request
 * and passes the list, or an error signal, to the view.
 */
package com.cynezo.hi.read.presenter

import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.contract.ConsumeRecordContract
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer

class HRConsumeRecordPresenter : BasePresenter<ConsumeRecordContract.View>(),ConsumeRecordContract.Presenter{
    override fun getConsumeRecords(page: Int, perPageSize: Int) {
        // The same stamp value feeds both the signature and the stamp request parameter, so the
        // two always match within one call.
        val stamp=SecretUtil.stamp()
        val sign=SecretUtil.sign("http://reader.example/hi_reader/v1/billing/sub/record?stamp=$stamp")
        // localToken is force-unwrapped: calling this with no stored token throws
        // NullPointerException before any request is built.
        addSubscription(RetrofitManager.defaultService().getConsumeRecord(UserManager.localToken!!.access_token,
                page,perPageSize,stamp.toString(),sign)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(
                        consumer({
                            mRootView?.showErrorMsg()
                        }){
                            mRootView?.showConsumeRecord(it)
                        }))
    }

}
