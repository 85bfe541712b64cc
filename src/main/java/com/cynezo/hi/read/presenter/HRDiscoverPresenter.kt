/*
 * Requests a page of book city topics for a channel and forwards the outcome to the view through
 * three callbacks.
 */
package com.cynezo.hi.read.presenter

import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.hi.read.contract.DiscoverContract
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer

class HRDiscoverPresenter : BasePresenter<DiscoverContract.View>(), DiscoverContract.Presenter {

    override fun getBookCityTopic(channel: Int, page: Int, size: Int) {
        // The error callback passes its argument to showErrorMsg, the middle one only dismisses
        // loading, and the last delivers the topic list; no loading is shown here before the call.
        addSubscription(RetrofitManager.defaultService().getBookCityTopic(channel, page, size)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(
                        consumer({
                            mRootView?.showErrorMsg(it)
                        }, {
                            mRootView?.dismissLoading()
                        }, {
                            mRootView?.showTopicList(it)
                        })
                ))
    }


}
