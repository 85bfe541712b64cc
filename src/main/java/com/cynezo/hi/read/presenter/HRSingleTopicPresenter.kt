/*
 * Fetches one page of books recommended for a push channel and hands the HRData<HRPushModel>
 * result to the view through showRCBookList.
 */
package com.cynezo.hi.read.presenter

import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.hi.read.contract.SingleTopicContract
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.HRPushModel
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer

/**
 * 接口实现
 */
class HRSingleTopicPresenter:BasePresenter<SingleTopicContract.View>(),
        SingleTopicContract.Presenter {

    /**
     * 获取推荐书籍数据
     */
    override fun getRecommendBookList(push_id: Int, page: Int, size: Int) {
        // push_id, page and size go into the request unchanged, and defaultSchedulers is applied
        // through compose before subscribing.
        val observer = RetrofitManager.defaultService()
                .getChannelRecommendBookList(push_id,page,size)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer<HRData<HRPushModel>>{
                    // The safe call skips the update when no view is attached.
                    mRootView?.showRCBookList(it)
                })

        addSubscription(observer)
    }
}
