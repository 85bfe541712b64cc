/*
 * Fetches one channel recommendation by its id and hands the first entry of the returned list to
 * the attached view. Nothing is requested when the id is null or empty.
 */
package com.cynezo.hi.read.presenter

import com.hi.commonlib.base.BasePresenter
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.hi.read.contract.MultiTopicContract
import com.cynezo.hi.read.network.RetrofitManager
import com.cynezo.hi.read.network.consumer

class HRMultiTopicPresenter :BasePresenter<MultiTopicContract.View>(), MultiTopicContract.Presenter
{
    override fun getRecommendDetail(recommendation_id: String?) {
        if(!recommendation_id.isNullOrEmpty())
        {
            // The id must be numeric text, because toInt() throws on anything else; only element 0
            // of the result reaches the view.
            RetrofitManager.defaultService().getChannelRecommendDetail(recommendation_id.toInt())
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer {
                    mRootView?.showRecommend(it[0])
                }).run { addSubscription(this) }
        }
    }
}
