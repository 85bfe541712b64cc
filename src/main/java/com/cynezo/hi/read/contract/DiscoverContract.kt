/*
 * Declares the discover page contract: a paged topic request by Int channel, answered with HRData
 * of HRTopic or an HRError.
 */
package com.cynezo.hi.read.contract

import com.hi.commonlib.base.BaseView
import com.hi.commonlib.base.IPresenter
import com.cynezo.hi.read.entity.HRData
import com.cynezo.hi.read.entity.HRError
import com.cynezo.hi.read.entity.HRTopic

/**
 * Describe :发现页面功能需包含方法
 */
interface DiscoverContract {

    interface View : BaseView{
        fun showTopicList(topicList: HRData<HRTopic>)
        fun showErrorMsg(error: HRError)
    }

    interface Presenter : IPresenter<View>{
        fun getBookCityTopic(channel:Int,page:Int,size:Int)
    }
}
