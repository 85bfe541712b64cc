/*
 * Fetches one page of the user's deposit records with a signed request and passes the paged HRData
 * of HRVoucher to the attached view.
 */
package com.cynezo.hi.read.presenter

import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.hi.read.common.UserManager
import com.cynezo.hi.read.contract.VoucherRecordContract
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.HRVoucher
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer

class HRVoucherRecordPresenter : BasePresenter<VoucherRecordContract.View>(), VoucherRecordContract.Presenter {

    override fun getVoucherRecords(page: Int, perPageSize: Int) {
        // The timestamp is read once and reused, so the value embedded in the signed URL string
        // matches the stamp parameter sent with the request.
        val timestamp = SecretUtil.stamp()
        val url = "http://reader.example/hi_reader/v1/billing/deposit/record?stamp=$timestamp"
        val sign = SecretUtil.sign(url)
        addSubscription(RetrofitManager.defaultService()
                .getVoucherRecords(UserManager.getLocalToken()!!.access_token,
                        page, perPageSize, timestamp.toString(), sign)
                .compose(TransformUtils.defaultSchedulers<HRData<HRVoucher>>())
                .subscribeWith(consumer {
                    mRootView?.showVoucherRecords(it)
                })
        )
    }

}
