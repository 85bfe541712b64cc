/*
 * Declares the single topic contract, with a paged request on a Presenter typed as IPresenter of
 * its View.
 */
package com.cynezo.hi.read.contract

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.HRPushModel

interface SingleTopicContract {

    interface View : BaseView{
        fun showRCBookList(pushList: HRData<HRPushModel>)
    }

    interface Presenter : IPresenter<View>{
        /**
         * push_id is an Int here, while ChannelContract's getChannelRecommendChange takes pushId
         * as a nullable String.
         */
        fun getRecommendBookList(push_id:Int,page:Int,size:Int)
    }
}
